/*
 * Holds one order: resultcode, the order itself in OrderBean, and a list of extra payments in
 * SecondOrderBean, each with its time, amount and note.
 */
package com.ly.quanminsudumm.model;

import java.util.List;

/**
 * One order with its extra payments (order_detail).
 */
public class OrderDetailModel {

    private String resultcode;
    private OrderBean order;
    /**
     * Stays null rather than empty when the response has no second_order, so check for null before
     * iterating.
     */
    private List<SecondOrderBean> second_order;

    public String getResultcode() {
        return resultcode;
    }

    public OrderBean getOrder() {
        return order;
    }

    public List<SecondOrderBean> getSecond_order() {
        return second_order;
    }

    /**
     * Holds sender and receiver contact, phone and address, the coordinates of both ends, goods
     * type, weight, note, amount, distance, several time strings and two status codes.
     */
    public static class OrderBean {

        private String ordernum;
        private String sendcon;
        private String sendphone;
        private String sendaddr;
        /**
         * Latitude and longitude are strings, so they must be parsed to doubles before building a
         * LatLng or LatLonPoint.
         */
        private String send_lat;
        private String send_lng;
        private String tocon;
        private String tophone;
        private String toaddr;
        private String to_lat;
        private String to_lng;
        private String goodstype;
        private String weight;
        private String note;
        private String amount;
        private String distance;
        private String sendtime;
        /**
         * time, rtime and stime are raw text; nothing here parses them.
         */
        private String time;
        private String rtime;
        private String stime;
        /**
         * Unlike OrderModel, where the same two fields are strings, status and quhuo_status are
         * ints here and default to 0 when not filled.
         */
        private int status;
        private int quhuo_status;

        public String getOrdernum() {
            return ordernum;
        }

        public String getSendcon() {
            return sendcon;
        }

        public String getSendphone() {
            return sendphone;
        }

        public String getSendaddr() {
            return sendaddr;
        }

        public String getSend_lat() {
            return send_lat;
        }

        public String getSend_lng() {
            return send_lng;
        }

        public String getTocon() {
            return tocon;
        }

        public String getTophone() {
            return tophone;
        }

        public String getToaddr() {
            return toaddr;
        }

        public String getTo_lat() {
            return to_lat;
        }

        public String getTo_lng() {
            return to_lng;
        }

        public String getGoodstype() {
            return goodstype;
        }

        public String getWeight() {
            return weight;
        }

        public String getNote() {
            return note;
        }

        public String getAmount() {
            return amount;
        }

        public String getDistance() {
            return distance;
        }

        public String getSendtime() {
            return sendtime;
        }

        public String getTime() {
            return time;
        }

        public String getRtime() {
            return rtime;
        }

        public String getStime() {
            return stime;
        }

        public int getStatus() {
            return status;
        }

        public int getQuhuo_status() {
            return quhuo_status;
        }
    }

    /**
     * One extra payment on the order, with time, amount and note as strings.
     */
    public static class SecondOrderBean {

        private String time;
        private String amount;
        private String note;

        public String getTime() {
            return time;
        }

        public String getAmount() {
            return amount;
        }

        public String getNote() {
            return note;
        }
    }
}
