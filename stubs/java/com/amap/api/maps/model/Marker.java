// Stand-in for the AMap 3D map SDK (a native renderer that cannot run here): a marker kept in its map's list.
package com.amap.api.maps.model;

import java.util.List;

public class Marker {
    private final List<Marker> owner;

    public Marker(List<Marker> owner) {
        this.owner = owner;
    }

    public void showInfoWindow() {
    }

    public void remove() {
        owner.remove(this);
    }
}
