// Stand-in for XPopup (not served by the registries): a popup whose content is this view. It opens in a translucent dialog
// window: below its anchor view over a shade that dismisses it on touch, or centred when it has no anchor.
// A subclass adds its content in onCreate() (first show).
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lxj.xpopup.interfaces.XPopupCallback;

public abstract class BasePopupView extends FrameLayout {
    private View atView;
    private XPopupCallback callback;
    private Dialog dialog;

    protected BasePopupView(Context context) {
        super(context);
        setClickable(true);
    }

    /** Called once, on the first show. */
    protected void onCreate() {
    }

    /** Anchors the popup below atView (null: centred) and sets its callback. */
    public BasePopupView setup(View atView, XPopupCallback callback) {
        this.atView = atView;
        this.callback = callback;
        return this;
    }

    public BasePopupView show() {
        if (dialog == null) {
            create();
        }
        dialog.show();
        if (callback != null) {
            callback.onShow();
        }
        return this;
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void create() {
        Context context = getContext();
        onCreate();
        if (callback != null) {
            callback.onCreated();
        }
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        View spacer = new View(context);
        FrameLayout shade = new FrameLayout(context);
        shade.setBackgroundColor(0x66000000);
        root.addView(spacer, new LinearLayout.LayoutParams(-1, 0));
        root.addView(shade, new LinearLayout.LayoutParams(-1, 0, 1));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -2, atView != null ? Gravity.TOP : Gravity.CENTER);
        if (atView == null) {
            lp.leftMargin = lp.rightMargin = (int) (36 * getResources().getDisplayMetrics().density);
        }
        if (getParent() != null) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
        shade.addView(this, lp);
        spacer.setOnClickListener(v -> dismiss());
        shade.setOnClickListener(v -> dismiss());
        if (atView != null) {
            root.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
                int[] anchor = new int[2], self = new int[2];
                atView.getLocationOnScreen(anchor);
                root.getLocationOnScreen(self);
                int h = Math.max(0, anchor[1] + atView.getHeight() - self[1]);
                if (spacer.getLayoutParams().height != h) {
                    spacer.getLayoutParams().height = h;
                    root.post(spacer::requestLayout);
                }
            });
        }
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(root);
        dialog.setOnDismissListener(d -> {
            if (callback != null) {
                callback.onDismiss();
            }
        });
    }
}
