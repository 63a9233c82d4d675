/*
 * Lists the signed-in member's exchange records page by page, posting the stored player id and
 * curPage for each page. Pull-to-refresh resets curPage to 1 and reloads, while load-more advances
 * curPage only while it is below totalPage; both wait 2 seconds on mHandler before acting.
 * onSucceed derives totalPage from the record count, then either replaces the list on page 1 or
 * appends later pages, and switches the empty-page view. The failure callbacks step curPage back.
 * Tapping a row opens the detail screen for that record.
 */
package com.ixsanix.coupons.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixsanix.coupons.R;
import com.ixsanix.coupons.adapter.GoodsExchangeRecordAdapter;
import com.ixsanix.coupons.base.ActivityTaskManager;
import com.ixsanix.coupons.base.BaseActivity;
import com.ixsanix.coupons.base.BaseApplication;
import com.ixsanix.coupons.bean.ExchangeRecordData;
import com.ixsanix.coupons.config.Constants;
import com.ixsanix.coupons.interfac.HttpApi;
import com.ixsanix.coupons.interfac.NetWorkListener;
import com.ixsanix.coupons.network.HttpParam;
import com.ixsanix.coupons.network.RxVolleyCache;
import com.ixsanix.coupons.utils.ArmsUtils;
import com.ixsanix.coupons.utils.CustomClick;
import com.ixsanix.coupons.utils.JsonUtilComm;
import com.ixsanix.coupons.utils.PreferenceUtils;
import com.ixsanix.coupons.utils.Utility;

import java.util.HashMap;
import java.util.Map;

public class RecordActivity extends BaseActivity implements NetWorkListener {

