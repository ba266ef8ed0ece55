/*
 * Lists the schools of the city passed in the intent; a tap saves the choice and restarts at the
 * splash screen. Injection in setupActivityComponent fills mPresenter and rxPermissions, and
 * initData relies on both. initData builds the toolbar and list, then asks the presenter to load
 * schools. Results come back through showSchoolList or showSchoolError, both of which hide the
 * progress bar.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.belsario.newlzcs.R;
import com.belsario.newlzcs.contract.SchoolView;
import com.belsario.newlzcs.di.DaggerChooseSchoolComponent;
import com.belsario.newlzcs.mvp.model.entity.SchoolEntity;
import com.belsario.newlzcs.mvp.presenter.ChooseSchoolPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.vondear.rxtool.RxLogTool;
import com.vondear.rxtool.RxSPTool;
import com.vondear.rxtool.view.RxToast;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 选择学校界面：列出所选城市的学校，选中后带着学校id进入启动页
 */
public class ChooseSchoolActivity extends BaseActivity<ChooseSchoolPresenter> implements SchoolView {
    /**
     * Package-private because Dagger cannot inject private fields; getRxPermissions returns this
     * instance.
     */
    @Inject
    RxPermissions rxPermissions;

    private View mPbSchool;
    private TextView mTvSchoolEmpty;
    private BaseQuickAdapter<SchoolEntity, BaseViewHolder> schoolAdapter;

    @Override
    public void setupActivityComponent(AppComponent appComponent) {
        DaggerChooseSchoolComponent.builder()
                .appComponent(appComponent)
                .module(this)
                .build()
                .inject(this);
    }

    @Override
    public int initView(Bundle savedInstanceState) {
        // fitsSystemWindows(true) keeps the layout from drawing under the status bar that this
        // call recolours.
        ImmersionBar.with(this).statusBarColor(R.color.cs_colorPrimary).statusBarDarkFont(true, 0.5f)
                .fitsSystemWindows(true).init();
        return R.layout.activity_choose_school;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The value is both the toolbar subtitle and the city sent to the presenter; both are null
        // when the extra is missing.
        String cityName = getIntent().getStringExtra("choosedCityId");
        Toolbar toolbar = findViewById(R.id.school_toolbar);
        toolbar.setSubtitle(cityName);
        toolbar.setNavigationOnClickListener(v -> finish());
        mPbSchool = findViewById(R.id.pb_school);
        mTvSchoolEmpty = findViewById(R.id.tv_school_empty);
        RecyclerView rv = findViewById(R.id.rv_school);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty so the RecyclerView can be attached before data arrives; each row shows the
        // school's loginTitle.
        schoolAdapter = new BaseQuickAdapter<SchoolEntity, BaseViewHolder>(R.layout.item_school, new ArrayList<>()) {
            @Override
            protected void convert(BaseViewHolder helper, SchoolEntity item) {
                helper.setText(R.id.tv_item_school, item.getLoginTitle());
            }
        };
        // Looks the item up in the adapter's current data, so a position stays correct after
        // setNewData replaces the list.
        schoolAdapter.setOnItemClickListener((adapter, view, position) -> chooseSchool(schoolAdapter.getData().get(position)));
        rv.setAdapter(schoolAdapter);
        // Runs last, so the progress bar, empty label and adapter exist before any callback
        // touches them.
        mPresenter.checkStorageAndLoadSchools(cityName);
    }

    /**
     * 记下所选学校，清空页面栈后进入启动页加载该校配置
     */
    private void chooseSchool(SchoolEntity school) {
        // Both preferences are written before startActivity, so the splash screen can already read
        // them.
        RxSPTool.putBoolean(this, "hasChoosedSchool", true);
        RxSPTool.putContent(this, "schoolId", school.getSchoolId());
        // NEW_TASK with CLEAR_TASK drops this screen and any earlier ones from the stack, so Back
        // from the splash screen does not return here.
        startActivity(new Intent(this, SplashActivity.class).putExtra("chooseSchoolId", school.getSchoolId())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    @Override
    public void showSchoolList(List<SchoolEntity> list) {
        hideLoading();
        // A null list becomes an empty one, so the adapter never holds null.
        schoolAdapter.setNewData(list == null ? new ArrayList<>() : list);
        if (list == null || list.isEmpty()) {
            // For an empty or null list, the adapter is cleared and this label shows; hideLoading
            // then runs a second time, which only sets GONE again.
            showSchoolError("该城市暂无学校");
        }
    }

    @Override
    public void showSchoolError(String msg) {
        hideLoading();
        mTvSchoolEmpty.setText(msg);
        mTvSchoolEmpty.setVisibility(View.VISIBLE);
        RxLogTool.e(TAG, msg);
    }

    @Override
    public void showMessage(String message) {
        RxToast.info(message);
    }

    @Override
    public void hideLoading() {
        // Only sets GONE; nothing in this class makes the bar visible again.
        mPbSchool.setVisibility(View.GONE);
    }

    @Override
    public RxPermissions getRxPermissions() {
        // Null if called before setupActivityComponent has injected the field.
        return rxPermissions;
    }

    @Override
    public Activity getHostActivity() {
        // The activity is its own host, so RxPermissions built from it is bound to this screen.
        return this;
    }
}
