/*
 * Holds the app's custom permission name as one compile-time string constant.
 */
package com.ly.quanminsudumm;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.ly.quanminsudumm.permission.JPUSH_MESSAGE";
    }
}
