/*
 * A SmartRefreshLayout with the two standard constructors, usable from code and XML layouts; it
 * adds no behavior.
 */
package com.belsario.newlzcs.utils.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/** 包裹网页的下拉刷新布局 */
public class WebViewRefresh extends SmartRefreshLayout {

    public WebViewRefresh(Context context) {
        super(context);
    }

    public WebViewRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
