/*
 * Runs the home page of a goods shop: a banner carousel, two promoted-type cards, a horizontal
 * first-level category strip with a floating copy and an expandable five-column grid, an optional
 * sub-category strip, and a two-column goods grid fetched page by page. initView sends three
 * requests (banners, the two promoted types, first-level categories), and every response comes
 * back through onSucceed, which routes it by request id to a handler. The current selection lives
 * in shared fields: chooseType, ctype, chooseTypePos and requestPageNo. Click handlers set these
 * fields before calling refreshpage or getPageData, which read them to build the goods request.
 * Each goods response can also refresh the sub-categories and sets canLoadMore, which the scroll
 * listener checks before asking for the next page.
 */
package com.ixsanix.coupons.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixsanix.coupons.R;
import com.ixsanix.coupons.adapter.IntegralShopListAdapter;
import com.ixsanix.coupons.adapter.ShopTypeAdapter;
import com.ixsanix.coupons.adapter.ShopTypeSonAdapter;
import com.ixsanix.coupons.base.BaseApplication;
import com.ixsanix.coupons.base.BaseFragment;
import com.ixsanix.coupons.bean.AppModel;
import com.ixsanix.coupons.bean.BannerBean;
import com.ixsanix.coupons.bean.ShopSonTypeModel;
import com.ixsanix.coupons.config.Constants;
import com.ixsanix.coupons.interfac.HttpApi;
import com.ixsanix.coupons.interfac.NetWorkListener;
import com.ixsanix.coupons.model.IntegralShopListModel;
import com.ixsanix.coupons.model.ShopTypeModel;
import com.ixsanix.coupons.model.ShopTypeModelTwo;
import com.ixsanix.coupons.network.HttpParam;
import com.ixsanix.coupons.network.RxVolleyCache;
import com.ixsanix.coupons.ui.activity.IntegralGoodsDetailActivity;
import com.ixsanix.coupons.ui.activity.IntegralGoodsSearchActivity;
import com.ixsanix.coupons.ui.activity.IntegralShoppingCartActivity;
import com.ixsanix.coupons.ui.activity.PhoneLogOnActivity;
import com.ixsanix.coupons.utils.ArmsUtils;
import com.ixsanix.coupons.utils.CustomClick;
import com.ixsanix.coupons.utils.GlideRoundTransform;
import com.ixsanix.coupons.utils.ImageLoaderUtils;
import com.ixsanix.coupons.utils.PreferenceUtils;
import com.ixsanix.coupons.utils.StringUtils;
import com.ixsanix.coupons.utils.Utility;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 首页
 */
