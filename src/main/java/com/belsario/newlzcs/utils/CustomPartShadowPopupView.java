/*
 * Builds a popup menu of up to three rows, each one enabled by a constructor flag. The rows are
 * created in onCreate as text views in a vertical white list. A tap dismisses the popup and passes
 * the row's fixed number to the callback: 1, 2 or 3 by its slot in names, no matter which rows are
 * hidden.
 */
package com.belsario.newlzcs.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsario.newlzcs.utils.imp.PopWinClickCallback;
import com.lxj.xpopup.core.BasePopupView;

/** 网页右上角的更多菜单: 添加到桌面(1)、分享(2)、收藏(3) */
public class CustomPartShadowPopupView extends BasePopupView {
    private final PopWinClickCallback callback;
    /**
     * The slots match the order of names in onCreate: add to desktop, share, collect.
     */
    private final boolean[] shown;

    public CustomPartShadowPopupView(Context context, PopWinClickCallback callback,
                                     boolean addDesktop, boolean share, boolean collect) {
        super(context);
        this.callback = callback;
        this.shown = new boolean[]{addDesktop, share, collect};
    }

    @Override
    protected void onCreate() {
        String[] names = {"添加到桌面", "分享", "收藏"};
        // Sizes are given in dp and multiplied by the density; at density 2, the 16 dp padding
        // becomes 32 px and each 48 dp row becomes 96 px high.
        float dp = getResources().getDisplayMetrics().density;
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (int k = 0; k < names.length; k++) {
            if (!shown[k]) {
                continue;
            }
            // The number comes from the slot, not the visible row; with only share and collect
            // shown, the first visible row still reports 2.
            final int index = k + 1;
            TextView item = new TextView(getContext());
            item.setText(names[k]);
            item.setTextSize(16);
            item.setTextColor(Color.DKGRAY);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding((int) (16 * dp), 0, (int) (16 * dp), 0);
            item.setOnClickListener(v -> {
                // The popup is dismissed before the callback runs, so the callback can open other
                // UI without this menu still on screen.
                dismiss();
                callback.setOnClickListener(index);
            });
            // -1 is MATCH_PARENT, so each row fills the list's width.
            list.addView(item, new LinearLayout.LayoutParams(-1, (int) (48 * dp)));
        }
        addView(list);
    }
}
