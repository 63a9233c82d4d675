/*
 * Shows whether a payment password has been set and opens the screen that sets one. The status
 * label reads the flag on the shared AppModel bean. onResume refreshes the label, so a change made
 * on SetPayPassActivity appears on return. The activity registers itself with ActivityTaskManager
 * under a fixed key on create and removes that key on destroy.
 */
package com.ixsanix.coupons.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsanix.coupons.R;
import com.ixsanix.coupons.base.ActivityTaskManager;
import com.ixsanix.coupons.base.BaseActivity;
import com.ixsanix.coupons.bean.AppModel;

public class SafeSetingActivity extends BaseActivity {

  private FrameLayout returnLayout;
  private TextView passEdit;
  private LinearLayout passLayout;

  @Override protected void initCreate(Bundle savedInstanceState) {
    setContentView(R.layout.activity_safe_seting);
    ActivityTaskManager.getInstance().putActivity("SafeSetingActivity", this);
  }

  @Override protected void initView() {
    returnLayout = getView(R.id.returnLayout);
    passEdit = getView(R.id.passEdit);
    passLayout = getView(R.id.passLayout);

    returnLayout.setOnClickListener(this);
    passLayout.setOnClickListener(this);
  }

  @Override protected void initData() {
    // An isPayPwd of 0 shows the "not set" label; any other value, including the 1 written after a
    // successful save, shows "set".
    passEdit.setText(
        (AppModel.getInstance().getBean().getIsPayPwd() == 0) ? "未设置" : "已设置");
  }

  @Override public void onResume() {
    super.onResume();
    initData();
  }

  @Override public void onDestroy() {
    ActivityTaskManager.getInstance().removeActivity("SafeSetingActivity");
    super.onDestroy();
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.returnLayout:
        finish();
        break;
      case R.id.passLayout:
        startActivity(new Intent(this, SetPayPassActivity.class));
        break;
    }
  }
}
