// Stand-in for the Umeng SDK (com.umeng), not the real library: written from this app's callers.
// Calls are accepted and do nothing.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void onAppStart() {
    }
}
