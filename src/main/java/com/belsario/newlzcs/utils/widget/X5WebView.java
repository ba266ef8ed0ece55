/*
 * An X5 WebView with constructors for code and XML; it changes no settings, so each user sets
 * JavaScript, storage and clients.
 */
package com.belsario.newlzcs.utils.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/** 应用内的 X5 WebView, 设置由调用方完成 */
public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
