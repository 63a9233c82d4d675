package com.ixsanix.coupons.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsanix.coupons.R;
import com.ixsanix.coupons.model.ShopTypeModel;

/**
 * The first-level categories of the drop-down panel. The row at choosePos is highlighted; a
 * position with no row (999 is passed for "none") highlights nothing.
 */
public class FirstTypeAdapter extends BaseQuickAdapter<ShopTypeModel, BaseViewHolder> {
    private int choosePos;

    public FirstTypeAdapter(int layoutResId, int choosePos) {
        super(layoutResId);
        this.choosePos = choosePos;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopTypeModel item) {
        TextView tv_type_name = helper.getView(R.id.tv_type_name);
        tv_type_name.setText(item.getCateName());
        boolean chosen = choosePos == helper.getAdapterPosition();
        tv_type_name.setTextColor(ContextCompat.getColor(mContext,
                chosen ? R.color.colorwordYello2 : R.color.black_333333));
        tv_type_name.getPaint().setFakeBoldText(chosen);
    }

    /**
     * Redraws all rows, since both the old and the new selected row change.
     */
    public void setChooseType(int pos) {
        this.choosePos = pos;
        notifyDataSetChanged();
    }
}
