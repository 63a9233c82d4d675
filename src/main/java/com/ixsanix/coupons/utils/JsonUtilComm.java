/*
 * Parses JSON text into an instance of the given class with fastjson. Errors from fastjson are not
 * caught and reach the caller.
 */
package com.ixsanix.coupons.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

public class JsonUtilComm {

    /**
     * Returns null for empty text.
     */
    public static <T> T jsonToBean(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return JSON.parseObject(json, cls);
    }
}
