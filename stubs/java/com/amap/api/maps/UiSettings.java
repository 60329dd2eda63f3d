// Stand-in for the AMap 3D map SDK (a native renderer that cannot run here): map controls (none drawn).
package com.amap.api.maps;

public class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
