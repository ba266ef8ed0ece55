/*
 * Shows a three-page onboarding pager on first launch and sends every later launch straight to
 * SplashActivity. initData reads the shared-preference flag isFirstLaunch. When it holds the
 * string "false", the guide is skipped. Otherwise the status bar is styled, the layout is inflated
 * and bound, runtime permissions are requested and the pages are built. The go-to-main button is
 * visible only on the last page. Tapping it writes the flag and a school id, then replaces this
 * activity with SplashActivity, so the guide is not shown again.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.immersionbar.ImmersionBar;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.vondear.rxtool.RxLogTool;
import com.vondear.rxtool.RxSPTool;
import com.vondear.rxtool.RxTool;
import com.belsario.newlzcs.R;
import com.belsario.newlzcs.mvp.model.entity.GuideInfo;
import com.belsario.newlzcs.mvp.ui.adapter.GuidePagerAdapter;
import com.belsario.newlzcs.utils.LigatureBanner;
import com.belsario.newlzcs.utils.ReloadHomeInterface;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.view.RxToast;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends com.jess.arms.base.BaseActivity implements View.OnClickListener, ReloadHomeInterface {

  // 这些为声明的权限
  String[] permissions = new String[] {Manifest.permission.CAMERA,
      Manifest.permission.ACCESS_COARSE_LOCATION,
      Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_STATE,
      Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

  private List<GuideInfo> guideInfos;

    private Unbinder unbinder;

    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.btn_goto_main)
    Button mBtnGotoMain;
    @BindView(R.id.guide_banner)
    LigatureBanner mGuideBanner;

  /** 跳转到启动页 */
  private void openSplashScreen() {
    // 修改已打开过项目的标志位
    RxSPTool.putContent(getApplicationContext(),"isFirstLaunch","false");
    // The same fixed school id is both stored in preferences and passed in the bundle as
    // chooseSchoolId, so SplashActivity can read it from either place.
    RxSPTool.putContent(GuideActivity.this,"schoolId","C703556FE81C4118E0538713470A2121");
    Bundle mBundle = new Bundle();
    mBundle.putString("chooseSchoolId", "C703556FE81C4118E0538713470A2121");
    // The guide activity is finished here, so pressing back from the splash screen does not return
    // to it.
    RxActivityTool.skipActivityAndFinish(GuideActivity.this, SplashActivity.class, mBundle);
  }

  /** 设置页面显示的内容 */
  private void setupGuidePages() {
    // Three pages are built here; the size of this list drives the last-page check in
    // onPageSelected.
    guideInfos = new ArrayList<>();
    GuideInfo g1 = new GuideInfo(R.mipmap.guide_bg_one, "方便快捷", "师生沟通零距离");
    GuideInfo g2 = new GuideInfo(R.mipmap.guide_bg_two, "温馨预约", "丰富多样实用化");
    GuideInfo g3 = new GuideInfo(R.mipmap.guide_bg_three, "流程明晰", "高效实时全方位");
    guideInfos.add(g1);
    guideInfos.add(g2);
    guideInfos.add(g3);
    GuidePagerAdapter adapter = new GuidePagerAdapter(guideInfos, this);
    // 放置引导页
    mViewPager.setAdapter(adapter);
    // 绑定引导条
    mGuideBanner.bindWithViewPager(mViewPager);
    // 设置引导条监听
    setupPageListener();
  }

  /** 设置引导条的监听事件 */
  private void setupPageListener() {
    mBtnGotoMain.setOnClickListener(this);

    mViewPager.addOnPageChangeListener(
        new ViewPager.OnPageChangeListener() {
          @Override
          public void onPageScrolled(int i, float v, int i1) {}

          @Override
          public void onPageSelected(int i) {
            // With three pages, selecting index 2 shows the button, and going back to 0 or 1 hides
            // it again; INVISIBLE keeps its layout space, so the page does not shift.
            if (i == (guideInfos.size() - 1)) {
              mBtnGotoMain.setVisibility(View.VISIBLE);
            } else {
              mBtnGotoMain.setVisibility(View.INVISIBLE);
            }
          }

          @Override
          public void onPageScrollStateChanged(int i) {}
        });
  }

  /** 动态请求权限 */
  @SuppressLint("CheckResult")
  private void requestPermissions() {
    RxPermissions rxPermissions = new RxPermissions(this); // where this is an Activity instance
    // The subscriber receives a single Boolean that is true only when every listed permission was
    // granted; a refusal just shows a toast, and the guide continues either way.
    rxPermissions.request(permissions)
        .subscribe(
            new Consumer<Boolean>() {
              @Override
              public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                  // 已允许权限
                  RxLogTool.d(TAG, "权限已同意");
                } else {
                  // 拒绝授权
                  RxToast.error("请给应用赋予全部权限，否则可能导致部分功能无法使用!");
                }
              }
            });
  }

  @Override
  public void setupActivityComponent(@NonNull com.jess.arms.di.component.AppComponent appComponent) {
  }

  @Override
  public int initView(@Nullable Bundle savedInstanceState) {
    return 0;
  }

  @Override
  public void initData(@Nullable Bundle savedInstanceState) {
    // Any value other than the exact string "false", including a missing one, counts as a first
    // launch; the constant-first equals keeps a null result from throwing.
    String isFirstLaunch = RxSPTool.getContent(getApplicationContext(), "isFirstLaunch");
    if ("false".equals(isFirstLaunch)) {
      openSplashScreen();
      // Returning before setContentView means no guide views are inflated or bound on this path.
      return;
    }

    // 设置状态栏样式
    ImmersionBar statusBarConfig = ImmersionBar.with(this);
    statusBarConfig.transparentStatusBar();
    statusBarConfig.statusBarDarkFont(true,0.5f);
    statusBarConfig.init();
    setContentView(R.layout.activity_guide);
    // Binding must follow setContentView, because the fields are looked up in the inflated layout;
    // setupGuidePages would otherwise use null views.
    unbinder = ButterKnife.bind(this);
    // 请求权限
    requestPermissions();
    // 设置页面显示的内容
    setupGuidePages();
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.btn_goto_main) {
      // A tap that RxTool.isFastClick reports as too quick, using a 1000 ms window, is ignored,
      // which keeps repeated taps from starting SplashActivity twice.
      if (!RxTool.isFastClick(1000))
        openSplashScreen();
    }
  }

  @Override
  public void reloadUrl() {

  }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
