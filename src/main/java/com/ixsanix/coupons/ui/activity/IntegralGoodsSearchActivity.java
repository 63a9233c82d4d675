/*
 * Searches exchangeable goods by keyword and pages the results into a two-column grid, showing the
 * search history while the field is empty. search() resets page to 0, records the keyword, creates
 * the loading dialog and calls searchKeyWords, which posts the keyword and page. onSucceed treats
 * a reply for page 0 as a refresh and any other reply as a page to append. showGoodList advances
 * page only when a page brings goods, so page, the edit text and the loading dialog are the state
 * these methods share. Refresh, load-more, history tags and UserBeanEvent all lead into search or
 * searchKeyWords.
 */
package com.ixsanix.coupons.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.ixsanix.coupons.R;
import com.ixsanix.coupons.adapter.SearshShopListAdapter;
import com.ixsanix.coupons.base.BaseActivity;
import com.ixsanix.coupons.base.BaseApplication;
import com.ixsanix.coupons.config.Constants;
import com.ixsanix.coupons.event.UserBeanEvent;
import com.ixsanix.coupons.interfac.HttpApi;
import com.ixsanix.coupons.interfac.NetWorkListener;
import com.ixsanix.coupons.model.ScoreShopModel;
import com.ixsanix.coupons.network.HttpParam;
import com.ixsanix.coupons.network.RxVolleyCache;
import com.ixsanix.coupons.utils.CustomClick;
import com.ixsanix.coupons.utils.DialogFactory;
import com.ixsanix.coupons.utils.PreferenceUtils;
import com.ixsanix.coupons.utils.SearchGoodsHistoryUtil;
import com.ixsanix.coupons.utils.SystemUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.gujun.android.taggroup.TagGroup;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IntegralGoodsSearchActivity extends BaseActivity implements NetWorkListener {


    EditText mEtSearch;

    TextView mTvSearchTag;

    ImageView mIvDeleteBtn;

    TagGroup mTagGroupHistory;

    SwipeRefreshLayout mSwipeRefreshLayout;

    RecyclerView mRecyclerView;

    ImageView mIvDefaultPage;

    TextView mTvTip;


    /**
     * Next page to request; 0 means the next reply replaces the list instead of being appended.
     */
    private int page = 0;
    /**
     * Set by search() and cleared when the field empties; requests read the edit text, not this
     * field.
     */
    private String searchKey = "";


    /**
     * Created only in search(). searchKeyWords and every network callback dismiss it, so they rely
     * on search() having run first.
     */
    private Dialog dialog;

    private SearshShopListAdapter shopListAdapter;


    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_goods);
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .init();
        // Registered here and unregistered in onDestroy, so refreshUserInfo gets events only while
        // the activity lives.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView() {
        mEtSearch = findViewById(R.id.et_search);
        mTvSearchTag = findViewById(R.id.tv_search_tag);
        mIvDeleteBtn = findViewById(R.id.iv_delete_btn);
        mTagGroupHistory = findViewById(R.id.tag_group_history);
        mSwipeRefreshLayout = findViewById(R.id.swrefresh);
        mRecyclerView = findViewById(R.id.recycler_view);
        mIvDefaultPage = findViewById(R.id.iv_default_page);
        mTvTip = findViewById(R.id.tv_tip);
        findViewById(R.id.iv_search_btn).setOnClickListener(v -> search());
        // Clears the stored history and the shown tags together, so the two stay in step.
        findViewById(R.id.iv_delete_btn).setOnClickListener(v -> {
            SearchGoodsHistoryUtil.getInstance(IntegralGoodsSearchActivity.this).deleteAllSearchHistory();
            mTagGroupHistory.setTags(Collections.EMPTY_LIST);
        });
        findViewById(R.id.tv_cancel_btn).setOnClickListener(v -> finish());

    }

    @Override
    protected void initData() {
        SpannableString spannableString = new SpannableString("没有搜到相关产品，去看看其他好物吧!");
        // Characters 0 to 8, the first clause up to and including the comma, take c_80, and the
        // rest of the text takes c5.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_80)), 0, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c5)), 9, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTip.setText(spannableString);
        mTagGroupHistory.setOnTagClickListener(this::onTagClick);
        mSwipeRefreshLayout.setOnRefreshListener(this::onRefresh);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        shopListAdapter = new SearshShopListAdapter();
        mRecyclerView.setAdapter(shopListAdapter);

        shopListAdapter.setOnItemClickListener(position -> {
            if (!CustomClick.onClick()) {
                return;
            }
            ScoreShopModel item = shopListAdapter.getItem(position);
            Intent intent = new Intent(this, IntegralGoodsDetailActivity.class);
            // The id is sent as a string and decimal as 0; the detail screen reads both extras.
            intent.putExtra("goodId", item.getGoodsId()+"");
            intent.putExtra("decimal",0);
            startActivity(intent);
        });
        // Load-more calls searchKeyWords with the current page, which showGoodList has already
        // advanced past the last loaded page.
        shopListAdapter.setOnLoadMoreListener(this::onLoadMoreRequested, mRecyclerView);


        // The adapter's cart toggle: true adds the goods to the cart and false removes them.
        // Replies to both requests match no case in onSucceed, so nothing follows a success.
        shopListAdapter.setOnItemClickListener2((isAddToCart, model) -> {
            if (isAddToCart) {
                addShopCart(model);
            } else {
                deleteShopCar(model);
            }
        });


        // Returning false leaves the key event to default handling after the search runs.
        mEtSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
            }
            return false;
        });

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the field switches back to the history view and hides both the results
                // and the empty-result tip.
                if (TextUtils.isEmpty(mEtSearch.getText())) {
                    searchKey = "";
                    mIvDefaultPage.setVisibility(View.GONE);
                    mTvTip.setVisibility(View.GONE);
                    mTvSearchTag.setVisibility(View.VISIBLE);
                    mIvDeleteBtn.setVisibility(View.VISIBLE);
                    mTagGroupHistory.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mTagGroupHistory.setTags(SearchGoodsHistoryUtil.getInstance(IntegralGoodsSearchActivity.this).getSearchHistory());
    }

    private void deleteShopCar(ScoreShopModel model) {
        Log.e("---", "deleteShopCar: "+model.getGoodsId() );
        Map<String, Object> map = new HashMap<>();
        map.put("memId", PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.PLAYERID, ""));
        map.put("goodId", model.getGoodsId());
        HttpParam httpParam = new HttpParam(map);
        RxVolleyCache.jsonPost(HttpApi.INTEGRAL_CAR_REMOVE_GOODS_CAR, HttpApi.INTEGRAL_CAR_REMOVE_GOODS_CAR_ID, httpParam.getHttpParams(), this, this);
    }

    /**
     * There is no login check here; memId is sent as an empty string when no player id is stored.
     */
    private void addShopCart(ScoreShopModel model) {
        Map<String, Object> map = new HashMap<>();
        map.put("memId", PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.PLAYERID, ""));
        map.put("goodId", model.getGoodsId());
        HttpParam httpParam = new HttpParam(map);
        RxVolleyCache.jsonPost(HttpApi.INTEGRAL_CAR_ADD_GOODS_CAR, HttpApi.INTEGRAL_CAR_ADD_GOODS_CAR_ID, httpParam.getHttpParams(), this, this);
    }

    /**
     * The pull indicator is stopped at once, and page 0 makes the reply replace the list.
     */
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
        page = 0;
        searchKeyWords();
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Puts the tag text in the field with the cursor at its end, then runs a full search, which
     * adds the keyword to history again.
     */
    public void onTagClick(String key) {
        setSearchContentToEditText(key);
        search();
    }


    public void onLoadMoreRequested() {
        searchKeyWords();
    }


    private void setSearchContentToEditText(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            mEtSearch.setText(keyword);
            mEtSearch.setSelection(keyword.length());
        }
    }


    /**
     * page is reset first so the reply counts as a refresh. With blank text, history is not
     * touched, but the dialog is still created, and searchKeyWords dismisses it at once without
     * sending a request.
     */
    private void search() {
        page=0;
        SystemUtils.hideKeyboard(mEtSearch);
        if (!TextUtils.isEmpty(mEtSearch.getText().toString().trim())) {
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            searchKey = mEtSearch.getText().toString().trim();
            SearchGoodsHistoryUtil.getInstance(this).addSearchHistory(searchKey);
            mTagGroupHistory.setTags(SearchGoodsHistoryUtil.getInstance(IntegralGoodsSearchActivity.this).getSearchHistory());
        }
        dialog = new DialogFactory().getLoadingDialog(this, "加载中..");
        searchKeyWords();
    }

    private void searchKeyWords() {
        // The keyword is read from the field each time, so a load-more after editing the text
        // queries the new text at the current page.
        String keyword = mEtSearch.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            dialog.dismiss();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("goodsName", keyword);
        params.put("page", page);
        params.put("memId", PreferenceUtils.getPrefString(BaseApplication.getContext(),Constants.PLAYERID,""));
        RxVolleyCache.jsonPost(HttpApi.QUERY_INTEGRAL_GOODS, HttpApi.QUERY_INTEGRAL_GOODS_ID, new HttpParam(params).getHttpParams(), this, this);

    }


    private void showGoodList(boolean isRefresh, List<ScoreShopModel> goods) {
        // A null list leaves the views and paging state untouched.
        if (goods == null) {
            return;
        }
        if (goods != null && !goods.isEmpty()) {
            mIvDefaultPage.setVisibility(View.GONE);
            mTvTip.setVisibility(View.GONE);
            mTvSearchTag.setVisibility(View.GONE);
            mIvDeleteBtn.setVisibility(View.GONE);
            mTagGroupHistory.setVisibility(View.GONE);
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            // E.g. page 0 returns 20 goods, so page becomes 1 and load-more stays open. The next
            // load sends page 1 and gets 7 goods, which are appended; page becomes 2 and paging
            // ends.
            page++;

            int size = goods != null ? goods.size() : 0;

            if (isRefresh) {
                shopListAdapter.setNewData(goods);
            } else {
                shopListAdapter.addData(goods);
            }
            if (size < 20) {
                //第一页如果不够一页就不显示没有更多数据布局
                shopListAdapter.loadMoreEnd(isRefresh);
            } else {
                shopListAdapter.loadMoreComplete();
            }
        } else if (!isRefresh) {
            // An empty later page keeps the results shown and ends paging.
            shopListAdapter.loadMoreEnd(false);
        } else {
            // An empty first page hides history and results and shows the default image with the
            // tip.
            mIvDefaultPage.setVisibility(View.VISIBLE);
            mTvTip.setVisibility(View.VISIBLE);
            mTvSearchTag.setVisibility(View.GONE);
            mIvDeleteBtn.setVisibility(View.GONE);
            mTagGroupHistory.setVisibility(View.GONE);
            mSwipeRefreshLayout.setVisibility(View.GONE);

        }
    }


    @Override
    public void onSucceed(String result, int whatCode) {
        switch (whatCode){
            case HttpApi.QUERY_INTEGRAL_GOODS_ID:
                List<ScoreShopModel> goods = JSONObject.parseArray(result,ScoreShopModel.class);
                dialog.dismiss();
                // page 0 means this reply answers a search or refresh, so the list is replaced and
                // the pull indicator is stopped.
                if (page == 0) {
                    showGoodList(true, goods);
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    showGoodList(false, goods);
                }
                break;
        }


    }

    @Override
    public void onFail(int whatCode, String result) {
        // On failure, the dialog and pull indicator stop and load-more is reopened, so scrolling
        // requests the same page again because page is unchanged.
        dialog.dismiss();
        mSwipeRefreshLayout.setRefreshing(false);
        shopListAdapter.loadMoreComplete();
    }

    @Override
    public void onError(int whatCode, int errorCode, String msg, String detail) {
        // Same recovery as onFail: nothing is shown to the user, and the next scroll retries the
        // same page.
        dialog.dismiss();
        mSwipeRefreshLayout.setRefreshing(false);
        shopListAdapter.loadMoreComplete();
    }

    /**
     * Delivered on the main thread; reruns the current field text as a search from page 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(UserBeanEvent userBeanEvent) {
       search();
    }



}
