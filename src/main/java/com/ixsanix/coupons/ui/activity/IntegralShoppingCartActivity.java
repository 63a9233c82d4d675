/*
 * Shows the member's saved points-goods list and lets the user exchange one item through a
 * confirmation dialog. initData calls requestData, and the list response in onSucceed refills
 * mDatas, which the adapter shares, and switches between the list and the empty-state views. The
 * pay button calls exchangeGoods, which checks the login flag and then calls showDialog. The
 * dialog's doConfirm copies the address into fields and then either calls submitOrder or branches
 * by payType. A successful order comes back through onSucceed, which posts IntegralEvent and
 * dismisses dialog2. The item acted on is mDatas at index chooseItemId.
 */
package com.ixsanix.coupons.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.ixsanix.coupons.R;
import com.ixsanix.coupons.adapter.IntegralShopCardAdapter;
import com.ixsanix.coupons.base.BaseActivity;
import com.ixsanix.coupons.base.BaseApplication;
import com.ixsanix.coupons.bean.ExchangeInfo;
import com.ixsanix.coupons.config.Constants;
import com.ixsanix.coupons.event.IntegralEvent;
import com.ixsanix.coupons.interfac.HttpApi;
import com.ixsanix.coupons.interfac.NetWorkListener;
import com.ixsanix.coupons.model.IntegralGoodsModel;
import com.ixsanix.coupons.model.IntegralShopListModel;
import com.ixsanix.coupons.model.PayResult;
import com.ixsanix.coupons.network.HttpParam;
import com.ixsanix.coupons.network.RxVolleyCache;
import com.ixsanix.coupons.utils.ArmsUtils;
import com.ixsanix.coupons.utils.PreferenceUtils;
import com.ixsanix.coupons.utils.StringUtils;
import com.ixsanix.coupons.weight.Integral2ExchangeDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class IntegralShoppingCartActivity extends BaseActivity implements NetWorkListener {

    SwipeRecyclerView mRecyclerView;
    ImageView mIvDefaultPage;
    TextView mTvTip;
    TextView mTvPrice;
    ConstraintLayout mClBottomBar;
    TextView mTvTitleName;

    private IntegralShopCardAdapter adapter;
    /**
     * The adapter is built on this same list instance, so it must be refilled in place (clear then
     * addAll) and never reassigned; item click positions index into it directly.
     */
    private List<IntegralShopListModel> mDatas = new ArrayList<>();
    /**
     * Index into mDatas used by showDialog and submitOrder; as an int field it starts at 0, the
     * first item.
     */
    private int chooseItemId;
    /**
     * Passed as-is to Integral2ExchangeDialog; it starts at 0.
     */
    private int decimal;
    /**
     * Created anew on each showDialog; onSucceed, onActivityResult and handler all call it, so
     * they need showDialog to have run first.
     */
    private Integral2ExchangeDialog dialog2;
    private ExchangeInfo.DataBean.AddressInfoBean addr;
    private String txt;
    /**
     * Matched against msg.what in handler.
     */
    private static final int SDK_PAY_FLAG = 1;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        // Sets up the immersive status bar with light (non-dark) icons before the layout is
        // inflated.
        ImmersionBar.with(this).statusBarDarkFont(false).init();
        setContentView(R.layout.activity_cart_integral_shoping);
    }

    @Override
    protected void initView() {
        findViewById(R.id.iv_titleLeft).setOnClickListener(v -> finish());
        findViewById(R.id.tv_tip).setOnClickListener(v -> finish());
        findViewById(R.id.tv_pay_btn).setOnClickListener(v -> exchangeGoods());

        mTvTitleName = findViewById(R.id.tv_titleName);
        mTvTitleName.setText("收藏");
        mRecyclerView = findViewById(R.id.recycler_view);
        mIvDefaultPage = findViewById(R.id.iv_default_page);
        mTvTip = findViewById(R.id.tv_tip);
        mTvPrice = findViewById(R.id.tv_price);
        mClBottomBar = findViewById(R.id.cl_bottom_bar);
        // The span offsets are character positions: characters 0 to 8 get colour c_80 and the rest
        // get c5, so changing the text means recomputing the split index.
        SpannableString showTip = new SpannableString("收藏夹空空如也，快去兑换吧!");
        showTip.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_80)),
                0, 8,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        showTip.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c5)),
                8, showTip.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTip.setText(showTip);
        adapter = new IntegralShopCardAdapter(mDatas, "0");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        // Opens the goods detail page, passing the goodsId of the clicked row as the goodId extra.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            Intent intent = new Intent(this, IntegralGoodsDetailActivity.class);
            intent.putExtra("goodId", mDatas.get(position).getGoodsId());
            startActivity(intent);
        });
    }

    @Override
    protected void initData() {
        requestData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends memId from preferences, or an empty string if none is stored; the reply arrives in
     * onSucceed under INTEGRAL_CAR_GOODSCARLIST_ID, or in onFail/onError, which close the progress
     * dialog.
     */
    private void requestData() {
        showProgressDialog(this, false);
        Map<String, Object> header = new HashMap<>();
        String playerId = PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.PLAYERID, "");
        header.put("memId", playerId);
        HttpParam llParam = new HttpParam(header);
        RxVolleyCache.jsonPost(HttpApi.INTEGRAL_CAR_GOODSCARLIST, HttpApi.INTEGRAL_CAR_GOODSCARLIST_ID, llParam.getHttpParams(), this, this);
    }


    @Override
    public void onSucceed(String result, int codeId) {
        switch (codeId) {
            case HttpApi.INTEGRAL_CAR_GOODSCARLIST_ID: {
                stopProgressDialog();
                // An empty response string leaves every view as it was.
                if (!StringUtils.isEmpty(result)) {
                    List<IntegralShopListModel> mDataList = JSONObject.parseArray(result, IntegralShopListModel.class);
                    // A null or empty list shows the default image and the tip (tapping the tip
                    // finishes the screen) and hides the list and bottom bar.
                    if (mDataList == null || mDataList.size() <= 0) {
                        mRecyclerView.setVisibility(View.GONE);
                        mClBottomBar.setVisibility(View.GONE);
                        mIvDefaultPage.setVisibility(View.VISIBLE);
                        mTvTip.setVisibility(View.VISIBLE);
                    } else {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        mClBottomBar.setVisibility(View.GONE);
                        mIvDefaultPage.setVisibility(View.GONE);
                        mTvTip.setVisibility(View.GONE);
                        mDatas.clear();
                        mDatas.addAll(mDataList);
                        adapter.setDatas(mDatas);
                        mRecyclerView.setVisibility(View.VISIBLE);

                        // Safe to index 0 here because this branch only runs on a non-empty list.
                        setRealAmount(0);
                    }
                }
                break;
            }
            // Posts IntegralEvent so other subscribers can refresh their points data after a
            // successful exchange.
            case HttpApi.INTEGRAL_PAY_NEW_ID:
                ArmsUtils.makeText(this, "兑换成功");
                EventBus.getDefault().post(new IntegralEvent());
                dialog2.dismiss();
                stopProgressDialog();
                break;
            default:
                break;
        }
    }

    /**
     * The parameter shadows the chooseItemId field. Freight is compared as a string, so "0" shows
     * only the points; for example, ptbPrice 100 with freight "5" gives "100积分，运费5元". A null
     * freight would throw here.
     */
    private void setRealAmount(int chooseItemId) {
        IntegralShopListModel mDataBean = mDatas.get(chooseItemId);
        if (mDataBean.getFreight().equals("0")) {
            mTvPrice.setText(mDataBean.getPtbPrice() + "积分");
        } else {
            mTvPrice.setText(mDataBean.getPtbPrice() + "积分，运费" + mDataBean.getFreight() + "元");
        }
    }

    private void exchangeGoods() {
        // The login flag defaults to false, so a missing preference sends the user to
        // PhoneLogOnActivity instead of opening the dialog.
        Boolean isLogon = PreferenceUtils.getPrefBoolean(BaseApplication.getContext(), Constants.ISLOGON, false);
        if (isLogon) {
            showDialog();
        } else {
            startActivity(new Intent(IntegralShoppingCartActivity.this, PhoneLogOnActivity.class));
        }
    }

    private void showDialog() {
        // No items means there is nothing to exchange, and mDatas.get would throw.
        if (mDatas.size() == 0) {
            return;
        }

        // Converts the cart model to IntegralGoodsModel with a JSON round trip, so only fields
        // with matching JSON names carry over.
        IntegralGoodsModel bean = JSONObject.parseObject(JSONObject.toJSONString(mDatas.get(chooseItemId)), IntegralGoodsModel.class);
        dialog2 = new Integral2ExchangeDialog(this, bean, decimal);
        dialog2.setClickListener(new Integral2ExchangeDialog.ClickListenerInterface() {
            @Override
            public void doConfirm(ExchangeInfo.DataBean.AddressInfoBean addr, String remark, int payType, String goodsId,
                                  int num, String otherSkuId, String payPassword, String otherGoodId) {
                // Copies the chosen address into the fields that submitOrder reads, overwriting
                // any values set by onActivityResult.
                IntegralShoppingCartActivity.this.addr = addr;
                txt = remark;
                provinceStr = addr.getProvince();
                cityStr = addr.getCity();
                areaStr = addr.getArea();
                streetStr = addr.getStreet();
                detailedAddress = addr.getAddress();
                consignee = addr.getConsignee();
                phone = addr.getMobile();

                // Real goods (isReal 2) with freight "0", and all non-real goods, go straight to
                // submitOrder. Real goods with freight go to aili_pay for payType 0 or wx_pay for
                // payType 1, and any other payType does nothing.
                if (bean.getIsReal() == 2) {
                    if (bean.getFreight().equals("0")) {
                        submitOrder(remark, payPassword, otherSkuId, otherGoodId);
                    } else if (payType == 0) {
                        aili_pay(addr, remark);
                    } else if (payType == 1) {
                        wx_pay(addr, remark);
                    }
                } else {
                    submitOrder(remark, payPassword, otherSkuId, otherGoodId);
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
     * Shipping fields start as empty strings and are filled by doConfirm or by the address result
     * in onActivityResult.
     */
    private String provinceStr = "", cityStr = "", areaStr = "", streetStr = "", detailedAddress = "", phone = "", consignee = "";


    /**
     * Real goods (isReal 2) send the shipping address fields and non-real goods send the remark
     * instead. The quantity is always 1. The result returns through onSucceed under
     * INTEGRAL_PAY_NEW_ID.
     */
    private void submitOrder(String remark, String payPassword, String otherSkuId, String otherGoodId) {
        showProgressDialog(this, true);
        Map<String, Object> header = new HashMap<>();
        String playerId = PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.PLAYERID, "");
        header.put("memId", playerId);
        header.put("goodsId", mDatas.get(chooseItemId).getGoodsId());
        if (mDatas.get(chooseItemId).getIsReal() == 2) {
            header.put("consignee", consignee);
            header.put("address", detailedAddress);
            header.put("mobile", phone);
            header.put("province", provinceStr);
            header.put("city", cityStr);
            header.put("street", streetStr);
            header.put("district", areaStr);
        } else {
            header.put("remark", remark);
        }

        header.put("num", 1);
        header.put("payPassword", payPassword);
        header.put("otherSkuId", otherSkuId);
        header.put("otherGoodId", otherGoodId);
        header.put("liveId", mDatas.get(chooseItemId).getLiveId());
        HttpParam llParam = new HttpParam(header);
        RxVolleyCache.jsonPost(HttpApi.INTEGRAL_PAY_NEW, HttpApi.INTEGRAL_PAY_NEW_ID, llParam.getHttpParams(), this, this);
    }

    /**
     * Both failure callbacks close the progress dialog and toast the message they receive.
     */
    @Override
    public void onFail(int codeId, String message) {
        stopProgressDialog();
        ArmsUtils.makeText(this, message);
    }

    @Override
    public void onError(int codeId, int errorNo, String strMsg, String extendedField) {
        stopProgressDialog();
        ArmsUtils.makeText(this, strMsg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, such as when the address picker is left without choosing, changes
        // nothing.
        if (data == null) {
            return;
        }

        // Request code 765 carries a picked address. It updates the shipping fields and the open
        // dialog's data and label, so dialog2 must already exist.
        if (requestCode == 765) {
            provinceStr = data.getStringExtra("province");
            cityStr = data.getStringExtra("city");
            areaStr = data.getStringExtra("area");
            streetStr = data.getStringExtra("street");
            detailedAddress = data.getStringExtra("detailedAddress");
            consignee = data.getStringExtra("consignee");
            phone = data.getStringExtra("phone");
            dialog2.setDialogInfo(detailedAddress, cityStr, consignee, phone, provinceStr, streetStr, areaStr);
            // Label layout: consignee and phone on the first line, then province, city, area and
            // street, then the detailed address.
            dialog2.setLocationText(consignee + "  " + phone + "\n" + provinceStr + " " +
                    cityStr + " " +
                    areaStr + " " +
                    streetStr + " " + "\n" +
                    detailedAddress);
        }
    }

    private void aili_pay(ExchangeInfo.DataBean.AddressInfoBean addr, String remark) {
    }

    private void wx_pay(ExchangeInfo.DataBean.AddressInfoBean addr, String remark) {
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity. It
     * expects SDK_PAY_FLAG messages whose obj is a Map<String, String> of payment result fields.
     */
    Handler handler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ArmsUtils.makeText(IntegralShoppingCartActivity.this, "兑换成功");
                        dialog2.dismiss();
                    } else {
                        ArmsUtils.makeText(IntegralShoppingCartActivity.this, "支付失败");
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
