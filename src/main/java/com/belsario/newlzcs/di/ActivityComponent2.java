package com.belsario.newlzcs.di;

import com.jess.arms.a.a.a_2;
import com.belsario.newlzcs.contract.GeTuiLoginView;
import com.belsario.newlzcs.mvp.ui.activity.LoginActivity;

public interface ActivityComponent2 {
    void inject(LoginActivity activity);

    interface ActivityComponentBuilder {
        ActivityComponentBuilder appComponent(a_2 appComponent);

        ActivityComponentBuilder view(GeTuiLoginView view);

        ActivityComponent2 build();
    }
}
