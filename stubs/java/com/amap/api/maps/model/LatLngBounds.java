// Stand-in for the AMap 3D map SDK (a native renderer that cannot run here): bounds for a camera move (nothing is drawn).
package com.amap.api.maps.model;

public class LatLngBounds {
    public static class Builder {
        public Builder include(LatLng point) {
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds();
        }
    }
}
