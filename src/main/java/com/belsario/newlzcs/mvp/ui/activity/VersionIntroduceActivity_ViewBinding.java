/*
 * Connects VersionIntroduceActivity's toolbar, list and refresh-layout fields to views found by id
 * under the given root. ButterKnife's required lookup throws if any view is missing or has a
 * different type, and unbind sets those fields back to null.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.belsario.newlzcs.R;

public class VersionIntroduceActivity_ViewBinding implements Unbinder {
  private VersionIntroduceActivity target;

  @UiThread
  public VersionIntroduceActivity_ViewBinding(VersionIntroduceActivity target, View source) {
    this.target = target;

    target.mVersionIntroduceToolbar = Utils.findRequiredViewAsType(source, R.id.version_introduce_toolbar, "field 'mVersionIntroduceToolbar'", Toolbar.class);
    target.mRvVersionList = Utils.findRequiredViewAsType(source, R.id.rv_version_list, "field 'mRvVersionList'", RecyclerView.class);
    target.mSmartRefresh = Utils.findRequiredViewAsType(source, R.id.smart_refresh, "field 'mSmartRefresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VersionIntroduceActivity target = this.target;
    // A second unbind finds target already cleared and throws, so it can be called only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVersionIntroduceToolbar = null;
    target.mRvVersionList = null;
    target.mSmartRefresh = null;
  }
}
