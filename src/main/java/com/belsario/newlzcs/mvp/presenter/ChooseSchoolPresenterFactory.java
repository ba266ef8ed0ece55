/*
 * Builds ChooseSchoolPresenter instances for Dagger from six providers captured in the
 * constructor. get() forwards those providers to newInstance, which resolves each one and calls
 * the presenter constructor with the values in order. create is a static shortcut for the
 * constructor. Nothing is cached, so each get() produces a separate presenter.
 */
package com.belsario.newlzcs.mvp.presenter;

import android.app.Application;

import com.belsario.newlzcs.contract.SchoolModel;
import com.belsario.newlzcs.contract.SchoolView;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * 泛型构造工厂类
 */
public final class ChooseSchoolPresenterFactory implements Factory<ChooseSchoolPresenter> {

    /**
     * chooseSchoolModelProvider yields a SchoolView and chooseSchoolViewProvider yields a
     * SchoolModel. They are forwarded in that order, so the ChooseSchoolPresenter constructor
     * receives the view-typed value before the model-typed one.
     */
    private final Provider<SchoolView> chooseSchoolModelProvider;
    private final Provider<SchoolModel> chooseSchoolViewProvider;
    private final Provider<RxErrorHandler> errorHandlerProvider;
    private final Provider<Application> applicationProvider;
    private final Provider<AppManager> lifecycleProvider;
    /**
     * The ImageLoader provider comes last in this factory's parameter lists, while
     * ChooseCityPresenterFactory puts it before the application. Keep each list aligned with its
     * own presenter's constructor, not with the other factory.
     */
    private final Provider<ImageLoader> httpProvider;

    public ChooseSchoolPresenterFactory(Provider<SchoolView> chooseSchoolModelProvider,
                                        Provider<SchoolModel> chooseSchoolViewProvider,
                                        Provider<RxErrorHandler> errorHandlerProvider,
                                        Provider<Application> applicationProvider,
                                        Provider<AppManager> lifecycleProvider,
                                        Provider<ImageLoader> httpProvider) {
        this.chooseSchoolModelProvider = chooseSchoolModelProvider;
        this.chooseSchoolViewProvider = chooseSchoolViewProvider;
        this.errorHandlerProvider = errorHandlerProvider;
        this.applicationProvider = applicationProvider;
        this.lifecycleProvider = lifecycleProvider;
        this.httpProvider = httpProvider;
    }

    public static ChooseSchoolPresenterFactory create(Provider<SchoolView> chooseSchoolModelProvider,
                                                      Provider<SchoolModel> chooseSchoolViewProvider,
                                                      Provider<RxErrorHandler> errorHandlerProvider,
                                                      Provider<Application> applicationProvider,
                                                      Provider<AppManager> lifecycleProvider,
                                                      Provider<ImageLoader> httpProvider) {
        return new ChooseSchoolPresenterFactory(chooseSchoolModelProvider, chooseSchoolViewProvider, errorHandlerProvider, applicationProvider, lifecycleProvider, httpProvider);
    }

    /**
     * Each provider is resolved once, in declaration order, and the values are passed positionally
     * to the constructor. Changing the order here must be mirrored in ChooseSchoolPresenter's
     * parameter list.
     */
    public static ChooseSchoolPresenter newInstance(Provider<SchoolView> chooseSchoolModelProvider,
                                                    Provider<SchoolModel> chooseSchoolViewProvider,
                                                    Provider<RxErrorHandler> errorHandlerProvider,
                                                    Provider<Application> applicationProvider,
                                                    Provider<AppManager> lifecycleProvider,
                                                    Provider<ImageLoader> httpProvider) {

        return new ChooseSchoolPresenter(chooseSchoolModelProvider.get(), chooseSchoolViewProvider.get(), errorHandlerProvider.get(), applicationProvider.get(), lifecycleProvider.get(), httpProvider.get());
    }

    /**
     * Creates a new presenter on each call from the providers stored by the constructor.
     */
    @Override
    public ChooseSchoolPresenter get() {
        return newInstance(chooseSchoolModelProvider, chooseSchoolViewProvider, errorHandlerProvider, applicationProvider, lifecycleProvider, httpProvider);
    }


}
