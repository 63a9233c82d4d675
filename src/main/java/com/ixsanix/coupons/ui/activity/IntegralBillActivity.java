/*
 * Lists the member's points records page by page from the integral bill endpoint in a RecyclerView
 * inside a SmartRefreshLayout. onRefreshData posts the member id and curPage; onSucceed parses the
 * reply into IntegralRecordModel, derives totalPage from the record count, replaces the list on
 * page 1 or appends on later pages, and toggles between the list and the empty page.
 * Pull-to-refresh resets curPage to 1 and load-more advances it, each after a two-second delay
 * posted on mHandler, which onDestroy clears. Failures step curPage back so the page can be
 * requested again.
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

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.ixsanix.coupons.R;
import com.ixsanix.coupons.adapter.IntegralRecordAdapter;
import com.ixsanix.coupons.base.ActivityTaskManager;
import com.ixsanix.coupons.base.BaseActivity;
import com.ixsanix.coupons.base.BaseApplication;
import com.ixsanix.coupons.bean.IntegralRecordModel;
import com.ixsanix.coupons.config.Constants;
import com.ixsanix.coupons.interfac.HttpApi;
import com.ixsanix.coupons.interfac.NetWorkListener;
import com.ixsanix.coupons.network.HttpParam;
import com.ixsanix.coupons.network.RxVolleyCache;
import com.ixsanix.coupons.utils.ArmsUtils;
import com.ixsanix.coupons.utils.JsonUtilComm;
import com.ixsanix.coupons.utils.PreferenceUtils;
import com.ixsanix.coupons.utils.Utility;

import java.util.HashMap;
import java.util.Map;

public class IntegralBillActivity extends BaseActivity implements NetWorkListener {
    private FrameLayout returnLayout;
    RecyclerView mRecyclerView;
    SmartRefreshLayout mSwipeRefreshLayout;
    LinearLayout Empty_page;
    private IntegralRecordAdapter mAdapter;
    /**
     * Current 1-based page sent with each request; it is advanced before the request is sent, not
     * after the reply.
     */
    private int curPage = 1;
    /**
     * Number of pages available, computed in onSucceed; it stays 0 until the first reply, so
     * load-more before then does not advance.
     */
    private int totalPage;
    /**
     * Counts calls to requestDownHideLoading; only the second call stops the progress dialog.
     */
    private int requestTimes;
    private Handler mHandler = new Handler();

    @Override
    protected void initCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_integral_bill);
        ActivityTaskManager.getInstance().putActivity("IntegralBillActivity", this);
    }

    @Override
    protected void initView() {
        returnLayout = getView(R.id.returnLayout);
        mRecyclerView = getView(R.id.recycler_view);
        mSwipeRefreshLayout = getView(R.id.mSwipeRefreshLayout);
        Empty_page = getView(R.id.Empty_page);
        returnLayout.setOnClickListener(this);

        mAdapter = new IntegralRecordAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The first page is requested at once, before the listeners are attached.
        onRefreshData();

        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        curPage = 1;
                        onRefreshData();
                        // The refresh header is closed as soon as the request is sent, not when
                        // its reply arrives.
                        refreshlayout.finishRefresh();
                    }
                }, 2000); // 模拟2s中刷新数据延迟
            }
        });

        mSwipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With totalPage 3 and curPage 2, curPage becomes 3 and page 3 is
                        // requested; since 3 >= 3, the footer is then marked as having no more
                        // data at once, without waiting for the reply.
                        if (curPage < totalPage) {
                            curPage++;
                            onRefreshData();
                        }
                        refreshlayout.finishLoadMore();
                        if (curPage >= totalPage) {
                            refreshlayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }, 2000); // 模拟2s中刷新数据延迟

            }
        });
    }


    @Override
    protected void initData() {

    }

    @Override
    public void onDestroy() {
        ActivityTaskManager.getInstance().removeActivity("IntegralBillActivity");
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

    /**
     * Shows the progress dialog and posts memId and page, tagged with POST_INTEGRAL_BILL_ID so
     * onSucceed can pick out this reply.
     */
    public void onRefreshData() {
        showProgressDialog(this, true);
        Map<String, Object> objectMap = new HashMap<>();
        objectMap.put("memId", PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.PLAYERID, ""));
        objectMap.put("page", curPage);
        RxVolleyCache.jsonPost(HttpApi.POST_INTEGRAL_BILL, HttpApi.POST_INTEGRAL_BILL_ID, new HttpParam(objectMap).getHttpParams(), this, this);

    }

    private void hideRefreshing() {
        requestDownHideLoading();
        if (mAdapter != null) mAdapter.loadMoreComplete();
    }

    private void requestDownHideLoading() {
        requestTimes++;
        // The check is for equality, so calls after the second never stop the dialog from here.
        if (requestTimes == 2) {
            stopProgressDialog();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.returnLayout) {
            finish();

        }
    }

    @Override
    public void onSucceed(String result, int codeId) {
        // An empty reply only stops the dialog; the footer and page counter are left as they are.
        if (result == null || Utility.isEmpty(result)) {
            stopProgressDialog();
        } else {
            if (codeId == HttpApi.POST_INTEGRAL_BILL_ID) {
                IntegralRecordModel integralRecordModel = JsonUtilComm.jsonToBean(result, IntegralRecordModel.class);
                if (integralRecordModel != null) {
                    // Rounds the record count up to whole pages of 20: a count of 45 gives 45/20 +
                    // 1 = 3 pages, 40 gives 2, and 0 gives 0.
                    if(integralRecordModel.getCount()%20 == 0){
                        totalPage = integralRecordModel.getCount()/20;
                    }else {
                        totalPage = integralRecordModel.getCount()/20 + 1;
                    }
                    Log.e("test钛豆记录总页码", String.valueOf(totalPage));
                    if (curPage == 1) {//加载第一页或者刷新
                        mAdapter.setNewData(integralRecordModel.getList());
                        if (integralRecordModel.getList().size() > 0) {//显示列表不显示空页
                            mRecyclerView.setVisibility(View.VISIBLE);
                            Empty_page.setVisibility(View.GONE);
                        } else {//显示空页不显示空列表
                            Empty_page.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        // Later pages are appended, and the empty page is not checked again.
                        mAdapter.addData(integralRecordModel.getList());
                    }
                    mAdapter.loadMoreEnd(true);
                    if (totalPage == 0) //处理totalPage为0时
                        mAdapter.loadMoreEnd(true);
                    // The last loadMoreEnd call decides the footer state: true when the current
                    // page is the last one, false otherwise; with totalPage 0 and curPage 1 it
                    // ends on false.
                    if (curPage == totalPage ) {
                        mAdapter.loadMoreEnd(true);
                    } else {
                        mAdapter.loadMoreEnd(false);
                    }
                }
                // Reached whether or not parsing succeeded, so the footer and dialog are released
                // for any non-empty reply to this request.
                hideRefreshing();
                stopProgressDialog();
            }
        }
    }

    @Override
    public void onFail(int codeId, String message) {
        stopProgressDialog();
        // Errors also end the footer's loading state so the user can pull again, and step back
        // from a failed later page so the next load-more asks for it again.
        hideRefreshing();
        if (curPage > 1) curPage--;
        ArmsUtils.makeText(this, "codeId:" + codeId + ", message:" + message);
    }

    @Override
    public void onError(int codeId, int errorNo, String strMsg, String requestUrl) {
        stopProgressDialog();
        hideRefreshing();
        if (curPage > 1) curPage--;
        ArmsUtils.makeText(this, "codeId = " + codeId + ", errorNo =" + errorNo);
    }
}
