/*
 * Lists every server request as a pair: an int id and a full URL formed from a Config.getOpenApi
 * base plus a path. Index 0 bases the /3699Mall paths, index 1 the /3699MallLogin paths and index
 * 2 the /3699Coupon paths. Interface fields are implicitly public static final, so each URL is
 * computed once when HttpApi is first initialised, and changing Config.env or the coupons.server
 * property afterwards does not alter them. Ids fall into a 1000xx block and a 2000xx block, and
 * all ids here are distinct.
 */
package com.ixsanix.coupons.interfac;

import com.ixsanix.coupons.config.Config;

public interface HttpApi {

    /**
     * 获取版本更新
     */
    int POST_VERSION_ID = 100000;
    /**
     * With the coupons.server property set to S, this yields S followed by the path; with no
     * property under the default production env, index 0 gives the production base.
     */
    String POST_VERSION = Config.getOpenApi(0) + "/3699Mall/player/getNewVersion";

    /**
     * 手机号一键登录接口
     */
    int POST_PHONE_LOG_ON_ID = 100001;
    /**
     * Index 1 in production returns PRODUCTION_PUBLIC_SERVER_URL2, which equals the other two
     * production constants.
     */
    String POST_PHONE_LOG_ON = Config.getOpenApi(1) + "/3699MallLogin/auth/getMobile";

    /**
     * 获取验证码接口
     */
    int POST_GETCODE_ID = 100002;
    String POST_GETCODE = Config.getOpenApi(1) + "/3699MallLogin/mobile/send";


    /**
     * 校验验证码接口
     */
    int POST_CHECK_CODE_ID = 100003;
    String POST_CHECK_CODE = Config.getOpenApi(1) + "/3699MallLogin/mobile/check";

    /**
     * 添加登陆密码
     */
    int POST_SET_PASSWORD_ID = 100004;
    String POST_SET_PASSWORD = Config.getOpenApi(1) + "/3699MallLogin/mobile/addUserVerificationCode";

    /**
     * 绑卡接口
     */
    int POST_BIND_CARD_ID = 100005;
    /**
     * Index 2 under production hits the default branch of getOpenApi and so gets the index-0
     * production URL; under the test env it gets the third test base.
     */
    String POST_BIND_CARD = Config.getOpenApi(2) + "/3699Coupon/add/addUserIntegral";

    /**
     * 绑卡记录
     */
    int POST_BIND_CARD_RECORD_ID = 100006;
    String POST_BIND_CARD_RECORD = Config.getOpenApi(2) + "/3699Coupon/user/getRecords";

    /**
     * 得奖信息
     */
    int POST_PRIZE_NOTE_ID = 100007;
    String POST_PRIZE_NOTE = Config.getOpenApi(2) + "/3699Coupon/query/getShufflingInformation";

    /**
     * 意见反馈
     */
    int POST_BASEOPINION_ID = 100008;
    String POST_BASEOPINION = Config.getOpenApi(0) + "/3699Mall/add/feedback";

    /**
     * 验证码快速登录接口
     */
    int POST_CODE_LOGON_ID = 100009;
    String POST_CODE_LOGON = Config.getOpenApi(1) + "/3699MallLogin/mobilePhone/login";

    /**
     * 登录接口获取验证码
     */
    int POST_PHONE_CODE_ID = 100010;
    String POST_PHONE_CODE = Config.getOpenApi(1) + "/3699MallLogin/mobilePhone/send";

    /**
     * 分享
     */
    int POST_SHARE_ID = 100011;
    String POST_SHARE = Config.getOpenApi(0) + "/3699Mall/myShare/pageList";

    /**
     * 红包记录
     */
    int POST_INTEGRAL_BILL_ID = 100012;
    String POST_INTEGRAL_BILL = Config.getOpenApi(0) + "/3699Mall/redPacket/getUserIntegralBills";

    /**
     * 积分记录
     */
    int POST_RECORD_BILL_ID = 100013;
    String POST_RECORD_BILL = Config.getOpenApi(0) + "/3699Mall/shopQuery/integralRecord";

    /**
     * 用户信息
     */
    int POST_USER_INFO_ID = 100014;
    String POST_USER_INFO = Config.getOpenApi(1) + "/3699MallLogin/user/userDetails";

