/*
 * Shows a short toast with the given text; it must be called on a thread with a looper, normally
 * the main thread.
 */
package com.ixsanix.coupons.utils;

import android.content.Context;
import android.widget.Toast;

public class ArmsUtils {

    public static void makeText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
