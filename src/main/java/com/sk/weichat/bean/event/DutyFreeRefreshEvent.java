/*
 * Carries no data, so only the type of an instance can signal anything.
 */
package com.sk.weichat.bean.event;

public class DutyFreeRefreshEvent {
}
