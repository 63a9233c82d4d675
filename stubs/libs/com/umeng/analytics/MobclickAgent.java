// Stand-in for the Umeng SDK (com.umeng), not the real library: written from this app's callers.
// Calls are accepted and do nothing.
package com.umeng.analytics;

public class MobclickAgent {
    public static void onProfileSignIn(String id) {
    }
}
