/*
 * Runs a points shop screen: a points balance, an image carousel, two banner categories, a
 * horizontal first-level category strip with a matching drop-down grid, and a paged two-column
 * goods grid whose header holds a sub-category row. onCreateView inflates the layout once and asks
 * for first-level categories, and initView also asks for the carousel and the two bound
 * categories. Every server reply comes back through onSucceed and is routed by request id. The
 * fields chooseType, chooseTypePos, ctype and requestPageNo hold the current selection and page,
 * and getPageData reads them to build each goods request. EventBus events update the points text
 * and reload the goods list.
 */
package com.ixsanix.coupons.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.ixsanix.coupons.R;
import com.ixsanix.coupons.adapter.FirstTypeAdapter;
import com.ixsanix.coupons.adapter.IntegralShopListAdapter;
import com.ixsanix.coupons.adapter.ShopTypeAdapter;
import com.ixsanix.coupons.adapter.ShopTypeSonAdapter;
import com.ixsanix.coupons.base.BaseApplication;
import com.ixsanix.coupons.base.BaseFragment;
import com.ixsanix.coupons.bean.AppModel;
import com.ixsanix.coupons.bean.BannerBean;
import com.ixsanix.coupons.bean.ShopSonTypeModel;
import com.ixsanix.coupons.config.Constants;
import com.ixsanix.coupons.event.IntegralEvent;
import com.ixsanix.coupons.event.RefreshIntegralEvent;
import com.ixsanix.coupons.event.RemoveUserEvent;
import com.ixsanix.coupons.event.UserBeanEvent;
import com.ixsanix.coupons.interfac.HttpApi;
import com.ixsanix.coupons.interfac.NetWorkListener;
import com.ixsanix.coupons.model.IntegralShopListModel;
import com.ixsanix.coupons.model.ShopTypeModel;
import com.ixsanix.coupons.model.ShopTypeModelTwo;
import com.ixsanix.coupons.network.HttpParam;
import com.ixsanix.coupons.network.RxVolleyCache;
import com.ixsanix.coupons.ui.MainActivity;
import com.ixsanix.coupons.ui.activity.IntegralGoodsDetailActivity;
import com.ixsanix.coupons.ui.activity.IntegralGoodsSearchActivity;
import com.ixsanix.coupons.ui.activity.IntegralShoppingCartActivity;
import com.ixsanix.coupons.ui.activity.PhoneLogOnActivity;
import com.ixsanix.coupons.ui.activity.ShopSonListActivity;
import com.ixsanix.coupons.utils.ArmsUtils;
import com.ixsanix.coupons.utils.CustomClick;
import com.ixsanix.coupons.utils.GlideRoundTransform;
import com.ixsanix.coupons.utils.ImageLoaderUtils;
import com.ixsanix.coupons.utils.NetworkUtilsOld;
import com.ixsanix.coupons.utils.PreferenceUtils;
import com.ixsanix.coupons.utils.StringUtils;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Passed as the callback to every RxVolleyCache.jsonPost call here, so each reply reaches
 * onSucceed, onFail or onError with the request id it was sent with.
 */
public class IntegralShopFeagment extends BaseFragment implements NetWorkListener {
    /**
     * Set in onAttach by a cast, so attaching this fragment to any host other than MainActivity
     * throws ClassCastException.
     */
    private MainActivity mActivity;
    /**
     * Kept for the fragment's lifetime, so a view rebuilt after the fragment returns reuses the
     * same tree and sends no new requests.
     */
    public View rootView;

    RecyclerView mRvType;//分类
    private RecyclerView mRvTypeTwo;//分类
    private RecyclerView mRvList;//商品列表

    private ShopTypeAdapter shopTypeAdapter;//分类适配器
    private FirstTypeAdapter firstTypeAdapter;
    private ShopTypeSonAdapter shopTypeSonAdapter;//子分类适配器

    private IntegralShopListAdapter shopListAdapter;//商品适配器

    /**
     * Holds the same rows as shopTypeAdapter, which wraps this list directly; chooseTypePos
     * indexes into it when chooseType is 1.
     */
    private List<ShopTypeModel> shopTypeDatas = new ArrayList<>();//分类数据
    /**
     * Filled only when the server returns exactly two bound categories; banner one is index 0 and
     * banner two is index 1.
     */
    private List<ShopTypeModelTwo> shopTypeDatasTwo = new ArrayList<>();//分类数据
    /**
     * Replaced by each goods reply received while chooseType is 1; handleSonShopType reads it.
     */
    private List<ShopSonTypeModel> shopSonTypeDatas = new ArrayList<>();//子分类数据

