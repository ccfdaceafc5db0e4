package com.sk.weichat.bean;

/**
 * One thing falling on the red packet square: a red packet (type 1, with its packet, or an empty
 * one) or a ribbon (type 2), its picture, where it is and how fast it falls (pixels a frame).
 */
public class FallingItem {
    public int type;
    public int imageRes;
    public FansRedPacketBean boxBean;
    public int startX;
    public int startY;
    public int rotate;
    public int speed;

    /**
     * Checks type only, so a type 1 item counts as a red packet even when boxBean is null.
     */
    public boolean isRedPacket() {
        return type == 1;
    }

    public FansRedPacketBean getBoxBean() {
        return boxBean;
    }

    public int getStartY() {
        return startY;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }
}
