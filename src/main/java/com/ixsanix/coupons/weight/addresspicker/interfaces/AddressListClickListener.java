/*
 * Callback that receives the AddressListBean of a clicked address list entry.
 */
package com.ixsanix.coupons.weight.addresspicker.interfaces;

import com.ixsanix.coupons.weight.addresspicker.model.AddressListBean;

public interface AddressListClickListener {

    void onClick(AddressListBean addressListBean);

}