    /**
     * 注销
     */
    int POST_USER_CANCELLATION_ID = 100015;
    /**
     * Uses index 1 like the other /3699MallLogin requests.
     */
    String POST_USER_CANCELLATION = Config.getOpenApi(1) + "/3699MallLogin/user/logout";

    /**
     * 获取积分商城分类
     */
    int GET_INTEGRAL_SHOP_TYPE_ID = 200001;
    String GET_INTEGRAL_SHOP_TYPE = Config.getOpenApi(0) + "/3699Mall/shopQuery/category";

    /**
     * 一级分类查询列表商品
     */
    int GET_INTEGRAL_GOODS_ID = 200002;
    String GET_INTEGRAL_GOODS = Config.getOpenApi(0) + "/3699Mall/shopQuery/goods";

    /**
     * 搜索商品
     */
    int QUERY_INTEGRAL_GOODS_ID = 200003;
    String QUERY_INTEGRAL_GOODS = Config.getOpenApi(0) + "/3699Mall/shopQuery/querySearch";

    /**
     * 积分商城获取购物车列表
     */
    int INTEGRAL_CAR_GOODSCARLIST_ID = 200004;
    String INTEGRAL_CAR_GOODSCARLIST = Config.getOpenApi(0) + "/3699Mall/shopQuery/userCollectList";

    /**
     * 获取爆款商品
     */
    int POST_TWE_TYPE_ID = 200005;
    String POST_TWE_TYPE = Config.getOpenApi(0) + "/3699Mall/get/cMallExplosioGetById";

    /**
     * 积分接口
     */
    int INTEGRAL_PAY_ID = 200007;
    /**
     * Its id 200007 follows 200005 directly, and 200011 and 200012 are skipped later, so ids are
     * not contiguous; choose a new id by checking all constants here, not by counting.
     */
    String INTEGRAL_PAY = Config.getOpenApi(0) + "/3699Mall/shopQuery/addUserOrder";

    /**
     * 积分商城商品详情
     */
    int INTEGRAL_GOODS_DETAIL_ID = 200008;
    String INTEGRAL_GOODS_DETAIL = Config.getOpenApi(0) + "/3699Mall/shopQuery/goodsDetails";


    /**
     * 添加商品购物车
     */
    int INTEGRAL_CAR_ADD_GOODS_CAR_ID = 200009;
    String INTEGRAL_CAR_ADD_GOODS_CAR = Config.getOpenApi(0) + "/3699Mall/shopQuery/addUserCollect";


    /**
     * 删除商品购物车
     */
    int INTEGRAL_CAR_REMOVE_GOODS_CAR_ID = 200010;
    String INTEGRAL_CAR_REMOVE_GOODS_CAR = Config.getOpenApi(0) + "/3699Mall/shopQuery/cancelcollection";

    /**
     * 修改昵称
     */
    int UPDATE_USER_NICKNAME_ID = 200013;
    String UPDATE_USER_NICKNAME = Config.getOpenApi(0) + "/3699Mall/query/updateName";


    /**
     * 修改头像
     */
    int UPDATE_USER_HEAD_IMG_ID = 200014;
    String UPDATE_USER_HEAD_IMG = Config.getOpenApi(0) + "/3699Mall/query/updateHeadPortrait";

    /**
     * 广告接口
     */
    int BANNER_LIST_ID = 200015;
    String BANNER_LIST = Config.getOpenApi(0) + "/3699Mall/get/benner";

    /**
     * 下载App 获取积分奖励
     */
    int C_INTEGRAL_MALL_SKU_ID = 200016;
    String C_INTEGRAL_MALL_SKU = Config.getOpenApi(0) + "/3699Mall/cIntegralMallSku/load";
    /**
     * 积分商城新接口
     */
    int INTEGRAL_PAY_NEW_ID = 200017;
    /**
     * Shares the addUserOrder path name with INTEGRAL_PAY but under /shopUser instead of
     * /shopQuery, so the two URLs differ.
     */
    String INTEGRAL_PAY_NEW = Config.getOpenApi(0) + "/3699Mall/shopUser/addUserOrder";

}
