/*
 * Tests card binding, the collect board, the winners ticker, rules and help, and the points bill
 * under Robolectric. Backend data is set up by posting straight to the backend: bindByBackend
 * binds seeded cards, otherUser signs up a second member, and exchange buys an item with points.
 * The app is then driven through MainActivity's tabs and the screens they start. open clicks a
 * control, checks the started intent's class and builds that screen from the same intent, so the
 * screen receives the extras the app put in. Glide loads are checked by reading the request's
 * model through reflection, and replies are waited for with waitFor.
 */
package com.ixsanix.coupons;

import static com.ixsanix.coupons.TestSupport.post;
import static com.ixsanix.coupons.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.SingleRequest;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.ixsanix.coupons.base.BaseApplication;
import com.ixsanix.coupons.bean.UserInfoBean;
import com.ixsanix.coupons.config.Constants;
import com.ixsanix.coupons.ui.MainActivity;
import com.ixsanix.coupons.ui.activity.BindCardsActivity;
import com.ixsanix.coupons.ui.activity.IntegralBillActivity;
import com.ixsanix.coupons.ui.activity.PhoneLogOnActivity;
import com.ixsanix.coupons.ui.activity.PreferentialRuleActivity;
import com.ixsanix.coupons.utils.PreferenceUtils;
import com.ixsanix.coupons.weight.scancode.CaptureActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.Supplier;

