/*
 * Builds a loading dialog in code, with no layout file. It is a horizontal row of a spinner and a
 * grey label, padded 16 dp on all sides with 16 dp between them.
 */
package com.ixsanix.coupons.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DialogFactory {

    /**
     * A loading dialog with a spinner and the text; it is already showing when returned.
     */
    public Dialog getLoadingDialog(Activity activity, String text) {
        int padding = AppUtils.dp2px(activity, 16);
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(activity));
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setPadding(padding, 0, 0, 0);
        layout.addView(textView);

        Dialog dialog = new Dialog(activity);
        // Must come before setContentView, or requestWindowFeature throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // Outside taps do not close it, but the back key still cancels it because cancelable keeps
        // its default. The caller owns the returned dialog and must dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }
}
