/*
 * Shows the saved delivery addresses and either returns one to the caller or opens
 * AddAddressActivity to add or edit. The list is read from preferences under the key stored at
 * Constants.PLAYERID and shown with defaults first. Tapping a row sends its fields back with
 * result 767 and finishes. Tapping a row's child view opens the editor with the bean and its
 * position. When the editor returns on request 788 the list is read again.
 */
package com.ixsanix.coupons.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.ixsanix.coupons.R;
import com.ixsanix.coupons.adapter.MyAddressListAdapter;
import com.ixsanix.coupons.base.ActivityTaskManager;
import com.ixsanix.coupons.base.BaseActivity;
import com.ixsanix.coupons.bean.AddressBean;
import com.ixsanix.coupons.config.Constants;
import com.ixsanix.coupons.utils.PreferenceUtils;
import com.ixsanix.coupons.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 地址管理页面
 */
public class AddressActivity extends BaseActivity {

    private ImageView leftBtn;
    private TextView titleEdit;
    private RecyclerView mRecycleView;
    private MyAddressListAdapter addressListAdapter;
    private TextView addBtn;
    /**
     * Holds the same objects given to the adapter, so item-click positions index straight into it.
     */
    private List<AddressBean> beans = new ArrayList<>();


    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_adress);
        ActivityTaskManager.getInstance().putActivity("AddressActivity", this);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init();
    }

    @Override
    protected void initView() {
        leftBtn = getView(R.id.leftBtn);
        titleEdit = getView(R.id.titleEdit);
        addressListAdapter = new MyAddressListAdapter(R.layout.item_adress_view);
        addBtn = getView(R.id.addBtn);
        mRecycleView = getView(R.id.mRecycleView);

        mRecycleView.setAdapter(addressListAdapter);

        leftBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        // Loads the list before the listeners are set, so they read the beans just loaded.
        query();
        // Returns the chosen address as separate string extras instead of the bean, with result
        // code 767.
        addressListAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent();
            intent.putExtra("province", beans.get(position).getProvince());
            intent.putExtra("city", beans.get(position).getCity());
            intent.putExtra("area", beans.get(position).getArea());
            intent.putExtra("street", beans.get(position).getStreet());
            intent.putExtra("detailedAddress", beans.get(position).getDetailedAddress());
            intent.putExtra("consignee", beans.get(position).getConsignee());
            intent.putExtra("phone", beans.get(position).getPhone());
            setResult(767, intent);
            finish();
        });
        // The bean comes from the adapter's data, and its position is passed on, which
        // AddAddressActivity uses as an index into its stored list.
        addressListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Intent intent = new Intent(this, AddAddressActivity.class);
            intent.putExtra("isEdit", true);
            AddressBean bean = (AddressBean) adapter.getData().get(position);
            intent.putExtra("bean", bean);
            intent.putExtra("position", position);
            startActivityForResult(intent, 788);
        });
    }

    @Override
    protected void initData() {
        titleEdit.setText("地址管理");
    }

    @Override
    public void onResume() {
        initData();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        ActivityTaskManager.getInstance().removeActivity("AddressActivity");
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftBtn:
                close();
                break;
            case R.id.addBtn:
                // No "isEdit" extra is sent, so AddAddressActivity opens in create mode.
                Intent intent = new Intent(this, AddAddressActivity.class);
                intent.putExtra("editType", 0);
                startActivityForResult(intent,788);
                break;
            default:
                break;
        }
    }

    /**
     * 关闭
     */
    private void close() {
        finish();
    }


    private void query() {
        // Reads the list under the key found at PLAYERID; an empty stored string, as written after
        // the last delete, shows an empty list.
        String jsonStr = PreferenceUtils.getPrefString(this, PreferenceUtils.getPrefString(this, Constants.PLAYERID, ""), "");
        if (!StringUtils.isEmpty(jsonStr)) {
            beans = JSONObject.parseArray(jsonStr, AddressBean.class);
            // A stored "[]" parses to an empty list and is shown the same way as no data.
            if (beans.size() == 0) {
                addressListAdapter.setNewData(null);
            } else {
                sortChecked();
                addressListAdapter.setNewData(beans);
            }
        } else {
            addressListAdapter.setNewData(null);
        }
    }

    private void sortChecked() {
        // Same default-first stable sort as AddAddressActivity, so the shown positions match the
        // stored list.
        Collections.sort(beans, (o1, o2) -> {
            boolean one = o1.isDefault();
            boolean two = o2.isDefault();
            if (one ^ two) {//异或:相异为true
                return o1.isDefault() ? -1 : 1;//确定正反序
            } else {
                return 0;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on any result code for 788, so a back press from the editor also rereads the
        // list.
        if (requestCode == 788) {
            query();
        }
    }
}
