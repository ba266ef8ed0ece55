package com.belsario.newlzcs.di;

import android.app.Application;

import com.google.gson.Gson;
import com.belsario.newlzcs.contract.VersionDownloadView;
import com.belsario.newlzcs.di.VersionCheckComponent.VersionCheckComponentBuilder;
import com.belsario.newlzcs.mvp.model.VersionCheckModel;
import com.belsario.newlzcs.mvp.model.VersionCheckModelFactory;
import com.belsario.newlzcs.mvp.presenter.VersionCheckPresenter;
import com.belsario.newlzcs.mvp.presenter.VersionCheckPresenter_Factory;
import com.belsario.newlzcs.mvp.ui.activity.VersionCheckActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Unlike the other screen components, this one injects only a presenter and makes no
 * RxPermissions.
 */
public final class DaggerVersionCheckComponent implements VersionCheckComponent {
  private RepositoryManagerProvider repositoryManagerProvider;

  private GsonProvider gsonProvider;

  private ApplicationProvider applicationProvider;

  private Provider<VersionCheckModel> versionCheckModelProvider;

  private Provider<VersionDownloadView> versionCheckViewProvider;

  private RxErrorHandlerProvider errorHandlerProvider;

  private AppManagerProvider appManagerProvider;

  private Provider<VersionCheckPresenter> versionCheckPresenterProvider;

  private DaggerVersionCheckComponent(DaggerVersionCheckComponentBuilder builder) {
    initialize(builder);
  }

  public static VersionCheckComponentBuilder builder() {
    return new DaggerVersionCheckComponentBuilder();
  }

  /**
   * Providers must exist before the factories that take them. Builder values are read only during
   * construction.
   */
  private void initialize(final DaggerVersionCheckComponentBuilder builder) {
    this.repositoryManagerProvider =
        new RepositoryManagerProvider(builder.appComponent);
    this.gsonProvider =
        new GsonProvider(builder.appComponent);
    this.applicationProvider =
        new ApplicationProvider(builder.appComponent);
    // Cached: the presenter always gets the same VersionCheckModel.
    this.versionCheckModelProvider = DoubleCheck.provider(VersionCheckModelFactory.create(repositoryManagerProvider,
            gsonProvider, applicationProvider));
    // Always returns the single view given to the builder.
    this.versionCheckViewProvider = InstanceFactory.create(builder.view);
    this.errorHandlerProvider =
        new RxErrorHandlerProvider(builder.appComponent);
    this.appManagerProvider =
        new AppManagerProvider(builder.appComponent);
    // Cached, so every inject call on this component hands over the same VersionCheckPresenter.
    this.versionCheckPresenterProvider = DoubleCheck.provider(VersionCheckPresenter_Factory.create((Provider) versionCheckModelProvider, versionCheckViewProvider, errorHandlerProvider, applicationProvider, appManagerProvider));
  }

  @Override
  public void inject(VersionCheckActivity activity) {
    injectVersionCheckActivity(activity);
  }

  private VersionCheckActivity injectVersionCheckActivity(VersionCheckActivity instance) {
    com.jess.arms.base.c_2.a(instance, versionCheckPresenterProvider.get());
    return instance;
  }

  private static final class DaggerVersionCheckComponentBuilder implements VersionCheckComponentBuilder {
    private com.jess.arms.a.a.a_2 appComponent;

    private VersionDownloadView view;

    @Override
    public VersionCheckComponentBuilder appComponent(com.jess.arms.a.a.a_2 appComponent) {
      setAppComponent(appComponent);
      return this;
    }

    @Override
    public VersionCheckComponentBuilder view(VersionDownloadView view) {
      setView(view);
      return this;
    }

    @Override
    public VersionCheckComponent build() {
      // Setters throw NullPointerException on null, so these only detect values never set.
      if (appComponent == null) {
        throw new IllegalStateException(com.jess.arms.a.a.a_2.class.getCanonicalName() + " must be set");
      }
      if (view == null) {
        throw new IllegalStateException(VersionDownloadView.class.getCanonicalName() + " must be set");
      }
      return new DaggerVersionCheckComponent(this);
    }

    public DaggerVersionCheckComponentBuilder setAppComponent(com.jess.arms.a.a.a_2 appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    /**
     * Replaces any earlier view. It affects only components built after this call.
     */
    public DaggerVersionCheckComponentBuilder setView(VersionDownloadView view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }
  }

  /**
   * Each get() asks the app component again. A null result throws NullPointerException.
   */
  private static class RepositoryManagerProvider implements Provider<com.jess.arms.b.g> {
    private final com.jess.arms.a.a.a_2 appComponent;

    RepositoryManagerProvider(com.jess.arms.a.a.a_2 appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public com.jess.arms.b.g get() {
      return Preconditions.checkNotNull(appComponent.h(),
      	    "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class GsonProvider implements Provider<Gson> {
    private final com.jess.arms.a.a.a_2 appComponent;

    GsonProvider(com.jess.arms.a.a.a_2 appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Gson get() {
      return Preconditions.checkNotNull(appComponent.b(),
      	    "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ApplicationProvider implements Provider<Application> {
    private final com.jess.arms.a.a.a_2 appComponent;

    ApplicationProvider(com.jess.arms.a.a.a_2 appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Application get() {
      return Preconditions.checkNotNull(appComponent.a(),
      	    "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Not cached: reads from the app component on each get().
   */
  private static class RxErrorHandlerProvider implements Provider<RxErrorHandler> {
    private final com.jess.arms.a.a.a_2 appComponent;

    RxErrorHandlerProvider(com.jess.arms.a.a.a_2 appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public RxErrorHandler get() {
      return Preconditions.checkNotNull(appComponent.c(),
      	    "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class AppManagerProvider implements Provider<com.jess.arms.b.c_2> {
    private final com.jess.arms.a.a.a_2 appComponent;

    AppManagerProvider(com.jess.arms.a.a.a_2 appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public com.jess.arms.b.c_2 get() {
      return Preconditions.checkNotNull(appComponent.f(),
      	    "Cannot return null from a non-@Nullable component method");
    }
  }
}
