// Stand-in for the AMap search SDK (AMap's route cloud can't be had here): a result kind never searched here.
package com.amap.api.services.route;

public class BusRouteResult {
}
