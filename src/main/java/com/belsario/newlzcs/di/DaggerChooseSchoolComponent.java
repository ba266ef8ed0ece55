/*
 * Assembles the school-choosing screen's dependencies from an AppComponent and a SchoolView
 * supplied through the nested Builder. initialize() turns AppComponent methods into per-call
 * providers. It then uses DoubleCheck to build cached providers for the ChooseSchoolModel, the
 * ChooseSchoolPresenter and RxPermissions. inject() reads the presenter and RxPermissions from
 * those cached providers and writes them into the activity. As a result, every activity injected
 * by one component instance receives the same presenter and RxPermissions objects.
 */
package com.belsario.newlzcs.di;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.component.AppComponent;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newlzcs.contract.SchoolView;
import com.belsario.newlzcs.di.module.ChooseSchoolModule_ProvideRxPermissionsFactory;
import com.belsario.newlzcs.mvp.model.ChooseSchoolModel;
import com.belsario.newlzcs.mvp.model.ChooseSchoolModelFactory;
import com.belsario.newlzcs.mvp.presenter.ChooseSchoolPresenter;
import com.belsario.newlzcs.mvp.presenter.ChooseSchoolPresenterFactory;
import com.belsario.newlzcs.mvp.ui.activity.ChooseSchoolActivity;
import com.belsario.newlzcs.mvp.ui.activity.ChooseSchoolActivityInjector;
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
public final class DaggerChooseSchoolComponent implements ChooseSchoolComponent {
	private Provider<SchoolView> chooseSchoolModuleProvider;
	private repositoryManagerProvider repositoryManagerProvider;
	private gsonProvider gsonProvider;
	private applicationProvider applicationProvider;
	private Provider<ChooseSchoolModel> chooseSchoolModelProvider;
	private rxErrorHandlerProvider rxErrorHandlerProvider;
	private appManagerProvider appManagerProvider;
	private imageLoaderProvider imageLoaderProvider;
	private Provider<ChooseSchoolPresenter> chooseSchoolPresenterProvider;
	private Provider<RxPermissions> rxPermissionsProvider;

	/**
	 * Returns a fresh Builder each time; build() does not reset the builder, so calling it again
	 * makes a new component with its own cached model, presenter and RxPermissions.
	 */
	public static ChooseSchoolComponent.Builder builder() {
		return new Builder();
	}

	/**
	 * The view provider is set first, and the model provider after its three AppComponent
	 * providers, because each factory call captures the provider fields at that point. Moving a
	 * factory call above the fields it uses would hand it null.
	 */
	private void initialize(final Builder builder) {
		// InstanceFactory returns this same SchoolView on every get(); the builder has already
		// guaranteed it is non-null.
		this.chooseSchoolModuleProvider =
				InstanceFactory.create(builder.module);
		this.repositoryManagerProvider = new repositoryManagerProvider(builder.appComponent);
		this.gsonProvider = new gsonProvider(builder.appComponent);
		this.applicationProvider = new applicationProvider(builder.appComponent);
		// Built once on first get() and cached, so the presenter's model is shared for the life of
		// this component.
		this.chooseSchoolModelProvider =
				DoubleCheck.provider(
						ChooseSchoolModelFactory.create(repositoryManagerProvider, gsonProvider, applicationProvider));
		// These three AppComponent providers feed only the presenter factory below, alongside the
		// application provider already shared with the model.
		this.rxErrorHandlerProvider = new rxErrorHandlerProvider(builder.appComponent);
		this.appManagerProvider = new appManagerProvider(builder.appComponent);
		this.imageLoaderProvider = new imageLoaderProvider(builder.appComponent);
		// Argument order is module, model, rxErrorHandler, application, appManager, imageLoader.
		// It must match this factory's create signature, which differs from the city one.
		this.chooseSchoolPresenterProvider =
				DoubleCheck.provider(
						ChooseSchoolPresenterFactory.create(
								chooseSchoolModuleProvider,
								(Provider) chooseSchoolModelProvider,
								rxErrorHandlerProvider,
								applicationProvider,
								appManagerProvider,
								imageLoaderProvider));
		// Derived from the same view provider as the presenter and cached by DoubleCheck, so
		// repeated injections reuse one RxPermissions.
		this.rxPermissionsProvider =
				DoubleCheck.provider(
						ChooseSchoolModule_ProvideRxPermissionsFactory.create(chooseSchoolModuleProvider));
	}

	@Override
	public void inject(ChooseSchoolActivity chooseSchoolActivity) {
		injectChooseSchoolActivity(chooseSchoolActivity);
	}

	/**
	 * The presenter is written before RxPermissions. The first call triggers construction of the
	 * model and presenter, and later calls only read the cached objects.
	 */
	private ChooseSchoolActivity injectChooseSchoolActivity(
			ChooseSchoolActivity instance) {
		BaseActivity_MembersInjector.injectMPresenter(instance, chooseSchoolPresenterProvider.get());
		ChooseSchoolActivityInjector.inject(instance, rxPermissionsProvider.get());
		return instance;
	}

	/**
	 * Private so that the only path in is Builder.build(), which has checked both fields before
	 * initialize() dereferences them.
	 */
	private DaggerChooseSchoolComponent(Builder builder) {
		initialize(builder);
	}

	/**
	 * Each get() calls appComponent.repositoryManager() again. A null return fails here with NullPointerException
	 * rather than later.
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

	/**
	 * Like the other AppComponent adapters here, get() queries AppComponent.gson() each time and
	 * converts a null into a NullPointerException carrying this message.
	 */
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

	/**
	 * Used by both the model factory and the presenter factory; each get() resolves Application
	 * from AppComponent again.
	 */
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

	/**
	 * Setters store non-null values only, failing fast with NullPointerException; calling a setter
	 * twice keeps the last value.
	 */
	private static final class Builder implements ChooseSchoolComponent.Builder {
		private AppComponent appComponent;
		private SchoolView module;

		@Override
		public Builder appComponent(AppComponent appComponent) {
			this.appComponent = Preconditions.checkNotNull(appComponent);
			return this;
		}

		@Override
		public Builder module(SchoolView module) {
			this.module = Preconditions.checkNotNull(module);
			return this;
		}

		@Override
		public ChooseSchoolComponent build() {
			// AppComponent is checked before the view, so when both are missing the exception
			// names AppComponent.
			if (appComponent == null) {
				throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
			}
			if (module == null) {
				throw new IllegalStateException(SchoolView.class.getCanonicalName() + " must be set");
			}
			return new DaggerChooseSchoolComponent(this);
		}
	}
}
