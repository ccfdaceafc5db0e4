package com.sk.weichat.bean.event;

/**
 * Posted when a QR code is ready to show (null: show the outside pay account's code).
 */
public class EventQRCodeReady {
    /**
     * Null is meaningful: it means show the outside pay account's code.
     */
    public final String content;

    public EventQRCodeReady(String content) {
        this.content = content;
    }
}
