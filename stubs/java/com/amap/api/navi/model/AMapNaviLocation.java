// Stand-in for the AMap navigation SDK (no navigation engine here): a location during navigation (never reported).
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
