package com.ixsanix.coupons.weight.count;

/**
 * Hears every change of a CounterView's count.
 */
public interface IChangeCountCallback {
    void change(int count);
}
