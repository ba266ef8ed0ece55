/*
 * Declares the school screen's injector contract; its Builder needs an AppComponent and a
 * SchoolView before build() yields a component that can inject ChooseSchoolActivity.
 */
package com.belsario.newlzcs.di;

import com.jess.arms.di.component.AppComponent;
import com.belsario.newlzcs.contract.SchoolView;
import com.belsario.newlzcs.mvp.ui.activity.ChooseSchoolActivity;

/**
 * 自定义dagger2注入
 */
public interface ChooseSchoolComponent {
    void inject(ChooseSchoolActivity activity);

    interface Builder {
        Builder appComponent(AppComponent appComponent);
        Builder module(SchoolView module);
        ChooseSchoolComponent build();
    }
}
