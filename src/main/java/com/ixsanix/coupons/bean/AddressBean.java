/*
 * Holds one delivery address as plain mutable fields with paired getters and setters. The
 * field-by-field constructor fills all eight fields at once; the empty one leaves them for the
 * setters to fill.
 */
package com.ixsanix.coupons.bean;

import java.io.Serializable;

/**
 * A delivery address. Stored only on the device, as a JSON list under the player id; fastjson
 * names the isDefault()/setDefault() pair "default".
 */
public class AddressBean implements Serializable {
    /**
     * The five address parts are kept apart; the address row joins them with spaces in the order
     * province, city, area, street, detail.
     */
    private String province;
    private String city;
    private String area;
    private String street;
    private String detailedAddress;
    private String consignee;
    private String phone;
    private boolean isDefault;

    /**
     * Leaves every string null and the default flag false.
     */
    public AddressBean() {
    }

    /**
     * Takes the fields in the order province, city, area, street, detail, consignee, phone,
     * default. All but the last are strings, so swapping two of them still compiles but mixes up
     * the fields.
     */
    public AddressBean(String province, String city, String area, String street, String detailedAddress, String consignee, String phone, boolean isDefault) {
        this.province = province;
        this.city = city;
        this.area = area;
        this.street = street;
        this.detailedAddress = detailedAddress;
        this.consignee = consignee;
        this.phone = phone;
        this.isDefault = isDefault;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public void setDetailedAddress(String detailedAddress) {
        this.detailedAddress = detailedAddress;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Setting the flag on one address does not clear it on any other address, because this setter
     * touches only this object.
     */
    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
