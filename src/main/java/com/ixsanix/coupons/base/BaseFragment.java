package com.ixsanix.coupons.base;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.ixsanix.coupons.weight.BaseProgressDialog;

/**
 * Base class for the tab fragments: view lookup and a single progress dialog, as in BaseActivity.
 */
public class BaseFragment extends Fragment {
    private BaseProgressDialog mProgressDialog = null;

    public BaseFragment() {
    }

    public <T extends View> T getView(View root, int id) {
        return root.findViewById(id);
    }

    public void showProgressDialog(Activity context, boolean indeterminate) {
        // A dialog that is already showing is kept.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }
        mProgressDialog = new BaseProgressDialog(context, "");
        // The indeterminate flag decides whether the user can cancel the dialog.
        mProgressDialog.setCancelable(indeterminate);
        mProgressDialog.show();
    }

    public void stopProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.stop();
        }
        mProgressDialog = null;
    }
}
