package com.ixsanix.coupons.bean;

/**
 * One line of the prize notice marquee.
 */
public class PrizeNotwBean {
    private String joint;

    public String getJoint() {
        return joint;
    }

    public void setJoint(String joint) {
        this.joint = joint;
    }
}
