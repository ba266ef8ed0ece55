/*
 * Declares token and version calls as RxJava Observables. There is a map-based token request and a
 * user-info request. Two further token calls each take an existing token plus mobileBT, and the
 * last call returns a school's version info wrapped in BaseResponse.
 */
package com.belsario.newlzcs.contract;

import com.jess.arms.mvp.IModel;
import com.belsario.newlzcs.mvp.model.entity.BaseResponse;
import com.belsario.newlzcs.mvp.model.entity.ResponseAccessToken;
import com.belsario.newlzcs.mvp.model.entity.ResponseUser;
import com.belsario.newlzcs.mvp.model.entity.ZfVersionInfo;

import io.reactivex.Observable;

import java.util.Map;

// 首页: 重新登录、令牌校验与刷新、版本信息
public interface LoginModel2 extends IModel {
    Observable<ResponseAccessToken> requestAccessToken(Map<String, String> params);

    Observable<ResponseUser> getUserInfo(String token, String mobileBT);

    Observable<ResponseAccessToken> requestAccessTokenByCode(String token, String mobileBT);

    Observable<ResponseAccessToken> refreshAccessToken(String token, String mobileBT);

    Observable<BaseResponse<ZfVersionInfo>> getVersionInfo(String schoolId);
}
