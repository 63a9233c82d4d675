/*
 * Lets the user create, edit or delete one delivery address in a list kept as JSON in preferences.
 * The list's preference key is itself read from preferences under Constants.PLAYERID. The
 * launching intent picks create or edit mode. In edit mode it also carries the bean and its list
 * position. Region names come back from AddressPickerSimpleActivity through onActivityResult.
 * Saving or deleting rewrites the whole list, sets result 789 and finishes, so the caller can
 * reload.
 */
package com.ixsanix.coupons.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.ixsanix.coupons.R;
import com.ixsanix.coupons.base.ActivityTaskManager;
import com.ixsanix.coupons.base.BaseActivity;
import com.ixsanix.coupons.bean.AddressBean;
import com.ixsanix.coupons.config.Constants;
import com.ixsanix.coupons.utils.ArmsUtils;
import com.ixsanix.coupons.utils.PreferenceUtils;
import com.ixsanix.coupons.utils.StringUtils;
import com.ixsanix.coupons.utils.SystemTools;
import com.ixsanix.coupons.utils.Utility;
import com.ixsanix.coupons.weight.addresspicker.AddressPickerSimpleActivity;
import com.ixsanix.coupons.weight.addresspicker.model.AddressListBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 添加收货地址页面
 */
public class AddAddressActivity extends BaseActivity {

    private ImageView leftBtn;
    private TextView titleEdit;
    private TextView saveBtn;
    private TextView deleteBtn;
    private EditText nameText;
    private EditText phoneText;
    private TextView cityText;
    /**
     * Region names kept apart from cityText so the saved bean gets each part on its own instead of
     * parsing the joined display string; they stay empty until the picker returns or an edited
     * bean fills them.
     */
    private String provinceStr = "";
    private String cityStr = "";
    private String areaStr = "";
    private String streetStr = "";
    private EditText adressText;

    private CheckBox checkBox;
    /**
     * False when the extra is absent, so a launch without "isEdit" opens in create mode.
     */
    private boolean isEdit = false;

    private AddressBean curBean;
    /**
     * Index of the edited entry in the stored list; it is only used in edit mode and assumes the
     * caller's list order matches the stored order.
     */
    private int curPosition = 0;

