/*
 * Builds ChooseCityPresenter instances for Dagger. The six providers are captured once at
 * construction, and each call to get() asks every provider for a value and passes the results to
 * the presenter constructor. create is a static shortcut for the constructor. newInstance does the
 * same wiring with providers the caller supplies, so the factory holds no state beyond its
 * providers.
 */
package com.belsario.newlzcs.mvp.presenter;

import android.app.Application;

import com.belsario.newlzcs.contract.CityModel;
import com.belsario.newlzcs.contract.CityView;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * 泛型构造工厂类
 */
public final class ChooseCityPresenterFactory implements Factory<ChooseCityPresenter> {
    /**
     * Providers are only stored here and nothing is resolved yet, so a binding that fails to
     * produce a value fails when a presenter is built, not when the factory is created.
     */
    private final Provider<CityModel> cityModelProvider;
    private final Provider<CityView> cityViewProvider;
    private final Provider<RxErrorHandler> errorHandlerProvider;
    private final Provider<ImageLoader> httpProvider;
    private final Provider<Application> applicationProvider;
    private final Provider<AppManager> lifecycleProvider;

    public ChooseCityPresenterFactory(Provider<CityModel> cityModelProvider, Provider<CityView> cityViewProvider, Provider<RxErrorHandler> errorHandlerProvider, Provider<ImageLoader> httpProvider, Provider<Application> applicationProvider, Provider<AppManager> lifecycleProvider) {
        this.cityModelProvider = cityModelProvider;
        this.cityViewProvider = cityViewProvider;
        this.errorHandlerProvider = errorHandlerProvider;
        this.httpProvider = httpProvider;
        this.applicationProvider = applicationProvider;
        this.lifecycleProvider = lifecycleProvider;
    }

    public static ChooseCityPresenterFactory create(Provider<CityModel> cityModelProvider, Provider<CityView> cityViewProvider, Provider<RxErrorHandler> errorHandlerProvider,
                                                    Provider<ImageLoader> httpProvider, Provider<Application> applicationProvider, Provider<AppManager> lifecycleProvider) {
        return new ChooseCityPresenterFactory(cityModelProvider, cityViewProvider, errorHandlerProvider, httpProvider, applicationProvider, lifecycleProvider);
    }

    /**
     * The argument order must match the ChooseCityPresenter constructor: model, view, error
     * handler, the ImageLoader from httpProvider, application, then app manager. Each provider's
     * get() is called exactly once per presenter.
     */
    public static ChooseCityPresenter newInstance(Provider<CityModel> cityModelProvider, Provider<CityView> cityViewProvider, Provider<RxErrorHandler> errorHandlerProvider,
                                                  Provider<ImageLoader> httpProvider, Provider<Application> applicationProvider, Provider<AppManager> lifecycleProvider) {

        return new ChooseCityPresenter(cityModelProvider.get(), cityViewProvider.get(), errorHandlerProvider.get(), httpProvider.get(), applicationProvider.get(), lifecycleProvider.get());
    }

    /**
     * Every call builds a new presenter through newInstance, so any sharing or scoping has to come
     * from whatever wraps this factory.
     */
    @Override
    public ChooseCityPresenter get() {
        return newInstance(cityModelProvider, cityViewProvider, errorHandlerProvider, httpProvider, applicationProvider, lifecycleProvider);
    }
}
