// Stand-in for XPopup (not served by the registries): builds popups: a custom one anchored to a view, or a confirm dialog.
package com.lxj.xpopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.XPopupCallback;

/**
 * The builder only hands its anchor and callback to the popup's setup, and the confirm popup is
 * drawn in code as a title, a content line and right-aligned buttons that dismiss the popup before
 * calling their listener.
 */
public final class XPopup {
    private XPopup() {
    }

    public static class Builder {
        private final Context context;
        private View atView;
        private XPopupCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        /** Anchors the popup to view. */
        public Builder atView(View view) {
            atView = view;
            return this;
        }

        /** Bottom (the only position): the popup opens below the anchor. */
        public Builder popupPosition(PopupPosition position) {
            // The position argument is ignored, and an anchored popup here opens below its anchor,
            // unlike XPopup, which stores the position for the popup.
            return this;
        }

        public Builder setPopupCallback(XPopupCallback callback) {
            this.callback = callback;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            return popupView.setup(atView, callback);
        }

        public BasePopupView asConfirm(CharSequence title, CharSequence content, CharSequence cancelText, CharSequence confirmText,
                                       OnConfirmListener confirmListener, OnCancelListener cancelListener, boolean isHideCancel) {
            return new Confirm(context, title, content, cancelText, confirmText, confirmListener, cancelListener, isHideCancel)
                    .setup(atView, callback);
        }
    }

    private static final class Confirm extends BasePopupView {
        Confirm(Context context, CharSequence title, CharSequence content, CharSequence cancelText, CharSequence confirmText,
                OnConfirmListener confirmListener, OnCancelListener cancelListener, boolean isHideCancel) {
            super(context);
            float dp = getResources().getDisplayMetrics().density;
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(8 * dp);
            setBackground(bg);
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            box.addView(text(title, 18, Color.BLACK, dp));
            box.addView(text(content, 15, Color.DKGRAY, dp));
            box.addView(buttons);
            TextView cancel = text(cancelText, 16, Color.GRAY, dp);
            TextView confirm = text(confirmText, 16, Color.rgb(0x21, 0x96, 0xF3), dp);
            cancel.setVisibility(isHideCancel ? GONE : VISIBLE);
            buttons.addView(cancel);
            buttons.addView(confirm);
            addView(box);
            cancel.setOnClickListener(v -> {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            });
            confirm.setOnClickListener(v -> {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
            });
        }

        private TextView text(CharSequence s, int sp, int color, float dp) {
            TextView v = new TextView(getContext());
            int pad = (int) (14 * dp);
            v.setPadding(pad, pad, pad, pad);
            v.setTextSize(sp);
            v.setTextColor(color);
            v.setText(s);
            return v;
        }
    }
}
