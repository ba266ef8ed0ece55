/*
 * Declares the login data calls as RxJava Observables. They exchange a parameter map for a token,
 * fetch user info with that token, load a school's config and get a GeTui login record for an
 * account and registration id.
 */
package com.belsario.newlzcs.contract;

import com.jess.arms.mvp.IModel;
import com.belsario.newlzcs.mvp.model.entity.GeTuiLoginEntity;
import com.belsario.newlzcs.mvp.model.entity.ResponseAccessToken;
import com.belsario.newlzcs.mvp.model.entity.ResponseUser;
import com.belsario.newlzcs.mvp.model.entity.SchoolEntity;

import io.reactivex.Observable;

import java.util.Map;

public interface AccountLoginModel extends IModel {
    Observable<ResponseAccessToken> requestAccessToken(Map<String, String> params);

    Observable<ResponseUser> getUserInfo(String token, String mobileBT);

    Observable<SchoolEntity> getSchoolInfo(String schoolId, boolean evict);

    Observable<GeTuiLoginEntity> getGeTuiLoginInfo(String account, String regId);
}
