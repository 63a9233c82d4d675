/*
 * Shows one exchangeable goods item fetched by the "goodId" extra, and lets a logged-in user add
 * it to the cart or exchange it. initData posts the id. The reply arrives in onSucceed under
 * INTEGRAL_GOODS_DETAIL_ID, is parsed into bean, and setData fills the views and the WebView. The
 * exchange button opens Integral2ExchangeDialog, whose confirm callback stores the chosen address
 * in fields and then calls submitOrder or a payment method. Every request passes this activity as
 * the listener, so onSucceed, onFail and onError tell replies apart only by the request id.
 */
package com.ixsanix.coupons.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.ixsanix.coupons.R;
import com.ixsanix.coupons.base.BaseActivity;
import com.ixsanix.coupons.base.BaseApplication;
import com.ixsanix.coupons.bean.ExchangeInfo;
import com.ixsanix.coupons.config.Constants;
import com.ixsanix.coupons.event.IntegralEvent;
import com.ixsanix.coupons.interfac.HttpApi;
import com.ixsanix.coupons.interfac.NetWorkListener;
import com.ixsanix.coupons.model.IntegralGoodsModel;
import com.ixsanix.coupons.model.PayResult;
import com.ixsanix.coupons.network.HttpParam;
import com.ixsanix.coupons.network.RxVolleyCache;
import com.ixsanix.coupons.utils.ArmsUtils;
import com.ixsanix.coupons.utils.CustomClick;
import com.ixsanix.coupons.utils.ImageLoaderUtils;
import com.ixsanix.coupons.utils.PreferenceUtils;
import com.ixsanix.coupons.utils.StringUtils;
import com.ixsanix.coupons.weight.Integral2ExchangeDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class IntegralGoodsDetailActivity extends BaseActivity implements NetWorkListener {

    TextView        mTvTitleName;

    ImageView mIvIcon;

    TextView mTvPrice;

    TextView mTvVipPrice;

    TextView mTvName;

    TextView mTvCount;

    WebView mWvContent;

    NestedScrollView scrollView;

    /**
     * Parsed detail reply. It stays null until a non-empty detail reply arrives, and while it is
     * null, setData, the cart button and the exchange button do nothing.
     */
    private IntegralGoodsModel bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the navigation bar up with alpha 1.0 and keeps the layout out of full-screen mode.
        ImmersionBar.with(this)
                .transparentNavigationBar()
                .navigationBarAlpha(1.0f)
                .fullScreen(false)
                .init();
    }


    @Override
    protected void initCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_integral_goods_detail);
    }

    @Override
    protected void initView() {
        // Read from the launching intent, or 0 when absent, and only handed on to the exchange
        // dialog.
        decimal = getIntent().getIntExtra("decimal", 0);
        mTvTitleName = findViewById(R.id.tv_titleName);
        mTvTitleName.setText("商品详情");
        mIvIcon = findViewById(R.id.iv_icon);
        mTvPrice = findViewById(R.id.tv_price);
        mTvVipPrice = findViewById(R.id.tv_vip_price);
        mTvName = findViewById(R.id.tv_name);
        mTvCount = findViewById(R.id.tv_count);
        mWvContent = findViewById(R.id.wv_content);
        scrollView = findViewById(R.id.scroll_view);
        findViewById(R.id.iv_titleLeft).setOnClickListener(v -> finish());
        findViewById(R.id.tv_add_shop_cart_btn).setOnClickListener(v -> addShopCart());
        // Users who are not logged in are sent to the login screen instead, and the dialog is
        // never built; nor is it before the goods has been loaded.
        findViewById(R.id.tv_exchange_btn).setOnClickListener(v -> {
            if (!PreferenceUtils.getPrefBoolean(BaseApplication.getContext(), Constants.ISLOGON, false)) {
                startActivity(new Intent(this, PhoneLogOnActivity.class));
            } else if (bean != null) {
                showDialog();
            }
        });
    }

    @Override
    protected void initData() {
        // The request needs the "goodId" extra; the search screen puts the goods id there as a
        // string.
        queryData(getIntent().getStringExtra("goodId"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void queryData(String goodsId) {
        // The progress dialog shown here is closed by whichever of onSucceed, onFail or onError
        // receives the reply.
        showProgressDialog(this, true);
        Map<String, Object> map = new HashMap<>();
        map.put("goodId", goodsId);
        // The id constant is what routes the reply to the detail case in onSucceed.
        RxVolleyCache.jsonPost(HttpApi.INTEGRAL_GOODS_DETAIL, HttpApi.INTEGRAL_GOODS_DETAIL_ID, new HttpParam(map).getHttpParams(), this, this);
    }


    private void setData() {
        if (bean == null) {
            return;
        }
        // The same image is shown while loading and when loading fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.shop_icon_bg)
                .error(R.mipmap.shop_icon_bg);
        // The image is requested only when this check on the activity passes; otherwise the view
        // keeps its current image.
        if (ImageLoaderUtils.assertValidRequest(this)) {
            Glide.with(this).load(bean.getOriginalImg()).apply(options).into(mIvIcon);
        }
        mTvName.setText(bean.getGoodsName());
        mTvVipPrice .setText(bean.getGoodsSource() + "原价:￥" + bean.getMarketPrice());
        mTvPrice.setText(bean.getPtbPrice());
        // The remaining count is wrapped in label text, e.g. a count of 5 gives "剩余：5件".
        mTvCount.setText("剩余：" + bean.getRemainCount() + "件");
        // Appended script scales every image in the content to the page width
        String newContent = bean.getGoodsContent() + "<script type=\"text/javascript\">" +
                "var tables = document.getElementsByTagName('img');" +
                "for(var i = 0; i<tables.length; i++){" +
                "tables[i].style.width = '100%';" +
                "tables[i].style.height = 'auto';" +
                "}" +
                "</script>";
        WebSettings webSettings = mWvContent.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // JavaScript has to stay enabled, or the appended image-scaling script does not run.
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport together with overview mode lets the page scale down to the view width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // Loaded as text with a base URL, not as URL data, so '#', '%' and non-ASCII text stay whole.
        mWvContent.loadDataWithBaseURL(null, newContent, "text/html", "UTF-8", null);
    }


    /**
     * Handles payment results posted with SDK_PAY_FLAG. The map in msg.obj is wrapped in
     * PayResult, and its status picks either the success toast, which also closes the exchange
     * dialog, or the failure toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    Log.e("alipay", msg.obj.toString());
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ArmsUtils.makeText(IntegralGoodsDetailActivity.this, "兑换成功");
                        dialog2.dismiss();
                    } else {
                        ArmsUtils.makeText(IntegralGoodsDetailActivity.this, "支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Created fresh on each exchange click; onSucceed, onFail and onActivityResult reach the open
     * dialog through this field.
     */
    private Integral2ExchangeDialog dialog2;
    private int decimal;
    /**
     * Address parts that submitOrder sends for goods with isReal 2. They are filled from the
     * confirmed address bean, or from the extras of the 765 result.
     */
    private String provinceStr = "";
    private String cityStr = "";
    private String areaStr = "";
    private String streetStr = "";
    private String detailedAddress = "";
    private String phone = "";
    private String consignee = "";
    private String txt;
    private int num;
    private ExchangeInfo.DataBean.AddressInfoBean addr;

    private void showDialog() {
        // A new dialog is built per click from the loaded bean and the decimal extra.
        dialog2 = new Integral2ExchangeDialog(this, bean, decimal);
        dialog2.setClickListener(new Integral2ExchangeDialog.ClickListenerInterface() {
            @Override
            public void doConfirm(ExchangeInfo.DataBean.AddressInfoBean addressBean, String remark, int selectPayWay, String goodsId, int num, String otherSkuId, String pwdTxt, String otherGoodId) {
                // When this check returns false, the confirm is dropped with nothing stored or
                // sent.
                if (!CustomClick.onClick()) return;
                addr = addressBean;
                txt = remark;
                provinceStr = addressBean.getProvince();
                cityStr = addressBean.getCity();
                areaStr = addressBean.getArea();
                streetStr = addressBean.getStreet();
                detailedAddress = addressBean.getAddress();
                consignee = addressBean.getConsignee();
                phone = addressBean.getMobile();
                // Goods with isReal 2 and freight "0" are submitted at once. Goods with isReal 2
                // and other freight are routed by selectPayWay: 0 and 1 go to the two payment
                // methods, and any other value submits. Any other isReal submits. E.g. isReal 2,
                // freight "8" and selectPayWay 2 end in submitOrder.
                if (bean.getIsReal() == 2){
                    if (bean.getFreight().equals("0")) {
                        submitOrder(remark, pwdTxt, otherSkuId, otherGoodId, num);
                    } else {
                        if (selectPayWay == 0) {
                            aili_pay(addressBean, remark);
                        } else if (selectPayWay == 1) {
                            wx_pay(addressBean, remark);
                        } else {
                            submitOrder(remark, pwdTxt, otherSkuId, otherGoodId, num);
                        }
                    }
                } else {
                    submitOrder(remark, pwdTxt, otherSkuId, otherGoodId, num);
                }
            }
            @Override
            public void doCancel() {
                dialog2.dismiss();
            }
        });

        dialog2.show();
    }

    /**
     * Needs bean from the 200008 response, because its goods id is sent: without it nothing is sent.
     */
    private void addShopCart(){
        // A user who is not logged in is sent to the login screen and nothing is posted.
        if (!PreferenceUtils.getPrefBoolean(BaseApplication.getContext(), Constants.ISLOGON, false)) {
            startActivity(new Intent(this,PhoneLogOnActivity.class));
            return;
        }
        if (bean == null) {
            return;
        }
        showProgressDialog(this, true);
        Map<String, Object> map = new HashMap<>();
        // memId is the stored player id, or an empty string when none is stored.
        map.put("memId", PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.PLAYERID, ""));
        map.put("goodId", bean.getGoodsId());
        HttpParam httpParam = new HttpParam(map);
        RxVolleyCache.jsonPost(HttpApi.INTEGRAL_CAR_ADD_GOODS_CAR, HttpApi.INTEGRAL_CAR_ADD_GOODS_CAR_ID, httpParam.getHttpParams(), this, this);

    }

    /**
     * Called only from the dialog's confirm callback, so dialog2 and the address fields are set by
     * the time it runs.
     */
    private void submitOrder(String remark, String pwd, String otherSkuId, String otherGoodId, int num) {
        showProgressDialog(this, true);
        Map<String, Object> map = new HashMap<>();
        map.put("memId", PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.PLAYERID, ""));
        map.put("goodsId", bean.getGoodsId());
        // Goods with isReal 2 send the delivery address, with areaStr under "district"; all other
        // goods send only the remark in its place.
        if (bean.getIsReal() == 2) {
            map.put("consignee", consignee);
            map.put("address", detailedAddress);
            map.put("mobile", phone);
            map.put("province", provinceStr);
            map.put("city", cityStr);
            map.put("street", streetStr);
            map.put("district", areaStr);
        } else {
            map.put("remark", remark);
        }
        map.put("num", num);
        map.put("payPassword", pwd);
        map.put("otherSkuId", otherSkuId);
        map.put("otherGoodId", bean.getOtherId());
        map.put("liveId", bean.getLiveId());
        HttpParam httpParam = new HttpParam(map);
        RxVolleyCache.jsonPost(HttpApi.INTEGRAL_PAY_NEW, HttpApi.INTEGRAL_PAY_NEW_ID, httpParam.getHttpParams(), this, this);

    }

    private void aili_pay(ExchangeInfo.DataBean.AddressInfoBean addressBean, String remark) {

    }


    private void wx_pay(ExchangeInfo.DataBean.AddressInfoBean addressBean, String remark) {

    }

    private static final int SDK_PAY_FLAG = 1;

    @Override
    public void onSucceed(String result, int whatCode) {
        // Closed first for every reply id, including ids with no case below.
        stopProgressDialog();
        switch (whatCode) {
            case HttpApi.INTEGRAL_GOODS_DETAIL_ID:
                if (!StringUtils.isEmpty(result)) {
                    // An empty result leaves bean as it was, so an empty first reply keeps both
                    // buttons inert.
                    bean = JSONObject.parseObject(result, IntegralGoodsModel.class);
                    setData();
                }
                break;
            case HttpApi.INTEGRAL_CAR_ADD_GOODS_CAR_ID:
                if (!StringUtils.isEmpty(result)) {
                    ArmsUtils.makeText(this,"添加成功");
                }
                break;
            case HttpApi.INTEGRAL_PAY_NEW_ID:
                if (!StringUtils.isEmpty(result)) {
                    // Subscribers to IntegralEvent are notified of the successful exchange before
                    // the dialog is dismissed.
                    EventBus.getDefault().post(new IntegralEvent());
                    ArmsUtils.makeText(this,"兑换成功");
                    dialog2.dismiss();
                }
                stopProgressDialog();

                break;
        }

    }

    @Override
    public void onFail(int whatCode, String result) {
        stopProgressDialog();
        // For a failed order whose message contains "密码", the dialog's password entry is cleared
        // so it can be typed again; every failure message is then shown as a toast.
        if (whatCode == HttpApi.INTEGRAL_PAY_NEW_ID && result.contains("密码")){
            dialog2.clearPsd();
        }
        ArmsUtils.makeText(this, result);
    }

    @Override
    public void onError(int whatCode, int errorCode, String msg, String detail) {
        stopProgressDialog();
        ArmsUtils.makeText(this, msg);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent, such as one from a cancelled pick, leaves the stored address
        // untouched.
        if (data != null) {
            switch (requestCode) {
                case 765:
                    // Extras of the 765 result replace the address fields and are pushed into the
                    // open dialog; on confirm, they are overwritten again from the dialog's
                    // address bean.
                    provinceStr = data.getStringExtra("province");
                    cityStr = data.getStringExtra("city");
                    areaStr = data.getStringExtra("area");
                    streetStr = data.getStringExtra("street");
                    detailedAddress = data.getStringExtra("detailedAddress");
                    consignee = data.getStringExtra("consignee");
                    phone = data.getStringExtra("phone");
                    dialog2.setDialogInfo(detailedAddress, cityStr, consignee, phone, provinceStr, streetStr, areaStr);
                    break;
                default:
                    break;
            }
        }

    }
}