    private FrameLayout returnLayout;
    /**
     * 1-based page number sent with each request. Load-more increments it before fetching.
     */
    private int curPage = 1;
    /**
     * Runs the delayed refresh and load-more work. onDestroy clears its queue, so no request
     * starts after the screen is gone.
     */
    private Handler mHandler = new Handler();
    /**
     * Counts calls to requestDownHideLoading, which stops the dialog only when the count reaches
     * exactly 2. Nothing in this class resets it.
     */
    private int requestTimes;
    /**
     * Number of 20-record pages, recomputed from every successful reply. It is 0 before the first
     * reply, so a load-more before then fetches nothing and reports no more data.
     */
    private int totalPage;
    private GoodsExchangeRecordAdapter mAdapter;
    RecyclerView mRecyclerView;
    SmartRefreshLayout mSwipeRefreshLayout;
    LinearLayout Empty_page;

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_record);
        ActivityTaskManager.getInstance().putActivity("RecordActivity", this);
    }

    @Override
    protected void initView() {
        returnLayout = getView(R.id.returnLayout);
        mRecyclerView = getView(R.id.recycler_view);
        mSwipeRefreshLayout = getView(R.id.mSwipeRefreshLayout);
        Empty_page = getView(R.id.Empty_page);

        returnLayout.setOnClickListener(this);

        mAdapter = new GoodsExchangeRecordAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The first page is requested straight away, before the refresh and load-more listeners
        // are attached.
        onRefreshData();

        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // After the 2-second delay, curPage resets to 1 and finishRefresh runs as soon as
                // the request is sent, not when its reply arrives.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        curPage = 1;
                        onRefreshData();
                        refreshlayout.finishRefresh();
                    }
                }, 2000);
            }
        });
        mSwipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: with totalPage 3 and curPage 2, this requests page 3, and then
                        // curPage >= totalPage marks the list as having no more data. A later pull
                        // on page 3 sends nothing.
                        if (curPage < totalPage) {
                            curPage += 1;
                            onRefreshData();
                        }
                        refreshlayout.finishLoadMore();

                        if (curPage >= totalPage) {
                            refreshlayout.finishLoadMoreWithNoMoreData();
                        }

                    }
                }, 2000);
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!CustomClick.onClick()) {
                    return;
                }
                if (adapter instanceof GoodsExchangeRecordAdapter) {
                    // The row's record is read from mAdapter at the tapped position and handed to
                    // the detail screen's start method.
                    ExchangeRecordData.ListBean bean = mAdapter.getItem(position);
                    GoodsExchangeDetailActivity.start(RecordActivity.this, bean);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        ActivityTaskManager.getInstance().removeActivity("RecordActivity");
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnLayout:
                finish();
                break;
        }
    }


    private void onRefreshData() {
        showProgressDialog(this, true);

        Map<String, Object> params = new HashMap<>();
        // The member id comes from the PLAYERID preference written at login; an empty string is
        // sent if none is stored.
        params.put("memId", PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.PLAYERID, ""));
        params.put("page", curPage);

        RxVolleyCache.jsonPost(HttpApi.POST_RECORD_BILL, HttpApi.POST_RECORD_BILL_ID, new HttpParam(params).getHttpParams(), this, this);
    }

    /**
     * Called after every reply that ends a request here. It counts toward dismissing the dialog
     * and ends the adapter's load-more state.
     */
    private void hideRefreshing() {
        requestDownHideLoading();
        if (mAdapter != null) {
            mAdapter.loadMoreComplete();
        }
    }

    private void requestDownHideLoading() {
        requestTimes += 1;
        if (requestTimes == 2) {
            stopProgressDialog();
        }
    }

    @Override
    public void onSucceed(String result, int codeId) {
        // An empty reply dismisses the dialog but leaves the list, totalPage and curPage
        // unchanged.
        if (result == null || Utility.isEmpty(result)) {
            stopProgressDialog();
            return;
        }

        if (codeId == HttpApi.POST_RECORD_BILL_ID) {
            ExchangeRecordData data = JsonUtilComm.jsonToBean(result, ExchangeRecordData.class);
            if (data != null && data.getList() != null) {
                int page;
                // Pages hold 20 records, so the count is divided by 20 and rounded up: 40 gives 2
                // pages, 41 gives 3, and 0 gives 0.
                if(data.getCount() % 20 == 0){
                    page = data.getCount() / 20;
                }else {
                    page = data.getCount() / 20 + 1;
                }
                totalPage = page;
                Log.e("test钛豆记录总页码" , String.valueOf(page));

                // Page 1 replaces the list, so a refresh drops earlier pages. The empty-page view
                // is switched only here, based on whether this first page has rows.
                if (curPage == 1) {
                    mAdapter.setNewData(data.getList());

                    if (data.getList().size() > 0) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        Empty_page.setVisibility(View.GONE);
                    } else {
                        Empty_page.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                } else {
                    mAdapter.addData(data.getList());
                }

                // Only the last call depends on the page: true once curPage has reached totalPage,
                // false otherwise. That last call sets the adapter's final load-more state.
                mAdapter.loadMoreEnd(true);
                if (totalPage == 0) {
                    mAdapter.loadMoreEnd(true);
                }
                if (curPage == totalPage) {
                    mAdapter.loadMoreEnd(true);
                }else{
                    mAdapter.loadMoreEnd(false);
                }
            }
            // Reached also when the parsed data or its list is null, so the loading states end
            // even though the list was not touched.
            hideRefreshing();
            stopProgressDialog();
        }
    }

    @Override
    public void onFail(int codeId, String msg) {
        stopProgressDialog();
        hideRefreshing();
        // A failed later page is asked for again by the next load-more.
        if (curPage > 1) {
            curPage -= 1;
        }
        ArmsUtils.makeText(this, "codeId:" + codeId + ", message:" + msg);
    }

    @Override
    public void onError(int codeId, int errorNo, String strMsg, String extendedField) {
        // Same recovery as onFail: hide the loading states, undo a load-more increment, and show
        // the request id with the error number.
        stopProgressDialog();
        hideRefreshing();
        if (curPage > 1) {
            curPage -= 1;
        }
        ArmsUtils.makeText(this, "codeId = " + codeId + ", errorNo =" + errorNo);
    }
}
