package com.ixsanix.coupons.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsanix.coupons.R;
import com.ixsanix.coupons.model.IntegralShopListModel;
import com.ixsanix.coupons.utils.ImageLoaderUtils;

import java.util.List;

/**
 * The favourites rows: picture, name and points price. The flag is taken for the caller's
 * signature only; the one caller passes "0".
 */
public class IntegralShopCardAdapter extends BaseQuickAdapter<IntegralShopListModel, BaseViewHolder> {

    public IntegralShopCardAdapter(List<IntegralShopListModel> data, String flag) {
        super(R.layout.item_integral_shop_card, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntegralShopListModel item) {
        ImageView iv_icon = helper.getView(R.id.iv_icon);
        if (ImageLoaderUtils.assertValidRequest(mContext)) {
            Glide.with(mContext).load(item.getOriginalImg())
                    .apply(new RequestOptions().placeholder(R.mipmap.shop_icon_bg).error(R.mipmap.shop_icon_bg))
                    .into(iv_icon);
        }
        helper.setText(R.id.tv_name, item.getGoodsName());
        helper.setText(R.id.tv_price, item.getPtbPrice() + "积分");
    }

    /**
     * Shows the list again; the caller passes the same list it gave the constructor.
     */
    public void setDatas(List<IntegralShopListModel> datas) {
        setNewData(datas);
    }
}
