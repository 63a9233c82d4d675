// Stand-in for the Unicom one-click sign-in SDK (com.unicom.xiaowo.account.shield), not the real
// library: written from this app's callers.
package com.unicom.xiaowo.account.shield;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Answers as a phone without carrier one-click sign-in: every request gets a result whose
 * resultCode is "1", posted on the main thread, so the app falls back to SMS-code login.
 */
public class UniAccountHelper {
    private static final UniAccountHelper INSTANCE = new UniAccountHelper();
    private static final String UNAVAILABLE =
            "{\"resultCode\":\"1\",\"resultMsg\":\"one-click sign-in is not available on this device\","
                    + "\"operatorType\":\"\",\"resultData\":{}}";
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static UniAccountHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appSecret) {
    }

    public void setLogEnable(boolean enable) {
    }

    public void mobileAuth(int timeout, ResultListener listener) {
        fail(listener);
    }

    public void preGetToken(int timeout, ResultListener listener) {
        fail(listener);
    }

    public void requestToken(LoginThemeConfig config, ResultListener listener) {
        fail(listener);
    }

    public void setCustomOnActivityResultListener(CustomInterface customInterface) {
    }

    public void setCheckStateChangeListener(CustomInterface customInterface) {
    }

    public void quitAuthActivity() {
    }

    private void fail(ResultListener listener) {
        handler.post(() -> listener.onResult(UNAVAILABLE));
    }
}
