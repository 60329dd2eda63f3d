/*
 * Holds the rider's order list; each OrdersBean has order number, type, status and quhuo_status,
 * codenum, both addresses and phones, note, time, is_yuyue and sendtime, all as strings.
 */
package com.ly.quanminsudumm.model;

import java.util.List;

/**
 * The rider's orders (orderlist); status fields are numeric strings.
 */
public class OrderModel {

    /**
     * Null when nothing fills it, since no default list is assigned.
     */
    private List<OrdersBean> orders;

    public List<OrdersBean> getOrders() {
        return orders;
    }

    /**
     * Has no setters, so values arrive only through reflection-based parsing.
     */
    public static class OrdersBean {

        private String ordernum;
        private String type;
        /**
         * Status codes are numeric text, so compare them with equals, e.g. "1".equals(status), or
         * parse them; == on strings compares references.
         */
        private String status;
        private String quhuo_status;
        private String codenum;
        private String sendaddr;
        private String toaddr;
        private String sendphone;
        private String tophone;
        private String note;
        private String time;
        private String is_yuyue;
        private String sendtime;

        public String getOrdernum() {
            return ordernum;
        }

        public String getType() {
            return type;
        }

        public String getStatus() {
            return status;
        }

        public String getQuhuo_status() {
            return quhuo_status;
        }

        public String getCodenum() {
            return codenum;
        }

        public String getSendaddr() {
            return sendaddr;
        }

        public String getToaddr() {
            return toaddr;
        }

        public String getSendphone() {
            return sendphone;
        }

        public String getTophone() {
            return tophone;
        }

        public String getNote() {
            return note;
        }

        public String getTime() {
            return time;
        }

        public String getIs_yuyue() {
            return is_yuyue;
        }

        public String getSendtime() {
            return sendtime;
        }
    }
}
