package com.sk.weichat.mall.bean;

/**
 * The cart's goods of one shop: the same shape as one shop's part of a confirmed order.
 */
public class Cart extends OrderListItem {
}
