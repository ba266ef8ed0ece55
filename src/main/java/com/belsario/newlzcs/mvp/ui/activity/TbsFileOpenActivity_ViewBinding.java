/*
 * Binds the activity's view fields to views found by id in source. The constructor looks up each
 * id, casts to the field's type for every field except mPasswordLine, and fails with the quoted
 * field name when a view is missing. unbind nulls the same fields again and may run only once per
 * binding.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vondear.rxui.view.RxProgressBar;
import com.belsario.newlzcs.R;

public class TbsFileOpenActivity_ViewBinding implements Unbinder {
  private TbsFileOpenActivity target;

  @UiThread
  public TbsFileOpenActivity_ViewBinding(TbsFileOpenActivity target, View source) {
    this.target = target;

    // mPasswordLine is declared as a plain View, so it is looked up without a type cast.
    target.mPasswordLine = Utils.findRequiredView(source, R.id.password_line, "field 'mPasswordLine'");
    target.mTvFilename = Utils.findRequiredViewAsType(source, R.id.tv_filename, "field 'mTvFilename'", TextView.class);
    target.mTvFilesize = Utils.findRequiredViewAsType(source, R.id.tv_filesize, "field 'mTvFilesize'", TextView.class);
    target.mProgressDownload = Utils.findRequiredViewAsType(source, R.id.progress_download, "field 'mProgressDownload'", RxProgressBar.class);
    target.mTvOpenFile = Utils.findRequiredViewAsType(source, R.id.tv_open_file, "field 'mTvOpenFile'", TextView.class);
    target.mOriginalContainer = Utils.findRequiredViewAsType(source, R.id.original_container, "field 'mOriginalContainer'", LinearLayout.class);
    target.mRlOut = Utils.findRequiredViewAsType(source, R.id.rl_out, "field 'mRlOut'", RelativeLayout.class);
    target.mIvFilePic = Utils.findRequiredViewAsType(source, R.id.iv_file_pic, "field 'mIvFilePic'", ImageView.class);
    target.mFileToolbar = Utils.findRequiredViewAsType(source, R.id.file_toolbar, "field 'mFileToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TbsFileOpenActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the activity's references to the view hierarchy, so the activity
    // must not touch these views afterwards.
    target.mPasswordLine = null;
    target.mTvFilename = null;
    target.mTvFilesize = null;
    target.mProgressDownload = null;
    target.mTvOpenFile = null;
    target.mOriginalContainer = null;
    target.mRlOut = null;
    target.mIvFilePic = null;
    target.mFileToolbar = null;
  }
}
