/*
 * Binds sub-category rows, each with a circle-cropped icon and a name, and highlights the row
 * whose adapter position equals choosePos with yellow bold text. setChooseType changes that
 * position and rebinds all rows, so both the old and the new selection redraw. getChoosePos reads
 * the position back.
 */
package com.ixsanix.coupons.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsanix.coupons.R;
import com.ixsanix.coupons.bean.ShopSonTypeModel;
import com.ixsanix.coupons.utils.ImageLoaderUtils;

import java.util.List;

public class ShopTypeSonAdapter extends BaseQuickAdapter<ShopSonTypeModel, BaseViewHolder> {
    private BaseViewHolder helper;
    private int choosePos;

    public ShopTypeSonAdapter(List<ShopSonTypeModel> data, int pos) {
        super(R.layout.item_shop_son_type_adapter, data);
        this.choosePos = pos;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopSonTypeModel item) {
        this.helper = helper;
        ImageView iv_icon = helper.getView(R.id.img);
        TextView tv_type_name = helper.getView(R.id.nameEdit);
        TextView bottIcv = helper.getView(R.id.bottIcv);
        tv_type_name.setText(item.getCateName());
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .placeholder(R.mipmap.shop_type_bg)
                .error(R.mipmap.shop_type_bg);
        // When ImageLoaderUtils.assertValidRequest rejects the context the load is skipped, and
        // the view keeps whatever image it last showed.
        if (ImageLoaderUtils.assertValidRequest(mContext)) {
            Glide.with(mContext).load(item.getCateIcon()).apply(options).into(iv_icon);
        }
        // Colour and boldness are reset in the other branch, so a recycled row does not stay
        // highlighted. bottIcv is hidden in both states.
        if (choosePos == helper.getAdapterPosition()) {
            tv_type_name.setTextColor(ContextCompat.getColor(mContext, R.color.colorwordYello2));
            tv_type_name.getPaint().setFakeBoldText(true);
            bottIcv.setVisibility(View.GONE);
        } else {
            tv_type_name.setTextColor(ContextCompat.getColor(mContext, R.color.black_333333));
            tv_type_name.getPaint().setFakeBoldText(false);
            bottIcv.setVisibility(View.GONE);
        }
    }

    public void setChooseType(int pos) {
        this.choosePos = pos;
        notifyDataSetChanged();
    }

    public int getChoosePos() {
        return choosePos;
    }
}
