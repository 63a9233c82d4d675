/*
 * Exercises the points-exchange flow under Robolectric against a backend that is restarted and
 * logged into before each test. Helpers seed backend state by posting (points from a card, a pay
 * password after an SMS check) and log in again so the kept user reflects the change, while
 * addresses are written straight into preferences under the user id. exchange opens a goods detail
 * and its exchange dialog, and the tests then click through SKU, count, address and password and
 * read toasts and view visibility. next and giveBack walk each startActivityForResult hand-off,
 * and myTab and records read the balance and the order list.
 */
package com.ixsanix.coupons;

import static com.ixsanix.coupons.TestSupport.backend;
import static com.ixsanix.coupons.TestSupport.login;
import static com.ixsanix.coupons.TestSupport.post;
import static com.ixsanix.coupons.TestSupport.visibleTexts;
import static com.ixsanix.coupons.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.ixsanix.coupons.bean.AddressBean;
import com.ixsanix.coupons.bean.UserInfoBean;
import com.ixsanix.coupons.ui.MainActivity;
import com.ixsanix.coupons.ui.activity.AddAddressActivity;
import com.ixsanix.coupons.ui.activity.AddressActivity;
import com.ixsanix.coupons.ui.activity.GoodsExchangeDetailActivity;
import com.ixsanix.coupons.ui.activity.IntegralGoodsDetailActivity;
import com.ixsanix.coupons.ui.activity.RecordActivity;
import com.ixsanix.coupons.ui.activity.SetPayPassActivity;
import com.ixsanix.coupons.utils.PreferenceUtils;
import com.ixsanix.coupons.weight.addresspicker.AddressPickerSimpleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

