/*
 * Lists the integral-shop goods of one category, passed in the launching intent as extra "bean",
 * in a two-column paged grid with a horizontal row of sub-categories above it. Every load goes
 * through onRefreshData, which posts to GET_INTEGRAL_GOODS. The answer arrives in onSucceed, which
 * fills the sub-category row only while ctype is 2 and then hands the goods to handleShopData.
 * Choosing a sub-category sets ctype to 3, resets curPage to 0 and reloads with that
 * sub-category's id, so later loads leave the row as it is. Load-more increments curPage before
 * reloading, and cart add and remove requests share this listener, though onSucceed has no branch
 * for them.
 */
package com.ixsanix.coupons.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.kymjs.rxvolley.client.HttpParams;
import com.ixsanix.coupons.R;
import com.ixsanix.coupons.adapter.IntegralShopListAdapter;
import com.ixsanix.coupons.adapter.ShopTypeSonAdapter;
import com.ixsanix.coupons.base.ActivityTaskManager;
import com.ixsanix.coupons.base.BaseActivity;
import com.ixsanix.coupons.base.BaseApplication;
import com.ixsanix.coupons.bean.ShopSonTypeModel;
import com.ixsanix.coupons.config.Constants;
import com.ixsanix.coupons.interfac.HttpApi;
import com.ixsanix.coupons.interfac.NetWorkListener;
import com.ixsanix.coupons.model.IntegralShopListModel;
import com.ixsanix.coupons.network.HttpParam;
import com.ixsanix.coupons.network.RxVolleyCache;
import com.ixsanix.coupons.utils.ArmsUtils;
import com.ixsanix.coupons.utils.CustomClick;
import com.ixsanix.coupons.utils.NetworkUtilsOld;
import com.ixsanix.coupons.utils.PreferenceUtils;
import com.ixsanix.coupons.utils.StringUtils;
import com.ixsanix.coupons.utils.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopSonListActivity extends BaseActivity implements NetWorkListener {
    private FrameLayout returnLayout;
    private TextView title;
    private RecyclerView typeRecView;
    private RecyclerView mRecyclerView;
    /**
     * Sub-categories parsed from the response field "list"; they are replaced only by loads made
     * while ctype is 2.
     */
    private List<ShopSonTypeModel> shopSonTypeDatas;
    private LinearLayoutManager linearLayoutManager;
    private ShopTypeSonAdapter shopTypeSonAdapter;
    private int ctype = 2;//2 通过bigtype  3 通过soncatetype
    /**
     * Sub-category picked in the row; its id is sent as belongCategory once ctype is no longer 2.
     */
    private ShopSonTypeModel chooseBean;
    /**
     * Category from the intent: its name becomes the title, and its id is sent as belongCategory
     * while ctype is 2.
     */
    private ShopSonTypeModel bean;
    private IntegralShopListAdapter shopListAdapter;
    private int chooseTypePos = 0;//当前点击的position
    /**
     * Page number sent with each request, starting at 0; a value of 0 makes handleShopData replace
     * the grid rather than append to it.
     */
    private int curPage = 0;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shop_son);
        ActivityTaskManager.getInstance().putActivity("ShopSonListActivity", this);
        // Stays null if the extra is absent, and the title is then left unset.
        bean = (ShopSonTypeModel) getIntent().getSerializableExtra("bean");
    }

    @Override
    protected void initView() {
        returnLayout = getView(R.id.returnLayout);
        returnLayout.setOnClickListener(this);
        title = getView(R.id.title);
        typeRecView = getView(R.id.typeRecView);

        mRecyclerView = getView(R.id.recycler_view);
        if (bean != null) {
            title.setText(bean.getCateName());
        }
        shopListAdapter = new IntegralShopListAdapter();
        mRecyclerView.setAdapter(shopListAdapter);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // A tap opens the goods detail screen with the goods id; the tap is dropped when
        // CustomClick.onClick returns false.
        shopListAdapter.setOnItemClickListener(model -> {
            if (!CustomClick.onClick()) {
                return;
            }
            Intent intent = new Intent(this, IntegralGoodsDetailActivity.class);
            intent.putExtra("goodId", model.getGoodsId());
            this.startActivity(intent);
        });
        // The boolean from the adapter chooses the request: true adds the item to the cart, false
        // removes it.
        shopListAdapter.setOnItemClickListener2((add, model) -> {
            if (add) {
                addShopCart(model);
            } else {
                deleteShopCar(model);
            }
        });
        // The page is advanced before the request, so the response is appended: after page 0,
        // load-more asks for page 1 and handleShopData calls addData.
        shopListAdapter.setOnLoadMoreListener(() -> {
            curPage++;
            onRefreshData();
        }, mRecyclerView);
        // The first load runs with ctype 2 and page 0, so it also fetches the sub-category row.
        onRefreshData();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onDestroy() {
        ActivityTaskManager.getInstance().removeActivity("ShopSonListActivity");
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.returnLayout) {
            this.finish();
        }

    }

    private void onRefreshData() {
        // Without a connection nothing is sent and no progress dialog is shown.
        if (NetworkUtilsOld.isNetworkConnected(ShopSonListActivity.this)) {
            showProgressDialog(this, true);
            Map<String, Object> map = new HashMap<>();
            // ctype decides which of the two ids is sent as belongCategory.
            if (ctype == 2) {
                map.put("belongCategory", bean.getId());
            }
            if (ctype != 2) {
                map.put("belongCategory", chooseBean.getId());
            }
            map.put("ctype", ctype);
            map.put("tag", "");
            map.put("page", curPage);
            // memId is sent only when the stored login flag is true.
            if (PreferenceUtils.getPrefBoolean(BaseApplication.getContext(), Constants.ISLOGON, false)) {
                map.put("memId", PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.PLAYERID, ""));
            }
            HttpParam param = new HttpParam(map);
            HttpParams params = param.getHttpParams();
            // onSucceed matches the response by the request id GET_INTEGRAL_GOODS_ID.
            RxVolleyCache.jsonPost(HttpApi.GET_INTEGRAL_GOODS, HttpApi.GET_INTEGRAL_GOODS_ID, params, this, this);
        }
    }

    private void handleSonShopType() {
        if (shopSonTypeDatas.size() > 0) {
            typeRecView.setVisibility(View.VISIBLE);
            if (shopTypeSonAdapter == null) {
                // The adapter and its click handler are created once; later loads made with ctype
                // 2 only swap in the new list.
                shopTypeSonAdapter = new ShopTypeSonAdapter(shopSonTypeDatas, 999);
                typeRecView.setAdapter(shopTypeSonAdapter);
                linearLayoutManager = new LinearLayoutManager(ShopSonListActivity.this, LinearLayoutManager.HORIZONTAL, false);
                typeRecView.setLayoutManager(linearLayoutManager);
                // Picking a sub-category restarts paging at 0 and sets ctype to 3, so the reload
                // filters by that sub-category and onSucceed stops rebuilding this row.
                shopTypeSonAdapter.setOnItemClickListener((adapter, view, position) -> {
                    chooseBean = shopSonTypeDatas.get(position);
                    chooseTypePos = position;
                    curPage = 0;
                    ctype = 3;
                    shopTypeSonAdapter.setChooseType(position);
                    onRefreshData();

                });
            } else {
                shopTypeSonAdapter.setNewData(shopSonTypeDatas);
            }

        } else {
            // An empty list hides the row.
            typeRecView.setVisibility(View.GONE);


        }
    }

    private void handleShopData(List<IntegralShopListModel> datas) {
        // Page 0 replaces the grid and scrolls to the top; any later page is appended.
        if (curPage == 0) {
            shopListAdapter.setNewData(datas);
            mRecyclerView.scrollToPosition(0);
        } else {
            shopListAdapter.addData(datas);
        }
        // The argument to loadMoreEnd depends on the size of this page: 12 items give true, while
        // exactly 20 give false.
        if (datas.size() < 20) {
            shopListAdapter.loadMoreEnd(true);
        } else {
            shopListAdapter.loadMoreEnd(false);
        }
        shopListAdapter.notifyDataSetChanged();
        hideRefreshing();
    }

    private void hideRefreshing() {
        if (shopListAdapter != null) {
            shopListAdapter.loadMoreComplete();
        }
    }

    /**
     * 加入购物车
     */
    private void addShopCart(IntegralShopListModel model) {
        Map<String, Object> map = new HashMap<>();
        map.put("memId", PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.PLAYERID, ""));
        map.put("goodId", model.getGoodsId());
        HttpParam param = new HttpParam(map);
        HttpParams params = param.getHttpParams();
        RxVolleyCache.jsonPost(HttpApi.INTEGRAL_CAR_ADD_GOODS_CAR, HttpApi.INTEGRAL_CAR_ADD_GOODS_CAR_ID, params, this, this);
    }

    /**
     * 从购物车中删除
     */
    private void deleteShopCar(IntegralShopListModel model) {
        Map<String, Object> map = new HashMap<>();
        map.put("memId", PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.PLAYERID, ""));
        map.put("goodId", model.getGoodsId());
        HttpParam param = new HttpParam(map);
        HttpParams params = param.getHttpParams();
        RxVolleyCache.jsonPost(HttpApi.INTEGRAL_CAR_REMOVE_GOODS_CAR, HttpApi.INTEGRAL_CAR_REMOVE_GOODS_CAR_ID, params, this, this);
    }

    @Override
    public void onSucceed(String result, int codeId) {
        if ((null != result) && !Utility.isEmpty(result)) {
            if (codeId == HttpApi.GET_INTEGRAL_GOODS_ID) {
                if (!StringUtils.isEmpty(result)) {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    // The sub-category row is refreshed only on loads made while ctype is 2; after
                    // a sub-category is chosen, the row stays as it was built.
                    if (ctype == 2) {
                        shopSonTypeDatas = JSONObject.parseArray(jsonObject.getString("list"), ShopSonTypeModel.class);
                        handleSonShopType();
                    }
                    // Goods come from "cGoodsList" in every goods response, whatever ctype is.
                    List<IntegralShopListModel> shopListModels = JSONObject.parseArray(jsonObject.getString("cGoodsList"), IntegralShopListModel.class);
                    handleShopData(shopListModels);
                }
                // The dialog is dismissed here only for goods responses; cart responses pass
                // through without any action.
                stopProgressDialog();
            }
        }
    }

    @Override
    public void onFail(int codeId, String msg) {
        // Both failure paths dismiss the progress dialog and show the request id together with the
        // message or error number.
        stopProgressDialog();
        ArmsUtils.makeText(ShopSonListActivity.this, "codeId:" + codeId + ", message:" + msg);
    }

    @Override
    public void onError(int codeId, int errorNo, String strMsg, String extendedField) {
        stopProgressDialog();
        ArmsUtils.makeText(ShopSonListActivity.this, "codeId = " + codeId + ", errorNo =" + errorNo);
    }
}
