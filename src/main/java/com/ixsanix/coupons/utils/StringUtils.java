package com.ixsanix.coupons.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** True for null or text that is only whitespace. */
    public static boolean isTrimEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
