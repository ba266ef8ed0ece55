// Stand-in for RxUI (not served by the registries): a dialog with a title, a content text and cancel / sure buttons.
package com.vondear.rxui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RxDialogSureCancel extends Dialog {
    private final TextView title, content, sure, cancel;

    public RxDialogSureCancel(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        title = text(context, "", 18, Color.BLACK);
        content = text(context, "", 15, Color.DKGRAY);
        cancel = text(context, "取消", 16, Color.GRAY);
        sure = text(context, "确定", 16, Color.rgb(0x21, 0x96, 0xF3));
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(sure, new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(title);
        root.addView(content);
        root.addView(buttons);
        cancel.setOnClickListener(v -> cancel());
        sure.setOnClickListener(v -> cancel());
        setContentView(root);
    }

    private static TextView text(Context context, String s, int sp, int color) {
        TextView v = new TextView(context);
        int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
        v.setPadding(pad, pad, pad, pad);
        v.setGravity(Gravity.CENTER);
        v.setTextSize(sp);
        v.setTextColor(color);
        v.setText(s);
        return v;
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setContent(String content) {
        this.content.setText(content);
    }

    /** The sure button. */
    public View getSureView() {
        return sure;
    }

    /** The cancel button. */
    public View getCancelView() {
        return cancel;
    }
}
