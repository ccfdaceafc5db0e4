/*
 * Holds one outside pay account bound to the user, with an id, display name, account text and code
 * type, all kept as plain strings.
 */
package com.sk.weichat.bean;

import java.io.Serializable;

/**
 * An outside pay account bound to the user (shown under the pay accounts, deletable).
 */
public class TTUnionUserBean implements Serializable {
    private String id;
    private String name;
    private String bankaccount;
    /**
     * Kept as text as the server sends it; nothing here checks its values.
     */
    private String scanningCodeType;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getBankaccount() { return bankaccount; }
    public void setBankaccount(String bankaccount) { this.bankaccount = bankaccount; }
    public String getScanningCodeType() { return scanningCodeType; }
    public void setScanningCodeType(String scanningCodeType) { this.scanningCodeType = scanningCodeType; }
}
