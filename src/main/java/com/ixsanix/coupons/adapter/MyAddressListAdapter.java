package com.ixsanix.coupons.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsanix.coupons.R;
import com.ixsanix.coupons.bean.AddressBean;

/**
 * One saved address per row. The edit button is registered as a child view, so the host's
 * OnItemChildClickListener opens the editor while a row tap picks the address.
 */
public class MyAddressListAdapter extends BaseQuickAdapter<AddressBean, BaseViewHolder> {

    public MyAddressListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressBean item) {
        helper.setText(R.id.tv_consignee, item.getConsignee());
        helper.setText(R.id.tv_phone, item.getPhone());
        helper.setText(R.id.tv_address, item.getProvince() + " " + item.getCity() + " " + item.getArea()
                + " " + item.getStreet() + " " + item.getDetailedAddress());
        helper.setVisible(R.id.tv_default, item.isDefault());
        helper.addOnClickListener(R.id.tv_edit);
    }
}
