/*
 * Drives search, goods detail and favourites from the mall tab under Robolectric, using MallTest
 * helpers to start MainActivity, find rows and open started activities, and TestSupport to reach
 * the backend. setUp restarts the backend and clears the AppModel bean and the search history,
 * both held by singletons. favourites asks the backend which goods are marked, and results reads
 * the search adapter's data rather than its views.
 */
package com.ixsanix.coupons;

import static com.ixsanix.coupons.MallTest.open;
import static com.ixsanix.coupons.MallTest.row;
import static com.ixsanix.coupons.MallTest.startMain;
import static com.ixsanix.coupons.MallTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ixsanix.coupons.base.BaseApplication;
import com.ixsanix.coupons.bean.AppModel;
import com.ixsanix.coupons.model.ScoreShopModel;
import com.ixsanix.coupons.ui.MainActivity;
import com.ixsanix.coupons.ui.activity.IntegralGoodsDetailActivity;
import com.ixsanix.coupons.ui.activity.IntegralGoodsSearchActivity;
import com.ixsanix.coupons.ui.activity.IntegralShoppingCartActivity;
import com.ixsanix.coupons.utils.SearchGoodsHistoryUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

/** Search, goods detail and favourites, each opened from the mall tab. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.restartBackend();
        // AppModel is a getInstance singleton, so a bean set by an earlier test would otherwise
        // remain.
        AppModel.getInstance().setBean(null);
        // The history's singleton outlives a test's application, and its settings with it.
        SearchGoodsHistoryUtil.getInstance(BaseApplication.getContext()).deleteAllSearchHistory();
        TestSupport.openClickGate();
    }

    /** The goods ids the backend keeps as this user's favourites. */
    static List<String> favourites(String memId) {
        try {
            // Reads the "data" array and takes each entry's goodsId in the order the backend
            // returns them.
            JSONArray list = TestSupport.post("/3699Mall/shopQuery/userCollectList", "memId", memId).getJSONArray("data");
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                ids.add(list.getJSONObject(i).getString("goodsId"));
            }
            return ids;
        } catch (IOException e) {
            // Rethrown unchecked so callers, including the waitFor lambdas, need not declare
            // IOException.
            throw new UncheckedIOException(e);
        }
    }

    @SuppressWarnings("unchecked")
    static List<ScoreShopModel> results(Activity search) {
        // The adapter's item list, read directly, so it counts items not yet laid out as rows.
        return ((BaseQuickAdapter<ScoreShopModel, ?>) ((RecyclerView) search.findViewById(R.id.recycler_view)).getAdapter()).getData();
    }

    static void search(Activity search, String key) {
        ((EditText) search.findViewById(R.id.et_search)).setText(key);
        // Typing alone does not search; the button tap starts it.
        search.findViewById(R.id.iv_search_btn).performClick();
    }

    @Test
    public void searchPagesResultsAndKeepsHistory() {
        MainActivity main = startMain();
        main.findViewById(R.id.iv_search_btn).performClick();
        IntegralGoodsSearchActivity search = open(main, IntegralGoodsSearchActivity.class);
        TagGroup history = search.findViewById(R.id.tag_group_history);
        // setUp cleared the history, so there are no tags.
        assertEquals(0, history.getTags().length);

        search(search, "视频会员");
        TestSupport.waitFor(() -> results(search).size() == 20);
        assertEquals("视频会员月卡1号", results(search).get(0).getGoodsName());
        // History is hidden while results are shown.
        assertEquals(View.GONE, history.getVisibility());
        RecyclerView list = search.findViewById(R.id.recycler_view);
        // Scrolling to the last of 20 loads the next page, 5 more for 25 in all.
        list.scrollToPosition(19);
        TestSupport.waitFor(() -> results(search).size() == 25);
        assertEquals("视频会员月卡25号", results(search).get(24).getGoodsName());

        search(search, "充值");
        TestSupport.waitFor(() -> results(search).size() == 2);
        assertEquals("话费充值10元", results(search).get(0).getGoodsName());
        // Newest first, without repeats; a tag runs its search again.
        assertArrayEquals(new String[]{"充值", "视频会员"}, history.getTags());
        // Child 1 is the 视频会员 tag; tapping it searches again and moves it to the front.
        history.getChildAt(1).performClick();
        TestSupport.waitFor(() -> results(search).size() == 20);
        assertArrayEquals(new String[]{"视频会员", "充值"}, history.getTags());
        // Paging reads the field: an edited word whose next page is empty keeps the results shown.
        ((EditText) search.findViewById(R.id.et_search)).setText("耳机");
        list.scrollToPosition(19);
        // Nothing changes to wait on, so a second of wall-clock time passes before checking that
        // the earlier results are still shown.
        long asked = System.currentTimeMillis();
        TestSupport.waitFor(() -> System.currentTimeMillis() - asked > 1000);
        assertEquals(View.VISIBLE, search.findViewById(R.id.swrefresh).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.iv_default_page).getVisibility());

        search(search, "咖啡机");
        // A search with no hits shows the default page and its tip and hides the list.
        TestSupport.waitFor(() -> search.findViewById(R.id.iv_default_page).getVisibility() == View.VISIBLE);
        assertEquals("没有搜到相关产品，去看看其他好物吧!", text(search, R.id.tv_tip));
        assertEquals(View.GONE, search.findViewById(R.id.swrefresh).getVisibility());

        // Emptying the field shows the history again; the delete button clears it for good.
        ((EditText) search.findViewById(R.id.et_search)).setText("");
        // Clearing the field brings the history back, with 咖啡机 first.
        assertEquals(View.VISIBLE, history.getVisibility());
        assertArrayEquals(new String[]{"咖啡机", "视频会员", "充值"}, history.getTags());
        search.findViewById(R.id.iv_delete_btn).performClick();
        assertEquals(0, history.getTags().length);
        main.findViewById(R.id.iv_search_btn).performClick();
        // A newly opened search page shows no tags either, so deletion was stored.
        assertEquals(0, ((TagGroup) open(main, IntegralGoodsSearchActivity.class).findViewById(R.id.tag_group_history)).getTags().length);
    }

    @Test
    public void detailShowsNamePriceAndContent() {
        MainActivity main = startMain();
        row(main, "蓝牙耳机").performClick();
        IntegralGoodsDetailActivity detail = open(main, IntegralGoodsDetailActivity.class);
        TestSupport.waitFor(() -> text(detail, R.id.tv_name).equals("蓝牙耳机"));
        // The detail shows points price, original price and stock.
        assertEquals("300", text(detail, R.id.tv_price));
        assertEquals("京东原价:￥199", text(detail, R.id.tv_vip_price));
        assertEquals("剩余：20件", text(detail, R.id.tv_count));
        // The content is loaded with loadDataWithBaseURL; only its start is checked.
        String html = shadowOf((WebView) detail.findViewById(R.id.wv_content)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.startsWith("<p>蓝牙耳机，京东正品，积分兑换。</p>"));
        detail.findViewById(R.id.iv_titleLeft).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void detailThatFailedToLoadIgnoresCartAndExchangeTaps() throws Exception {
        TestSupport.login("13800000002");
        MainActivity main = startMain();
        row(main, "蓝牙耳机").performClick();
        // The backend stops after the row tap but before the detail is built, so its load fails
        // and a toast appears.
        TestSupport.backend.stop();
        IntegralGoodsDetailActivity detail = open(main, IntegralGoodsDetailActivity.class);
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        detail.findViewById(R.id.tv_add_shop_cart_btn).performClick();
        detail.findViewById(R.id.tv_exchange_btn).performClick();
        // Neither tap opened the exchange dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void favouriteIsAddedAndRemovedFromListAndDetail() throws Exception {
        String memId = TestSupport.login("13800000002").getId();
        MainActivity main = startMain();
        View box = row(main, "蓝牙耳机").findViewById(R.id.collection_status);
        // The row's box toggles the backend favourite: the first tap adds 1001, the second removes
        // it.
        box.performClick();
        TestSupport.waitFor(() -> favourites(memId).equals(Arrays.asList("1001")));
        box.performClick();
        TestSupport.waitFor(() -> favourites(memId).isEmpty());

        row(main, "充电宝").performClick();
        IntegralGoodsDetailActivity detail = open(main, IntegralGoodsDetailActivity.class);
        TestSupport.waitFor(() -> text(detail, R.id.tv_name).equals("充电宝"));
        // This detail button adds the goods to favourites, as the backend list then shows 1002.
        detail.findViewById(R.id.tv_add_shop_cart_btn).performClick();
        TestSupport.waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("1002"), favourites(memId));

        // A refusal of the backend is shown.
        TestSupport.post("/3699MallLogin/user/logout", "memId", memId);
        detail.findViewById(R.id.tv_add_shop_cart_btn).performClick();
        TestSupport.waitFor(() -> "用户不存在，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newSearchDoesNotToggleFavouritesOfEarlierRows() throws Exception {
        String memId = TestSupport.login("13800000002").getId();
        MainActivity main = startMain();
        main.findViewById(R.id.iv_search_btn).performClick();
        IntegralGoodsSearchActivity search = open(main, IntegralGoodsSearchActivity.class);
        RecyclerView list = search.findViewById(R.id.recycler_view);
        search(search, "月卡");
        TestSupport.waitFor(() -> list.getChildCount() > 0 && results(search).get(0).getGoodsName().equals("视频会员月卡1号"));
        list.getChildAt(0).findViewById(R.id.collection_status).performClick();
        // The first 月卡 result is goods 2001.
        TestSupport.waitFor(() -> favourites(memId).equals(Arrays.asList("2001")));

        // The recycled first row now shows goods that are no favourite: no tap, so no change.
        search(search, "耳机");
        TestSupport.waitFor(() -> results(search).get(0).getGoodsName().equals("蓝牙耳机"));
        // Tapping the box on the recycled row adds 1001 and leaves 2001, in the backend's order.
        list.getChildAt(0).findViewById(R.id.collection_status).performClick();
        TestSupport.waitFor(() -> favourites(memId).contains("1001"));
        assertEquals(Arrays.asList("2001", "1001"), favourites(memId));
    }

    @Test
    public void favouritesListShowsBackendFavouritesOrEmptyPage() throws Exception {
        String memId = TestSupport.login("13800000003").getId();
        MainActivity main = startMain();
        main.findViewById(R.id.iv_shop_car_btn).performClick();
        IntegralShoppingCartActivity empty = open(main, IntegralShoppingCartActivity.class);
        // A user with no favourites gets the empty page and a hidden list.
        TestSupport.waitFor(() -> empty.findViewById(R.id.tv_tip).getVisibility() == View.VISIBLE);
        assertEquals("收藏夹空空如也，快去兑换吧!", text(empty, R.id.tv_tip));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.iv_default_page).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.recycler_view).getVisibility());

        // Favourites are seeded by posting with the "goodId" parameter.
        TestSupport.post("/3699Mall/shopQuery/addUserCollect", "memId", memId, "goodId", "1001");
        TestSupport.post("/3699Mall/shopQuery/addUserCollect", "memId", memId, "goodId", "2101");
        main.findViewById(R.id.iv_shop_car_btn).performClick();
        IntegralShoppingCartActivity cart = open(main, IntegralShoppingCartActivity.class);
        RecyclerView list = cart.findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> list.getChildCount() == 2);
        assertEquals("收藏", text(cart, R.id.tv_titleName));
        // Each row shows name and points, in backend order.
        assertEquals(Arrays.asList("蓝牙耳机", "300积分", "话费充值10元", "100积分"), TestSupport.visibleTexts(list));
        list.getChildAt(1).performClick();
        // Tapping the second row opens the detail with its goods id as the "goodId" extra.
        assertEquals("2101", open(cart, IntegralGoodsDetailActivity.class).getIntent().getStringExtra("goodId"));
    }
}
