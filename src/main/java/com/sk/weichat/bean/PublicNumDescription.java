/*
 * Pairs a description string with a boolean expand flag, both freely readable and writable with no
 * checks.
 */
package com.sk.weichat.bean;

public class PublicNumDescription {

    private boolean isExpand;
    private String pubDescription;

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * The parameter is named expand, but the setter writes the isExpand field.
     */
    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public String getPubDescription() {
        return pubDescription;
    }

    public void setPubDescription(String pubDescription) {
        this.pubDescription = pubDescription;
    }

}
