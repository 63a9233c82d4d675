/*
 * Callback that receives the AddressListBean of a clicked street.
 */
package com.ixsanix.coupons.weight.addresspicker.interfaces;

import com.ixsanix.coupons.weight.addresspicker.model.AddressListBean;

public interface OnStreetClickListener {

    void onClick(AddressListBean addressListBean);

}
