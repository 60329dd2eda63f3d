/*
 * Holds home page data: a UserBean with nickname, username and avatar, plus check, today_earn,
 * today_count, month_earn, month_count, kftel and message_r_count, all as strings.
 */
package com.ly.quanminsudumm.model;

/**
 * The rider's home page data (index).
 */
public class MineModel {

    /**
     * Null when nothing fills the user object, so callers of getUser need a null check.
     */
    private UserBean user;
    private String check;
    /**
     * Earnings and counts are strings, so any sum or comparison needs parsing first.
     */
    private String today_earn;
    private String today_count;
    private String month_earn;
    private String month_count;
    private String kftel;
    private String message_r_count;

    public UserBean getUser() {
        return user;
    }

    public String getCheck() {
        return check;
    }

    public String getToday_earn() {
        return today_earn;
    }

    public String getToday_count() {
        return today_count;
    }

    public String getMonth_earn() {
        return month_earn;
    }

    public String getMonth_count() {
        return month_count;
    }

    public String getKftel() {
        return kftel;
    }

    public String getMessage_r_count() {
        return message_r_count;
    }

    public static class UserBean {

        private String nickname;
        private String username;
        private String avatar;

        public String getNickname() {
            return nickname;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
