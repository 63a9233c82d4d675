/*
 * Delivers the four chosen levels (province, city, country and street) as AddressListBean values
 * once picking ends.
 */
package com.ixsanix.coupons.weight.addresspicker.interfaces;

import com.ixsanix.coupons.weight.addresspicker.model.AddressListBean;

public interface PickerResultCallBack {

    void onResult(AddressListBean provinceBean, AddressListBean cityBean, AddressListBean countryBean, AddressListBean streetBean);

}
