/*
 * Lets the user pick a city from a paged list, filter the loaded cities by text, or take the city
 * found by AMap location, then opens ChooseSchoolActivity with the chosen name. initData builds
 * the adapter over cityList, wires the listeners and starts location. autoRefresh then drives
 * onRefresh and onLoadMore, which call the presenter with 10 and the page offset, and the
 * presenter answers through showCityInfo or showCityError. Those callbacks grow or replace
 * cityList and close the refresh or load-more state of the SmartRefreshLayout. cityList,
 * searchResultList, page and total are shared by the paging callbacks, the search and the click
 * handlers.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.vondear.rxtool.RxKeyboardTool;
import com.vondear.rxtool.RxLogTool;
import com.vondear.rxtool.RxSPTool;
import com.belsario.newlzcs.R;
import com.belsario.newlzcs.contract.CityView;
import com.belsario.newlzcs.di.DaggerChooseCityComponent;
import com.belsario.newlzcs.mvp.model.entity.CityInfo;
import com.belsario.newlzcs.mvp.presenter.ChooseCityPresenter;
import com.belsario.newlzcs.mvp.ui.adapter.CityAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.view.RxToast;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 选择城市界面
 */
public class ChooseCityActivity extends BaseActivity<ChooseCityPresenter> implements CityView, AMapLocationListener,
        View.OnClickListener, OnLoadMoreListener, OnRefreshListener {
    /**
     * Injected by the Dagger component in setupActivityComponent and only handed out through
     * getRxPermissions().
     */
    @Inject
    RxPermissions rxPermissions;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.iv_search)
    ImageView mIvSearch;
    @BindView(R.id.iv_delete_search)
    ImageView mIvDeleteSearch;
    @BindView(R.id.et_search)
    EditText mEtSearch;
    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.choose_school_refresh)
    SmartRefreshLayout mChooseSchoolRefresh;

    /**
     * Holds the empty_shool_choose_view layout, which is set as the adapter's empty view whenever
     * the shown list is empty; it stays null until initEmptyView runs.
     */
    private View headerView;
    /**
     * Holds the inflated header row that carries the current-city text; setHeaderCity checks it
     * before writing that text.
     */
    private View emptyView;
    private LinearLayoutManager layoutManager;
    private CityAdapter cityAdapter;
    /**
     * Every city loaded so far across pages; the adapter is created over this same list object.
     */
    private List<String> cityList;
    private List<String> searchResultList;
    private String currentCity;
    private TextView headerCityText;
    private String fromWhere;
    private Unbinder unbinder;
    /**
     * Row offset for the next request, stepped by 10: it is 0 on refresh, then 10, 20 and so on.
     * showCityError steps it back after a failed load-more.
     */
    private int page = 0;

    /**
     * initData calls this after initListeners, so headerView is null before that point.
     */
    private void initEmptyView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.empty_shool_choose_view, null, false);
    }

    /**
     * The header's city text is clickable and routes to onClick, which opens the school list for
     * the located city.
     */
    private View createHeaderView() {
        emptyView = LayoutInflater.from(this).inflate(R.layout.empty_city_choose_view, null, false);
        headerCityText = emptyView.findViewById(R.id.tv_city_name);
        headerCityText.setOnClickListener(this);
        return emptyView;
    }

    //声明AMapLocationClient类对象
    public AMapLocationClient locationClient = null;
    //声明定位参数
    public AMapLocationClientOption locationOption = null;

    /**
     * Requests fixes in battery-saving mode every 3000 ms until onLocationChanged gets a
     * successful one and stops the client.
     */
    private void initLocation() {
        locationClient = new AMapLocationClient(this);
        locationOption = new AMapLocationClientOption();
        locationClient.setLocationListener(this);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        locationOption.setInterval(3000);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * The city name itself is stored under the key choosedCityId.
     */
    private void gotoChooseSchool(String city){
        Bundle bundle = new Bundle();
        bundle.putString("choosedCityId", city);
        RxActivityTool.skipActivity(ChooseCityActivity.this, ChooseSchoolActivity.class, bundle);
    }

    private void initListeners() {
        mChooseSchoolRefresh.setOnRefreshListener(this);
        mChooseSchoolRefresh.setOnLoadMoreListener(this);
        mChooseSchoolRefresh.setDisableContentWhenRefresh(true);
        // autoRefresh starts the first load through onRefresh(). The adapter must already exist, because
        // the same method registers its click listener.
        mChooseSchoolRefresh.autoRefresh();

        mIvDeleteSearch.setOnClickListener(this);

        // Returning false leaves the editor action unconsumed, so the default handling still
        // follows.
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The filter runs on the UI thread, where the page loads change the same lists.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //搜索;
                    ChooseCityActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            searchCity(v.getText().toString().trim());
                        }
                    });

                    RxKeyboardTool.hideSoftInput(ChooseCityActivity.this);
                }
                return false;
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the box holds text.
                if (s.length() == 0) {
                    mIvDeleteSearch.setVisibility(View.GONE);
                } else {
                    mIvDeleteSearch.setVisibility(View.VISIBLE);
                }
            }
        });
        // The item is read from whatever list the adapter last received, which is either cityList
        // or the search results.
        cityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ChooseCityActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String city = cityAdapter.getData().get(position);
                        gotoChooseSchool(city);
                    }
                });

            }
        });
    }

    /**
     * createHeaderView assigns headerCityText together with emptyView, so a non-null emptyView
     * means the text view exists.
     */
    private void setHeaderCity(String city) {
        if (emptyView != null) {
            headerCityText.setText(city);
        }
    }

    /**
     * Matches by case-sensitive substring, and only over the cities loaded so far; an empty query
     * matches every one. For example, with Hangzhou and Ningbo loaded, the query zhou gives just
     * Hangzhou. searchResultList is reused and handed to the adapter itself.
     */
    private void searchCity(String search) {
        searchResultList.clear();
        for (int i = 0; i < cityList.size(); i++) {
            if (cityList.get(i).contains(search)) {
                searchResultList.add(cityList.get(i));
            }
        }

        // The adapter may only be touched on the UI thread.
        ChooseCityActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setCityData(searchResultList);
            }
        });
    }

    @Override
    public void showMessage(String message) {
        RxToast.info(message);

    }

    /**
     * An error code of 0 is the success case: the city is posted to the header and location is
     * stopped, so only the first successful fix is used. A null location is ignored.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                currentCity = aMapLocation.getCity();
                ChooseCityActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setHeaderCity(currentCity);
                    }
                });
                RxLogTool.e(TAG, currentCity);
                if(locationClient != null){
                    locationClient.stopLocation();
                }
            } else {
                //定位失败
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Works in either paging state. A failed load-more rolls page back, for example from 20 to 10,
     * so the next onLoadMore asks for offset 20 again. Any refresh is closed as failed.
     */
    @Override
    public void showCityError(String errorMsg) {
        if (mChooseSchoolRefresh.getState() == RefreshState.Loading) {
            // The failed page is asked for again on the next load-more.
            page = page - 10;
            mChooseSchoolRefresh.finishLoadMore(0, false, false);
        }
        mChooseSchoolRefresh.finishRefresh(false);
        cityAdapter.setEmptyView(headerView);
        RxLogTool.e(TAG, errorMsg);
    }

    /**
     * Server-side count from the latest showCityInfo; it stays 0 until the first response arrives.
     */
    private int total = 0;

    /**
     * Pages hold up to 10 rows, and total is the server-side count that onLoadMore() compares against. Only
     * row counts of 0, 1 to 9 and exactly 10 reach a branch.
     */
    @Override
    public void showCityInfo(CityInfo cityInfo) {
        total = cityInfo.getTotal();
        int currentTotal = cityInfo.getRows().size();
        // A response that arrives while the layout is idle is handled like a refresh, so that page
        // replaces the list.
        if(mChooseSchoolRefresh.getState() == RefreshState.Refreshing || mChooseSchoolRefresh.getState() == RefreshState.None){
            //刷新
            if(currentTotal == 0){
                cityList.clear();
                setCityData(cityList);
                mChooseSchoolRefresh.finishRefresh();
                cityAdapter.setEmptyView(R.layout.empty_shool_choose_view);
                mChooseSchoolRefresh.finishRefresh(true);
                mChooseSchoolRefresh.finishLoadMoreWithNoMoreData();
            }else if(currentTotal < 10){
                cityList.clear();
                cityList.addAll(cityInfo.getRows());
                setCityData(cityList);
                mChooseSchoolRefresh.finishRefresh(true);
            }else if(currentTotal == 10){
                cityList.clear();
                cityList.addAll(cityInfo.getRows());
                setCityData(cityList);
                mChooseSchoolRefresh.finishRefresh(true);
                // A full page reopens load-more in case an earlier response had closed it.
                mChooseSchoolRefresh.setNoMoreData(false);
            }

        }else if(mChooseSchoolRefresh.getState() == RefreshState.Loading){
            //加载
            if(currentTotal == 0){
                mChooseSchoolRefresh.finishLoadMoreWithNoMoreData();
            }else if(currentTotal < 10){
                cityList.addAll(cityInfo.getRows());
                setCityData(cityList);
                mChooseSchoolRefresh.finishLoadMore(0, true, true);
            }else if(currentTotal == 10){
                cityList.addAll(cityInfo.getRows());
                setCityData(cityList);
                mChooseSchoolRefresh.finishLoadMore(0, true, false);
            }

        }

    }

    @Override
    public RxPermissions getRxPermissions() {
        return rxPermissions;
    }

    /**
     * Only closes the refresh; the load-more state is untouched.
     */
    @Override
    public void hideLoading() {
        mChooseSchoolRefresh.finishRefresh();
    }

    @Override
    public void showLoading() {

    }

    /**
     * Returns 0; initData calls setContentView itself.
     */
    @Override
    public int initView(Bundle savedInstanceState) {
        return 0;
    }

    public LinearLayoutManager initLayoutManager() {
        layoutManager = new LinearLayoutManager(this);
        return layoutManager;
    }

    /**
     * When a school was already chosen and no chooseFromWhere extra is given, the splash screen is
     * started, but the setup below still runs.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        fromWhere = getIntent().getStringExtra("chooseFromWhere");
        if (RxSPTool.getBoolean(getApplicationContext(), "hasChoosedSchool") && TextUtils.isEmpty(fromWhere)) {
            //如果已经选择了学校，就跳转到启动页
            RxActivityTool.skipActivityAndFinish(this, SplashActivity.class);
        }
        ImmersionBar config = ImmersionBar.with(this);
        config.transparentStatusBar();
        config.statusBarColor(R.color.cs_colorPrimary);
        config.statusBarDarkFont(true, 0.5f);
        config.fitsSystemWindows(true);
        config.init();
        // The layout must be set before ButterKnife binds the views below.
        setContentView(R.layout.activity_choose_city);
        unbinder = ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        cityList = new ArrayList<>();
        searchResultList = new ArrayList<>();
        mRv.setHasFixedSize(true);
        mRv.setLayoutManager(initLayoutManager());
        // The adapter starts on cityList, the same object that showCityInfo fills.
        cityAdapter = new CityAdapter(cityList);
        // Keeps the header row visible together with the empty view.
        cityAdapter.setHeaderAndEmpty(true);
        mRv.setAdapter(cityAdapter);
        cityAdapter.addHeaderView(createHeaderView());
        // Binding the adapter to the RecyclerView lets setEmptyView take a layout id, as
        // showCityInfo does for an empty first page.
        cityAdapter.bindToRecyclerView(mRv);
        initListeners();
        initEmptyView();
        // Location starts last, after the header text view exists for setHeaderCity.
        initLocation();
    }

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        // Builds the Dagger component with this activity as its module and fills the @Inject
        // fields such as rxPermissions.
        DaggerChooseCityComponent.builder()
                .appComponent(appComponent)
                .module(this)
                .build()
                .inject(this);

    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    /**
     * The parameter shadows the field, so whichever list is passed in, cityList or
     * searchResultList, becomes the adapter's data.
     */
    public void setCityData(List<String> cityList) {
        if (cityAdapter != null) {
            // The rows are replaced either way; an empty list also sets the empty view.
            if (cityList.size() == 0){
                cityAdapter.setEmptyView(headerView);
            }
            cityAdapter.setNewData(cityList);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete_search:
                // Clearing the query puts the full loaded list back in place of the search
                // results.
                mEtSearch.getText().clear();

                if (cityList != null) {
                    setCityData(cityList);
                }
                break;
            // Opens the school list only once location has produced a city; this case falls
            // through to default, which just breaks.
            case R.id.tv_city_name:
                if(!TextUtils.isEmpty(currentCity)){
                    gotoChooseSchool(currentCity);
                }
            default:
                break;

        }
    }

    @Override
    protected void onDestroy() {
        // The location client is released before the lists are dropped; the lists are then set to
        // null.
        if(null != locationClient){
            locationClient.onDestroy();
        }
        if(searchResultList != null){
            searchResultList.clear();
            searchResultList = null;
        }
        if(cityList != null){
            cityList.clear();
            cityList = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // A refresh always restarts from offset 0 with a page size of 10.
        page = 0;
        if(mPresenter != null){
            mPresenter.checkLocationAndLoadCities(10, page);
        }
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Compares loaded cities, not search results, with the server total. For example, with
        // total 23, after rows 0 to 9, 10 to 19 and 20 to 22 the count is 23 and loading stops.
        if(cityList.size() == total){
            //将全部数据加载完了
            mChooseSchoolRefresh.finishLoadMoreWithNoMoreData();
        }else{
            // The offset advances by one page before the request, so the first load-more asks for
            // offset 10.
            page = page + 10;
            mPresenter.checkLocationAndLoadCities(10, page);

        }
    }
}