    /**
     * Set by refershListData and read by getPageData for the belongCategory id.
     */
    private ShopTypeModel shopTypeModel;//一级分类的model
    /**
     * Set by refershListData and read by getPageData for the tag coding.
     */
    private ShopTypeModelTwo shopTypeModelTwo;//绑定的第二个分类的model
    /**
     * Its meaning depends on chooseType: an index into shopTypeDatas for 1, or into
     * shopTypeDatasTwo for 2.
     */
    private int chooseTypePos = 0;//当前选中一级分类
    private int chooseType = 1;//1：表示一级分类 2：表示二级分类
    /**
     * Sent as "ctype" only in first-level requests; this file only ever sets it to 1.
     */
    private int ctype = 1;

    /**
     * Page 0 replaces the goods list and any higher page appends to it; each load-more adds one.
     */
    private int requestPageNo = 0;//页数
    /**
     * Inflated from its own layout and set as the goods adapter header, so mRvTypeTwo scrolls with
     * the goods.
     */
    private View headerView;

    private TextView tv_price;//积分
    private Banner my_banner;
    private ImageView banner_bg;
    private TextView banner_name;
    private TextView banner_tv1;
    private ImageView banner_icon;
    private ImageView banner_bg2;
    private TextView banner_name2;
    private TextView banner_tv2;
    private ImageView banner_icon2;

