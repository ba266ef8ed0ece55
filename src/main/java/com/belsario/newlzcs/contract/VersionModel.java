/*
 * Declares one request for a school's version info, as a BaseResponse wrapping one ZfVersionInfo.
 */
package com.belsario.newlzcs.contract;

import com.jess.arms.mvp.IModel;
import com.belsario.newlzcs.mvp.model.entity.BaseResponse;
import com.belsario.newlzcs.mvp.model.entity.ZfVersionInfo;

import io.reactivex.Observable;

public interface VersionModel extends IModel {
    Observable<BaseResponse<ZfVersionInfo>> getVersionInfo(String schoolId);
}
