/*
 * Checks the app's account screens under Robolectric against a freshly restarted backend, clicking
 * the controls a user would click and checking toasts, preferences and the backend's own answers.
 * Most tests call openMyTab, which builds MainActivity and switches it to the personal tab. That
 * sets the main and my fields, which the test then walks from. Signed-in tests first log the phone
 * in and bind a card through signedInOnMyTab, then wait until the tab shows the nickname. tearDown
 * takes down whatever controller openMyTab left in main, so each test starts without a live
 * MainActivity from the one before.
 */
package com.ixsanix.coupons;

import static com.ixsanix.coupons.StartTest.open;
import static com.ixsanix.coupons.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixsanix.coupons.base.BaseApplication;
import com.ixsanix.coupons.bean.AppModel;
import com.ixsanix.coupons.bean.UserInfoBean;
import com.ixsanix.coupons.config.Constants;
import com.ixsanix.coupons.ui.MainActivity;
import com.ixsanix.coupons.ui.activity.LogoOtherActivity;
import com.ixsanix.coupons.ui.activity.PhoneLogOnActivity;
import com.ixsanix.coupons.ui.activity.SettingActivity;
import com.ixsanix.coupons.ui.activity.UserInfoActivity;
import com.ixsanix.coupons.ui.activity.WriteOffActivity;
import com.ixsanix.coupons.utils.CustomClick;
import com.ixsanix.coupons.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** One-click login, SMS login, logout, settings and account cancellation. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Preference keys that assertSignedOut requires to be absent after logout or cancellation. The
     * points key is among them, so the balance must be removed, not just set to 0.
     */
    private static final String[] USER_KEYS = {Constants.PLAYERID, Constants.USER_NAME, Constants.PHONE,
            Constants.USER_HEAD_IMG, Constants.INTEGRAL};

    /**
     * Preferences are read through this application context, with the same PreferenceUtils calls
     * on both sides.
     */
    private final Context context = BaseApplication.getContext();
    /**
     * Set only by openMyTab. It stays null in a test that never opens MainActivity, and tearDown
     * checks for that.
     */
    private ActivityController<MainActivity> main;
    /**
     * Root view of the personal tab's fragment, looked up by its tag after the tab is shown.
     */
    private View my;

    @Before
    public void setUp() throws Exception {
        // Restarted before each test, so every test begins from the same backend data rather than
        // the users left by earlier tests.
        TestSupport.restartBackend();
        // AppModel is reached through getInstance, so its bean would otherwise carry over from the
        // previous test.
        AppModel.getInstance().setBean(null);
    }

    /** Destroyed, MainActivity leaves EventBus, so later tests' events don't reach it. */
    @After
    public void tearDown() {
        // Steps the controller through pause, stop and destroy in lifecycle order. Skipped when no
        // MainActivity was built.
        if (main != null) main.pause().stop().destroy();
    }

    /**
     * The one-click screen must show the pre-fetch failure toast. A tap on its login button must
     * then be refused with the no-number toast and leave the login flag false, and the other-way
     * button must still lead to the SMS login screen.
     */
    @Test
    public void refusedOneClickLoginOffersSmsLogin() {
        openMyTab();
        PhoneLogOnActivity oneClick = open(main.get(), my.findViewById(R.id.headImg), PhoneLogOnActivity.class).get();
        // The toast comes later than the screen's start, so the test waits for it before pressing
        // login.
        waitFor(() -> "预取号失败".equals(ShadowToast.getTextOfLatestToast()));
        oneClick.findViewById(R.id.logOnBtn).performClick();
        assertEquals("未获取到手机号,请使用其他方式登录", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceUtils.getPrefBoolean(context, Constants.ISLOGON, false));
        open(oneClick, oneClick.findViewById(R.id.otherBtn), LogoOtherActivity.class);
    }

    /**
     * Walks the whole SMS path: guest label, code request, the code read back from the backend,
     * agreement ticked, login. Afterwards the prefs, the backend's user details and the tab's
     * label and points must all agree with the phone.
     */
    @Test
    public void smsLoginStoresTheUserAndShowsIt() throws Exception {
        openMyTab();
        // Before any login the tab shows the guest label.
        assertEquals("游客", text(my, R.id.phoneEdit));
        ActivityController<PhoneLogOnActivity> oneClick = open(main.get(), my.findViewById(R.id.headImg), PhoneLogOnActivity.class);
        LogoOtherActivity sms = open(oneClick.get(), oneClick.get().findViewById(R.id.otherBtn), LogoOtherActivity.class).get();
        ((EditText) sms.findViewById(R.id.phoneLabel)).setText("13800001234");
        sms.findViewById(R.id.codeBtn).performClick();
        // The code-sent toast marks the reply to the send request. Only after it can the backend
        // be asked for the code it issued.
        waitFor(() -> "发送验证码".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) sms.findViewById(R.id.codeLabel)).setText(TestSupport.backend.smsCode("13800001234"));
        // Without the ticked agreement the login is refused with the agreement toast, as
        // smsLoginRules shows.
        sms.findViewById(R.id.checkBox).performClick();
        sms.findViewById(R.id.logonBtn).performClick();
        // A successful login is seen as the SMS screen finishing itself.
        waitFor(sms::isFinishing);

        assertTrue(PreferenceUtils.getPrefBoolean(context, Constants.ISLOGON, false));
        assertEquals("13800001234", PreferenceUtils.getPrefString(context, Constants.PHONE, ""));
        String id = PreferenceUtils.getPrefString(context, Constants.PLAYERID, "");
        // The stored player id is the backend's member id: the details looked up with it must
        // carry the same phone.
        JSONObject user = TestSupport.post("/3699MallLogin/user/userDetails", "memId", id).getJSONObject("data");
        assertEquals("13800001234", user.getString("phone"));
        // Resuming the one-click screen after the SMS login must make it finish as well.
        oneClick.pause().resume();
        assertTrue(oneClick.get().isFinishing());
        main.pause().resume();
        // The tab refreshes on resume. The expected nickname ends in the phone's last four digits,
        // 1234, and a new user has 0 points.
        waitFor(() -> "用户1234".equals(text(my, R.id.phoneEdit)));
        assertEquals("0", text(my, R.id.integralEdit));
    }

    /**
     * Traces the order of the SMS screen's checks by their toasts. A 7-digit phone is refused on
     * send. Login first needs the agreement, then a valid phone, then a code: a 5-digit one is
     * refused locally, while a wrong 6-digit one goes to the backend, whose error code and message
     * come back as the toast.
     */
    @Test
    public void smsLoginRules() throws Exception {
        // Built directly, without MainActivity, so main stays null and tearDown skips it.
        LogoOtherActivity sms = Robolectric.buildActivity(LogoOtherActivity.class).setup().get();
        EditText phone = sms.findViewById(R.id.phoneLabel);
        EditText code = sms.findViewById(R.id.codeLabel);
        phone.setText("1380000");
        sms.findViewById(R.id.codeBtn).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // The agreement is checked before the phone: with the 7-digit phone still typed, login
        // reports the agreement first.
        sms.findViewById(R.id.logonBtn).performClick();
        assertEquals("请先阅读并同意《用户协议》和《隐私政策》", ShadowToast.getTextOfLatestToast());
        sms.findViewById(R.id.checkBox).performClick();
        sms.findViewById(R.id.logonBtn).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13800001234");
        code.setText("12345");
        sms.findViewById(R.id.logonBtn).performClick();
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());

        sms.findViewById(R.id.codeBtn).performClick();
        waitFor(() -> "发送验证码".equals(ShadowToast.getTextOfLatestToast()));
        // Picks whichever of two 6-digit codes differs from the one issued, so the code sent is
        // wrong for certain.
        code.setText("000000".equals(TestSupport.backend.smsCode("13800001234")) ? "111111" : "000000");
        sms.findViewById(R.id.logonBtn).performClick();
        waitFor(() -> "codeId:100009, message:验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A backend refusal leaves the screen open and the login flag unset.
        assertFalse(sms.isFinishing());
        assertFalse(PreferenceUtils.getPrefBoolean(context, Constants.ISLOGON, false));
    }

    /**
     * Logging out from the user info screen must finish it, start the one-click login screen, and
     * remove every user pref. The personal tab and the mall header must fall back to the guest
     * label and 0 points.
     */
    @Test
    public void logoutClearsTheUserAndShowsTheGuest() throws Exception {
        signedInOnMyTab("13800005678");
        UserInfoActivity info = open(main.get(), my.findViewById(R.id.headImg), UserInfoActivity.class).get();
        // The nickname field sits on the info screen's decor view. For 13800005678 the nickname
        // ends in 5678.
        assertEquals("用户5678", text(info.getWindow().getDecorView(), R.id.tv_nickName));
        // tap clears CustomClick's last-click time first, so this click is not dropped for
        // following too soon after earlier ones.
        tap(info.findViewById(R.id.tv_logout));
        assertTrue(info.isFinishing());
        assertEquals(PhoneLogOnActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertSignedOut();
        // The tab reads the cleared prefs again when MainActivity resumes.
        main.pause().resume();
        assertEquals("游客", text(my, R.id.phoneEdit));
        assertEquals("0", text(my, R.id.integralEdit));
        assertEquals("0", mallHeaderPoints());
    }

    /**
     * A 3 MiB file is written into the cache directory before settings open, and the size label
     * must count it. Clearing the cache must delete the file and show 0.0M. The version label and
     * the privacy link are checked as well.
     */
    @Test
    public void settingsShowAndClearTheCacheAndShowTheVersion() throws Exception {
        signedInOnMyTab("13800005678");
        File junk = new File(context.getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // 3 * 1024 * 1024 = 3,145,728 zero bytes, which the label must show as 3.0M.
            out.write(new byte[3 * 1024 * 1024]);
        }
        SettingActivity settings = open(main.get(), my.findViewById(R.id.appSetLayout), SettingActivity.class).get();
        View screen = settings.getWindow().getDecorView();
        assertEquals("3.0M", text(screen, R.id.tv_cacheSize));
        assertEquals("当前版本 V1.0.0", text(screen, R.id.tv_version));
        settings.findViewById(R.id.ll_clear_cache).performClick();
        assertEquals("0.0M", text(screen, R.id.tv_cacheSize));
        assertFalse(junk.exists());
        // The privacy page from the settings: the same page as from the privacy dialog.
        StartTest.assertPage(settings, settings.findViewById(R.id.tv_privacy), "隐私政策", Constants.PRIVACY_REGISTER_URL);
    }

    /**
     * Giving up on the cancellation screen finishes it and keeps the user signed in. Confirming
     * needs the agreement icon selected first, only then does the confirm control appear. The
     * final confirm signs out, opens the login screen and removes the member on the backend.
     */
    @Test
    public void accountCancellationCanBeGivenUpOrConfirmed() throws Exception {
        UserInfoBean user = signedInOnMyTab("13800009999");
        SettingActivity settings = open(main.get(), my.findViewById(R.id.appSetLayout), SettingActivity.class).get();
        WriteOffActivity off = open(settings, settings.findViewById(R.id.ll_writeOff), WriteOffActivity.class).get();
        // These controls are clicked through tap, so taps in quick succession each get past
        // CustomClick's gate.
        tap(off.findViewById(R.id.iv_fangqizhuxiao));
        assertTrue(off.isFinishing());
        assertTrue(PreferenceUtils.getPrefBoolean(context, Constants.ISLOGON, false));

        // A fresh cancellation screen, since the first one finished.
        off = open(settings, settings.findViewById(R.id.ll_writeOff), WriteOffActivity.class).get();
        tap(off.findViewById(R.id.iv_querenzhuxiao));
        assertEquals("请勾选同意按钮", ShadowToast.getTextOfLatestToast());
        // With the agreement not yet selected, the confirm control is not found anywhere in the
        // screen.
        assertNull(off.findViewById(R.id.tv_confirm));
        tap(off.findViewById(R.id.iv_select));
        tap(off.findViewById(R.id.iv_querenzhuxiao));
        assertNotNull(off.findViewById(R.id.tv_confirm));
        tap(off.findViewById(R.id.tv_confirm));
        waitFor(off::isFinishing);
        assertEquals(PhoneLogOnActivity.class.getName(), shadowOf(off).getNextStartedActivity().getComponent().getClassName());
        assertSignedOut();
        assertEquals("0", mallHeaderPoints());
        // The backend no longer knows the member id: the account itself is gone, not only the
        // local login.
        assertEquals("用户不存在，请重新登录",
                TestSupport.post("/3699MallLogin/user/userDetails", "memId", user.getId()).getString("msg"));
    }

    /** MainActivity (as the app starts it) on its personal tab, picked as the user does. */
    private void openMyTab() {
        // setup takes the activity through create, start, resume and visible, as a launch would.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // Child 2 of the tab widget is the personal tab. Clicking it goes through the TabHost like
        // a user's tap.
        main.get().mTabHost.getTabWidget().getChildAt(2).performClick();
        // Idling the main looper lets the tab switch finish, so the fragment and its view exist
        // before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        my = main.get().getSupportFragmentManager().findFragmentByTag("个人中心").getView();
    }

    /** Signed in with 100 points, with both user-info replies of the start in (they write prefs and the tab). */
    private UserInfoBean signedInOnMyTab(String phone) throws Exception {
        // Logs in before openMyTab, so MainActivity starts with a signed-in user.
        UserInfoBean user = TestSupport.login(phone);
        // The key is the prefix, 18 zeros and 01: 24 characters, the same as CardsTest's key(1),
        // with its secret 88880001.
        MallTest.bindCard(user, "3699" + "0".repeat(18) + "01", "88880001");
        openMyTab();
        // Both must hold: the points pref has been written and the tab shows the nickname. Either
        // reply could be the later one.
        waitFor(() -> PreferenceUtils.getPrefString(context, Constants.INTEGRAL, null) != null
                && user.getNickname().equals(text(my, R.id.phoneEdit)));
        return user;
    }

    /** The points in the mall tab's header, once the user picks that tab. */
    private String mallHeaderPoints() {
        // Tab 0 is the mall tab. Its header's price field holds the points.
        main.get().mTabHost.getTabWidget().getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return text(main.get().getWindow().getDecorView(), R.id.tv_price);
    }

    private void assertSignedOut() {
        assertFalse(PreferenceUtils.getPrefBoolean(context, Constants.ISLOGON, false));
        // Every key must be missing, not merely empty: with a null default, null means the pref is
        // absent. The key labels the failing assertion.
        for (String key : USER_KEYS) {
            assertNull(key, PreferenceUtils.getPrefString(context, key, null));
        }
    }

    /** A tap made, as a user's are, more than CustomClick's 500 ms after the one before. */
    private static void tap(View view) throws ReflectiveOperationException {
        // Sets the static last-click time to 0 through reflection, so the next click looks far
        // later than any before. performClick must return true, meaning a listener handled it.
        Field last = CustomClick.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        assertTrue(view.performClick());
    }

    private static String text(View root, int id) {
        // A missing id fails with a NullPointerException, and a view that is not a TextView fails
        // with a ClassCastException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
