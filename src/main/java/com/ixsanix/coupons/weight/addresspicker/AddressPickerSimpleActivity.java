/*
 * Screen that lets the user pick an address and returns it to the caller. launch starts it for a
 * result with REQUEST_CODE. When the picker view reports a selection, the four levels go into the
 * result Intent under the keys province, city, country and street with RESULT_OK, and the screen
 * closes.
 */
package com.ixsanix.coupons.weight.addresspicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.ixsanix.coupons.R;
import com.ixsanix.coupons.weight.addresspicker.view.AddressPickerView;

public class AddressPickerSimpleActivity extends AppCompatActivity {

    /**
     * Callers compare against this value in onActivityResult.
     */
    public static int REQUEST_CODE = 1008;

    private AddressPickerView pickerView;

    public static void launch(Activity context) {
        Intent intent = new Intent(context, AddressPickerSimpleActivity.class);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets dark status bar icons before the layout is inflated.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        setContentView(R.layout.lib_act_address_picker);
        pickerView = findViewById(R.id.pickerView);
        pickerView.setPickerResultCallBack((province, city, country, street) -> {
            Intent intent = new Intent();
            intent.putExtra("province", province);
            intent.putExtra("city", city);
            intent.putExtra("country", country);
            intent.putExtra("street", street);
            setResult(RESULT_OK, intent);
            finish();
        });

    }

}
