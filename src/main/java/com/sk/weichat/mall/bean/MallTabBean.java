/*
 * Carries one home tab row as a plain bean. It keeps every field of Goods and adds two groups: a
 * shop group (image, industry, attention count and a list of that shop's goods) and a live room
 * group (room id, jid, name, notice, nick name, user id, status, numbers, url and pullUrl). No
 * method reads one field to set another, so a row of one kind leaves the other group at its
 * defaults.
 */
package com.sk.weichat.mall.bean;

import java.util.List;

/** One row of the mall home tabs: a recommended goods, an excellent shop (with its goods) or a live room. */
public class MallTabBean extends Goods {
    private String shopImg;
    private String industry;
    /**
     * Primitive int, so a row whose source omits it reads 0 rather than null.
     */
    private int attentionNum;
    /**
     * Stays null until setProducts is called, and getProducts hands out that same list object, so
     * changes made through it show in this row.
     */
    private List<Goods> products;
    private String roomId;
    private String jid;
    private String name;
    private String notice;
    private String nickName;
    private String userId;
    /**
     * Like numbers below, an int that reads 0 when never set, which a caller cannot tell apart
     * from a 0 that was sent.
     */
    private int status;
    private int numbers;
    private String url;
    private String pullUrl;

    public String getShopImg() {
        return shopImg;
    }

    public void setShopImg(String shopImg) {
        this.shopImg = shopImg;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public int getAttentionNum() {
        return attentionNum;
    }

    public void setAttentionNum(int attentionNum) {
        this.attentionNum = attentionNum;
    }

    public List<Goods> getProducts() {
        return products;
    }

    public void setProducts(List<Goods> products) {
        this.products = products;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getNumbers() {
        return numbers;
    }

    public void setNumbers(int numbers) {
        this.numbers = numbers;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPullUrl() {
        return pullUrl;
    }

    public void setPullUrl(String pullUrl) {
        this.pullUrl = pullUrl;
    }
}
