package com.ixsanix.coupons.event;

/**
 * @describe:移除用户
 */

public class RemoveUserEvent {

}
