/*
 * Bottom-sheet dialog for redeeming a points-mall item. onCreate wires the views, fills the
 * delivery address or remark area, requests the item's SKUs, then sizes the window to full width
 * and 80% of screen height. onSucceed loads the returned SKUs into a wrapping flexbox list and
 * preselects the first one. Pay checks the inputs, the points balance and that a pay password
 * exists, then swaps the summary for a six-digit password panel. Submit passes the address,
 * remark, count, selected SKU ids and password to the registered listener; the host activity feeds
 * a chosen address back through setDialogInfo.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.liang530.log.T;
import com.lxj.xpopup.util.KeyboardUtils;
import com.ixsanix.coupons.R;
import com.ixsanix.coupons.adapter.SkuAdapter;
import com.ixsanix.coupons.bean.AddressBean;
import com.ixsanix.coupons.bean.AppModel;
import com.ixsanix.coupons.bean.ExchangeInfo;
import com.ixsanix.coupons.bean.SkuEntity;
import com.ixsanix.coupons.config.Constants;
import com.ixsanix.coupons.interfac.HttpApi;
import com.ixsanix.coupons.interfac.NetWorkListener;
import com.ixsanix.coupons.model.IntegralGoodsModel;
import com.ixsanix.coupons.network.HttpParam;
import com.ixsanix.coupons.network.RxVolleyCache;
import com.ixsanix.coupons.ui.activity.AddressActivity;
import com.ixsanix.coupons.ui.activity.SetPayPassActivity;
import com.ixsanix.coupons.utils.AppUtils;
import com.ixsanix.coupons.utils.ArmsUtils;
import com.ixsanix.coupons.utils.ImageLoaderUtils;
import com.ixsanix.coupons.utils.PreferenceUtils;
import com.ixsanix.coupons.utils.RxTextTool;
import com.ixsanix.coupons.utils.StringUtils;
import com.ixsanix.coupons.weight.count.CounterView;
import com.ixsanix.coupons.weight.count.IChangeCountCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements NetWorkListener so it can pass itself as the callback of its own SKU request; only
 * onSucceed acts, and only for the SKU request id.
 */
public class Integral2ExchangeDialog extends Dialog implements View.OnClickListener, NetWorkListener {

    private ImageView pic;//商品
    private TextView tv_shop_price;//商品积分
    private TextView cost;//商品运费
    private CounterView countView;
    private RecyclerView skuRecyclerView;
    private SkuAdapter adapter;
    private TextView goodName;
    private TextView address;
    private TextView text;
    private ImageView addressLine;
    private TextView addressDefault;
    private EditText defaultInfo;
    private TextView submit;//确定兑换
    private TextView pay;//支付
    private TextView rule;//规格
    private TextView forget;//忘记密码

    private Context context;
    private IntegralGoodsModel bean;

    /**
     * Holds the digits once SixPwdView reports complete input and is reset to empty on cancel;
     * submit rejects any value whose length isn't 6.
     */
    private String pswStr = "";
    private SixPwdView psdView;

    private RelativeLayout confirmLayout;
    private LinearLayout exchangeLayout;
    private View psdLayout;
    /**
     * Quantity mirrored from the CounterView callback; it starts at 1, so submitting without
     * touching the counter sends one.
     */
    private int buyNum = 1;


    /**
     * Address sent with doConfirm. It is filled from the first saved address in initData or by
     * setDialogInfo, and stays a fresh bean for a virtual item or when nothing is saved.
     */
    ExchangeInfo.DataBean.AddressInfoBean addr = new ExchangeInfo.DataBean.AddressInfoBean();

    /**
     * Taking an Activity is what lets the address click handlers cast context back to Activity for
     * startActivityForResult.
     */
    public Integral2ExchangeDialog(Activity context, IntegralGoodsModel bean, int decimal) {
        super(context, R.style.dialog_corner_bg);
        this.context = context;
        this.bean = bean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must run before initData, because initData writes to the address and name views
        // that initView looks up.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_integral2_exchange, null);
        setContentView(view);
        initView(view);
        initData();
        // Window attributes are set after setContentView so bottom gravity and the height take
        // effect; e.g. a 2400-pixel-high screen gives a 1920-pixel dialog.
        Window win = this.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        win.setGravity(Gravity.BOTTOM);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        lp.height = (int) (displayMetrics.heightPixels * 0.8);
        lp.width = displayMetrics.widthPixels;
        win.setAttributes(lp);

    }

