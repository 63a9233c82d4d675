/*
 * State is the current level, a picked slot per level, and the shown list whose names fill the
 * adapter in the same order. A list tap is routed by level to one of four lambdas, each of which
 * calls pick. pick stores the choice and calls show for the next level. show clears that level's
 * slot and the deeper ones, loads the previous choice's children and refreshes the tab texts and
 * colours. The constructor builds the tabs and list in code, parses address.json once with
 * fastjson and opens level 0.
 */
package com.ixsanix.coupons.weight.addresspicker.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixsanix.coupons.weight.addresspicker.interfaces.OnAddressItemClickListener;
import com.ixsanix.coupons.weight.addresspicker.interfaces.OnCityClickListener;
import com.ixsanix.coupons.weight.addresspicker.interfaces.OnCountryClickListener;
import com.ixsanix.coupons.weight.addresspicker.interfaces.OnProvinceClickListener;
import com.ixsanix.coupons.weight.addresspicker.interfaces.OnStreetClickListener;
import com.ixsanix.coupons.weight.addresspicker.interfaces.PickerResultCallBack;
import com.ixsanix.coupons.weight.addresspicker.model.AddressListBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Four-level region picker: a row of tabs (province, city, district, street) above a list of the
 * names of the current level, read from assets/address.json. Picking a street delivers all four
 * choices to the PickerResultCallBack. Tapping an earlier tab goes back to that level.
 */
public class AddressPickerView extends LinearLayout {

    /**
     * Tab labels for levels below the current one, in tab order.
     */
    private static final String[] TAB_HINTS = {"省份", "城市", "区县", "街道"};

    private final TextView[] tabs = new TextView[4];
    /**
     * Slot i holds the choice made at level i. Slots from the current level down are null, except
     * picked[3] after a street pick.
     */
    private final AddressListBean[] picked = new AddressListBean[4];
    private final ArrayAdapter<String> adapter;
    private List<AddressListBean> provinces = new ArrayList<>();
    /**
     * The list whose position p matches adapter row p; it is the provinces list itself or the
     * previous choice's children list.
     */
    private List<AddressListBean> shown = new ArrayList<>();
    private int level;
    private PickerResultCallBack pickerResultCallBack;

    private final OnProvinceClickListener onProvinceClick = bean -> pick(0, bean);
    private final OnCityClickListener onCityClick = bean -> pick(1, bean);
    private final OnCountryClickListener onCountryClick = bean -> pick(2, bean);
    /**
     * After a street pick the level stays 3 and the street list stays open, so another tap
     * replaces the street and reports all four again.
     */
    private final OnStreetClickListener onStreetClick = bean -> {
        pick(3, bean);
        if (pickerResultCallBack != null) {
            pickerResultCallBack.onResult(picked[0], picked[1], picked[2], picked[3]);
        }
    };
    // A list tap goes to the listener of the level being shown.
    private final OnAddressItemClickListener onItemClick = bean -> {
        // The default branch covers level 3, the street list.
        switch (level) {
            case 0:
                onProvinceClick.onClick(bean);
                break;
            case 1:
                onCityClick.onClick(bean);
                break;
            case 2:
                onCountryClick.onClick(bean);
                break;
            default:
                onStreetClick.onClick(bean);
                break;
        }
    };

    public AddressPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout tabRow = new LinearLayout(context);
        // 12 dp in px, e.g. 36 at density 3.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < 4; i++) {
            final int index = i;
            tabs[i] = new TextView(context);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setPadding(0, pad, 0, pad);
            tabs[i].setTextSize(15);
            tabs[i].setSingleLine(true);
            // Only levels already reached can be reopened.
            tabs[i].setOnClickListener(v -> {
                // For example, at level 2 a tap on the city tab (1) reopens the city list and
                // clears the city, district and street choices, while a tap on the street tab (3)
                // does nothing.
                if (index <= level) {
                    show(index);
                }
            });
            tabRow.addView(tabs[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(tabRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ListView listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        listView.setAdapter(adapter);
        // position indexes shown directly, which works because show fills the adapter from shown
        // in the same order.
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick.onClick(shown.get(position)));
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        try (InputStream in = context.getAssets().open("address.json")) {
            // The "\A" delimiter makes Scanner return the whole stream as one token. An empty file
            // makes next() throw, which the catch below absorbs.
            String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // On any failure provinces stays the empty list, so show(0) lists nothing; show also
            // turns a null list into an empty one.
            provinces = JSONObject.parseArray(json, AddressListBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        show(0);
    }

    public void setPickerResultCallBack(PickerResultCallBack pickerResultCallBack) {
        this.pickerResultCallBack = pickerResultCallBack;
    }

    private void pick(int index, AddressListBean bean) {
        picked[index] = bean;
        // Levels 0 to 2 open the next list; the street is the last level, so only the tabs change.
        if (index < 3) {
            show(index + 1);
        } else {
            updateTabs();
        }
    }

    // Shows the names of one level and forgets the choices from that level down.
    private void show(int index) {
        level = index;
        for (int i = index; i < 4; i++) {
            picked[i] = null;
        }
        // For index above 0 the parent slot is filled here. Either pick has just set it, or a tab
        // tap with index <= level reopens only levels whose parents were picked. A choice without
        // children yields an empty list.
        shown = index == 0 ? provinces : picked[index - 1].getChildren();
        if (shown == null) {
            shown = new ArrayList<>();
        }
        adapter.clear();
        for (AddressListBean bean : shown) {
            adapter.add(bean.getName());
        }
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < 4; i++) {
            // A tab shows its chosen name first; otherwise the current level shows the prompt text
            // and deeper levels show their hint.
            tabs[i].setText(picked[i] != null ? picked[i].getName() : (i == level ? "请选择" : TAB_HINTS[i]));
            // The current level gets the accent colour, reached levels the dark text colour, and
            // levels not yet reached the pale colour.
            tabs[i].setTextColor(i == level ? 0xFFF84D16 : (i < level ? 0xFF333333 : 0xFFC3C3C3));
        }
    }

}
