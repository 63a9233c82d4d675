/*
 * Shows each SKU as a tag whose text is built from the JSON array in its attributeValue, and whose
 * style follows its selected flag.
 */
package com.ixsanix.coupons.adapter;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsanix.coupons.R;
import com.ixsanix.coupons.bean.SkuEntity;
import com.ixsanix.coupons.bean.SkuItemEntity;

import java.util.List;

public class SkuAdapter extends BaseQuickAdapter<SkuEntity, BaseViewHolder> {
    public SkuAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, SkuEntity item) {
        TextView tag = helper.getView(R.id.tag);

        String attributeValue = item.getAttributeValue();
        // attributeValue holds a JSON array of SkuItemEntity objects, and each element's own
        // attributeValue becomes one word of the label.
        List<SkuItemEntity> skuItemEntities = JSONObject.parseArray(attributeValue, SkuItemEntity.class);

        String label = "";
        // Every value is followed by a space, so the values Red and XL give "Red XL " with a
        // trailing space. An empty array gives an empty tag.
        for (int i = 0; i < skuItemEntities.size(); i++) {
            label += skuItemEntities.get(i).getAttributeValue() + " ";
        }

        tag.setText(label);
        // Both branches set background and text colour, so a recycled tag does not keep the
        // previous selection style.
        if (item.isSelected()) {
            tag.setBackground(mContext.getResources().getDrawable(R.drawable.corner_18_main_shape));

            tag.setTextColor(mContext.getResources().getColor(R.color.colorwordYello));
        } else {
            tag.setBackground(mContext.getResources().getDrawable(R.drawable.corner_18_shape));
            tag.setTextColor(mContext.getResources().getColor(R.color.black_333333));
        }

    }

}
