package com.belsario.newlzcs.di;

import com.jess.arms.a.a.a_2;
import com.belsario.newlzcs.contract.VersionListView;
import com.belsario.newlzcs.di.VersionIntroduceComponent.VersionIntroduceComponentBuilder;
import com.belsario.newlzcs.mvp.model.VersionIntroduceModelFactory;
import com.belsario.newlzcs.mvp.presenter.VersionIntroducePresenter;
import com.belsario.newlzcs.mvp.presenter.VersionIntroducePresenter_Factory;
import com.belsario.newlzcs.mvp.ui.activity.VersionIntroduceActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Like DaggerVersionCheckComponent: injects only the presenter (cached), and makes no RxPermissions.
 */
@SuppressWarnings("unchecked")
public final class DaggerVersionIntroduceComponent implements VersionIntroduceComponent {
  private static final String NON_NULL = "Cannot return null from a non-@Nullable component method";

  private final Provider<VersionIntroducePresenter> versionIntroducePresenterProvider;

  private DaggerVersionIntroduceComponent(Builder builder) {
    a_2 app = builder.appComponent;
    Provider<?> modelProvider = DoubleCheck.provider(VersionIntroduceModelFactory.create(
        () -> Preconditions.checkNotNull(app.h(), NON_NULL),
        () -> Preconditions.checkNotNull(app.b(), NON_NULL),
        () -> Preconditions.checkNotNull(app.a(), NON_NULL)));
    this.versionIntroducePresenterProvider = DoubleCheck.provider(VersionIntroducePresenter_Factory.create(
        (Provider) modelProvider, InstanceFactory.create(builder.view),
        () -> Preconditions.checkNotNull(app.c(), NON_NULL),
        () -> Preconditions.checkNotNull(app.a(), NON_NULL),
        () -> Preconditions.checkNotNull(app.f(), NON_NULL)));
  }

  public static VersionIntroduceComponentBuilder builder() {
    return new Builder();
  }

  @Override
  public void inject(VersionIntroduceActivity activity) {
    com.jess.arms.base.c_2.a(activity, versionIntroducePresenterProvider.get());
  }

  private static final class Builder implements VersionIntroduceComponentBuilder {
    private a_2 appComponent;

    private VersionListView view;

    @Override
    public VersionIntroduceComponentBuilder appComponent(a_2 appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    @Override
    public VersionIntroduceComponentBuilder view(VersionListView view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public VersionIntroduceComponent build() {
      if (appComponent == null) {
        throw new IllegalStateException(a_2.class.getCanonicalName() + " must be set");
      }
      if (view == null) {
        throw new IllegalStateException(VersionListView.class.getCanonicalName() + " must be set");
      }
      return new DaggerVersionIntroduceComponent(this);
    }
  }
}
