/*
 * Builds and shows the first-run privacy consent dialog. Two text links open WebViewActivity with
 * a "url" and a "title" extra. Two buttons report the user's choice to DialogListener and then
 * close the dialog. Each showDialog call first dismisses any dialog this instance already shows,
 * because one field holds the current dialog.
 */
package com.ixsanix.coupons.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.liang530.utils.BaseAppUtil;
import com.ixsanix.coupons.R;
import com.ixsanix.coupons.config.Constants;
import com.ixsanix.coupons.ui.activity.WebViewActivity;

public class FirsrPrivacyDialog {

    private Dialog dialog;

    /**
     * listener is used without a null check, so both buttons need a non-null listener.
     */
    public void showDialog(Context context, DialogListener listener) {
        dismiss();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_first_privacy, null);
        dialog = new Dialog(context, R.style.dialog_bg_style);
        dialog.setContentView(view);

        TextView userEditText = view.findViewById(R.id.userEdit);
        userEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link clicks leave the dialog open, so it is still shown when the user
                // returns from the web page.
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", Constants.AGREEMENT_REGISTER_URL);
                intent.putExtra("title", "用户协议");
                context.startActivity(intent);
            }
        });

        TextView privEditText = view.findViewById(R.id.privEdit);
        privEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", Constants.PRIVACY_REGISTER_URL);
                intent.putExtra("title", "隐私政策");
                context.startActivity(intent);
            }
        });

        TextView okButton = view.findViewById(R.id.sureBtn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so the callback still sees the dialog on
                // screen.
                listener.sure();
                dismiss();
            }
        });

        TextView cancelButton = view.findViewById(R.id.canelBtn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.cancel();
                dismiss();
            }
        });
        Window dialogWindow = dialog.getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is the device width minus dip2px(context, 100); for example, if that call
        // returns 300 on a 1080-wide screen, the dialog is 780 wide.
        lp.width = BaseAppUtil.getDeviceWidth(context) - BaseAppUtil.dip2px(context,100);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        // Outside taps do not close the dialog, so the user must choose one of the two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    public interface DialogListener {
        public void cancel();
        public void sure();
    }

    /**
     * Does nothing when no dialog has been shown yet.
     */
    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }
}
