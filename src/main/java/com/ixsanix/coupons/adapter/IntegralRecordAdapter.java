/*
 * Binds each points-bill entry to one item_integral_record row, showing its title, time and change
 * without formatting any of them.
 */
package com.ixsanix.coupons.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsanix.coupons.R;
import com.ixsanix.coupons.bean.IntegralRecordModel;

/**
 * One points-bill row: what it was for, when, and the signed change.
 */
public class IntegralRecordAdapter extends BaseQuickAdapter<IntegralRecordModel.ListBean, BaseViewHolder> {

    public IntegralRecordAdapter() {
        super(R.layout.item_integral_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntegralRecordModel.ListBean item) {
        helper.setText(R.id.tv_name, item.getTitle());
        helper.setText(R.id.tv_time, item.getCreateTime());
        // The text is shown as given, so a "+100" from the server keeps its own sign.
        helper.setText(R.id.tv_price, item.getIntegral());
    }
}
