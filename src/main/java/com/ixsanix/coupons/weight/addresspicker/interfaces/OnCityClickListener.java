/*
 * Callback that receives the AddressListBean of a clicked city.
 */
package com.ixsanix.coupons.weight.addresspicker.interfaces;

import com.ixsanix.coupons.weight.addresspicker.model.AddressListBean;

public interface OnCityClickListener {

    void onClick(AddressListBean addressListBean);

}
