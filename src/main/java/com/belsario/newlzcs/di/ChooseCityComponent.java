/*
 * Declares the city screen's injector: a builder taking an AppComponent and a CityView produces a
 * component whose inject() fills a ChooseCityActivity.
 */
package com.belsario.newlzcs.di;

import com.jess.arms.di.component.AppComponent;
import com.belsario.newlzcs.contract.CityView;
import com.belsario.newlzcs.mvp.ui.activity.ChooseCityActivity;

/**
 * 自定义dagger2注入
 */
public interface ChooseCityComponent {

    void inject(ChooseCityActivity activity);

    interface Builder {

        Builder appComponent(AppComponent appComponent);

        Builder module(CityView module);

        ChooseCityComponent build();
    }
}