    /**
     * Uses the first saved address as a physical item's default delivery address, then starts the
     * SKU request.
     */
    private void initData() {
        // Saved addresses live as a JSON array under a preference key equal to the player id,
        // which is itself read from the PLAYERID preference.
        String playid = PreferenceUtils.getPrefString(context, Constants.PLAYERID, "");
        String str = PreferenceUtils.getPrefString(context, playid, "");
        // isReal equal to 2 marks a physical item; every other value is handled as virtual.
        if (bean.getIsReal() != 2) {
            // A virtual item takes a remark: initView has hidden the address views.
        } else if (!StringUtils.isEmpty(str)) {
            // Only the first parsed address is used as the default; an empty array falls through
            // to showing the add-address prompt instead.
            List<AddressBean> addressList = JSONObject.parseArray(str, AddressBean.class);
            if (addressList.size() != 0) {
                address.setVisibility(View.VISIBLE);
                addressDefault.setVisibility(View.GONE);
                addressLine.setVisibility(View.GONE);
                // Name and phone go on the first line in dark grey, with region parts and the
                // detailed address below; the pay check later treats non-empty text here as an
                // address being chosen.
                RxTextTool.getBuilder(addressList.get(0).getConsignee() + "  " + addressList.get(0).getPhone() + "\n", context)
                        .setForegroundColor(0xFF333333)
                        .append(addressList.get(0).getProvince() + " " + addressList.get(0).getCity() + " " + addressList.get(0).getArea() + " " + addressList.get(0).getStreet() + " \n" + addressList.get(0).getDetailedAddress()).into(address);
                // addr mirrors the displayed address field by field, mapping phone to mobile and
                // the detailed address to address.
                addr.setAddress(addressList.get(0).getDetailedAddress());
                addr.setCity(addressList.get(0).getCity());
                addr.setConsignee(addressList.get(0).getConsignee());
                addr.setMobile(addressList.get(0).getPhone());
                addr.setProvince(addressList.get(0).getProvince());
                addr.setStreet(addressList.get(0).getStreet());
                addr.setArea(addressList.get(0).getArea());
            } else {
                address.setVisibility(View.GONE);
                addressDefault.setVisibility(View.VISIBLE);
                addressLine.setVisibility(View.VISIBLE);
            }

        } else {
            address.setVisibility(View.GONE);
            addressDefault.setVisibility(View.VISIBLE);
            addressLine.setVisibility(View.VISIBLE);
        }
        // Both the filled address and the prompt open AddressActivity for result code 765. The
        // result arrives at the host Activity, not this dialog, so the host must push the choice
        // back in.
        address.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(context, AddressActivity.class);
            ((Activity) context).startActivityForResult(intent, 765);
        });
        addressDefault.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(context, AddressActivity.class);
            ((Activity) context).startActivityForResult(intent, 765);
        });

        goodName.setText(bean.getGoodsName());
        // The request is asynchronous; until onSucceed fills the adapter, there is no selected SKU
        // for submit to send.
        getSkuInfo();
    }

    private void initView(View view) {
        rule = findViewById(R.id.rule);
        confirmLayout = findViewById(R.id.submitLayout);
        exchangeLayout = findViewById(R.id.exchangeLayout);
        psdLayout = findViewById(R.id.pswLayout);
        countView = findViewById(R.id.countView);
        // Keeps buyNum in step with the counter, which is the only source of the quantity passed
        // to doConfirm.
        countView.setCallback(new IChangeCountCallback() {
            @Override
            public void change(int count) {
                buyNum = count;
            }
        });


        adapter = new SkuAdapter(R.layout.custom_tag_item);
        goodName = view.findViewById(R.id.goodName);


        skuRecyclerView = findViewById(R.id.skuRecyclerView);
        skuRecyclerView.setAdapter(adapter);

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setAlignItems(AlignItems.STRETCH);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        skuRecyclerView.setLayoutManager(layoutManager);

        // Every tag is cleared first, then the clicked one is toggled. Because it was just
        // cleared, the toggle always selects it, leaving exactly one SKU selected.
        adapter.setOnItemClickListener((adapter, view1, position) -> {
            clearSelected(adapter.getData());
            ((SkuEntity) adapter.getData().get(position)).setSelected(!((SkuEntity) adapter.getData().get(position)).isSelected());
            adapter.notifyDataSetChanged();
        });

        address = view.findViewById(R.id.address);
        addressDefault = view.findViewById(R.id.addressDefault);
        addressLine = view.findViewById(R.id.addressLine);
        findViewById(R.id.close).setOnClickListener(v -> {
            dismiss();
        });
        pic = view.findViewById(R.id.pic);
        // Glide shows the placeholder while loading and on error, crops to fill, then rounds the
        // corners by 5dp converted to pixels.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.shop_icon_bg)//占位图
                .error(R.mipmap.shop_icon_bg)//错误的占位图
                .transforms(new CenterCrop(), new RoundedCorners(AppUtils.dp2px(context, 5)));
        if (ImageLoaderUtils.assertValidRequest(context)) {
            Glide.with(context).load(bean.getOriginalImg()).apply(options).into(pic);
        }
        tv_shop_price = view.findViewById(R.id.tv_shop_price);
        cost = view.findViewById(R.id.cost);
        tv_shop_price.setText(bean.getPtbPrice());
        cost.setText("邮费：" + bean.getFreight() + " 元");
        text = findViewById(R.id.text);
        defaultInfo = findViewById(R.id.et_remark);
        // Physical items show the address block and hide the remark box; virtual items hide every
        // address view and show the remark, which pay then requires.
        if (bean.getIsReal() == 2) {
            //实体
            text.setText("寄送信息");
            address.setVisibility(View.VISIBLE);
            addressDefault.setVisibility(View.GONE);
            addressLine.setVisibility(View.GONE);
            defaultInfo.setVisibility(View.GONE);
        } else {
            text.setText("备注信息");
            address.setVisibility(View.GONE);
            addressDefault.setVisibility(View.GONE);
            addressLine.setVisibility(View.GONE);
            defaultInfo.setVisibility(View.VISIBLE);
        }


        pay = findViewById(R.id.pay);
        pay.setOnClickListener(v -> {
            // Checks run in order: address or remark, points balance, pay password. The first
            // failure shows a message and keeps the summary view on screen.
            if (bean.getIsReal() == 2) {
                //实体
                if (address.getText().toString().equals("")) {
                    T.s(context, "请选择收货地址");
                    return;
                }
            } else {
                if (defaultInfo.getText().toString().equals("")) {
                    T.s(context, "请添加相关账号信息");
                    return;
                }
            }

            // Both values are strings parsed as doubles, e.g. a balance of "150" against a price
            // of "100" passes; a non-numeric value throws NumberFormatException.
            if (Double.parseDouble(AppModel.getInstance().getBean().getIntegral()) < Double.parseDouble(bean.getPtbPrice())) {
                ArmsUtils.makeText(context, "积分余额不足");
                return;
            }
            // When isPayPwd is 0, the user is sent to SetPayPassActivity instead of getting the
            // password panel.
            if (AppModel.getInstance().getBean().getIsPayPwd() == 0) {
                ArmsUtils.makeText(context, "请先设置支付密码");
                context.startActivity(new Intent(context, SetPayPassActivity.class));
                return;
            }

            // Hides the summary and SKU sections and shows the password panel; the back button
            // reverses this.
            confirmLayout.setVisibility(View.GONE);
            exchangeLayout.setVisibility(View.GONE);
            psdLayout.setVisibility(View.VISIBLE);
            psdView.clear_focuse();
        });


        // Restores the two sections that pay hid, empties the password boxes and hides the
        // keyboard.
        findViewById(R.id.back).setOnClickListener(v -> {
            confirmLayout.setVisibility(View.VISIBLE);
            exchangeLayout.setVisibility(View.VISIBLE);
            psdLayout.setVisibility(View.GONE);
            psdView.clear_edit();
            KeyboardUtils.hideSoftInput(psdView);
        });

        forget = findViewById(R.id.forget);
        submit = findViewById(R.id.submit);


        psdView = findViewById(R.id.passWord);
        psdView.setListener(new SixPwdView.SixPwdListener() {
            @Override
            public void onInputComplete(String str) {
                pswStr = str;
            }

            @Override
            public void onInputCanel() {
                pswStr = "";
            }
        });

        //找回密码
        forget.setOnClickListener(v -> {
            context.startActivity(new Intent(context, SetPayPassActivity.class));
        });

        //提交
        submit.setOnClickListener(v -> {
            // Blocks submission until six digits are held. The pay type argument is always 3 in
            // this dialog.
            if (pswStr.length() != 6) {
                ArmsUtils.makeText(context, "请输入支付密码");
                return;
            }
            // Without a registered listener submit does nothing; the dialog itself never sends the
            // order.
            if (clickListenerInterface != null) {
                clickListenerInterface.doConfirm(addr, defaultInfo.getText().toString(), 3, bean.getGoodsId(), buyNum,
                        getSelectSkuList(), pswStr, getSelectSkuOtherId());
            }
        });
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onSucceed(String result, int requestCode) {
        // Only the SKU request id is handled. fastjson parses the result as a SkuEntity array, and
        // the rule label is shown only when at least one SKU came back.
        if (requestCode == HttpApi.C_INTEGRAL_MALL_SKU_ID) {
            //sku返回
            List<SkuEntity> skuInfo = JSONObject.parseArray(result, SkuEntity.class);
            if (skuInfo != null && skuInfo.size() != 0) {
                rule.setVisibility(View.VISIBLE);
            } else {
                rule.setVisibility(View.GONE);
            }
            // setNewData replaces any earlier list, then the first entry is marked so a SKU is
            // preselected without a tap.
            adapter.setNewData(skuInfo);
            //默认选中第一个
            setDefaultSelected(adapter.getData());
        }

    }

    /**
     * Shows the text as the address and hides the prompt, but leaves addr unchanged, so doConfirm
     * keeps sending the previous address fields; setDialogInfo updates both.
     */
    public void setLocationText(String text) {
        address.setText(text);
        address.setVisibility(View.VISIBLE);
        addressDefault.setVisibility(View.GONE);
        addressLine.setVisibility(View.GONE);
    }

    @Override
    public void onFail(int requestCode, String content) {

    }

    @Override
    public void onError(int requestCode, int error_no, String strMsg, String code) {

    }

    /**
     * Posts goodsId to the SKU endpoint with this dialog as listener; the reply comes back through
     * onSucceed under C_INTEGRAL_MALL_SKU_ID.
     */
    public void getSkuInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("goodsId", bean.getGoodsId());

        HttpParam httpParam = new HttpParam(map);
        RxVolleyCache.jsonPost(HttpApi.C_INTEGRAL_MALL_SKU, HttpApi.C_INTEGRAL_MALL_SKU_ID,
                httpParam.getHttpParams(), context, this);
    }

    /**
     * Callback the host implements to place the order; submit calls only doConfirm.
     */
    public interface ClickListenerInterface {

        public void doCancel();

        public void doConfirm(ExchangeInfo.DataBean.AddressInfoBean address, String remark, int
                paytype, String good_id, int num, String otherSkuId, String password, String otherGoodId);

    }

    public void setClickListener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    private ClickListenerInterface clickListenerInterface;

    /**
     * Returns the otherSkuId of the first selected entry, or an empty string when the list is null
     * or nothing is selected.
     */
    public String getSelectSkuList() {
        List<SkuEntity> data = adapter.getData();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).isSelected()) {
                    return data.get(i).getOtherSkuId();
                }
            }
        }
        return "";
    }

    /**
     * Same scan as getSelectSkuList but returns otherGoodId; doConfirm receives it as its last
     * argument.
     */
    public String getSelectSkuOtherId() {
        List<SkuEntity> data = adapter.getData();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).isSelected()) {
                    return data.get(i).getOtherGoodId();
                }
            }
        }
        return "";
    }

    /**
     * Only resets the flags; callers must refresh the adapter themselves, as the item click
     * handler does.
     */
    public void clearSelected(List<SkuEntity> data) {
        for (SkuEntity skuEntity : data) {
            skuEntity.setSelected(false);
        }
    }

    /**
     * Selects index 0 without clearing the others or notifying the adapter, and does nothing on an
     * empty list.
     */
    public void setDefaultSelected(List<SkuEntity> data) {
        if (data.size() > 0) {
            data.get(0).setSelected(true);
        }
    }

    /**
     * Updates addr for doConfirm and redraws the address text in the same two-line format that
     * initData uses, hiding the add-address prompt.
     */
    public void setDialogInfo(String address, String city, String consignee, String mobile, String province, String street, String area) {

        addr.setAddress(address);
        addr.setCity(city);
        addr.setConsignee(consignee);
        addr.setMobile(mobile);
        addr.setProvince(province);
        addr.setStreet(street);
        addr.setArea(area);
        this.address.setVisibility(View.VISIBLE);
        addressDefault.setVisibility(View.GONE);
        addressLine.setVisibility(View.GONE);
        RxTextTool.getBuilder(consignee + "  " + mobile + "\n", context)
                .setForegroundColor(0xFF333333)
                .append(province + " " + city + " " + area + " " + street + " \n" + address)
                .into(this.address);
    }

    /**
     * Empties the password boxes, hides the keyboard and drops focus; pswStr keeps its last value
     * unless SixPwdView reports a cancel.
     */
    public void clearPsd() {
        psdView.clear_edit();
        KeyboardUtils.hideSoftInput(psdView);
        psdView.clear_focuse();
    }


}
