/*
 * Robolectric tests drive the app from its launcher entry through the privacy consent dialog, the
 * agreement and policy pages it links to, the version-update download and install hand-off, and
 * the double-Back exit. Before each test, setUp restarts the backend, so its state comes fresh
 * from the data file. A MainActivity a test builds is kept in main so that tearDown can take it
 * down. Server replies arrive off the main thread, so waitFor idles the main looper until the UI
 * shows them. Calls to System.exit go through exitStatus, which refuses the exit and reports its
 * code, so the test JVM keeps running.
 */
package com.ixsanix.coupons;

import static com.ixsanix.coupons.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixsanix.coupons.base.BaseApplication;
import com.ixsanix.coupons.config.Constants;
import com.ixsanix.coupons.network.UpdateGameAppVersionService;
import com.ixsanix.coupons.ui.MainActivity;
import com.ixsanix.coupons.ui.activity.GuideActivity;
import com.ixsanix.coupons.ui.activity.WebViewActivity;
import com.ixsanix.coupons.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.security.Permission;
import java.time.Duration;
import java.util.zip.ZipInputStream;

/** Privacy consent, the agreement pages, the version update and the double Back. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * JUnit makes a new instance for each test, so this stays null unless the test built
     * MainActivity; guide activities from launch are not kept here.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        // The backend comes back on the same port with its state reloaded from the data file, so
        // codes, users and orders from one test don't reach the next.
        TestSupport.restartBackend();
    }

    /** Destroyed, MainActivity leaves EventBus, so later tests' events don't reach it. */
    @After
    public void tearDown() {
        // Only MainActivity is taken down here; the guide activities that launch builds are left
        // as they are.
        if (main != null) main.pause().stop().destroy();
    }

    @Test
    public void acceptingPrivacyOpensMainAndLaterStartsSkipTheDialog() {
        Activity guide = launch();
        // On a first run the latest dialog is the consent dialog that GuideActivity showed while
        // it was set up.
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.sureBtn).performClick();
        // getNextStartedActivity removes the intent it returns, so the null check after the second
        // launch sees only what that launch started.
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        assertFalse(privacy.isShowing());
        // A stored true for IS_FIRST_RUN is what records the consent; the decline test checks that
        // it stays false.
        assertTrue(PreferenceUtils.getPrefBoolean(BaseApplication.getContext(), Constants.IS_FIRST_RUN, false));

        Activity next = launch();
        // The latest dialog is still the one from the first launch, so the second launch showed no
        // consent dialog.
        assertEquals(privacy, ShadowDialog.getLatestDialog());
        // Nothing has started after 900 ms, and MainActivity has started after 1000 ms in all, so
        // the second launch's delay falls between those two bounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(next).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        assertTrue(next.isFinishing());
    }

    @Test
    public void decliningPrivacyEndsTheProcess() {
        Activity guide = launch();
        View decline = ShadowDialog.getLatestDialog().findViewById(R.id.canelBtn);
        // The decline asks for System.exit(0); exitStatus refuses it and returns the 0 instead of
        // ending the JVM.
        assertEquals(Integer.valueOf(0), exitStatus(decline::performClick));
        assertTrue(guide.isFinishing());
        assertFalse(PreferenceUtils.getPrefBoolean(BaseApplication.getContext(), Constants.IS_FIRST_RUN, false));
    }

    @Test
    public void privacyLinksOpenTheAgreementAndPolicyPages() {
        Activity guide = launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertPage(guide, privacy.findViewById(R.id.userEdit), "用户协议", Constants.AGREEMENT_REGISTER_URL);
        assertPage(guide, privacy.findViewById(R.id.privEdit), "隐私政策", Constants.PRIVACY_REGISTER_URL);
        // Opening both pages leaves the consent dialog up, so the user must still accept or
        // decline.
        assertTrue(privacy.isShowing());
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted before the activity is built, so its storage checks find
        // both already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The update dialog comes only after the version reply arrives from the network thread, so
        // the main looper must be run until it appears.
        waitFor(() -> updateDialog() != null);
        Dialog update = updateDialog();
        assertEquals("1.修复已知问题\n2.优化兑换流程", ((TextView) update.findViewById(R.id.tv_content)).getText().toString());

        // Robolectric's bindService connects to the binder registered for the service before the call.
        ServiceController<UpdateGameAppVersionService> service = Robolectric.buildService(UpdateGameAppVersionService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, UpdateGameAppVersionService.class), service.get().onBind(null));
        // Robolectric records startService without running the service. The controller then runs
        // the same recorded intent, so the service sees the url the app put in it.
        update.findViewById(R.id.tv_ok).performClick();
        assertEquals("开始下载,请在下载完成后确认安装！", ShadowToast.getTextOfLatestToast());
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(TestSupport.backend.baseUrl() + "/3699Mall/download/app.apk", download.getStringExtra("url"));
        // startCommand passes flags 0 and start id 1 to the service's onStartCommand.
        service.withIntent(download).create().startCommand(0, 1);

        // The download runs off the main thread. The loop only peeks, so the next line can still
        // take the install intent.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.ixsanix.coupons.fileprovider/apk/update.apk", install.getData().toString());
        // file_paths.xml maps "apk" to files/apk/: the file there is the backend's package.
        try (ZipInputStream apk = new ZipInputStream(new FileInputStream(new File(app.getFilesDir(), "apk/update.apk")))) {
            // The backend zips exactly one entry, update.txt, so finding it first shows that the
            // saved file is the package the backend served.
            assertEquals("update.txt", apk.getNextEntry().getName());
        }
        // The bar and its label reach 100 and "100%" only after the whole file has been written.
        assertEquals(100, ((ProgressBar) update.findViewById(R.id.progressBar)).getProgress());
        assertEquals("100%", ((TextView) update.findViewById(R.id.tv_progress)).getText().toString());
    }

    @Test
    public void secondBackWithinTwoSecondsLeavesTheApp() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The same ACTION_DOWN event is dispatched twice, back to back, so the second press comes
        // well inside the app's window.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.get().dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.get().isFinishing());
        // The second press both asks for System.exit(0) and finishes the activity.
        assertEquals(Integer.valueOf(0), exitStatus(() -> main.get().dispatchKeyEvent(back)));
        assertTrue(main.get().isFinishing());
    }

    /** Starts the launcher activity as the system does. */
    private static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest as the system would, so the assertion
        // fails if the launcher entry is no longer GuideActivity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
    }

    /**
     * The update dialog is told apart from other shown dialogs by its tv_ok button; the method
     * answers null until that dialog is showing, which waitFor polls.
     */
    private static Dialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_ok) != null) return d;
        }
        return null;
    }

    /** Clicks the control and builds the screen it started, as the app opens it. */
    static <T extends Activity> ActivityController<T> open(Activity from, View control, Class<T> screen) {
        // The click only records the start intent; building the screen from that intent passes on
        // the extras the app set.
        control.performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** The link opens WebViewActivity showing the title and loading the url. */
    static void assertPage(Activity from, View link, String title, String url) {
        WebViewActivity page = open(from, link, WebViewActivity.class).get();
        assertEquals(title, ((TextView) page.findViewById(R.id.tv_titleName)).getText().toString());
        // The WebView shadow records the url it was asked to load; no page is fetched.
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** Runs the action with System.exit refused, keeping this JVM; answers the status asked for, or null. */
    static Integer exitStatus(Runnable action) {
        // The anonymous SecurityManager writes the status back through this one-element array.
        Integer[] status = {null};
        SecurityManager previous = System.getSecurityManager();
        // Both checkPermission overrides allow everything, so while this manager is installed exit
        // is the only thing refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int code) {
                // If the action tries to exit more than once, only the first code is kept.
                if (status[0] == null) status[0] = code;
                // Throwing here stops System.exit, and the exception unwinds the action to the
                // catch below.
                throw new SecurityException("System.exit(" + code + ")");
            }
        });
        try {
            action.run();
        } catch (SecurityException refused) {
            // the exit the app asked for
        } finally {
            // The earlier manager is restored even when the action throws something else, so later
            // code runs under it again.
            System.setSecurityManager(previous);
        }
        // Null means the action never asked to exit.
        return status[0];
    }
}
