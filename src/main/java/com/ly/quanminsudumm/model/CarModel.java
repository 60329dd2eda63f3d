/*
 * Holds a list of vehicle types; name has no setter, while selected starts false and changes only
 * through setSelected.
 */
package com.ly.quanminsudumm.model;

import java.util.List;

/**
 * Vehicle types of get_drivercase_list; selected is only set on the client.
 */
public class CarModel {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private boolean selected;

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
