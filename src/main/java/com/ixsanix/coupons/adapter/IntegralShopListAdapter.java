package com.ixsanix.coupons.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsanix.coupons.R;
import com.ixsanix.coupons.base.BaseApplication;
import com.ixsanix.coupons.config.Constants;
import com.ixsanix.coupons.model.IntegralShopListModel;
import com.ixsanix.coupons.ui.activity.PhoneLogOnActivity;
import com.ixsanix.coupons.utils.CustomClickListener;
import com.ixsanix.coupons.utils.ImageLoaderUtils;
import com.ixsanix.coupons.utils.PreferenceUtils;
import com.ixsanix.coupons.utils.StringUtils;

/**
 * The points-goods twin of SearshShopListAdapter. A row tap reports the row's model (so a header
 * view does not shift it), and a favourite toggle reports the new checked state with the model.
 */
public class IntegralShopListAdapter extends BaseQuickAdapter<IntegralShopListModel, BaseViewHolder> {

    private OnItemClickListener onItemClickListener;
    private OnItemClickListener2 onItemClickListener2;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemClickListener2(OnItemClickListener2 onItemClickListener2) {
        this.onItemClickListener2 = onItemClickListener2;
    }

    public interface OnItemClickListener {
        void onItemClick(IntegralShopListModel model);
    }

    public interface OnItemClickListener2 {
        void onItemClick(boolean isCollection, IntegralShopListModel model);
    }

    public IntegralShopListAdapter() {
        super(R.layout.adapter_list_shop_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, IntegralShopListModel item) {
        ImageView iv_icon = helper.getView(R.id.iv_icon);
        if (ImageLoaderUtils.assertValidRequest(mContext)) {
            Glide.with(mContext).load(item.getOriginalImg()).into(iv_icon);
        }
        ((TextView) helper.getView(R.id.tv_name)).setText(item.getGoodsName());
        TextView tv_vip_price = helper.getView(R.id.tv_vip_price);
        TextView tv_people = helper.getView(R.id.tv_people);
        CheckBox collection_status = helper.getView(R.id.collection_status);

        tv_vip_price.setText(StringUtils.isTrimEmpty(item.getPtbPrice()) ? "0" : item.getPtbPrice());
        tv_people.setText((StringUtils.isTrimEmpty(item.getNumberPurchased()) ? "0" : item.getNumberPurchased()) + "人已兑换");
        tv_vip_price.setTextColor(Color.parseColor("#FF0202"));

        helper.itemView.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onSingleClick() {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item);
                }
            }
        });
        // The old listener is dropped first, so showing this row's state on a recycled box does not
        // report a toggle for the row it showed before.
        collection_status.setOnCheckedChangeListener(null);
        collection_status.setChecked(item.isCollection());
        collection_status.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // A guest is sent to the login screen; the model is not updated, the row is bound again
            // to show the model's state and no listener runs.
            if (!PreferenceUtils.getPrefBoolean(BaseApplication.getContext(), Constants.ISLOGON, false)) {
                mContext.startActivity(new Intent(mContext, PhoneLogOnActivity.class));
                notifyItemChanged(helper.getAdapterPosition());
            } else {
                item.setCollection(isChecked);
                if (onItemClickListener2 != null) {
                    onItemClickListener2.onItemClick(isChecked, item);
                }
            }
        });
    }
}
