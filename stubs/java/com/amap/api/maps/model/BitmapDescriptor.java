// Stand-in for the AMap 3D map SDK (a native renderer that cannot run here): a marker icon (not drawn).
package com.amap.api.maps.model;

public class BitmapDescriptor {
}
