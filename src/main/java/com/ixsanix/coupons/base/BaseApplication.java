/*
 * When the process starts, onCreate stores the application instance, the ActivityTaskManager
 * instance and the application context in statics. It then initializes the SDKs and turns LogUtils
 * logging off. getContext gives that stored context to code that has no activity at hand.
 * webviewSetPath gives WebView a per-process data directory suffix on Android 9 and later.
 */
package com.ixsanix.coupons.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.emar.reward.manager.EmarAdManager;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.unicom.xiaowo.account.shield.UniAccountHelper;
import com.ixsanix.coupons.utils.LogUtils;
import com.ixsanix.coupons.utils.PushHelper;

/**
 * Keeps process-wide statics that onCreate fills: the instance, the task manager and the
 * application context.
 */
public class BaseApplication extends Application {
    public static ActivityTaskManager activityTaskManager;
    public static Context myContext;
    public static BaseApplication baseApplicition;

    /**
     * 获取本类的单例
     *
     * @return BaseApplication
     */
    public static BaseApplication getInstance() {
        if (baseApplicition == null) {
            baseApplicition = new BaseApplication();
        }
        return baseApplicition;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The statics are filled before initSDK because the SDK init calls read myContext.
        baseApplicition = this;
        activityTaskManager = ActivityTaskManager.getInstance();
        myContext = getApplicationContext();
        initSDK();
        // Logging through LogUtils is switched off only after the SDKs are set up.
        LogUtils.sLogSwitch = false;

    }

    /**
     * 获取整个应用的上下文，单例类等无法访问Activity的地方就需要该类
     *
     * @return android.content.Context
     */
    public static Context getContext() {
        return myContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    private void initSDK() {
        UMConfigure.setLogEnabled(false);
        // preInit runs on the calling thread, before either init call.
        PushHelper.preInit(this);
        // In the main process PushHelper.init runs on a new background thread, so onCreate can
        // return before it finishes. In other processes it runs inline.
        if (UMUtils.isMainProgress(this)) {
            //主进程中开启子线程异步初始化，避免阻塞主线程
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PushHelper.init(getApplicationContext());
                }
            }).start();
        } else {
            //非主进程直接初始化
            PushHelper.init(getApplicationContext());
        }


        EmarAdManager.getInstance().init(myContext, "YOUR_EMAR_APP_ID")
                .isLogSwitch(true);
        UniAccountHelper.getInstance().init(myContext, "YOUR_UNI_ACCOUNT_APP_ID", "YOUR_UNI_ACCOUNT_APP_SECRET");
        UniAccountHelper.getInstance().setLogEnable(true);

    }


    public void webviewSetPath(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(context);
            if (!getPackageName().equals(processName)) {//判断不等于默认进程名称
                // From Android 9, one WebView data directory may not be shared between processes.
                // Each process whose name differs from the package name therefore gets its own
                // suffix.
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    private String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Finds this process's name by matching its pid in the running process list. It returns
        // null when the context is null or no entry matches.
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }


}
