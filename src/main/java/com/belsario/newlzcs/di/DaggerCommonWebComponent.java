/*
 * Supplies the web screen with its presenter, using an AppComponent and a CommonWebView passed in
 * through the nested Builder. Only the CommonWebModel is cached via DoubleCheck. The presenter is
 * constructed directly in createPresenter() on every injection, pulling the view and AppComponent
 * services stored during initialize(). Each injected activity therefore gets a fresh
 * CommonWebPresenter, though all presenters from one component share a single model.
 */
package com.belsario.newlzcs.di;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.di.component.AppComponent;
import com.belsario.newlzcs.contract.CommonWebView;
import com.belsario.newlzcs.mvp.model.CommonWebModel;
import com.belsario.newlzcs.mvp.model.CommonWebModelFactory;
import com.belsario.newlzcs.mvp.presenter.CommonWebPresenter;
import com.belsario.newlzcs.mvp.ui.activity.CommonWebActivity;
import com.jess.arms.base.BaseActivity_MembersInjector;
import com.jess.arms.integration.IRepositoryManager;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

@SuppressWarnings("unchecked")
public final class DaggerCommonWebComponent implements CommonWebComponent {
	/**
	 * Kept as plain fields rather than providers because createPresenter() reads them directly
	 * each time it runs.
	 */
	private CommonWebView commonWebModule;
	private AppComponent appComponent;
	private repositoryManagerProvider repositoryManagerProvider;
	private gsonProvider gsonProvider;
	private applicationProvider applicationProvider;
	private Provider<CommonWebModel> commonWebModelProvider;

	public static CommonWebComponent.Builder builder() {
		return new Builder();
	}

	/**
	 * Builds a new presenter per call; the model comes from the cached provider. Each AppComponent
	 * result is null-checked, so a null service fails here with NullPointerException.
	 */
	private CommonWebPresenter createPresenter() {
		// Argument order is model, view, then appComponent.rxErrorHandler(), application() and appManager(). It must match the
		// presenter constructor.
		return new CommonWebPresenter(
				commonWebModelProvider.get(),
				commonWebModule,
				Preconditions.checkNotNull(
						appComponent.rxErrorHandler(), "Cannot return null from a non-@Nullable component method"),
				Preconditions.checkNotNull(
						appComponent.application(), "Cannot return null from a non-@Nullable component method"),
				Preconditions.checkNotNull(
						appComponent.appManager(), "Cannot return null from a non-@Nullable component method"));
	}

	/**
	 * The three AppComponent providers must exist before the model factory captures them. The view
	 * and appComponent fields are set last, which works because only createPresenter() reads them
	 * and it runs after construction.
	 */
	private void initialize(final Builder builder) {
		this.repositoryManagerProvider = new repositoryManagerProvider(builder.appComponent);
		this.gsonProvider = new gsonProvider(builder.appComponent);
		this.applicationProvider = new applicationProvider(builder.appComponent);
		this.commonWebModelProvider =
				DoubleCheck.provider(
						CommonWebModelFactory.create(repositoryManagerProvider, gsonProvider, applicationProvider));
		this.commonWebModule = builder.module;
		this.appComponent = builder.appComponent;
	}

	@Override
	public void inject(CommonWebActivity commonWebActivity) {
		injectCommonWebActivity(commonWebActivity);
	}

	/**
	 * Sets only the presenter; unlike the city and school components, no RxPermissions field is
	 * injected here.
	 */
	private CommonWebActivity injectCommonWebActivity(CommonWebActivity instance) {
		BaseActivity_MembersInjector.injectMPresenter(instance, createPresenter());
		return instance;
	}

	/**
	 * Reachable only from Builder.build(), so both builder fields are non-null when initialize()
	 * copies them.
	 */
	private DaggerCommonWebComponent(Builder builder) {
		initialize(builder);
	}

	/**
	 * Adapts AppComponent.application() for the model factory, re-querying on each get() and
	 * throwing NullPointerException on a null result.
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

	/**
	 * Feeds the model factory; each get() asks AppComponent for Gson again and rejects null the
	 * same way.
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
	 * Calls appComponent.repositoryManager() on each get(). A null result throws NullPointerException with the
	 * message below.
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
	 * Setters reject null immediately. build() throws IllegalStateException if either value was
	 * never set, naming AppComponent first when both are missing.
	 */
	private static final class Builder implements CommonWebComponent.Builder {
		private CommonWebView module;
		private AppComponent appComponent;

		@Override
		public Builder module(CommonWebView module) {
			this.module = Preconditions.checkNotNull(module);
			return this;
		}

		@Override
		public Builder appComponent(AppComponent appComponent) {
			this.appComponent = Preconditions.checkNotNull(appComponent);
			return this;
		}

		@Override
		public CommonWebComponent build() {
			if (appComponent == null) {
				throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
			}
			if (module == null) {
				throw new IllegalStateException(CommonWebView.class.getCanonicalName() + " must be set");
			}
			return new DaggerCommonWebComponent(this);
		}
	}
}
