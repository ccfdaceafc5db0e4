/*
 * Holds two child counts and a firstChildList of Member entries, with plain getters and setters.
 */
package com.sk.weichat.mall.bean;

import java.util.List;

public class RelationChild {

    private int otherChildNum;
    /**
     * Nothing here keeps firstChildNum equal to the size of firstChildList; each is set on its
     * own, so they can differ, for example a count of 5 with a list of 2.
     */
    private int firstChildNum;
    private List<Member> firstChildList;

    public int getFirstChildNum() {
        return firstChildNum;
    }

    public void setFirstChildNum(int firstChildNum) {
        this.firstChildNum = firstChildNum;
    }

    public int getOtherChildNum() {
        return otherChildNum;
    }

    public void setOtherChildNum(int otherChildNum) {
        this.otherChildNum = otherChildNum;
    }

    public List<Member> getFirstChildList() {
        return firstChildList;
    }

    public void setFirstChildList(List<Member> firstChildList) {
        this.firstChildList = firstChildList;
    }

    @Override
    public String toString() {
        return "RelationChild{" +
                "otherChildNum=" + otherChildNum +
                ", firstChildNum=" + firstChildNum +
                ", firstChildList=" + firstChildList +
                '}';
    }
}
