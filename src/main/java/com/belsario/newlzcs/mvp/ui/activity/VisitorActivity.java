/*
 * Shows the page for users who are not logged in. Its title and address are read from the shared
 * preference keys "visitorTitle" and "visitorUrl". The login button replaces this screen with
 * LoginActivity. The web view keeps navigation inside itself, and the back key walks its history
 * before closing. The view is destroyed together with the activity.
 */
package com.belsario.newlzcs.mvp.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.belsario.newlzcs.R;
import com.belsario.newlzcs.utils.widget.X5WebView;
import com.gyf.immersionbar.ImmersionBar;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.tencent.smtt.sdk.WebViewClient;
import com.vondear.rxtool.RxActivityTool;
import com.vondear.rxtool.RxSPTool;

/**
 * 游客页：未登录时展示学校的游客页面，可前往登录
 */
public class VisitorActivity extends BaseActivity {
    /**
     * Assigned in initData; the null checks below cover calls made before that.
     */
    private X5WebView mWebView;

    @Override
    public void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    public int initView(Bundle savedInstanceState) {
        // The status bar is set up before the layout is returned, and fitsSystemWindows keeps the
        // content below the bar.
        ImmersionBar.with(this).statusBarColor(R.color.belsario_colorPrimary).statusBarDarkFont(true, 0.5f)
                .fitsSystemWindows(true).init();
        return R.layout.activity_visitor;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.tv_visitor_title)).setText(RxSPTool.getContent(this, "visitorTitle"));
        findViewById(R.id.tv_visitor_login).setOnClickListener(v -> RxActivityTool.skipActivityAndFinish(this, LoginActivity.class));
        mWebView = findViewById(R.id.visitor_web);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this view instead of handing them to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(RxSPTool.getContent(this, "visitorUrl"));
    }

    @Override
    public void onBackPressed() {
        // Back steps through the visited pages first; the activity closes only when there is no
        // page left to go back to.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Destroyed before super.onDestroy so the web view's resources are released with the
            // screen.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
