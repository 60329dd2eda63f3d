// Stand-in for the AMap search SDK (AMap's route cloud can't be had here): search error codes.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
