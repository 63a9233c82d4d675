// Stand-in for the Emar reward SDK (com.emar.reward), not the real library: written from this
// app's callers. Calls are accepted and do nothing.
package com.emar.reward.manager;

import android.content.Context;

public class EmarAdManager {
    private static final EmarAdManager INSTANCE = new EmarAdManager();

    public static EmarAdManager getInstance() {
        return INSTANCE;
    }

    public EmarAdManager init(Context context, String appId) {
        return this;
    }

    public EmarAdManager isLogSwitch(boolean logSwitch) {
        return this;
    }
}
