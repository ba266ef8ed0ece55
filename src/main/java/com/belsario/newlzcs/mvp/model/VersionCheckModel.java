/*
 * Model that asks CommonApi for the current version of the app identified by app_key. The service
 * comes from the repository manager on each call, and the Observable goes back unsubscribed so the
 * caller controls when the check runs.
 */
package com.belsario.newlzcs.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;
import com.belsario.newlzcs.contract.VersionModel;
import com.belsario.newlzcs.mvp.model.entity.BaseResponse;
import com.belsario.newlzcs.mvp.model.entity.ZfVersionInfo;
import com.belsario.newlzcs.mvp.model.api.CommonApi;

import io.reactivex.Observable;

public class VersionCheckModel extends BaseModel implements VersionModel{
    /**
     * Set by VersionCheckModelMembersInjector after construction; nothing here reads them.
     */
    Gson gson;
    Application application;

    public VersionCheckModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }



    @Override
    public Observable<BaseResponse<ZfVersionInfo>> getVersionInfo(String app_key) {
        // The platform is fixed to "Android", so a call with app_key "k" asks for
        // getCurrentVersion("k", "Android").
        return mRepositoryManager.obtainRetrofitService(CommonApi.class).getCurrentVersion(app_key,"Android");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
