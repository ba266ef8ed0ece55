/*
 * Builds LoginPresenter instances for Dagger from five providers captured in the constructor.
 * get() passes them to newInstance, which resolves each provider and calls the presenter
 * constructor. create is a static shortcut for the constructor. No presenter is cached, so every
 * get() yields a new one.
 */
package com.belsario.newlzcs.mvp.presenter;

import android.app.Application;

import com.belsario.newlzcs.contract.AccountLoginModel;
import com.belsario.newlzcs.contract.GeTuiLoginView;
import com.jess.arms.integration.AppManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * 构造工厂类
 */
public final class LoginPresenterFactory implements Factory<LoginPresenter> {
    /**
     * The view provider comes first to match LoginPresenter's (view, model, ...) constructor.
     * SplashPresenterFactory uses the opposite order because its presenter takes the model first.
     */
    private final Provider<GeTuiLoginView> loginViewProvider;
    private final Provider<AccountLoginModel> loginModelProvider;
    private final Provider<RxErrorHandler> errorHandlerProvider;
    private final Provider<Application> applicationProvider;
    private final Provider<AppManager> lifecycleProvider;


    public LoginPresenterFactory(Provider<GeTuiLoginView> loginViewProvider,
                                 Provider<AccountLoginModel> loginModelProvider,
                                 Provider<RxErrorHandler> errorHandlerProvider,
                                 Provider<Application> applicationProvider,
                                 Provider<AppManager> lifecycleProvider) {
        this.loginViewProvider = loginViewProvider;
        this.loginModelProvider = loginModelProvider;
        this.errorHandlerProvider = errorHandlerProvider;
        this.applicationProvider = applicationProvider;
        this.lifecycleProvider = lifecycleProvider;
    }

    public static LoginPresenterFactory create(Provider<GeTuiLoginView> loginViewProvider,
                                               Provider<AccountLoginModel> loginModelProvider,
                                               Provider<RxErrorHandler> errorHandlerProvider,
                                               Provider<Application> applicationProvider,
                                               Provider<AppManager> lifecycleProvider) {
        return new LoginPresenterFactory(loginViewProvider, loginModelProvider,
                errorHandlerProvider, applicationProvider, lifecycleProvider);
    }

    /**
     * Each provider's get() is called once, in parameter order. Whether the resulting values are
     * shared between presenters depends on the providers' own scoping, not on this factory.
     */
    public static LoginPresenter newInstance(Provider<GeTuiLoginView> loginViewProvider,
                                             Provider<AccountLoginModel> loginModelProvider,
                                             Provider<RxErrorHandler> errorHandlerProvider,
                                             Provider<Application> applicationProvider,
                                             Provider<AppManager> lifecycleProvider) {

        return new LoginPresenter(loginViewProvider.get(), loginModelProvider.get(),
                errorHandlerProvider.get(), applicationProvider.get(), lifecycleProvider.get());
    }

    /**
     * Each call returns a new LoginPresenter built from the stored providers.
     */
    @Override
    public LoginPresenter get() {
        return newInstance(loginViewProvider, loginModelProvider, errorHandlerProvider, applicationProvider, lifecycleProvider);
    }
}
