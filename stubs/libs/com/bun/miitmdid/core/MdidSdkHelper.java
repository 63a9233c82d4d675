// Stand-in for the MSA device-id SDK (com.bun.miitmdid), not the real library: written from this
// app's callers. Ids are not supported: the supplier holds empty ids.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;

public class MdidSdkHelper {
    public static final int SDK_VERSION_CODE = 20210301;

    public static boolean InitCert(Context context, String cert) {
        return true;
    }

    /** Hands the listener the empty supplier at once and returns 1008610 (result delivered). */
    public static int InitSdk(Context context, boolean isSDKLogOn, IIdentifierListener listener) {
        listener.onSupport(new IdSupplierImpl());
        return 1008610;
    }
}
