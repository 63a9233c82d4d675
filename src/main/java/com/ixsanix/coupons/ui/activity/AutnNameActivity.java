/*
 * Shows a real-name verification screen in one of two modes, chosen from the launching intent. An
 * "Idauth" int extra of 0 builds an editable form, and any other value shows the passed name and
 * ID read-only. In the editable form, two text watchers apply the same rule to enable or grey out
 * the submit button. The agreement checkbox is mirrored into the Checked field, which the submit
 * handler reads. Every view is looked up in initView before either mode builder runs, because both
 * builders touch all of the fields.
 */
package com.ixsanix.coupons.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.ixsanix.coupons.R;
import com.ixsanix.coupons.base.BaseActivity;
import com.ixsanix.coupons.interfac.NetWorkListener;
import com.ixsanix.coupons.utils.ArmsUtils;

/**
 * 实名认证
 */
public class AutnNameActivity extends BaseActivity implements NetWorkListener {
    RelativeLayout topLayout;
    ImageView iv_titleLeft;
    ImageView icon;
    TextView wordEdit;
    EditText realNameEdit,realIdEdit;
    TextView realBtn;
    TextView dealEdit,privaEdit;
    CheckBox ivDealAgreeBtn;
    /**
     * Mirrors the agreement checkbox. It starts true and changes only through the checkbox
     * listener, so until the box is toggled the submit path treats the agreement as accepted.
     */
    private boolean Checked = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for light status bar text, drawn over the coloured header that the mode builders
        // paint.
        ImmersionBar.with(this).statusBarDarkFont(false).init();
    }

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        // This layout supplies every ID that initView looks up, so it has to be set before those
        // findViewById calls.
        setContentView(R.layout.activity_auth_name);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        topLayout=findViewById(R.id.topLayout);
        iv_titleLeft=findViewById(R.id.iv_titleLeft);
        icon=findViewById(R.id.icon);
        wordEdit=findViewById(R.id.wordEdit);
        realNameEdit=findViewById(R.id.real_name_edit);
        realIdEdit=findViewById(R.id.real_id_edit);
        realBtn=findViewById(R.id.realBtn);
        dealEdit=findViewById(R.id.tv_deal_btn);
        privaEdit=findViewById(R.id.tv_privacy_btn);
        ivDealAgreeBtn=findViewById(R.id.iv_deal_agree_btn);


        // A missing "Idauth" extra defaults to 0, so a bare intent opens the form. For example,
        // Idauth=1 shows the read-only view filled from the "realName" and "reaiId" extras.
        if (getIntent().getIntExtra("Idauth",0)==0){
            createNoCertifiedUI();
        }else {
            createCertifiedUI(getIntent().getStringExtra("realName"),getIntent().getStringExtra("reaiId"));
        }

        iv_titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dealEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        privaEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    public void onSucceed(String result, int codeId) {

    }

    @Override
    public void onFail(int codeId, String valueFail) {

    }

    @Override
    public void onError(int codeId, int errorNo, String errorMsg, String valueError) {

    }


    /**
     * Paints the header green and locks both fields with the given values. Hiding the submit
     * button and the checkbox leaves this mode with no way to submit.
     */
    private void  createCertifiedUI(String realName,String realId){
        topLayout.setBackgroundColor(Color.parseColor("#05D500"));
        icon.setBackgroundResource(R.mipmap.auth_icon);
        wordEdit.setText("您已完成实名认证");
        realNameEdit.setText(realName);
        realIdEdit.setText(realId);
        realNameEdit.setEnabled(false);
        realIdEdit.setEnabled(false);
        realBtn.setVisibility(View.GONE);
        ivDealAgreeBtn.setVisibility(View.GONE);
    }

    /**
     * Clears both fields and starts the button disabled with the grey background. Only the
     * watchers below can enable it.
     */
    private void  createNoCertifiedUI(){
        topLayout.setBackgroundColor(Color.parseColor("#42B5FF"));
        icon.setBackgroundResource(R.mipmap.autn_icon1);
        wordEdit.setText("根据国家相关法律法规要求 请填写您的真实身份信息");
        realNameEdit.setText("");
        realIdEdit.setText("");
        realBtn.setVisibility(View.VISIBLE);
        ivDealAgreeBtn.setVisibility(View.VISIBLE);
        realBtn.setEnabled(false);
        realBtn.setBackgroundResource(R.drawable.shape_rect_gray_gift);

        // Each watcher re-reads both fields rather than just the one edited, so typing in either
        // field re-checks the whole rule. For example, a two-letter name with a 17-character ID
        // keeps the button grey, and typing the 18th character enables it.
        realIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String nameStr=realNameEdit.getText().toString();
                String idStr=realIdEdit.getText().toString();
                // Counts characters only and does not look at their content. A name needs at least
                // 2 characters and the ID exactly 18.
                if (nameStr.length()>=2 && idStr.length()==18){
                    realBtn.setEnabled(true);
                    realBtn.setBackgroundResource(R.drawable.shape_blue_half_circle);
                }else {
                    realBtn.setEnabled(false);
                    realBtn.setBackgroundResource(R.drawable.shape_rect_gray_gift);
                }
            }
        });


        // Repeats the rule from the ID watcher, so a change to the thresholds must be made in both
        // places.
        realNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String nameStr=realNameEdit.getText().toString();
                String idStr=realIdEdit.getText().toString();
                if (nameStr.length()>=2 && idStr.length()==18){
                    realBtn.setEnabled(true);
                    realBtn.setBackgroundResource(R.drawable.shape_blue_half_circle);
                }else {
                    realBtn.setEnabled(false);
                    realBtn.setBackgroundResource(R.drawable.shape_rect_gray_gift);
                }
            }
        });

        realBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                realIdAndName();
            }
        });

        // Keeps Checked in step with the box, so realIdAndName sees the current choice.
        ivDealAgreeBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Checked=isChecked;
            }
        });
    }

    /**
     * Shows a reminder toast when the agreement is unticked, then reads the ID and name text as
     * typed, without trimming.
     */
    private void realIdAndName() {
        if (!Checked){
            ArmsUtils.makeText(this,"请先勾选用户协议在进行认证");
        }
        String realIdStr = realIdEdit.getText().toString();
        String realNameStr = realNameEdit.getText().toString();
    }


}
