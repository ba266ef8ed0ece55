/*
 * Wires the object graph for the version-introduce screen from an AppComponent and a
 * VersionListView. The constructor builds a model provider and feeds it into a presenter provider.
 * Both are wrapped in DoubleCheck, so each component makes one model and one presenter and reuses
 * them. inject puts that presenter into the activity's mPresenter field. The builder needs both
 * inputs before build, which throws IllegalStateException if either was never set.
 */
package com.belsario.newlzcs.di;

import com.jess.arms.di.component.AppComponent;
import com.belsario.newlzcs.contract.VersionListView;
import com.belsario.newlzcs.di.VersionIntroduceComponent.VersionIntroduceComponentBuilder;
import com.belsario.newlzcs.mvp.model.VersionIntroduceModelFactory;
import com.belsario.newlzcs.mvp.presenter.VersionIntroducePresenter;
import com.belsario.newlzcs.mvp.presenter.VersionIntroducePresenter_Factory;
import com.belsario.newlzcs.mvp.ui.activity.VersionIntroduceActivity;
import com.jess.arms.base.BaseActivity_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Like DaggerVersionCheckComponent: injects only the presenter (cached), and makes no RxPermissions.
 */
@SuppressWarnings("unchecked")
public final class DaggerVersionIntroduceComponent implements VersionIntroduceComponent {
  /**
   * The null checks sit inside the lambdas, so a null from an AppComponent getter is reported when
   * a dependency is first requested, not when build runs.
   */
  private static final String NON_NULL = "Cannot return null from a non-@Nullable component method";

  private final Provider<VersionIntroducePresenter> versionIntroducePresenterProvider;

  private DaggerVersionIntroduceComponent(Builder builder) {
    AppComponent app = builder.appComponent;
    // Lambdas let the model factory read the app getters lazily; DoubleCheck keeps the first model
    // it gets and returns it after that.
    Provider<?> modelProvider = DoubleCheck.provider(VersionIntroduceModelFactory.create(
        () -> Preconditions.checkNotNull(app.repositoryManager(), NON_NULL),
        () -> Preconditions.checkNotNull(app.gson(), NON_NULL),
        () -> Preconditions.checkNotNull(app.application(), NON_NULL)));
    // The raw (Provider) cast drops the wildcard so the presenter factory accepts the model
    // provider; the class-level annotation hides the unchecked warning.
    this.versionIntroducePresenterProvider = DoubleCheck.provider(VersionIntroducePresenter_Factory.create(
        (Provider) modelProvider, InstanceFactory.create(builder.view),
        () -> Preconditions.checkNotNull(app.rxErrorHandler(), NON_NULL),
        () -> Preconditions.checkNotNull(app.application(), NON_NULL),
        () -> Preconditions.checkNotNull(app.appManager(), NON_NULL)));
  }

  public static VersionIntroduceComponentBuilder builder() {
    return new Builder();
  }

  @Override
  public void inject(VersionIntroduceActivity activity) {
    // Injecting twice from one component gives the same presenter, while a new component gives a
    // new one.
    BaseActivity_MembersInjector.injectMPresenter(activity, versionIntroducePresenterProvider.get());
  }

  private static final class Builder implements VersionIntroduceComponentBuilder {
    private AppComponent appComponent;

    private VersionListView view;

    @Override
    public VersionIntroduceComponentBuilder appComponent(AppComponent appComponent) {
      // checkNotNull throws NullPointerException at once on null, so build's own checks only catch
      // setters that were never called.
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
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      if (view == null) {
        throw new IllegalStateException(VersionListView.class.getCanonicalName() + " must be set");
      }
      return new DaggerVersionIntroduceComponent(this);
    }
  }
}
