// Stand-in for the liang530 library (com.liang530), not the real library: written from this
// app's callers.
package com.liang530.utils;

import android.content.Context;

public class BaseAppUtil {
    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
