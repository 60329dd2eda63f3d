/*
 * Reads and writes values in the private "config" SharedPreferences file.
 */
package com.ly.quanminsudumm.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defaultValue) {
        Object value = sp(context).getAll().get(key);
        // Returns the stored object as it is, or defaultValue when the key is absent.
        return value == null ? defaultValue : (T) value;
    }

    public static void put(Context context, String key, Object value) {
        // Stores every value as its toString text; a null value removes the key.
        sp(context).edit().putString(key, value == null ? null : value.toString()).apply();
    }

    public static void clear(Context context) {
        sp(context).edit().clear().apply();
    }
}
