/*
 * Static Android helpers. Two read the app's own package data through PackageManager: one manifest
 * meta-data value, and the version code. One checks a mobile-number pattern, and two overloads
 * hide the soft keyboard for the window that holds a given view.
 */
package com.ixsanix.coupons.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SystemTools {

    /**
     * Reads a meta-data value of the manifest's application element; null when missing.
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application element declares no meta-data at all. get
            // returns an Object, so String.valueOf turns a numeric or boolean value into text; an
            // integer 5 becomes "5".
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the versionCode of the package this context runs in, or 0 when the lookup throws
     * NameNotFoundException.
     */
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** An 11-digit mainland mobile number starting with 1. */
    public static boolean isMobileNO(String mobile) {
        // matches must cover the whole string, so a leading "+", a country prefix, spaces or a
        // twelfth digit all make it false.
        return mobile != null && mobile.matches("1\\d{10}");
    }

    public static void hideKeyBoard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Takes the input service from the given activity instead of the view's context; the window
     * token still comes from the view.
     */
    public static void hideKeyBoard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
