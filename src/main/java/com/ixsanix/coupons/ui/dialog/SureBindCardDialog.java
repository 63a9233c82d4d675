/*
 * Shows a confirm/cancel dialog. Cancel, or a tap outside, closes it without telling the listener.
 * OK calls listener.sure() and then closes it. showDialog first dismisses any dialog this instance
 * already shows.
 */
package com.ixsanix.coupons.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.liang530.utils.BaseAppUtil;
import com.ixsanix.coupons.R;

/**
 * 确认绑定银行卡弹窗
 */
public class SureBindCardDialog {

    private Dialog dialog;

    public void showDialog(Context context, DialogListener listener) {
        dismiss();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sure_bind_card, null);
        dialog = new Dialog(context, R.style.dialog_bg_style);
        dialog.setContentView(view);
        TextView okButton = view.findViewById(R.id.dialog_ok);

        TextView cancelButton = view.findViewById(R.id.dialog_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // With a null listener, OK does nothing and the dialog stays open; cancel still closes it.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.sure();
                    dismiss();
                }
            }
        });
        Window dialogWindow = dialog.getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is the device width less dip2px(context, 100); the height wraps the content.
        lp.width = BaseAppUtil.getDeviceWidth(context) - BaseAppUtil.dip2px(context,100);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public interface DialogListener {
        public void cancel();
        public void sure();
    }

    /**
     * Safe to call before the first showDialog, since a null dialog is skipped.
     */
    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }
}
