package com.ixsanix.coupons.utils;

import android.app.Activity;
import android.content.Context;

public class ImageLoaderUtils {

    /** False for a finishing or destroyed activity, where Glide would refuse the request. */
    public static boolean assertValidRequest(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
