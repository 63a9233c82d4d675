/*
 * Only the nested address holder carries data; the outer class and DataBean have no fields and
 * only scope it. AddressInfoBean is a mutable set of seven string fields with paired getters and
 * setters, each null until it is set.
 */
package com.ixsanix.coupons.bean;

/**
 * Only the nested address type is used: the exchange dialogs fill it and the order screens read it.
 */
public class ExchangeInfo {

    /**
     * Has no fields of its own and only scopes AddressInfoBean, which is written
     * ExchangeInfo.DataBean.AddressInfoBean.
     */
    public static class DataBean {

        /**
         * Static nested, so it can be created without an ExchangeInfo or DataBean instance.
         */
        public static class AddressInfoBean {
            private String province;
            private String city;
            private String area;
            private String street;
            private String address;
            private String consignee;
            /**
             * Named mobile, where AddressBean uses phone, so copying between the two types must
             * map the names by hand.
             */
            private String mobile;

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

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getConsignee() {
                return consignee;
            }

            public void setConsignee(String consignee) {
                this.consignee = consignee;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }
        }
    }
}
