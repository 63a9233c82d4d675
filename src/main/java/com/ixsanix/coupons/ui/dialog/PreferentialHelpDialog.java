/*
 * Keeps a reference to the dialog it last built. Each showDialog call dismisses the previous
 * dialog, inflates the help layout, sizes the window and shows it. dismiss closes whichever dialog
 * is current and does nothing if none has been shown yet.
 */
package com.ixsanix.coupons.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.liang530.utils.BaseAppUtil;
import com.ixsanix.coupons.R;

/**
 * Shows the card-collect help text. Its button, an outside tap or back closes it.
 */
public class PreferentialHelpDialog {

    private Dialog dialog;

    public void showDialog(Context context) {
        // Closes any dialog this instance showed before.
        dismiss();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_preferential_help, null);
        dialog = new Dialog(context, R.style.dialog_bg_style);
        dialog.setContentView(view);
        // The button goes through dismiss, which closes the dialog but keeps the reference;
        // dismissing an already closed Dialog does nothing.
        view.findViewById(R.id.okBtn).setOnClickListener(v -> dismiss());

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is the device width minus dip2px(100), leaving equal room on both sides; the
        // height follows the content.
        lp.width = BaseAppUtil.getDeviceWidth(context) - BaseAppUtil.dip2px(context, 100);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The changed attributes take effect only once they are written back to the window.
        dialogWindow.setAttributes(lp);

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }
}
