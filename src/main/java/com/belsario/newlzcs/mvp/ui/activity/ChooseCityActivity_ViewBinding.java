/*
 * Connects the six @BindView fields of ChooseCityActivity to views found under a source view, and
 * clears them again. The constructor looks up each id and casts the view to the field's type.
 * unbind() sets the same fields to null and can run only once.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.belsario.newlzcs.R;

public class ChooseCityActivity_ViewBinding implements Unbinder {
  private ChooseCityActivity target;

  @UiThread
  public ChooseCityActivity_ViewBinding(ChooseCityActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mIvSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'mIvSearch'", ImageView.class);
    target.mIvDeleteSearch = Utils.findRequiredViewAsType(source, R.id.iv_delete_search, "field 'mIvDeleteSearch'", ImageView.class);
    target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    target.mChooseSchoolRefresh = Utils.findRequiredViewAsType(source, R.id.choose_school_refresh, "field 'mChooseSchoolRefresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseCityActivity target = this.target;
    // target is cleared first, so a second unbind() finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to these views.
    target.mToolbar = null;
    target.mIvSearch = null;
    target.mIvDeleteSearch = null;
    target.mEtSearch = null;
    target.mRv = null;
    target.mChooseSchoolRefresh = null;
  }
}
