/*
 * Hosts the app's main screen: a three-tab bottom bar whose tabs each host a fragment, plus a
 * startup version check and a user-profile refresh. After creation, initView builds the tabs and
 * calls version(). Its POST reply arrives in onSucceed, which can offer an update dialog, request
 * install permissions first, and then start and bind a download service whose progress callback
 * drives the dialog's progress bar. User info is fetched at creation and again on every
 * IntegralEvent; the parsed bean is stored and a RefreshIntegralEvent is broadcast. The activity
 * registers with EventBus on creation and unregisters on destroy.
 */
package com.ixsanix.coupons.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixsanix.coupons.R;
import com.ixsanix.coupons.base.ActivityTaskManager;
import com.ixsanix.coupons.base.BaseActivity;
import com.ixsanix.coupons.base.BaseApplication;
import com.ixsanix.coupons.bean.AppModel;
import com.ixsanix.coupons.bean.UserInfoBean;
import com.ixsanix.coupons.config.Constants;
import com.ixsanix.coupons.config.EventMessage;
import com.ixsanix.coupons.event.IntegralEvent;
import com.ixsanix.coupons.event.RefreshIntegralEvent;
import com.ixsanix.coupons.interfac.HttpApi;
import com.ixsanix.coupons.interfac.NetWorkListener;
import com.ixsanix.coupons.network.HttpParam;
import com.ixsanix.coupons.network.RxVolleyCache;
import com.ixsanix.coupons.network.UpdateGameAppVersionService;
import com.ixsanix.coupons.ui.fragment.FirstPageFragment;
import com.ixsanix.coupons.ui.fragment.GoldShopFragment;
import com.ixsanix.coupons.ui.fragment.MyFragment;
import com.ixsanix.coupons.ui.fragment.PreferentialFragment;
import com.ixsanix.coupons.utils.ArmsUtils;
import com.ixsanix.coupons.utils.JsonUtilComm;
import com.ixsanix.coupons.utils.MiitHelper;
import com.ixsanix.coupons.utils.PreferenceUtils;
import com.ixsanix.coupons.utils.SystemTools;
import com.ixsanix.coupons.utils.Utility;
import com.ixsanix.coupons.weight.UpdateVersionDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements MiitHelper.AppIdsUpdater, NetWorkListener {

    /**
     * Parallel arrays: index i of fragments, drawables and textViewArray together describe tab i.
     * The label string also serves as the tab's tag, which the tab-change listener matches to
     * recover the index.
     */
    private Class fragments[] = {FirstPageFragment.class, PreferentialFragment.class, MyFragment.class};
    private int drawables[] = {R.drawable.tab_shop_drawable, R.drawable.tab_prefet_drawable,
            R.drawable.tab_my_drawable};
    private String textViewArray[] = {"积分商城", "集卡活动", "个人中心"};
    /**
     * Unselected and selected label colours, applied by setTextColor on every tab switch.
     */
    private int mTextUnselectColor = Color.parseColor("#C3C3C3");
    private int mTextSelectColor = Color.parseColor("#F84D16");
    private int lastIndex = 0;
    private Boolean isShow = false;
    private int INSTALL_PERMISS_CODE = 55668;
    /**
     * Two back presses within this many milliseconds exit the app.
     */
    private static final int BACK_PRESSED_INTERVAL = 2000;
    /**
     * Starts at 0, so the first back press is always outside the interval and only shows the hint.
     */
    private long currentBackPressedTime = 0;

    public FragmentTabHost mTabHost;


    /**
     * Filled from the version response in onSucceed; desc, isstats and downUrl are read later by
     * the update dialog, whether it opens at once or after the permission request returns.
     */
    private String versionName;
    private int versioncode;
    private int code;

    private String desc;
    private int isstats;
    private String downUrl;
    private UpdateVersionDialog mUpdateVersionDialog;
    /**
     * True only while bindService has succeeded and no unbind has run, so that unbindService is
     * never called twice.
     */
    private boolean isBindService;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);

        ActivityTaskManager.getInstance().putActivity("MainActivity", this);
        EventBus.getDefault().register(this);
        queryUser();
        //启动推送统计
        PushAgent.getInstance(this).onAppStart();
        if (PreferenceUtils.getPrefBoolean(BaseApplication.getContext(), Constants.ISLOCATION, false)) {
            MobclickAgent.onProfileSignIn(PreferenceUtils.getPrefString(BaseApplication.getContext(),
                    Constants.PLAYERID, ""));
        }
    }


    /**
     * Builds one tab per fragment class, with content placed in R.id.realcontent. It installs a
     * listener that maps the tab id back to its index, selects tab 0 and starts the version check.
     */
    @Override
    protected void initView() {
        mTabHost = getView(R.id.mTabHost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realcontent);
        TabHost.TabSpec homespace;
        for (int i = 0; i < fragments.length; i++) {
            homespace = mTabHost.newTabSpec(textViewArray[i]).setIndicator(getTabItemView(i));
            mTabHost.addTab(homespace, fragments[i], null);
            // Gives each tab indicator a white background; getChildAt(i) relies on tabs being
            // added in order.
            mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.color.colorWhite);
        }
        TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // If the id matches no label, the index falls back to 0, the first tab.
                int selectedTab = 0;
                for (int i = 0; i < textViewArray.length; i++) {
                    if (tabId.equals(textViewArray[i])) {
                        selectedTab = i;
                        break;
                    }
                }
                setCurrentTab(selectedTab);
                lastIndex = selectedTab;
            }
        };
        mTabHost.setOnTabChangedListener(tabChangeListener);
        mTabHost.getTabWidget().setDividerDrawable(null);
        // Selects the first tab directly so the label colours are set even if the listener does
        // not fire for the tab that is already current.
        setCurrentTab(0);
        initData();
        // Runs last, so the progress dialog shown by version() appears over a fully built screen.
        version();
    }


    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Undoes initCreate's registrations and unbinds the download service if it is still bound,
     * before the base class tears down.
     */
    @Override
    public void onDestroy() {
        ActivityTaskManager.getInstance().removeActivity("MainActivity");
        EventBus.getDefault().unregister(this);
        // The flag may already be false if the progress callback unbound the service on
        // completion.
        if (isBindService) {
            unbindService(conn);
            isBindService = false;
        }
        super.onDestroy();
    }

    /**
     * Inflates a fresh indicator view for tab index, with the icon and label taken from the
     * parallel arrays.
     */
    private View getTabItemView(int index) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_tab_view, null);

        ImageView imageView = view.findViewById(R.id.tab_icon);
        imageView.setImageResource(drawables[index]);

        TextView textView = view.findViewById(R.id.tab_edit);
        textView.setText(textViewArray[index]);

        return view;
    }

    /**
     * Set current item
     *
     * @param index position of item which should be set current item
     */
    private void setCurrentTab(final int index) {
        mTabHost.setCurrentTab(index);
        setTextColor(index);
    }

    /**
     * set text color
     *
     * @param selectIndex position of the selected item
     */
    private void setTextColor(final int selectIndex) {
        // Walks every tab child and colours only the selected label, so each switch also resets
        // the previous tab's label.
        for (int i = 0; i < textViewArray.length; i++) {
            TextView textView = mTabHost.getTabWidget().getChildAt(i)
                    .findViewById(R.id.tab_edit);
            if (i == selectIndex) {
                textView.setTextColor(mTextSelectColor);
            } else {
                textView.setTextColor(mTextUnselectColor);
            }
        }
    }

    /**
     * Double-press-to-exit: a press outside the interval records the time and shows a hint, and a
     * second press inside it exits the process.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at t=10000 ms sets the stored time; a press at 11500 ms differs by
            // 1500, which is not more than 2000, so the else branch exits; a press at 12500 ms
            // would instead restart the wait.
            if (System.currentTimeMillis() - currentBackPressedTime > BACK_PRESSED_INTERVAL) {
                // 金币商城页面可返回时先返回上一页
                if (textViewArray.length == 4 && mTabHost.getCurrentTab() == 2) {
                    GoldShopFragment fragment = (GoldShopFragment) getSupportFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());
                    // Only when the fragment cannot step back in its own history is the press
                    // counted toward exiting.
                    if (!fragment.goBack()) {
                        currentBackPressedTime = System.currentTimeMillis();
                        ArmsUtils.makeText(MainActivity.this, "再按一次退出程序");
                    }
                } else {
                    currentBackPressedTime = System.currentTimeMillis();
                    ArmsUtils.makeText(MainActivity.this, "再按一次退出程序");
                }
                return false;
            } else {
                // Kills the process; the removal below runs only if the kill and exit calls
                // return.
                OnEventExit();
                ActivityTaskManager.getInstance().removeActivity("MainActivity");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the task to the background, closes all tracked activities, finishes this one and kills
     * the process. If any step throws, the catch still finishes and kills the process.
     */
    public void OnEventExit() {
        try {
            moveTaskToBack(false);
            ActivityTaskManager.closeAllActivity();
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    public void upLocation() {
        mTabHost.getCurrentTab();
    }

    /**  消息事件操作  */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage) {
        // Handlers run on the main thread; only "shop_load_complete" does any work, and the other
        // two messages are received and ignored.
        String eventMsg = eventMessage.getMessage();
        switch (eventMsg) {
            case "shop_load_complete":
                GoldShopFragment fragment = (GoldShopFragment) getSupportFragmentManager().findFragmentByTag("金币商城");
                fragment.loadComplete();
                break;
            case "out_logon_event":
                break;
            case "update_token_event":
                break;
        }
    }

    private void getDeviceIds() {
        // The helper reports its result through onIdsValid on this object.
        MiitHelper miitHelper = new MiitHelper(this);
        miitHelper.getDeviceIds(this);
    }

    @Override
    public void onIdsValid(String oaid) {
        // Saves the oaid from the helper to preferences, posting the write to the UI thread.
        runOnUiThread(() -> {
            // 保存通过系统拿到的oaid
            PreferenceUtils.setPrefString(BaseApplication.myContext, Constants.OAID, oaid);
        });
    }

    /**
     * 查询用户信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void queryUserEvent(IntegralEvent event) {
        // Any IntegralEvent triggers a fresh user-info request, whose reply is handled in
        // onSucceed.
        queryUser();
    }

    /**
     * Does nothing unless the ISLOGON preference is true; otherwise it posts the stored player id
     * as memId, with an empty string if none is stored.
     */
    private void queryUser() {
        if (!PreferenceUtils.getPrefBoolean(BaseApplication.getContext(), Constants.ISLOGON, false)) {
            return;
        }
        Map<String, Object> mapParam = new HashMap<>();
        mapParam.put("memId", PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.PLAYERID, ""));
        // This activity is both the context and the listener, so the reply comes back through
        // onSucceed under POST_USER_INFO_ID.
        RxVolleyCache.jsonPost(HttpApi.POST_USER_INFO, HttpApi.POST_USER_INFO_ID, new HttpParam(mapParam).getHttpParams(), this, this);
    }

    /**
     * 检查版本更新
     */
    private void version() {
        // Shows a progress dialog that onSucceed, onFail or onError later closes.
        showProgressDialog(this, true);
        Map<String, Object> mapParam = new HashMap<>();
        // The channel sent to the server is read from the manifest meta-data key UMENG_CHANNEL.
        mapParam.put("channel", SystemTools.getAppMetaData(this, "UMENG_CHANNEL"));
        RxVolleyCache.jsonPost(HttpApi.POST_VERSION, HttpApi.POST_VERSION_ID, new HttpParam(mapParam).getHttpParams(), this, this);
    }

    /**
     * Request code 111 is the one used in onSucceed when install permissions are missing. When
     * that request returns, the same update dialog is shown with the stored desc, isstats and
     * downUrl.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 111) {
            (mUpdateVersionDialog = new UpdateVersionDialog()).showDialog(this, desc, isstats, new UpdateVersionDialog.ConfirmDialogListener() {
                @Override
                public void ok() {
                    Intent downloadIntent = new Intent(MainActivity.this, UpdateGameAppVersionService.class);
                    downloadIntent.putExtra("url", downUrl);
                    //下载
                    startService(downloadIntent);
                    // Binding as well as starting the service gives access to its progress
                    // listener through conn; the result records whether an unbind is needed later.
                    isBindService = bindService(downloadIntent, conn, BIND_AUTO_CREATE); //绑定服务
                    ArmsUtils.makeText(MainActivity.this, "开始下载,请在下载完成后确认安装！");
                }

                @Override
                public void cancel() {

                }
            });
        }
    }

    /**
     * Dispatches on the request id: the version reply may offer an update, and the user-info reply
     * stores the profile.
     */
    @Override
    public void onSucceed(String t, int requestCode) {
        switch (requestCode) {
            case HttpApi.POST_VERSION_ID:
                if (t != null && !Utility.isEmpty(t)) {
                    try {
                        JSONObject data = new JSONObject(t);
                        JSONObject jsonResult = data.getJSONObject("android");
                        // Keys are read in order, so a missing key throws JSONException and skips
                        // everything after it. For example, with no "url", goldMallUrl is never
                        // saved and no dialog appears.
                        versioncode = jsonResult.getInt("versionCode");
                        versionName = jsonResult.getString("versionName");
                        code = SystemTools.getAppVersionCode(this);
                        isstats = jsonResult.getInt("gxStatus");
                        downUrl = jsonResult.getString("url");
                        desc = jsonResult.getString("desc");
                        String goldMallUrl = jsonResult.getString("goldMallUrl");
                        // The gold mall URL is saved whether or not an update is available.
                        PreferenceUtils.setPrefString(BaseApplication.getContext(), Constants.GOLD_MALL_URL, goldMallUrl);

                        // Compares the server versionCode with the installed one. For example,
                        // server 12 against installed 11 offers the update, while 11 against 11
                        // does nothing more.
                        if (versioncode > code) {
                            String[] mPermission = Constants.installParams;
                            if (checkPermissions(mPermission)) {//  判断有木有权限
                                (mUpdateVersionDialog = new UpdateVersionDialog()).showDialog(this, desc, isstats, new UpdateVersionDialog.ConfirmDialogListener() {
                                    @Override
                                    public void ok() {
                                        Intent downloadIntent = new Intent(MainActivity.this, UpdateGameAppVersionService.class);
                                        downloadIntent.putExtra("url", downUrl);
                                        //下载
                                        startService(downloadIntent);
                                        isBindService = bindService(downloadIntent, conn, BIND_AUTO_CREATE); //绑定服务
                                        ArmsUtils.makeText(MainActivity.this, "开始下载,请在下载完成后确认安装！");
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });
                            } else {
                                // Without the install permissions, the dialog waits until
                                // onRequestPermissionsResult receives code 111.
                                requestPermission(mPermission, 111);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Closes the dialog opened by version() on every version reply, including empty or
                // unparsable ones.
                stopProgressDialog();
                break;
            // Stores the integral in preferences and the whole bean in AppModel, then posts
            // RefreshIntegralEvent so subscribers can reload.
            case HttpApi.POST_USER_INFO_ID:
                if (t != null && !Utility.isEmpty(t)) {
                    UserInfoBean bean = JsonUtilComm.jsonToBean(t, UserInfoBean.class);
                    PreferenceUtils.setPrefString(BaseApplication.getContext(), Constants.INTEGRAL, bean.getIntegral());
                    AppModel.getInstance().setBean(bean);
                    EventBus.getDefault().post(new RefreshIntegralEvent());
                }
                break;
        }

    }

    /**
     * Shown for any failed request, including user info; stopping a dialog that version() did not
     * open is part of the same path.
     */
    @Override
    public void onFail(int requestCode, String t) {
        ArmsUtils.makeText(this, t);
        stopProgressDialog();
    }

    @Override
    public void onError(int requestCode, int errorNo, String strMsg, String extendedField) {
        ArmsUtils.makeText(this, strMsg);
        stopProgressDialog();
    }


    /* 通过绑定服务来更新进度条 */
    private ServiceConnection conn = new ServiceConnection() {

        // 服务被绑定成功之后执行
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Casts the binder to the download service's binder type to reach the service and
            // register a progress listener on it.
            UpdateGameAppVersionService.DownloadBinder binder = (UpdateGameAppVersionService.DownloadBinder) service;
            final UpdateGameAppVersionService dservice = binder.getService();
            dservice.setOnProgressListener((value) -> {
                // value就是service中的progress，用来更新进度条
                if (mUpdateVersionDialog != null) {
                    // Converts the fraction to a percent and caps it: 0.37 becomes 37, and 2
                    // becomes 200, clamped to 100.
                    int progress = (int) (value * 100);
                    if (progress > 100) {
                        progress = 100;
                    }
                    mUpdateVersionDialog.setProgressView(progress);
                }

                //value为2时解绑服务
                if (value == 2) {
                    // A value of 2 triggers unbinding, and clearing the flag keeps onDestroy from
                    // unbinding a second time.
                    if (isBindService) {
                        unbindService(conn);
                        isBindService = false;
                    }
                }
            });
        }

        // Nothing is reset here, so isBindService keeps its value after an unexpected disconnect.
        public void onServiceDisconnected(ComponentName name) {
        }
    };
}