public class FirstPageFragment extends BaseFragment implements NetWorkListener, View.OnClickListener {
    private View rootView;
    private Banner my_banner;
    private ImageView banner_bg;
    private TextView banner_name;
    private TextView banner_tv1;
    private ImageView banner_icon;
    private ImageView banner_bg2;
    private TextView banner_name2;
    private TextView banner_tv2;
    private ImageView banner_icon2;
    private RecyclerView mRvType;
    private RecyclerView rvTypeAll;
    private RecyclerView rv_typeAll_float;
    private RecyclerView rv_type_float;
    private ImageView showIcon;
    private ImageView showIcon_float;
    private View maskView;
    private LinearLayout topLayout;
    private RecyclerView mRvList;
    private NestedScrollView scrollview;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ShopTypeAdapter shopTypeAdapter;
    private ShopTypeAdapter shopTypeAllAdapter;
    private ShopTypeAdapter shopTypeFloatAdapter;
    private ShopTypeAdapter shopTypeFloatAllAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Holds the two promoted types. It is filled only from a response with exactly two entries, so
     * chooseTypePos 0 or 1 from the banner cards always indexes it.
     */
    private List<ShopTypeModelTwo> shopTypeDatasTwo = new ArrayList<>();
    /**
     * First-level categories. All four ShopTypeAdapter instances are built on this same list, and
     * handleShopTypeData refills it with clear and addAll rather than replacing it.
     */
    private List<ShopTypeModel> shopTypeDatas = new ArrayList<>();
    /**
     * Sub-categories of the chosen first-level category. Each first-level goods response replaces
     * this list with a new one, so the sub-category adapter is handed it again through setNewData.
     */
    private List<ShopSonTypeModel> shopSonTypeDatas = new ArrayList<>();
    /**
     * These three hold the selection that getPageData turns into request parameters. Clicks on the
     * sub-category strip set shopSonTypeModel, and refreshpage sets the other two.
     */
    private ShopSonTypeModel shopSonTypeModel;
    private ShopTypeModel shopTypeModel;
    private ShopTypeModelTwo shopTypeModelTwo;
    /**
     * Index into shopTypeDatas when chooseType is 1, or into shopTypeDatasTwo when it is 2. After
     * a sub-category pick it holds that strip's index, and refreshpage leaves it unused because
     * ctype is then 2.
     */
    private int chooseTypePos = 0;
    private IntegralShopListAdapter shopListAdapter;
    private LinearLayout banner_lin;
    private LinearLayout banner_lin2;
    private LinearLayout iv_search_btn;
    private ImageView iv_shop_car_btn;
    private RecyclerView mRvTypeTwo;
    private ShopTypeSonAdapter shopTypeSonAdapter;
    private LinearLayout floatLayout;
    private TextView tv_price;
    // 1 商品分类 2 主推品类/猜你想要
    private int chooseType = 1;
    // 1 一级分类 2二级分类
    private int ctype = 1;
    /**
     * Zero-based page sent as "page". At 0 the goods list is replaced; any higher page is
     * appended.
     */
    private int requestPageNo = 0;
    private TextView moreText;
    /**
     * Counts bottom-reached scroll callbacks so that only the first one in a row can load more. It
     * drops back to 0 when the view leaves the bottom or after a load.
     */
    private int count = 0;
    /**
     * True only when the last goods response had exactly 20 items.
     */
    private Boolean canLoadMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating and wiring happen once. Later calls, such as after the view is recreated,
        // return the cached rootView with its listeners and adapters intact.
        if (rootView == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Draws the content under a transparent status bar with dark icons. The flags go
                // on the host activity's whole window, not just this fragment.
                getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
            rootView = inflater.inflate(R.layout.fragment_main_firstpage, container, false);
            // initView reads everything from rootView, so it must run after the inflate above.
            initView();
        }
        return rootView;
    }

    /**
     * 初始化控件
     */
    public void initView() {
        tv_price = rootView.findViewById(R.id.tv_price);
        iv_search_btn = getView(rootView, R.id.iv_search_btn);
        iv_shop_car_btn = getView(rootView, R.id.iv_shop_car_btn);
        my_banner = getView(rootView, R.id.my_banner);
        banner_lin = rootView.findViewById(R.id.banner_lin);
        banner_bg = rootView.findViewById(R.id.banner_bg);
        banner_name = rootView.findViewById(R.id.banner_name);
        banner_tv1 = rootView.findViewById(R.id.banner_tv1);
        banner_icon = rootView.findViewById(R.id.banner_icon);

        banner_lin2 = rootView.findViewById(R.id.banner_lin2);
        banner_bg2 = rootView.findViewById(R.id.banner_bg2);
        banner_name2 = rootView.findViewById(R.id.banner_name2);
        banner_tv2 = rootView.findViewById(R.id.banner_tv2);
        banner_icon2 = rootView.findViewById(R.id.banner_icon2);


        mRvType = rootView.findViewById(R.id.rv_type);
        rv_type_float= rootView.findViewById(R.id.rv_type_float);
        rvTypeAll = rootView.findViewById(R.id.rv_typeAll);
        rv_typeAll_float=rootView.findViewById(R.id.rv_typeAll_float);
        // The full-category grid and its floating copy start hidden and are always toggled
        // together.
        rvTypeAll.setVisibility(View.GONE);
        rv_typeAll_float.setVisibility(View.GONE);
        showIcon = rootView.findViewById(R.id.showIcon);
        maskView = rootView.findViewById(R.id.maskView);
        showIcon_float = rootView.findViewById(R.id.showIcon_float);
        topLayout = rootView.findViewById(R.id.topLayout);
        mRvList = rootView.findViewById(R.id.rv_list);
        shopListAdapter = new IntegralShopListAdapter();
        mRvList.setAdapter(shopListAdapter);
        mRvList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        floatLayout = rootView.findViewById(R.id.floatLayout);
        // The floating header stays hidden until the scroll listener below finds the page scrolled
        // past topLayout.
        floatLayout.setVisibility(View.GONE);
        mRvTypeTwo = rootView.findViewById(R.id.rv_typeSon);
        // The sub-category strip stays hidden until a goods response for a first-level category
        // brings sub-categories.
        mRvTypeTwo.setVisibility(View.GONE);
        banner_lin.setOnClickListener(this);
        banner_lin2.setOnClickListener(this);
        iv_search_btn.setOnClickListener(this);
        iv_shop_car_btn.setOnClickListener(this);
        showIcon.setOnClickListener(this);
        showIcon_float.setOnClickListener(this);
        maskView.setOnClickListener(this);
        moreText = getView(rootView, R.id.moreText);
        scrollview = getView(rootView, R.id.scrollview);
        scrollview.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Sticky header: once the scroll offset passes topLayout's top edge, the floating
                // copy of the strips is shown in its place.
                if (scrollY > topLayout.getTop()) {
                    floatLayout.setVisibility(View.VISIBLE);
                } else {
                    floatLayout.setVisibility(View.GONE);
                }
                //子控件总高-nestedScrollView的高度(上下滑动的最大距离) <=distance表示已经到底部
                if (scrollview.getChildAt(0).getMeasuredHeight() <= v.getHeight() + scrollY) {
                    //处理逻辑，由于在滚动多次之后会多次进入这个回调函数，所以需要添加变量进行限定
                    count++;
                    // More is requested only when every page so far came back full. For example,
                    // page 0 returns 20 items, so (0+1)*20 equals 20 and page 1 is requested.
                    // requestPageNo is then 1, so later bottom callbacks see 40 != 20 and wait
                    // until page 1 has been appended.
                    if (count == 1 && (requestPageNo + 1) * 20 == shopListAdapter.getData().size()) {
                        moreText.setVisibility(View.VISIBLE);
                        loaMore();
                        count = 0;
                    }
                } else {
                    count = 0;
                }
            }
        });
        mSwipeRefreshLayout = getView(rootView, R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads page 0 of whatever is currently selected.
                refreshpage();
            }
        });
        shopListAdapter.setOnItemClickListener(model -> {
            // Taps are dropped whenever CustomClick.onClick() returns false.
            if (!CustomClick.onClick()) {
                return;
            }
            Intent intent = new Intent(getActivity(), IntegralGoodsDetailActivity.class);
            intent.putExtra("goodId", model.getGoodsId());
            startActivity(intent);
        });
        // The flag chooses add or remove. Both requests send memId from preferences, defaulting to
        // an empty string.
        shopListAdapter.setOnItemClickListener2((isAdd, model) -> {
            if (isAdd) {
                addShopCart(model);
            } else {
                deleteShopCar(model);
            }
        });
        // Goods are not requested here. The first goods request comes from handleShopTypeTwo once
        // the two promoted types arrive.
        loaderBanner();
        getTwoType();
        getFirstType();
    }

    @Override
    public void onResume() {
        // The balance is shown on every resume, the first one included: from the in-memory account
        // when one is loaded, else from the stored one.
        if (AppModel.getInstance().getBean() != null) {
            // Appending "" turns the balance into a string for BigDecimal, and toPlainString
            // avoids exponent form, so 1.5E3 is shown as 1500.
            String integral = new BigDecimal(AppModel.getInstance().getBean().getIntegral() + "").toPlainString();
            tv_price.setText(integral);
        } else {
            // The stored balance string, "0" when absent, must parse as a decimal, or BigDecimal
            // throws NumberFormatException.
            tv_price.setText(new BigDecimal(PreferenceUtils.getPrefString(getContext(), Constants.INTEGRAL, "0") + "").toPlainString());
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.banner_lin:
                // Switching to a banner type needs both category strips, which exist only after
                // the first-level list has loaded, and the two banner types. Both strips are set to
                // 999, the value they were created with.
                if (shopTypeAdapter != null && shopTypeFloatAdapter!=null && shopTypeDatasTwo.size() == 2) {
                    // The first card selects promoted type 0. chooseTypePos must be set before
                    // refreshpage, which reads it.
                    chooseType = 2;
                    chooseTypePos = 0;
                    requestPageNo = 0;
                    refreshpage();
                    shopTypeAdapter.setChooseType(999);
                    shopTypeFloatAdapter.setChooseType(999);
                }
                break;
            case R.id.banner_lin2:
                // Same guard and steps as the first card, but this one selects promoted type 1.
                if (shopTypeAdapter != null && shopTypeFloatAdapter!= null && shopTypeDatasTwo.size() == 2) {
                    chooseType = 2;
                    chooseTypePos = 1;
                    requestPageNo = 0;
                    refreshpage();
                    shopTypeAdapter.setChooseType(999);
                    shopTypeFloatAdapter.setChooseType(999);
                }
                break;
            case R.id.iv_search_btn:
                Intent searchIntent = new Intent();
                searchIntent.setClass(getActivity(), IntegralGoodsSearchActivity.class);
                startActivity(searchIntent);
                break;
            case R.id.iv_shop_car_btn:
                // The cart needs a logged-in user; otherwise the phone login screen opens and the
                // cart is not shown.
                if (!PreferenceUtils.getPrefBoolean(BaseApplication.getContext(),
                        Constants.ISLOGON, false)){
                    startActivity(new Intent(getContext(), PhoneLogOnActivity.class));
                    return;
                }
                Intent buyIntent = new Intent();
                buyIntent.setClass(getActivity(), IntegralShoppingCartActivity.class);
                startActivity(buyIntent);
                break;
            case R.id.showIcon:
            case R.id.showIcon_float:
            // All three views share one toggle, driven by rvTypeAll's visibility. Both grids, both
            // arrow icons and the dimming mask switch together.
            case R.id.maskView: {
                if (rvTypeAll.getVisibility() == View.VISIBLE) {
                    rvTypeAll.setVisibility(View.GONE);
                    rv_typeAll_float.setVisibility(View.GONE);
                    showIcon.setImageResource(R.mipmap.icon_down);
                    showIcon_float.setImageResource(R.mipmap.icon_down);
                    maskView.setVisibility(View.GONE);
                } else {
                    rvTypeAll.setVisibility(View.VISIBLE);
                    rv_typeAll_float.setVisibility(View.VISIBLE);
                    showIcon.setImageResource(R.mipmap.icon_up);
                    showIcon_float.setImageResource(R.mipmap.icon_up);
                    maskView.setVisibility(View.VISIBLE);
                }
            }

            break;
            default:
                break;
        }
    }

    /**
     * 刷新page
     */
    private void refreshpage() {
        // The swipe spinner is stopped at once; getPageData shows its own progress dialog while
        // loading.
        mSwipeRefreshLayout.setRefreshing(false);
        if (chooseType == 1) {
            // Before the first-level list arrives there is nothing to reload. chooseTypePos
            // indexes shopTypeDatas only for a first-level pick; a sub-category pick (ctype 2)
            // reloads shopSonTypeModel and keeps shopTypeModel.
            if (shopTypeDatas.isEmpty()) {
                return;
            }
            if (ctype == 1) {
                shopTypeModel = shopTypeDatas.get(chooseTypePos);
            }
        } else {
            // This is only reached with shopTypeDatasTwo holding two entries: chooseType becomes 2
            // only in the guarded banner clicks and in handleShopTypeTwo after it fills the list.
            shopTypeModelTwo = shopTypeDatasTwo.get(chooseTypePos);
        }
        // Every refresh starts again from page 0, so handleShopData replaces rather than appends.
        requestPageNo = 0;
        getPageData();
    }

    /**
     * 上拉加载更多
     */
    private void loaMore() {
        // canLoadMore reflects the previous response. If that page was short, the footer only says
        // there is no more data.
        if (canLoadMore) {
            requestPageNo++;
            getPageData();
            moreText.setText("加载更多");
        } else {
            moreText.setText("暂无数据");
        }
        // Either way, the footer text is hidden one second later. Handler() with no argument posts
        // to the calling thread's looper, which here is the scroll callback's thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                moreText.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /**
     * 获取banner数据
     */
    private void loaderBanner() {
        Map<String, Object> map = new HashMap<>();
        // memId is sent only when the stored login flag is true.
        if (PreferenceUtils.getPrefBoolean(BaseApplication.getContext(), Constants.ISLOGON, false)) {
            map.put("memId", PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.PLAYERID, ""));
        }
        HttpParam hp = new HttpParam(map);
        // The result comes back in onSucceed under BANNER_LIST_ID and goes to setBannerData.
        RxVolleyCache.jsonPost(HttpApi.BANNER_LIST, HttpApi.BANNER_LIST_ID, hp.getHttpParams(), getActivity(), this);
    }

    /**
     * 设置banner
     */
    private void setBannerData(List<BannerBean> data) {
        // 设置banner样式
        my_banner.setBannerStyle(1);
        // 设置图片数据源
        my_banner.setImages(data);
        // 设置指示符位置
        my_banner.setIndicatorGravity(6);
        // 设置图片加载器
        my_banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                if (imageView != null) {
                    // Each path is one BannerBean from the list given to setImages, so the cast
                    // matches the data source.
                    BannerBean cBanner = (BannerBean) path;
                    if (cBanner != null) {
                        RequestOptions options = new RequestOptions()
                                .placeholder(R.mipmap.ic_launcher)
                                .error(R.mipmap.ic_launcher).transform(new GlideRoundTransform(context, 10));
                        // Loading is skipped whenever ImageLoaderUtils.assertValidRequest rejects
                        // the view's context.
                        if (ImageLoaderUtils.assertValidRequest(imageView.getContext())) {
                            Glide.with(imageView.getContext()).load(cBanner.getImgurl())
                                    .apply(options).into(imageView);
                        }
                    }
                }
            }
        });
        my_banner.setOnBannerListener(position -> {
            BannerBean bean = data.get(position);
            int type = bean.getType();
            if (type == 2 || type == 3) {

            }
        });
        // start runs after the style, images, loader and listener are all set, so the carousel
        // begins with that configuration.
        my_banner.start();
    }

    /**
     * 获取两种类型，主推品类，猜你想要
     */
    private void getTwoType() {
        HashMap<String, Object> map = new HashMap<>();
        HttpParam param = new HttpParam(map);
        // The request body carries no parameters; the response arrives in onSucceed as
        // POST_TWE_TYPE_ID.
        RxVolleyCache.jsonPost(HttpApi.POST_TWE_TYPE,
                HttpApi.POST_TWE_TYPE_ID, param.getHttpParams(), getActivity(), this);
    }

    /**
     * 设置两种类型，主推品类，猜你想要
     */
    private void handleShopTypeTwo(List<ShopTypeModelTwo> data) {
        // Any count other than two leaves the previous cards, list and selection unchanged.
        if (data == null || data.size() != 2) {
            return;
        }
        shopTypeDatasTwo.clear();
        shopTypeDatasTwo.addAll(data);
        //渐变色
        Shader shader = new LinearGradient(0, (float) (banner_tv1.getPaint().getTextSize() / 1.3), 0,
                banner_tv1.getPaint().getTextSize(), Color.parseColor("#FFFFFF"), Color.parseColor("#FCFF00"), Shader.TileMode.CLAMP);
        ShopTypeModelTwo shopTypeModel = data.get(0);
        banner_name.setText(shopTypeModel.getName());
        // The gradient is vertical and sized from banner_tv1's text size. At a 39px size it runs
        // from y=30 (39/1.3) to y=39, white to yellow, and clamps outside that range.
        banner_tv1.getPaint().setShader(shader);
        banner_tv1.setText(shopTypeModel.getRemark());
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.shop_banner1)
                .error(R.mipmap.shop_banner1).transform(new GlideRoundTransform(getContext(), 10));
        // Each Glide load checks the context separately. All four use banner_bg's context,
        // including the ones for the icons.
        if (ImageLoaderUtils.assertValidRequest(banner_bg.getContext())) {
            Glide.with(banner_bg.getContext()).load(shopTypeModel.getBackgroundImg())
                    .apply(options).into(banner_bg);
        }
        // The icons load with no placeholder and no rounded transform, unlike the backgrounds.
        if (ImageLoaderUtils.assertValidRequest(banner_bg.getContext())) {
            Glide.with(banner_bg.getContext()).load(shopTypeModel.getUrl())
                    .into(banner_icon);
        }
        ShopTypeModelTwo shopTypeModel2 = data.get(1);
        banner_name2.setText(shopTypeModel2.getName());
        // The second card reuses the same shader object, so its gradient also follows banner_tv1's
        // text size.
        banner_tv2.getPaint().setShader(shader);
        banner_tv2.setText(shopTypeModel2.getRemark());
        if (ImageLoaderUtils.assertValidRequest(banner_bg.getContext())) {
            Glide.with(banner_bg.getContext()).load(shopTypeModel2.getUrl())
                    .into(banner_icon2);
        }
        RequestOptions options2 = new RequestOptions()
                .placeholder(R.mipmap.shop_banner2)
                .error(R.mipmap.shop_banner2).transform(new GlideRoundTransform(getContext(), 10));
        if (ImageLoaderUtils.assertValidRequest(banner_bg.getContext())) {
            Glide.with(banner_bg.getContext()).load(shopTypeModel2.getBackgroundImg())
                    .apply(options2).into(banner_bg2);
        }
        // 默认选中第一个分类,发送请求数据
        chooseType = 2;
        chooseTypePos = 0;
        requestPageNo = 0;
        // This is the page's first goods request: page 0 of promoted type 0.
        refreshpage();
    }

    /**
     * 获取商品一级分类
     */
    private void getFirstType() {
        Map<String, Object> map = new HashMap<>();
        map.put("parentId", "0");
        HttpParam hp = new HttpParam(map);
        RxVolleyCache.jsonPost(HttpApi.GET_INTEGRAL_SHOP_TYPE, HttpApi.GET_INTEGRAL_SHOP_TYPE_ID,
                hp.getHttpParams(), getActivity(), this);
    }

    /**
     * 处理商品一级分类
     */
    private void handleShopTypeData(List<ShopTypeModel> data) {
        // A null or empty list keeps the current categories and adapters.
        if (data == null || data.size() <= 0) {
            return;
        }
        shopTypeDatas.clear();
        shopTypeDatas.addAll(data);
        if (shopTypeAdapter == null) {
            // The strip and its floating copy are created together here. Their click handlers use
            // both adapters, which are set before any tap can occur.
            shopTypeAdapter = new ShopTypeAdapter(shopTypeDatas, 999, 0);
            mRvType.setAdapter(shopTypeAdapter);
            linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            mRvType.setLayoutManager(linearLayoutManager);
            shopTypeAdapter.setOnItemClickListener((adapter, view, position) -> {
                chooseType = 1;
                chooseTypePos = position;
                requestPageNo = 0;
                ctype = 1;
                shopTypeAdapter.setChooseType(position);
                // shopTypeFloatAdapter is assigned a few lines below, but the lambda only runs on
                // a tap, when both adapters exist.
                shopTypeFloatAdapter.setChooseType(chooseTypePos);
                refreshpage();
                rvTypeAll.setVisibility(View.GONE);
                rv_typeAll_float.setVisibility(View.GONE);
                showIcon.setImageResource(R.mipmap.icon_down);
                showIcon_float.setImageResource(R.mipmap.icon_down);
                maskView.setVisibility(View.GONE);
            });
            shopTypeFloatAdapter=new ShopTypeAdapter(shopTypeDatas, 999, 0);
            rv_type_float.setAdapter(shopTypeFloatAdapter);
            rv_type_float.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            shopTypeFloatAdapter.setOnItemClickListener((adapter, view, position) -> {
                chooseType = 1;
                chooseTypePos = position;
                requestPageNo = 0;
                ctype = 1;
                shopTypeAdapter.setChooseType(position);
                shopTypeFloatAdapter.setChooseType(chooseTypePos);
                refreshpage();
                rvTypeAll.setVisibility(View.GONE);
                rv_typeAll_float.setVisibility(View.GONE);
                showIcon.setImageResource(R.mipmap.icon_down);
                showIcon_float.setImageResource(R.mipmap.icon_down);
                maskView.setVisibility(View.GONE);
            });

            // 两个分类列表同步滚动
            final RecyclerView.OnScrollListener[] scrollListeners = new RecyclerView.OnScrollListener[2];
            scrollListeners[0] = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    rv_type_float.removeOnScrollListener(scrollListeners[1]);
                    rv_type_float.scrollBy(dx, dy);
                    rv_type_float.addOnScrollListener(scrollListeners[1]);
                }
            };
            scrollListeners[1] = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    mRvType.removeOnScrollListener(scrollListeners[0]);
                    mRvType.scrollBy(dx, dy);
                    mRvType.addOnScrollListener(scrollListeners[0]);
                }
            };

            mRvType.addOnScrollListener(scrollListeners[0]);
            rv_type_float.addOnScrollListener(scrollListeners[1]);

        } else {
            // On later responses the adapters are kept and just given the refilled list.
            shopTypeAdapter.setNewData(shopTypeDatas);
            shopTypeFloatAdapter.setNewData(shopTypeDatas);
        }

        //全部分类
        if (shopTypeAllAdapter == null) {
            shopTypeAllAdapter = new ShopTypeAdapter(shopTypeDatas, 999, 1);
            rvTypeAll.setAdapter(shopTypeAllAdapter);
            // GridLayoutManager extends LinearLayoutManager, so the field can hold it. The field
            // ends up holding whichever manager was built last.
            linearLayoutManager = new GridLayoutManager(getActivity(), 5);
            rvTypeAll.setLayoutManager(linearLayoutManager);
            shopTypeAllAdapter.setOnItemClickListener((adapter, view, position) -> {
                chooseType = 1;
                chooseTypePos = position;
                requestPageNo = 0;
                ctype = 1;
                shopTypeAdapter.setChooseType(position);
                shopTypeFloatAdapter.setChooseType(chooseTypePos);
                refreshpage();
                // A pick from the grid scrolls both strips to that category, so the highlighted
                // item comes into view.
                mRvType.scrollToPosition(position);
                rv_type_float.scrollToPosition(position);
                rvTypeAll.setVisibility(View.GONE);
                rv_typeAll_float.setVisibility(View.GONE);
                showIcon.setImageResource(R.mipmap.icon_down);
                showIcon_float.setImageResource(R.mipmap.icon_down);
                maskView.setVisibility(View.GONE);
            });
            // The floating grid mirrors the main grid, with the same click steps.
            shopTypeFloatAllAdapter=new ShopTypeAdapter(shopTypeDatas, 999, 1);
            rv_typeAll_float.setAdapter(shopTypeFloatAllAdapter);
            rv_typeAll_float.setLayoutManager(new GridLayoutManager(getActivity(), 5));
            shopTypeFloatAllAdapter.setOnItemClickListener((adapter, view, position) -> {
                chooseType = 1;
                chooseTypePos = position;
                requestPageNo = 0;
                ctype = 1;
                shopTypeAdapter.setChooseType(position);
                shopTypeFloatAdapter.setChooseType(chooseTypePos);
                refreshpage();
                mRvType.scrollToPosition(position);
                rv_type_float.scrollToPosition(position);
                rvTypeAll.setVisibility(View.GONE);
                rv_typeAll_float.setVisibility(View.GONE);
                showIcon.setImageResource(R.mipmap.icon_down);
                showIcon_float.setImageResource(R.mipmap.icon_down);
                maskView.setVisibility(View.GONE);
            });
        } else {
            shopTypeAllAdapter.setNewData(shopTypeDatas);
            shopTypeFloatAllAdapter.setNewData(shopTypeDatas);
        }
    }

    /**
     * 获取商品
     */
    public void getPageData() {
        // The dialog is closed by the goods branch of onSucceed, by onFail or onError, or by the
        // empty-result guard.
        showProgressDialog(getActivity(), true);
        Map<String, Object> map = new HashMap<>();
        if (chooseType == 1) {
            if (ctype == 1) {
                // Expects shopTypeModel to be set by refreshpage, or shopSonTypeModel by a
                // sub-category tap. A first-level pick sends belongCategory, ctype and an empty
                // tag, while a promoted type sends only its coding as tag, plus page and memId in
                // both cases.
                map.put("belongCategory", shopTypeModel.getId());
            }
            if (ctype == 2) {
                map.put("belongCategory", shopSonTypeModel.getId());
            }
            map.put("ctype", ctype);
            map.put("tag", "");
        } else {
            map.put("tag", shopTypeModelTwo.getCoding());
        }

        map.put("page", requestPageNo);
        if (PreferenceUtils.getPrefBoolean(BaseApplication.getContext(), Constants.ISLOGON, false)) {
            map.put("memId", PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.PLAYERID, ""));
        }
        HttpParam hp = new HttpParam(map);
        RxVolleyCache.jsonPost(HttpApi.GET_INTEGRAL_GOODS, HttpApi.GET_INTEGRAL_GOODS_ID, hp.getHttpParams(), getActivity(), this);
    }

    /**
     * 处理二级分类
     */
    private void handleSonShopType() {
        // While a sub-category is chosen, the strip is left as it is, so its own list and
        // highlight survive paging and refreshes.
        if (ctype == 2) {
            return;
        }
        // The strip is hidden for promoted types and for categories with no sub-categories.
        if (chooseType != 1 || shopSonTypeDatas.size() <= 0) {
            mRvTypeTwo.setVisibility(View.GONE);
            return;
        }
        mRvTypeTwo.setVisibility(View.VISIBLE);
        if (shopTypeSonAdapter == null) {
            shopTypeSonAdapter = new ShopTypeSonAdapter(shopSonTypeDatas, 999);
            mRvTypeTwo.setAdapter(shopTypeSonAdapter);
            linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            mRvTypeTwo.setLayoutManager(linearLayoutManager);
            // A sub-category tap calls getPageData directly with ctype 2, so the parent category
            // strip keeps its selection.
            shopTypeSonAdapter.setOnItemClickListener((adapter, view, position) -> {
                shopSonTypeModel = shopSonTypeDatas.get(position);
                chooseType = 1;
                chooseTypePos = position;
                requestPageNo = 0;
                ctype = 2;
                shopTypeSonAdapter.setChooseType(position);
                getPageData();
            });
        } else {
            // Each first-level response supplies a new list, so it is re-set and the highlight is
            // cleared to 999, the value the adapter was created with.
            shopTypeSonAdapter.setNewData(shopSonTypeDatas);
            shopTypeSonAdapter.setChooseType(999);
        }
    }

    /**
     * 处理商品
     */
    private void handleShopData(List<IntegralShopListModel> data) {
        // Page 0 replaces the grid and later pages append, following requestPageNo as it stood
        // when the response arrived.
        if (requestPageNo == 0) {
            shopListAdapter.setNewData(data);
        } else {
            shopListAdapter.addData(data);
        }
        // An empty page shows the no-data footer and keeps it visible; any items hide it.
        if (data.size() == 0) {
            moreText.setVisibility(View.VISIBLE);
            moreText.setText("暂无数据");
        } else {
            moreText.setVisibility(View.GONE);
        }
        shopListAdapter.notifyDataSetChanged();
    }

    /**
     * 加入购物车
     */
    private void addShopCart(IntegralShopListModel model) {
        Map<String, Object> map = new HashMap<>();
        // memId comes from preferences with an empty-string default. This method does not check
        // the login flag.
        map.put("memId", PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.PLAYERID, ""));
        map.put("goodId", model.getGoodsId());
        HttpParam hp = new HttpParam(map);
        // onSucceed has no case for this id, so a successful add changes nothing on this page.
        RxVolleyCache.jsonPost(HttpApi.INTEGRAL_CAR_ADD_GOODS_CAR,
                HttpApi.INTEGRAL_CAR_ADD_GOODS_CAR_ID, hp.getHttpParams(), getActivity(), this);
    }

    /**
     * 删除购物车
     */
    private void deleteShopCar(IntegralShopListModel model) {
        Map<String, Object> map = new HashMap<>();
        map.put("memId", PreferenceUtils.getPrefString(BaseApplication.getContext(), Constants.PLAYERID, ""));
        map.put("goodId", model.getGoodsId());
        HttpParam hp = new HttpParam(map);
        // As with adding, a successful removal falls through to onSucceed's default branch.
        RxVolleyCache.jsonPost(HttpApi.INTEGRAL_CAR_REMOVE_GOODS_CAR,
                HttpApi.INTEGRAL_CAR_REMOVE_GOODS_CAR_ID, hp.getHttpParams(), getActivity(), this);
    }

    /*********************************************** 请求回调方法 **************************************/
    @Override
    public void onSucceed(String result, int id) {
        // A null or empty body is ignored for every request id, and closes the progress dialog.
        if (result == null || Utility.isEmpty(result)) {
            stopProgressDialog();
            return;
        }
        switch (id) {
            case HttpApi.GET_INTEGRAL_SHOP_TYPE_ID: {
                // 获取商品分类
                if (!StringUtils.isEmpty(result)) {
                    // The body is parsed as a JSON array of first-level categories.
                    List<ShopTypeModel> data = JSONObject.parseArray(result, ShopTypeModel.class);
                    handleShopTypeData(data);
                }
            }
            break;
            case HttpApi.GET_INTEGRAL_GOODS_ID: {
                // 获取商品
                if (!StringUtils.isEmpty(result)) {
                    JSONObject object = JSONObject.parseObject(result);
                    // 获取二级分类
                    if (chooseType == 1 && ctype == 1) {
                        // Sub-categories are re-read only for a first-level pick, so paging within
                        // a sub-category keeps the strip's list.
                        shopSonTypeDatas = JSONObject.parseArray(object.getString("list"), ShopSonTypeModel.class);
                    }
                    // This runs on every goods response, including later pages; handleSonShopType
                    // decides whether to show, hide or keep the strip.
                    handleSonShopType();
                    // 设置商品
                    List<IntegralShopListModel> list = JSONObject.parseArray(object.getString("cGoodsList"), IntegralShopListModel.class);
                    if (chooseType == 2 && requestPageNo == 0) {
                        // Only the first page of a promoted type is shuffled; later pages are
                        // appended in the order received.
                        Collections.shuffle(list);//打乱list
                    }
                    // A full page of 20 means there may be more; 13 items, for example, sets
                    // canLoadMore to false.
                    if (list.size() == 20) {
                        canLoadMore = true;
                    } else {
                        canLoadMore = false;
                    }
                    handleShopData(list);
                    stopProgressDialog();
                }
            }
            break;
            case HttpApi.POST_TWE_TYPE_ID: {
                // Only the outer empty-result guard applies here; handleShopTypeTwo rejects any
                // list that is not exactly two long.
                List<ShopTypeModelTwo> typeList = JSONObject.parseArray(result, ShopTypeModelTwo.class);
                handleShopTypeTwo(typeList);
                stopProgressDialog();
            }
            break;
            case HttpApi.BANNER_LIST_ID: {
                if (!StringUtils.isEmpty(result)) {
                    List<BannerBean> data = JSONObject.parseArray(result, BannerBean.class);
                    // The banner list goes straight to the carousel, which also keeps it for click
                    // lookups.
                    setBannerData(data);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onFail(int codeId, String strMsg) {
        // Both failure paths close the dialog and show the message as a toast. The selection
        // fields are not rolled back, so requestPageNo keeps any increment.
        stopProgressDialog();
        ArmsUtils.makeText(getActivity(), strMsg);
    }

    @Override
    public void onError(int codeId, int errorNo, String strMsg, String extendedField) {
        ArmsUtils.makeText(getActivity(), strMsg);
        stopProgressDialog();
    }
}
