package com.belsario.newlzcs.di;

import com.jess.arms.a.a.a_2;
import com.belsario.newlzcs.contract.VersionListView;
import com.belsario.newlzcs.mvp.ui.activity.VersionIntroduceActivity;

public interface VersionIntroduceComponent {
    void inject(VersionIntroduceActivity activity);

    interface VersionIntroduceComponentBuilder {
        VersionIntroduceComponentBuilder appComponent(a_2 appComponent);

        VersionIntroduceComponentBuilder view(VersionListView view);

        VersionIntroduceComponent build();
    }
}
