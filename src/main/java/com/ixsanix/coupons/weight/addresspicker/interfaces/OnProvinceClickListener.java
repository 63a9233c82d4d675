/*
 * Callback that receives the AddressListBean of a clicked province entry.
 */
package com.ixsanix.coupons.weight.addresspicker.interfaces;

import com.ixsanix.coupons.weight.addresspicker.model.AddressListBean;

public interface OnProvinceClickListener  {

    void onClick(AddressListBean addressListBean);

}
