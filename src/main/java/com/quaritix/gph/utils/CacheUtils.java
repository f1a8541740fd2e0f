/*
 * Keeps boolean flags in the private SharedPreferences file "config". Every call opens that file
 * by the same name, so a flag written by putBoolean is read back by either getBoolean overload.
 */
package com.quaritix.gph.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags that decide the start (e.g. "start_main": the guide has been seen).
 */
public class CacheUtils {
    private static final String FILE_NAME = "config";

    public static boolean getBoolean(Context context, String key) {
        // A key that was never written reads as false.
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getBoolean right after already sees the new value.
        sp.edit().putBoolean(key, value).apply();
    }
}
