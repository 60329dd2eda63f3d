// Stand-in for the AMap 3D map SDK (a native renderer that cannot run here): a camera move (nothing is drawn, so it carries nothing).
package com.amap.api.maps;

public class CameraUpdate {
}
