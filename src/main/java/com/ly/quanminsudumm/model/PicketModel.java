/*
 * Holds wallet data: money, bond and accountrate strings plus a cztc list whose records each have
 * time, usermoney, amount, type, account_type and status.
 */
package com.ly.quanminsudumm.model;

import java.util.List;

/**
 * Wallet: balance, bond, withdrawal rate and money records (my_money).
 */
public class PicketModel {

    /**
     * Amounts are strings, so sums or comparisons need parsing first, e.g. new BigDecimal(money).
     */
    private String money;
    private String bond;
    private String accountrate;
    private List<CztcBean> cztc;

    public String getMoney() {
        return money;
    }

    public String getBond() {
        return bond;
    }

    public String getAccountrate() {
        return accountrate;
    }

    public List<CztcBean> getCztc() {
        return cztc;
    }

    /**
     * type, account_type and status are codes kept as text; nothing here maps them to labels.
     */
    public static class CztcBean {

        private String time;
        private String usermoney;
        private String amount;
        private String type;
        private String account_type;
        private String status;

        public String getTime() {
            return time;
        }

        public String getUsermoney() {
            return usermoney;
        }

        public String getAmount() {
            return amount;
        }

        public String getType() {
            return type;
        }

        public String getAccount_type() {
            return account_type;
        }

        public String getStatus() {
            return status;
        }
    }
}
