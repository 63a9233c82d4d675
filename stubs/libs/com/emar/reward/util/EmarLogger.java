// Stand-in for the Emar reward SDK (com.emar.reward), not the real library: written from this
// app's callers. Calls are accepted and do nothing.
package com.emar.reward.util;

public class EmarLogger {
    public static void i(String tag, String msg) {
    }
}
