/*
 * Callback that receives the AddressListBean of a clicked address item.
 */
package com.ixsanix.coupons.weight.addresspicker.interfaces;

import com.ixsanix.coupons.weight.addresspicker.model.AddressListBean;

public interface OnAddressItemClickListener {

    void onClick(AddressListBean addressListBean);

}
