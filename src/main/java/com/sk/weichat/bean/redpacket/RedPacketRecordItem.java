package com.sk.weichat.bean.redpacket;

/**
 * One red packet in my records: a received one has its sender and time, a sent one its type (1
 * usual, 2 fans, 3 password) and send time; times in milliseconds or seconds.
 */
public class RedPacketRecordItem {
    private String id;
    private String sendName;
    /**
     * Set on received packets; sent packets use sendTime.
     */
    private long time;
    /**
     * 1 usual, 2 fans, 3 password; it applies to sent packets.
     */
    private int type;
    private long sendTime;
    /**
     * Kept as text, so it shows as given with no float rounding.
     */
    private String money;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSendName() {
        return sendName;
    }

    public void setSendName(String sendName) {
        this.sendName = sendName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
