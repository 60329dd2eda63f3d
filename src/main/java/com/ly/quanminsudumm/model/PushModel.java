/*
 * Carries fifteen order strings, covering addresses, coordinates, weight, amount, time and more,
 * and implements Parcelable so the platform can flatten an instance into a Parcel and rebuild it.
 * writeToParcel and the Parcel constructor form a matched pair: one writes the fields in a fixed
 * order and the other reads them back in that same order. CREATOR ties the two together for the
 * platform.
 */
package com.ly.quanminsudumm.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PushModel implements Parcelable {
    /*
    ordernum，订单号
    goodstype，货物类型
    distance_order，距离
    uid，用户id
    sendaddr，发货地址
    send_lng，发货经度
    send_lat，发货纬度
    toaddr，送货地址
    to_lng，送货经度
    to_lat，送货纬度
    weight，货物重量
    amount，金额
    bytime，托付时间
    preferential
     */
    private String ordernum;
    private String goodstype;
    private String distance_order;
    private String uid;
    private String sendaddr;
    /**
     * Coordinates are held as strings, so code must parse them before doing any arithmetic with
     * them.
     */
    private String send_lng;
    private String send_lat;
    private String toaddr;
    private String to_lng;
    private String to_lat;
    private String weight;
    private String amount;
    private String bytime;
    private String preferential;
    /**
     * pai_type is not in the list above, and it is written and read last.
     */
    private String pai_type;
    /**
     * Lets code build an empty instance and fill it through setters; every field stays null until
     * it is set.
     */
    public PushModel() {
    }

    public String getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(String ordernum) {
        this.ordernum = ordernum;
    }

    public String getGoodstype() {
        return goodstype;
    }

    public void setGoodstype(String goodstype) {
        this.goodstype = goodstype;
    }

    public String getDistance_order() {
        return distance_order;
    }

    public void setDistance_order(String distance_order) {
        this.distance_order = distance_order;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSendaddr() {
        return sendaddr;
    }

    public void setSendaddr(String sendaddr) {
        this.sendaddr = sendaddr;
    }

    public String getSend_lng() {
        return send_lng;
    }

    public void setSend_lng(String send_lng) {
        this.send_lng = send_lng;
    }

    public String getSend_lat() {
        return send_lat;
    }

    public void setSend_lat(String send_lat) {
        this.send_lat = send_lat;
    }

    public String getToaddr() {
        return toaddr;
    }

    public void setToaddr(String toaddr) {
        this.toaddr = toaddr;
    }

    public String getTo_lng() {
        return to_lng;
    }

    public void setTo_lng(String to_lng) {
        this.to_lng = to_lng;
    }

    public String getTo_lat() {
        return to_lat;
    }

    public void setTo_lat(String to_lat) {
        this.to_lat = to_lat;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBytime() {
        return bytime;
    }

    public void setBytime(String bytime) {
        this.bytime = bytime;
    }

    public String getPreferential() {
        return preferential;
    }

    public void setPreferential(String preferential) {
        this.preferential = preferential;
    }

    public String getPai_type() {
        return pai_type;
    }

    public void setPai_type(String pai_type) {
        this.pai_type = pai_type;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcels carry no field names, so the order of these writes is the format. Adding,
        // removing or reordering a line here without the same change in the Parcel constructor
        // shifts every later value into the wrong field.
        dest.writeString(this.ordernum);
        dest.writeString(this.goodstype);
        dest.writeString(this.distance_order);
        dest.writeString(this.uid);
        dest.writeString(this.sendaddr);
        dest.writeString(this.send_lng);
        dest.writeString(this.send_lat);
        dest.writeString(this.toaddr);
        dest.writeString(this.to_lng);
        dest.writeString(this.to_lat);
        dest.writeString(this.weight);
        dest.writeString(this.amount);
        dest.writeString(this.bytime);
        dest.writeString(this.preferential);
        dest.writeString(this.pai_type);
    }

    protected PushModel(Parcel in) {
        // Reads the strings back in exactly the order writeToParcel wrote them. A null field comes
        // back as null, because writeString and readString both handle null.
        this.ordernum = in.readString();
        this.goodstype = in.readString();
        this.distance_order = in.readString();
        this.uid = in.readString();
        this.sendaddr = in.readString();
        this.send_lng = in.readString();
        this.send_lat = in.readString();
        this.toaddr = in.readString();
        this.to_lng = in.readString();
        this.to_lat = in.readString();
        this.weight = in.readString();
        this.amount = in.readString();
        this.bytime = in.readString();
        this.preferential = in.readString();
        this.pai_type = in.readString();
    }

    /**
     * The platform finds this field by name when it unparcels the class, so it must stay public,
     * static, final and named CREATOR.
     */
    public static final Parcelable.Creator<PushModel> CREATOR = new Parcelable.Creator<PushModel>() {
        @Override
        public PushModel createFromParcel(Parcel source) {
            return new PushModel(source);
        }

        @Override
        public PushModel[] newArray(int size) {
            // Allocates an array of the requested size with every slot null.
            return new PushModel[size];
        }
    };
}
