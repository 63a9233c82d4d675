package com.ixsanix.coupons.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsanix.coupons.R;
import com.ixsanix.coupons.bean.PreferntialWordBean;
import com.ixsanix.coupons.utils.ImageLoaderUtils;

/**
 * The eight cells of the card-collect board. A collected card (one with a picture) shows its
 * picture; any other cell stays empty.
 */
public class PreferentialWordListAdapter extends BaseQuickAdapter<PreferntialWordBean.DataBean, BaseViewHolder> {

    public PreferentialWordListAdapter() {
        super(R.layout.item_preferential_word);
    }

    @Override
    protected void convert(BaseViewHolder helper, PreferntialWordBean.DataBean item) {
        ImageView iv_card = helper.getView(R.id.iv_card);
        if (TextUtils.isEmpty(item.getPictureUrl())) {
            // Clears any request from a recycled cell, so no late load fills this one.
            if (ImageLoaderUtils.assertValidRequest(mContext)) {
                Glide.with(mContext).clear(iv_card);
            }
            iv_card.setImageDrawable(null);
        } else if (ImageLoaderUtils.assertValidRequest(mContext)) {
            Glide.with(mContext).load(item.getPictureUrl())
                    .apply(new RequestOptions().placeholder(R.mipmap.img_card).error(R.mipmap.img_card))
                    .into(iv_card);
        }
    }
}
