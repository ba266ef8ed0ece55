/*
 * Builds SplashPresenter instances for Dagger from five providers captured in the constructor.
 * get() passes them to newInstance, which resolves each provider once and calls the presenter
 * constructor with model first and view second. create is a static shortcut for the constructor.
 * Nothing is cached, so each get() creates a new presenter.
 */
package com.belsario.newlzcs.mvp.presenter;

import android.app.Application;

import com.belsario.newlzcs.contract.DeviceModel;
import com.belsario.newlzcs.contract.DeviceView;
import com.jess.arms.integration.AppManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * 构造工厂类
 */
public final class SplashPresenterFactory implements Factory<SplashPresenter> {
    /**
     * Providers are stored as given; resolution waits until get() or newInstance runs.
     */
    private final Provider<DeviceModel> splashModelProvider;
    private final Provider<DeviceView> splashViewProvider;
    private final Provider<RxErrorHandler> errorHandlerProvider;
    private final Provider<Application> applicationProvider;
    private final Provider<AppManager> lifecycleProvider;

    public SplashPresenterFactory(Provider<DeviceModel> splashModelProvider,
                                  Provider<DeviceView> splashViewProvider,
                                  Provider<RxErrorHandler> errorHandlerProvider,
                                  Provider<Application> applicationProvider,
                                  Provider<AppManager> lifecycleProvider) {
        this.splashModelProvider = splashModelProvider;
        this.splashViewProvider = splashViewProvider;
        this.errorHandlerProvider = errorHandlerProvider;
        this.applicationProvider = applicationProvider;
        this.lifecycleProvider = lifecycleProvider;
    }

    public static SplashPresenterFactory create(Provider<DeviceModel> splashModelProvider,
                                                Provider<DeviceView> splashViewProvider,
                                                Provider<RxErrorHandler> errorHandlerProvider,
                                                Provider<Application> applicationProvider,
                                                Provider<AppManager> lifecycleProvider) {
        return new SplashPresenterFactory(splashModelProvider, splashViewProvider,
                errorHandlerProvider, applicationProvider, lifecycleProvider);
    }

    /**
     * Model comes before view, matching SplashPresenter's constructor. All five providers are
     * resolved for every presenter, in parameter order.
     */
    public static SplashPresenter newInstance(Provider<DeviceModel> splashModelProvider,
                                              Provider<DeviceView> splashViewProvider,
                                              Provider<RxErrorHandler> errorHandlerProvider,
                                              Provider<Application> applicationProvider,
                                              Provider<AppManager> lifecycleProvider) {

        return new SplashPresenter(splashModelProvider.get(), splashViewProvider.get(),
                errorHandlerProvider.get(), applicationProvider.get(), lifecycleProvider.get());
    }

    /**
     * Each call builds a new SplashPresenter from the stored providers.
     */
    @Override
    public SplashPresenter get() {
        return newInstance(splashModelProvider, splashViewProvider, errorHandlerProvider, applicationProvider, lifecycleProvider);
    }
}
