/*
 * Callbacks reporting a request's outcome, each tagged with an int id.
 */
package com.ixsanix.coupons.interfac;

public interface NetWorkListener {

    /**
     * Here id comes after the data; in onFail and onError it comes first.
     */
    void onSucceed(String data, int id);

    void onFail(int id, String fail);

    void onError(int id, int errorNo, String strMsg, String extendedField);
}
