package com.sk.weichat.bean.event;

/**
 * Event carrying only a tag, for screens that react to a named notice (e.g. "Mall_Search_Finish").
 */
public class EventNotifyByTag {
    /**
     * Only the tag travels; any other data must come from elsewhere.
     */
    public final String tag;

    public EventNotifyByTag(String tag) {
        this.tag = tag;
    }
}
