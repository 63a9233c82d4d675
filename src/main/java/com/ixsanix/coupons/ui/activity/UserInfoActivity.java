/*
 * Shows the signed-in user's avatar and nickname, and lets the user change either one or log out.
 * Nickname and phone are read from preferences at creation. A nickname edit is shown at once,
 * posted with the request id UPDATE_USER_NICKNAME_ID and written to preferences on success, while
 * any failure re-reads the stored name and redraws it. A new avatar arrives as a SelectPhotoEvent
 * through EventBus, which this activity registers for in onCreate and leaves in onDestroy. The
 * avatar is displayed from the local file, uploaded through the shared UploadUtil, and the
 * returned URL is stored.
 */
package com.ixsanix.coupons.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.kymjs.rxvolley.client.HttpParams;
import com.liang530.photopicker.beans.SelectPhotoEvent;
import com.ixsanix.coupons.R;
import com.ixsanix.coupons.base.ActivityTaskManager;
import com.ixsanix.coupons.base.BaseActivity;
import com.ixsanix.coupons.base.BaseApplication;
import com.ixsanix.coupons.bean.AppModel;
import com.ixsanix.coupons.config.Constants;
import com.ixsanix.coupons.event.RemoveUserEvent;
import com.ixsanix.coupons.interfac.HttpApi;
import com.ixsanix.coupons.interfac.NetWorkListener;
import com.ixsanix.coupons.network.HttpParam;
import com.ixsanix.coupons.network.RxVolleyCache;
import com.ixsanix.coupons.utils.ArmsUtils;
import com.ixsanix.coupons.utils.CustomClick;
import com.ixsanix.coupons.utils.ImageLoaderUtils;
import com.ixsanix.coupons.utils.LogUtils;
import com.ixsanix.coupons.utils.PreferenceUtils;
import com.ixsanix.coupons.utils.StringUtils;
import com.ixsanix.coupons.utils.UploadUtil;
import com.ixsanix.coupons.weight.SelectPhotoCropActivity;
import com.ixsanix.coupons.weight.UpdateTextDialogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements NetWorkListener {

    ImageView ivTitleLeft;
    TextView tvTitleName;
    ImageView ivMineHead;
    TextView tvNickName;

    LinearLayout activityAccountManage;
    /**
     * Created in setupUI and reused for each nickname dialog.
     */
    private UpdateTextDialogUtil updateTextDialogUtil;
    /**
     * Stored nickname, read at creation and again in onFail; onSucceed writes the new name to the
     * label and to preferences but not to this field.
     */
    private String nickName;
    /**
     * Shown in place of the nickname when the stored nickname is empty.
     */
    private String phone;
    /**
     * Name last sent to the server, kept until onSucceed shows and stores it.
     */
    private String tempNickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets onSelectPhotoEvent receive the cropped avatar; onDestroy undoes it.
        EventBus.getDefault().register(this);
        ActivityTaskManager.getInstance().putActivity("UserInfoActivity", this);

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        ActivityTaskManager.getInstance().removeActivity("UserInfoActivity");
        // Removes from the shared UploadUtil instance the listener set in uploadHeadImage, which
        // refers to this activity.
        UploadUtil.getInstance().setOnUploadProcessListener(null);
        super.onDestroy();

    }

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_userinfo);
        ImmersionBar.with(this).statusBarDarkFont(false).init();
        // Missing keys give empty strings, and updateUserInfoData then falls back from the
        // nickname to the phone.
        nickName = PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.USER_NAME, "");
        phone = PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.PHONE, "");

    }

    @Override
    protected void initView() {
        ivTitleLeft = findViewById(R.id.iv_titleLeft);
        ivTitleLeft.setOnClickListener(this);
        tvTitleName = findViewById(R.id.tv_titleName);
        ivMineHead = findViewById(R.id.iv_mineHead);
        tvNickName = findViewById(R.id.tv_nickName);
        activityAccountManage = findViewById(R.id.activity_account_manage);
        findViewById(R.id.tv_logout).setOnClickListener(this);
        findViewById(R.id.ll_updateName).setOnClickListener(this);
        findViewById(R.id.rl_updateHeadImg).setOnClickListener(this);
        setupUI();
    }

    @Override
    protected void initData() {
        updateUserInfoData();
    }

    private void setupUI() {
        tvTitleName.setText("账号管理");
        updateTextDialogUtil = new UpdateTextDialogUtil();
        // The tag holds the text the nickname dialog opens with: empty until a name is confirmed
        // on this screen, and that name afterwards.
        tvNickName.setTag("");
        // Memory and disk caching are both turned off, so the avatar is fetched afresh each time
        // instead of coming from an earlier cached copy.
        RequestOptions requestOptions =
                new RequestOptions()
                        .circleCrop()
                        .placeholder(R.mipmap.ic_launcher)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .error(R.mipmap.ic_launcher);

        if (ImageLoaderUtils.assertValidRequest(ivMineHead.getContext())) {
            // The source is the stored avatar URL, which the upload callback saves.
            Glide.with(ivMineHead.getContext())
                    .load(PreferenceUtils.getPrefString(this, Constants.USER_HEAD_IMG, ""))
                    .apply(requestOptions)
                    .into(ivMineHead);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 更新界面
     */
    private void updateUserInfoData() {
        // With an empty stored nickname and a stored phone, the phone is shown.
        tvNickName.setText(StringUtils.isEmpty(nickName) ? phone : nickName);
    }

    @Override
    public void onClick(View v) {
        // Every click, back and logout included, is dropped when CustomClick.onClick returns
        // false.
        if (!CustomClick.onClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_titleLeft:
                UserInfoActivity.this.finish();
                break;


            case R.id.ll_updateName://修改昵称
                updateNickName();
                break;

            case R.id.rl_updateHeadImg://修改头像

                // With the permissions in Constants.saomaParams granted, the crop screen opens
                // with flag "headimg" and a 130 by 130 oval; otherwise the permissions are
                // requested with code 111 and the picker does not open on this click.
                if (checkPermissions(Constants.saomaParams)) {
                    SelectPhotoCropActivity.startAndCropOval(this, "headimg", R.color.colorBlack_3, 130, 130);
                } else {
                    requestPermission(Constants.saomaParams, 111);
                }
                break;

            case R.id.tv_logout://退出登录
                logout();
                break;
        }


    }

    private void logout() {
        // Login state, stored and in memory, is cleared before the event is posted, so subscribers
        // reading it see the logged-out state.
        AppModel.getInstance().setBean(null);
        PreferenceUtils.removePerference(BaseApplication.getContext(), Constants.PLAYERID);
        PreferenceUtils.removePerference(BaseApplication.getContext(), Constants.USER_NAME);
        PreferenceUtils.removePerference(BaseApplication.getContext(), Constants.PHONE);
        PreferenceUtils.removePerference(BaseApplication.getContext(), Constants.USER_HEAD_IMG);
        PreferenceUtils.removePerference(BaseApplication.getContext(), Constants.ISLOGON);
        PreferenceUtils.removePerference(BaseApplication.getContext(), Constants.INTEGRAL);
        // The login screen is started and RemoveUserEvent is posted before this activity finishes.
        Intent intent = new Intent(UserInfoActivity.this, PhoneLogOnActivity.class);
        startActivity(intent);
        EventBus.getDefault().post(new RemoveUserEvent());
        finish();
    }


    /**
     * Delivered on the main thread, so the views can be updated directly; events whose flag is not
     * "headimg" are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectPhotoEvent(SelectPhotoEvent event) {
        if ("headimg".equals(event.flag)) {
            if (event.imagePath != null) {
                RequestOptions requestOptions =
                        new RequestOptions()
                                .circleCrop()
                                .placeholder(R.mipmap.ic_launcher)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .error(R.mipmap.ic_launcher);
                // The local file is shown before uploading, so the new avatar appears at once
                // whether or not the upload succeeds; the URL is stored only after a successful
                // upload.
                if (ImageLoaderUtils.assertValidRequest(ivMineHead.getContext())) {
                    Glide.with(ivMineHead.getContext())
                            .load(event.imagePath)
                            .apply(requestOptions)
                            .into(ivMineHead);
                }
                uploadHeadImage(new File(event.imagePath));
            }
        }

    }


    /**
     * 上传图片
     */
    private void uploadHeadImage(File file) {
        showProgressDialog(this, true);
        UploadUtil uploadUtil = UploadUtil.getInstance();
        // The callbacks switch to the UI thread with runOnUiThread before they touch the dialog or
        // show toasts.
        uploadUtil.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
            @Override
            public void onUploadDone(int responseCode, String message) {
                // A response code of 1 counts as success; the message must then be JSON whose
                // "data" string is the new avatar URL, stored under USER_HEAD_IMG for setupUI to
                // load next time.
                if (responseCode == 1) {
                    try {
                        JSONObject result = new JSONObject(message);
                        UserInfoActivity.this.runOnUiThread(() -> {
                            stopProgressDialog();
                            String url;
                            try {
                                url = result.getString("data");
                                PreferenceUtils.setPrefString(UserInfoActivity.this,Constants.USER_HEAD_IMG,url);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ArmsUtils.makeText(UserInfoActivity.this, "上传失败");
                            }
                        });
                    } catch (JSONException e) {
                        // A body that is not JSON ends the same way as a failed upload: the dialog
                        // closes and a failure toast is shown.
                        LogUtils.e("***", e);
                        UserInfoActivity.this.runOnUiThread(() -> {
                            stopProgressDialog();
                            ArmsUtils.makeText(UserInfoActivity.this, "上传失败");
                        });
                    }
                } else {
                    UserInfoActivity.this.runOnUiThread(() -> {
                        stopProgressDialog();
                        ArmsUtils.makeText(UserInfoActivity.this, "上传失败");
                    });
                }
            }

            @Override
            public void onUploadProcess(int uploadSize) {
                LogUtils.e("uploadSize = " + uploadSize);
            }

            @Override
            public void initUpload(int fileSize) {
                LogUtils.e("fileSize=" + fileSize);
            }
        });
        Map<String, String> params = new HashMap<>();
        // The member id is sent along with the file, which goes under the form field name "file".
        params.put("memId", PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.PLAYERID, ""));
        uploadUtil.uploadFile(file, "file", HttpApi.UPDATE_USER_HEAD_IMG, params);
    }

    private void updateNickName() {

        // The dialog opens with the tag's text, not the label's.
        updateTextDialogUtil.showExchangeDialog(this, "昵称修改", tvNickName.getTag().toString(), new UpdateTextDialogUtil.UpdateTextDialogListener() {
            @Override
            public void ok(String text) {
                // The comparison with the label is trimmed: with label "Tom", input " Tom " sends
                // nothing, while any other input is shown, kept as the tag and submitted
                // untrimmed.
                if (tvNickName.getText().toString().trim().equals(text.trim())) return;
                tvNickName.setText(text);
                tvNickName.setTag(text);
                // 上传服务器
                submitUpdateNickName(text);
            }

            @Override
            public void cancel() {
            }
        });
    }

    private void submitUpdateNickName(String name) {
        Map<String, Object> map = new HashMap<>();
        map.put("memId", PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.PLAYERID, ""));
        map.put("name", name);
        HttpParam param = new HttpParam(map);
        HttpParams params = param.getHttpParams();
        RxVolleyCache.jsonPost(HttpApi.UPDATE_USER_NICKNAME, HttpApi.UPDATE_USER_NICKNAME_ID, params, this, this);
        // onSucceed needs this value to know which name was sent.
        tempNickName = name;
    }

    @Override
    public void onSucceed(String result, int codeId) {
        // The nickname request is the only one this screen sends through the listener; its success
        // updates the label and the stored name, and the nickName field keeps its old value.
        if (codeId == HttpApi.UPDATE_USER_NICKNAME_ID) {
            ArmsUtils.makeText(this, "修改成功");
            tvNickName.setText(tempNickName);
            PreferenceUtils.setPrefString(UserInfoActivity.this, Constants.USER_NAME, tempNickName);
        }

    }

    @Override
    public void onError(int codeId, int responseCode, String message, String responseString) {
        // Errors are handled as failures, so they also bring back the stored name.
        onFail(codeId, message);
    }

    /** The rejected name is dropped: the screen shows the stored one again. */
    @Override
    public void onFail(int codeId, String responseString) {
        ArmsUtils.makeText(this, responseString);
        nickName = PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.USER_NAME, "");
        updateUserInfoData();
    }
}
