package com.ixsanix.coupons.utils;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

/**
 * Starts the Umeng push and analytics SDK; the channel comes from the manifest's UMENG_CHANNEL.
 */
public class PushHelper {
    private static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    private static final String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";

    /** Light pre-initialisation, on the main thread. */
    public static void preInit(Context context) {
        UMConfigure.preInit(context, APP_KEY, SystemTools.getAppMetaData(context, "UMENG_CHANNEL"));
    }

    /** Full initialisation; may run on a background thread. */
    public static void init(Context context) {
        UMConfigure.init(context, APP_KEY, SystemTools.getAppMetaData(context, "UMENG_CHANNEL"),
                UMConfigure.DEVICE_TYPE_PHONE, MESSAGE_SECRET);
    }
}
