// Stand-in for the AMap 3D map SDK (a native renderer that cannot run here): makes marker icons (not drawn).
package com.amap.api.maps.model;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor();
    }
}
