/*
 * Wires the home screen: a builder collects the app-wide AppComponent and a VersionView, and the
 * private constructor turns them into providers once. inject() then hands a HomeActivity its
 * presenter and an RxPermissions. The repository manager, Gson and Application are read from the
 * AppComponent lazily on each get(). The HomeModel and RxPermissions are each memoized by
 * DoubleCheck, so one component instance gives out one of each. The presenter is not memoized:
 * every inject call builds a new HomePresenter around the shared model.
 */
package com.belsario.newlzcs.di;

import android.app.Application;

import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newlzcs.contract.VersionView;
import com.belsario.newlzcs.di.HomeComponent.ActivityComponentBuilder;
import com.belsario.newlzcs.di.module.HomeModule_ProvideRxPermissionsFactory;
import com.belsario.newlzcs.mvp.model.HomeModel;
import com.belsario.newlzcs.mvp.model.HomeModelFactory;
import com.belsario.newlzcs.mvp.presenter.HomePresenter;
import com.belsario.newlzcs.mvp.ui.activity.HomeActivity;
import com.belsario.newlzcs.mvp.ui.activity.HomeActivityInjector;
import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerHomeComponent implements HomeComponent {
  /**
   * Kept next to the providers because createHomePresenter reads the error handler, application
   * and app manager straight from it rather than through provider objects.
   */
  private AppComponent appComponent;

  private RepositoryManagerProvider repositoryManagerProvider;

  private GsonProvider gsonProvider;

  private ApplicationProvider applicationProvider;

  /**
   * Memoized in initialize, so every presenter this component creates shares one HomeModel.
   */
  private Provider<HomeModel> homeModelProvider;

  /**
   * Wraps the same object as view; it exists only to feed the RxPermissions factory, which takes a
   * Provider.
   */
  private Provider<VersionView> homeViewProvider;

  private Provider<RxPermissions> rxPermissionsProvider;

  /**
   * The builder's view, passed as-is to each HomePresenter.
   */
  private VersionView view;

  private DaggerHomeComponent(DaggerHomeComponentBuilder builder) {
    initialize(builder);
  }

  public static ActivityComponentBuilder builder() {
    return new DaggerHomeComponentBuilder();
  }

  /**
   * Builds a fresh presenter on each call; only the model comes through a provider. Each
   * AppComponent getter is null-checked, so a null result fails here with a NullPointerException
   * carrying the message instead of later inside the presenter.
   */
  private HomePresenter createHomePresenter() {
    return new HomePresenter(
        homeModelProvider.get(), view,
        Preconditions.checkNotNull(appComponent.rxErrorHandler(),
            "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(appComponent.application(),
            "Cannot return null from a non-@Nullable component method"),
        Preconditions.checkNotNull(appComponent.appManager(),
            "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Order matters where one provider feeds another: the three AppComponent-backed providers must
   * exist before the model factory takes them, and homeViewProvider before the RxPermissions
   * factory. No model or permissions object is created here; each factory first runs on its first
   * get().
   */
  private void initialize(final DaggerHomeComponentBuilder builder) {
    this.repositoryManagerProvider =
        new RepositoryManagerProvider(builder.appComponent);
    this.gsonProvider =
        new GsonProvider(builder.appComponent);
    this.applicationProvider =
        new ApplicationProvider(builder.appComponent);
    this.homeModelProvider = DoubleCheck.provider(HomeModelFactory.create(repositoryManagerProvider,
            gsonProvider, applicationProvider));
    this.view = builder.view;
    this.appComponent = builder.appComponent;
    this.homeViewProvider = InstanceFactory.create(builder.view);
    // Memoized, so repeated inject calls on this component supply the same RxPermissions.
    this.rxPermissionsProvider = DoubleCheck.provider(HomeModule_ProvideRxPermissionsFactory
            .create(homeViewProvider));
  }

  @Override
  public void inject(HomeActivity activity) {
    injectHomeActivity(activity);
  }

  /**
   * The presenter goes in through the base-activity injector, then the RxPermissions through the
   * activity's own injector. The same instance is returned.
   */
  private HomeActivity injectHomeActivity(HomeActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, createHomePresenter());
    HomeActivityInjector.inject(instance, rxPermissionsProvider.get());
    return instance;
  }

  /**
   * Holds the two required inputs; the interface methods delegate to the setters so both paths
   * share the null check.
   */
  private static final class DaggerHomeComponentBuilder implements ActivityComponentBuilder {
    private AppComponent appComponent;

    private VersionView view;

    @Override
    public ActivityComponentBuilder appComponent(AppComponent appComponent) {
      setAppComponent(appComponent);
      return this;
    }

    @Override
    public ActivityComponentBuilder view(VersionView view) {
      setView(view);
      return this;
    }

    @Override
    public HomeComponent build() {
      // The setters already reject null, so these checks only catch a field that was never set;
      // the message names the missing type.
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      if (view == null) {
        throw new IllegalStateException(VersionView.class.getCanonicalName() + " must be set");
      }
      return new DaggerHomeComponent(this);
    }

    public DaggerHomeComponentBuilder setAppComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public DaggerHomeComponentBuilder setView(VersionView view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }
  }

  /**
   * Calls repositoryManager() on every get() and keeps no value itself; caching happens only in
   * the DoubleCheck wrapper around the model factory that consumes it.
   */
  private static class RepositoryManagerProvider implements Provider<IRepositoryManager> {
    private final AppComponent appComponent;

    RepositoryManagerProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public IRepositoryManager get() {
      return Preconditions.checkNotNull(appComponent.repositoryManager(),
      	    "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same lazy, null-checked lookup for the shared Gson.
   */
  private static class GsonProvider implements Provider<Gson> {
    private final AppComponent appComponent;

    GsonProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Gson get() {
      return Preconditions.checkNotNull(appComponent.gson(),
      	    "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Only the model factory uses this provider; createHomePresenter asks appComponent for the
   * Application directly.
   */
  private static class ApplicationProvider implements Provider<Application> {
    private final AppComponent appComponent;

    ApplicationProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Application get() {
      return Preconditions.checkNotNull(appComponent.application(),
      	    "Cannot return null from a non-@Nullable component method");
    }
  }
}
