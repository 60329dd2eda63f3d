/*
 * Draws one driving path on an AMap map and keeps what it added so removeFromMap can take it off
 * again. addToMap places start and end markers and one blue polyline running from start through
 * each path point to end, and zoomToSpan moves the camera to fit the same points.
 * setNodeIconVisibility must run before addToMap to take effect.
 */
package com.ly.quanminsudumm.utils;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.ArrayList;
import java.util.List;

/** Draws a drive path on the map: start and end markers, optional markers on the path's nodes, and the line. */
public class DrivingRouteOverlay {
    private AMap aMap;
    private DrivePath path;
    private LatLng start;
    private LatLng end;
    private boolean nodeIconVisible = true;
    /**
     * Every marker added since the last removeFromMap, with start and end first.
     */
    private List<Marker> markers = new ArrayList<>();
    private Polyline line;

    public DrivingRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end,
                               List<LatLonPoint> throughPoints) {
        this.aMap = aMap;
        this.path = path;
        this.start = toLatLng(start);
        this.end = toLatLng(end);
    }

    private static LatLng toLatLng(LatLonPoint p) {
        return new LatLng(p.getLatitude(), p.getLongitude());
    }

    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
    }

    public void addToMap() {
        markers.add(aMap.addMarker(new MarkerOptions().position(start)));
        markers.add(aMap.addMarker(new MarkerOptions().position(end)));
        PolylineOptions options = new PolylineOptions().width(18).color(0xFF2196F3).add(start);
        List<LatLonPoint> points = path.getPolyline();
        for (int i = 0; i < points.size(); i++) {
            LatLng p = toLatLng(points.get(i));
            options.add(p);
            // Node markers skip the first and last path points: with 5 points, indices 1, 2 and 3
            // get markers, so there are 5 markers in all with start and end.
            if (nodeIconVisible && i > 0 && i < points.size() - 1) {
                markers.add(aMap.addMarker(new MarkerOptions().position(p)));
            }
        }
        // end is appended last, so the line always reaches the end marker.
        line = aMap.addPolyline(options.add(end));
    }

    /**
     * Removes every marker and the line added so far; a second call finds an empty list and a null
     * line and does nothing.
     */
    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        if (line != null) {
            line.remove();
            line = null;
        }
    }

    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder().include(start).include(end);
        for (LatLonPoint p : path.getPolyline()) {
            builder.include(toLatLng(p));
        }
        // 80 is the padding in pixels kept between the bounds and the map edges.
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 80));
    }
}
