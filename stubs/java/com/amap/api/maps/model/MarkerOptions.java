// Stand-in for the AMap 3D map SDK (a native renderer that cannot run here): a marker's options (nothing is drawn).
package com.amap.api.maps.model;

public class MarkerOptions {
    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }
}
