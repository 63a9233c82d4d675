/*
 * Reports whether a string is null or has no characters.
 */
package com.ixsanix.coupons.utils;

public class Utility {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
