// Stand-in for MVPArms (not served by the registries): a presenter holding its model and view.
package com.jess.arms.mvp;

public class BasePresenter<M extends IModel, V extends IView> {
    protected M mModel;
    protected V mRootView;

    public BasePresenter(M model, V rootView) {
        mModel = model;
        mRootView = rootView;
    }

    public void onDestroy() {
        if (mModel != null) mModel.onDestroy();
    }
}
