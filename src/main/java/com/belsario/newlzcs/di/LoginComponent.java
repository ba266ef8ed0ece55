/*
 * Injector contract for the login screen: the builder takes an AppComponent and a GeTuiLoginView,
 * and the built component injects a LoginActivity.
 */
package com.belsario.newlzcs.di;

import com.jess.arms.di.component.AppComponent;
import com.belsario.newlzcs.contract.GeTuiLoginView;
import com.belsario.newlzcs.mvp.ui.activity.LoginActivity;

public interface LoginComponent {
    void inject(LoginActivity activity);

    interface ActivityComponentBuilder {
        ActivityComponentBuilder appComponent(AppComponent appComponent);

        ActivityComponentBuilder view(GeTuiLoginView view);

        LoginComponent build();
    }
}
