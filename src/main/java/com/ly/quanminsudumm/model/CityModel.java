package com.ly.quanminsudumm.model;

/**
 * A city row of the city lists.
 */
public class CityModel {

    private String name;

    public String getName() {
        return name;
    }
}
