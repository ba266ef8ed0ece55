/*
 * Binds the toolbar, menu list and logout label of SettingActivity from an inflated view by
 * resource id, and releases them in unbind. A missing or mistyped view makes the constructor throw
 * IllegalStateException.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belsario.newlzcs.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.mSettingToolbar = Utils.findRequiredViewAsType(source, R.id.setting_toolbar, "field 'mSettingToolbar'", Toolbar.class);
    target.mSettingRecycler = Utils.findRequiredViewAsType(source, R.id.setting_recycler, "field 'mSettingRecycler'", RecyclerView.class);
    target.mTvLogOut = Utils.findRequiredViewAsType(source, R.id.tv_log_out, "field 'mTvLogOut'", TextView.class);
  }

  /**
   * target is cleared before the fields, so a repeated unbind throws instead of running twice.
   */
  @CallSuper
  @Override
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSettingToolbar = null;
    target.mSettingRecycler = null;
    target.mTvLogOut = null;
  }
}
