package com.ly.quanminsudumm.model;

/**
 * A tile of the mine grid: icon resource and title.
 */
public class MineGvItemModel {

    /**
     * A drawable resource id, which MineAdapter passes to setImageResource.
     */
    private int icon;
    private String title;

    public MineGvItemModel(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public MineGvItemModel(int icon, String title, String phone) {
        this(icon, title);
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
