/*
 * Holds one page of trade records as the server answers it: the rows of this page and a total
 * count, with plain getters and setters.
 */
package com.sk.weichat.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of an account's trade records.
 */
public class TradRecordBeanList implements Serializable {
    private List<TradRecordBean> rows;
    private int total;

    public List<TradRecordBean> getRows() { return rows; }
    public void setRows(List<TradRecordBean> rows) { this.rows = rows; }
    public int getTotal() { return total; }
    public void setTotal(int total) { this.total = total; }
}