/** Binding cards, the card-collect board, the winners ticker, rules and help, the points bill. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    @Before
    public void setUp() throws Exception {
        // Restarted before each test, since tests bind the same seeded cards from number 1 up.
        TestSupport.restartBackend();
    }

    /** The seeded card n (1..11): its key; its secret is "8888" + the last 4 digits. */
    private static String key(int n) {
        // The card number is zero-padded to 20 digits after the 4-digit prefix. key(2) is the
        // prefix, 19 zeros and a 2: 24 characters in all, with secret 88880002.
        return String.format("3699%020d", n);
    }

    private static void bindByBackend(String memId, int... cards) throws Exception {
        for (int n : cards) {
            // One request per card. The reply is not read here.
            post("/3699Coupon/add/addUserIntegral", "memId", memId, "cardKey", key(n), "cardSecret", String.format("8888%04d", n));
        }
    }

    /** Signs a phone up on the backend only (the app stays as it is); answers the user id. */
    private static String otherUser(String phone) throws Exception {
        post("/3699MallLogin/mobilePhone/send", "phone", phone);
        // The login uses the code the backend recorded for the phone. The id in the reply's data
        // is the new member id.
        return post("/3699MallLogin/mobilePhone/login", "phone", phone, "code", TestSupport.backend.smsCode(phone))
                .getJSONObject("data").getString("id");
    }

    /** Sets the pay password by SMS, then exchanges the 50-point video card the given number of times. */
    private static void exchange(String memId, String phone, int times) throws Exception {
        // The pay password is set after an SMS send and check. Every order then gives 123456.
        post("/3699MallLogin/mobile/send", "phone", phone);
        post("/3699MallLogin/mobile/check", "phone", phone, "code", TestSupport.backend.smsCode(phone));
        post("/3699MallLogin/mobile/addUserVerificationCode", "memId", memId, "payPassword", "123456");
        for (int i = 0; i < times; i++) {
            // One order per pass, each for a single unit of goodsId 2001.
            post("/3699Mall/shopUser/addUserOrder", "memId", memId, "goodsId", "2001", "num", 1,
                    "payPassword", "123456", "remark", "13800000000");
        }
    }

    private static MainActivity mainOnTab(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Goes through showTab, so the tab is picked by a click like a user's.
        showTab(main, tab);
        return main;
    }

    private static void showTab(MainActivity main, int tab) {
        ((TabHost) main.findViewById(R.id.mTabHost)).getTabWidget().getChildAt(tab).performClick();
        // Idling lets the tab's fragment be created and its first requests go out.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the control and starts the screen it asked for, which must be of the class given. */
    private static <T extends Activity> T open(Activity from, int control, Class<T> screen) {
        // The click must start an activity. getNextStartedActivity takes that intent, and the
        // screen is built from it so its extras reach the new activity.
        from.findViewById(control).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Dialog latestDialog() {
        // Robolectric's record of the most recently created dialog, which may already have been
        // dismissed.
        return ShadowDialog.getLatestDialog();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The address of the picture Glide has loaded into the view (waits for the load). The view is
     * looked up again on each try, as a list cell may be rebound when a reply comes.
     */
    private static String picture(Supplier<ImageView> view) throws Exception {
        // Each try builds a new DrawableImageViewTarget only to read the request Glide stored on
        // the view. The picture counts as loaded once that request is complete.
        waitFor(() -> view.get() != null && new DrawableImageViewTarget(view.get()).getRequest() != null
                && new DrawableImageViewTarget(view.get()).getRequest().isComplete());
        Request request = new DrawableImageViewTarget(view.get()).getRequest();
        // SingleRequest's private model field holds what was given to Glide's load, here the
        // picture's address. String.valueOf turns a null model into the text "null".
        Field model = SingleRequest.class.getDeclaredField("model");
        model.setAccessible(true);
        return String.valueOf(model.get(request));
    }

    /**
     * Types into both fields and presses bind, so every call goes through the screen's own checks.
     */
    private static void typeAndBind(BindCardsActivity bind, String key, String secret) {
        ((TextView) bind.findViewById(R.id.cardNumEdit)).setText(key);
        ((TextView) bind.findViewById(R.id.cardPassEdit)).setText(secret);
        bind.findViewById(R.id.bindBtn).performClick();
    }

    @Test
    public void bindCardByTyping() throws Exception {
        // Binding seeded card 1 by typing must award +100 with the card1 picture, and the balance
        // stored afterwards must be 100.
        TestSupport.login("13800000001");
        BindCardsActivity bind = open(mainOnTab(2), R.id.bindCardBtn, BindCardsActivity.class);
        typeAndBind(bind, key(1), "88880001");
        // The bind button first opens a confirm dialog. Its ok button sends the request.
        latestDialog().findViewById(R.id.dialog_ok).performClick();
        // The prize dialog replaces the confirm dialog as the latest one. Waiting for its points
        // field shows the reply has arrived.
        waitFor(() -> latestDialog().findViewById(R.id.integarlEdit) != null);
        Dialog prize = latestDialog();
        assertEquals("+100", text(prize.getWindow().getDecorView(), R.id.integarlEdit));
        assertTrue(picture(() -> prize.findViewById(R.id.cardImg)).endsWith("/card1.png"));
        // The app asks for the balance again and keeps it.
        waitFor(() -> "100".equals(PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.INTEGRAL, "")));
    }

    @Test
    public void bindCardByScanning() throws Exception {
        // The first scan asks for the camera. The test grants exactly what was asked and hands the
        // result to the activity, and the activity must then start the scanner with bar-code
        // decoding on.
        TestSupport.login("13800000001");
        BindCardsActivity bind = open(mainOnTab(2), R.id.bindCardBtn, BindCardsActivity.class);
        bind.findViewById(R.id.saomaImg).performClick();
        // The first scan asks for the camera; once the user grants it, the scanner opens.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(bind).getNextStartedActivity().getAction());
        String[] asked = shadowOf(bind).getLastRequestedPermission().requestedPermissions;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Grant results of all 0, which is PackageManager.PERMISSION_GRANTED, one per permission
        // asked.
        bind.onRequestPermissionsResult(111, asked, new int[asked.length]);
        Intent scan = shadowOf(bind).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue(((ZxingConfig) scan.getSerializableExtra("zxingConfig")).isDecodeBarCode());

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // The scanner's private camera is reached through reflection, so its preview callback can
        // be fed a frame of the preview size it set.
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(capture);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A frame holding card 2's key must be decoded, and the scanner then finishes with
        // RESULT_OK.
        shadowOf(camera).invokePreviewCallback(barcodeFrame(key(2), size.width, size.height));
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

        // The scanner's result intent is handed back to the bind screen as an activity result,
        // which must fill the key field.
        shadowOf(bind).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        assertEquals(key(2), text(bind.getWindow().getDecorView(), R.id.cardNumEdit));
    }

    /** An NV21 camera frame of the given size showing the text as a CODE_128 bar code. */
    private static byte[] barcodeFrame(String text, int width, int height) throws Exception {
        // Bars sized to the full frame, so every luminance pixel maps to one matrix cell.
        BitMatrix bars = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, width, height);
        // NV21 holds a full luminance plane, then a chroma plane at half resolution: for 640 by
        // 480 that is 307,200 + 153,600 = 460,800 bytes, width * height * 3 / 2.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 throughout sets the chroma to neutral, so the frame is grey.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Only the luminance plane is written: a bar pixel is 0 (black) and a space is 255
                // (white).
                frame[y * width + x] = (byte) (bars.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    @Test
    public void bindCardRules() throws Exception {
        // Local checks come first, each with its own toast: an empty key, a key one character
        // short, and an empty secret. A scanned code of the wrong length is refused too. Then the
        // backend refuses a wrong secret and a card already bound to someone else, and each
        // refusal comes back as a toast with its error code.
        TestSupport.login("13800000001");
        // Granted up front, so the scan icon starts the scanner at once and its intent can be
        // taken.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        BindCardsActivity bind = open(mainOnTab(2), R.id.bindCardBtn, BindCardsActivity.class);
        typeAndBind(bind, "", "");
        assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());
        // 23 characters, one fewer than key(n) gives.
        typeAndBind(bind, "36990000000000000000001", "88880001");
        assertEquals("卡号信息有误", ShadowToast.getTextOfLatestToast());
        typeAndBind(bind, key(1), "");
        assertEquals("请输入卡密", ShadowToast.getTextOfLatestToast());

        // A scanned code of another length is refused and leaves the field as it was.
        bind.findViewById(R.id.saomaImg).performClick();
        Intent scan = shadowOf(bind).getNextStartedActivity();
        // codedContent is the extra the scan result is read from. The 13-digit value is not the
        // 24-character card length.
        shadowOf(bind).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "6901234567892"));
        assertEquals("扫码信息有误 请完整扫描条形码", ShadowToast.getTextOfLatestToast());
        assertEquals(key(1), text(bind.getWindow().getDecorView(), R.id.cardNumEdit));

        // The right key with the wrong secret: 88889999 instead of 88880001.
        typeAndBind(bind, key(1), "88889999");
        latestDialog().findViewById(R.id.dialog_ok).performClick();
        waitFor(() -> "Fail codeId:100005, message:卡号或卡密错误".equals(ShadowToast.getTextOfLatestToast()));

        // A second member binds card 2 first, so this user's bind of it must be refused.
        bindByBackend(otherUser("13900000009"), 2);
        typeAndBind(bind, key(2), "88880002");
        latestDialog().findViewById(R.id.dialog_ok).performClick();
        waitFor(() -> "Fail codeId:100005, message:该卡已被绑定".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static ImageView cell(RecyclerView board, int sort) {
        // Board position is sort - 1. A holder that is not laid out gives null, which the picture
        // wait simply retries.
        RecyclerView.ViewHolder holder = board.findViewHolderForAdapterPosition(sort - 1);
        return holder == null ? null : holder.itemView.findViewById(R.id.iv_card);
    }

    @Test
    public void collectBoardAndTicket() throws Exception {
        // With cards 1, 3 and 8 bound, exactly those cells show pictures. The ticket button does
        // nothing until all 8 sorts are bound. After that, its dialog shows a batch starting with
        // JK and the member id, and images of cards 1 to 8 in order.
        UserInfoBean user = TestSupport.login("13800000002");
        bindByBackend(user.getId(), 1, 3, 8);
        MainActivity main = mainOnTab(1);
        // Waits for the activity's title before reading the other labels.
        waitFor(() -> text(main.getWindow().getDecorView(), R.id.stageEdit).equals("集卡赢好礼"));
        assertEquals("进行中", text(main.getWindow().getDecorView(), R.id.statusEdit));
        assertEquals("2024.01.01-2030.12.31", text(main.getWindow().getDecorView(), R.id.tiemEdit));
        RecyclerView board = main.findViewById(R.id.recyView);
        assertEquals(8, board.getAdapter().getItemCount());
        for (int sort : new int[] {1, 3, 8}) {
            assertTrue(picture(() -> cell(board, sort)).endsWith("/card" + sort + ".png"));
        }
        for (int sort : new int[] {2, 4, 5, 6, 7}) {
            assertNull(cell(board, sort).getDrawable());
        }
        // Not all 8 sorts yet: the ticket button opens nothing.
        Dialog before = latestDialog();
        main.findViewById(R.id.cashBtn).performClick();
        // The same latest dialog before and after the click means no dialog was created.
        assertSame(before, latestDialog());

        // The user binds the other sorts and comes back to the board.
        bindByBackend(user.getId(), 2, 4, 5, 6, 7);
        // Leaving for tab 2 and coming back makes the board load again, picking up the new
        // bindings.
        showTab(main, 2);
        showTab(main, 1);
        // Looked up again, because the tab switch may have replaced the board's view.
        RecyclerView board2 = main.findViewById(R.id.recyView);
        assertTrue(picture(() -> cell(board2, 2)).endsWith("/card2.png"));
        main.findViewById(R.id.cashBtn).performClick();
        Dialog ticket = latestDialog();
        assertTrue(ticket.isShowing());
        View view = ticket.getWindow().getDecorView();
        assertTrue(text(view, R.id.batchEdot).startsWith("JK" + user.getId()));
        assertEquals("集卡大礼包", text(view, R.id.prizeEdit));
        assertEquals("待兑奖", text(view, R.id.statusEdit));
        int[] images = {R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6, R.id.img7, R.id.img8};
        for (int i = 0; i < 8; i++) {
            // Copied into a local because the lambda can only capture an effectively final value,
            // and i changes.
            int image = images[i];
            assertTrue(picture(() -> view.findViewById(image)).endsWith("/card" + (i + 1) + ".png"));
        }
        view.findViewById(R.id.okBtn).performClick();
        assertFalse(ticket.isShowing());
    }

    @Test
    public void winnersTickerForAGuest() throws Exception {
        // A second member collects all 8 cards and exchanges once. A guest's collect tab must show
        // both events, the exchange first, with the phone masked to its first 3 and last 4 digits,
        // and the ticker must be flipping.
        String winner = otherUser("13900000003");
        bindByBackend(winner, 1, 2, 3, 4, 5, 6, 7, 8);
        exchange(winner, "13900000003", 1);
        MainActivity main = mainOnTab(1);
        ViewFlipper ticker = main.findViewById(R.id.viewFliper);
        // One child per event.
        waitFor(() -> ticker.getChildCount() == 2);
        assertEquals("139****0003 兑换了 视频会员月卡1号", ((TextView) ticker.getChildAt(0)).getText().toString());
        assertEquals("139****0003 集齐8张卡 获得集卡大礼包", ((TextView) ticker.getChildAt(1)).getText().toString());
        assertTrue(ticker.isFlipping());
        // A guest's board shows 8 empty cells.
        RecyclerView board = main.findViewById(R.id.recyView);
        assertEquals(8, board.getAdapter().getItemCount());
        assertNull(cell(board, 1).getDrawable());
    }

    @Test
    public void rulesPageAndHelpDialog() throws Exception {
        // A guest's rules link leads to login. After TestSupport.login, and without rebuilding
        // MainActivity, the same link opens the rules page. The help dialog opens and closes with
        // its ok button.
        MainActivity main = mainOnTab(1);
        // A guest is sent to log in.
        main.findViewById(R.id.ruleEdit).performClick();
        assertEquals(PhoneLogOnActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        TestSupport.login("13800000004");
        Activity rules = open(main, R.id.ruleEdit, PreferentialRuleActivity.class);
        assertTrue(TestSupport.visibleTexts(rules.getWindow().getDecorView()).contains("活动规则"));
        rules.findViewById(R.id.returnLayout).performClick();
        assertTrue(rules.isFinishing());

        main.findViewById(R.id.helpBtn).performClick();
        Dialog help = latestDialog();
        assertTrue(help.isShowing());
        assertTrue(TestSupport.visibleTexts(help.getWindow().getDecorView()).contains("集卡帮助"));
        help.findViewById(R.id.okBtn).performClick();
        assertFalse(help.isShowing());
    }

    @Test
    public void pointsBillPages() throws Exception {
        // A new user's bill shows the empty page and hides the list. Once entries exist, a refresh
        // fills the first page, newest first, and loading more adds the remainder.
        UserInfoBean user = TestSupport.login("13800000005");
        IntegralBillActivity bill = open(mainOnTab(2), R.id.intearalBillBtn, IntegralBillActivity.class);
        View empty = bill.findViewById(R.id.Empty_page);
        RecyclerView list = bill.findViewById(R.id.recycler_view);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());

        // 10 cards bound and 11 exchanges: 21 entries, newest first, 20 a page.
        bindByBackend(user.getId(), 1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
        exchange(user.getId(), "13800000005", 11);
        SmartRefreshLayout refresh = bill.findViewById(R.id.mSwipeRefreshLayout);
        refresh.autoRefresh();
        // Moves the main looper's clock on by 2 seconds, so delayed posts from the refresh run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // The most recent exchange tops page 1.
        assertEquals("兑换视频会员月卡1号", text(first, R.id.tv_name));
        assertEquals("-50", text(first, R.id.tv_price));

        // Scrolled to the end, the next page is added; after the last page there is no more.
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 20, the 21st and oldest entry, is the first card bound.
        View last = list.findViewHolderForAdapterPosition(20).itemView;
        assertEquals("绑定卡券", text(last, R.id.tv_name));
        assertEquals("+100", text(last, R.id.tv_price));
        // autoLoadMore answers false: after the last page the layout starts no further load.
        assertFalse(refresh.autoLoadMore());
    }

    @Test
    public void failedBillPageIsAskedForAgain() throws Exception {
        // 41 entries make pages of 20, 20 and 1. Page 2 is first asked with member id 0, then with
        // the real id. Holding 40 rows at the end shows the failed page was asked for again: had
        // it been skipped, page 3 would bring the total to 21.
        UserInfoBean user = TestSupport.login("13800000006");
        // 11 cards and 30 exchanges: 41 entries, 3 pages.
        bindByBackend(user.getId(), 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11);
        exchange(user.getId(), "13800000006", 30);
        IntegralBillActivity bill = open(mainOnTab(2), R.id.intearalBillBtn, IntegralBillActivity.class);
        RecyclerView list = bill.findViewById(R.id.recycler_view);
        SmartRefreshLayout refresh = bill.findViewById(R.id.mSwipeRefreshLayout);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Page 2 is refused once (the backend knows no such member), then asked for again.
        for (String memId : new String[]{"0", user.getId()}) {
            // Rewrites the stored player id before each load, so the first pass asks with id 0.
            PreferenceUtils.setPrefString(BaseApplication.getContext(), Constants.PLAYERID, memId);
            // Cleared so the wait below sees only this pass's toast.
            ShadowToast.reset();
            refresh.autoLoadMore();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // A pass ends on a failure toast or on rows beyond the first 20.
            waitFor(() -> ShadowToast.getLatestToast() != null || list.getAdapter().getItemCount() > 20);
        }
        // 40 = 20 + 20: page 2 arrived on the second pass, and page 3 was never asked for.
        assertEquals(40, list.getAdapter().getItemCount());
    }
}
