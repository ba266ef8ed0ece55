package com.belsario.newlzcs.mvp.model.api;

import com.belsario.newlzcs.mvp.model.entity.BaseResponse;
import com.belsario.newlzcs.mvp.model.entity.CityInfo;
import com.belsario.newlzcs.mvp.model.entity.DeviceResponseInfo;
import com.belsario.newlzcs.mvp.model.entity.SchoolEntity;
import com.belsario.newlzcs.mvp.model.entity.ZfVersionInfo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 公共接口
 */
public interface CommonApi {

    /**
     * 获取当前系统的版本信息
     */
    @Headers("Domain-Name: belsaRio")
    @GET(value = "api/currentVersion/{schoolId}/{sysType}")
    Observable<BaseResponse<ZfVersionInfo>> getCurrentVersion(@Path("schoolId") String schoolId, @Path("sysType") String sysType);

    /**
     * 获取当前系统的历史版本信息
     */
    @Headers("Domain-Name: belsaRio")
    @GET(value = "api/version/history/{schoolId}/{sysType}")
    Observable<BaseResponse<List<ZfVersionInfo>>> getVersionHistory(@Path("schoolId") String schoolId, @Path("sysType") String sysType);

    /**
     * 获取学校配置信息
     */
    @Headers("Domain-Name: belsaRio")
    @GET(value = "api/appConfig/{schoolId}")
    Observable<SchoolEntity> getAppConfig(@Path("schoolId") String schoolId);

    /**
     * 收集设备信息
     */
    @Headers("Domain-Name: belsaRio")
    @FormUrlEncoded
    @POST(value = "api/collect/device")
    Observable<DeviceResponseInfo> collectDevice(@Field("schoolId") String schoolId, @Field("deviceId") String deviceId, @Field("deviceName") String deviceName,
                                                 @Field("systemType") String systemType, @Field("systemVersion") String systemVersion, @Field("softVersion") String softVersion);

    /**
     * 根据地市名查询学校列表
     */
    @Headers("Domain-Name: belsaRio")
    @GET(value = "api/schoolList")
    Observable<BaseResponse<List<SchoolEntity>>> getSchoolList(@Query("cityName") String cityName);

    /**
     * 获取地市列表
     */
    @Headers("Domain-Name: belsaRio")
    @GET(value = "api/cityList")
    Observable<BaseResponse<CityInfo>> getCityList(@Query("limit") int limit, @Query("offset") int offset);
}
