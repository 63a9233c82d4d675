/*
 * Shows a customer-contact screen whose buttons close it, open the phone dialer with a fixed
 * number, or open a chat link through the mqqwpa URI scheme.
 */
package com.ixsanix.coupons.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixsanix.coupons.R;
import com.ixsanix.coupons.base.ActivityTaskManager;
import com.ixsanix.coupons.base.BaseActivity;
import com.ixsanix.coupons.utils.ArmsUtils;

public class CustomerActivity extends BaseActivity{
    private FrameLayout returnLayout;
    private TextView iv_tel,iv_qq;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_customer);
        // The key here must match the one passed to removeActivity in onDestroy.
        ActivityTaskManager.getInstance().putActivity("CustomerActivity", this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        returnLayout=getView(R.id.returnLayout);
        iv_tel=getView(R.id.telBtn);
        iv_qq=getView(R.id.qqBtn);

        returnLayout.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
        iv_tel.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        ActivityTaskManager.getInstance().removeActivity("CustomerActivity");
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.returnLayout:
                finish();
                break;
            case R.id.telBtn://客服电话
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "4000000000");
                intent.setData(data);
                startActivity(intent);
                break;
            case R.id.qqBtn://客服qq

                try {
                    // startActivity throws when no installed app handles the mqqwpa scheme, and
                    // the catch turns that into a toast asking the user to install the app.
                    Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=100000000"));
                    startActivity(callIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ArmsUtils.makeText(this, "请先安装最新版QQ");
                }
                break;
        }

    }
}
