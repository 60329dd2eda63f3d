/*
 * Immutable row value for DetailAdapter: the constructor sets all four fields and only getters
 * follow.
 */
package com.ly.quanminsudumm.model;

/**
 * One account detail row: title, balance text, date and amount.
 */
public class DetailModel {

    private String title;
    private String blance;
    private String date;
    /**
     * Kept as text and shown as given, with no number formatting.
     */
    private String price;

    public DetailModel(String title, String blance, String date, String price) {
        this.title = title;
        this.blance = blance;
        this.date = date;
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public String getBlance() {
        return blance;
    }

    public String getDate() {
        return date;
    }

    public String getPrice() {
        return price;
    }
}
