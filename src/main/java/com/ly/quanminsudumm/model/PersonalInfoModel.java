/*
 * Holds profile data in a user object: avatar, nickname, sex, birth, username, wxid and zhifuid,
 * each a read-only string.
 */
package com.ly.quanminsudumm.model;

/**
 * The rider's profile (rider_info).
 */
public class PersonalInfoModel {

    /**
     * Null when nothing fills the user object.
     */
    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    public static class UserBean {

        private String avatar;
        private String nickname;
        /**
         * sex and birth are raw strings; no format is enforced here.
         */
        private String sex;
        private String birth;
        private String username;
        private String wxid;
        private String zhifuid;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSex() {
            return sex;
        }

        public String getBirth() {
            return birth;
        }

        public String getUsername() {
            return username;
        }

        public String getWxid() {
            return wxid;
        }

        public String getZhifuid() {
            return zhifuid;
        }
    }
}