    /**
     * Whole address list for the current key, loaded in initData and rewritten in full on save or
     * delete.
     */
    private List<AddressBean> beans = new ArrayList<>();

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_adress);
        ActivityTaskManager.getInstance().putActivity("AddAddressActivity", this);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init();
        isEdit = this.getIntent().getBooleanExtra("isEdit", false);
        curBean = (AddressBean) this.getIntent().getSerializableExtra("bean");
        curPosition = this.getIntent().getIntExtra("position", 0);
    }

    @Override
    protected void initView() {
        leftBtn = getView(R.id.leftBtn);
        titleEdit = getView(R.id.titleEdit);
        saveBtn = getView(R.id.saveBtn);
        deleteBtn = getView(R.id.deleteBtn);
        nameText = getView(R.id.nameText);
        phoneText = getView(R.id.phoneText);
        cityText = getView(R.id.cityText);
        adressText = getView(R.id.adressText);
        checkBox = getView(R.id.checkBox);

        leftBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);

        cityText.setOnClickListener(view -> {
            AddressPickerSimpleActivity.launch(this);
        });
    }

    @Override
    protected void initData() {
        if (!isEdit) {
            deleteBtn.setVisibility(View.GONE);
            titleEdit.setText("新建地址信息");
        } else {
            titleEdit.setText("编辑地址信息");
        }
        // The value stored under PLAYERID becomes the key of the address JSON, so each such value
        // has its own list; an empty string means no saved addresses and leaves beans as the empty
        // list.
        String jsonStr = PreferenceUtils.getPrefString(this, PreferenceUtils.getPrefString(this, Constants.PLAYERID, ""), "");
        if (!StringUtils.isEmpty(jsonStr)) {
            beans = JSONObject.parseArray(jsonStr, AddressBean.class);
        }
        setTag();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The data null check skips a picker closed without a choice; all four extras are then
        // read as present.
        if (requestCode == AddressPickerSimpleActivity.REQUEST_CODE && data != null) {
            AddressListBean province = (AddressListBean) data.getSerializableExtra("province");
            AddressListBean city = (AddressListBean) data.getSerializableExtra("city");
            AddressListBean country = (AddressListBean) data.getSerializableExtra("country");
            AddressListBean street = (AddressListBean) data.getSerializableExtra("street");
            provinceStr = province.getName();
            cityStr = city.getName();
            areaStr = country.getName();
            streetStr = street.getName();
            // Shows the four names joined by dashes, e.g. "A-B-C-D", and turns the text black once
            // a region is chosen.
            cityText.setText(province.getName() + "-" + city.getName() + "-" + country.getName() + "-" + street.getName());
            cityText.setTextColor(getResources().getColor(R.color.black));
        }
    }

    private void setTag() {
        // Fills the form and the four region fields from the passed bean only in edit mode; in
        // create mode the fields keep their empty defaults.
        if (isEdit) {
            if (curBean != null) {
                nameText.setText(curBean.getConsignee());
                phoneText.setText(curBean.getPhone());
                cityText.setText(curBean.getProvince() + "-" + curBean.getCity() + "-" + curBean.getArea() + "-" + curBean.getStreet());
                adressText.setText(curBean.getDetailedAddress());
                checkBox.setChecked(curBean.isDefault());
                cityText.setTextColor(getResources().getColor(R.color.black));
                provinceStr = curBean.getProvince();
                cityStr = curBean.getCity();
                areaStr = curBean.getArea();
                streetStr = curBean.getStreet();
            }

        }
    }

    @Override
    public void onDestroy() {
        ActivityTaskManager.getInstance().removeActivity("AddAddressActivity");
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftBtn:
                close();
                break;
            case R.id.saveBtn:
                addAdress();
                break;
            case R.id.deleteBtn:
                deleteAddress();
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


    /**
     * 添加地址
     */
    private void addAdress() {
        // Checks run in order (name, phone present, phone format, region text, detail address);
        // the first failure shows a toast and returns without touching the stored list.
        if (Utility.isEmpty(nameText.getText().toString())) {
            ArmsUtils.makeText(this, "请填写收件人");
            return;
        }
        if (Utility.isEmpty(phoneText.getText().toString())) {
            ArmsUtils.makeText(this, "请填写联系电话");
            return;
        }
        if (!SystemTools.isMobileNO(phoneText.getText().toString())) {
            ArmsUtils.makeText(this, "请输入正确的手机号");
            return;
        }
        if (Utility.isEmpty(cityText.getText().toString())) {
            ArmsUtils.makeText(this, "请选择地区");
            return;
        }

        if (Utility.isEmpty(adressText.getText().toString())) {
            ArmsUtils.makeText(this, "请填写地址");
            return;
        }
        // Clearing every flag before adding makes the saved entry the only default when the box is
        // ticked; when unticked, existing defaults are left as they are.
        if (checkBox.isChecked()) {
            clearAllCheck();
        }
        // Editing removes and re-inserts at the same index so the entry keeps its place before
        // sorting.
        if (isEdit) {
            beans.remove(curPosition);
            beans.add(curPosition, new AddressBean(provinceStr, cityStr, areaStr, streetStr, adressText.getText().toString(), nameText.getText().toString(), phoneText.getText().toString(), checkBox.isChecked()));
        } else {
            beans.add(new AddressBean(provinceStr, cityStr, areaStr, streetStr, adressText.getText().toString(), nameText.getText().toString(), phoneText.getText().toString(), checkBox.isChecked()));
        }
        // Sorting before saving stores defaults first, the same order AddressActivity shows, which
        // keeps passed positions valid.
        sortChecked();
        PreferenceUtils.setPrefString(this, PreferenceUtils.getPrefString(this, Constants.PLAYERID, ""), JSON.toJSONString(beans));
        // 789 tells the caller the list changed; AddressActivity reloads on its request code
        // whatever the result code.
        setResult(789);
        finish();
    }

    private void clearAllCheck() {
        for (AddressBean bean : beans) {
            bean.setDefault(false);
        }
    }

    private void sortChecked() {
        // Defaults sort ahead of others, and equal pairs return 0, so Collections.sort, being
        // stable, keeps the rest in order: [A, B(default), C] becomes [B, A, C].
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

    /**
     * 删除地址
     */
    private void deleteAddress() {
        // Removes by the passed position; the delete button is hidden in create mode, so this runs
        // only for an edited entry.
        beans.remove(curPosition);
        // An empty list is stored as "", which the loaders read as no addresses rather than
        // parsing an empty JSON array.
        if (beans.size() == 0) {
            PreferenceUtils.setPrefString(this, PreferenceUtils.getPrefString(this, Constants.PLAYERID, ""), "");
        } else {
            PreferenceUtils.setPrefString(this, PreferenceUtils.getPrefString(this, Constants.PLAYERID, ""), JSON.toJSONString(beans));
        }
        setResult(789);
        finish();
    }

}
