package com.ly.quanminsudumm.model;

/**
 * A tile of the mine grid: icon resource, title and, for the service tile, the phone number.
 */
public class MineGvItemModel {

    private int icon;
    private String title;
    private String phone;

    public MineGvItemModel(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public MineGvItemModel(int icon, String title, String phone) {
        this(icon, title);
        this.phone = phone;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getPhone() {
        return phone;
    }
}
