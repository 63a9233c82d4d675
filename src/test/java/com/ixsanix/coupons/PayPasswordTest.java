/*
 * Checks SetPayPassActivity's two steps: an SMS code is requested and checked, then a six-digit
 * password is typed twice and saved. setUp restarts the backend and logs in PHONE, keeping the
 * member id for direct backend queries. The success path reaches the screen through the personal
 * tab and the safety settings, and the rules test opens it directly to try each rejected input.
 * Toast checks either wait for a reply or read the latest toast at once when no request is
 * involved.
 */
package com.ixsanix.coupons;

import static com.ixsanix.coupons.TestSupport.backend;
import static com.ixsanix.coupons.TestSupport.login;
import static com.ixsanix.coupons.TestSupport.post;
import static com.ixsanix.coupons.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixsanix.coupons.bean.AppModel;
import com.ixsanix.coupons.ui.MainActivity;
import com.ixsanix.coupons.ui.activity.SafeSetingActivity;
import com.ixsanix.coupons.ui.activity.SetPayPassActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Setting the pay password with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordTest {
    /**
     * Shown on screen masked as "138****0002"; backend.smsCode reads the code the backend issued
     * for this number.
     */
    private static final String PHONE = "13800000002";
    private String memId;

    @Before
    public void setUp() throws Exception {
        TestSupport.restartBackend();
        memId = login(PHONE).getId();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Works for both plain EditText fields and SixPwdView; if SixPwdView's child order changes,
     * index 1 must follow it.
     */
    private static void type(Activity screen, int id, String text) {
        View view = screen.findViewById(id);
        // SixPwdView takes its digits in the EditText laid over its boxes
        ((EditText) (view instanceof EditText ? view : ((ViewGroup) view).getChildAt(1))).setText(text);
    }

    /**
     * Polls because the toast follows a backend reply; only the latest toast is compared.
     */
    private static void toastSays(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Waiting for the "sent" toast makes sure the backend has issued a code before backend.smsCode
     * is read.
     */
    private static void sendCode(SetPayPassActivity screen) {
        screen.findViewById(R.id.codeBtn).performClick();
        toastSays("验证码已发送");
    }

    @Test
    public void setsPayPasswordWithSmsCode() throws Exception {
        // Path to the screen: tab 2, safeLayout to SafeSetingActivity, passLayout to
        // SetPayPassActivity, each screen built from the intent the previous one started.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabHost) main.get().findViewById(R.id.mTabHost)).getTabWidget().getChildTabViewAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.get().findViewById(R.id.safeLayout).performClick();
        ActivityController<SafeSetingActivity> safe = Robolectric.buildActivity(SafeSetingActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        // A new login has no pay password yet, so the safety screen reads "未设置".
        assertEquals("未设置", text(safe.get(), R.id.passEdit));

        safe.get().findViewById(R.id.passLayout).performClick();
        SetPayPassActivity screen = Robolectric.buildActivity(SetPayPassActivity.class,
                shadowOf(safe.get()).getNextStartedActivity()).setup().get();
        assertEquals("138****0002", text(screen, R.id.phoneEdit));
        sendCode(screen);
        // The send button turns into a countdown that starts at "60秒".
        assertEquals("60秒", text(screen, R.id.codeBtn));
        type(screen, R.id.codeLabel, backend.smsCode(PHONE));
        screen.findViewById(R.id.checkCodeBtn).performClick();
        toastSays("验证成功");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.setLayout).getVisibility());
        assertEquals("支付密码", text(screen, R.id.title));

        type(screen, R.id.passWordOne, "123456");
        type(screen, R.id.passWordTwo, "123456");
        screen.findViewById(R.id.saveBtn).performClick();
        toastSays("支付密码设置成功");
        // Saving finishes the screen, sets isPayPwd to 1 both in AppModel's bean and on the
        // backend, and the safety screen shows "已设置" only after a pause and resume.
        assertTrue(screen.isFinishing());
        assertEquals(1, AppModel.getInstance().getBean().getIsPayPwd());
        assertEquals(1, post("/3699MallLogin/user/userDetails", "memId", memId).getJSONObject("data").getIntValue("isPayPwd"));
        safe.pause().resume();
        assertEquals("已设置", text(safe.get(), R.id.passEdit));
        main.destroy();
    }

    @Test
    public void payPasswordRules() throws Exception {
        // Opened directly, with no MainActivity behind it; the login from setUp supplies the user.
        SetPayPassActivity screen = Robolectric.buildActivity(SetPayPassActivity.class).setup().get();
        sendCode(screen);
        View check = screen.findViewById(R.id.checkCodeBtn);
        type(screen, R.id.codeLabel, "12345");
        check.performClick();
        // Read without waiting: a 5-digit code is turned down on the screen itself, before any
        // request.
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        String code = backend.smsCode(PHONE);
        // The wrong code must differ from the real one: if the backend issued "000000", "111111"
        // is typed instead.
        type(screen, R.id.codeLabel, code.equals("000000") ? "111111" : "000000");
        check.performClick();
        // The backend's rejection is shown with its code and message, and the password layout
        // stays hidden.
        toastSays("codeId:100003, message:验证码错误");
        assertEquals(View.GONE, screen.findViewById(R.id.setLayout).getVisibility());

        type(screen, R.id.codeLabel, code);
        check.performClick();
        toastSays("验证成功");
        View save = screen.findViewById(R.id.saveBtn);
        type(screen, R.id.passWordOne, "123456");
        save.performClick();
        // Only the first field is filled, so saving asks for the password; then "123456" against
        // "654321" is rejected as a mismatch, and the screen stays open with isPayPwd still 0.
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.passWordTwo, "654321");
        save.performClick();
        assertEquals("密码输入不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(0, AppModel.getInstance().getBean().getIsPayPwd());
    }
}
