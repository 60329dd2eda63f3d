// Stand-in for the AMap 3D map SDK (a native renderer that cannot run here): a line's options (nothing is drawn).
package com.amap.api.maps.model;

public class PolylineOptions {
    public PolylineOptions add(LatLng... latLngs) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }
}
