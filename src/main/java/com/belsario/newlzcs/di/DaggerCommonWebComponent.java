package com.belsario.newlzcs.di;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.a.a.a_2;
import com.belsario.newlzcs.contract.CommonWebView;
import com.belsario.newlzcs.mvp.model.CommonWebModel;
import com.belsario.newlzcs.mvp.model.CommonWebModelFactory;
import com.belsario.newlzcs.mvp.presenter.CommonWebPresenter;
import com.belsario.newlzcs.mvp.ui.activity.CommonWebActivity;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

@SuppressWarnings("unchecked")
public final class DaggerCommonWebComponent implements CommonWebComponent {
	private CommonWebView commonWebModule;
	private a_2 appComponent;
	private extrasProvider extrasProvider;
	private gsonProvider gsonProvider;
	private applicationProvider applicationProvider;
	private Provider<CommonWebModel> commonWebModelProvider;

	public static CommonWebComponent.Builder builder() {
		return new Builder();
	}

	/**
	 * Builds a fresh presenter on every call, unlike the shared model. Each appComponent result is
	 * null-checked at that moment.
	 */
	private CommonWebPresenter createPresenter() {
		// Argument order is model, view, then appComponent.c(), a() and f(). It must match the
		// presenter constructor.
		return new CommonWebPresenter(
				commonWebModelProvider.get(),
				commonWebModule,
				Preconditions.checkNotNull(
						appComponent.c(), "Cannot return null from a non-@Nullable component method"),
				Preconditions.checkNotNull(
						appComponent.a(), "Cannot return null from a non-@Nullable component method"),
				Preconditions.checkNotNull(
						appComponent.f(), "Cannot return null from a non-@Nullable component method"));
	}

	/**
	 * Keeps module and appComponent directly because createPresenter reads them, not providers.
	 */
	private void initialize(final Builder builder) {
		this.extrasProvider = new extrasProvider(builder.appComponent);
		this.gsonProvider = new gsonProvider(builder.appComponent);
		this.applicationProvider = new applicationProvider(builder.appComponent);
		// Cached, so every presenter from this component shares one model.
		this.commonWebModelProvider =
				DoubleCheck.provider(
						CommonWebModelFactory.create(extrasProvider, gsonProvider, applicationProvider));
		this.commonWebModule = builder.module;
		this.appComponent = builder.appComponent;
	}

	@Override
	public void inject(CommonWebActivity commonWebActivity) {
		injectCommonWebActivity(commonWebActivity);
	}

	/**
	 * Only the presenter is injected here, and each inject gets a new one.
	 */
	private CommonWebActivity injectCommonWebActivity(CommonWebActivity instance) {
		com.jess.arms.base.c_2.a(instance, createPresenter());
		return instance;
	}

	/**
	 * Private, so builder() is the only way in, and it ensures both dependencies are non-null.
	 */
	private DaggerCommonWebComponent(Builder builder) {
		initialize(builder);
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

	/**
	 * Calls appComponent.h() on each get(). A null result throws NullPointerException with the
	 * message below.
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

	/**
	 * Setters reject null at once, and build() rejects any dependency that was never set.
	 */
	private static final class Builder implements CommonWebComponent.Builder {
		private CommonWebView module;
		private a_2 appComponent;

		@Override
		public Builder module(CommonWebView module) {
			this.module = Preconditions.checkNotNull(module);
			return this;
		}

		@Override
		public Builder appComponent(a_2 appComponent) {
			this.appComponent = Preconditions.checkNotNull(appComponent);
			return this;
		}

		@Override
		public CommonWebComponent build() {
			if (appComponent == null) {
				throw new IllegalStateException(a_2.class.getCanonicalName() + " must be set");
			}
			if (module == null) {
				throw new IllegalStateException(CommonWebView.class.getCanonicalName() + " must be set");
			}
			return new DaggerCommonWebComponent(this);
		}
	}
}
