/*
 * Model used by the login flow. Token and profile requests and device-ID registration go straight
 * to AccountApi, while school configuration passes through an RxCache provider, so a stored copy
 * can answer unless a refresh is asked for. Every method returns an Observable that has not been
 * subscribed; the caller runs it and handles threading.
 */
package com.belsario.newlzcs.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;
import com.belsario.newlzcs.contract.AccountLoginModel;
import com.belsario.newlzcs.mvp.model.entity.GeTuiLoginEntity;
import com.belsario.newlzcs.mvp.model.entity.ResponseAccessToken;
import com.belsario.newlzcs.mvp.model.entity.ResponseUser;
import com.belsario.newlzcs.mvp.model.entity.SchoolEntity;
import com.belsario.newlzcs.mvp.model.api.AccountApi;
import com.belsario.newlzcs.mvp.model.api.CommonApi;
import com.belsario.newlzcs.mvp.model.cache.SchoolCacheProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictDynamicKey;

import java.util.Map;

public class LoginModel extends BaseModel implements AccountLoginModel{

    /**
     * Set by LoginModelMembersInjector right after construction; null inside the constructor.
     */
    Gson gson;
    Application application;
    public LoginModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<ResponseAccessToken> requestAccessToken(Map<String, String> params) {
        // Same AccountApi call as the other login-related models; params go through unchanged.
        return mRepositoryManager.obtainRetrofitService(AccountApi.class).getAccessToken(params);
    }

    @Override
    public Observable<ResponseUser> getUserInfo(String token, String jsBridge) {
        return mRepositoryManager.obtainRetrofitService(AccountApi.class).getUserProfile(token, jsBridge);
    }

    @Override
    public Observable<SchoolEntity> getSchoolInfo(String app_key, boolean isRefresh) {


        // the request goes through the cache provider, keyed by app_key
        return Observable.just(mRepositoryManager.obtainRetrofitService(CommonApi.class).getAppConfig(app_key))
                .flatMap(new Function<Observable<SchoolEntity>, ObservableSource<SchoolEntity>>() {

                    @Override
                    public ObservableSource<SchoolEntity> apply(Observable<SchoolEntity> schoolEntityObservable) throws Exception {
                        // Runs when the chain is subscribed. isRefresh true evicts the entry
                        // stored under app_key, forcing the loader to run; false lets a stored
                        // entry answer without a request.
                        return mRepositoryManager.obtainCacheService(SchoolCacheProvider.class)
                                .loadSchoolCache(schoolEntityObservable,new DynamicKey(app_key), new EvictDynamicKey(isRefresh))
                                .map(schoolEntityReply -> {
                                    // The cache wraps data in a Reply; only the SchoolEntity
                                    // payload goes on to the subscriber.
                                    return schoolEntityReply.getData();
                                });
                    }
                });
    }

    @Override
    public Observable<GeTuiLoginEntity> getGeTuiLoginInfo(String imei, String clientid) {
        // imei and clientid go to AccountApi in this order; the reply is a GeTuiLoginEntity.
        return mRepositoryManager.obtainRetrofitService(AccountApi.class).saveImei(imei, clientid);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
