/*
 * Logs a user in with a phone number and an SMS verification code. getCode checks the number,
 * requests a code and starts a 60-second countdown on the code button, driven by handler. Logon
 * checks the agreement checkbox, the number and a 6-digit code, then posts the login. onSucceed
 * stores the returned user in preferences and AppModel, posts UserBeanEvent and closes the screen.
 * The activity registers itself in ActivityTaskManager on create and removes that entry and any
 * pending countdown ticks on destroy.
 */
package com.ixsanix.coupons.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.ixsanix.coupons.utils.SystemTools;
import com.ixsanix.coupons.utils.Utility;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LogoOtherActivity extends BaseActivity implements NetWorkListener {


    private TextView    userEdit,privEdit,codeBtn,logonBtn;
    private FrameLayout returnLayout;

    private CheckBox checkBox;
    private EditText phoneLabel,codeLabel;

    private ImageView clearBtn;
    /**
     * Runs the countdown ticks; onDestroy clears its queue so no tick touches codeBtn after the
     * activity is gone.
     */
    private Handler handler = new Handler();

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_logon_other);
        // The key must match the one removed in onDestroy.
        ActivityTaskManager.getInstance().putActivity("LogoOtherActivity", this);
    }

    @Override
    protected void initView() {
        returnLayout=getView(R.id.returnLayout);

        phoneLabel =getView(R.id.phoneLabel);
        codeLabel=getView(R.id.codeLabel);

        codeBtn=getView(R.id.codeBtn);
        logonBtn=getView(R.id.logonBtn);

        userEdit=getView(R.id.userEdit);
        privEdit=getView(R.id.privEdit);
        checkBox=getView(R.id.checkBox);
        clearBtn=getView(R.id.clearBtn);

        // The activity itself handles every click; onClick dispatches on the view id.
        returnLayout.setOnClickListener(this);
        codeBtn.setOnClickListener(this);
        logonBtn.setOnClickListener(this);

        userEdit.setOnClickListener(this);
        privEdit.setOnClickListener(this);

        clearBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        { // 响应每个按钮
            case R.id.returnLayout:
                finish();
                break;
            case R.id.clearBtn:
                phoneLabel.setText("");
                break;
            case R.id.codeBtn:
                SystemTools.hideKeyBoard (phoneLabel);
                getCode();//获取验证码
                break;
            case R.id.logonBtn:
                Logon();
                SystemTools.hideKeyBoard (phoneLabel);
                break;
            case R.id.userEdit:
                {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("url", Constants.AGREEMENT_REGISTER_URL);
                    intent.putExtra("title","用户协议");
                    startActivity(intent);
                    break;
                }
            case R.id.privEdit:
                {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("url", Constants.PRIVACY_REGISTER_URL);
                    intent.putExtra("title","隐私政策");
                    startActivity(intent);
                    break;
                }
        }
    }

    private void getCode() {
        String phone = phoneLabel.getText().toString();
        // An invalid number shows a toast and returns before any request or countdown starts.
        if (!SystemTools.isMobileNO(phone)) {
            ArmsUtils.makeText(this,"请输入正确的手机号");
            return;
        }
        showProgressDialog(this, true);
        Map<String, Object> head = new HashMap<>();
        head.put("phone", phone);
        HttpParam llParam = new HttpParam(head);
        RxVolleyCache.jsonPost(HttpApi.POST_PHONE_CODE, HttpApi.POST_PHONE_CODE_ID, llParam.getHttpParams(), this, this);
        // The countdown starts as soon as the request is sent, without waiting for the server to
        // reply.
        startCodeTime(60);
    }

    /**
     * The remaining seconds are kept in codeBtn's tag. Each tick reads the tag and calls this
     * method again with one less, so 60 shows "60秒" down to "1秒", then resets the text and
     * re-enables the button after 60 ticks of one second each.
     */
    private void startCodeTime(int i) {
        codeBtn.setTag(i);
        if (i <= 0) {
            codeBtn.setText ("获取验证码");
            codeBtn.setClickable(true);
            return;
        }
        // Making the button unclickable blocks repeat code requests while the countdown runs.
        codeBtn.setClickable(false);
        codeBtn.setText(i + "秒");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reading the tag rather than a captured value keeps the tag as the single source
                // of the remaining count.
                int i = (int) codeBtn.getTag();
                startCodeTime(i - 1);
            }
        }, 1000);
    }

    private void Logon() {

        // Checks run in order (agreement, phone format, code length of exactly 6), and the first
        // failure shows its toast and stops.
        if (!checkBox.isChecked()) {
            ArmsUtils.makeText(this,  "请先阅读并同意《用户协议》和《隐私政策》");
            return;
        }
        String phone = phoneLabel.getText().toString();
        String code = codeLabel.getText().toString();
        if (!SystemTools.isMobileNO(phone)) {
            ArmsUtils.makeText(this,"请输入正确的手机号");
            return;
        }
        if (code.length()!=6) {
            ArmsUtils.makeText(this,"请输入正确的验证码");
            return;
        }

        showProgressDialog(this, true);
        Map<String, Object> head = new HashMap<>();
        head.put("phone", phone);
        head.put("code", code);
        HttpParam llParam = new HttpParam(head);
        RxVolleyCache.jsonPost(HttpApi.POST_CODE_LOGON, HttpApi.POST_CODE_LOGON_ID, llParam.getHttpParams(), this, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityTaskManager.removeActivity("LogoOtherActivity");
        // Passing null removes all pending callbacks and messages, including the countdown's next
        // tick.
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSucceed(String result, int codeId) {
        // A null or empty result skips all handling for every request id.
        if(result!=null&&!Utility.isEmpty(result)){
            switch (codeId) {
                case HttpApi.POST_PHONE_CODE_ID: {
                    stopProgressDialog();
                    ArmsUtils.makeText(this,  "发送验证码");
                    break;
                }
                case HttpApi.POST_CODE_LOGON_ID: {
                    UserInfoBean bean = JsonUtilComm.jsonToBean(result, UserInfoBean.class);
                    // Stores the user's id, nickname, phone and avatar and sets ISLOGON to true;
                    // other screens, such as IntegralShoppingCartActivity.exchangeGoods, read
                    // ISLOGON to decide whether to ask for login.
                    PreferenceUtils.setPrefString(BaseApplication.getContext(), Constants.PLAYERID, bean.getId());
                    PreferenceUtils.setPrefString(BaseApplication.getContext(),Constants.USER_NAME,bean.getNickname());
                    PreferenceUtils.setPrefString(BaseApplication.getContext(),Constants.PHONE,bean.getPhone());
                    PreferenceUtils.setPrefString(BaseApplication.getContext(), Constants.USER_HEAD_IMG, bean.getHeadImgUrl());
                    PreferenceUtils.setPrefBoolean(BaseApplication.getContext(), Constants.ISLOGON,true);
                    // Lets subscribers refresh user data before the screen finishes.
                    EventBus.getDefault().post(new UserBeanEvent());
                    AppModel.getInstance().setBean(bean);
                    stopProgressDialog();
                    finish ();
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onFail(int codeId, String message) {
        stopProgressDialog();
        // The toast includes the request id, so it is clear which call failed.
        ArmsUtils.makeText(this,  "codeId:" +codeId + ", message:" + message);
    }

    @Override
    public void onError(int codeId, int errorNo, String strMsg, String extendedField) {
        stopProgressDialog();
        // Only codeId and errorNo are shown; strMsg and extendedField are not displayed.
        ArmsUtils.makeText(this,  "codeId = "+codeId+", errorNo =" +errorNo );
    }
}
