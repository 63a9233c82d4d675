/*
 * Plugs into the BaseActivity hooks. initCreate sets the layout and registers the activity with
 * ActivityTaskManager under a fixed key. initView binds the views, and initData fills the title
 * and loads the page. onDestroy removes the registration before calling super.
 */
package com.ixsanix.coupons.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixsanix.coupons.R;
import com.ixsanix.coupons.base.ActivityTaskManager;
import com.ixsanix.coupons.base.BaseActivity;

/**
 * Shows the page of the "url" extra under a title bar with the "title" extra (the user agreement
 * and the privacy policy). Links open inside the page.
 */
public class WebViewActivity extends BaseActivity {

    private FrameLayout returnLayout;
    private TextView tvTitleName;
    private WebView webView;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_webview);
        // The same key is removed in onDestroy, so the two strings must change together.
        ActivityTaskManager.getInstance().putActivity("WebViewActivity", this);
    }

    @Override
    protected void initView() {
        returnLayout = getView(R.id.returnLayout);
        tvTitleName = getView(R.id.tv_titleName);
        webView = getView(R.id.webView);

        // The activity itself is the click listener; onClick below dispatches by view id.
        returnLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        tvTitleName.setText(getIntent().getStringExtra("title"));
        // A plain WebViewClient makes followed links load in this WebView instead of being handed
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onDestroy() {
        ActivityTaskManager.getInstance().removeActivity("WebViewActivity");
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the return area is handled; clicks on any other id are ignored.
        switch (v.getId()) {
            case R.id.returnLayout:
                finish();
                break;
        }
    }

}
