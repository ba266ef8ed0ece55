/*
 * Callbacks a city screen receives with a result or an error text; it also supplies the Activity
 * that ChooseCityModule_ProvideRxPermissionsFactory wraps.
 */
package com.belsario.newlzcs.contract;

import android.app.Activity;

import com.jess.arms.mvp.IView;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.belsario.newlzcs.mvp.model.entity.CityInfo;

public interface CityView extends IView {
    void showCityInfo(CityInfo cityInfo);

    void showCityError(String msg);

    RxPermissions getRxPermissions();

    Activity getHostActivity();
}
