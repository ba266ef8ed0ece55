/*
 * Declares one paged request for city data, where limit and offset pick the page and the reply
 * wraps a CityInfo.
 */
package com.belsario.newlzcs.contract;

import com.jess.arms.mvp.IModel;
import com.belsario.newlzcs.mvp.model.entity.BaseResponse;
import com.belsario.newlzcs.mvp.model.entity.CityInfo;

import io.reactivex.Observable;

public interface CityModel extends IModel {
    Observable<BaseResponse<CityInfo>> fetchCityInfo(int limit, int offset);
}
