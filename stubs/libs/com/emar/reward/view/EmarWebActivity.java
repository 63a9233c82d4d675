// Stand-in for the Emar reward SDK (com.emar.reward), not the real library: written from this
// app's callers. Calls are accepted and do nothing.
package com.emar.reward.view;

import android.content.Context;

public class EmarWebActivity {
    public static void startWeb(Context context, String url, boolean a, boolean b) {
    }
}
