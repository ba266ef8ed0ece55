/*
 * Wires the login screen from the app-wide AppComponent and a GeTuiLoginView supplied to the
 * builder. initialize builds a chain of providers in dependency order: lazy AppComponent lookups
 * feed a memoized LoginModel. That model, together with the view, error handler, application and
 * app manager, feeds a memoized LoginPresenter, and the view also feeds a memoized RxPermissions.
 * inject() then pushes the presenter and the permissions into a LoginActivity. Because the model,
 * presenter and permissions are all wrapped in DoubleCheck, one component instance yields a single
 * one of each however many times inject is called.
 */
package com.belsario.newlzcs.di;

import android.app.Application;

import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newlzcs.contract.GeTuiLoginView;
import com.belsario.newlzcs.di.LoginComponent.ActivityComponentBuilder;
import com.belsario.newlzcs.di.module.LoginModule_ProvideRxPermissionsFactory;
import com.belsario.newlzcs.mvp.model.LoginModel;
import com.belsario.newlzcs.mvp.model.LoginModelFactory;
import com.belsario.newlzcs.mvp.presenter.LoginPresenter;
import com.belsario.newlzcs.mvp.presenter.LoginPresenterFactory;
import com.belsario.newlzcs.mvp.ui.activity.LoginActivity;
import com.belsario.newlzcs.mvp.ui.activity.LoginActivityInjector;
import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DaggerLoginComponent implements LoginComponent {
  /**
   * The builder's view wrapped as a provider; the presenter factory and the RxPermissions factory
   * both take it, so both see the same GeTuiLoginView.
   */
  private Provider<GeTuiLoginView> view;

  private RepositoryManagerProvider repositoryManagerProvider;

  private GsonProvider gsonProvider;

  private ApplicationProvider applicationProvider;

  /**
   * Memoized, so the presenter and anything else built here share one LoginModel.
   */
  private Provider<LoginModel> loginModelProvider;

  private RxErrorHandlerProvider errorHandlerProvider;

  private AppManagerProvider appManagerProvider;

  /**
   * Memoized; injectLoginActivity calls get() twice and receives the same presenter both times.
   */
  private Provider<LoginPresenter> loginPresenterProvider;

  /**
   * Memoized, so repeated injection on this component reuses one RxPermissions.
   */
  private Provider<RxPermissions> rxPermissionsProvider;

  private DaggerLoginComponent(DaggerLoginComponentBuilder builder) {
    initialize(builder);
  }

  public static ActivityComponentBuilder builder() {
    return new DaggerLoginComponentBuilder();
  }

  /**
   * Each assignment must come after the providers it consumes: the view and the three AppComponent
   * providers before the model, then the model plus the error handler and app manager before the
   * presenter. Nothing is constructed yet; each factory first runs on its first get().
   */
  private void initialize(final DaggerLoginComponentBuilder builder) {
    this.view = InstanceFactory.create(builder.view);
    this.repositoryManagerProvider =
        new RepositoryManagerProvider(builder.appComponent);
    this.gsonProvider =
        new GsonProvider(builder.appComponent);
    this.applicationProvider =
        new ApplicationProvider(builder.appComponent);
    this.loginModelProvider = DoubleCheck.provider(LoginModelFactory.create(repositoryManagerProvider, gsonProvider, applicationProvider));
    this.errorHandlerProvider =
        new RxErrorHandlerProvider(builder.appComponent);
    this.appManagerProvider =
        new AppManagerProvider(builder.appComponent);
    this.loginPresenterProvider =
        DoubleCheck.provider(LoginPresenterFactory.create(
                view, (Provider) loginModelProvider, errorHandlerProvider, applicationProvider, appManagerProvider));
    this.rxPermissionsProvider = DoubleCheck.provider(LoginModule_ProvideRxPermissionsFactory
            .create(view));
  }

  @Override
  public void inject(LoginActivity activity) {
    injectLoginActivity(activity);
  }

  /**
   * The one presenter is stored twice, once through the base-activity injector and once through
   * the login activity's own injector, with the permissions injected between. Because every get()
   * here is memoized, the order of these calls does not change what ends up stored.
   */
  private LoginActivity injectLoginActivity(LoginActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, loginPresenterProvider.get());
    LoginActivityInjector.injectPermissions(instance, rxPermissionsProvider.get());
    LoginActivityInjector.injectPresenter(instance, loginPresenterProvider.get());
    return instance;
  }

  /**
   * Holds the two required inputs; the interface methods delegate to the setters so both paths
   * share the same null rejection.
   */
  private static final class DaggerLoginComponentBuilder implements ActivityComponentBuilder {
    private AppComponent appComponent;

    private GeTuiLoginView view;

    @Override
    public ActivityComponentBuilder appComponent(AppComponent appComponent) {
      setAppComponent(appComponent);
      return this;
    }

    @Override
    public ActivityComponentBuilder view(GeTuiLoginView view) {
      setView(view);
      return this;
    }

    @Override
    public LoginComponent build() {
      // The setters already reject null, so these checks only catch a field never set; the
      // exception names the missing type.
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      if (view == null) {
        throw new IllegalStateException(GeTuiLoginView.class.getCanonicalName() + " must be set");
      }
      return new DaggerLoginComponent(this);
    }

    /**
     * Fails at once with a NullPointerException on null, before build() is reached.
     */
    public DaggerLoginComponentBuilder setAppComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public DaggerLoginComponentBuilder setView(GeTuiLoginView view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }
  }

  /**
   * Calls repositoryManager() on every get() and keeps nothing itself; caching happens only in the
   * DoubleCheck wrapper around the model factory.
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
   * Read by both the model factory and the presenter factory; each get() asks the AppComponent
   * again.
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
