/*
 * Model used at app start-up. It requests tokens and the user profile from AccountApi, loads
 * school configuration through the RxCache SchoolCacheProvider keyed by app_key, and reports
 * device details to CommonApi. The repository manager supplies each service per call, and none of
 * the returned Observables is subscribed here.
 */
package com.belsario.newlzcs.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;
import com.belsario.newlzcs.contract.DeviceModel;
import com.belsario.newlzcs.mvp.model.entity.DeviceResponseInfo;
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

public class SplashModel extends BaseModel implements DeviceModel {
    /**
     * Filled by SplashModelMembersInjector after construction; null until the factory's
     * newInstance sets them.
     */
    Gson gson;
    Application application;

    public SplashModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<ResponseAccessToken> requestAccessToken(Map<String, String> params) {
        // params goes to AccountApi unchanged; the reply is a ResponseAccessToken.
        return mRepositoryManager.obtainRetrofitService(AccountApi.class).getAccessToken(params);
    }


    @Override
    public Observable<ResponseUser> getUserInfo(String token, String jsBridge) {
        // Same profile call as the login model: token first, then jsBridge.
        return mRepositoryManager.obtainRetrofitService(AccountApi.class).getUserProfile(token, jsBridge);
    }

    @Override
    public Observable<SchoolEntity> getSchoolInfo(String app_key, boolean isRefresh) {

        // the request goes through the cache provider, keyed by app_key
        return Observable.just(mRepositoryManager.obtainRetrofitService(CommonApi.class).getAppConfig(app_key))
                .flatMap(new Function<Observable<SchoolEntity>, ObservableSource<SchoolEntity>>() {

                    @Override
                    public ObservableSource<SchoolEntity> apply(Observable<SchoolEntity> schoolEntityObservable) throws Exception {
                        // Called at subscription time. With isRefresh true, EvictDynamicKey drops
                        // the copy stored under app_key, so the loader's request runs; with false,
                        // a cached SchoolEntity can be returned without network access.
                        return mRepositoryManager.obtainCacheService(SchoolCacheProvider.class)
                                .loadSchoolCache(schoolEntityObservable,new DynamicKey(app_key), new EvictDynamicKey(isRefresh))
                                .map(schoolEntityReply -> {
                                    // Unwraps the cache's Reply so subscribers get the
                                    // SchoolEntity alone.
                                    return schoolEntityReply.getData();
                                });
                    }
                });
    }

    @Override
    public Observable<DeviceResponseInfo> registerDevice(String deviceId, String imei, String app_custom_version_name, String deviceModel, String version_code, String deviceName) {
        // All six strings are passed in the order received; swapping two same-typed arguments at
        // the call site would not be caught by the compiler.
        return mRepositoryManager.obtainRetrofitService(CommonApi.class).collectDevice(deviceId, imei, app_custom_version_name, deviceModel, version_code, deviceName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
