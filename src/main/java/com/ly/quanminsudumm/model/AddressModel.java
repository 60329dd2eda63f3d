package com.ly.quanminsudumm.model;

/**
 * A saved address: residential area, street and the detail (building, floor); the rows show none of them.
 */
public class AddressModel {

    public AddressModel(String area, String street, String detail) {
    }
}
