/*
 * Model that fetches the version history for an app. getVersionList gets the CommonApi Retrofit
 * service from the repository manager and returns the list Observable unsubscribed, leaving
 * threading and error handling to the caller.
 */
package com.belsario.newlzcs.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;
import com.belsario.newlzcs.contract.VersionListModel;
import com.belsario.newlzcs.mvp.model.entity.BaseResponse;
import com.belsario.newlzcs.mvp.model.entity.ZfVersionInfo;
import com.belsario.newlzcs.mvp.model.api.CommonApi;

import io.reactivex.Observable;

import java.util.List;

public class VersionIntroduceModel extends BaseModel implements VersionListModel {
    /**
     * Package-private for VersionIntroduceModelMembersInjector, which sets them after
     * construction; null before that.
     */
    Gson gson;
    Application application;
    public VersionIntroduceModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Observable<BaseResponse<List<ZfVersionInfo>>> getVersionList(String app_key, String platform) {
        // Unlike the single-version calls in this package, the caller supplies the platform here,
        // so it is not fixed to "Android".
        return mRepositoryManager.obtainRetrofitService(CommonApi.class).getVersionHistory(app_key,platform);
    }
}
