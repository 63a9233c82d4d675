/*
 * Decides how a WebView handles navigation. http and https pages load normally. wx.tenpay.com URLs
 * are loaded with a Referer header taken from the last other web page. Other schemes go to the
 * system through an ACTION_VIEW intent. A finished page under h5.yijifen.com posts a
 * "shop_load_complete" event on the EventBus.
 */
package com.ixsanix.coupons.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blankj.utilcode.util.ActivityUtils;
import com.ixsanix.coupons.config.EventMessage;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class MyWebViewClient extends WebViewClient {
    /**
     * Headers sent with tenpay loads: only "Referer", holding the scheme and host of the latest
     * non-tenpay http(s) URL.
     */
    private HashMap<String, String> refererMap = new HashMap<>();

    private String refererHost;

    @Override
    public boolean shouldOverrideUrlLoading(final WebView webView, String url) {
        if (!TextUtils.isEmpty(url)) {
            // Going back does not end handling; this non-http URL still reaches the scheme check
            // and is passed to openBrowser.
            if (url.startsWith("tbopen://m.taobao.com")) {
                webView.goBack();
            }

            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("http")) {
                    if (!url.startsWith("https://wx.tenpay.com")) {
                        refererHost = getSchemeHost(url);
                        refererMap.put("Referer", refererHost);
                    } else {
                        if (TextUtils.isEmpty(refererMap.get("Referer")) && !TextUtils.isEmpty(refererHost)) {
                            refererMap.put("Referer", refererHost);
                        } else {
                            // With no earlier page recorded, the tenpay URL's own scheme and host
                            // become the Referer.
                            if (TextUtils.isEmpty(refererMap.get("Referer"))) {
                                refererHost = getSchemeHost(url);
                                refererMap.put("Referer", refererHost);
                            }
                        }
                    }
                }
            }
            if (url.startsWith("https://wx.tenpay.com")) {
                // Loading the URL here and returning true is what attaches the header; returning
                // false would let the WebView load it without one.
                webView.loadUrl(url, refererMap);
                return true;
            }

            String scheme = Uri.parse(url).getScheme();
            if (scheme.equals("http") || scheme.equals("https")) {
                return false;
            } else {
                openBrowser(url);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (url.startsWith("https://h5.yijifen.com")) {
            EventMessage eventMessage = new EventMessage();
            eventMessage.setMessage("shop_load_complete");
            EventBus.getDefault().post(eventMessage);
        }
    }

    public static String getSchemeHost(String url) {
        String schemeHost = "";
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            schemeHost = uri.getScheme() + "://" + uri.getHost();
        }
        return schemeHost;
    }

    /**
     * 打开浏览器
     */
    private void openBrowser(String url) {
        try {
            Uri httpUri = Uri.parse(url);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, httpUri);
            ActivityUtils.startActivity(browserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
