// Stand-in for the AMap location SDK (a device service): reports the last known fix of Android's LocationManager
// on the main thread (error 0), or error 12 (no permission) / 13 (no fix).
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            AMapLocation location = locate();
            if (option.onceLocation) started = false;
            else handler.postDelayed(this, option.interval);
            if (listener != null) listener.onLocationChanged(location);
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        stopLocation();
        started = true;
        handler.post(tick);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return new AMapLocation(null, 12, "");
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = lm.getProviders(true);
        // GPS is moved to the front whatever setGpsFirst was given, because this stub ignores that
        // setting.
        if (providers.remove(LocationManager.GPS_PROVIDER)) providers.add(0, LocationManager.GPS_PROVIDER);
        Location fix = null;
        for (String p : providers) {
            fix = lm.getLastKnownLocation(p);
            if (fix != null) break;
        }
        if (fix == null) return new AMapLocation(null, 13, "");
        return new AMapLocation(fix, 0, option.needAddress ? address(fix) : "");
    }

    private String address(Location fix) {
        try {
            // The address comes from Android's Geocoder in Chinese. The real client gets it from
            // AMap's own reverse geocoding along with the fix.
            List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (list != null && !list.isEmpty() && list.get(0).getAddressLine(0) != null)
                return list.get(0).getAddressLine(0);
        } catch (IOException ignored) {
        }
        return String.format(Locale.US, "纬度%.6f, 经度%.6f", fix.getLatitude(), fix.getLongitude());
    }
}
