/*
 * Groups string constants for two map apps: the Android package name of each app and a web page
 * where it can be downloaded.
 */
package com.ly.quanminsudumm.utils;

public class MapNaviUtils {

    //百度地图包名
    public final static String PN_BAIDU_MAP = "com.baidu.BaiduMap";
    //高德地图包名
    public final static String PN_GAODE_MAP = "com.autonavi.minimap";

    //百度地图下载地址
    public static final String DOWNLOAD_BAIDU_MAP = "http://map.baidu.com/zt/client/index/";
    //高德地图下载地址
    public static final String DOWNLOAD_GAODE_MAP = "http://www.autonavi.com/";

}