/** Exchanging goods for points, shipping addresses and the exchange records. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {
    /**
     * Every test logs in with this number, and the virtual-goods test also types it as the remark.
     */
    private static final String PHONE = "13800000001";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Replaced by a fresh login after each backend change; its id keys both the posts and the
     * saved address list.
     */
    private UserInfoBean user;
    /**
     * Set only by myTab, which is why tearDown checks it for null.
     */
    private ActivityController<MainActivity> main;
    /**
     * Set by exchange and reused by exchangeAgain, openAddresses and giveBack as the activity that
     * receives results.
     */
    private IntegralGoodsDetailActivity detail;
    /**
     * The dialog most recently shown by the detail; submitPassword and the tests read its views.
     */
    private Dialog dialog;

    @Before
    public void setUp() throws IOException {
        // Restarted before the login below, so the user comes from the new backend.
        TestSupport.restartBackend();
        user = login(PHONE);
    }

    @After
    public void tearDown() {
        if (main != null) {
            main.destroy(); // leaves no EventBus subscriber behind
        }
    }

    /** Binds a seeded card ("10" gives 1000 points, "01" 100), then keeps the user as the app does. */
    private void addPoints(String card) throws IOException {
        // Posting changes only the backend, so the login afterwards is what makes the new balance
        // visible through user.
        post("/3699Coupon/add/addUserIntegral", "memId", user.getId(), "cardKey", "3699" + "0".repeat(18) + card, "cardSecret", "888800" + card);
        user = login(PHONE);
    }

    /** Sets the pay password 123456 on the backend, then keeps the user as the app does. */
    private void addPayPassword() throws IOException {
        // The three posts must run in this order: send a code, check it with the code the backend
        // reports through smsCode, then set the password.
        post("/3699MallLogin/mobile/send", "phone", PHONE);
        post("/3699MallLogin/mobile/check", "phone", PHONE, "code", backend.smsCode(PHONE));
        post("/3699MallLogin/mobile/addUserVerificationCode", "memId", user.getId(), "payPassword", "123456");
        user = login(PHONE);
    }

    private void addPointsAndPayPassword() throws IOException {
        addPoints("10");
        addPayPassword();
    }

    /** Saved as AddAddressActivity saves them: a JSON list under the player id. */
    private void saveAddresses(AddressBean... beans) {
        // The key is the user id, so this must run after login; the list replaces whatever was
        // stored before.
        PreferenceUtils.setPrefString(context, user.getId(), JSON.toJSONString(Arrays.asList(beans)));
    }

    private static AddressBean address(String consignee, boolean isDefault) {
        // Seeded addresses differ only in consignee and default flag, which is why tests tell rows
        // apart by consignee.
        return new AddressBean("广东省", "广州市", "天河区", "石牌街道", "体育西路1号", consignee, "13912345678", isDefault);
    }

    /** The goods detail as the mall opens it, then its exchange button. */
    private Dialog exchange(String goodsId) {
        // The goods id travels as the "goodId" extra.
        Intent intent = new Intent(context, IntegralGoodsDetailActivity.class).putExtra("goodId", goodsId);
        detail = Robolectric.buildActivity(IntegralGoodsDetailActivity.class, intent).setup().get();
        TextView name = detail.findViewById(R.id.tv_name);
        // A filled name shows the detail's load has returned before the exchange button is tapped.
        waitFor(() -> name.length() > 0);
        return exchangeAgain();
    }

    private Dialog exchangeAgain() {
        // Reuses the open detail, so a later call sees addresses or points saved since the first
        // one.
        detail.findViewById(R.id.tv_exchange_btn).performClick();
        dialog = ShadowDialog.getLatestDialog();
        RecyclerView skus = dialog.findViewById(R.id.skuRecyclerView);
        View rule = dialog.findViewById(R.id.rule);
        // The wait ends when either condition holds: SKU rows have been bound or the rule view has
        // been hidden.
        waitFor(() -> skus.getChildCount() > 0 || rule.getVisibility() == View.GONE);
        return dialog;
    }

    /** Types the six digits and confirms. */
    private void submitPassword(String password) {
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.passWord)).getChildAt(1)).setText(password);
        // The entry is the second child of the passWord view; waiting out the click gate before
        // submit keeps the tap from being dropped after the earlier pay tap.
        passDebounce();
        dialog.findViewById(R.id.submit).performClick();
    }

    /** CustomClick drops a tap within 500 ms (wall clock) of the last one it let through. */
    private static void passDebounce() {
        // Measures wall-clock time rather than idling the looper, because the gate counts real
        // milliseconds; the wait ends just past 500 ms.
        long start = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - start > 500);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The started activity for a result, built; its result goes back with giveBack. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // peek leaves the request queued, so giveBack can later take the same intent with getNext.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void giveBack(Activity from, Activity to) {
        // The child must already have called finish, or no result exists to deliver.
        assertTrue(to.isFinishing());
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        // Hands the child's result code and data to the caller's onActivityResult; idling the main
        // looper then runs anything the caller posted.
        shadowOf(from).receiveResult(request, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickRegion(AddAddressActivity form) {
        form.findViewById(R.id.cityText).performClick();
        AddressPickerSimpleActivity picker = next(form, AddressPickerSimpleActivity.class);
        // The list of names is the second child of pickerView.
        ListView names = (ListView) ((ViewGroup) picker.findViewById(R.id.pickerView)).getChildAt(1);
        // Each level is found by scanning the adapter for its name and clicked in order; the form
        // later shows them joined as 广东省-广州市-天河区-石牌街道.
        for (String name : new String[]{"广东省", "广州市", "天河区", "石牌街道"}) {
            int i = 0;
            while (!name.equals(names.getAdapter().getItem(i))) i++;
            names.performItemClick(null, i, i);
        }
        giveBack(form, picker);
    }

    private AddressActivity openAddresses() {
        // With a saved address the address row is visible and is tapped; otherwise the
        // addressDefault view is tapped instead, and either must start AddressActivity.
        exchange("1001");
        View row = dialog.findViewById(R.id.address);
        (row.getVisibility() == View.VISIBLE ? row : dialog.findViewById(R.id.addressDefault)).performClick();
        return next(detail, AddressActivity.class);
    }

    private MainActivity myTab() {
        // Kept in main so tearDown destroys it; the tab at index 2 holds the points and the
        // records button, and idling lets it show.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabHost) main.get().findViewById(R.id.mTabHost)).getTabWidget().getChildTabViewAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    private static RecyclerView records(Activity from) {
        from.findViewById(R.id.recordLayout).performClick();
        // Records is started without a result, so getNextStartedActivity is enough.
        Intent intent = shadowOf(from).getNextStartedActivity();
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
        RecyclerView list = records.findViewById(R.id.recycler_view);
        // Waits for a first row, so every caller needs at least one order.
        waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    // SKU, count, saved address, pay password; the points drop and the order is in the records.
    @Test
    public void exchangesGoodsForPoints() throws Exception {
        // Card "10" gives 1000 points.
        addPointsAndPayPassword();
        saveAddresses(address("张三", true));
        MainActivity my = myTab();
        TextView points = my.findViewById(R.id.integralEdit);
        waitFor(() -> points.getText().toString().equals("1000"));

        exchange("1001");
        // The dialog formats consignee, two spaces and phone, then each region part followed by a
        // space, then the street on its own line.
        assertEquals("张三  13912345678\n广东省 广州市 天河区 石牌街道 \n体育西路1号", text(dialog.findViewById(R.id.address)));
        RecyclerView skus = dialog.findViewById(R.id.skuRecyclerView);
        // The first SKU row reads "黑色 "; the second is chosen, and plus takes the count from 1 to
        // 2, as "x2" in the record confirms.
        assertEquals("黑色 ", text(skus.getChildAt(0)));
        skus.getChildAt(1).performClick();
        dialog.findViewById(R.id.tv_plus).performClick();
        dialog.findViewById(R.id.pay).performClick();
        // Pay with address, points and password in place reveals the password layout.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.pswLayout).getVisibility());
        submitPassword("123456");
        waitFor(() -> !dialog.isShowing());
        assertEquals("兑换成功", toast());

        // Pausing and resuming the tab makes it reload the balance: 1000 − 2 × 300 = 400.
        main.pause().resume();
        waitFor(() -> points.getText().toString().equals("400"));
        RecyclerView list = records(my);
        // The newest order appears as the first row.
        assertTrue(visibleTexts(list.getChildAt(0)).containsAll(Arrays.asList("蓝牙耳机 白色 x2", "-600积分", "待发货")));
    }

    // The dialog's own checks, each before anything is sent.
    @Test
    public void exchangeDialogChecks() throws Exception {
        exchange("1001"); // no address saved, no points, no pay password
        // With none of the three in place, the address message comes first.
        dialog.findViewById(R.id.pay).performClick();
        assertEquals("请选择收货地址", toast());

        saveAddresses(address("张三", true));
        // The address is now saved, so the next missing item is points.
        exchangeAgain().findViewById(R.id.pay).performClick();
        assertEquals("积分余额不足", toast());

        addPoints("10");
        exchangeAgain().findViewById(R.id.pay).performClick();
        assertEquals("请先设置支付密码", toast());
        // A missing pay password also starts SetPayPassActivity and keeps the password layout
        // hidden.
        assertEquals(SetPayPassActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, dialog.findViewById(R.id.pswLayout).getVisibility());

        addPayPassword();
        exchangeAgain().findViewById(R.id.pay).performClick();
        // Submitting an empty entry is refused before anything is posted.
        dialog.findViewById(R.id.submit).performClick();
        assertEquals("请输入支付密码", toast());
        // back returns from the password layout to the exchange layout.
        dialog.findViewById(R.id.back).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.exchangeLayout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.pswLayout).getVisibility());
    }

    // The backend refuses a wrong pay password (the entry is cleared) and too few points.
    @Test
    public void backendRefusesWrongPasswordAndTooFewPoints() throws Exception {
        addPointsAndPayPassword();
        saveAddresses(address("张三", true));
        exchange("1001");
        dialog.findViewById(R.id.pay).performClick();
        submitPassword("654321");
        waitFor(() -> "支付密码错误".equals(toast()));
        // An empty-entry message here shows that the refused password was cleared from the entry.
        dialog.findViewById(R.id.submit).performClick();
        assertEquals("请输入支付密码", toast());

        dialog.findViewById(R.id.back).performClick();
        for (int i = 0; i < 3; i++) {
            dialog.findViewById(R.id.tv_plus).performClick(); // 4 x 300 points, 1000 held
        }
        // The dialog lets 1200 points against 1000 reach the backend, whose refusal message
        // differs from the dialog's own.
        dialog.findViewById(R.id.pay).performClick();
        submitPassword("123456");
        waitFor(() -> "积分不足".equals(toast()));
        // After a backend refusal the dialog stays open.
        assertTrue(dialog.isShowing());
    }

    // Virtual goods take a remark instead of an address; the backend refuses when out of stock.
    @Test
    public void virtualGoodsNeedRemarkAndStock() throws Exception {
        addPointsAndPayPassword();
        exchange("2101");
        // These goods take a remark: the label reads 备注信息 and the address row is hidden.
        assertEquals("备注信息", text(dialog.findViewById(R.id.text)));
        assertEquals(View.GONE, dialog.findViewById(R.id.addressDefault).getVisibility());
        dialog.findViewById(R.id.pay).performClick();
        // An empty remark is refused before the password step.
        assertEquals("请添加相关账号信息", toast());
        ((EditText) dialog.findViewById(R.id.et_remark)).setText(PHONE);
        dialog.findViewById(R.id.pay).performClick();
        submitPassword("123456");
        // The backend's out-of-stock refusal also leaves the dialog open.
        waitFor(() -> "库存不足".equals(toast()));
        assertTrue(dialog.isShowing());
    }

    // Add an address with the region picker, then choose it for the exchange.
    @Test
    public void addsAnAddressAndChoosesIt() {
        AddressActivity list = openAddresses();
        RecyclerView rows = list.findViewById(R.id.mRecycleView);
        // No addresses have been saved, so the list starts empty.
        assertEquals(0, rows.getAdapter().getItemCount());
        list.findViewById(R.id.addBtn).performClick();
        AddAddressActivity form = next(list, AddAddressActivity.class);
        pickRegion(form);
        // The picker's result reaches the form as the four names joined by hyphens.
        assertEquals("广东省-广州市-天河区-石牌街道", text(form.findViewById(R.id.cityText)));
        ((EditText) form.findViewById(R.id.nameText)).setText("张三");
        ((EditText) form.findViewById(R.id.phoneText)).setText("13912345678");
        ((EditText) form.findViewById(R.id.adressText)).setText("体育西路1号");
        form.findViewById(R.id.saveBtn).performClick();
        // The saved form returns to the list, whose row joins the region with spaces before the
        // street.
        giveBack(list, form);

        assertEquals(Arrays.asList("张三", "13912345678", "广东省 广州市 天河区 石牌街道 体育西路1号", "编辑"),
                visibleTexts(rows.getChildAt(0)));
        // Tapping a row finishes the list, and giveBack delivers the choice to the detail, which
        // fills the dialog's address row.
        rows.getChildAt(0).performClick();
        giveBack(detail, list);
        assertEquals("张三  13912345678\n广东省 广州市 天河区 石牌街道 \n体育西路1号", text(dialog.findViewById(R.id.address)));
    }

    // Edit one address into the default, then delete the other.
    @Test
    public void editsAndDeletesAddresses() {
        saveAddresses(address("张三", true), address("李四", false));
        AddressActivity list = openAddresses();
        RecyclerView rows = list.findViewById(R.id.mRecycleView);
        // The second row is 李四, the one that is not the default.
        rows.getChildAt(1).findViewById(R.id.tv_edit).performClick();
        AddAddressActivity form = next(list, AddAddressActivity.class);
        assertEquals("编辑地址信息", text(form.findViewById(R.id.titleEdit)));
        assertEquals("李四", text(form.findViewById(R.id.nameText)));
        ((EditText) form.findViewById(R.id.nameText)).setText("李四四");
        ((CheckBox) form.findViewById(R.id.checkBox)).setChecked(true);
        // Ticking the checkbox makes this address the default, so after saving it moves to the
        // first row, marked 默认, and 张三 loses the mark.
        form.findViewById(R.id.saveBtn).performClick();
        giveBack(list, form);
        assertEquals(Arrays.asList("李四四", "13912345678", "默认"), visibleTexts(rows.getChildAt(0)).subList(0, 3));
        assertEquals("张三", visibleTexts(rows.getChildAt(1)).get(0));
        assertFalse(visibleTexts(rows.getChildAt(1)).contains("默认"));

        rows.getChildAt(1).findViewById(R.id.tv_edit).performClick();
        form = next(list, AddAddressActivity.class);
        // The delete button appears only when editing and removes the address being edited, here
        // 张三.
        form.findViewById(R.id.deleteBtn).performClick();
        giveBack(list, form);
        assertEquals(1, rows.getAdapter().getItemCount());
        // The stored JSON list now holds only the renamed address.
        assertEquals("李四四", JSON.parseArray(PreferenceUtils.getPrefString(context, user.getId(), ""), AddressBean.class).get(0).getConsignee());
    }

    // The address form's messages, in order; nothing is saved.
    @Test
    public void addressFormChecks() {
        AddressActivity list = openAddresses();
        list.findViewById(R.id.addBtn).performClick();
        AddAddressActivity form = next(list, AddAddressActivity.class);
        // A new address has no delete button.
        assertEquals(View.GONE, form.findViewById(R.id.deleteBtn).getVisibility());
        View save = form.findViewById(R.id.saveBtn);
        save.performClick();
        assertEquals("请填写收件人", toast());
        ((EditText) form.findViewById(R.id.nameText)).setText("张三");
        save.performClick();
        assertEquals("请填写联系电话", toast());
        ((EditText) form.findViewById(R.id.phoneText)).setText("2391234567");
        save.performClick();
        // A 10-digit number is refused with a format message, distinct from the empty-phone one.
        assertEquals("请输入正确的手机号", toast());
        ((EditText) form.findViewById(R.id.phoneText)).setText("13912345678");
        save.performClick();
        // The region is checked after name and phone but before the street.
        assertEquals("请选择地区", toast());
        pickRegion(form);
        save.performClick();
        assertEquals("请填写地址", toast());
        assertFalse(form.isFinishing());
        // Nothing was written: the preference still returns the given default "".
        assertEquals("", PreferenceUtils.getPrefString(context, user.getId(), ""));
    }

    // The order row in the records, and its detail from a row tap.
    @Test
    public void showsRecordsAndOrderDetail() throws Exception {
        addPointsAndPayPassword();
        // The order is placed by a direct post with SKU "1003-2", not through the dialog.
        post("/3699Mall/shopUser/addUserOrder", "memId", user.getId(), "goodsId", "1003", "consignee", "张三",
                "address", "体育西路1号", "mobile", "13912345678", "province", "广东省", "city", "广州市",
                "street", "石牌街道", "district", "天河区", "num", 1, "payPassword", "123456", "otherSkuId", "1003-2");
        MainActivity my = myTab();
        RecyclerView list = records(my);
        assertTrue(visibleTexts(list.getChildAt(0)).containsAll(Arrays.asList("保温杯 500ml 粉色 x1", "-80积分", "待发货")));

        // Waits out the click gate before the row tap.
        passDebounce();
        list.getChildAt(0).performClick();
        // The row's context is the RecordActivity, which started the detail.
        Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        GoodsExchangeDetailActivity order = Robolectric.buildActivity(GoodsExchangeDetailActivity.class, intent).setup().get();
        assertTrue(text(order.findViewById(R.id.tv_order_id)).startsWith("DH"));
        assertEquals("保温杯 500ml 粉色*1", text(order.findViewById(R.id.tv_goods_name)));
        // The order detail joins province and city with spaces but runs district, street and
        // address together.
        assertEquals("广东省 广州市 天河区石牌街道体育西路1号", text(order.findViewById(R.id.tv_address)));
        assertEquals("张三 13912345678", text(order.findViewById(R.id.tv_mobile)));
        assertEquals("80", text(order.findViewById(R.id.tv_price)));
        assertEquals("待发货", text(order.findViewById(R.id.tv_status)));
        // Logistics stay hidden for an order awaiting shipment.
        assertEquals(View.GONE, order.findViewById(R.id.logisticsLayout).getVisibility());
    }

    // No orders shows the empty page; 21 orders come as 20, then 1 more on scrolling; a refresh reloads page 1.
    @Test
    public void recordsPageByTwenty() throws Exception {
        // Built before any order exists, so the empty page shows and the list is hidden.
        RecordActivity empty = Robolectric.buildActivity(RecordActivity.class).setup().get();
        View emptyPage = empty.findViewById(R.id.Empty_page);
        waitFor(() -> emptyPage.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.recycler_view).getVisibility());

        addPointsAndPayPassword();
        // Card "01" adds 100 points, for 1100 in all.
        addPoints("01");
        for (int i = 0; i < 21; i++) {
            // Twenty-one orders for the same goods, told apart by remark.
            post("/3699Mall/shopUser/addUserOrder", "memId", user.getId(), "goodsId", "2001", "remark", "r" + i, "num", 1, "payPassword", "123456");
        }
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Scrolling far past the end asks for the next page; idling 2 seconds runs delayed posts
        // before the wait.
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> list.getAdapter().getItemCount() == 21);

        ((com.scwang.smartrefresh.layout.SmartRefreshLayout) records.findViewById(R.id.mSwipeRefreshLayout)).autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A refresh goes back to page 1, so 20 rows remain rather than 21.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
    }
}
