/*
 * Each call inflates a fresh layout into a new Dialog, then fills the title and the prefilled
 * text. It then wires both buttons, sizes the window from the screen width and shows the dialog.
 */
package com.ixsanix.coupons.weight;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.liang530.utils.BaseAppUtil;
import com.ixsanix.coupons.R;

/**
 * A titled dialog with one text field prefilled with the given text. The sure button hands the
 * field's text to ok(text), the cancel button calls cancel(); both close the dialog.
 */
public class UpdateTextDialogUtil {

    private Dialog dialog;

    public void showExchangeDialog(Activity activity, String title, String text, UpdateTextDialogListener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_update_text, null);
        dialog = new Dialog(activity, R.style.dialog_bg_style);
        dialog.setContentView(view);

        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        EditText etText = view.findViewById(R.id.et_text);
        etText.setText(text);
        // Puts the cursor after the prefilled text.
        etText.setSelection(etText.getText().length());
        view.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            dialog.dismiss();
            // The field's text is read after dismiss; the view still holds it.
            listener.ok(etText.getText().toString());
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dialog.dismiss();
            listener.cancel();
        });

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window is BaseAppUtil.getDeviceWidth minus BaseAppUtil.dip2px(activity, 100) wide,
        // and its height wraps the content.
        lp.width = BaseAppUtil.getDeviceWidth(activity) - BaseAppUtil.dip2px(activity, 100);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    public interface UpdateTextDialogListener {
        void ok(String text);

        void cancel();
    }
}
