/*
 * Provides two error-level helpers that share one tag. sLogSwitch is a public mutable static that
 * starts on, so any code can silence logging at run time.
 */
package com.ixsanix.coupons.utils;

import android.util.Log;

/**
 * Writes to android.util.Log only while sLogSwitch is on.
 */
public class LogUtils {
    private static final String TAG = "coupons";

    public static boolean sLogSwitch = true;

    public static void e(String msg) {
        if (sLogSwitch) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String msg, Throwable tr) {
        if (sLogSwitch) {
            Log.e(TAG, msg, tr);
        }
    }
}
