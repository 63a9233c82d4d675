/*
 * Keeps one shared instance that holds the application Context and checks whether the WeChat
 * client package is installed. initWx must run first to store the Context. longWx then runs the
 * installation check and shows a short toast when the package is missing and the Context is an
 * Activity. The class also holds the scope, the state and the URL prefixes for the WeChat OAuth
 * access-token and user-info requests.
 */
package com.ixsanix.coupons.weight;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.ixsanix.coupons.base.BaseApplication;

import java.util.List;

public class WxLoginUtils {


    public static final String APP_SECRET = "";
    public static final String WEIXIN_APP_ID = "";

    private static WxLoginUtils inStance;
    public Context mContext;

    //地址
    public static final String SCOPE = "snsapi_userinfo";
    /**
     * Both URL prefixes end in '=', so callers append the app id or the access token directly.
     */
    public static final String WXTOKENURL = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=";
    public static final String WXBASEURL = "https://api.weixin.qq.com/sns/userinfo?access_token=";

    public static final String STATE = "wechat_sdk_demo_test_neng"; //自定义
    private WxLoginUtils() {
    }

    public static WxLoginUtils getInStance() {
        // Locking on the class object stops two threads that call at once from each building an
        // instance.
        synchronized (WxLoginUtils.class) {
            if (inStance == null) {
                inStance = new WxLoginUtils();
            }
        }
        return inStance;
    }

    /**
     * Throws NullPointerException if BaseApplication has no Context yet, so call this after the
     * application has started.
     */
    public void initWx() {
        mContext = BaseApplication.getContext();
        if (mContext == null) {
            throw new NullPointerException("请先初始化Context");
        }
    }


    /**
     * Returns without doing anything when initWx has not stored a Context.
     */
    public void longWx() {
        if (mContext == null) {
            new NullPointerException("请先初始化,请在Application中做初始化动作,请调用 initWx(context)方法");
            return;
        }
        if (!isWeiXinAvilible(mContext)) {
            if (mContext instanceof Activity) {
                Toast.makeText(mContext, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * 判断用户是否安装微信客户端
     */
    public boolean isWeiXinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // //获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        // A null package list counts as not installed, and the package name must match exactly.
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }
}
