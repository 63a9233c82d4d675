package com.ixsanix.coupons.weight;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liang530.utils.BaseAppUtil;
import com.ixsanix.coupons.R;

/**
 * The new-version dialog. The update button calls ok and switches the buttons for a download
 * progress bar; the cancel button is shown only when the update is not forced (gxStatus != 1).
 */
public class UpdateVersionDialog {

    private Dialog dialog;
    private ProgressBar progressBar;
    private TextView tvProgress;

    public void showDialog(Activity activity, String desc, int gxStatus, ConfirmDialogListener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_update_version, null);
        dialog = new Dialog(activity, R.style.dialog_bg_style);
        dialog.setContentView(view);
        boolean force = gxStatus == 1;

        ((TextView) view.findViewById(R.id.tv_content)).setText(desc);
        View progressLayout = view.findViewById(R.id.progressLayout);
        progressBar = view.findViewById(R.id.progressBar);
        tvProgress = view.findViewById(R.id.tv_progress);
        View btnLayout = view.findViewById(R.id.btnLayout);
        View cancelBtn = view.findViewById(R.id.tv_cancel);
        cancelBtn.setVisibility(force ? View.GONE : View.VISIBLE);
        cancelBtn.setOnClickListener(v -> {
            dialog.dismiss();
            listener.cancel();
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            btnLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            listener.ok();
        });

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = BaseAppUtil.getDeviceWidth(activity) - BaseAppUtil.dip2px(activity, 100);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        // A forced update cannot be closed with back or an outside tap.
        dialog.setCancelable(!force);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shows the download progress, 0 to 100.
     */
    public void setProgressView(int percent) {
        progressBar.setProgress(percent);
        tvProgress.setText(percent + "%");
    }

    public interface ConfirmDialogListener {
        void ok();

        void cancel();
    }
}
