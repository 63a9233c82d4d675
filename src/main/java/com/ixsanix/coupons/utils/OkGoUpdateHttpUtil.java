/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixsanix.coupons.utils;

public class OkGoUpdateHttpUtil {
}
