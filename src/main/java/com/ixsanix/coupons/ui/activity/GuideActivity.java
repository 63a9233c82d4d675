/*
 * Acts as the launch gate: on first run it shows the privacy dialog, and on later runs it opens
 * MainActivity after a one-second delay. Accepting the dialog opens MainActivity and records
 * IS_FIRST_RUN as true, so the dialog is skipped next time; declining ends the whole process.
 */
package com.ixsanix.coupons.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.ixsanix.coupons.R;
import com.ixsanix.coupons.base.ActivityTaskManager;
import com.ixsanix.coupons.base.BaseActivity;
import com.ixsanix.coupons.base.BaseApplication;
import com.ixsanix.coupons.config.Constants;
import com.ixsanix.coupons.ui.MainActivity;
import com.ixsanix.coupons.ui.dialog.FirsrPrivacyDialog;
import com.ixsanix.coupons.utils.PreferenceUtils;

/**
 * 引导
 */
public class GuideActivity extends BaseActivity {

    private FirsrPrivacyDialog dialog;
    private Handler handler = new Handler();

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide);
        ActivityTaskManager.getInstance().putActivity("GuideActivity", this);
    }

    @Override
    protected void initView() {
        // The flag defaults to false, so a missing preference is treated as a first run.
        if (!PreferenceUtils.getPrefBoolean(BaseApplication.getContext(), Constants.IS_FIRST_RUN, false)) {
            if (dialog == null) {
                dialog = new FirsrPrivacyDialog();
            }
            dialog.showDialog(this, new FirsrPrivacyDialog.DialogListener() {
                @Override
                public void sure() {
                    startActivity(new Intent(GuideActivity.this, MainActivity.class));
                    finish();
                    // The flag is written only on acceptance, so a declined or interrupted dialog
                    // appears again at the next launch.
                    PreferenceUtils.setPrefBoolean(BaseApplication.getContext(), Constants.IS_FIRST_RUN, true);
                }

                @Override
                public void cancel() {
                    finish();
                    // Killing the process and exiting stops the app entirely rather than returning
                    // to any earlier screen.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            });
        } else {
            // The handler is created on the UI thread, so the delayed start runs on the main looper.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(GuideActivity.this, MainActivity.class));
                    finish();
                }
            }, 1000);
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onDestroy() {
        ActivityTaskManager.getInstance().removeActivity("GuideActivity");
        // Clears the pending delayed start so that MainActivity is not opened after this screen is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }
}
