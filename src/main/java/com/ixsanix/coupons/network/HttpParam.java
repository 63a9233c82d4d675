/*
 * Wraps an RxVolley HttpParams that is filled in one pass over the given map. The object is
 * created once per instance, and getHttpParams hands out that same object.
 */
package com.ixsanix.coupons.network;

import com.kymjs.rxvolley.client.HttpParams;

import java.util.Map;
import java.util.Objects;

/**
 * Copies a request map into HttpParams. Integers stay numbers; other values become strings.
 */
public class HttpParam {

    private final HttpParams httpParams = new HttpParams();

    public HttpParam(Map<String, Object> params) {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() instanceof Integer) {
                httpParams.put(entry.getKey(), (Integer) entry.getValue());
            } else {
                // Objects.toString with a null default keeps a null value as null rather than the
                // text "null". Long, Double and Boolean values are turned into strings here.
                httpParams.put(entry.getKey(), Objects.toString(entry.getValue(), null));
            }
        }
    }

    public HttpParams getHttpParams() {
        return httpParams;
    }
}
