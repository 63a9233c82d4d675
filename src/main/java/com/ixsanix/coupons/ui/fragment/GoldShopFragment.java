/*
 * Shows a gold shop web page in a WebView whose address is a stored base URL with the stored
 * player id appended. onCreateView inflates the layout once and caches it; initView then shows a
 * progress dialog and a loading view, hides the WebView, and calls openWebView to configure
 * settings, register a JavaScript bridge and load the page. onResume rebuilds the address and
 * either loads it, if it changed, or reloads the current page. loadComplete swaps the loading view
 * for the WebView, and goBack lets the host spend a back press on page history.
 */
package com.ixsanix.coupons.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.emar.reward.ads.yjf.YJFFragment;
import com.ixsanix.coupons.R;
import com.ixsanix.coupons.base.BaseApplication;
import com.ixsanix.coupons.base.BaseFragment;
import com.ixsanix.coupons.config.Constants;
import com.ixsanix.coupons.utils.LogUtils;
import com.ixsanix.coupons.utils.MyWebViewClient;
import com.ixsanix.coupons.utils.NativeInterfaceForYjf;
import com.ixsanix.coupons.utils.PreferenceUtils;

/**
 * 金币商城
 */

public class GoldShopFragment extends BaseFragment {

    private View rootView;

    private WebView mWebView;
    private FrameLayout loadView;

    /**
     * Default base URL ending in the user-id query key, so the player id can be appended directly;
     * initView replaces it with the stored value.
     */
    private String url = "https://h5.yijifen.com/rightGiftFirstTlj.html?mediaId=YOUR_MEDIA_ID&muserid=";

    /**
     * Last address passed to loadUrl; onResume compares the rebuilt address against it.
     */
    private String loadUrl = "";

    private Boolean isReload = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so a re-created fragment view reuses the same WebView and initView
        // runs only on first inflation.
        if(null == rootView){
            rootView = inflater.inflate(R.layout.fragment_goldshop_page, container, false);
            initView();
        }
        return rootView;
    }

    public void initView(){
        mWebView = getView(rootView, R.id.webview);
        loadView = getView(rootView, R.id.loadView);
        ymfragment = getView(rootView, R.id.ymfragment);
        showProgressDialog(getActivity(), true);
        mWebView.setVisibility(View.GONE);
        loadView.setVisibility(View.VISIBLE);
        // Falls back to the given default when no gold mall URL has been saved in preferences.
        url = PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.GOLD_MALL_URL, "https://h5.yijifen.com/rightGiftFirstTlj.html?mediaId=YOUR_DEFAULT_MEDIA_ID&muserid=");
        openWebView();
    }

    private FrameLayout ymfragment;
    private YJFFragment yjfFragment;

    /**
     * 打开商城
     */
    private void openWebView(){
        isReload = false;
        WebSettings set = mWebView.getSettings();
        set.setSavePassword(false);
        set.setSaveFormData(false);
        set.setJavaScriptEnabled(true);
        set.setDomStorageEnabled(true);
        set.setAllowFileAccess(false);
        set.setSupportZoom(true);
        set.setBuiltInZoomControls(false);
        set.setUseWideViewPort(true);
        set.setLoadWithOverviewMode(true);
        set.setJavaScriptCanOpenWindowsAutomatically(true);
        set.setPluginState(WebSettings.PluginState.ON);

        set.setSupportMultipleWindows(true);

        // setMixedContentMode exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            set.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //设置 缓存模式
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // Registered under this name, page scripts reach the bridge as a global object called
        // NativeInterfaceForYjf.
        NativeInterfaceForYjf nti = new NativeInterfaceForYjf(getActivity(), mWebView);
        // 使用JavaScriptInterface
        mWebView.addJavascriptInterface(nti, "NativeInterfaceForYjf");
        mWebView.setWebViewClient(new MyWebViewClient());
        // With stored player id "42", the address is the base URL followed by "42"; with none
        // stored, nothing is appended.
        loadUrl = url + PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.PLAYERID, "");
        mWebView.loadUrl(loadUrl);
        LogUtils.e("金币商城 URL = " + loadUrl);
    }

    @Override
    public void onResume() {
        // Reload fully when the player id changed, otherwise just refresh the page
        if(!(url + PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.PLAYERID, "")).equals(loadUrl)){
            loadUrl = url + PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.PLAYERID, "");
            mWebView.loadUrl(loadUrl);
        }else{
            mWebView.reload();
        }
        super.onResume();
    }

    /**
     * Returns true when the back press was spent on WebView history, false when the caller should
     * handle it.
     */
    public Boolean goBack(){
        if(mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }else {
            return false;
        }
    }

    /**
     * Reverses the visibility set in initView and closes the dialog opened there.
     */
    public void loadComplete(){
        mWebView.setVisibility(View.VISIBLE);
        loadView.setVisibility(View.GONE);
        stopProgressDialog();
    }
}
