// Stand-in for the AMap location SDK (a device service): a fix of Android's LocationManager or an error code.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final int errorCode;
    private final String address;

    AMapLocation(Location fix, int errorCode, String address) {
        super(fix != null ? fix : new Location("lbs"));
        this.errorCode = errorCode;
        this.address = address;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getAddress() {
        return address;
    }
}
