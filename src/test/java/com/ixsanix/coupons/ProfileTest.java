/*
 * Exercises the screens opened from MainActivity's personal tab: share, feedback, customer
 * service, and user info with nickname and head image. setUp restarts the backend, replaces the
 * EventBus default instance, logs in, opens tab 2 and drains the started intents, so open() sees
 * only the intent its own tap starts. Native graphics mode gives bitmaps real pixels, which the QR
 * decoding, PNG saving and image upload checks need. Checks on backend-driven results wait for a
 * toast or a stored preference before asserting.
 */
package com.ixsanix.coupons;

import static com.ixsanix.coupons.TestSupport.post;
import static com.ixsanix.coupons.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixsanix.coupons.bean.UserInfoBean;
import com.ixsanix.coupons.config.Constants;
import com.ixsanix.coupons.ui.MainActivity;
import com.ixsanix.coupons.ui.activity.CustomerActivity;
import com.ixsanix.coupons.ui.activity.FeedbackActivity;
import com.ixsanix.coupons.ui.activity.ShareActivity;
import com.ixsanix.coupons.ui.activity.UserInfoActivity;
import com.ixsanix.coupons.utils.CustomClick;
import com.ixsanix.coupons.utils.PreferenceUtils;
import com.ixsanix.coupons.weight.SelectPhotoCropActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

