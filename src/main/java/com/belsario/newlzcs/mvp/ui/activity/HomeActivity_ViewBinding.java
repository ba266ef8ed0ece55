/*
 * Fills HomeActivity's title text, scan and setting icons, toolbar, divider line, tab bar and home
 * pager fields with views found by id under a root view, and nulls them all on unbind. Every
 * lookup is required, so the layout must contain all seven ids, or construction throws with the
 * field name in the message.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belsario.newlzcs.R;

import devlight.io.library.ntb.NavigationTabBar;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvScan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'mIvScan'", ImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    // Only this lookup uses the untyped form, so mHomeLine is held as a plain View with no cast
    // check.
    target.mHomeLine = Utils.findRequiredView(source, R.id.view_line, "field 'mHomeLine'");
    target.mIvSetting = Utils.findRequiredViewAsType(source, R.id.iv_setting, "field 'mIvSetting'", ImageView.class);
    target.mTabBar = Utils.findRequiredViewAsType(source, R.id.ntb_front, "field 'mTabBar'", NavigationTabBar.class);
    target.mHomePager = Utils.findRequiredViewAsType(source, R.id.vp_home, "field 'mHomePager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // Clearing target before the fields makes a second unbind throw IllegalStateException here
    // rather than null the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mIvScan = null;
    target.mToolbar = null;
    target.mHomeLine = null;
    target.mIvSetting = null;
    target.mTabBar = null;
    target.mHomePager = null;
  }
}
