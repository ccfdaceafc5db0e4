/*
 * Groups one AccountInfoBean, unionPayUser, with a list of TTUnionUserBean entries,
 * unionPayOutSideCardList. Both are plain references that are set and returned as they are.
 */
package com.sk.weichat.bean;

import java.util.List;

public class UnionAccountBean {

    private AccountInfoBean unionPayUser;
    /**
     * The getter returns the same list reference that was set, or null if the setter was never
     * called.
     */
    private List<TTUnionUserBean> unionPayOutSideCardList;


    public AccountInfoBean getUnionPayUser() {
        return unionPayUser;
    }

    public void setUnionPayUser(AccountInfoBean unionPayUser) {
        this.unionPayUser = unionPayUser;
    }

    public void setUnionPayOutSideCardList(List<TTUnionUserBean> unionPayOutSideCardList) {
        this.unionPayOutSideCardList = unionPayOutSideCardList;
    }

    public List<TTUnionUserBean> getUnionPayOutSideCardList() {
        return unionPayOutSideCardList;
    }


}
