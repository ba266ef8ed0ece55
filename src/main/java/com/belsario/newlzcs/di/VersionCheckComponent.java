package com.belsario.newlzcs.di;

import com.jess.arms.a.a.a_2;
import com.belsario.newlzcs.contract.VersionDownloadView;
import com.belsario.newlzcs.mvp.ui.activity.VersionCheckActivity;

public interface VersionCheckComponent {
    void inject(VersionCheckActivity activity);

    interface VersionCheckComponentBuilder {
        VersionCheckComponentBuilder appComponent(a_2 appComponent);

        VersionCheckComponentBuilder view(VersionDownloadView view);

        VersionCheckComponent build();
    }
}
