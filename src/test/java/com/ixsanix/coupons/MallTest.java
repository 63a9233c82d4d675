/*
 * Drives MainActivity's mall tab and the screens it opens, under Robolectric and against a freshly
 * restarted local backend, checking goods lists, categories, paging, banners, the points balance
 * and the login prompts a guest meets. setUp resets the backend and the signed-in user before each
 * test, and startMain then waits for the startup lists to arrive before handing the activity over.
 * The static helpers read list adapters, find rows by goods name, tap rows and build the next
 * started screen from its intent. Because data comes back asynchronously, every check on loaded
 * content goes through TestSupport.waitFor rather than being asserted at once.
 */
package com.ixsanix.coupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsanix.coupons.base.BaseApplication;
import com.ixsanix.coupons.bean.AppModel;
import com.ixsanix.coupons.bean.UserInfoBean;
import com.ixsanix.coupons.config.Constants;
import com.ixsanix.coupons.model.IntegralShopListModel;
import com.ixsanix.coupons.ui.MainActivity;
import com.ixsanix.coupons.ui.activity.IntegralGoodsDetailActivity;
import com.ixsanix.coupons.ui.activity.PhoneLogOnActivity;
import com.ixsanix.coupons.utils.PreferenceUtils;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The mall tab of MainActivity, the points balance and the login gates of the mall. */
@RunWith(RobolectricTestRunner.class)
public class MallTest {
    /**
     * Goods names of the first featured list shown after startup; compared as a set, so row order
     * does not matter.
     */
    static final Set<String> HOT = new HashSet<>(Arrays.asList("蓝牙耳机", "充电宝", "记忆棉抱枕"));

