/*
 * Thin static wrappers over one private SharedPreferences file. Each getter returns the stored
 * value or the given default. Each setter or remove saves with apply, which updates memory at once
 * and writes to disk in the background.
 */
package com.ixsanix.coupons.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All app settings live in one SharedPreferences file.
 */
public class PreferenceUtils {
    private static final String PREF_NAME = "coupons_prefs";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getPrefString(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        // apply reports no failure, but a read right after it already sees the new value.
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
        // getBoolean throws ClassCastException if the key holds a value of another type, so each
        // key must keep one type.
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static void removePerference(Context context, String key) {
        getPrefs(context).edit().remove(key).apply();
    }
}
