/*
 * Builds the object graph for the city-choosing screen: the nested Builder collects an
 * AppComponent and a CityView, then the constructor wires providers in initialize(). Providers
 * backed by AppComponent fetch shared services on every get(). The model, presenter and
 * RxPermissions providers are wrapped in DoubleCheck, so each of those objects is made once per
 * component. inject() then hands the activity its presenter and RxPermissions. The constructor is
 * private, so a component exists only after Builder.build() succeeds, and that must happen before
 * inject() can run.
 */
package com.belsario.newlzcs.di;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.component.AppComponent;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newlzcs.contract.CityView;
import com.belsario.newlzcs.di.module.ChooseCityModule_ProvideRxPermissionsFactory;
import com.belsario.newlzcs.mvp.model.ChooseCityModel;
import com.belsario.newlzcs.mvp.model.ChooseCityModelFactory;
import com.belsario.newlzcs.mvp.presenter.ChooseCityPresenter;
import com.belsario.newlzcs.mvp.presenter.ChooseCityPresenterFactory;
import com.belsario.newlzcs.mvp.ui.activity.ChooseCityActivity;
import com.belsario.newlzcs.mvp.ui.activity.ChooseCityActivityInjector;
import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.IRepositoryManager;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

@SuppressWarnings("unchecked")
public final class DaggerChooseCityComponent implements ChooseCityComponent {
	private repositoryManagerProvider repositoryManagerProvider;
	private gsonProvider gsonProvider;
	private applicationProvider applicationProvider;
	private Provider<ChooseCityModel> chooseCityModelProvider;
	private Provider<CityView> chooseCityModuleProvider;
	private rxErrorHandlerProvider rxErrorHandlerProvider;
	private imageLoaderProvider imageLoaderProvider;
	private appManagerProvider appManagerProvider;
	private Provider<ChooseCityPresenter> chooseCityPresenterProvider;
	private Provider<RxPermissions> rxPermissionsProvider;

	public static ChooseCityComponent.Builder builder() {
		return new Builder();
	}

	/**
	 * Assignment order matters: each factory call receives the provider fields as they stand at
	 * that moment. The AppComponent-backed providers and the view provider must therefore be set
	 * before the model, presenter and RxPermissions providers that take them.
	 */
	private void initialize(final Builder builder) {
		this.repositoryManagerProvider = new repositoryManagerProvider(builder.appComponent);
		this.gsonProvider = new gsonProvider(builder.appComponent);
		this.applicationProvider = new applicationProvider(builder.appComponent);
		// DoubleCheck caches the first ChooseCityModel built, so every later get() on this
		// component returns that same model.
		this.chooseCityModelProvider =
				DoubleCheck.provider(
						ChooseCityModelFactory.create(repositoryManagerProvider, gsonProvider, applicationProvider));
		// Wraps the CityView from the builder; build() has already rejected a missing view, so the
		// wrapped instance is non-null.
		this.chooseCityModuleProvider =
				InstanceFactory.create(builder.module);
		this.rxErrorHandlerProvider = new rxErrorHandlerProvider(builder.appComponent);
		this.imageLoaderProvider = new imageLoaderProvider(builder.appComponent);
		this.appManagerProvider = new appManagerProvider(builder.appComponent);
		// The factory takes model, view, rxErrorHandler, imageLoader, application and appManager
		// in that order. The raw Provider cast on the model provider falls under the class's
		// unchecked-warning suppression. Because of the caching, two activities injected by the
		// same component share one presenter.
		this.chooseCityPresenterProvider =
				DoubleCheck.provider(
						ChooseCityPresenterFactory.create(
								(Provider) chooseCityModelProvider,
								chooseCityModuleProvider,
								rxErrorHandlerProvider,
								imageLoaderProvider,
								applicationProvider,
								appManagerProvider));
		// RxPermissions comes from the module factory using the view provider, and is cached like
		// the presenter.
		this.rxPermissionsProvider =
				DoubleCheck.provider(
						ChooseCityModule_ProvideRxPermissionsFactory.create(chooseCityModuleProvider));
	}