    /**
     * Order matters: the backend restarts first, then the AppModel bean is set to null so the test
     * starts as a guest unless it logs in itself, and TestSupport's click gate is opened before
     * any tap.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.restartBackend();
        AppModel.getInstance().setBean(null);
        TestSupport.openClickGate();
    }

    /** MainActivity as the app starts it, once the first featured list and the categories are shown. */
    static MainActivity startMain() {
        // setup() only takes the activity to resumed; the featured list, the three categories and
        // the update check's permission request all arrive later, so the next line polls for all
        // three.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> names(main).equals(HOT) && adapter(main, R.id.rv_type).getItemCount() == 3
                && shadowOf(main).getLastRequestedPermission() != null);
        // The update check asks for storage permission: not a screen of the app.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /**
     * Returns null while the RecyclerView has no adapter yet, which
     * refreshAndFeaturedSlotsWaitForTheirLists relies on in its waitFor.
     */
    static BaseQuickAdapter<?, ?> adapter(Activity activity, int id) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(id)).getAdapter();
    }

    @SuppressWarnings("unchecked")
    static List<IntegralShopListModel> goods(Activity main) {
        // The list under rv_list holds IntegralShopListModel items, which is what makes the
        // unchecked cast hold; goods is read again on each call, so polling sees later loads.
        return (List<IntegralShopListModel>) adapter(main, R.id.rv_list).getData();
    }

    /**
     * Collects into a set, so two goods with the same name count once.
     */
    static Set<String> names(Activity main) {
        Set<String> names = new HashSet<>();
        for (IntegralShopListModel g : goods(main)) {
            names.add(g.getGoodsName());
        }
        return names;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list row of the goods with this name. */
    static View row(Activity main, String name) {
        // The row must be laid out: findViewHolderForAdapterPosition gives null for a position
        // with no bound view, and the lookup then fails with NullPointerException instead of the
        // AssertionError below.
        for (int i = 0; i < goods(main).size(); i++) {
            if (goods(main).get(i).getGoodsName().equals(name)) {
                return ((RecyclerView) main.findViewById(R.id.rv_list)).findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Same rule as row: the position has to be bound on screen, or the call fails with
     * NullPointerException.
     */
    static void tap(Activity activity, int listId, int position) {
        ((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Builds the screen the last tap on this one asked for. */
    static <T extends Activity> T open(Activity from, Class<T> cls) {
        // Takes the oldest started intent off the queue; if the tap started nothing, intent is
        // null and getComponent throws. Building with the intent hands its extras to the new
        // screen.
        Intent intent = nextStarted(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Each call removes the intent it returns, so two calls see two different starts; it gives
     * null once none are left.
     */
    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Jumping to the top first and letting the looper run makes the jump to 100000 a real scroll
     * change even when the view already sits at the bottom; scrollTo clamps the value to the
     * content height.
     */
    static void scrollToEnd(NestedScrollView scroll) {
        scroll.scrollTo(0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        scroll.scrollTo(0, 100000);
    }

    /**
     * Balance trace: the first card brings the total to 100, and the second brings it to 120, so
     * it is worth 20; the personal tab and then the mall header must both show 120.
     */
    @Test
    public void profileAndPointsShowOnMyTabAndMallHeader() throws Exception {
        // A fresh login for this phone, shown by the personal tab below as "用户0001".
        UserInfoBean user = TestSupport.login("13800000001");
        bindCard(user, "369900000000000000000001", "88880001");
        MainActivity main = startMain();
        // MainActivity's own query keeps the balance.
        TestSupport.waitFor(() -> "100".equals(PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.INTEGRAL, "")));

        // 20 more points: the personal tab asks again, and the mall header shows it on return.
        bindCard(user, "369900000000000000000009", "88880009");
        // Tab index 2 is the personal tab; its views exist only once the tab content is inflated,
        // hence the null check before reading integralEdit.
        main.mTabHost.getTabWidget().getChildAt(2).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.integralEdit) != null && text(main, R.id.integralEdit).equals("120"));
        assertEquals("用户0001", text(main, R.id.phoneEdit));
        // Back to tab 0; tv_price is the mall header's balance and is checked the same way, null
        // first.
        main.mTabHost.getTabWidget().getChildAt(0).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.tv_price) != null && text(main, R.id.tv_price).equals("120"));
    }

    /**
     * Adds points by posting the card key and secret straight to the backend for this member,
     * without going through any app screen.
     */
    static void bindCard(UserInfoBean user, String key, String secret) throws Exception {
        TestSupport.post("/3699Coupon/add/addUserIntegral", "memId", user.getId(), "cardKey", key, "cardSecret", secret);
    }

    /**
     * With the AppModel bean left null by setUp, the favourite box, the shop-cart button and the
     * detail screen's add-to-cart each start PhoneLogOnActivity.
     */
    @Test
    public void guestSeesGuestProfileAndIsSentToLogin() {
        MainActivity main = startMain();
        // The favourite box of a goods row.
        row(main, "蓝牙耳机").findViewById(R.id.collection_status).performClick();
        assertEquals(PhoneLogOnActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // Runs the queued main-thread work so any state change from the click has landed before
        // the box is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((CheckBox) row(main, "蓝牙耳机").findViewById(R.id.collection_status)).isChecked());
        main.findViewById(R.id.iv_shop_car_btn).performClick();
        assertEquals(PhoneLogOnActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // Opening a goods detail needs no login; only adding to the cart does.
        row(main, "蓝牙耳机").performClick();
        Activity detail = open(main, IntegralGoodsDetailActivity.class);
        TestSupport.waitFor(() -> text(detail, R.id.tv_name).equals("蓝牙耳机"));
        detail.findViewById(R.id.tv_add_shop_cart_btn).performClick();
        assertEquals(PhoneLogOnActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

        main.mTabHost.getTabWidget().getChildAt(2).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.phoneEdit) != null);
        // As a guest the personal tab shows "游客" and a balance of "0".
        assertEquals("游客", text(main, R.id.phoneEdit));
        assertEquals("0", text(main, R.id.integralEdit));
    }

    /**
     * The first part passes as long as onRefresh runs without throwing while no list has loaded.
     */
    @Test
    public void refreshAndFeaturedSlotsWaitForTheirLists() throws Exception {
        // No list has come: a pull reloads nothing.
        TestSupport.backend.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwipeRefreshLayout swipe = main.findViewById(R.id.mSwipeRefreshLayout);
        // SwipeRefreshLayout keeps its listener in the private mListener field and has no getter,
        // so reflection is used to fire a refresh as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        // The categories without the two featured types: a featured slot switches to nothing.
        TestSupport.restartBackend();
        // BackendServer's private data object holds the stored replies; clearing "twoTypes" before
        // the next MainActivity is built means that screen gets categories without the featured
        // types.
        Field data = BackendServer.class.getDeclaredField("data");
        data.setAccessible(true);
        ((JSONObject) data.get(TestSupport.backend)).getJSONArray("twoTypes").clear();
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits only until the category strip has an adapter, then taps the first featured slot,
        // which must leave the goods list empty.
        TestSupport.waitFor(() -> adapter(next, R.id.rv_type) != null);
        next.findViewById(R.id.banner_lin).performClick();
        assertTrue(goods(next).isEmpty());
    }

    /**
     * Expects two banners whose image URLs end in banner1.png and banner2.png under
     * "/3699Mall/img/".
     */
    @Test
    public void bannerShowsBackendBannersAndTapOpensNothing() throws Exception {
        MainActivity main = startMain();
        Banner banner = main.findViewById(R.id.my_banner);
        TestSupport.waitFor(() -> banner.getChildCount() == 2);
        String base = TestSupport.backend.baseUrl() + "/3699Mall/img/";
        for (int i = 0; i < 2; i++) {
            // The image Glide was asked to load into the banner.
            Object request = banner.getChildAt(i).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
            Field model = request.getClass().getDeclaredField("model");
            model.setAccessible(true);
            assertEquals(base + "banner" + (i + 1) + ".png", model.get(request));
            // Type 1 and type 2: a tap opens nothing.
            banner.getChildAt(i).performClick();
            assertNull(nextStarted(main));
        }
    }

    @Test
    public void featuredListsShowTheirGoods() {
        MainActivity main = startMain();
        assertEquals(Arrays.asList("主推品类", "精选好物 积分兑换", "猜你想要", "为你推荐"),
                Arrays.asList(text(main, R.id.banner_name), text(main, R.id.banner_tv1),
                        text(main, R.id.banner_name2), text(main, R.id.banner_tv2)));
        assertEquals(Arrays.asList("蓝牙耳机", "300", "积分", "收藏", "12人已兑换"), TestSupport.visibleTexts(row(main, "蓝牙耳机")));

        main.findViewById(R.id.banner_lin2).performClick();
        TestSupport.waitFor(() -> names(main).equals(new HashSet<>(Arrays.asList("充电宝", "保温杯", "话费充值10元"))));

        // Back from a category, whose highlight is cleared.
        tap(main, R.id.rv_type, 0);
        TestSupport.waitFor(() -> goods(main).size() == 4);
        RecyclerView strip = main.findViewById(R.id.rv_type);
        // Tapping category 0 makes its tv_type visible, which is the highlight; after banner_lin
        // each of the three must be INVISIBLE again.
        assertEquals(View.VISIBLE, strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_type).getVisibility());
        main.findViewById(R.id.banner_lin).performClick();
        TestSupport.waitFor(() -> names(main).equals(HOT));
        for (int i = 0; i < 3; i++) {
            assertEquals(View.INVISIBLE, strip.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_type).getVisibility());
        }
    }

    @Test
    public void categoriesShowSubCategoriesAndPageBy20() {
        MainActivity main = startMain();
        RecyclerView strip = main.findViewById(R.id.rv_type);
        assertEquals(Arrays.asList("实物好物", "虚拟卡券", "美食饮品"), TestSupport.visibleTexts(strip));

        tap(main, R.id.rv_type, 1);
        TestSupport.waitFor(() -> goods(main).size() == 20);
        View sons = main.findViewById(R.id.rv_typeSon);
        assertEquals(Arrays.asList("视频会员", "话费充值"), TestSupport.visibleTexts(sons));
        TextView more = main.findViewById(R.id.moreText);

        // Reaching the end asks for page 2 once, however often the end is reached before it comes.
        NestedScrollView scroll = main.findViewById(R.id.scrollview);
        scrollToEnd(scroll);
        // "加载更多" is shown while page 2 is still on its way, before the second scroll to the end.
        assertEquals("加载更多", more.getText().toString());
        scrollToEnd(scroll);
        TestSupport.waitFor(() -> goods(main).size() == 27);
        Set<String> ids = new HashSet<>();
        for (IntegralShopListModel g : goods(main)) {
            ids.add(g.getGoodsId());
        }
        assertEquals(27, ids.size());
        // A short page ends loading.
        scrollToEnd(scroll);
        // Page 2 held 7 goods, fewer than 20, so reaching the end again hides moreText instead of
        // asking for page 3.
        assertEquals(View.GONE, more.getVisibility());

        // Sub-category 0 restarts the list at page 1 (first goods "视频会员月卡1号") and then pages 20 to
        // 25, while the sub-category strip stays visible.
        tap(main, R.id.rv_typeSon, 0);
        TestSupport.waitFor(() -> goods(main).size() == 20 && goods(main).get(0).getGoodsName().equals("视频会员月卡1号"));
        scrollToEnd(scroll);
        TestSupport.waitFor(() -> goods(main).size() == 25);
        assertEquals(View.VISIBLE, sons.getVisibility());

        // A category without goods.
        tap(main, R.id.rv_type, 2);
        // A category with no goods shows "暂无数据" in the same moreText view and still lists its own
        // sub-category.
        TestSupport.waitFor(() -> goods(main).isEmpty());
        assertEquals("暂无数据", more.getText().toString());
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals(Arrays.asList("零食"), TestSupport.visibleTexts(sons));
    }
}
