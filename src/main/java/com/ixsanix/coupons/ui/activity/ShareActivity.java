/*
 * Fetches the user's share link from the server and shows it as a QR code, with actions to copy
 * the link or save a screenshot. queryShare runs from initView, and its success callback stores a
 * url in QRCImage and calls initData to render the bitmap. Saving needs the permissions in
 * Constants.saomaParams, which are requested with code 111 when missing.
 */
package com.ixsanix.coupons.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.ixsanix.coupons.utils.QRCodeUtil;
import com.ixsanix.coupons.utils.ScreenshotUtil;
import com.ixsanix.coupons.utils.Utility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends BaseActivity implements NetWorkListener {

  private FrameLayout returnLayout;
  private ImageView qrcImg;
  private TextView copyEdit;
  private TextView saveEdit;
  /**
   * The link that is encoded in the QR code and copied to the clipboard; it is null until a share
   * response has been parsed.
   */
  private String QRCImage;

  @Override protected void initCreate(Bundle savedInstanceState) {
    setContentView(R.layout.activity_share);
    ActivityTaskManager.getInstance().putActivity("ShareActivity", this);
  }

  @Override protected void initView() {
    returnLayout = getView(R.id.returnLayout);
    qrcImg = getView(R.id.qrcImg);
    copyEdit = getView(R.id.copyEdit);
    saveEdit = getView(R.id.saveEdit);

    returnLayout.setOnClickListener(this);
    copyEdit.setOnClickListener(this);
    saveEdit.setOnClickListener(this);

    queryShare();
  }

  @Override protected void initData() {
    // The bitmap takes its size from the view's width and height at the moment of the call, which
    // are 0 before the first layout pass.
    Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(QRCImage,
        qrcImg.getWidth(), qrcImg.getHeight(), "UTF-8",
        "H", "1",
        Color.BLACK, Color.WHITE, null,
        0.0F, null);
    qrcImg.setImageBitmap(bitmap);
  }

  @Override public void onDestroy() {
    ActivityTaskManager.getInstance().removeActivity("ShareActivity");
    super.onDestroy();
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.returnLayout:
        finish();
        break;
      case R.id.copyEdit:
        ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("Code", QRCImage));
        ArmsUtils.makeText(this, "复制成功，快去分享吧");
        break;
      case R.id.saveEdit:
        // The screenshot is taken only on a tap made while the permissions are already granted;
        // otherwise this tap just asks for them.
        if (checkPermissions(Constants.saomaParams)) {
          ScreenshotUtil.saveScreenshotFormActivity(this);
          ArmsUtils.makeText(this, "保存成功，快去分享吧");
        } else {
          requestPermission(Constants.saomaParams, 111);
        }
        break;
    }
  }

  private void queryShare() {
    // The login flag defaults to false, so without a stored login no request is sent and QRCImage
    // stays null.
    if (!PreferenceUtils.getPrefBoolean(BaseApplication.getContext(), Constants.ISLOGON, false)) {
      return;
    }
    showProgressDialog(this, true);

    Map<String, Object> maps = new HashMap<>();
    // Asks for the first page of up to ten entries of type 0.
    maps.put("type", 0);
    maps.put("offset", 0);
    maps.put("pageSize", 10);

    RxVolleyCache.jsonPost(HttpApi.POST_SHARE,
        HttpApi.POST_SHARE_ID,
        new HttpParam(maps).getHttpParams(),
        this,
        this);
  }

  @Override public void onSucceed(String result, int flag) {
    if (null != result && !Utility.isEmpty(result)) {
      if (flag == HttpApi.POST_SHARE_ID) {
        try {
          // Expects a JSON object whose "pageList" array starts with an object holding a "url"
          // string. A JSONException from any missing part is printed and leaves QRCImage as it
          // was.
          JSONObject jobj = new JSONObject(result);
          JSONArray jsonArray = jobj.getJSONArray("pageList");
          jobj = jsonArray.getJSONObject(0);
          QRCImage = jobj.getString("url");
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // Runs after the try in every case, so the image is redrawn from whatever QRCImage now
        // holds before the dialog closes.
        initData();
        stopProgressDialog();
      }
    }
  }

  @Override public void onFail(int flag, String errorMsg) {
    stopProgressDialog();
    ArmsUtils.makeText(this, "codeId:" + flag + ", message:" + errorMsg);
  }

  @Override
  public void onError(int codeId, int errorNo, String strMsg, String extendedField) {
    stopProgressDialog();
    ArmsUtils.makeText(this, "codeId = " + codeId + ", errorNo =" + errorNo);
  }
}
