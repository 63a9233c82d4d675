/*
 * Binds each exchange order of a page to one item_exchange_record row and turns the numeric status
 * into a fixed status word. The adapter keeps no state beyond the list the base adapter holds.
 */
package com.ixsanix.coupons.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsanix.coupons.R;
import com.ixsanix.coupons.bean.ExchangeRecordData;

/**
 * One exchange order per row: goods name and count, points paid, time and status. The status
 * words are those of the order detail screen.
 */
public class GoodsExchangeRecordAdapter extends BaseQuickAdapter<ExchangeRecordData.ListBean, BaseViewHolder> {

    public GoodsExchangeRecordAdapter() {
        super(R.layout.item_exchange_record);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExchangeRecordData.ListBean item) {
        // The count follows an x, so a product named "Mug" with num 2 shows as "Mug x2".
        helper.setText(R.id.tv_name, item.getProductName() + " x" + item.getNum());
        // The points are text and are shown with a leading minus and the points word, so "300"
        // shows as "-300积分".
        helper.setText(R.id.tv_price, "-" + item.getIntegral() + "积分");
        helper.setText(R.id.tv_time, item.getCreateTime());
        String status;
        // Statuses 2 and 3 share one word. Any value outside 1..5 writes an empty string, so a
        // recycled row never keeps its old status text.
        switch (item.getStatus()) {
            case 1:
                status = "待支付";
                break;
            case 2:
            case 3:
                status = "待发货";
                break;
            case 4:
                status = "已发货";
                break;
            case 5:
                status = "订单完成";
                break;
            default:
                status = "";
        }
        helper.setText(R.id.tv_status, status);
    }
}
