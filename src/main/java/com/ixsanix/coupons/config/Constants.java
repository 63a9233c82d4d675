/*
 * Shared constants: integer status codes, string key names for user and location values, two
 * agreement page addresses, a scan request code, and grouped Android permission arrays. The status
 * codes and the two extra codes 9003 and 9004 are final, while most String keys, the page
 * addresses and REQUEST_CODE_SCAN are plain static fields.
 */
package com.ixsanix.coupons.config;

import android.Manifest;

public class Constants {

    /**
     * 请求成功状态码
     */
    public static final int DEFAULT_SUCCESS_CODE = 200;
    /**
     * 请求失败状态码
     */
    public static final int DEFAULT_FAILURE_CODE = 500;
    /**
     * 未登录状态码
     */
    public static final int NO_LOGIN_CODE = -100;
    /**
     * 商城token
     */
    public static String TOKEN = "token";
    /**
     * 用户id
     */
    public static String PLAYERID = "playerId";
    /**
     * 用户昵称
     */
    public static String USER_NAME = "user_name";
    /**
     * 用户手机号码
     */
    public static String PHONE = "phone";
    /**
     * 用户是否登录
     */
    public static String ISLOGON = "isLogon";
    /**
     * 用户头像
     */
    public static String USER_HEAD_IMG = "user_head_img";
    /**
     * 积分商城连接
     */
    public static String GOLD_MALL_URL = "goldMallUrl";
    /**
     * 区域变更
     */
    public static String LOCARIONCITY = "locationCity";
    /**
     * 纬度
     */
    public static String LATITUDE = "latitude";
    /**
     * 经度
     */
    public static String LONGITUDE = "longitude";
    /**
     * 是否同意服务协议和隐私政策
     */
    public static String IS_FIRST_RUN = "is_first_run";
    public static String AGREEMENT_REGISTER_URL = "https://www.mall.example/opt/quan/jurisdiction.html";
    public static String PRIVACY_REGISTER_URL = "https://www.mall.example/opt/quan/privacy.html";
    public static String ISLOCATION = "isLocation";
    public static  String OAID = "OAID";
    /**
     * 二维码扫码返回标识
     */
    public static int REQUEST_CODE_SCAN = 11223;

    /**
     * Camera plus both external storage permissions; installParams below is the same list without
     * the camera.
     */
    public static final String[] saomaParams = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static final String[] installParams = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Both coarse and fine location, in that order.
     */
    public static final String[] locationParams = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Two further integer codes, kept apart from the 200, 500 and -100 status codes above.
     */
    public static final int TOKEN_EXPIRED = 9003;
    public static final int TOKEN_HAVE_EXPIRED = 9004;
    /**
     * INTEGRAL and OPENID are key names as well, not values; each string equals the name it stands
     * for in spelling only loosely, so use the constant rather than retyping the text.
     */
    public static String INTEGRAL = "integral";
    public static String OPENID = "openId";

}
