/*
 * Holds a second-level category's id, name and icon as strings, each null until set. It is
 * Serializable, so the whole object can be carried between screens.
 */
package com.ixsanix.coupons.bean;

import java.io.Serializable;

/**
 * A second-level goods category; same keys as model.ShopTypeModel.
 */
public class ShopSonTypeModel implements Serializable {
    /**
     * The id is text, so compare it with equals rather than ==.
     */
    private String id;
    private String cateName;
    private String cateIcon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getCateIcon() {
        return cateIcon;
    }

    public void setCateIcon(String cateIcon) {
        this.cateIcon = cateIcon;
    }
}
