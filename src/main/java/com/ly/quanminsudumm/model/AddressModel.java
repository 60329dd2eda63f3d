package com.ly.quanminsudumm.model;

/**
 * A saved address: residential area, street and the detail (building, floor).
 */
public class AddressModel {

    private String area;
    private String street;
    private String detail;

    public AddressModel(String area, String street, String detail) {
        this.area = area;
        this.street = street;
        this.detail = detail;
    }
}
