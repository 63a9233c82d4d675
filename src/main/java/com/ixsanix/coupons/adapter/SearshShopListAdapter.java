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
import com.ixsanix.coupons.model.ScoreShopModel;
import com.ixsanix.coupons.ui.activity.PhoneLogOnActivity;
import com.ixsanix.coupons.utils.CustomClickListener;
import com.ixsanix.coupons.utils.ImageLoaderUtils;
import com.ixsanix.coupons.utils.PreferenceUtils;
import com.ixsanix.coupons.utils.StringUtils;

/**
 * Binds one ScoreShopModel per row. A row tap reports the row position, and a favourite toggle
 * reports the new checked state together with the model.
 */
public class SearshShopListAdapter extends BaseQuickAdapter<ScoreShopModel, BaseViewHolder> {


    private OnItemClickListener onItemClickListener;
    private OnItemClickListener2 onItemClickListener2;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemClickListener2(OnItemClickListener2 onItemClickListener2) {
        this.onItemClickListener2 = onItemClickListener2;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnItemClickListener2 {
        void onItemClick(boolean isCollection, ScoreShopModel model);
    }

    public SearshShopListAdapter() {
        super(R.layout.adapter_list_shop_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScoreShopModel item) {

        ImageView iv_icon = helper.getView(R.id.iv_icon);
        // Glide is started only when the context passes this check, so a row bound after its host
        // has gone gets no image.
        if (ImageLoaderUtils.assertValidRequest(mContext)) {
            Glide.with(mContext).load(item.getOriginalImg()).into(iv_icon);
        }
        ((TextView) helper.getView(R.id.tv_name)).setText(item.getGoodsName());
        TextView tv_vip_price = helper.getView(R.id.tv_vip_price);
        TextView tv_people = helper.getView(R.id.tv_people);
        CheckBox collection_status = helper.getView(R.id.collection_status);

        // A price that is missing, blank or only whitespace is shown as "0".
        if (StringUtils.isTrimEmpty(item.getPtbPrice())) {
            tv_vip_price.setText("0");
        } else {
            tv_vip_price.setText(item.getPtbPrice());
        }
        // An empty count still shows a number in front of the "已兑换" suffix.
        if (StringUtils.isTrimEmpty(item.getNumberPurchased())) {
            tv_people.setText("0人已兑换");
        } else {
            tv_people.setText(item.getNumberPurchased() + "人已兑换");
        }
        tv_vip_price.setTextColor(Color.parseColor("#FF0202"));

        helper.itemView.setOnClickListener(new CustomClickListener() {
            @Override
            protected void onSingleClick() {
                // The position is read when the click happens, not when the row is bound, so it
                // follows rows that have been inserted or moved since.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(helper.getAdapterPosition());
                }
            }
        });
        // The box shows the model's favourite state on every bind. The old listener is dropped first,
        // so showing this row's state on a recycled box does not report a toggle for the row it
        // showed before.
        collection_status.setOnCheckedChangeListener(null);
        collection_status.setChecked(item.isCollection());
        collection_status.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // When not logged in, the login screen opens, the model is not updated, the row is
            // bound again to show the model's state and no listener is called.
            if (!PreferenceUtils.getPrefBoolean(BaseApplication.getContext(), Constants.ISLOGON, false)) {
                Intent intent = new Intent(mContext, PhoneLogOnActivity.class);
                mContext.startActivity(intent);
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
