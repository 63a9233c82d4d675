/*
 * Shows the profile tab: the avatar, display name and points balance, plus entry rows that open
 * account screens. The layout is inflated once and kept in rootView, so a rebuilt view reuses the
 * same widgets and listeners. On each onResume the stored logged-in flag picks the path: logged in
 * sends a user-info request whose reply is stored in the AppModel singleton and then drawn by
 * setData, while a guest gets fixed defaults. Clicks check the same flag and send guests to the
 * phone login screen. The progress dialog opened by queryUser is closed by onSucceed, onFail or
 * onError.
 */
package com.ixsanix.coupons.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.ixsanix.coupons.R;
import com.ixsanix.coupons.base.BaseApplication;
import com.ixsanix.coupons.base.BaseFragment;
import com.ixsanix.coupons.bean.AppModel;
import com.ixsanix.coupons.bean.UserInfoBean;
import com.ixsanix.coupons.config.Constants;
import com.ixsanix.coupons.interfac.HttpApi;
import com.ixsanix.coupons.interfac.NetWorkListener;
import com.ixsanix.coupons.network.HttpParam;
import com.ixsanix.coupons.network.RxVolleyCache;
import com.ixsanix.coupons.ui.activity.BindCardsActivity;
import com.ixsanix.coupons.ui.activity.CustomerActivity;
import com.ixsanix.coupons.ui.activity.FeedbackActivity;
import com.ixsanix.coupons.ui.activity.IntegralBillActivity;
import com.ixsanix.coupons.ui.activity.PhoneLogOnActivity;
import com.ixsanix.coupons.ui.activity.RecordActivity;
import com.ixsanix.coupons.ui.activity.SafeSetingActivity;
import com.ixsanix.coupons.ui.activity.SettingActivity;
import com.ixsanix.coupons.ui.activity.ShareActivity;
import com.ixsanix.coupons.ui.activity.UserInfoActivity;
import com.ixsanix.coupons.utils.ArmsUtils;
import com.ixsanix.coupons.utils.ImageLoaderUtils;
import com.ixsanix.coupons.utils.JsonUtilComm;
import com.ixsanix.coupons.utils.PreferenceUtils;
import com.ixsanix.coupons.utils.StringUtils;
import com.ixsanix.coupons.utils.Utility;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的
 */
public class MyFragment extends BaseFragment implements NetWorkListener, View.OnClickListener{
    private String QRCImage2 = "";
    private String money = "", QRCImage;

    private ImageView headImg;
    private TextView phoneEdit, integralEdit,bindCardBtn,intearalBillBtn;
    private LinearLayout money_linear,integralLayout,recordLayout,shareLayout,
            freedbackLayout,customerLayout,appSetLayout,safeLayout;
    private TextView set_amount, money_tv;
    private ImageView ivCode;
    /**
     * Inflated layout kept across onCreateView calls, so initView and the listener wiring run only
     * once per fragment instance.
     */
    private View rootView;
    private PopupWindow mPopupWindow;


    public MyFragment() {
    }

