/*
 * Settings screen that shows the app version and the size of cached data. Its entries clear the
 * cache, open the user agreement or privacy policy in WebViewActivity, and open WriteOffActivity.
 * The version fields are read from the package manager once on create, before initView formats
 * them into the label. onResume closes the screen when the stored login flag is false, and the
 * activity registers and unregisters itself with ActivityTaskManager by a fixed key.
 */
package com.ixsanix.coupons.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsanix.coupons.R;
import com.ixsanix.coupons.base.ActivityTaskManager;
import com.ixsanix.coupons.base.BaseActivity;
import com.ixsanix.coupons.base.BaseApplication;
import com.ixsanix.coupons.config.Constants;
import com.ixsanix.coupons.utils.CacheDataManager;
import com.ixsanix.coupons.utils.PreferenceUtils;

public class SettingActivity extends BaseActivity {

  private FrameLayout returnLayout;
  private TextView tvCacheSize;
  private TextView tv_agreement;
  private TextView tv_privacy;
  private TextView tv_version;
  private LinearLayout ll_clear_cache;
  private LinearLayout ll_writeOff;
  private PackageInfo packageInfo;
  private String versionName, versionCode;

  @Override protected void initCreate(Bundle savedInstanceState) {
    setContentView(R.layout.activity_seting);
    ActivityTaskManager.getInstance().putActivity("SettingActivity", this);

    // If the package lookup throws NameNotFoundException, the trace is printed and versionName and
    // versionCode stay null.
    try {
      packageInfo = getApplicationContext().getPackageManager()
          .getPackageInfo(getPackageName(), 0);
      versionName = packageInfo.versionName;
      versionCode = String.valueOf(packageInfo.versionCode);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

  @Override protected void initView() {
    returnLayout = getView(R.id.returnLayout);
    tvCacheSize = getView(R.id.tv_cacheSize);
    tv_agreement = getView(R.id.tv_agreement);
    tv_privacy = getView(R.id.tv_privacy);
    tv_version = getView(R.id.tv_version);
    ll_clear_cache = getView(R.id.ll_clear_cache);
    ll_writeOff = getView(R.id.ll_writeOff);

    returnLayout.setOnClickListener(this);
    ll_clear_cache.setOnClickListener(this);
    tv_agreement.setOnClickListener(this);
    tv_privacy.setOnClickListener(this);
    ll_writeOff.setOnClickListener(this);

    initData();
  }

  @Override protected void initData() {
    String cacheSize;
    try {
      // Any exception while measuring the cache is caught, and the label falls back to "0.0M".
      cacheSize = CacheDataManager.getTotalCacheSize(BaseApplication.getContext());
    } catch (Exception e) {
      e.printStackTrace();
      cacheSize = "0.0M";
    }

    tvCacheSize.setText(cacheSize);
    // versionName is passed as the format argument of the youtay_version string resource.
    tv_version.setText(getResources().getString(R.string.youtay_version, versionName));
  }

  @Override public void onResume() {
    // The login flag defaults to false when absent, so a missing preference also closes this
    // screen. finish only schedules the close, so super.onResume still runs afterwards.
    if (!PreferenceUtils.getPrefBoolean(BaseApplication.getContext(), Constants.ISLOGON, false)) {
      finish();
    }
    super.onResume();
  }

  @Override public void onDestroy() {
    ActivityTaskManager.getInstance().removeActivity("SettingActivity");
    super.onDestroy();
  }

  @Override public void onClick(View view) {
    Intent intent;
    switch (view.getId()) {
      case R.id.returnLayout:
        finish();
        break;
      case R.id.ll_clear_cache:
        CacheDataManager.clearAllCache(BaseApplication.getContext());
        // The label is set to "0.0M" directly rather than measured again after clearing.
        tvCacheSize.setText("0.0M");
        break;
      case R.id.tv_agreement:
        intent = new Intent(this, WebViewActivity.class);
        // WebViewActivity receives the page address through the "url" extra and its heading
        // through the "title" extra.
        intent.putExtra("url", Constants.AGREEMENT_REGISTER_URL);
        intent.putExtra("title", "用户协议");
        startActivity(intent);
        break;
      case R.id.tv_privacy:
        intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("url", Constants.PRIVACY_REGISTER_URL);
        intent.putExtra("title", "隐私政策");
        startActivity(intent);
        break;
      case R.id.ll_writeOff:
        startActivity(new Intent(this, WriteOffActivity.class));
        break;
    }
  }
}
