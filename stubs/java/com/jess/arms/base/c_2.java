// Stand-in for MVPArms (not served by the registries): hands the built presenter to its activity (short name).
package com.jess.arms.base;

import com.jess.arms.mvp.BasePresenter;

public final class c_2 {
    public static <P extends BasePresenter<?, ?>> void a(BaseActivity<P> activity, P presenter) {
        activity.mPresenter = presenter;
    }
}
