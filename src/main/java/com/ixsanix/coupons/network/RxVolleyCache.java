/*
 * Each call sends a POST on a new thread. The HttpParams map is turned into a JSON body first and
 * written as UTF-8, and the reply is read whole. A transport failure goes to onError with the HTTP
 * status, or -1 if none arrived. A reply whose code equals Constants.DEFAULT_SUCCESS_CODE goes to
 * onSucceed with its data field as text. Any other code goes to onFail with msg, and a reply that
 * cannot be parsed goes to onError.
 */
package com.ixsanix.coupons.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixsanix.coupons.config.Constants;
import com.ixsanix.coupons.interfac.NetWorkListener;
import com.kymjs.rxvolley.client.HttpParams;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts the parameters as a JSON body and unwraps the reply envelope {code, msg, data}.
 * All listener callbacks run on the main thread.
 */
public class RxVolleyCache {

    public static void jsonPost(String url, int id, HttpParams params, Context context,
                                NetWorkListener listener) {
        // Built on the caller's thread before the worker starts, so later changes to params do not
        // reach the body.
        String body = new JSONObject(params.getParams()).toString();
        new Thread(() -> {
            // Stays -1 when the request fails before a response code is read; onError then
            // receives -1 as the error number.
            int status = -1;
            String reply;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                status = conn.getResponseCode();
                // Statuses of 400 and above are read from the error stream. An error reply that
                // carries a JSON envelope still reaches the parse step below.
                reply = readAll(status < 400 ? conn.getInputStream() : conn.getErrorStream());
                conn.disconnect();
            } catch (Exception e) {
                // Copied into a final local because status is reassigned, so the lambda cannot
                // capture it.
                final int errorNo = status;
                post(() -> listener.onError(id, errorNo, e.toString(), url));
                return;
            }
            try {
                JSONObject json = new JSONObject(reply);
                if (json.getInt("code") == Constants.DEFAULT_SUCCESS_CODE) {
                    Object data = json.opt("data");
                    // Missing data and JSON null both become an empty string. An object or array
                    // comes back as its JSON text, for example {"a":1}.
                    String text = data == null || data == JSONObject.NULL ? "" : data.toString();
                    post(() -> listener.onSucceed(text, id));
                } else {
                    String msg = json.optString("msg");
                    post(() -> listener.onFail(id, msg));
                }
            } catch (Exception e) {
                final int errorNo = status;
                // Passes the raw reply as the last argument, where a transport error passes the
                // url, so the caller can see the text that failed to parse.
                post(() -> listener.onError(id, errorNo, "数据解析错误", reply));
            }
        }).start();
    }

    private static void post(Runnable runnable) {
        // Posts to the main looper so every listener callback runs on the UI thread and may touch
        // views.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Reads the stream to its end in 8 KB chunks and closes it, even when reading fails.
     */
    public static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream input = in) {
            byte[] chunk = new byte[8192];
            int n;
            while ((n = input.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
        }
        // Decodes only once all bytes are in, so a multi-byte UTF-8 character split across two
        // chunks is still decoded correctly.
        return buffer.toString("UTF-8");
    }
}
