/*
 * Sets up the app process: it initialises the networking, image-compression, utility and push
 * libraries, then saves the push registration id in shared preferences under "jpush". It also
 * keeps a process-wide instance, a mutable countdown string, and a static map that groups
 * activities under string keys so a whole group can be finished with one call.
 */
package com.ly.quanminsudumm;

import android.app.Activity;
import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.lzy.okgo.OkGo;
import com.ly.quanminsudumm.utils.SPUtils;
import com.zxy.tiny.Tiny;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

public class MyApplication extends Application {
    public static boolean isDebug = true;
    private static MyApplication instance;
    /**
     * Maps each key to the activities registered under it. A key's list is created on its first
     * add and dropped when destoryActivity runs for that key.
     */
    private static Map<String, List<Activity>> destoryMap = new HashMap<>();
    /** Grab-order countdown in seconds, replaced by the server's tui_time. */
    private String time = "30";

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this assignment has run in onCreate.
        instance = this;
        OkGo.getInstance().init(this);
        Tiny.getInstance().init(this);
        Utils.init(this);
        JPushInterface.init(this);
        // The id is read right after init and stored so other code can fetch it from preferences.
        SPUtils.put(this, "jpush", JPushInterface.getRegistrationID(this));
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public static void addDestoryActivity(Activity activity, String key) {
        List<Activity> list = destoryMap.get(key);
        if (list == null) {
            list = new ArrayList<>();
            destoryMap.put(key, list);
        }
        // Duplicates are not checked, so an activity added twice under a key is finished twice.
        list.add(activity);
    }

    public static void destoryActivity(String key) {
        // remove rather than get, so after this call the key is gone and a later add starts a
        // fresh list.
        List<Activity> list = destoryMap.remove(key);
        if (list != null) {
            for (Activity activity : list) {
                activity.finish();
            }
        }
    }
}
