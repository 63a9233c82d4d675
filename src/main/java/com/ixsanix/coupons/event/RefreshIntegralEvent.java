package com.ixsanix.coupons.event;

/**
 * @describe:刷新积分
 */

public class RefreshIntegralEvent {
}
