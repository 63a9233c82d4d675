package com.ixsanix.coupons.bean;

/**
 * One attribute of a SKU, e.g. a colour or a size.
 */
public class SkuItemEntity {
    private String attributeValue;

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }
}
