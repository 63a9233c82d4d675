/*
 * Binds category rows in one of two layouts, chosen once by the type passed to the constructor.
 * With type 0 each row shows the name as text, and the row whose adapter position equals choosePos
 * is drawn in yellow bold with its tv_type marker shown. With any other type each row shows a
 * circle-cropped category icon above tv_type_name2 and has no selection styling. setChooseType
 * moves the highlight by storing a new position and rebinding every row.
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
import com.ixsanix.coupons.model.ShopTypeModel;
import com.ixsanix.coupons.utils.ImageLoaderUtils;

import java.util.List;

public class ShopTypeAdapter extends BaseQuickAdapter<ShopTypeModel, BaseViewHolder> {
    /**
     * Adapter position of the highlighted row in type 0 mode. It is compared with
     * getAdapterPosition on each bind, so it follows list order, not item identity.
     */
    private int choosePos;
    private int type;
    private BaseViewHolder helper;

    public ShopTypeAdapter(List<ShopTypeModel> data, int choosePos, int type) {
        super(R.layout.adapter_type_shop_item, data);
        this.choosePos = choosePos;
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopTypeModel item) {
        this.helper = helper;
        ImageView iv_icon = helper.getView(R.id.iv_icon);
        TextView tv_type_name = helper.getView(R.id.tv_type_name);
        TextView tv_type_name2 = helper.getView(R.id.tv_type_name2);
        TextView tv_type = helper.getView(R.id.tv_type);

        if (type == 0) {
            tv_type_name.setText(item.getCateName());
            iv_icon.setVisibility(View.GONE);
            tv_type_name2.setVisibility(View.GONE);
            // Both branches set colour, boldness and marker visibility, so a recycled view never
            // keeps the previous row's highlight.
            if (choosePos == helper.getAdapterPosition()) {
                tv_type_name.setTextColor(ContextCompat.getColor(mContext, R.color.colorwordYello2));
                tv_type_name.getPaint().setFakeBoldText(true);
                tv_type.setVisibility(View.VISIBLE);
            } else {
                tv_type_name.setTextColor(ContextCompat.getColor(mContext, R.color.black_333333));
                tv_type_name.getPaint().setFakeBoldText(false);
                // INVISIBLE rather than GONE keeps the marker's space, so rows keep the same size
                // whether selected or not.
                tv_type.setVisibility(View.INVISIBLE);
            }
        } else {
            tv_type_name2.setText(item.getCateName());
            iv_icon.setVisibility(View.VISIBLE);
            tv_type.setVisibility(View.GONE);
            tv_type_name.setVisibility(View.GONE);
            tv_type_name2.setTextColor(ContextCompat.getColor(mContext, R.color.black_333333));
            // The same image shows while the icon loads and when loading fails.
            RequestOptions options = new RequestOptions()
                    .circleCrop()
                    .placeholder(R.mipmap.shop_type_bg)
                    .error(R.mipmap.shop_type_bg);
            if (ImageLoaderUtils.assertValidRequest(mContext)) {
                Glide.with(mContext).load(item.getCateIcon()).apply(options).into(iv_icon);
            }
        }
    }

    public void setChooseType(int pos) {
        this.choosePos = pos;
        // A full rebind is used so that both the old and the new highlighted rows redraw.
        notifyDataSetChanged();
    }

    public int getChoosePos() {
        return choosePos;
    }
}
