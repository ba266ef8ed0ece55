/*
 * Model behind city selection. fetchCityInfo asks the repository manager for the CommonApi
 * Retrofit service and returns its city-list Observable without subscribing, so the caller picks
 * when the request runs and on which scheduler.
 */
package com.belsario.newlzcs.mvp.model;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;
import com.belsario.newlzcs.contract.CityModel;
import com.belsario.newlzcs.mvp.model.entity.BaseResponse;
import com.belsario.newlzcs.mvp.model.entity.CityInfo;
import com.belsario.newlzcs.mvp.model.api.CommonApi;

import io.reactivex.Observable;

public class ChooseCityModel extends BaseModel implements CityModel {
    /**
     * Package-private so ChooseCityModelMembersInjector can set them; both stay null until the
     * factory's newInstance fills them after construction.
     */
    Gson gson;
    Application application;

    public ChooseCityModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<BaseResponse<CityInfo>> fetchCityInfo(int areaId, int pageNo) {
        // areaId and pageNo are passed on unchanged; paging starts where the server expects it.
        return mRepositoryManager.obtainRetrofitService(CommonApi.class).getCityList(areaId,pageNo);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
