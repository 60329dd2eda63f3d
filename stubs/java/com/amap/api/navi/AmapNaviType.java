// Stand-in for the AMap navigation SDK (no navigation engine here): travel type.
package com.amap.api.navi;

public enum AmapNaviType {
    DRIVER
}
