/*
 * Holds the data for confirming an order: a delivery address, the order id, a total price, ticket
 * figures and the list of ordered items, each behind a plain getter and setter.
 */
package com.sk.weichat.mall.bean;

import java.util.List;

public class ConfirmOrder {

    private AddressInfo addressDTO;
    private String id;
    /**
     * The price is kept as a string; nothing here parses or checks it.
     */
    private String totlePrice;
    /**
     * Ticket figures mix types: remainTicketNum and totalTicketPrice are ints defaulting to 0,
     * while ticketExchangeMoney and totalBackTicketNum are strings defaulting to null.
     */
    private int remainTicketNum;
    private String ticketExchangeMoney;
    private String totalBackTicketNum;
    private int totalTicketPrice;
    private List<OrderListItem> list;

    @Override
    public String toString() {
        // The nested address and item list print through their own toString, so the output grows
        // with the list; a null list prints as list=null.
        return "ConfirmOrder{" +
                "addressDTO=" + addressDTO +
                ", id='" + id + '\'' +
                ", totlePrice='" + totlePrice + '\'' +
                ", remainTicketNum='" + remainTicketNum + '\'' +
                ", ticketExchangeMoney='" + ticketExchangeMoney + '\'' +
                ", totalBackTicketNum='" + totalBackTicketNum + '\'' +
                ", totalTicketPrice='" + totalTicketPrice + '\'' +
                ", list=" + list +
                '}';
    }

    public int getRemainTicketNum() {
        return remainTicketNum;
    }

    public void setRemainTicketNum(int remainTicketNum) {
        this.remainTicketNum = remainTicketNum;
    }

    public String getTicketExchangeMoney() {
        return ticketExchangeMoney;
    }

    public void setTicketExchangeMoney(String ticketExchangeMoney) {
        this.ticketExchangeMoney = ticketExchangeMoney;
    }

    public String getTotalBackTicketNum() {
        return totalBackTicketNum;
    }

    public void setTotalBackTicketNum(String totalBackTicketNum) {
        this.totalBackTicketNum = totalBackTicketNum;
    }

    public int getTotalTicketPrice() {
        return totalTicketPrice;
    }

    public void setTotalTicketPrice(int totalTicketPrice) {
        this.totalTicketPrice = totalTicketPrice;
    }

    public AddressInfo getAddressDTO() {
        return addressDTO;
    }

    public void setAddressDTO(AddressInfo addressDTO) {
        this.addressDTO = addressDTO;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTotlePrice() {
        return totlePrice;
    }

    public void setTotlePrice(String totlePrice) {
        this.totlePrice = totlePrice;
    }

    public List<OrderListItem> getList() {
        return list;
    }

    /**
     * Stores the caller's list itself rather than a copy, so later changes made through that
     * reference show up in getList.
     */
    public void setList(List<OrderListItem> list) {
        this.list = list;
    }
}