/** The "个人中心" tab's own screens: share, feedback, customer service, nickname and head image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {
    /**
     * The Robolectric application, used for preferences, the clipboard, the cache dir and granting
     * permissions.
     */
    private Application app;
    private UserInfoBean user;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.restartBackend();
        // Screens of earlier tests are never destroyed: drop their EventBus subscriptions.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        app = RuntimeEnvironment.getApplication();
        user = TestSupport.login("13800005678");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(R.id.mTabHost)).getTabWidget().getChildTabViewAt(2).performClick();
        // The personal tab's views appear only after its content is inflated.
        waitFor(() -> main.findViewById(R.id.shareLayout) != null);
        // Drops what the start asked for (the update check's permission request).
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
    }

    /** Taps a control on the "个人中心" tab and opens the screen it starts. */
    private <T extends Activity> T open(int id, Class<T> cls) {
        // The intent queue was drained in setUp, so the intent taken here is the one this tap
        // started.
        main.findViewById(id).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A tap after the 500 ms repeat-click gate has passed, as a user's next tap would be. */
    private static void tap(View view) throws Exception {
        // lastClickTime is static, hence set(null, ...); with it at 0 the gap since the last click
        // is larger than any gate.
        Field last = CustomClick.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        view.performClick();
    }

    /** The user's details as the backend answers them. */
    private String backendUser(String key) throws Exception {
        // Reads the stored value from the backend, independent of the app's preferences or bean.
        return post("/3699MallLogin/user/userDetails", "memId", user.getId()).getJSONObject("data").getString(key);
    }

    @Test
    public void shareShowsTheLinkAsQrCodeCopiesItAndSavesTheScreen() throws Exception {
        ShareActivity share = open(R.id.shareLayout, ShareActivity.class);
        ImageView qr = share.findViewById(R.id.qrcImg);
        // Before the reply, initData has already set a drawable that holds no bitmap.
        waitFor(() -> qr.getDrawable() != null && ((BitmapDrawable) qr.getDrawable()).getBitmap() != null);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // Copies the ARGB pixels row by row (stride w) into the array that RGBLuminanceSource
        // decodes from.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        String link = TestSupport.backend.baseUrl() + "/3699Mall/share.html";
        assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText());

        // The copy puts the same link on the clipboard as the first item of the primary clip.
        share.findViewById(R.id.copyEdit).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功，快去分享吧", ShadowToast.getTextOfLatestToast());

        // Without the storage permissions the tap only asks for them.
        File dir = share.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        share.findViewById(R.id.saveEdit).performClick();
        // Request code 111 is used for the storage permissions; the pictures dir must still be
        // empty afterwards.
        assertEquals(111, shadowOf(share).getLastRequestedPermission().requestCode);
        assertEquals(0, dir.list().length);

        // Once Constants.saomaParams are granted, the same tap writes exactly one file, and its
        // first four bytes must be the PNG signature.
        shadowOf(app).grantPermissions(Constants.saomaParams);
        share.findViewById(R.id.saveEdit).performClick();
        assertEquals("保存成功，快去分享吧", ShadowToast.getTextOfLatestToast());
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        try (InputStream in = new FileInputStream(saved[0])) {
            assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, in.readNBytes(4));
        }
    }

    @Test
    public void feedbackNeedsTextAndPhoneThenIsSent() {
        FeedbackActivity feedback = open(R.id.freedbackLayout, FeedbackActivity.class);
        EditText content = feedback.findViewById(R.id.et_feedbackContent);
        EditText phone = feedback.findViewById(R.id.et_feedbackPhone);
        View submit = feedback.findViewById(R.id.btn_submit);

        // Whitespace-only content is refused just like empty content; the phone is checked only
        // after the content.
        content.setText("   ");
        submit.performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        content.setText("兑换的商品什么时候发货？");
        submit.performClick();
        assertEquals("请输入电话", ShadowToast.getTextOfLatestToast());

        phone.setText("13800005678");
        submit.performClick();
        // Submitting goes to the backend, so the test waits for the screen to finish before
        // reading the toast.
        waitFor(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customerServiceDialsAndOpensQqChat() {
        CustomerActivity customer = open(R.id.customerLayout, CustomerActivity.class);
        customer.findViewById(R.id.telBtn).performClick();
        Intent dial = shadowOf(customer).getNextStartedActivity();
        // The phone button opens the dialer with the number but does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        customer.findViewById(R.id.qqBtn).performClick();
        Intent qq = shadowOf(customer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=100000000", qq.getDataString());

        // No app handles the QQ link: the user is asked to install QQ.
        shadowOf(app).checkActivities(true);
        customer.findViewById(R.id.qqBtn).performClick();
        assertNull(shadowOf(customer).getNextStartedActivity());
        assertEquals("请先安装最新版QQ", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the nickname dialog, types the text and taps OK. */
    private static void rename(UserInfoActivity info, String text) throws Exception {
        // Uses tap so two renames in a row are not swallowed by the repeat-click gate.
        tap(info.findViewById(R.id.ll_updateName));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_text)).setText(text);
        dialog.findViewById(R.id.tv_ok).performClick();
    }

    @Test
    public void nicknameChangeIsShownAndKeptByTheBackend() throws Exception {
        UserInfoActivity info = open(R.id.headImg, UserInfoActivity.class);
        TextView name = info.findViewById(R.id.tv_nickName);
        assertEquals(user.getNickname(), name.getText().toString());

        // The same name again sends nothing.
        rename(info, " " + user.getNickname() + " ");
        rename(info, "积分达人");
        // Read at once, so the label is updated before the reply; the toast, the USER_NAME
        // preference and the backend follow afterwards.
        assertEquals("积分达人", name.getText().toString());
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("积分达人", PreferenceUtils.getPrefString(app, Constants.USER_NAME, ""));
        assertEquals("积分达人", backendUser("nickname"));
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** Taps the head image row with the permissions granted, picks a small PNG and lets it be cropped. */
    private void pickHeadImage(UserInfoActivity info) throws Exception {
        // Granting first means the tap starts SelectPhotoCropActivity instead of asking for
        // permissions.
        shadowOf(app).grantPermissions(Constants.saomaParams);
        tap(info.findViewById(R.id.rl_updateHeadImg));
        Intent start = shadowOf(info).getNextStartedActivity();
        SelectPhotoCropActivity crop = Robolectric.buildActivity(SelectPhotoCropActivity.class, start).setup().get();
        // The crop screen asks for an image with ACTION_GET_CONTENT for a result; the file URI
        // below is fed back as that result.
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        File photo = new File(app.getCacheDir(), "photo.png");
        // A plain 200 by 100 image in one colour, written as PNG to the cache dir.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(crop.isFinishing());
    }

    @Test
    public void headImageIsPickedCroppedUploadedAndKept() throws Exception {
        // The previous head image URL, so the wait below can tell when a new one has been stored.
        String before = PreferenceUtils.getPrefString(app, Constants.USER_HEAD_IMG, "");
        UserInfoActivity info = open(R.id.headImg, UserInfoActivity.class);
        // Without camera and storage permissions the tap only asks for them.
        tap(info.findViewById(R.id.rl_updateHeadImg));
        // Without permissions the only start is the system permission request, with code 111; the
        // next poll finds nothing.
        assertEquals(111, shadowOf(info).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(info).getNextStartedActivity().getAction());
        assertNull(shadowOf(info).getNextStartedActivity());

        pickHeadImage(info);
        waitFor(() -> !before.equals(PreferenceUtils.getPrefString(app, Constants.USER_HEAD_IMG, "")));
        String url = PreferenceUtils.getPrefString(app, Constants.USER_HEAD_IMG, "");
        assertEquals(backendUser("headImgUrl"), url);
        try (InputStream in = new URL(url).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(in);
            // The 200 by 100 pick comes back from the backend as a 130 by 130 image, at the same
            // URL the backend stores as headImgUrl.
            assertEquals(130, uploaded.getWidth());
            assertEquals(130, uploaded.getHeight());
        }
    }

    @Test
    public void headImageUploadFailureIsToldAndNothingKept() throws Exception {
        String before = PreferenceUtils.getPrefString(app, Constants.USER_HEAD_IMG, "");
        UserInfoActivity info = open(R.id.headImg, UserInfoActivity.class);
        // Stopped only after UserInfoActivity has loaded, so only the upload meets the dead
        // backend, and the stored URL must stay unchanged.
        TestSupport.backend.stop();
        pickHeadImage(info);
        waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, PreferenceUtils.getPrefString(app, Constants.USER_HEAD_IMG, ""));
    }
}
