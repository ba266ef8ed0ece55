// Stand-in for MVPArms (not served by the registries): a model of the MVP layer.
package com.jess.arms.mvp;

public interface IModel {
    void onDestroy();
}
