/*
 * Runs the account-cancellation screen. A consent toggle (isSelect) decides whether the confirm
 * button opens the OffPopup confirmation or only shows a toast. Confirming inside the popup calls
 * writeOff, which opens a progress dialog and posts the stored member id. The NetWorkListener
 * callbacks close that dialog. On a successful POST_USER_CANCELLATION_ID reply, onSucceed drops
 * the in-memory user bean and the saved login preferences, opens PhoneLogOnActivity, broadcasts
 * RemoveUserEvent and finishes.
 */
package com.ixsanix.coupons.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.ixsanix.coupons.R;
import com.ixsanix.coupons.base.BaseActivity;
import com.ixsanix.coupons.base.BaseApplication;
import com.ixsanix.coupons.bean.AppModel;
import com.ixsanix.coupons.config.Constants;
import com.ixsanix.coupons.event.RemoveUserEvent;
import com.ixsanix.coupons.interfac.HttpApi;
import com.ixsanix.coupons.interfac.NetWorkListener;
import com.ixsanix.coupons.network.HttpParam;
import com.ixsanix.coupons.network.RxVolleyCache;
import com.ixsanix.coupons.utils.ArmsUtils;
import com.ixsanix.coupons.utils.CustomClick;
import com.ixsanix.coupons.utils.PreferenceUtils;
import com.ixsanix.coupons.utils.Utility;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class WriteOffActivity extends BaseActivity implements NetWorkListener {

    ImageView iv_select;
    ImageView iv_querenzhuxiao;
    ImageView iv_icon;
    ImageView ivTitleLeft;
    TextView tvTitleName;

    /**
     * Consent state starts false, so confirm is refused until the user ticks the box. Only the
     * iv_select branch of onClick changes it.
     */
    private boolean isSelect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // statusBarDarkFont(false) asks ImmersionBar for light status-bar icons over this screen's
        // header.
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init();
    }

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        // initView reads tvTitleName and iv_icon, so these lookups must run before it or those
        // calls hit null fields.
        setContentView(R.layout.activity_write_off);

        ivTitleLeft = findViewById(R.id.iv_titleLeft);
        tvTitleName = findViewById(R.id.tv_titleName);
        iv_icon = findViewById(R.id.iv_icon);
        iv_select = findViewById(R.id.iv_select);
        iv_querenzhuxiao = findViewById(R.id.iv_querenzhuxiao);

        ivTitleLeft.setOnClickListener(this);
        iv_querenzhuxiao.setOnClickListener(this);
        // The give-up button is not kept in a field because only its click matters; it shares the
        // finish branch with the title back arrow.
        findViewById(R.id.iv_fangqizhuxiao).setOnClickListener(this);
        iv_select.setOnClickListener(this);

    }

    @Override
    protected void initView() {
        tvTitleName.setText("注销账号");
        // The work is posted to run after layout, because getWidth() returns 0 before the view is
        // measured.
        iv_icon.post(new Runnable() {
            @Override
            public void run() {
                // 按图片宽高比设置高度
                int width = iv_icon.getWidth();
                ViewGroup.LayoutParams params = iv_icon.getLayoutParams();
                // The height is the width times 2.676, cut to an int; for example, a width of 400
                // px gives 1070 px (from 1070.4).
                params.height = (int) (width * 2.676);
                // The LayoutParams object is changed in place rather than passed back through
                // setLayoutParams, so requestLayout is needed for the new height to take effect.
                iv_icon.requestLayout();
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // When CustomClick.onClick() returns false the click is dropped; because this check comes
        // before the switch, it applies to all four buttons alike.
        if (!CustomClick.onClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_titleLeft:
            case R.id.iv_fangqizhuxiao:
                finish();
                break;
            case R.id.iv_select:
                // Each tap flips isSelect and swaps both images, so the confirm button's look
                // always matches the consent state.
                if (!isSelect){
                    isSelect = true;
                    iv_select.setImageResource(R.mipmap.zhuxiaoxuanzhong);
                    iv_querenzhuxiao.setImageResource(R.mipmap.querenzhuxiaobt);
                }else {
                    isSelect = false;
                    iv_select.setImageResource(R.mipmap.zhuxiaoweixuanzhong);
                    iv_querenzhuxiao.setImageResource(R.mipmap.zhuxiaoweixuanzhongqueren);
                }
                break;
            case R.id.iv_querenzhuxiao:
                // Without consent the method returns after the toast, so no popup opens and no
                // request is sent.
                if (!isSelect){
                    ArmsUtils.makeText(this,"请勾选同意按钮");
                    return;
                }
                // Showing the popup does not contact the server; only its confirm button calls
                // writeOff.
                new XPopup.Builder(WriteOffActivity.this)
                        .popupAnimation(PopupAnimation.ScaleAlphaFromRightBottom)
                        .autoOpenSoftInput(true)
                        .asCustom(new OffPopup(WriteOffActivity.this))
                        .show();
                break;
            default:
                break;
        }

    }

    private void logout() {
    }


    /**
     * An inner (non-static) class, so the confirm handler can call the enclosing activity's
     * writeOff.
     */
    public class OffPopup extends CenterPopupView {



        public OffPopup(Context context) {
            super(context);
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            this.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!CustomClick.onClick()) {
                        return;
                    }
                    dismiss();
                }
            });
            // The request is sent first and the popup is then dismissed straight away; the
            // server's answer arrives later through onSucceed, onFail or onError.
            this.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!CustomClick.onClick()) {
                        return;
                    }
                    writeOff();
                    dismiss();
                }
            });
        }

        @Override
        protected void onShow() {
            super.onShow();
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.popup_off;
        }
    }


    @Override
    public void onSucceed(String result, int codeId) {
        // The progress dialog is closed before the result is checked, so a null or empty result
        // never leaves it spinning.
        stopProgressDialog();
        // A null or empty result does nothing further, and the user stays on this screen.
        if (result != null && !Utility.isEmpty(result)) {
            switch (codeId) {
                case HttpApi.POST_USER_CANCELLATION_ID:
                    //清空用户的记录
                    AppModel.getInstance().setBean(null);
                    PreferenceUtils.removePerference(BaseApplication.getContext(), Constants.PLAYERID);
                    PreferenceUtils.removePerference(BaseApplication.getContext(), Constants.USER_NAME);
                    PreferenceUtils.removePerference(BaseApplication.getContext(), Constants.PHONE);
                    PreferenceUtils.removePerference(BaseApplication.getContext(), Constants.USER_HEAD_IMG);
                    PreferenceUtils.removePerference(BaseApplication.getContext(), Constants.ISLOGON);
                    PreferenceUtils.removePerference(BaseApplication.getContext(), Constants.INTEGRAL);

                    // Order: open the login screen, tell subscribers the user is gone, then close
                    // this activity.
                    startActivity(new Intent(WriteOffActivity.this, PhoneLogOnActivity.class));
                    EventBus.getDefault().post(new RemoveUserEvent());
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onFail(int codeId, String msg) {
        stopProgressDialog();
        // The raw request id and server message are shown to the user as they are.
        ArmsUtils.makeText(this, "codeId" + ":" + codeId + ", message:" + msg);
    }

    @Override
    public void onError(int codeId, int errorNo, String strMsg, String extendedField) {
        stopProgressDialog();
        ArmsUtils.makeText(this, "codeId = " + codeId + ", errorNo =" + errorNo);
    }

    public void writeOff() {
        // Closed in onSucceed, onFail or onError.
        showProgressDialog(this, true);
        Map<String, Object> params = new HashMap<>();
        // The member id comes from the stored PLAYERID and falls back to "" when none is saved.
        params.put("memId", PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.PLAYERID, ""));

        // The request id is passed so that onSucceed can tell this reply apart, and this activity
        // receives the callbacks.
        RxVolleyCache.jsonPost(HttpApi.POST_USER_CANCELLATION, HttpApi.POST_USER_CANCELLATION_ID,
                new HttpParam(params).getHttpParams(), this, this);
    }
}
