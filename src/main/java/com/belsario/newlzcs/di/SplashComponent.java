/*
 * Injector contract for the splash screen: the builder takes an AppComponent and a DeviceView, and
 * the built component injects a SplashActivity.
 */
package com.belsario.newlzcs.di;

import com.jess.arms.di.component.AppComponent;
import com.belsario.newlzcs.contract.DeviceView;
import com.belsario.newlzcs.mvp.ui.activity.SplashActivity;

public interface SplashComponent {
    void inject(SplashActivity activity);

    interface SplashComponentBuilder {
        SplashComponentBuilder appComponent(AppComponent appComponent);

        SplashComponentBuilder view(DeviceView view);

        SplashComponent build();
    }
}
