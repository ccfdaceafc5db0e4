/*
 * A plain data holder with a getter and a setter for each field and no logic of its own; the
 * nested LevelBean describes one level that can be bought.
 */
package com.sk.weichat.ui.group.Bean;

import java.util.List;

/**
 * A room's upgrade offer: its member limit now and the levels it can buy.
 */
public class UpGradeBean {
    private int maxUsers;
    /**
     * Null until a list of levels is set.
     */
    private List<LevelBean> level;

    public int getMaxUsers() {
        return maxUsers;
    }

    public void setMaxUsers(int maxUsers) {
        this.maxUsers = maxUsers;
    }

    public List<LevelBean> getLevel() {
        return level;
    }

    public void setLevel(List<LevelBean> level) {
        this.level = level;
    }

    /**
     * One level: its member limit (groupnum), admin count and price.
     */
    public static class LevelBean {
        private String level;
        /**
         * groupnum and money are kept as strings, so callers must parse them before doing
         * arithmetic.
         */
        private String groupnum;
        private int adminNum;
        private String money;

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getGroupnum() {
            return groupnum;
        }

        public void setGroupnum(String groupnum) {
            this.groupnum = groupnum;
        }

        public int getAdminNum() {
            return adminNum;
        }

        public void setAdminNum(int adminNum) {
            this.adminNum = adminNum;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }
    }
}
