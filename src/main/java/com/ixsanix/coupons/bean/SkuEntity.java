package com.ixsanix.coupons.bean;

/**
 * One SKU of a goods item. attributeValue is the JSON-array text of SkuItemEntity; selected is
 * local UI state.
 */
public class SkuEntity {
    private String attributeValue;
    private String otherSkuId;
    private String otherGoodId;
    private boolean selected;

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public String getOtherSkuId() {
        return otherSkuId;
    }

    public void setOtherSkuId(String otherSkuId) {
        this.otherSkuId = otherSkuId;
    }

    public String getOtherGoodId() {
        return otherGoodId;
    }

    public void setOtherGoodId(String otherGoodId) {
        this.otherGoodId = otherGoodId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
