// Stand-in for the Pangle ads SDK (com.bytedance.sdk.openadsdk), not the real library: written
// from this app's callers. No ad is ever available.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
