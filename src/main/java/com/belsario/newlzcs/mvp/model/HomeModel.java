/*
 * Model for the home screen covering sign-in tokens, the user profile and the current version.
 * Token requests and refreshes go to the AccountApi Retrofit service, the version query to
 * CommonApi, and all are fetched from the repository manager per call. No method subscribes, so
 * nothing is sent until the caller subscribes.
 */
package com.belsario.newlzcs.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;
import com.belsario.newlzcs.contract.LoginModel2;
import com.belsario.newlzcs.mvp.model.entity.BaseResponse;
import com.belsario.newlzcs.mvp.model.entity.ResponseAccessToken;
import com.belsario.newlzcs.mvp.model.entity.ResponseUser;
import com.belsario.newlzcs.mvp.model.entity.ZfVersionInfo;
import com.belsario.newlzcs.mvp.model.api.AccountApi;
import com.belsario.newlzcs.mvp.model.api.CommonApi;

import io.reactivex.Observable;

import java.util.Map;

public class HomeModel extends BaseModel implements LoginModel2 {
    /**
     * Filled by HomeModelMembersInjector after construction; nothing in this class reads them.
     */
    Gson gson;
    Application application;

    public HomeModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<ResponseAccessToken> requestAccessToken(Map<String, String> params) {
        // params is sent as a map as given; which keys the server needs is fixed by AccountApi.
        return mRepositoryManager.obtainRetrofitService(AccountApi.class).getAccessToken(params);
    }

    @Override
    public Observable<ResponseUser> getUserInfo(String token, String jsBridge) {
        // token and jsBridge are passed on in this order; the profile comes back as ResponseUser.
        return  mRepositoryManager.obtainRetrofitService(AccountApi.class).getUserProfile(token,jsBridge);
    }

    @Override
    public Observable<ResponseAccessToken> requestAccessTokenByCode(String code, String oauthCode) {
        // Trades code and oauthCode for a token; the result has the same ResponseAccessToken shape
        // as the map-based request.
        return mRepositoryManager.obtainRetrofitService(AccountApi.class).validateToken(code,oauthCode);
    }

    @Override
    public Observable<ResponseAccessToken> refreshAccessToken(String refreshCode, String oauthCode) {

        // refreshCode comes from an earlier ResponseAccessToken; the reply replaces it with a new
        // one.
        return mRepositoryManager.obtainRetrofitService(AccountApi.class).refreshToken(refreshCode,oauthCode);
    }

    @Override
    public Observable<BaseResponse<ZfVersionInfo>> getVersionInfo(String app_key) {
        // The platform argument is fixed to "Android", so only app_key varies between calls.
        return mRepositoryManager.obtainRetrofitService(CommonApi.class).getCurrentVersion(app_key,"Android");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
