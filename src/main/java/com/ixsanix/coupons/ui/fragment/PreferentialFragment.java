/*
 * Shows the coupon-collecting activity tab: a banner, the activity name, status and period, an
 * eight-cell grid of collected cells, a scrolling prize notice and a cash-out button. onResume
 * always requests the prize notices. When logged in it also requests the member's card record;
 * otherwise it fills the grid with eight reset placeholder cells. The card reply is parsed into
 * datas, padded to eight cells by setCardData, pushed to the adapter and drawn by setData. The
 * notice reply is parsed as a JSON array and fed to the ViewFlipper. datas is shared by the reply
 * handler and onClick, which opens the cash dialog only while getIsRealize is true.
 */
package com.ixsanix.coupons.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixsanix.coupons.R;
import com.ixsanix.coupons.adapter.PreferentialWordListAdapter;
import com.ixsanix.coupons.base.BaseApplication;
import com.ixsanix.coupons.base.BaseFragment;
import com.ixsanix.coupons.bean.PreferntialWordBean;
import com.ixsanix.coupons.bean.PrizeNotwBean;
import com.ixsanix.coupons.config.Constants;
import com.ixsanix.coupons.interfac.HttpApi;
import com.ixsanix.coupons.interfac.NetWorkListener;
import com.ixsanix.coupons.network.HttpParam;
import com.ixsanix.coupons.network.RxVolleyCache;
import com.ixsanix.coupons.ui.activity.PhoneLogOnActivity;
import com.ixsanix.coupons.ui.activity.PreferentialRuleActivity;
import com.ixsanix.coupons.ui.dialog.PreferentialCashDialog;
import com.ixsanix.coupons.ui.dialog.PreferentialHelpDialog;
import com.ixsanix.coupons.utils.ArmsUtils;
import com.ixsanix.coupons.utils.ImageLoaderUtils;
import com.ixsanix.coupons.utils.JsonUtilComm;
import com.ixsanix.coupons.utils.PreferenceUtils;
import com.ixsanix.coupons.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 优惠
 */
public class PreferentialFragment extends BaseFragment implements NetWorkListener, View.OnClickListener{
    private View rootView;
    private TextView ruleEdit, stageEdit, statusEdit, tiemEdit, cashBtn, helpBtn;
    private ViewFlipper viewFliper;
    private ImageView topImg;
    /**
     * Latest card-record reply. It stays null until the first logged-in reply arrives, and both
     * setData and the cash button check for that.
     */
    private PreferntialWordBean datas;
    private PreferentialCashDialog cashDialog;
    private PreferentialHelpDialog helpDialog;
    private RecyclerView recyView;
    private PreferentialWordListAdapter adapter;


    public PreferentialFragment() {
    }