    /**
     * The dim cover and viewRecycler, the drop-down category grid, are always shown and hidden
     * together.
     */
    private View cover;
    private LinearLayout linearLayout;
    private ImageView downIcon;
    private RecyclerView viewRecycler;
    /**
     * Reassigned when each horizontal list gets its manager, so after both exist it refers to the
     * sub-category one.
     */
    private LinearLayoutManager linearLayoutManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (MainActivity) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //在使用eventBus的类里面先进行注册
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //沉浸式状态栏 设置文字颜色
        ImmersionBar.with(this).statusBarDarkFont(false).init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is null only the first time, so the views are set up and the category request
        // is sent once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_integral_shop, container, false);
            initView();//初始化
            refershData();//请求数据
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        //显示积分
        if (AppModel.getInstance().getBean() != null) {
            // The points come from the user bean whenever one exists, replacing the stored value
            // shown by initView. A string such as 1.0E7 becomes 10000000 through
            // BigDecimal.toPlainString.
            String intergralStr = new BigDecimal("" + AppModel.getInstance().getBean().getIntegral()).toPlainString();
            tv_price.setText(intergralStr);
        }
        super.onResume();
    }

    private void initView() {
        // Inflated before the grid setup because mRvTypeTwo is looked up inside it and it is
        // handed to the goods adapter as its header.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_layout, null, false);
        cover = rootView.findViewById(R.id.cover);
        linearLayout = rootView.findViewById(R.id.line1);
        downIcon = rootView.findViewById(R.id.dragDown);

        // 999 is used here and in setChooseType(999) below as the index meaning nothing is
        // selected.
        firstTypeAdapter = new FirstTypeAdapter(R.layout.first_type_item, 999);
        viewRecycler = rootView.findViewById(R.id.recyclerView);
        viewRecycler.setAdapter(firstTypeAdapter);
        // Picking a category in the drop-down does the same as picking it in the strip. It also
        // closes the drop-down, resets the arrow and scrolls the strip to that item so it shows.
        firstTypeAdapter.setOnItemClickListener((adapter, view, pos) -> {
            downIcon.setImageResource(R.mipmap.down_arrow);
            chooseType = 1;//表示一级分类
            chooseTypePos = pos;//表示第几个选中
            requestPageNo = 0;//商品页数归位
            ctype = 1;//1：普通分类的item
            shopTypeAdapter.setChooseType(chooseTypePos);
            firstTypeAdapter.setChooseType(chooseTypePos);
            refershListData();
            cover.setVisibility(View.GONE);
            viewRecycler.setVisibility(View.GONE);

            mRvType.scrollToPosition(pos);
        });

        // Toggles the drop-down and its cover, and swaps the arrow icon to match.
        downIcon.setOnClickListener(view -> {
            if (viewRecycler.getVisibility() == View.VISIBLE) {
                downIcon.setImageResource(R.mipmap.down_arrow);
                viewRecycler.setVisibility(View.GONE);
                cover.setVisibility(View.GONE);
            } else {
                downIcon.setImageResource(R.mipmap.up_arrow);
                viewRecycler.setVisibility(View.VISIBLE);
                cover.setVisibility(View.VISIBLE);
            }
        });

        my_banner = rootView.findViewById(R.id.my_banner);
        tv_price = rootView.findViewById(R.id.tv_price);
        // Falls back to "0" when no points have been stored, so a fresh install shows 0 before the
        // user bean is read.
        String intergralStr = new BigDecimal("" + PreferenceUtils.getPrefString(getContext(), Constants.INTEGRAL, "0")).toPlainString();//避免科学计数
        tv_price.setText(intergralStr);//积分

        banner_bg = rootView.findViewById(R.id.banner_bg);
        banner_name = rootView.findViewById(R.id.banner_name);
        banner_tv1 = rootView.findViewById(R.id.banner_tv1);
        banner_icon = rootView.findViewById(R.id.banner_icon);
        banner_bg2 = rootView.findViewById(R.id.banner_bg2);
        banner_name2 = rootView.findViewById(R.id.banner_name2);
        banner_tv2 = rootView.findViewById(R.id.banner_tv2);
        banner_icon2 = rootView.findViewById(R.id.banner_icon2);

        // Ignored until first-level categories and the two bound categories have loaded. Banner
        // one maps to index 0 in shopTypeDatasTwo and banner two to index 1.
        rootView.findViewById(R.id.banner_lin).setOnClickListener(v -> {
            if (shopTypeAdapter == null || shopTypeDatasTwo.size() != 2)
                return;
            // For example, banner two sets chooseTypePos to 1, so refershListData takes
            // shopTypeDatasTwo.get(1) and getPageData sends that item's coding as the tag.
            chooseType = 2;//表示二级分类
            chooseTypePos = 0;//表示第几个选中
            requestPageNo = 0;//商品页数归位
            refershListData();
            shopTypeAdapter.setChooseType(999);//重置一级分类选中问题
            firstTypeAdapter.setChooseType(999);
        });
        rootView.findViewById(R.id.banner_lin2).setOnClickListener(v -> {
            if (shopTypeAdapter == null || shopTypeDatasTwo.size() != 2)
                return;
            chooseType = 2;//表示二级分类
            chooseTypePos = 1;//表示第几个选中
            requestPageNo = 0;//商品页数归位
            refershListData();
            shopTypeAdapter.setChooseType(999);//重置一级分类选中问题
            firstTypeAdapter.setChooseType(999);
        });

        //搜索界面
        rootView.findViewById(R.id.iv_search_btn).setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setClass(getActivity(), IntegralGoodsSearchActivity.class);
            startActivity(intent);
        });
        rootView.findViewById(R.id.iv_shop_car_btn).setOnClickListener(view -> {

            // A user who is not logged in is sent to the phone login screen instead of the cart.
            if (!PreferenceUtils.getPrefBoolean(BaseApplication.getContext(), Constants.ISLOGON, false)) {
                startActivity(new Intent(getContext(), PhoneLogOnActivity.class));
                return;
            }

            Intent intent = new Intent();
            intent.setClass(getActivity(), IntegralShoppingCartActivity.class);
            startActivity(intent);
        });

        mRvType = rootView.findViewById(R.id.rv_type);
        mRvList = rootView.findViewById(R.id.rv_list);
        mRvTypeTwo = headerView.findViewById(R.id.rv_typetwo);

        shopListAdapter = new IntegralShopListAdapter();

        mRvList.setAdapter(shopListAdapter);
        // Two columns; the span lookup below lets the header fill the whole width.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 2);
        //设置头部占两个跨度
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 is the header view, so it spans both columns and goods start at
                // position 1, one column each.
                if (position == 0) {
                    return 2;
                }
                return 1;
            }
        });
        mRvList.setLayoutManager(gridLayoutManager);

        //header界面
        shopListAdapter.setHeaderView(headerView, 0);


        shopListAdapter.setOnItemClickListener(integralShopListModel -> {//商品详情
            if (!CustomClick.onClick()) return;//防止重复点击
            // While the drop-down is open, goods taps are ignored so they cannot act through the
            // cover.
            if (viewRecycler.getVisibility() == View.VISIBLE)
                return;
            Intent intent = new Intent(getActivity(), IntegralGoodsDetailActivity.class);
            intent.putExtra("goodId", integralShopListModel.getGoodsId());
            startActivity(intent);
        });

        // The flag chooses the request: true adds the goods to the cart and false removes them.
        // Neither request id has a case in onSucceed, so their replies fall to the default branch.
        shopListAdapter.setOnItemClickListener2((isAdd, integralShopListModel) -> {
            if (viewRecycler.getVisibility() == View.VISIBLE)
                return;
            if (isAdd)
                addShopCart(integralShopListModel);
            else
                deleteShopCar(integralShopListModel);
        });
        // Asks for the next page with whatever category selection is current.
        shopListAdapter.setOnLoadMoreListener(() -> {
            requestPageNo++;
            getPageData();
        }, mRvList);

        // The carousel and bound-category requests are sent alongside the first-level request from
        // onCreateView; their replies may arrive in any order.
        getBanner();

        getTwoType();

    }

    /**
     * 从购物车去掉商品
     */
    private void deleteShopCar(IntegralShopListModel integralShopListModel) {
        // memId comes from stored preferences and defaults to an empty string when none is saved.
        Map<String, Object> map = new HashMap<>();
        map.put("memId", PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.PLAYERID, ""));
        map.put("goodId", integralShopListModel.getGoodsId());
        HttpParam httpParam = new HttpParam(map);
        RxVolleyCache.jsonPost(HttpApi.INTEGRAL_CAR_REMOVE_GOODS_CAR, HttpApi.INTEGRAL_CAR_REMOVE_GOODS_CAR_ID, httpParam.getHttpParams(), getActivity(), this);
    }

    /**
     * 添加商品到购物车
     */
    private void addShopCart(IntegralShopListModel integralShopListModel) {
        Map<String, Object> map = new HashMap<>();
        map.put("memId", PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.PLAYERID, ""));
        map.put("goodId", integralShopListModel.getGoodsId());
        HttpParam httpParam = new HttpParam(map);
        RxVolleyCache.jsonPost(HttpApi.INTEGRAL_CAR_ADD_GOODS_CAR, HttpApi.INTEGRAL_CAR_ADD_GOODS_CAR_ID, httpParam.getHttpParams(), getActivity(), this);
    }

    /**
     * 刷新数据
     */
    private void refershData() {
        // Asks for the top-level categories (parentId "0") only when a network is present;
        // load-more indicators are cleared either way.
        if (NetworkUtilsOld.isNetworkConnected(mActivity)) {
            Map<String, Object> map = new HashMap<>();
            map.put("parentId", "0");
            HttpParam httpParam = new HttpParam(map);
            RxVolleyCache.jsonPost(HttpApi.GET_INTEGRAL_SHOP_TYPE, HttpApi.GET_INTEGRAL_SHOP_TYPE_ID, httpParam.getHttpParams(), getActivity(), this);
        }
        hideRefreshing();
    }

    /**
     * The first non-empty reply builds shopTypeAdapter and its click handler, and later replies
     * only swap its data. A null or empty reply changes nothing. No goods are loaded from here;
     * the first goods request comes from handleShopTypeTwo.
     */
    private void handleShopTypeData(List<ShopTypeModel> list) {
        if (list != null && 0 < list.size()) {
            shopTypeDatas.clear();
            shopTypeDatas.addAll(list);
            firstTypeAdapter.setNewData(list);
            if (shopTypeAdapter == null) {
                // Starts with index 999, so no strip item is highlighted while a banner category
                // is the one shown.
                shopTypeAdapter = new ShopTypeAdapter(shopTypeDatas, 999, 0);
                mRvType.setAdapter(shopTypeAdapter);
                linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                mRvType.setLayoutManager(linearLayoutManager);
                // Switches to first-level mode, resets to page 0, marks the same index in both
                // category views, closes the drop-down and reloads goods.
                shopTypeAdapter.setOnItemClickListener((adapter, view, pos) -> {
                    downIcon.setImageResource(R.mipmap.down_arrow);
                    chooseType = 1;//表示一级分类
                    chooseTypePos = pos;//表示第几个选中
                    requestPageNo = 0;//商品页数归位
                    ctype = 1;//1：普通分类的item
                    shopTypeAdapter.setChooseType(chooseTypePos);
                    firstTypeAdapter.setChooseType(chooseTypePos);
                    cover.setVisibility(View.GONE);
                    viewRecycler.setVisibility(View.GONE);
                    refershListData();
                });
            } else {
                shopTypeAdapter.setNewData(shopTypeDatas);
            }
        }
    }

    //处理绑定的二级分类
    private void handleShopTypeTwo(List<ShopTypeModelTwo> list) {
        // Only a list of exactly two fills the banners. Any other size leaves them untouched and
        // sends no goods request from here.
        if (list != null && 2 == list.size()) {
            shopTypeDatasTwo.clear();
            shopTypeDatasTwo.addAll(list);
            // A vertical white-to-yellow gradient across the lower part of the text. With 26px
            // text it runs from y=20 to y=26 and CLAMP fills past both ends. The same shader is
            // set on both banner texts.
            LinearGradient linearGradient = new LinearGradient(0, (float) (banner_tv1.getPaint().getTextSize() / 1.3), 0, banner_tv1.getPaint().getTextSize(),
                    //开始颜色
                    Color.parseColor("#FFFFFF"),
                    //结束颜色
                    Color.parseColor("#FCFF00"),
                    //渐变方式
                    Shader.TileMode.CLAMP);
            //———————————————设置第一个bannner——————————————————————
            final ShopTypeModelTwo shopTypeModelTwo1 = list.get(0);
            banner_name.setText(shopTypeModelTwo1.getName());
            banner_tv1.getPaint().setShader(linearGradient);
            banner_tv1.setText(shopTypeModelTwo1.getRemark());

            RequestOptions imgOptions = new RequestOptions().placeholder(R.mipmap.shop_banner1).error(R.mipmap.shop_banner1);//Glide中的占位图
            // Each Glide load is guarded by ImageLoaderUtils.assertValidRequest(mActivity), so no
            // load starts when that check fails.
            if (ImageLoaderUtils.assertValidRequest(mActivity))
                Glide.with(mActivity).load(shopTypeModelTwo1.getBackgroundImg()).apply(imgOptions).into(banner_bg);

            if (ImageLoaderUtils.assertValidRequest(mActivity))
                Glide.with(mActivity).load(shopTypeModelTwo1.getUrl()).into(banner_icon);

            //———————————————设置第二个bannner——————————————————————
            final ShopTypeModelTwo shopTypeModelTwo2 = list.get(1);
            banner_name2.setText(shopTypeModelTwo2.getName());
            banner_tv2.getPaint().setShader(linearGradient);
            banner_tv2.setText(shopTypeModelTwo2.getRemark());

            if (ImageLoaderUtils.assertValidRequest(mActivity))
                Glide.with(mActivity).load(shopTypeModelTwo2.getUrl()).into(banner_icon2);

            RequestOptions imgOptions2 = new RequestOptions().placeholder(R.mipmap.shop_banner2).error(R.mipmap.shop_banner2);//Glide中的占位图
            if (ImageLoaderUtils.assertValidRequest(mActivity))
                Glide.with(mActivity).load(shopTypeModelTwo2.getBackgroundImg()).apply(imgOptions2).into(banner_bg2);

            // Selects banner one by default, so the first goods shown on screen are banner one's.
            chooseType = 2;//表示二级分类
            chooseTypePos = 0;//表示第几个选中
            requestPageNo = 0;//商品页数归位
            refershListData();
        }
    }

    /**
     * 二级分类
     */
    private void handleSonShopType() {
        // The sub-category row appears only in first-level mode and only when the last goods reply
        // listed sub-categories; otherwise it is hidden.
        if (chooseType == 1 && shopSonTypeDatas.size() > 0) {
            mRvTypeTwo.setVisibility(View.VISIBLE);
            if (shopTypeSonAdapter == null) {
                // 999 starts the row with no item highlighted.
                shopTypeSonAdapter = new ShopTypeSonAdapter(shopSonTypeDatas, 999);
                mRvTypeTwo.setAdapter(shopTypeSonAdapter);
                linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                mRvTypeTwo.setLayoutManager(linearLayoutManager);
                shopTypeSonAdapter.setOnItemClickListener((adapter, view, pos) -> {
                    ShopSonTypeModel model = shopSonTypeDatas.get(pos);
                    // chooseTypePos keeps the first-level index, which a later refershListData
                    // reads from shopTypeDatas.
                    chooseType = 1;//表示一级分类（共用数据）
                    requestPageNo = 0;
                    //跳转至二级页面
                    Intent intent = new Intent(getContext(), ShopSonListActivity.class);
                    intent.putExtra("bean", model);
                    startActivity(intent);
                });
            } else {
                shopTypeSonAdapter.setNewData(shopSonTypeDatas);
            }
        } else {
            mRvTypeTwo.setVisibility(View.GONE);
        }
    }

    private void refershListData() {
        // chooseTypePos must be a valid index into whichever list chooseType selects:
        // shopTypeDatas for 1, shopTypeDatasTwo for 2. Before the first-level list arrives there
        // is nothing to reload.
        if (chooseType == 1) {
            if (shopTypeDatas.isEmpty())
                return;
            shopTypeModel = shopTypeDatas.get(chooseTypePos);
        } else {//分类是两个bannner的值
            // The type-2 path is reached only after shopTypeDatasTwo holds two items, because the
            // banner clicks check for that and handleShopTypeTwo sets chooseType to 2 only after
            // filling it.
            shopTypeModelTwo = shopTypeDatasTwo.get(chooseTypePos);
        }
        getPageData();
    }

    /**
     * 获取两个绑定的分类
     */
    private void getTwoType() {
        // Sent with an empty parameter map; the reply is read in the POST_TWE_TYPE_ID case.
        HashMap<String, Object> map = new HashMap<>();
        HttpParam httpParam = new HttpParam(map);
        RxVolleyCache.jsonPost(HttpApi.POST_TWE_TYPE, HttpApi.POST_TWE_TYPE_ID, httpParam.getHttpParams(), getActivity(), this);
    }

    //获取商品分页列表
    public void getPageData() {
        // Offline, no request is sent and no progress dialog is shown; otherwise onSucceed, onFail
        // or onError closes the dialog.
        if (NetworkUtilsOld.isNetworkConnected(mActivity)) {
            showProgressDialog(getActivity(), true);
            Map<String, Object> map = new HashMap<>();
            // First-level mode sends the category id, ctype and an empty tag. Banner mode sends
            // only the bound category's coding as tag. Both send the page, and memId when logged
            // in.
            if (chooseType == 1) {
                map.put("belongCategory", shopTypeModel.getId());//分类id 一级
                map.put("ctype", ctype);
                map.put("tag", "");
            } else {
                map.put("tag", shopTypeModelTwo.getCoding());
            }
            map.put("page", requestPageNo);
            if (PreferenceUtils.getPrefBoolean(BaseApplication.getContext(), Constants.ISLOGON, false)) {
                map.put("memId", PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.PLAYERID, ""));
            }
            HttpParam httpParam = new HttpParam(map);
            RxVolleyCache.jsonPost(HttpApi.GET_INTEGRAL_GOODS, HttpApi.GET_INTEGRAL_GOODS_ID, httpParam.getHttpParams(), getActivity(), this);
        }
    }

    //获取到轮播图
    public void getBanner() {
        Map<String, Object> map = new HashMap<>();
        // memId is sent only when the login flag is set.
        if (PreferenceUtils.getPrefBoolean(BaseApplication.getContext(), Constants.ISLOGON, false)) {
            map.put("memId", PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.PLAYERID, ""));
        }
        HttpParam httpParam = new HttpParam(map);
        RxVolleyCache.jsonPost(HttpApi.BANNER_LIST, HttpApi.BANNER_LIST_ID, httpParam.getHttpParams(), getActivity(), this);
    }

    /**
     * 处理数据显示
     */
    private void handleShopData(List<IntegralShopListModel> list) {
        // Page 0 replaces the list and scrolls back to the top; later pages are appended.
        if (requestPageNo == 0) {//刷新数据
            shopListAdapter.setNewData(list);
            mRvList.scrollToPosition(0);
        } else {
            shopListAdapter.addData(list);
        }
        // Twenty items make one page. A reply of 13 items takes the first branch and a reply of 20
        // takes the else branch.
        if (list.size() < 20) {//规定一页的个数为20
            shopListAdapter.loadMoreEnd(true);
        } else
            shopListAdapter.loadMoreEnd(false);
        shopListAdapter.notifyDataSetChanged();
        hideRefreshing();
    }

    private void hideRefreshing() {
        // shopTypeAdapter may still be null here: refershData calls this before any category
        // reply has created it.
        if (shopListAdapter != null)
            shopListAdapter.loadMoreComplete();//加载更多
        if (shopTypeAdapter != null)
            shopTypeAdapter.loadMoreComplete();
    }

    @Override
    public void onSucceed(String result, int whichRequest) {
        // whichRequest is the id that was passed with the matching jsonPost call.
        switch (whichRequest) {
            case HttpApi.GET_INTEGRAL_SHOP_TYPE_ID://获取一级分类
                if (StringUtils.isEmpty(result)) return;
                // This local list shares the field's name; handleShopTypeData copies its rows into
                // the field.
                List<ShopTypeModel> shopTypeDatas = JSONObject.parseArray(result, ShopTypeModel.class);
                handleShopTypeData(shopTypeDatas);
                break;
            case HttpApi.GET_INTEGRAL_GOODS_ID://获取商品分页列表
                if (!StringUtils.isEmpty(result)) {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    // Sub-categories are parsed only in first-level mode. In banner mode the old
                    // list stays but handleSonShopType hides the row.
                    if (chooseType == 1) {
                        shopSonTypeDatas = JSONObject.parseArray(jsonObject.getString("list"), ShopSonTypeModel.class);//二级分类
                    }
                    handleSonShopType();//如果有二级分类显示二级分类列表
                    List<IntegralShopListModel> integralShopListModels = JSONObject.parseArray(jsonObject.getString("cGoodsList"), IntegralShopListModel.class);//商品列表
                    // Only the first page of banner goods is shuffled; later pages are appended in
                    // server order.
                    if (chooseType == 2 && requestPageNo == 0) //对bannner内商品进行处理乱序
                        Collections.shuffle(integralShopListModels);
                    handleShopData(integralShopListModels);//商品列表展示
                }
                stopProgressDialog();
                break;
            case HttpApi.POST_TWE_TYPE_ID://获取二级分类
                // Parsed without the empty-string check the other cases use.
                List<ShopTypeModelTwo> shopTypeDatasTwo = JSONObject.parseArray(result, ShopTypeModelTwo.class);
                handleShopTypeTwo(shopTypeDatasTwo);
                stopProgressDialog();
                break;
            case HttpApi.BANNER_LIST_ID://轮播图
                if (!StringUtils.isEmpty(result)) {
                    List<BannerBean> list = JSONObject.parseArray(result, BannerBean.class);
                    setBannerData(list);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFail(int whichRequest, String result) {
        // Shows the server's message to the user and closes any progress dialog.
        ArmsUtils.makeText(getActivity(), result);
        stopProgressDialog();
    }

    @Override
    public void onError(int whichRequest, int errorNo, String strMsg, String result) {
        stopProgressDialog();
    }

    //修改积分消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfo(UserBeanEvent event) {
        // Reloads goods for the current selection, then posts IntegralEvent to other subscribers.
        refershListData();//更新商品列表
        EventBus.getDefault().post(new IntegralEvent());
    }

    //清空用户
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void restoreIntegral(RemoveUserEvent event) {
        // tv_price is null until the view is built, so an event that arrives earlier is ignored.
        if (tv_price != null)
            tv_price.setText("0");
    }

    // 刷新数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshIntegral(RefreshIntegralEvent event) {
        if (tv_price != null) {
            String intergralStr = new BigDecimal("" + AppModel.getInstance().getBean().getIntegral()).toPlainString();
            tv_price.setText(intergralStr);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onActivityCreated so the bus keeps no reference once the
        // fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each carousel item is a BannerBean, so the loader below casts the path object back to one
     * and loads its image with corners rounded by 10.
     */
    private void setBannerData(List<BannerBean> list) {
        my_banner.setBannerStyle(1);
        my_banner.setImages(list);
        my_banner.setIndicatorGravity(6);
        my_banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                if (imageView == null || path == null) {
                    return;
                }
                final BannerBean bean = (BannerBean) path;
                RequestOptions imgOptions = new RequestOptions().placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher)
                        .transform(new GlideRoundTransform(context, 10));//Glide中的占位图
                if (ImageLoaderUtils.assertValidRequest(imageView.getContext()))
                    Glide.with(imageView.getContext()).load(bean.getImgurl()).apply(imgOptions).into(imageView);
            }
        });
        my_banner.setOnBannerListener(position -> {
            final BannerBean bean = list.get(position);
            if (bean.getType() != 2 && bean.getType() != 3) {
                bean.getType();
            }
        });
        // Called after images, loader and listener are set, so the carousel starts with all of
        // them in place.
        my_banner.start();
    }

}
