/*
 * Collects a feedback message and a phone number, checks that both are non-blank, and posts them
 * with the stored member id to the opinion endpoint through RxVolleyCache. The activity is its own
 * click listener and its own NetWorkListener, so button taps start submitFeedBack and the network
 * reply comes back to onSucceed, onFail or onError, each of which closes the progress dialog
 * opened before the post. Only a non-empty successful reply tagged with the opinion request id
 * closes the screen.
 */
package com.ixsanix.coupons.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.ixsanix.coupons.R;
import com.ixsanix.coupons.base.ActivityTaskManager;
import com.ixsanix.coupons.base.BaseActivity;
import com.ixsanix.coupons.base.BaseApplication;
import com.ixsanix.coupons.config.Constants;
import com.ixsanix.coupons.interfac.HttpApi;
import com.ixsanix.coupons.interfac.NetWorkListener;
import com.ixsanix.coupons.network.HttpParam;
import com.ixsanix.coupons.network.RxVolleyCache;
import com.ixsanix.coupons.utils.ArmsUtils;
import com.ixsanix.coupons.utils.PreferenceUtils;
import com.ixsanix.coupons.utils.Utility;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity implements NetWorkListener {
    private FrameLayout returnLayout;
    private EditText etFeedbackContent;
    private EditText etFeedbackPhone;
    private Button btnSubmit;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        // Registers under the key "FeedbackActivity"; onDestroy removes the same key, so the two
        // strings must stay equal.
        ActivityTaskManager.getInstance().putActivity("FeedbackActivity", this);
    }

    @Override
    protected void initView() {
        returnLayout = getView(R.id.returnLayout);
        etFeedbackContent = getView(R.id.et_feedbackContent);
        etFeedbackPhone = getView(R.id.et_feedbackPhone);
        btnSubmit = getView(R.id.btn_submit);

        returnLayout.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onDestroy() {
        ActivityTaskManager.getInstance().removeActivity("FeedbackActivity");
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.returnLayout) {
            finish();

        } else if (i == R.id.btn_submit){
            submitFeedBack();
        }
    }

    /**
     * 反馈意见
     */
    private void submitFeedBack(){
        // Both inputs are trimmed, so text made only of spaces counts as empty and is rejected
        // below; content is checked before the phone, so only one message shows at a time.
        String content = etFeedbackContent.getText().toString().trim();
        String tel = etFeedbackPhone.getText().toString().trim();
        if (TextUtils.isEmpty(content)){
            ArmsUtils.makeText(this,"反馈内容不能为空");
            return;
        }
        if (TextUtils.isEmpty(tel)){
            ArmsUtils.makeText(this,"请输入电话");
            return;
        }
        showProgressDialog(this, true);

        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("memId", PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.PLAYERID,""));
        objectMap.put("tel", tel);
        objectMap.put("msg", content);
        // The request id POST_BASEOPINION_ID is passed so onSucceed can tell this reply apart, and
        // this activity is passed both as the context and as the listener.
        RxVolleyCache.jsonPost(HttpApi.POST_BASEOPINION, HttpApi.POST_BASEOPINION_ID, new HttpParam(objectMap).getHttpParams(), this, this);
    }

    @Override
    public void onSucceed(String result, int codeId) {
        // An empty reply neither reports success nor finishes, but the dialog below is still
        // stopped, which leaves the form open for another try.
        if (!Utility.isEmpty(result)) {
            if (codeId == HttpApi.POST_BASEOPINION_ID) {
                ArmsUtils.makeText(this,"提交成功");
                finish();
            }
        }
        stopProgressDialog();
    }

    @Override
    public void onFail(int codeId, String message) {
        stopProgressDialog();
        ArmsUtils.makeText(this, "codeId:" + codeId + ", message:" + message);
    }

    @Override
    public void onError(int codeId, int errorNo, String strMsg, String requestUrl) {
        stopProgressDialog();
        ArmsUtils.makeText(this, "codeId = " + codeId + ", errorNo =" + errorNo);
    }
}
