// Stand-in for MVPArms (not served by the registries): hands the built presenter to its activity.
package com.jess.arms.base;

import com.jess.arms.mvp.BasePresenter;

public final class BaseActivity_MembersInjector {
    public static <P extends BasePresenter<?, ?>> void injectMPresenter(BaseActivity<P> activity, P presenter) {
        activity.mPresenter = presenter;
    }
}
