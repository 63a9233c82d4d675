// Stand-in for RxVolley's HttpParams (com.kymjs.rxvolley.client), not the real library: written
// from this app's callers.
package com.kymjs.rxvolley.client;

import java.util.LinkedHashMap;
import java.util.Map;

/** Request parameters in insertion order. */
public class HttpParams {
    private final Map<String, Object> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void put(String key, int value) {
        params.put(key, value);
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
