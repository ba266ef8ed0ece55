/*
 * Specifies how the web screen is injected: set a CommonWebView and an AppComponent on the
 * Builder, build, then call inject() with the CommonWebActivity.
 */
package com.belsario.newlzcs.di;

import com.jess.arms.di.component.AppComponent;
import com.belsario.newlzcs.contract.CommonWebView;
import com.belsario.newlzcs.mvp.ui.activity.CommonWebActivity;

/**
 * 自定义dagger2注入
 */
public interface CommonWebComponent {
    void inject(CommonWebActivity commonWebActivity);

    interface Builder {
        Builder module(CommonWebView module);

        Builder appComponent(AppComponent component);

        CommonWebComponent build();
    }
}
