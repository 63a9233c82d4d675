package com.ixsanix.coupons.event;

/**
 * @describe:注册消息通知
 */

public class UserBeanEvent {
}
