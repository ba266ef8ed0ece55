package com.belsario.newlzcs.di;

import com.jess.arms.a.a.a_2;
import com.belsario.newlzcs.contract.DeviceView;
import com.belsario.newlzcs.mvp.ui.activity.SplashActivity;

public interface ComponentBuilder {
    void inject(SplashActivity activity);

    interface SplashComponentBuilder {
        SplashComponentBuilder appComponent(a_2 appComponent);

        SplashComponentBuilder view(DeviceView view);

        ComponentBuilder build();
    }
}
