/*
 * A dialog that shows a view supplied by the caller. The cancelable flag controls dismissal by
 * both the back key and a touch outside. setOnclickListener links a child view, found by id, to a
 * callback that receives that id.
 */
package com.belsario.newlzcs.utils.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/** 包裹给定布局的对话框, 子控件点击通过 ClickCallBack 回调 */
public class UpdateDialog extends Dialog {
    private final View contentView;

    public UpdateDialog(Context context, int themeResId, boolean cancelable, View contentView) {
        super(context, themeResId);
        this.contentView = contentView;
        setContentView(contentView);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    public void setOnclickListener(final int viewId, final ClickCallBack callBack) {
        View child = contentView.findViewById(viewId);
        // An id that is not in the view is ignored silently; calling again for the same id
        // replaces the earlier listener.
        if (child != null) {
            child.setOnClickListener(v -> callBack.onClickDialogChild(viewId));
        }
    }

    public interface ClickCallBack {
        void onClickDialogChild(int viewId);
    }
}
