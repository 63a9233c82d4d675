// Stand-in for the Pangle ads SDK (com.bytedance.sdk.openadsdk), not the real library: written
// from this app's callers. No ad is ever available.
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