    @SuppressLint("RestrictedApi")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // Inflates and wires the views only on the first call. Later calls return the cached
        // layout.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_preferential, container, false);
            initView();
        }
        return rootView;
    }

    public void initView() {
        ruleEdit = getView(rootView, R.id.ruleEdit);
        stageEdit = getView(rootView, R.id.stageEdit);
        statusEdit = getView(rootView, R.id.statusEdit);
        tiemEdit = getView(rootView, R.id.tiemEdit);
        cashBtn = getView(rootView, R.id.cashBtn);
        helpBtn = getView(rootView, R.id.helpBtn);
        viewFliper = getView(rootView, R.id.viewFliper);
        recyView = getView(rootView, R.id.recyView);
        topImg = getView(rootView, R.id.topImg);
        ruleEdit.setOnClickListener(this);
        cashBtn.setOnClickListener(this);
        helpBtn.setOnClickListener(this);
        // Four columns, so the eight cells fill two rows of four.
        recyView.setLayoutManager(new GridLayoutManager(getActivity(),4));
        adapter = new PreferentialWordListAdapter();
        recyView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        if (PreferenceUtils.getPrefBoolean(BaseApplication.getContext(), Constants.ISLOGON, false)) {
            getPreWord();
        }else {
            List<PreferntialWordBean.DataBean> list = new ArrayList<>();
            // Guest grid: eight fresh cells, each reset with its index 0 to 7, so the grid keeps
            // the same shape with no server data.
            for (int i = 0;i<8;i++){
                PreferntialWordBean.DataBean bean = new PreferntialWordBean.DataBean();
                bean.reset(i);
                list.add(bean);
            }
            adapter.setNewData(list);
        }
        // Sent whether or not the user is logged in. Unlike the card request, it shows no progress
        // dialog.
        querynote();
        // The superclass onResume runs only after both requests have been queued.
        super.onResume();
    }

    private void setData() {
        // Returns at once when no card record has been parsed, so the guest view keeps its layout
        // defaults.
        if (datas == null) return;
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.my_top_bg)
                .error(R.mipmap.my_top_bg);
        if (ImageLoaderUtils.assertValidRequest(topImg.getContext())) {
            Glide.with(topImg.getContext())
                    .load(datas.getActivityUrl())
                    .apply(options)
                    .into(topImg);
        }
        stageEdit.setText(datas.getActivityName());
        // Only getIsEnd() equal to 1 shows the ended label. Any other value shows the in-progress
        // label.
        statusEdit.setText(datas.getIsEnd() == 1 ? "已结束" : "进行中");
        // Shows the period as start and end joined by "-", for example "A-B".
        tiemEdit.setText(datas.getStartTime() + "-" + datas.getEndTime());
        // A null getIsRealize counts as false and gets the normal background, matching the check
        // in onClick.
        if (datas.getIsRealize() != null && datas.getIsRealize()) {
            cashBtn.setBackgroundResource(R.drawable.pre_now_data_edit_shape);
        } else {
            cashBtn.setBackgroundResource(R.drawable.pre_btn_nomorl_shape);
        }
    }

    public void startFlipping(Context mContext, List<PrizeNotwBean> list) {
        // Stops and clears the old items first, so each onResume rebuilds the notices instead of
        // adding to them. An empty list leaves the flipper with no children.
        viewFliper.stopFlipping();
        viewFliper.removeAllViews();
        viewFliper.setInAnimation(mContext, R.anim.notice_in);
        viewFliper.setOutAnimation(mContext, R.anim.notice_out);
        int length = list.size();
        for (int i = 0; i < length; i++) {
            // The cast needs mContext to be an Activity. Here it is the fragment's getContext(),
            // the hosting activity.
            View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.notice_item, null);
            TextView title = view.findViewById(R.id.title);
            title.setText(list.get(i).getJoint());
            viewFliper.addView(view);
        }
        viewFliper.startFlipping();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        if (!PreferenceUtils.getPrefBoolean(BaseApplication.getContext(), Constants.ISLOGON, false)) {
            startActivity(new Intent(getContext(), PhoneLogOnActivity.class));
            return;
        }
        switch (v.getId()) {
            case R.id.ruleEdit:
                startActivity(new Intent(getContext(), PreferentialRuleActivity.class));
                break;
            case R.id.cashBtn:
                // Boolean.TRUE.equals treats a null flag as false, so the dialog opens only once a
                // reply has marked the cash-out as available.
                if (datas != null && Boolean.TRUE.equals(datas.getIsRealize())) {
                    // Each dialog is created on the first tap and reused after that.
                    if (cashDialog == null) {
                        cashDialog = new PreferentialCashDialog();
                    }
                    cashDialog.showDialog(getContext(), datas.getTicketRecord(), datas.getRedeemField());
                }
                break;
            case R.id.helpBtn:
                if (helpDialog == null) {
                    helpDialog = new PreferentialHelpDialog();
                }
                helpDialog.showDialog(getContext());
                break;
        }
    }

    /**
     * **********************网络获********************************
     */
    private void querynote() {
        // Sends an empty parameter map. The reply arrives in onSucceed under POST_PRIZE_NOTE_ID.
        HashMap<String, Object> map = new HashMap<>();
        RxVolleyCache.jsonPost(HttpApi.POST_PRIZE_NOTE, HttpApi.POST_PRIZE_NOTE_ID, new HttpParam(map).getHttpParams(), getActivity(), this);
    }

    /**
     * 查询领券格数
     */
    private void getPreWord() {
        // The dialog opened here is closed by onSucceed, onFail or onError.
        showProgressDialog(getActivity(), true);
        Map<String, Object> map = new HashMap<>();
        String userId = PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.PLAYERID,"");
        map.put("memId", userId);
        RxVolleyCache.jsonPost(HttpApi.POST_BIND_CARD_RECORD, HttpApi.POST_BIND_CARD_RECORD_ID, new HttpParam(map).getHttpParams(), getActivity(), this);
    }

    /**
     * Builds exactly eight cells and copies in each server record whose sort matches a cell's
     * sort. For example, two records whose sorts match the third and sixth placeholders give eight
     * cells, with those two filled and six left as reset. If records share a sort, the last one
     * wins. A record matching no cell is dropped.
     */
    private void setCardData(){
        List<PreferntialWordBean.DataBean> list = new ArrayList<>();
        List<PreferntialWordBean.DataBean> tempList = datas.getDrawRecor();
        for (int i = 0;i<8;i++){
            PreferntialWordBean.DataBean bean = new PreferntialWordBean.DataBean();
            bean.reset(i);
            for (int j = 0;j<tempList.size();j++){
                if (bean.getSort() == tempList.get(j).getSort()){
                    bean.setData(tempList.get(j));
                }
            }
            list.add(bean);
        }
        // Replaces the server list in datas, so the adapter and later reads see the padded
        // eight-cell list.
        datas.setDrawRecor(list);
    }

    @Override
    public void onSucceed(String pResult, int requestId) {
        if (pResult == null || Utility.isEmpty(pResult)) {
            stopProgressDialog();
            return;
        }
        switch (requestId) {
            case HttpApi.POST_BIND_CARD_RECORD_ID:
                datas = JsonUtilComm.jsonToBean(pResult, PreferntialWordBean.class);
                // Must run before setNewData, which hands the padded list to the adapter.
                setCardData();
                adapter.setNewData(datas.getDrawRecor());
                setData();
                stopProgressDialog();
                break;
            case HttpApi.POST_PRIZE_NOTE_ID:
                List<PrizeNotwBean> list = new ArrayList<>();
                try {
                    // The reply must be a top-level JSON array. Each element is read back as a
                    // string and mapped to a PrizeNotwBean.
                    JSONArray array = new JSONArray(pResult);
                    for (int i = 0; i < array.length(); i++) {
                        PrizeNotwBean bean = JsonUtilComm.jsonToBean(array.getString(i), PrizeNotwBean.class);
                        list.add(bean);
                    }
                } catch (JSONException e) {
                    // On a parse error the list keeps the entries read so far, and the flipper is
                    // still rebuilt from them.
                    e.printStackTrace();
                }
                startFlipping(getContext(), list);
                break;
        }
    }

    @Override
    public void onFail(int codeId, String erroMsg) {
        // Shared by both requests. Closing the dialog when only the notice request failed has no
        // visible effect.
        stopProgressDialog();
        ArmsUtils.makeText(getActivity(), "codeId:" + codeId + ", message:" + erroMsg);
    }

    @Override
    public void onError(int codeId, int errorNo, String errorMsg, String url) {
        stopProgressDialog();
        // The toast shows codeId and errorNo. errorMsg and url are not displayed.
        ArmsUtils.makeText(getActivity(), "codeId = " + codeId + ", errorNo =" + errorNo);
    }
}
