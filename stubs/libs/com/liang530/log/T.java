// Stand-in for the liang530 library (com.liang530), not the real library: written from this
// app's callers.
package com.liang530.log;

import android.content.Context;
import android.widget.Toast;

public class T {
    /** A short toast. */
    public static void s(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
