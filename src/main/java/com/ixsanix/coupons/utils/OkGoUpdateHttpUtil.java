package com.ixsanix.coupons.utils;

/**
 * Empty class: it declares no fields, constructors or methods.
 */
public class OkGoUpdateHttpUtil {
}
