/*
 * Declares one request for the schools of a named city; the reply's data is a list of
 * SchoolEntity.
 */
package com.belsario.newlzcs.contract;

import com.jess.arms.mvp.IModel;
import com.belsario.newlzcs.mvp.model.entity.BaseResponse;
import com.belsario.newlzcs.mvp.model.entity.SchoolEntity;

import io.reactivex.Observable;

import java.util.List;

public interface SchoolModel extends IModel {
    Observable<BaseResponse<List<SchoolEntity>>> getSchoolList(String cityName);
}
