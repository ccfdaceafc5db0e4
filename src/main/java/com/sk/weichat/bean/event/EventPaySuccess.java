package com.sk.weichat.bean.event;

/**
 * Event: a payment finished successfully.
 */
public class EventPaySuccess {
}
