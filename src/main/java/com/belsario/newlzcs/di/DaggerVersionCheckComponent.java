/*
 * Wires the version-check screen from the app-wide AppComponent and a VersionDownloadView.
 * initialize chains lazy AppComponent lookups into a memoized VersionCheckModel. It then combines
 * the model, view, error handler, application and app manager into a memoized
 * VersionCheckPresenter. inject() gives a VersionCheckActivity only that presenter; unlike the
 * home, login and splash components in this package, no RxPermissions provider exists. One
 * component instance hands out a single model and a single presenter however often inject is
 * called.
 */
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
import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.IRepositoryManager;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

public final class DaggerVersionCheckComponent implements VersionCheckComponent {
  /**
   * Holds no value; each get() asks the AppComponent again, and only the model's DoubleCheck
   * wrapper caches the result.
   */
  private RepositoryManagerProvider repositoryManagerProvider;

  private GsonProvider gsonProvider;

  private ApplicationProvider applicationProvider;

  /**
   * Memoized, so the presenter and any later requests share one VersionCheckModel.
   */
  private Provider<VersionCheckModel> versionCheckModelProvider;

  /**
   * Wraps the builder's view so the presenter factory, which takes Providers, can receive it.
   */
  private Provider<VersionDownloadView> versionCheckViewProvider;

  private RxErrorHandlerProvider errorHandlerProvider;

  private AppManagerProvider appManagerProvider;

  /**
   * Memoized; every inject call on this component passes the same VersionCheckPresenter.
   */
  private Provider<VersionCheckPresenter> versionCheckPresenterProvider;

  private DaggerVersionCheckComponent(DaggerVersionCheckComponentBuilder builder) {
    initialize(builder);
  }

  /**
   * Hands out the builder as the VersionCheckComponentBuilder interface; both appComponent and
   * view must be set before build().
   */
  public static VersionCheckComponentBuilder builder() {
    return new DaggerVersionCheckComponentBuilder();
  }

  /**
   * Assignment order follows dependencies: the three AppComponent providers must exist before the
   * model factory, and the model, view, error handler and app manager before the presenter
   * factory. No model or presenter is built here; each factory runs on its first get().
   */
  private void initialize(final DaggerVersionCheckComponentBuilder builder) {
    this.repositoryManagerProvider =
        new RepositoryManagerProvider(builder.appComponent);
    this.gsonProvider =
        new GsonProvider(builder.appComponent);
    this.applicationProvider =
        new ApplicationProvider(builder.appComponent);
    this.versionCheckModelProvider = DoubleCheck.provider(VersionCheckModelFactory.create(repositoryManagerProvider,
            gsonProvider, applicationProvider));
    this.versionCheckViewProvider = InstanceFactory.create(builder.view);
    this.errorHandlerProvider =
        new RxErrorHandlerProvider(builder.appComponent);
    this.appManagerProvider =
        new AppManagerProvider(builder.appComponent);
    this.versionCheckPresenterProvider = DoubleCheck.provider(VersionCheckPresenter_Factory.create((Provider) versionCheckModelProvider, versionCheckViewProvider, errorHandlerProvider, applicationProvider, appManagerProvider));
  }

  @Override
  public void inject(VersionCheckActivity activity) {
    injectVersionCheckActivity(activity);
  }

  /**
   * Only the base-activity presenter field is filled; the activity receives nothing else from this
   * component. The same instance is returned.
   */
  private VersionCheckActivity injectVersionCheckActivity(VersionCheckActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, versionCheckPresenterProvider.get());
    return instance;
  }

  /**
   * Holds the two required inputs; the interface methods delegate to the setters so both paths
   * reject null the same way.
   */
  private static final class DaggerVersionCheckComponentBuilder implements VersionCheckComponentBuilder {
    private AppComponent appComponent;

    private VersionDownloadView view;

    @Override
    public VersionCheckComponentBuilder appComponent(AppComponent appComponent) {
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
      // The setters already refuse null, so these checks only catch a field never set; the
      // exception names the missing type.
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      if (view == null) {
        throw new IllegalStateException(VersionDownloadView.class.getCanonicalName() + " must be set");
      }
      return new DaggerVersionCheckComponent(this);
    }

    /**
     * Throws a NullPointerException immediately on null instead of letting build() report the
     * field as unset.
     */
    public DaggerVersionCheckComponentBuilder setAppComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public DaggerVersionCheckComponentBuilder setView(VersionDownloadView view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }
  }

  /**
   * Calls repositoryManager() on every get(), failing with the message if the AppComponent returns
   * null.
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
