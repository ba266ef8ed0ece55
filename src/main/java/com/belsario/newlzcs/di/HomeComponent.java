/*
 * Injector contract for the home screen: the builder takes an AppComponent and a VersionView, and
 * the built component injects a HomeActivity.
 */
package com.belsario.newlzcs.di;

import com.jess.arms.di.component.AppComponent;
import com.belsario.newlzcs.contract.VersionView;
import com.belsario.newlzcs.mvp.ui.activity.HomeActivity;

public interface HomeComponent {
    void inject(HomeActivity activity);

    interface ActivityComponentBuilder {
        ActivityComponentBuilder appComponent(AppComponent appComponent);

        ActivityComponentBuilder view(VersionView view);

        HomeComponent build();
    }
}
