/*
 * Runs a one-tap phone-number sign-in screen. When the views are set up, it asks the
 * UniAccountHelper SDK to prefetch the device's number and an access code, and shows the number
 * once the prefetch callback stores it. Tapping log on does one of two things: if an access code
 * is already held, it sends that code to the backend; if not, it first opens the SDK's
 * authorization dialog to get one. The fields mobile, accessCode and operatorType are shared
 * between the SDK callbacks and the login request. A successful backend reply saves the profile in
 * preferences, sets the logged-on flag, posts a UserBeanEvent and closes the screen.
 */
package com.ixsanix.coupons.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unicom.xiaowo.account.shield.CustomInterface;
import com.unicom.xiaowo.account.shield.LoginThemeConfig;
import com.unicom.xiaowo.account.shield.ResultListener;
import com.unicom.xiaowo.account.shield.UniAccountHelper;
import com.ixsanix.coupons.R;
import com.ixsanix.coupons.base.ActivityTaskManager;
import com.ixsanix.coupons.base.BaseActivity;
import com.ixsanix.coupons.base.BaseApplication;
import com.ixsanix.coupons.bean.AppModel;
import com.ixsanix.coupons.bean.UserInfoBean;
import com.ixsanix.coupons.config.Constants;
import com.ixsanix.coupons.event.UserBeanEvent;
import com.ixsanix.coupons.interfac.HttpApi;
import com.ixsanix.coupons.interfac.NetWorkListener;
import com.ixsanix.coupons.network.HttpParam;
import com.ixsanix.coupons.network.RxVolleyCache;
import com.ixsanix.coupons.utils.ArmsUtils;
import com.ixsanix.coupons.utils.JsonUtilComm;
import com.ixsanix.coupons.utils.PreferenceUtils;
import com.ixsanix.coupons.utils.Utility;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 一键登录界面
 */
public class PhoneLogOnActivity extends BaseActivity implements NetWorkListener {

    private TextView logOnBtn;
    private TextView mobileEdit;
    private FrameLayout returnLayout;
    private TextView otherBtn;
    private CheckBox checkBox;
    private TextView userEdit;
    private TextView privEdit;

