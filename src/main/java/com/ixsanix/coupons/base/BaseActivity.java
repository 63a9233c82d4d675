/*
 * Base for activities. onCreate calls the subclass hooks initCreate, initView and initData in that
 * order, the back key finishes the activity, and helpers show and stop a single progress dialog.
 * It also handles runtime permissions: requestPermission asks only for what is still needed and
 * reports success through permissinSucceed. A denial seen in onRequestPermissionsResult calls
 * permissionFailing and then shows a dialog that leads to the app's settings screen. Subclasses
 * override permissinSucceed and permissionFailing to react, and can set msg to change the dialog
 * text.
 */
package com.ixsanix.coupons.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixsanix.coupons.utils.LogUtils;
import com.ixsanix.coupons.utils.Utility;
import com.ixsanix.coupons.weight.BaseProgressDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    private BaseProgressDialog mProgressDialog = null;
    /**
     * This field is static, so every activity shares it. The latest requestPermission call decides
     * which result code onRequestPermissionsResult reacts to.
     */
    public static int REQUEST_CODE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCreate(savedInstanceState);
        // The light status-bar flag is set after initCreate and before initView. This call
        // replaces any other system UI flags on the decor view.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//状态栏深色文字
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always finishes this activity and consumes the event, so super.onKeyDown is
        // not called for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected abstract void initCreate(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void initData();

    protected void cancelProgressDialog() {
        // The reference is cleared only when the dialog's cancel reports true.
        if (mProgressDialog.cancel()) {
            mProgressDialog = null;
        }
    }

    public void showProgressDialog(Activity context, BaseProgressDialog.OnCancelListener cancelListener, boolean indeterminate, String text) {
        // While a dialog is showing the call does nothing, so the new text and cancel listener are
        // ignored.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }
        mProgressDialog = new BaseProgressDialog(context, text);
        if (cancelListener != null) {
            mProgressDialog.setOnCancelListener(cancelListener);
        }
        // The indeterminate argument decides whether the user can cancel the dialog, for example
        // with the back key.
        mProgressDialog.setCancelable(indeterminate);
        mProgressDialog.show();
    }

    public void showProgressDialog(Activity context, boolean indeterminate, String text) {
        showProgressDialog(context, null, indeterminate, text);
    }

    public void showProgressDialog(Activity mInstance, boolean indeterminate) {
        showProgressDialog(mInstance, indeterminate, "");
    }

    public void stopProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.stop();
        }
        // The reference is dropped even when no dialog was showing, so the next show call always
        // builds a new dialog.
        mProgressDialog = null;
    }

    public <T extends View> T getView(int id) {
        return findViewById(id);
    }

    /**
     * 通过View的ID获取对应的控件
     * 在view中使用时需要先findViewById获得父布局
     */
    public <T extends View> T getView(View view, int id) {
        return view.findViewById(id);
    }

    public void permissinSucceed(int requestCode) {

    }

    /**
     * 申请权限
     *
     * @param permiss
     * @param code
     */
    public void requestPermission(final String[] permiss, final int code) {
        REQUEST_CODE = code;
        // When everything is already granted, permissinSucceed runs at once and the system is not
        // asked.
        if (checkPermissions(permiss)) {
            //已全部授权
            permissinSucceed(REQUEST_CODE);
        } else {
            //只申请尚未授予或需要向用户解释的权限
            List<String> needRequestPermissonList = getPermissions(permiss);
            // The system answers in onRequestPermissionsResult with this same code.
            ActivityCompat.requestPermissions(this,
                    needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]),
                    REQUEST_CODE);//自定义的code
        }
    }




    //判断权限集合，不需要获取授权的权限移除
    public List<String> getPermissions(String[] permiss) {
        List<String> permissionList = new ArrayList<>();
        // A permission is kept when it is not granted, or when the system says a rationale should
        // be shown for it.
        for (String permission : permiss) {
            //只要有一个权限没有被授予, 或者没有没有申请被允许,则再次申请(用户禁止后，没有点“再也不提醒”)
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                permissionList.add(permission);
            }
        }
        return permissionList;
    }

    /**
     * 用户申请权限返回
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results that carry another code get only the super call here.
        if (requestCode == REQUEST_CODE) {
            if (verificationPermissions(grantResults)) {
                permissinSucceed(REQUEST_CODE);
            } else {
                //权限请求失败
                permissionFailing(REQUEST_CODE);
                showFaiingDialog();
            }
        }
    }

    /**
     * 验证是否全部授予权限成功
     *
     * @param grantResults
     * @return true 全部授予成功
     * false 没有完全授权
     */
    public boolean verificationPermissions(int[] grantResults) {
        // An empty result array passes this loop and counts as full success.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void permissionFailing(int requestCode) {
        LogUtils.e("获取权限失败");
    }

    /**
     * 检查某一组权限是否已全部授予
     *
     * @param permiss
     * @return
     */
    public boolean checkPermissions(String[] permiss) {
        // Below Android 6.0 permissions are granted at install time, so the check passes. An empty
        // array also passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            for (String permission : permiss) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public AlertDialog alertDialog;

    public void showFaiingDialog() {
        // The dialog is built once and then reused, so msg must be set before the first denial.
        // Later changes to msg are not shown.
        if (alertDialog == null) {
            if (Utility.isEmpty(msg)) {//msg为空 ，使用默认dialog提示
                // Without msg, Android 8.0 and later show a text about permission to install apps
                // from unknown sources, and earlier versions show a general text about the missing
                // permission. Each confirm button opens settings.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    alertDialog = new AlertDialog.Builder(this)
                            .setTitle("消息")
                            .setMessage("当前应用无安装未知来源权限，无法更新并且正常使用，如若需要，请单击确定按钮进行权限授权！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    startSettings();
                                }
                            })
                            .show();
                } else {
                    alertDialog = new AlertDialog.Builder(this)
                            .setTitle("消息")
                            .setMessage("当前应用无此权限，该功能暂时无法使用。如若需要，请单击确定按钮进行权限授权！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    startSettings();
                                }
                            })
                            .show();
                }

            } else {//msg有用户传进来的提示语
                alertDialog = new AlertDialog.Builder(this)
                        .setTitle("消息")
                        .setMessage(msg)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startSettings();
                            }
                        })
                        .show();
            }

        } else {
            // A dialog that is already showing is left as is, so it is not shown twice.
            if (alertDialog.isShowing()) {
                return;
            }
            alertDialog.show();
        }
    }

    public void startSettings() {
        // The package: URI opens this app's details page in system settings, where the user can
        // grant permissions by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * Text for the denial dialog. When Utility.isEmpty judges it empty, showFaiingDialog uses its
     * built-in message instead.
     */
    public String msg;//外面传进来的提示语

}
