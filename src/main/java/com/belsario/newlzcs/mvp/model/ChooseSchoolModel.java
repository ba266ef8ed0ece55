/*
 * Model behind school selection. getSchoolList gets the CommonApi Retrofit service from the
 * repository manager and returns its Observable unsubscribed, leaving threading and error handling
 * to the caller.
 */
package com.belsario.newlzcs.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;
import com.belsario.newlzcs.contract.SchoolModel;
import com.belsario.newlzcs.mvp.model.entity.BaseResponse;
import com.belsario.newlzcs.mvp.model.entity.SchoolEntity;
import com.belsario.newlzcs.mvp.model.api.CommonApi;

import io.reactivex.Observable;

import java.util.List;

public class ChooseSchoolModel extends BaseModel implements SchoolModel {
    /**
     * Package-private for ChooseSchoolModelMembersInjector; null until the factory's newInstance
     * sets them after the constructor returns.
     */
    Gson gson;
    Application application;

    public ChooseSchoolModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<BaseResponse<List<SchoolEntity>>> getSchoolList(String address) {
        // address goes to the API as given; the result is a list of SchoolEntity wrapped in
        // BaseResponse.
        return mRepositoryManager.obtainRetrofitService(CommonApi.class).getSchoolList(address);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
