/*
 * Bottom dialog for redeeming a points item, showing its image, price and postage. It collects a
 * delivery address for a physical item or a remark for a virtual one, plus a choice between two
 * payment buttons. onCreate runs initView, which looks up views and prefills the first saved
 * address, then initData, which sets visibility and text, then sizes the window to full width and
 * 67% of screen height. Confirm validates the input and hands addr, the remark, the chosen pay
 * type and the goods id to the registered listener, always with quantity 1.
 */
package com.ixsanix.coupons.weight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.liang530.log.T;
import com.liang530.views.imageview.roundedimageview.RoundedImageView;
import com.ixsanix.coupons.R;
import com.ixsanix.coupons.bean.AddressBean;
import com.ixsanix.coupons.bean.ExchangeInfo;
import com.ixsanix.coupons.config.Constants;
import com.ixsanix.coupons.model.IntegralGoodsModel;
import com.ixsanix.coupons.ui.activity.AddressActivity;
import com.ixsanix.coupons.utils.CustomClick;
import com.ixsanix.coupons.utils.ImageLoaderUtils;
import com.ixsanix.coupons.utils.PreferenceUtils;
import com.ixsanix.coupons.utils.StringUtils;
import com.ixsanix.coupons.weight.count.CounterView;

import java.util.List;

/**
 * Handles its three buttons itself through onClick; the address text has its own lambda listener.
 */
