/*
 * Holds the orders offered for grabbing, each with send and destination addresses, sender phone,
 * note, is_yuyue, send time and order number, all as read-only strings.
 */
package com.ly.quanminsudumm.model;

import java.util.List;

/**
 * Orders open for grabbing (choose_order).
 */
public class ChooseOrderModel {

    private List<ContentBean> content;

    public List<ContentBean> getContent() {
        return content;
    }

    /**
     * Has no setters or constructor, so its fields stay null unless reflection-based parsing fills
     * them.
     */
    public static class ContentBean {

        private String sendaddr;
        private String toaddr;
        private String sendphone;
        private String note;
        private String is_yuyue;
        private String sendtime;
        private String ordernum;

        public String getSendaddr() {
            return sendaddr;
        }

        public String getToaddr() {
            return toaddr;
        }

        public String getSendphone() {
            return sendphone;
        }

        public String getNote() {
            return note;
        }

        public String getIs_yuyue() {
            return is_yuyue;
        }

        public String getSendtime() {
            return sendtime;
        }

        public String getOrdernum() {
            return ordernum;
        }
    }
}
