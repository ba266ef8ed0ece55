/*
 * Injector contract for the version-introduce screen. DaggerVersionIntroduceComponent implements
 * it and refuses to build until both the AppComponent and VersionListView are set.
 */
package com.belsario.newlzcs.di;

import com.jess.arms.di.component.AppComponent;
import com.belsario.newlzcs.contract.VersionListView;
import com.belsario.newlzcs.mvp.ui.activity.VersionIntroduceActivity;

public interface VersionIntroduceComponent {
    void inject(VersionIntroduceActivity activity);

    interface VersionIntroduceComponentBuilder {
        VersionIntroduceComponentBuilder appComponent(AppComponent appComponent);

        VersionIntroduceComponentBuilder view(VersionListView view);

        VersionIntroduceComponent build();
    }
}
