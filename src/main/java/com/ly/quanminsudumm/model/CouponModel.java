/*
 * Plain data holder for five coupon values: an int type and four strings (two hints, a name and a
 * last date). The constructor sets all of them at once, and the getters and setters read or
 * replace each value afterwards.
 */
package com.ly.quanminsudumm.model;

public class CouponModel {
    private int type;
    private String hint_extra;
    private String hint;
    private String coupon_name;
    private String last_date;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHint_extra() {
        return hint_extra;
    }

    public void setHint_extra(String hint_extra) {
        this.hint_extra = hint_extra;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getLast_date() {
        return last_date;
    }

    public void setLast_date(String last_date) {
        this.last_date = last_date;
    }

    /**
     * The parameters list hint before hint_extra, the reverse of the field order, so callers must
     * pass the main hint second and the extra hint third. There is no no-argument constructor.
     */
    public CouponModel(int type, String hint, String hint_extra, String coupon_name, String last_date) {
        this.type = type;
        this.hint_extra = hint_extra;
        this.hint = hint;
        this.coupon_name = coupon_name;
        this.last_date = last_date;
    }
}
