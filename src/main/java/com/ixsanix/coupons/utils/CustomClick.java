package com.ixsanix.coupons.utils;

/**
 * A shared gate against quick repeat clicks.
 */
public class CustomClick {
    private static final long MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime;

    /** False when the previous accepted click was less than 500 ms ago. */
    public static boolean onClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
