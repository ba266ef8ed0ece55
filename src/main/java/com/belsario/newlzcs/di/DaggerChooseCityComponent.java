package com.belsario.newlzcs.di;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.a.a.a_2;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newlzcs.contract.CityView;
import com.belsario.newlzcs.di.module.ChooseCityModule_ProvideRxPermissionsFactory;
import com.belsario.newlzcs.mvp.model.ChooseCityModel;
import com.belsario.newlzcs.mvp.model.ChooseCityModelFactory;
import com.belsario.newlzcs.mvp.presenter.ChooseCityPresenter;
import com.belsario.newlzcs.mvp.presenter.ChooseCityPresenterFactory;
import com.belsario.newlzcs.mvp.ui.activity.ChooseCityActivity;
import com.belsario.newlzcs.mvp.ui.activity.ChooseCityActivityInjector;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * Needed for the raw (Provider) cast of the model provider that is passed to the presenter
 * factory.
 */
@SuppressWarnings("unchecked")
public final class DaggerChooseCityComponent implements ChooseCityComponent {
	private extrasProvider extrasProvider;
	private gsonProvider gsonProvider;
	private applicationProvider applicationProvider;
	private Provider<ChooseCityModel> chooseCityModelProvider;
	private Provider<CityView> chooseCityModuleProvider;
	private rxErrorHandlerProvider rxErrorHandlerProvider;
	private httpHandlerProvider httpHandlerProvider;
	private imageLoaderProvider imageLoaderProvider;
	private Provider<ChooseCityPresenter> chooseCityPresenterProvider;
	private Provider<RxPermissions> rxPermissionsProvider;

	public static ChooseCityComponent.Builder builder() {
		return new Builder();
	}

	/**
	 * Order matters here. Each provider must be assigned before a factory that takes it, so the
	 * module provider comes before the presenter and RxPermissions factories.
	 */
	private void initialize(final Builder builder) {
		this.extrasProvider = new extrasProvider(builder.appComponent);
		this.gsonProvider = new gsonProvider(builder.appComponent);
		this.applicationProvider = new applicationProvider(builder.appComponent);
		// DoubleCheck caches the first result, so one model is shared for the life of this
		// component.
		this.chooseCityModelProvider =
				DoubleCheck.provider(
						ChooseCityModelFactory.create(extrasProvider, gsonProvider, applicationProvider));
		// Always hands back the same view object that was given to the builder.
		this.chooseCityModuleProvider =
				InstanceFactory.create(builder.module);
		this.rxErrorHandlerProvider = new rxErrorHandlerProvider(builder.appComponent);
		this.httpHandlerProvider = new httpHandlerProvider(builder.appComponent);
		this.imageLoaderProvider = new imageLoaderProvider(builder.appComponent);
		// The arguments must follow this factory's create order. ChooseSchoolPresenterFactory
		// takes the same kinds of providers in a different order.
		this.chooseCityPresenterProvider =
				DoubleCheck.provider(
						ChooseCityPresenterFactory.create(
								(Provider) chooseCityModelProvider,
								chooseCityModuleProvider,
								rxErrorHandlerProvider,
								httpHandlerProvider,
								applicationProvider,
								imageLoaderProvider));
		// Built from the module provider and cached, so repeated injects get the same
		// RxPermissions.
		this.rxPermissionsProvider =
				DoubleCheck.provider(
						ChooseCityModule_ProvideRxPermissionsFactory.create(chooseCityModuleProvider));
	}

	@Override
	public void inject(ChooseCityActivity chooseCityActivity) {
		injectChooseCityActivity(chooseCityActivity);
	}

	/**
	 * The first call creates and caches the presenter. Later injects, even into another activity,
	 * reuse that same presenter.
	 */
	private ChooseCityActivity injectChooseCityActivity(
			ChooseCityActivity instance) {
		com.jess.arms.base.c_2.a(instance, chooseCityPresenterProvider.get());
		ChooseCityActivityInjector.inject(instance, rxPermissionsProvider.get());
		return instance;
	}

	/**
	 * Private, so instances come only from Builder.build(), which guarantees both dependencies are
	 * non-null.
	 */
	private DaggerChooseCityComponent(Builder builder) {
		initialize(builder);
	}

	/**
	 * Asks appComponent again on every get() and caches nothing. A null result throws
	 * NullPointerException with the message below.
	 */
	private static class extrasProvider implements Provider<com.jess.arms.b.g> {
		private final a_2 appComponent;

		extrasProvider(a_2 appComponent) {
			this.appComponent = appComponent;
		}

		@Override
		public com.jess.arms.b.g get() {
			return Preconditions.checkNotNull(
					appComponent.h(), "Cannot return null from a non-@Nullable component method");
		}
	}

	private static class gsonProvider implements Provider<Gson> {
		private final a_2 appComponent;

		gsonProvider(a_2 appComponent) {
			this.appComponent = appComponent;
		}

		@Override
		public Gson get() {
			return Preconditions.checkNotNull(
					appComponent.b(), "Cannot return null from a non-@Nullable component method");
		}
	}

	private static class applicationProvider implements Provider<Application> {
		private final a_2 appComponent;

		applicationProvider(a_2 appComponent) {
			this.appComponent = appComponent;
		}

		@Override
		public Application get() {
			return Preconditions.checkNotNull(
					appComponent.a(), "Cannot return null from a non-@Nullable component method");
		}
	}

	private static class rxErrorHandlerProvider implements Provider<RxErrorHandler> {
		private final a_2 appComponent;

		rxErrorHandlerProvider(a_2 appComponent) {
			this.appComponent = appComponent;
		}

		@Override
		public RxErrorHandler get() {
			return Preconditions.checkNotNull(
					appComponent.c(), "Cannot return null from a non-@Nullable component method");
		}
	}

	private static class httpHandlerProvider implements Provider<com.jess.arms.http.f.b_2> {
		private final a_2 appComponent;

		httpHandlerProvider(a_2 appComponent) {
			this.appComponent = appComponent;
		}

		@Override
		public com.jess.arms.http.f.b_2 get() {
			return Preconditions.checkNotNull(
					appComponent.d(), "Cannot return null from a non-@Nullable component method");
		}
	}

	private static class imageLoaderProvider implements Provider<com.jess.arms.b.c_2> {
		private final a_2 appComponent;

		imageLoaderProvider(a_2 appComponent) {
			this.appComponent = appComponent;
		}

		@Override
		public com.jess.arms.b.c_2 get() {
			return Preconditions.checkNotNull(
					appComponent.f(), "Cannot return null from a non-@Nullable component method");
		}
	}

	/**
	 * Setters reject null at once, and build() rejects any dependency that was never set.
	 */
	private static final class Builder implements ChooseCityComponent.Builder {
		private a_2 appComponent;
		private CityView module;

		@Override
		public Builder appComponent(a_2 appComponent) {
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
				throw new IllegalStateException(a_2.class.getCanonicalName() + " must be set");
			}
			if (module == null) {
				throw new IllegalStateException(CityView.class.getCanonicalName() + " must be set");
			}
			return new DaggerChooseCityComponent(this);
		}
	}
}
