/*
 * Declares one request for the versions listed for a school id and platform string, wrapped in
 * BaseResponse.
 */
package com.belsario.newlzcs.contract;

import com.jess.arms.mvp.IModel;
import com.belsario.newlzcs.mvp.model.entity.BaseResponse;
import com.belsario.newlzcs.mvp.model.entity.ZfVersionInfo;

import io.reactivex.Observable;

import java.util.List;

public interface VersionListModel extends IModel {
    Observable<BaseResponse<List<ZfVersionInfo>>> getVersionList(String schoolId, String platform);
}
