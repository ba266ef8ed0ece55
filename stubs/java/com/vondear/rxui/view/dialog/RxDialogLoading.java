// Stand-in for RxUI (not served by the registries): a loading dialog, a spinner beside a text.
package com.vondear.rxui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class RxDialogLoading extends Dialog {
    private final TextView text;

    public RxDialogLoading(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        text = new TextView(context);
        text.setPadding(pad, 0, 0, 0);
        text.setTextSize(16);
        text.setText("加载中...");
        root.addView(text);
        setContentView(root);
    }

    /** Sets the text shown beside the spinner. */
    public void setLoadingText(String text) {
        this.text.setText(text);
    }
}
