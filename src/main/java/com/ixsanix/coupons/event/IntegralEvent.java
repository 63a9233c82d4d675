package com.ixsanix.coupons.event;

/**
 * @describe:积分消息通知
 */

public class IntegralEvent {
}