public class IntegralExchangeDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private RoundedImageView mRivIcon;
    private TextView mTvShopInfo;
    private TextView mTvShopPrice;
    private TextView mTvConfirmBtn;
    private CounterView mCvCount;
    private TextView mTvAlipayBtn;
    private TextView mTvWeixinpayBtn;
    private TextView mTvRealMoney;
    private TextView mTvPostageType;
    private TextView addressText;
    private TextView mTvTip;
    private EditText mEtRemark;

    private double allShopprice = 0.0;
    private int num = 1;//购物车商品数量
    /**
     * Starts at 0, so confirming without tapping either payment button sends 0.
     */
    private int choose_pay = 0;//0支付宝   1微信
    private int decimal;
    private IntegralGoodsModel bean;

    public IntegralExchangeDialog(Activity context, IntegralGoodsModel bean, int decimal) {
        super(context, R.style.dialog_corner_bg);
        this.context = context;
        this.bean = bean;
        this.decimal = decimal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run first, since initData writes to the views it looks up.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_integral_exchange, null);
        setContentView(view);
        initView(view);
        initData();
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        win.setGravity(Gravity.BOTTOM);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // E.g. a 2400-pixel-high screen gives a 1608-pixel dialog.
        lp.height = (int) (displayMetrics.heightPixels * 0.67);
        lp.width = displayMetrics.widthPixels;
        win.setAttributes(lp);

    }


    private void initData() {
        // isReal equal to 2 means physical: the address is shown and postage is labelled in points
        // from freight. Any other value shows the remark and tip and fixes postage at zero.
        if (bean.getIsReal() == 2) {
            addressText.setVisibility(View.VISIBLE);
            mEtRemark.setVisibility(View.GONE);
            mTvTip.setVisibility(View.GONE);
            mTvPostageType.setText(bean.getFreight() + " 积分");
        } else {
            addressText.setVisibility(View.GONE);
            mEtRemark.setVisibility(View.VISIBLE);
            mTvTip.setVisibility(View.VISIBLE);
            mTvPostageType.setText("0 积分");
        }


        // Caps the counter at 1, matching the fixed quantity of 1 passed to doConfirm.
        mCvCount.setMaxValue(1);
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.ic_launcher)//占位图
                .error(R.mipmap.ic_launcher)//错误的占位图
                .transforms(new CenterCrop(), new RoundedCorners(4));
        if (ImageLoaderUtils.assertValidRequest(context)) {
            Glide.with(context).load(bean.getOriginalImg()).apply(options).into(mRivIcon);
        }

        mTvShopInfo.setText(bean.getGoodsName());

        mTvShopPrice.setText(bean.getPtbPrice() + " 积分");
        // Combines the points price with the freight labelled in yuan, e.g. "200 积分,10 元".
        mTvRealMoney.setText(bean.getPtbPrice() + " 积分" + "," + bean.getFreight() + " 元");

    }

    private void initView(View view) {

        addressText = view.findViewById(R.id.addressText);
        mEtRemark = view.findViewById(R.id.et_remark);
        mTvTip = view.findViewById(R.id.tv_tip);
        mTvPostageType = view.findViewById(R.id.tv_postage_type);
        mRivIcon = view.findViewById(R.id.riv_icon);
        mTvShopInfo = view.findViewById(R.id.tv_shop_info);
        mCvCount = view.findViewById(R.id.cv_count);
        mTvRealMoney = view.findViewById(R.id.tv_real_money);
        mTvShopPrice = view.findViewById(R.id.tv_shop_price);
        mTvAlipayBtn = view.findViewById(R.id.tv_alipay_btn);
        mTvAlipayBtn.setOnClickListener(this);
        mTvWeixinpayBtn = view.findViewById(R.id.tv_weixinpay_btn);
        mTvWeixinpayBtn.setOnClickListener(this);
        mTvConfirmBtn = view.findViewById(R.id.tv_confirm_btn);
        mTvConfirmBtn.setOnClickListener(this);
        // Opens AddressActivity for result code 765; the host Activity gets the result and can
        // update the text through setLocationText.
        addressText.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(context, AddressActivity.class);
            ((Activity) context).startActivityForResult(intent, 765);
        });
        // Reads the saved address JSON stored under the player id key and prefills from its first
        // entry; with nothing saved, addressText and addr are left untouched.
        String playid = PreferenceUtils.getPrefString(context, Constants.PLAYERID, "");
        String str = PreferenceUtils.getPrefString(context, playid, "");
        if (!StringUtils.isEmpty(str)) {
            List<AddressBean> addressList = JSONObject.parseArray(str, AddressBean.class);
            if (addressList.size() != 0) {
                // One plain string: consignee and phone, then the region parts, then the detailed
                // address on its own line.
                addressText.setText(addressList.get(0).getConsignee() + "  " + addressList.get(0).getPhone() + "\n" + addressList.get(0).getProvince() + " " + addressList.get(0).getCity() + " " + addressList.get(0).getArea() + " " + addressList.get(0).getStreet() + " \n" + addressList.get(0).getDetailedAddress());
                addr.setAddress(addressList.get(0).getDetailedAddress());
                addr.setCity(addressList.get(0).getCity());
                addr.setConsignee(addressList.get(0).getConsignee());
                addr.setMobile(addressList.get(0).getPhone());
                addr.setProvince(addressList.get(0).getProvince());
                addr.setStreet(addressList.get(0).getStreet());
                addr.setArea(addressList.get(0).getArea());
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Returns without acting on any button when CustomClick.onClick() reports false.
        if (!CustomClick.onClick()) return;
        switch (v.getId()) {
            case R.id.tv_confirm_btn:
                if (bean.getIsReal() == 2) {
                    //实体
                    if (addressText.getText().toString().equals("请选择收货信息")) {
                        T.s(context, "请添加收货地址");
                        return;
                    }
                } else {
                    if (mEtRemark.getText().toString().equals("")) {
                        T.s(context, "请添加相关账号信息");
                        return;
                    }

                }
                if (clickListenerInterface != null) {
                    // Quantity is fixed at 1 regardless of the counter.
                    clickListenerInterface.doConfirm(addr, mEtRemark.getText().toString(), choose_pay, bean.getGoodsId(), 1);
                }
                break;
            case R.id.tv_alipay_btn:

                choose_pay = 0;
                // The chosen button gets the choose_alipay_icon background and the other gets
                // e6_shape; the second case mirrors this.
                mTvAlipayBtn.setBackground(ContextCompat.getDrawable(context, R.mipmap.choose_alipay_icon));
                mTvWeixinpayBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.e6_shape));
                break;
            case R.id.tv_weixinpay_btn:
                choose_pay = 1;
                mTvWeixinpayBtn.setBackground(ContextCompat.getDrawable(context, R.mipmap.choose_alipay_icon));
                mTvAlipayBtn.setBackground(ContextCompat.getDrawable(context, R.drawable.e6_shape));

                break;
        }
    }

    public interface ClickListenerInterface {

        public void doCancel();

        public void doConfirm(ExchangeInfo.DataBean.AddressInfoBean address, String name, int paytype, String good_id, int num);

    }

    public void setClickListener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    private ClickListenerInterface clickListenerInterface;

    /**
     * Changes only the displayed text; addr keeps its earlier fields. Once the text differs from
     * the prompt, the confirm check passes.
     */
    public void setLocationText(String text) {
        addressText.setText(text);
    }

    /**
     * Filled from the first saved address in initView; otherwise it stays a freshly constructed
     * bean when sent with doConfirm.
     */
    ExchangeInfo.DataBean.AddressInfoBean addr = new ExchangeInfo.DataBean.AddressInfoBean();

}
