// Stand-in for the AMap navigation SDK (no navigation engine here): instead of the route page it opens a geo: view
// of the end point if it is known and some app handles one, else reports onInitNaviFailure. No other callback is ever made.
package com.amap.api.navi;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;

import java.util.Locale;

public class AmapNaviPage {
    private static final AmapNaviPage INSTANCE = new AmapNaviPage();

    public static AmapNaviPage getInstance() {
        return INSTANCE;
    }

    public void showRouteActivity(Context context, AmapNaviParams params, INaviInfoCallback callback) {
        LatLng p = params.end.getCoordinate();
        if (p != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(Locale.US,
                    "geo:%f,%f?q=%f,%f", p.latitude, p.longitude, p.latitude, p.longitude)));
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
                return;
            }
        }
        callback.onInitNaviFailure();
    }
}
