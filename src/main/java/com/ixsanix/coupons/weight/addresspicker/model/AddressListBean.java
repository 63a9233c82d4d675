package com.ixsanix.coupons.weight.addresspicker.model;

import java.io.Serializable;
import java.util.List;

/**
 * One region of assets/address.json: a province, city, district or street, with the regions of
 * the next level below it (a street has none).
 */
public class AddressListBean implements Serializable {

    private String name;
    private List<AddressListBean> children;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AddressListBean> getChildren() {
        return children;
    }

    public void setChildren(List<AddressListBean> children) {
        this.children = children;
    }
}
