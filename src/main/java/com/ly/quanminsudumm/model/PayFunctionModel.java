/*
 * Data holder for one payment choice: an image resource id, an int payment value, a recommend
 * string and a selection flag. The flag can be flipped later through setSelect, while the other
 * values can also be replaced through their setters.
 */
package com.ly.quanminsudumm.model;

public class PayFunctionModel {

    private int imageResId;
    private int payment;
    private String recommend;
    private boolean isSelect;

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public int getPayment() {
        return payment;
    }

    public void setPayment(int payment) {
        this.payment = payment;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * All four values must be supplied up front, because no no-argument constructor exists.
     */
    public PayFunctionModel(int imageResId, int payment, String recommend, boolean isSelect) {
        this.imageResId = imageResId;
        this.payment = payment;
        this.recommend = recommend;
        this.isSelect = isSelect;
    }
}
