/*
 * Bridges an H5 page to two rewarded-video ad SDKs and a few app services. The page calls
 * yjfCheckAdVideo with a platform name ("gdt" or "csj"). The matching SDK preloads one ad, and a
 * random ad id is created on success. The result is returned by running
 * javascript:yjfCheckAdVideoCallback. The page then calls yjfPlayAdVideo with that id, which is
 * compared with each platform's stored id, and playback events go back through
 * javascript:yjfPlayAdVideoCallback. Each platform keeps only its latest ad, id and loaded flag,
 * and a new check for that platform resets them.
 */
package com.ixsanix.coupons.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.emar.reward.util.EmarLogger;
import com.emar.reward.view.EmarWebActivity;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeInterfaceForYjf {
    private static final String TAG = "NativeInterface";

    private static final String GDT = "gdt";// 广点通
    private static final String CSJ = "csj";// 穿山甲

    private Activity mActivity;
    private WebView mWebView;

    /**
     * The WebView is the one whose JavaScript functions receive every callback; the activity hosts
     * ads and opened pages.
     */
    public NativeInterfaceForYjf(Activity act, WebView webView) {
        this.mActivity = act;
        this.mWebView = webView;
    }

    // --------------------------------检测视频广告---------------------------------

    /**
     * yjfCheckAdVideo() yjf检测视频广告
     */
    @JavascriptInterface
    public void yjfCheckAdVideo(final String data) {
        String adPlatform = "";
        try {
            // Expects input like {"adPlatform":"gdt"}. Malformed JSON, a missing key or an unknown
            // name starts no load and sends the page no callback.
            adPlatform = new JSONObject(data).getString("adPlatform");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (GDT.equals(adPlatform)) {
            // 预加载广点通视频
            checkGdt();
        } else if (CSJ.equals(adPlatform)) {
            // 预加载穿山甲视频
            checkCsj();
        }
    }

    // 广点通视频广告ID
    private final String GdtPosId = "YOUR_GDT_POS_ID";
    // 广点通视频广告是否加载好
    private boolean mGdtLoaded;
    // 广点通视频广告对应的ID
    private String mGdtAdId;
    // 广点通 广告实例
    private RewardVideoAD rewardVideoAd;

    /**
     * 预加载广点通视频
     */
    private void checkGdt() {
        // Reset first, so an error during this load is answered as a failed check with an empty
        // id, and a play request cannot show an ad until the new load succeeds.
        mGdtLoaded = false;
        mGdtAdId = "";
        // Each check builds a fresh RewardVideoAD that replaces the earlier one. Its listener
        // reads the shared fields, so later events carry the id of the most recent load.
        rewardVideoAd = new RewardVideoAD(mActivity, GdtPosId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                // 成功加载广告后回调
                EmarLogger.i(TAG, "onADLoad");
                mGdtLoaded = true;
                // A new random id for each successful load lets the page address this ad; an id
                // from an older load no longer matches in yjfPlayAdVideo.
                mGdtAdId = getAdId();
                yjfCheckAdVideoCallback(GDT, "yes", mGdtAdId, "");
            }

            @Override
            public void onVideoCached() {
                // 视频素材缓存完成时回调
                EmarLogger.i(TAG, "onVideoCached");
            }

            @Override
            public void onADShow() {
                // 广告展示时回调
                EmarLogger.i(TAG, "onADShow");
                // Show, click, complete and close are forwarded under the current GDT id as
                // "start", "click", "complete" and "close"; cache, expose and reward events are
                // only logged.
                yjfPlayAdVideoCallback(mGdtAdId, "start", "");
            }

            @Override
            public void onADExpose() {
                // 广告曝光时回调
                EmarLogger.i(TAG, "onADExpose");
            }

            @Override
            public void onReward(Map<String, Object> map) {
                // 激励视频奖励时回调
                EmarLogger.i(TAG, "onReward");
            }

            @Override
            public void onADClick() {
                // 广告点击时回调
                EmarLogger.i(TAG, "onADClick");
                yjfPlayAdVideoCallback(mGdtAdId, "click", "");
            }

            @Override
            public void onVideoComplete() {
                //视频播放完成时回调
                EmarLogger.i(TAG, "onVideoComplete");
                yjfPlayAdVideoCallback(mGdtAdId, "complete", "");
            }

            @Override
            public void onADClose() {
                //广告关闭时回调
                EmarLogger.i(TAG, "onADClose");
                yjfPlayAdVideoCallback(mGdtAdId, "close", "");
            }

            @Override
            public void onError(AdError error) {
                EmarLogger.i(TAG, "onError:");

                // The loaded flag separates the phases. An error before onADLoad answers the
                // pending check with "no" plus the SDK's code and message. An error after it is
                // reported as a playback "error".
                if (!mGdtLoaded) {
                    yjfCheckAdVideoCallback(GDT, "no", mGdtAdId, "code:" + error.getErrorCode() + ",msg:" + error.getErrorMsg());
                } else {
                    yjfPlayAdVideoCallback(mGdtAdId, "error", error.getErrorMsg());
                }
            }
        });
        rewardVideoAd.loadAD();
    }

    // 穿山甲视频广告是否加载好
    private boolean mCsjLoaded;
    // 穿山甲视频广告对应的ID
    private String mCsjAdId;
    // 穿山甲 广告实例
    private TTAdManager mTTAdManager;
    // 穿山甲 广告实例
    private TTRewardVideoAd mTTRewardVideoAd;
    // 穿山甲视频广告位ID
    private final String CsjPosId = "YOUR_CSJ_POS_ID";

    /**
     * 预加载穿山甲视频
     */
    private void checkCsj() {
        mCsjLoaded = false;
        mCsjAdId = "";
        // The manager is fetched once and reused, while a new TTAdNative is created for every
        // check.
        if (mTTAdManager == null) {
            mTTAdManager = TTAdSdk.getAdManager();
        }

        //step3:创建TTAdNative对象,用于调用广告请求接口
        TTAdNative mTTAdNative = mTTAdManager.createAdNative(mActivity);

        //step4:创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(CsjPosId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(1)   //奖励的数量
                .setUserID("")//用户id,必传参数
                .setOrientation(1) //必填参数，期望视频的播放方向
                .build();
        //step5:请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Errors here answer the check with "no", using the empty id set at the start of
                // checkCsj and text such as "code:40001,msg:...".
                yjfCheckAdVideoCallback(CSJ, "no", mCsjAdId, "code:" + code + "," + "msg:" + message);
            }

            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，流畅不阻塞。
            @Override
            public void onRewardVideoCached() {
            }

            //视频广告素材加载到，如title,视频url等,此时视频还在加载缓存中。
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The ad object is kept for yjfPlayAdVideo, which attaches its interaction
                // listener just before showing it.
                mTTRewardVideoAd = ad;
                mCsjLoaded = true;
                mCsjAdId = getAdId();
                yjfCheckAdVideoCallback(CSJ, "yes", mCsjAdId, "");
            }

            //视频广告素材加载到，如title,视频url等,此时视频已经缓存到本地。
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {

            }
        });
    }

    private String getAdId() {
        String uuid = UUID.randomUUID().toString();
        // Drops the four hyphens of a random UUID, leaving 32 hex digits:
        // "123e4567-e89b-12d3-a456-426614174000" becomes "123e4567e89b12d3a456426614174000".
        return uuid.substring(0, 8) + uuid.substring(9, 13) + uuid.substring(14, 18) + uuid.substring(19, 23) + uuid.substring(24);
    }

    /**
     * yjfCheckAdVideo 回调给h5
     */
    private void yjfCheckAdVideoCallback(final String adPlatform, final String hasAd, final String adId, final String errorMessage) {
        Log.i(TAG, "yjfCheckAdVideoCallback----adPlatform:" + adPlatform + ",hasAd:" + hasAd + ",adId:" + adId);
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("adPlatform", adPlatform);
            jsonObject.put("hasAd", hasAd);
            jsonObject.put("adId", adId);
            jsonObject.put("errorMessage", errorMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // WebView.loadUrl must run on the UI thread, while bridge calls and SDK callbacks may
        // arrive on other threads, so the script is posted. The JSON object is inserted as a
        // literal argument, e.g.
        // yjfCheckAdVideoCallback({"adPlatform":"csj","hasAd":"yes","adId":"...","errorMessage":""}).
        this.mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:yjfCheckAdVideoCallback(" + jsonObject.toString() + ")");
            }
        });
    }

    //--------------------------------播放视频广告---------------------------------

    /**
     * 播放广告
     */
    @JavascriptInterface
    public void yjfPlayAdVideo(final String data) {
        Log.i(TAG, "yjfPlayAdVideo------adId:" + data);

        // 在主线程
        this.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String adId = "";
                try {
                    // Expects {"adId":"..."}. A parse failure leaves the id empty, which can only
                    // match a platform whose stored id is still empty. Its loaded flag is then
                    // false, so nothing is shown.
                    adId = new JSONObject(data).getString("adId");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The id is compared with the GDT id first. A GDT ad is shown only once per load,
                // because hasShown() is checked.
                if (adId.equals(mGdtAdId)) {
                    // 广点通
                    if (rewardVideoAd != null && mGdtLoaded && !rewardVideoAd.hasShown()) {
                        // 调用show之前建议先判断hasShown()
                        rewardVideoAd.showAD();
                    }
                } else if (adId.equals(mCsjAdId)) {
                    // 穿山甲
                    if (mTTRewardVideoAd == null || !mCsjLoaded) {
                        return;
                    }
                    // Attached before showRewardVideoAd so events from this showing reach the
                    // page, using the same status names as the GDT listener; skips are not
                    // reported.
                    mTTRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            yjfPlayAdVideoCallback(mCsjAdId, "start", "");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            yjfPlayAdVideoCallback(mCsjAdId, "click", "");
                        }

                        @Override
                        public void onAdClose() {
                            yjfPlayAdVideoCallback(mCsjAdId, "close", "");
                        }

                        @Override
                        public void onVideoComplete() {
                            yjfPlayAdVideoCallback(mCsjAdId, "complete", "");
                        }

                        @Override
                        public void onVideoError() {
                            yjfPlayAdVideoCallback(mCsjAdId, "error", "error");
                        }

                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                            yjfPlayAdVideoCallback(mCsjAdId, "onRewardVerify", "error");
                        }

                        @Override
                        public void onSkippedVideo() {

                        }
                    });
                    mTTRewardVideoAd.showRewardVideoAd(mActivity);
                }
            }
        });
    }

    /**
     * yjfPlayAdVideo 回调给h5
     */
    private void yjfPlayAdVideoCallback(final String adId, final String status, final String message) {
        Log.i(TAG, "yjfPlayAdVideoCallback------adId:" + adId + ",status:" + status + ",message:" + message);
        // Status is one of "start", "click", "complete", "close", "error" or "onRewardVerify",
        // sent as e.g. yjfPlayAdVideoCallback({"adId":"...","status":"close","message":""}).
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("adId", adId);
            jsonObject.put("status", status);
            jsonObject.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:yjfPlayAdVideoCallback(" + jsonObject.toString() + ")");
            }
        });
    }

    //--------------------------------检测端---------------------------------

    /**
     * yjfDetectEnv() 检测运行环境，回调给h5
     */
    @JavascriptInterface
    public void yjfDetectEnv() {
        final PackageManager pManager = mActivity.getPackageManager();
        final JSONObject obj = new JSONObject();
        try {
            // If this lookup throws, nothing has been put yet, so the page still gets a callback,
            // but with an empty object {}.
            PackageInfo pInfo = pManager.getPackageInfo(mActivity.getPackageName(), 0);
            obj.put("OS", "Android");
            obj.put("appVersion", pInfo.versionName); //当前 App 的版本号
            obj.put("appPackageName", pInfo.packageName); // 当前 App 的包名
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Posted through the activity rather than the WebView, but it still runs on the main
        // thread, as loadUrl requires.
        this.mActivity.runOnUiThread(new Runnable() {//在主线程
            @Override
            public void run() {
                mWebView.loadUrl("javascript:yjfDetectEnvCallback(" + obj.toString() + ")");
            }
        });
    }

    //--------------------------------链接---------------------------------

    /**
     * 打开新web
     */
    @JavascriptInterface
    public void yjfOpenWebView(final String str) {
        String url = "";
        try {
            // Expects {"url":"..."}. Bad JSON or a missing key leaves the url empty, and no page
            // opens.
            url = new JSONObject(str).getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(url)) {
            EmarWebActivity.startWeb(mActivity, url, false, true);
        }
    }
}
