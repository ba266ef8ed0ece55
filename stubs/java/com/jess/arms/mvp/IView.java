// Stand-in for MVPArms (not served by the registries): a view of the MVP layer; views override what they show.
package com.jess.arms.mvp;

public interface IView {
    default void showLoading() {
    }

    default void hideLoading() {
    }

    default void showMessage(String message) {
    }
}
