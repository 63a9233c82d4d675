/*
 * Walks the user through two stages on one layout: first an SMS code is requested and checked
 * against the server, then two six-digit password entries are compared and the first is posted.
 * showCode and showSet swap which panel is visible, and the check-code success callback moves the
 * screen to the second stage. All three requests use this activity as NetWorkListener, and
 * onSucceed tells them apart by their request id. A Handler drives the resend countdown, and its
 * pending callbacks are cleared on destroy.
 */
package com.ixsanix.coupons.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsanix.coupons.R;
import com.ixsanix.coupons.base.ActivityTaskManager;
import com.ixsanix.coupons.base.BaseActivity;
import com.ixsanix.coupons.base.BaseApplication;
import com.ixsanix.coupons.bean.AppModel;
import com.ixsanix.coupons.config.Constants;
import com.ixsanix.coupons.interfac.HttpApi;
import com.ixsanix.coupons.interfac.NetWorkListener;
import com.ixsanix.coupons.network.HttpParam;
import com.ixsanix.coupons.network.RxVolleyCache;
import com.ixsanix.coupons.utils.ArmsUtils;
import com.ixsanix.coupons.utils.PreferenceUtils;
import com.ixsanix.coupons.utils.SystemTools;
import com.ixsanix.coupons.utils.Utility;
import com.ixsanix.coupons.weight.SixPwdView;

import java.util.HashMap;
import java.util.Map;

public class SetPayPassActivity extends BaseActivity implements NetWorkListener {

  private FrameLayout returnLayout;
  private TextView title;
  private LinearLayout codeLayout;
  private TextView phoneEdit;
  private EditText codeLabel;
  private TextView codeBtn;   // 获取验证码
  private TextView checkCodeBtn; // 验证验证码
  private LinearLayout setLayout;
  private SixPwdView passWordOne;
  private SixPwdView passWordTwo;
  private TextView saveBtn;

  /**
   * Both hold "" until the matching SixPwdView reports a complete entry, and go back to "" when
   * that input is cancelled; the save click treats "" as missing.
   */
  private String passOne = "";
  private String passTwo = "";
  private Handler handler = new Handler();

  @Override protected void initCreate(Bundle savedInstanceState) {
    setContentView(R.layout.activity_set_paypass);
    ActivityTaskManager.getInstance().putActivity("SetPayPassActivity", this);
  }

  @Override protected void initView() {
    returnLayout = getView(R.id.returnLayout);
    title = getView(R.id.title);
    codeLayout = getView(R.id.codeLayout);
    phoneEdit = getView(R.id.phoneEdit);
    codeLabel = getView(R.id.codeLabel);
    codeBtn = getView(R.id.codeBtn);
    checkCodeBtn = getView(R.id.checkCodeBtn);
    setLayout = getView(R.id.setLayout);
    passWordOne = getView(R.id.passWordOne);
    passWordTwo = getView(R.id.passWordTwo);
    saveBtn = getView(R.id.saveBtn);

    returnLayout.setOnClickListener(this);
    codeBtn.setOnClickListener(this);
    checkCodeBtn.setOnClickListener(this);
    saveBtn.setOnClickListener(this);

    passWordOne.setListener(new SixPwdView.SixPwdListener() {
      @Override public void onInputComplete(String str) {
        passOne = str;
      }

      @Override public void onInputCanel() {
        passOne = "";
      }
    });

    passWordTwo.setListener(new SixPwdView.SixPwdListener() {
      @Override public void onInputComplete(String str) {
        passTwo = str;
      }

      @Override public void onInputCanel() {
        passTwo = "";
      }
    });

    // Masks the middle of the phone number, keeping the first three and last four characters; for
    // example 12345678901 becomes 123****8901.
    String phone = AppModel.getInstance().getBean().getPhone();
    phone = phone.substring(0, 3)
        + "****"
        + phone.substring(phone.length() - 4, phone.length());
    phoneEdit.setText(phone);
    showCode();
  }

  @Override protected void initData() {

  }

