/*
 * Callback that receives the AddressListBean of a clicked country.
 */
package com.ixsanix.coupons.weight.addresspicker.interfaces;

import com.ixsanix.coupons.weight.addresspicker.model.AddressListBean;

public interface OnCountryClickListener {

    void onClick(AddressListBean addressListBean);

}