    @SuppressLint("RestrictedApi")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Draws the layout behind a transparent status bar and asks for dark status bar icons, so
        // the header shows through the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // A second onCreateView, for example after the fragment is detached and attached again,
        // returns the cached hierarchy and does not inflate it again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_my, container, false);
            initView();
        }
        return rootView;
    }

    /**
     * Binds each widget from rootView by id and points the clickable ones at this fragment's
     * onClick. integralLayout is bound but gets no listener, so onClick never receives its id.
     */
    public void initView() {
        headImg = getView(rootView,R.id.headImg);
        phoneEdit = getView(rootView,R.id.phoneEdit);
        integralEdit = getView(rootView,R.id.integralEdit);
        bindCardBtn = getView(rootView,R.id.bindCardBtn);
        intearalBillBtn = getView(rootView,R.id.intearalBillBtn);
        integralLayout = getView(rootView,R.id.integralLayout);
        recordLayout = getView(rootView,R.id.recordLayout);
        shareLayout = getView(rootView,R.id.shareLayout);
        freedbackLayout = getView(rootView,R.id.freedbackLayout);
        customerLayout = getView(rootView,R.id.customerLayout);
        appSetLayout = getView(rootView,R.id.appSetLayout);
        safeLayout = getView(rootView,R.id.safeLayout);
        headImg.setOnClickListener(this);
        bindCardBtn.setOnClickListener(this);
        intearalBillBtn.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        freedbackLayout.setOnClickListener(this);
        customerLayout.setOnClickListener(this);
        appSetLayout.setOnClickListener(this);
        safeLayout.setOnClickListener(this);

    }
    @Override
    public void onResume() {
        // Runs each time the tab comes back into view, so the profile is fetched again every time
        // rather than once.
        super.onResume();
        if (PreferenceUtils.getPrefBoolean(BaseApplication.getContext(), Constants.ISLOGON, false)){
            queryUser();
        }else {
            // Guest defaults: zero points, the bundled head image and the fixed guest label. No
            // request is sent.
            integralEdit.setText("0");
            // NONE keeps the avatar out of Glide's disk cache. circleCrop makes it round, and the
            // same bundled image is used while loading and on error.
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .circleCrop()
                    .placeholder(R.mipmap.img_head)
                    .error(R.mipmap.img_head);
            // Glide is called only when ImageLoaderUtils accepts the view's context.
            if (ImageLoaderUtils.assertValidRequest(headImg.getContext())) {
                Glide.with(headImg.getContext())
                        .load(R.mipmap.img_head)
                        .apply(options)
                        .into(headImg);
            }
            phoneEdit.setText("游客");
        }
    }

    private void setData(){
        // Draws nothing until onSucceed has stored a bean, so an early call leaves the views as
        // they were.
        if (AppModel.getInstance().getBean() != null){
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .circleCrop()
                    .placeholder(R.mipmap.img_head)
                    .error(R.mipmap.img_head);
            if (ImageLoaderUtils.assertValidRequest(headImg.getContext())) {
                Glide.with(headImg.getContext())
                        .load(AppModel.getInstance().getBean().getHeadImgUrl())
                        .apply(options)
                        .into(headImg);
            }
            //移除E符号
            BigDecimal bd = new BigDecimal(""+AppModel.getInstance().getBean().getIntegral());
            // toPlainString writes the points without an exponent. For example, if getIntegral
            // gives 1.0E7, the text "1.0E7" becomes "10000000", while "12.5" stays "12.5".
            String integral = bd.toPlainString();
            integralEdit.setText(integral);
            String name = PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.USER_NAME, "");
            String phone = PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.PHONE, "");
            // Shows the stored user name. When it is empty, the stored phone number is shown
            // instead.
            phoneEdit.setText(StringUtils.isEmpty(name)?phone:name);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Guests never reach the switch: any tap opens the login screen and nothing else.
        if (!PreferenceUtils.getPrefBoolean(BaseApplication.getContext(), Constants.ISLOGON, false)) {
            startActivity(new Intent(getContext(),PhoneLogOnActivity.class));
            return;
        }
        // Each handled id opens exactly one activity. Any other id falls through the switch and
        // does nothing.
        switch (v.getId()){
            case R.id.headImg:
                startActivity(new Intent(getContext(), UserInfoActivity.class));
                break;
            case R.id.bindCardBtn:
                startActivity(new Intent(getContext(), BindCardsActivity.class));
                break;
            case R.id.intearalBillBtn:
                startActivity(new Intent(getContext(), IntegralBillActivity.class));
                break;
            case R.id.recordLayout:
                startActivity(new Intent(getContext(), RecordActivity.class));
                break;
            case R.id.shareLayout:
                startActivity(new Intent(getContext(), ShareActivity.class));
                break;
            case R.id.freedbackLayout:
                startActivity(new Intent(getContext(), FeedbackActivity.class));
                break;
            case R.id.customerLayout:
                startActivity(new Intent(getContext(), CustomerActivity.class));
                break;
            case R.id.appSetLayout:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case R.id.safeLayout:
                startActivity(new Intent(getContext(), SafeSetingActivity.class));
                break;
        }
    }

    /**
     * **********************网络获********************************
     */
    private void queryUser(){
        // Checks the login flag again here, so a caller other than onResume cannot send a request
        // for a guest.
        if (!PreferenceUtils.getPrefBoolean(BaseApplication.getContext(), Constants.ISLOGON, false)) return;
        showProgressDialog(getActivity(), true);
        Map<String, Object> map = new HashMap<>();
        // The member id comes from preferences and is "" when none has been saved.
        String userId = PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.PLAYERID,"");
        map.put("memId", userId);
        // The reply comes back through this fragment's NetWorkListener methods, tagged with
        // POST_USER_INFO_ID.
        RxVolleyCache.jsonPost(HttpApi.POST_USER_INFO,HttpApi.POST_USER_INFO_ID,new HttpParam(map).getHttpParams(),getActivity(),this);
    }

    @Override
    public void onSucceed(String pResult, int requestId) {
        // A null or empty reply is ignored without parsing, and closes the progress dialog.
        if (pResult == null ||Utility.isEmpty(pResult)){
            stopProgressDialog();
            return;
        }
        // Only the user-info request id is handled. Other ids fall through without touching the
        // views.
        switch (requestId){
            case HttpApi.POST_USER_INFO_ID:
                UserInfoBean bean = JsonUtilComm.jsonToBean(pResult,UserInfoBean.class);
                // The bean must be stored first, because setData reads it back from AppModel and
                // not from this local.
                AppModel.getInstance().setBean(bean);
                setData();
                stopProgressDialog();
                break;
        }
    }

    @Override
    public void onFail(int codeId, String erroMsg) {
        // Closes the dialog before the toast, which shows the code and the message.
        stopProgressDialog();
        ArmsUtils.makeText(getActivity(), "codeId:" + codeId + ", message:" + erroMsg);
    }

    @Override
    public void onError(int codeId, int errorNo, String errorMsg,String url) {
        // The toast shows codeId and errorNo. errorMsg and url are not displayed.
        stopProgressDialog();
        ArmsUtils.makeText(getActivity(), "codeId = " + codeId + ", errorNo =" + errorNo);
    }
}
