/*
 * Holds one mall order as fetched. Ids, shop and buyer, and amounts are kept as strings; status
 * codes and product type are ints; time stamps are longs. It also holds a delivery address, a list
 * of logistics steps and a list of ordered goods lines, the last two in nested beans. Beyond plain
 * access it offers a shallow clone and two checks on productType that pick out duty-free orders,
 * the reorder check being a subset of the duty-free check.
 */
package com.sk.weichat.mall.bean;

import java.util.List;

/**
 * An order of the mall.
 */
public class MyOrder implements Cloneable {
    private String id;
    private String userId;
    private String userName;
    private String shopId;
    private String shopName;
    /**
     * Money values such as this and deliverMoney stay strings; nothing in this class parses them,
     * so any arithmetic is left to callers.
     */
    private String realTotalMoney;
    /**
     * orderStatus and status are two separate int codes that no method here reads, and both read 0
     * if unset.
     */
    private int orderStatus;
    private int status;
    private AddressInfo address;
    private List<LogisticsInfoBean> logisticsInfo;
    private String orderNo;
    private String deliverMoney;
    private String expressNo;
    private String expressId;
    private String orderRemarks;
    /**
     * productType also drives the two duty-free checks at the end of the class.
     */
    private int productType;
    private int returnType;
    private int isComment;
    private int deliverystatus;
    /**
     * The five time fields are longs that read 0 when the source leaves them out.
     */
    private long createTime;
    private long payTime;
    private long deliveryTime;
    private long receiveTime;
    private long autoConfirmTime;
    /**
     * orderProducts is null until set, so callers that loop over it need that check.
     */
    private List<OrderProductsBean> orderProducts;


    @Override
    public MyOrder clone() {
        try {
            // Object.clone copies field by field, so the copy shares the same address,
            // logisticsInfo and orderProducts objects with this order. Changing an item of either
            // list, or the address, shows in both orders, while replacing a field through a setter
            // affects only one.
            return (MyOrder) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable; wrapping it in AssertionError
            // spares callers a checked exception.
            throw new AssertionError(e);
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getRealTotalMoney() {
        return realTotalMoney;
    }

    public void setRealTotalMoney(String realTotalMoney) {
        this.realTotalMoney = realTotalMoney;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public AddressInfo getAddress() {
        return address;
    }

    public void setAddress(AddressInfo address) {
        this.address = address;
    }

    public List<LogisticsInfoBean> getLogisticsInfo() {
        return logisticsInfo;
    }

    public void setLogisticsInfo(List<LogisticsInfoBean> logisticsInfo) {
        this.logisticsInfo = logisticsInfo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getDeliverMoney() {
        return deliverMoney;
    }

    public void setDeliverMoney(String deliverMoney) {
        this.deliverMoney = deliverMoney;
    }

    public String getExpressNo() {
        return expressNo;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public String getExpressId() {
        return expressId;
    }

    public void setExpressId(String expressId) {
        this.expressId = expressId;
    }

    public String getOrderRemarks() {
        return orderRemarks;
    }

    public void setOrderRemarks(String orderRemarks) {
        this.orderRemarks = orderRemarks;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getReturnType() {
        return returnType;
    }

    public void setReturnType(int returnType) {
        this.returnType = returnType;
    }

    public int getIsComment() {
        return isComment;
    }

    public void setIsComment(int isComment) {
        this.isComment = isComment;
    }

    public int getDeliverystatus() {
        return deliverystatus;
    }

    public void setDeliverystatus(int deliverystatus) {
        this.deliverystatus = deliverystatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public long getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(long deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public long getAutoConfirmTime() {
        return autoConfirmTime;
    }

    public void setAutoConfirmTime(long autoConfirmTime) {
        this.autoConfirmTime = autoConfirmTime;
    }

    public List<OrderProductsBean> getOrderProducts() {
        return orderProducts;
    }

    public void setOrderProducts(List<OrderProductsBean> orderProducts) {
        this.orderProducts = orderProducts;
    }

    /** Duty-free goods (product types 3 and 4) are handled on the duty-free web pages. */
    public boolean isDutyFreeOrder() {
        // Example: productType 3 gives true here and false from isDutyFreeReorderOrder; 4 gives
        // true from both; 0, 1, 2 or any other value gives false from both.
        return productType == 3 || productType == 4;
    }

    /** A duty-free reorder (product type 4). */
    public boolean isDutyFreeReorderOrder() {
        // Every order this accepts also passes isDutyFreeOrder, so a caller that checks this first
        // can treat the remaining duty-free orders as type 3.
        return productType == 4;
    }

    /**
     * One goods line of an order.
     */
    public static class OrderProductsBean {
        /**
         * productId ties the line to a goods item; price is a string and productNum an int count,
         * and nothing here multiplies them into a line total.
         */
        private String productId;
        private String productName;
        private String productPic;
        private String productAttr;
        private String price;
        private int productNum;

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductPic() {
            return productPic;
        }

        public void setProductPic(String productPic) {
            this.productPic = productPic;
        }

        public String getProductAttr() {
            return productAttr;
        }

        public void setProductAttr(String productAttr) {
            this.productAttr = productAttr;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getProductNum() {
            return productNum;
        }

        public void setProductNum(int productNum) {
            this.productNum = productNum;
        }
    }

    /**
     * One step of an order's delivery.
     */
    public static class LogisticsInfoBean {
        /**
         * Unlike the order's long time stamps, a step's time is a string held as sent.
         */
        private String time;
        private String status;
    
        public String getTime() {
            return time;
        }
    
        public void setTime(String time) {
            this.time = time;
        }
    
        public String getStatus() {
            return status;
        }
    
        public void setStatus(String status) {
            this.status = status;
        }
    }
}
