package com.belsario.newlzcs.di;

import com.jess.arms.a.a.a_2;
import com.belsario.newlzcs.contract.VersionView;
import com.belsario.newlzcs.mvp.ui.activity.HomeActivity;

public interface ActivityComponent {
    void inject(HomeActivity activity);

    interface ActivityComponentBuilder {
        ActivityComponentBuilder appComponent(a_2 appComponent);

        ActivityComponentBuilder view(VersionView view);

        ActivityComponent build();
    }
}
