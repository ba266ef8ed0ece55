/*
 * Lists the school's version history with pull-to-refresh. Opening the screen starts a refresh,
 * and onRefresh asks the presenter to load the list for the school id stored in preferences. The
 * results are delivered to showVersionList, showEmptyVersionList or showVersionListError, and each
 * of these ends the refresh. versionList is one list shared with the adapter: it is cleared and
 * refilled on every result and released in onDestroy.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.vondear.rxtool.RxSPTool;
import com.belsario.newlzcs.R;
import com.belsario.newlzcs.contract.VersionListView;
import com.belsario.newlzcs.di.DaggerVersionIntroduceComponent;
import com.belsario.newlzcs.mvp.model.entity.ZfVersionInfo;
import com.belsario.newlzcs.mvp.presenter.VersionIntroducePresenter;
import com.belsario.newlzcs.mvp.ui.adapter.VersionIntroduceAdapter;
import com.jess.arms.base.BaseActivity;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.vondear.rxtool.view.RxToast;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe : 系统版本介绍
 */
public class VersionIntroduceActivity extends BaseActivity<VersionIntroducePresenter> implements OnRefreshListener, VersionListView {
    @BindView(R.id.version_introduce_toolbar)
    Toolbar mVersionIntroduceToolbar;
    @BindView(R.id.rv_version_list)
    RecyclerView mRvVersionList;
    @BindView(R.id.smart_refresh)
    SmartRefreshLayout mSmartRefresh;

    private String schoolId;
    /**
     * Owned here and handed to the adapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<ZfVersionInfo> versionList;
    private LinearLayoutManager layoutManager;
    private VersionIntroduceAdapter adapter;

    @Override
    public void initData(Bundle savedInstanceState) {
        //初始化参数
        schoolId = RxSPTool.getContent(this, "schoolId");//学校id
        mVersionIntroduceToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        versionList = new ArrayList<>();
        // Starts a refresh as the screen opens; the listener set on the next line turns each
        // refresh into a load request.
        mSmartRefresh.autoRefresh();
        mSmartRefresh.setOnRefreshListener(this);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter = new VersionIntroduceAdapter(versionList);
        mRvVersionList.setLayoutManager(layoutManager);
        // Lets the empty view show together with any header.
        adapter.setHeaderAndEmpty(true);
        mRvVersionList.setAdapter(adapter);
        adapter.bindToRecyclerView(mRvVersionList);
    }

    @Override
    public void setupActivityComponent(@NonNull com.jess.arms.di.component.AppComponent appComponent) {
        DaggerVersionIntroduceComponent
                .builder()
                .appComponent(appComponent)
                .view(this)
                .build()
                .inject(this);
    }

    @Override
    public int initView(Bundle savedInstanceState) {
        //状态栏设置
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarColor(R.color.belsario_colorPrimary);
        immersionBar.statusBarDarkFont(true, 0.5F);
        immersionBar.fitsSystemWindows(true);
        immersionBar.init();
        return R.layout.activity_version_introduce;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Without a school id the refresh ends as failed and no request is made.
        if (!TextUtils.isEmpty(schoolId)) {
            mPresenter.loadVersionIntroduce(schoolId);
        } else {
            mSmartRefresh.finishRefresh(false);
        }
    }

    @Override
    public void showVersionListError(String msg) {
        mSmartRefresh.finishRefresh(false);
        showToast(msg);
    }

    @Override
    public void showVersionList(List<ZfVersionInfo> list) {
        // The refresh is marked successful first, then the shared list is cleared and refilled
        // with the received items.
        mSmartRefresh.finishRefresh(true);
        versionList.clear();
        versionList.addAll(list);
        adapter.setNewData(versionList);
    }

    @Override
    public void showEmptyVersionList() {
        mSmartRefresh.finishRefresh(true);
        versionList.clear();
        // An empty list plus the empty-version layout replaces any earlier rows.
        adapter.setNewData(versionList);
        adapter.setEmptyView(R.layout.empty_version_view);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showToast(String msg) {
        // Every message, including load errors, appears as an error toast.
        RxToast.error(msg);
    }

    public void finishActivity() {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // The null check covers a destroy that happens before initData created the list.
        if (versionList != null) {
            versionList.clear();
            versionList = null;
        }
        super.onDestroy();
    }
}