	@Override
	public void inject(ChooseCityActivity chooseCityActivity) {
		injectChooseCityActivity(chooseCityActivity);
	}

	/**
	 * Sets the presenter field through the base activity injector first, then the RxPermissions
	 * field; each get() may build its object on first use.
	 */
	private ChooseCityActivity injectChooseCityActivity(
			ChooseCityActivity instance) {
		BaseActivity_MembersInjector.injectMPresenter(instance, chooseCityPresenterProvider.get());
		ChooseCityActivityInjector.inject(instance, rxPermissionsProvider.get());
		return instance;
	}

	/**
	 * Only reachable through Builder.build(), which guarantees both builder fields are non-null
	 * before initialize() reads them.
	 */
	private DaggerChooseCityComponent(Builder builder) {
		initialize(builder);
	}

	/**
	 * Each of these AppComponent adapters calls the matching AppComponent method on every get()
	 * with no caching; a null return throws NullPointerException with the message shown.
	 */
	private static class repositoryManagerProvider implements Provider<IRepositoryManager> {
		private final AppComponent appComponent;

		repositoryManagerProvider(AppComponent appComponent) {
			this.appComponent = appComponent;
		}

		@Override
		public IRepositoryManager get() {
			return Preconditions.checkNotNull(
					appComponent.repositoryManager(), "Cannot return null from a non-@Nullable component method");
		}
	}

	private static class gsonProvider implements Provider<Gson> {
		private final AppComponent appComponent;

		gsonProvider(AppComponent appComponent) {
			this.appComponent = appComponent;
		}

		@Override
		public Gson get() {
			return Preconditions.checkNotNull(
					appComponent.gson(), "Cannot return null from a non-@Nullable component method");
		}
	}

	private static class applicationProvider implements Provider<Application> {
		private final AppComponent appComponent;

		applicationProvider(AppComponent appComponent) {
			this.appComponent = appComponent;
		}

		@Override
		public Application get() {
			return Preconditions.checkNotNull(
					appComponent.application(), "Cannot return null from a non-@Nullable component method");
		}
	}

	private static class rxErrorHandlerProvider implements Provider<RxErrorHandler> {
		private final AppComponent appComponent;

		rxErrorHandlerProvider(AppComponent appComponent) {
			this.appComponent = appComponent;
		}

		@Override
		public RxErrorHandler get() {
			return Preconditions.checkNotNull(
					appComponent.rxErrorHandler(), "Cannot return null from a non-@Nullable component method");
		}
	}

	private static class imageLoaderProvider implements Provider<ImageLoader> {
		private final AppComponent appComponent;

		imageLoaderProvider(AppComponent appComponent) {
			this.appComponent = appComponent;
		}

		@Override
		public ImageLoader get() {
			return Preconditions.checkNotNull(
					appComponent.imageLoader(), "Cannot return null from a non-@Nullable component method");
		}
	}

	private static class appManagerProvider implements Provider<AppManager> {
		private final AppComponent appComponent;

		appManagerProvider(AppComponent appComponent) {
			this.appComponent = appComponent;
		}

		@Override
		public AppManager get() {
			return Preconditions.checkNotNull(
					appComponent.appManager(), "Cannot return null from a non-@Nullable component method");
		}
	}

	/**
	 * Collects both inputs; setters reject null at once with NullPointerException. build() throws
	 * IllegalStateException naming whichever input was never set, checking AppComponent first.
	 */
	private static final class Builder implements ChooseCityComponent.Builder {
		private AppComponent appComponent;
		private CityView module;

		@Override
		public Builder appComponent(AppComponent appComponent) {
			this.appComponent = Preconditions.checkNotNull(appComponent);
			return this;
		}

		@Override
		public Builder module(CityView module) {
			this.module = Preconditions.checkNotNull(module);
			return this;
		}

		@Override
		public ChooseCityComponent build() {
			if (appComponent == null) {
				throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
			}
			if (module == null) {
				throw new IllegalStateException(CityView.class.getCanonicalName() + " must be set");
			}
			return new DaggerChooseCityComponent(this);
		}
	}
}