  @Override public void onDestroy() {
    ActivityTaskManager.getInstance().removeActivity("SetPayPassActivity");
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.returnLayout:
        finish();
        break;
      case R.id.codeBtn:
        getCode();
        break;
      case R.id.checkCodeBtn:
        checkCode();
        break;
      case R.id.saveBtn:
        // The checks run in order, first for either entry being empty and then for a mismatch; the
        // password is sent only when both entries are non-empty and equal.
        if (passOne.equals("") || passTwo.equals("")) {
          ArmsUtils.makeText(this, "请输入密码");
          return;
        }
        if (!passOne.equals(passTwo)) {
          ArmsUtils.makeText(this, "密码输入不一致");
          return;
        }
        setPassWord();
        break;
    }
  }

  private void showCode() {
    title.setText("安全验证");
    codeLayout.setVisibility(View.VISIBLE);
    setLayout.setVisibility(View.GONE);
  }

  private void showSet() {
    title.setText("支付密码");
    codeLayout.setVisibility(View.GONE);
    setLayout.setVisibility(View.VISIBLE);
  }

  // 点击获取验证码
  private void getCode() {
    showProgressDialog(this, true);

    Map<String, Object> maps = new HashMap<>();
    maps.put("phone", AppModel.getInstance().getBean().getPhone());

    RxVolleyCache.jsonPost(HttpApi.POST_GETCODE,
        HttpApi.POST_GETCODE_ID,
        new HttpParam(maps).getHttpParams(),
        this,
        this);

    // The countdown starts as soon as the request is queued, not when the server answers.
    startCodeTime(60);
  }

  private void startCodeTime(int time) {
    // The remaining seconds live in the button's tag, and each delayed tick reads the tag and
    // calls again with one less. Starting at 60, the label goes 60秒, 59秒 … 1秒, and the call with 0
    // restores the request label and makes the button clickable again.
    codeBtn.setTag(time);
    if (time <= 0) {
      codeBtn.setText("获取验证码");
      codeBtn.setClickable(true);
      return;
    } else {
      codeBtn.setClickable(false);
      codeBtn.setText(time + "秒");
      handler.postDelayed(new Runnable() {
        @Override public void run() {
          int now = (int) codeBtn.getTag();
          startCodeTime(now - 1);
        }
      }, 1000);
    }
  }

  private void checkCode() {
    String code = codeLabel.getText().toString();
    // Only a six-character code is sent; any other length shows a prompt and skips the request.
    if (code.length() != 6) {
      ArmsUtils.makeText(this, "请输入正确的验证码");
      return;
    }
    showProgressDialog(this, true);

    Map<String, Object> maps = new HashMap<>();
    maps.put("phone", AppModel.getInstance().getBean().getPhone());
    maps.put("code", code);

    RxVolleyCache.jsonPost(HttpApi.POST_CHECK_CODE,
        HttpApi.POST_CHECK_CODE_ID,
        new HttpParam(maps).getHttpParams(),
        this,
        this);
  }

  private void setPassWord() {
    showProgressDialog(this, true);

    Map<String, Object> maps = new HashMap<>();
    // The member id comes from stored preferences and falls back to "" when none is saved. passOne
    // is sent because the save click has already required it to equal passTwo.
    maps.put("memId",
        PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.PLAYERID, ""));
    maps.put("payPassword", passOne);

    RxVolleyCache.jsonPost(HttpApi.POST_SET_PASSWORD,
        HttpApi.POST_SET_PASSWORD_ID,
        new HttpParam(maps).getHttpParams(),
        this,
        this);
  }

  @Override public void onSucceed(String result, int flag) {
    // Null or empty responses are ignored without any message.
    if (null != result && !Utility.isEmpty(result)) {
      switch (flag) {
        case HttpApi.POST_GETCODE_ID:
          ArmsUtils.makeText(this, result);
          stopProgressDialog();
          break;
        case HttpApi.POST_CHECK_CODE_ID:
          SystemTools.hideKeyBoard(this, codeLabel);
          ArmsUtils.makeText(this, result);
          // A successful check switches to the password panel; this is the only path into the
          // second stage.
          showSet();
          stopProgressDialog();
          break;
        case HttpApi.POST_SET_PASSWORD_ID:
          // Updates the shared bean so SafeSetingActivity shows "set" when it resumes after this
          // activity finishes.
          AppModel.getInstance().getBean().setIsPayPwd(1);
          ArmsUtils.makeText(this, result);
          finish();
          stopProgressDialog();
          break;
      }
    }
  }

  @Override public void onFail(int flag, String errorMsg) {
    // Both failure callbacks close the dialog and show the request id with the failure detail,
    // leaving the current stage unchanged.
    stopProgressDialog();
    ArmsUtils.makeText(this, "codeId:" + flag + ", message:" + errorMsg);
  }

  @Override
  public void onError(int codeId, int errorNo, String strMsg, String extendedField) {
    stopProgressDialog();
    ArmsUtils.makeText(this, "codeId = " + codeId + ", errorNo =" + errorNo);
  }
}
