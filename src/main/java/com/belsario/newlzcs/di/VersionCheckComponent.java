/*
 * Injector contract for the version-check screen: the builder takes an AppComponent and a
 * VersionDownloadView, and the built component injects a VersionCheckActivity.
 */
package com.belsario.newlzcs.di;

import com.jess.arms.di.component.AppComponent;
import com.belsario.newlzcs.contract.VersionDownloadView;
import com.belsario.newlzcs.mvp.ui.activity.VersionCheckActivity;

public interface VersionCheckComponent {
    void inject(VersionCheckActivity activity);

    interface VersionCheckComponentBuilder {
        VersionCheckComponentBuilder appComponent(AppComponent appComponent);

        VersionCheckComponentBuilder view(VersionDownloadView view);

        VersionCheckComponent build();
    }
}
