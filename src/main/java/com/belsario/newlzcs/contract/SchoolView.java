/*
 * Callbacks ChooseSchoolActivity implements to get the school list or an error text, and to supply
 * RxPermissions and itself as host Activity.
 */
package com.belsario.newlzcs.contract;

import android.app.Activity;

import com.jess.arms.mvp.IView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newlzcs.mvp.model.entity.SchoolEntity;

import java.util.List;

public interface SchoolView extends IView {
    void showSchoolList(List<SchoolEntity> list);

    void showSchoolError(String msg);

    RxPermissions getRxPermissions();

    Activity getHostActivity();
}
