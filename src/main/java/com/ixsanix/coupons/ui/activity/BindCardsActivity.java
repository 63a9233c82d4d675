/*
 * Redeems a reward card from a 24-character card number and a card secret; the number is either
 * typed or read from a scanned barcode. After input checks and a confirm dialog, bindCard posts
 * the member ID, number and secret. A successful response is parsed into a BindCardsBean, shown in
 * a prize dialog and announced as an IntegralEvent on the default EventBus. The scanner opens at
 * once when permissions are held; otherwise request code 111 routes a granted permission through
 * onActivityResult, which then opens it. A progress dialog spans each request and is closed in
 * every result callback.
 */
package com.ixsanix.coupons.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsanix.coupons.R;
import com.ixsanix.coupons.base.ActivityTaskManager;
import com.ixsanix.coupons.base.BaseActivity;
import com.ixsanix.coupons.base.BaseApplication;
import com.ixsanix.coupons.bean.BindCardsBean;
import com.ixsanix.coupons.config.Constants;
import com.ixsanix.coupons.event.IntegralEvent;
import com.ixsanix.coupons.interfac.HttpApi;
import com.ixsanix.coupons.interfac.NetWorkListener;
import com.ixsanix.coupons.network.HttpParam;
import com.ixsanix.coupons.network.RxVolleyCache;
import com.ixsanix.coupons.ui.dialog.PrizeWordDialog;
import com.ixsanix.coupons.ui.dialog.SureBindCardDialog;
import com.ixsanix.coupons.utils.ArmsUtils;
import com.ixsanix.coupons.utils.JsonUtilComm;
import com.ixsanix.coupons.utils.PreferenceUtils;
import com.ixsanix.coupons.utils.Utility;
import com.ixsanix.coupons.weight.scancode.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/*奖励卡密*/
public class BindCardsActivity extends BaseActivity implements NetWorkListener {
    private FrameLayout returnLayout;
    private ImageView saomaImg;
    private TextView cardNumEdit,cardPassEdit,bindBtn;
    private SureBindCardDialog binddialog;
    private PrizeWordDialog prizeDialog;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_cards);
        // Registered under the "BindCardsActivity" key, which must match the removeActivity key
        // used in onDestroy.
        ActivityTaskManager.getInstance().putActivity("BindCardsActivity", this);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        returnLayout=getView(R.id.returnLayout);
        saomaImg=getView(R.id.saomaImg);
        cardNumEdit=getView(R.id.cardNumEdit);
        cardPassEdit=getView(R.id.cardPassEdit);
        bindBtn=getView(R.id.bindBtn);


        // The activity itself is the click listener, and onClick dispatches on the view ID.
        returnLayout.setOnClickListener(this);
        saomaImg.setOnClickListener(this);
        bindBtn.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        ActivityTaskManager.getInstance().removeActivity("BindCardsActivity");
        super.onDestroy();
    }

    /**
     * Passes null data, so the scan-result branch is skipped and only the request-code-111 branch
     * acts.
     */
    @Override
    public void permissinSucceed(int requestCode) {
        // A granted scan permission (111) is handled where onActivityResult opens the scanner.
        onActivityResult(requestCode, RESULT_OK, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the scanner's reply, which carries the decoded text in the "codedContent" extra.
        if (requestCode == Constants.REQUEST_CODE_SCAN && data != null) {
            try {
                String result = data.getStringExtra("codedContent");
                // Accepts a scan only when it is exactly 24 characters, the same length bindBtn
                // requires. A missing extra makes result null, and the resulting exception is
                // caught and printed below.
                if (result.length() == 24) {
                    cardNumEdit.setText(result);
                }else {
                   ArmsUtils.makeText(this,"扫码信息有误 请完整扫描条形码");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 111 is the code passed to requestPermission below. This scanner setup duplicates the
        // saomaImg branch, so the two must be kept in sync.
        if (requestCode == 111) {
            //扫一扫
            Intent intent = new Intent(this, CaptureActivity.class);
            // The scanner is set with the album picker off, a non-full-screen scan area and
            // barcode decoding on, since card numbers come from barcodes.
            ZxingConfig config = new ZxingConfig();
            config.setShowAlbum(false);
            config.setFullScreenScan(false);
            config.setDecodeBarCode(true);
            intent.putExtra("zxingConfig", config);
            startActivityForResult(intent, Constants.REQUEST_CODE_SCAN);
        }

        // The base class receives every request code, including the two handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.returnLayout:
                finish();
                break;
            case R.id.bindBtn:
                // Both values are trimmed before checking. The checks run in order (empty number,
                // number length other than 24, empty secret), and the first failure shows a toast
                // and returns.
                String cardNumStr=cardNumEdit.getText().toString().trim();
                String cardPassStr=cardPassEdit.getText().toString().trim();

                if (TextUtils.isEmpty(cardNumStr)){
                    ArmsUtils.makeText(this,"请输入卡号");
                    return;
                }
                if (cardNumStr.length()!=24){
                    ArmsUtils.makeText(this,"卡号信息有误");
                    return;
                }
                if (TextUtils.isEmpty(cardPassStr)){
                    ArmsUtils.makeText(this,"请输入卡密");
                    return;
                }

                // Created on first use and reused on later clicks.
                if (binddialog==null){
                    binddialog=new SureBindCardDialog();
                }

                binddialog.showDialog(this, new SureBindCardDialog.DialogListener() {
                    @Override
                    public void sure() {
                        // bindCard reads both fields again, so the values sent are whatever they
                        // hold when the user confirms.
                        bindCard();
                    }

                    @Override
                    public void cancel() {
                    }
                });

                break;
            case R.id.saomaImg:
                // Opens the scanner directly only when every permission in Constants.saomaParams
                // is already granted.
                if (checkPermissions(Constants.saomaParams)){
                    //扫一扫
                    Intent intent = new Intent(this, CaptureActivity.class);
                    ZxingConfig config = new ZxingConfig();
                    config.setShowAlbum(false);
                    config.setFullScreenScan(false);
                    config.setDecodeBarCode(true);
                    intent.putExtra("zxingConfig", config);
                    startActivityForResult(intent, Constants.REQUEST_CODE_SCAN);
                }
                else {
                    requestPermission(Constants.saomaParams, 111);
                }
                break;

        }
    }

    private void bindCard(){
        String cardNumStr=cardNumEdit.getText().toString().trim();
        String cardPassStr=cardPassEdit.getText().toString().trim();

        // Closed again in onSucceed, onFail or onError.
        showProgressDialog(this, true);
        Map<String, Object> http = new HashMap<>();
        // Falls back to an empty member ID when no player ID is stored in preferences.
        http.put("memId", PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.PLAYERID, ""));
        http.put("cardKey", cardNumStr);
        http.put("cardSecret", cardPassStr);

        // POST_BIND_CARD_ID comes back as codeId, which is how onSucceed recognises this response.
        RxVolleyCache.jsonPost(HttpApi.POST_BIND_CARD, HttpApi.POST_BIND_CARD_ID, new HttpParam(http).getHttpParams(), BindCardsActivity.this, this);

    }

    /*显示中奖回显*/
    private void showPrizeDialog(BindCardsBean cardsBean){
        // Created on first use and reused for later prizes.
        if (prizeDialog==null){
            prizeDialog=new PrizeWordDialog();
        }

        // Passes the bean's getPice and getPictureUrl values to the dialog. Both dialog buttons do
        // nothing extra.
        prizeDialog.showDialog(this, cardsBean.getPice(), cardsBean.getPictureUrl(), new PrizeWordDialog.DialogListener() {
            @Override
            public void sure() {
            }

            @Override
            public void cancel() {
            }
        });
    }


    @Override
    public void onSucceed(String result, int codeId) {
        // Null or empty results, and responses with other code IDs, are not handled here.
        if (result != null && !Utility.isEmpty(result)) {
            if (codeId == HttpApi.POST_BIND_CARD_ID){
                // The prize is shown before the progress dialog closes, and then any EventBus
                // subscriber to IntegralEvent is notified.
                BindCardsBean cardsBean=JsonUtilComm.jsonToBean(result, BindCardsBean.class);
                    showPrizeDialog(cardsBean);
                stopProgressDialog();
                EventBus.getDefault().post(new IntegralEvent());
            }
        }
    }

    @Override
    public void onFail(int codeId, String valueFail) {
        // Closes the progress dialog and shows the failing code ID and server message in a toast.
        stopProgressDialog();
        ArmsUtils.makeText(this,"Fail codeId:" + codeId + ", message:" + valueFail);
    }

    @Override
    public void onError(int codeId, int errorNo, String errorMsg, String valueError) {
        // Closes the progress dialog and shows the code ID and error number, but not errorMsg.
        stopProgressDialog();
        ArmsUtils.makeText(this,"Error codeId = " + codeId + ", errorNo =" +errorNo);
    }
}
