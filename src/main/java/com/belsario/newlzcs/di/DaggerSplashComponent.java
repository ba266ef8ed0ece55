/*
 * Wires the splash screen from the app-wide AppComponent and a DeviceView. The constructor runs
 * initialize once, building providers in dependency order. Lazy AppComponent lookups feed a
 * memoized SplashModel, which with the view, error handler, application and app manager feeds a
 * memoized SplashPresenter. The view also feeds a memoized RxPermissions. inject() places the
 * presenter through the base-activity injector and the permissions through the splash activity's
 * own injector, so each component instance hands out one model, one presenter and one
 * RxPermissions.
 */
package com.belsario.newlzcs.di;

import android.app.Application;

import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newlzcs.contract.DeviceView;
import com.belsario.newlzcs.di.SplashComponent.SplashComponentBuilder;
import com.belsario.newlzcs.di.module.SplashModule_ProvideRxPermissionsFactory;
import com.belsario.newlzcs.mvp.model.SplashModel;
import com.belsario.newlzcs.mvp.model.SplashModelFactory;
import com.belsario.newlzcs.mvp.presenter.SplashPresenter;
import com.belsario.newlzcs.mvp.presenter.SplashPresenterFactory;
import com.belsario.newlzcs.mvp.ui.activity.SplashActivity;
import com.belsario.newlzcs.mvp.ui.activity.SplashActivityInjector;
import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Implements SplashComponent, while its builder type is the nested SplashComponentBuilder.
 * build() returns it as SplashComponent.
 */
public final class DaggerSplashComponent implements SplashComponent {
  /**
   * Like the next two AppComponent-backed providers, it holds no value and re-reads the
   * AppComponent on each get().
   */
  private RepositoryManagerProvider repositoryManagerProvider;

  private GsonProvider gsonProvider;

  private ApplicationProvider applicationProvider;

  /**
   * Memoized, so the presenter built by this component and any later requests share one
   * SplashModel.
   */
  private Provider<SplashModel> splashModelProvider;

  /**
   * Wraps the builder's view; the presenter factory and the RxPermissions factory both take it, so
   * both see the same DeviceView.
   */
  private Provider<DeviceView> splashViewProvider;

  private RxErrorHandlerProvider errorHandlerProvider;

  private AppManagerProvider appManagerProvider;

  /**
   * Memoized, so repeated inject calls on this component reuse one SplashPresenter.
   */
  private Provider<SplashPresenter> splashPresenterProvider;

  /**
   * Memoized in the same way, giving one RxPermissions per component.
   */
  private Provider<RxPermissions> rxPermissionsProvider;

  private DaggerSplashComponent(DaggerSplashComponentBuilder builder) {
    initialize(builder);
  }

  /**
   * Hands out the builder as the SplashComponentBuilder interface; appComponent and view must both
   * be set before build() will succeed.
   */
  public static SplashComponentBuilder builder() {
    return new DaggerSplashComponentBuilder();
  }

  /**
   * Assignments follow dependencies: the three AppComponent providers before the model, and the
   * model, view, error handler and app manager before the presenter. The view provider must exist
   * before the RxPermissions factory. No model, presenter or permissions object is made here; each
   * is created on its first get().
   */
  private void initialize(final DaggerSplashComponentBuilder builder) {
    this.repositoryManagerProvider =
        new RepositoryManagerProvider(builder.appComponent);
    this.gsonProvider =
        new GsonProvider(builder.appComponent);
    this.applicationProvider =
        new ApplicationProvider(builder.appComponent);
    this.splashModelProvider = DoubleCheck.provider(SplashModelFactory.create(repositoryManagerProvider, gsonProvider, applicationProvider));
    this.splashViewProvider = InstanceFactory.create(builder.view);
    this.errorHandlerProvider =
        new RxErrorHandlerProvider(builder.appComponent);
    this.appManagerProvider =
        new AppManagerProvider(builder.appComponent);
    this.splashPresenterProvider = DoubleCheck.provider(SplashPresenterFactory.create((Provider) splashModelProvider, splashViewProvider, errorHandlerProvider, applicationProvider, appManagerProvider));
    this.rxPermissionsProvider = DoubleCheck.provider(SplashModule_ProvideRxPermissionsFactory
            .create(splashViewProvider));
  }

  @Override
  public void inject(SplashActivity activity) {
    injectSplashActivity(activity);
  }

  /**
   * The presenter is injected before the permissions; both come from memoized providers, so a
   * second inject with another activity receives the same objects. The same instance is returned.
   */
  private SplashActivity injectSplashActivity(SplashActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, splashPresenterProvider.get());
    SplashActivityInjector.inject(instance, rxPermissionsProvider.get());
    return instance;
  }

  /**
   * Holds the two required inputs; the interface methods route through the setters so both paths
   * reject null the same way.
   */
  private static final class DaggerSplashComponentBuilder implements SplashComponentBuilder {
    private AppComponent appComponent;

    private DeviceView view;

    @Override
    public SplashComponentBuilder appComponent(AppComponent appComponent) {
      setAppComponent(appComponent);
      return this;
    }

    @Override
    public SplashComponentBuilder view(DeviceView view) {
      setView(view);
      return this;
    }

    @Override
    public SplashComponent build() {
      // The setters already refuse null, so these checks only catch a field never set; the
      // exception names the missing type.
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      if (view == null) {
        throw new IllegalStateException(DeviceView.class.getCanonicalName() + " must be set");
      }
      return new DaggerSplashComponent(this);
    }

    /**
     * Throws a NullPointerException immediately on null rather than deferring the failure to
     * build().
     */
    public DaggerSplashComponentBuilder setAppComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public DaggerSplashComponentBuilder setView(DeviceView view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }
  }

  /**
   * Re-reads repositoryManager() on every get(); only the DoubleCheck around the model factory
   * caches anything.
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
   * Same lazy, null-checked lookup for the shared Gson, read only by the model factory.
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
   * Read by both the model and presenter factories; each get() asks the AppComponent again.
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

  /**
   * Lazy, null-checked lookup of the error handler, read only by the presenter factory.
   */
  private static class RxErrorHandlerProvider implements Provider<RxErrorHandler> {
    private final AppComponent appComponent;

    RxErrorHandlerProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public RxErrorHandler get() {
      return Preconditions.checkNotNull(appComponent.rxErrorHandler(),
      	    "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Lazy, null-checked lookup of the AppManager, also read only by the presenter factory.
   */
  private static class AppManagerProvider implements Provider<AppManager> {
    private final AppComponent appComponent;

    AppManagerProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public AppManager get() {
      return Preconditions.checkNotNull(appComponent.appManager(),
      	    "Cannot return null from a non-@Nullable component method");
    }
  }
}