    /**
     * Timeout in milliseconds passed to both SDK prefetch calls. The delayed dialog dismissal in
     * preGetToken uses its own literal 5000, so the two match only while this stays 5000.
     */
    private int timeout = 5000;
    /**
     * Operator type from the latest prefetch reply, sent to the backend under the key SDK. It
     * stays empty until a callback sets it.
     */
    private String operatorType = "";
    /**
     * Number returned by the preGetToken callback. If prefetch fails it stays empty, and the
     * log-on button then only shows a toast asking the user to sign in another way.
     */
    private String mobile = "";
    /**
     * Code the backend verifies. It is set by the mobileAuth callback from resultData.accessCode,
     * or by requestToken from resultData.access_token. While it is empty, onClick must go through
     * requestToken before userLogon.
     */
    private String accessCode = "";

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_phone_log_on);
        // Registers this screen in the shared task manager under the key PhoneLogOnActivity.
        // onDestroy removes the same key, so the two strings must stay equal.
        ActivityTaskManager.getInstance().putActivity("PhoneLogOnActivity", this);
    }

    @Override
    protected void initView() {
        logOnBtn = getView(R.id.logOnBtn);
        returnLayout = getView(R.id.returnLayout);
        mobileEdit = getView(R.id.mobileEdit);
        otherBtn = getView(R.id.otherBtn);
        checkBox = getView(R.id.checkBox);
        userEdit = getView(R.id.userEdit);
        privEdit = getView(R.id.privEdit);

        // The number field stays hidden until initData has something to show, so no blank field
        // appears while prefetching.
        mobileEdit.setVisibility(View.INVISIBLE);

        logOnBtn.setOnClickListener(this);
        returnLayout.setOnClickListener(this);
        otherBtn.setOnClickListener(this);
        userEdit.setOnClickListener(this);
        privEdit.setOnClickListener(this);

        // Prefetch starts as soon as the views exist, so the number and access code may already be
        // held when the user first taps log on.
        preGetToken();
    }

    @Override
    protected void initData() {
        // Run on the UI thread from the prefetch success callback. If it runs before prefetch
        // completes, mobile is still empty and the field shows blank.
        mobileEdit.setVisibility(View.VISIBLE);
        mobileEdit.setText(mobile);

    }

    @Override
    public void onDestroy() {
        ActivityTaskManager.getInstance().removeActivity("PhoneLogOnActivity");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the stored logged-on flag is already true as the screen returns to the front, it
        // closes itself instead of offering a second login.
        if (PreferenceUtils.getPrefBoolean(BaseApplication.getContext(), Constants.ISLOGON, false)) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logOnBtn:
                // Path choice. With no number, nothing is sent. With a number but no access code,
                // requestToken opens the SDK dialog. With both, the code goes straight to
                // userLogon.
                if (mobile.equals("")) {
                    ArmsUtils.makeText(this, "未获取到手机号,请使用其他方式登录");
                } else {
                    if (accessCode.equals("")) {
                        requestToken();
                    } else {
                        userLogon();
                    }
                }
                break;
            case R.id.returnLayout:
                finish();
                break;
            case R.id.otherBtn:
                startActivity(new Intent(this, LogoOtherActivity.class));
                break;
            case R.id.userEdit:
                // The agreement and privacy entries open the same WebViewActivity and differ only
                // in the url and title extras.
                Intent ie = new Intent(this, WebViewActivity.class);
                ie.putExtra("url", Constants.AGREEMENT_REGISTER_URL);
                ie.putExtra("title", "用户协议");
                this.startActivity(ie);
                break;
            case R.id.privEdit:
                Intent in = new Intent(this, WebViewActivity.class);
                in.putExtra("url", Constants.PRIVACY_REGISTER_URL);
                in.putExtra("title", "隐私政策");
                this.startActivity(in);
                break;
            default:
                break;
        }
    }

    /**
     * 预取号
     */
    private void preGetToken() {
        // This progress dialog is hidden by every failure branch below, is left open by the
        // mobileAuth success branch, and is always hidden by the delayed runnable after 5000 ms.
        showProgressDialog(this, true);

        // Both SDK calls start one after the other without waiting for each other. Both write
        // operatorType, so its final value comes from whichever callback runs last. This callback
        // keeps resultData.accessCode only when resultCode is "0".
        UniAccountHelper.getInstance().mobileAuth(timeout, new ResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultCode = jsonObject.optString("resultCode");
                    operatorType = jsonObject.optString("operatorType");
                    if ("0".equals(resultCode)) {
                        JSONObject object = jsonObject.optJSONObject("resultData");
                        // If resultData is absent, object is null and this call throws. The catch
                        // turns that, like any parse error, into an authentication-failed toast
                        // and hides the dialog.
                        accessCode = object.getString("accessCode");
                    } else {
                        ArmsUtils.makeText(PhoneLogOnActivity.this, "预取号失败");
                        stopProgressDialog();
                    }
                } catch (Exception e) {
                    ArmsUtils.makeText(PhoneLogOnActivity.this, "号码认证失败");
                    stopProgressDialog();
                }
            }
        });

        // This call supplies the phone number, and only its success branch updates the screen. It
        // posts initData and the dialog dismissal through runOnUiThread, so the view changes
        // happen on the UI thread whatever thread the SDK calls back on.
        UniAccountHelper.getInstance().preGetToken(timeout, new ResultListener() {
            @Override
            public void onResult(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultCode = jsonObject.optString("resultCode");
                    operatorType = jsonObject.optString("operatorType");
                    if ("0".equals(resultCode)) {
                        // 预取号成功，再此处取手机号
                        JSONObject object = jsonObject.optJSONObject("resultData");
                        mobile = object.getString("mobile");
                        PhoneLogOnActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initData();
                                stopProgressDialog();
                            }
                        });
                    } else {
                        ArmsUtils.makeText(PhoneLogOnActivity.this, "预取号失败");
                        stopProgressDialog();
                    }
                } catch (Exception e) {
                    ArmsUtils.makeText(PhoneLogOnActivity.this, "号码认证失败");
                    stopProgressDialog();
                }
            }
        });

        // Dismisses the dialog after 5 seconds in every case, including when the mobileAuth call
        // succeeds, since its success branch does not hide the dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopProgressDialog();
            }
        }, 5000);
    }

    /**
     * Opens the SDK authorization dialog styled by initDialogConfig. On result "0" it stores
     * access_token as accessCode and calls userLogon at once; codes 1, 2 and 3 show toasts for
     * login failure, user cancel and account switch.
     */
    private void requestToken() {
        // Both listeners are registered before requestToken. The activity-result one does nothing,
        // and the checkbox one only logs the new checked state.
        UniAccountHelper.getInstance().setCustomOnActivityResultListener(new CustomInterface() {
            @Override
            public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

            }
        });
        UniAccountHelper.getInstance().setCheckStateChangeListener(new CustomInterface() {
            @Override
            public void onCheckStateChange(boolean isChecked) {
                Log.d("checkbox", "onCheckStateChange:" + isChecked);
            }
        });
        UniAccountHelper.getInstance().requestToken(initDialogConfig(), new ResultListener() {
            @Override
            public void onResult(String result) {
                // The SDK's authorization screen is closed on every result, before the reply is
                // parsed.
                UniAccountHelper.getInstance().quitAuthActivity();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultCode = jsonObject.optString("resultCode");
                    if ("0".equals(resultCode)) {
                        // getJSONObject throws when resultData is missing, which lands in the
                        // catch, where the stack trace is printed and the dialog is hidden.
                        JSONObject object = jsonObject.getJSONObject("resultData");
                        accessCode = object.optString("access_token");
                        //accessCode拿到后提交给后端校验
                        userLogon();

                    } else if ("1".equals(resultCode)) {
                        ArmsUtils.makeText(PhoneLogOnActivity.this, "登录失败");
                    } else if ("2".equals(resultCode)) {
                        ArmsUtils.makeText(PhoneLogOnActivity.this, "用户取消");
                        stopProgressDialog();
                    } else if ("3".equals(resultCode)) {
                        ArmsUtils.makeText(PhoneLogOnActivity.this, "切换账号");
                        stopProgressDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    stopProgressDialog();
                }
            }
        });
    }

    private void userLogon() {
        // Consent gate: unless the terms checkbox on this screen is ticked, a toast asks the user
        // to accept the agreement and privacy policy, and nothing is sent. This holds whether the
        // code came from prefetch or from requestToken.
        if (!checkBox.isChecked()) {
            ArmsUtils.makeText(this, "请先阅读并同意《用户协议》和《隐私政策》");
            return;
        }

        showProgressDialog(this, true);

        // The request body holds the access code, the operator type under the key SDK, and the
        // fixed platform tag c_android. The reply returns to onSucceed, onFail or onError with
        // POST_PHONE_LOG_ON_ID.
        Map<String, Object> params = new HashMap<>();
        params.put("accessCode", accessCode);
        params.put("SDK", operatorType);
        params.put("platformType", "c_android");

        RxVolleyCache.jsonPost(HttpApi.POST_PHONE_LOG_ON, HttpApi.POST_PHONE_LOG_ON_ID, new HttpParam(params).getHttpParams(), this, this);
    }


    @Override
    public void onSucceed(String result, int codeId) {
        // An empty or null reply is ignored and leaves the progress dialog showing.
        if (result == null || Utility.isEmpty(result)) {
            return;
        }

        if (codeId == HttpApi.POST_PHONE_LOG_ON_ID) {
            // The profile fields are written before the ISLOGON flag, and the UserBeanEvent is
            // posted after both, so listeners see the saved values. onResume reads that same flag.
            UserInfoBean bean = JsonUtilComm.jsonToBean(result, UserInfoBean.class);
            PreferenceUtils.setPrefString(BaseApplication.getContext(), Constants.PLAYERID, bean.getId());
            PreferenceUtils.setPrefString(BaseApplication.getContext(), Constants.USER_NAME, bean.getNickname());
            PreferenceUtils.setPrefString(BaseApplication.getContext(), Constants.PHONE, bean.getPhone());
            PreferenceUtils.setPrefString(BaseApplication.getContext(), Constants.USER_HEAD_IMG, bean.getHeadImgUrl());
            PreferenceUtils.setPrefBoolean(BaseApplication.getContext(), Constants.ISLOGON, true);
            EventBus.getDefault().post(new UserBeanEvent());
            AppModel.getInstance().setBean(bean);
            stopProgressDialog();
            finish();
        }
    }


    @Override
    public void onFail(int codeId, String msg) {
        stopProgressDialog();
        // The dialog is closed before the toast with the raw request id and message, so the user
        // can tap log on again.
        ArmsUtils.makeText(this, "codeId:" + codeId + ", message:" + msg);
    }

    @Override
    public void onError(int codeId, int errorNo, String strMsg, String extendedField) {
        stopProgressDialog();
        ArmsUtils.makeText(this, "codeId = " + codeId + ", errorNo =" + errorNo);
    }

    /**
     * Builds the look of the SDK authorization dialog afresh on every requestToken call. Colours
     * are full-alpha ARGB ints; the other arguments are passed by position to the builder.
     */
    public static LoginThemeConfig initDialogConfig() {
        return new LoginThemeConfig.Builder()
                .setDialogTheme(true, 300, 350, 0, 0, false)
                .setStatusBar(0, 0, false)
                .setAuthNavLayout(0xff3973FF, 49, true, false)
                .setAuthNavTextView("一键登录", 0xffffffff, 17, false, "服务条款", 0xff000000, 17)
                .setAuthNavReturnImgView("unicom_one_login_ic_chevron_left_black", 24, 24, false, 12)
                .setLogoImgView("unicom_login_logo", 80, 80, false, 29, 0, 0)
                .setNumberView(0xff3d424c, 24, 80, 0, 0)
                .setSwitchView("切换账号", 0xff74cb26, 14, true, 128, 0, 0)
                .setLogBtnLayout("unicom_one_login_btn_normal", 260, 42, 144, 0, 0)
                .setLogBtnTextView("一键登录", 0xffffffff, 15)
                .setLogBtnLoadingView("unicom_load_dot_white", 20, 20, 12)
                .setSloganView(0xffa8a8a8, 10, 205, 0, 0)
                .setPrivacyCheckBox("unicom_one_login_unchecked", "unicom_one_login_checked", 20, 20, true)
                .setPrivacyClauseText("应用自定义服务条款一", "http://a.b.c", "", "", "应用自定义服务条款二", "http://x.y.z")
                .setPrivacyLayout(260, 0, 10, 0)
                .setPrivacyClauseView(0xffa8a8a8, 0xff74cb26, 10)
                .setPrivacyTextView("登录即同意", "和", "、", "并使用本机号码登录")
                .setPrivacyUnCheckedToastText("请同意服务条款").build();
    }
}
