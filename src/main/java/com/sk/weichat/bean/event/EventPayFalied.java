/*
 * Carries no fields or methods, so only the EventPayFalied type of an instance can signal
 * anything.
 */
package com.sk.weichat.bean.event;

public class EventPayFalied {

}
