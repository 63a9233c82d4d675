/*
 * Shows one exchange record that start() passes in as a serializable extra under the key "data",
 * filling the order, address, goods, contact, note, price, time and status fields from it.
 * initView binds the views and then calls initData, which reads the extra and maps the numeric
 * status to a label and to whether the logistics row is shown. If no record arrives, only the
 * title is set. The title's left icon closes the screen.
 */
package com.ixsanix.coupons.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixsanix.coupons.R;
import com.ixsanix.coupons.base.ActivityTaskManager;
import com.ixsanix.coupons.base.BaseActivity;
import com.ixsanix.coupons.bean.ExchangeRecordData;

public class GoodsExchangeDetailActivity extends BaseActivity {
    ImageView ivTitleLeft;
    TextView tvTitleName;
    TextView tvTitleRight;
    RelativeLayout huoSdkRlTitle;
    TextView tvOrderId;
    TextView tvTime;
    TextView tvGoodsName;
    TextView tvPrice;
    TextView tvAddress;
    LinearLayout llMobile;
    LinearLayout llAddress;
    TextView tvMobile;
    TextView tvStatus;
    TextView tvNote;
    LinearLayout logisticsLayout;
    TextView logisticsEdit;
    /**
     * Set from the intent in initData; it stays null when the extra is missing, and then all field
     * filling is skipped.
     */
    ExchangeRecordData.ListBean data;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_goods_exchange_detail);
        ActivityTaskManager.getInstance().putActivity("GoodsExchangeDetailActivity", this);
    }

    @Override
    protected void initView() {
        ivTitleLeft = getView(R.id.iv_titleLeft);
        tvTitleName = getView(R.id.tv_titleName);
        tvTitleRight = getView(R.id.tv_titleRight);
        huoSdkRlTitle = getView(R.id.huo_sdk_rl_title);
        tvOrderId = getView(R.id.tv_order_id);
        tvTime = getView(R.id.tv_time);
        tvGoodsName = getView(R.id.tv_goods_name);
        tvPrice = getView(R.id.tv_price);
        tvAddress = getView(R.id.tv_address);
        llMobile = getView(R.id.ll_mobile);
        llAddress = getView(R.id.ll_address);
        tvMobile = getView(R.id.tv_mobile);
        tvStatus = getView(R.id.tv_status);
        tvNote = getView(R.id.tv_note);
        logisticsLayout = getView(R.id.logisticsLayout);
        logisticsEdit = getView(R.id.logisticsEdit);

        ivTitleLeft.setOnClickListener(this);

        // initData reads the views bound above, so it must run after them.
        initData();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            data = (ExchangeRecordData.ListBean) intent.getSerializableExtra("data");
        }
        tvTitleName.setText("商品详情");

        if (data != null) {
            // Both rows are made visible whenever a record is present, regardless of its status.
            llAddress.setVisibility(View.VISIBLE);
            llMobile.setVisibility(View.VISIBLE);
            tvOrderId.setText(data.getOrderId());
            // Joins province, city and street with single spaces; goods show as name*count, for
            // example "Cup*2".
            tvAddress.setText(data.getProvince() + " " + data.getCity() + " " +data.getAddress());
            tvGoodsName.setText(data.getProductName() +  "*" + data.getNum());
            tvMobile.setText(data.getConsignee() + " " +data.getMobile());
            tvNote.setText(data.getUser_note());
            // getIntegral() is a String; concatenating with "" shows a null as "null".
            tvPrice.setText(data.getIntegral() + "");
            tvTime.setText(data.getCreateTime());
            String status = "";

            // Statuses 2 and 3 share one label; a status outside 1 to 5 leaves the label empty and
            // the logistics row as the layout set it.
            switch (data.getStatus()) {
                case 1:
                    status = "待支付";
                    logisticsLayout.setVisibility(View.GONE);
                    break;
                case 2:
                case 3:
                    status = "待发货";

                    logisticsLayout.setVisibility(View.GONE);


                    break;
                case 4:
                    status = "已发货";
                    logisticsLayout.setVisibility(View.VISIBLE);
                    // With a carrier name the row reads name:number, for example "Post:123"; a
                    // null or empty name shows the tracking number alone.
                    if (data.getShippingName() != null && !data.getShippingName().equals("")) {
                        logisticsEdit.setText(data.getShippingName() + ":" + data.getInvoiceNo());
                    } else {
                        logisticsEdit.setText(data.getInvoiceNo());
                    }
                    break;

                // Completed orders show logistics the same way as shipped ones.
                case 5:
                    status = "订单完成";
                    logisticsLayout.setVisibility(View.VISIBLE);
                    if (data.getShippingName() != null && !data.getShippingName().equals("")) {
                        logisticsEdit.setText(data.getShippingName() + ":" + data.getInvoiceNo());
                    } else {
                        logisticsEdit.setText(data.getInvoiceNo());
                    }
                    break;
            }
            tvStatus.setText(status);
        }
    }

    @Override
    public void onDestroy() {
        // Uses the same key that initCreate registered.
        ActivityTaskManager.getInstance().removeActivity("GoodsExchangeDetailActivity");
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_titleLeft) {
            finish();

        }
    }

    /**
     * Entry point for opening this screen; the bean goes into the intent under "data", the key
     * that initData reads back.
     */
    public static void start(Context context, ExchangeRecordData.ListBean data) {
        Intent intent = new Intent(context, GoodsExchangeDetailActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);

    }
}
