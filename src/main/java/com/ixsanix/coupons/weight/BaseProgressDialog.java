package com.ixsanix.coupons.weight;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixsanix.coupons.R;

/**
 * Loading dialog used by BaseActivity and BaseFragment. It wraps a Dialog instead of extending
 * it, because cancel() returns whether the dialog was cancelled.
 */
public class BaseProgressDialog {
    private final Dialog dialog;

    public interface OnCancelListener {
        void onCancel();
    }

    public BaseProgressDialog(Context context, String text) {
        dialog = new Dialog(context, R.style.dialog_bg_style);
        dialog.setContentView(R.layout.dialog_base_progress);
        dialog.setCanceledOnTouchOutside(false);
        TextView message = dialog.findViewById(R.id.progress_message);
        message.setText(text);
        message.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setOnCancelListener(final OnCancelListener listener) {
        dialog.setOnCancelListener(listener == null ? null : d -> listener.onCancel());
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** Cancels a showing dialog (the cancel listener runs); false when it was not showing. */
    public boolean cancel() {
        if (!dialog.isShowing()) {
            return false;
        }
        dialog.cancel();
        return true;
    }

    /** Closes the dialog without calling the cancel listener. */
    public void stop() {
        dialog.dismiss();
    }
}
