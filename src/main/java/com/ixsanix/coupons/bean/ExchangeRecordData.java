/*
 * Models one page of exchange records from the server: a total count and the orders on this page.
 * Each ListBean is one order with its goods, delivery address, points paid, time, status and
 * shipping details. Only ListBean is Serializable, so a single order can be passed on but the page
 * holder cannot. GoodsExchangeRecordAdapter reads the name, count, points, time and status of each
 * row.
 */
package com.ixsanix.coupons.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of exchange (order) records; count is the total number of records, 20 per page.
 */
public class ExchangeRecordData {
    /**
     * With 20 rows a page, a count of 45 means three pages of 20, 20 and 5 rows, so a caller can
     * stop loading once it has read count rows.
     */
    private int count;
    /**
     * The getter returns this field as it stands, so it is null when the reply omits the list; no
     * empty list is put in its place.
     */
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Serializable, so one order can be handed on by itself, without the page that holds it.
     */
    public static class ListBean implements Serializable {
        private String orderId;
        private String province;
        private String city;
        private String address;
        private String productName;
        /**
         * The quantity of the goods; the row shows it after an x.
         */
        private int num;
        private String consignee;
        private String mobile;
        /**
         * Keeps the snake-case key, so its accessors are getUser_note and setUser_note to match
         * it.
         */
        private String user_note;
        /**
         * The points are text, so no arithmetic is done on them here; the row adds its own minus
         * sign.
         */
        private String integral;
        /**
         * Shown as given, with no date parsing.
         */
        private String createTime;
        /**
         * 1 awaiting payment, 2 and 3 awaiting shipment, 4 shipped, 5 completed.
         */
        private int status;
        /**
         * Shipping details, each null until the reply fills it.
         */
        private String shippingName;
        private String invoiceNo;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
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

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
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

        public String getUser_note() {
            return user_note;
        }

        public void setUser_note(String user_note) {
            this.user_note = user_note;
        }

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        /**
         * Returns 0 when the key is absent; 0 matches none of 1..5, so the row shows a blank
         * status.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getShippingName() {
            return shippingName;
        }

        public void setShippingName(String shippingName) {
            this.shippingName = shippingName;
        }

        public String getInvoiceNo() {
            return invoiceNo;
        }

        public void setInvoiceNo(String invoiceNo) {
            this.invoiceNo = invoiceNo;
        }
    }
}
