package com.belsario.newlzcs.mvp.model.api;

import com.belsario.newlzcs.mvp.model.entity.GeTuiLoginEntity;
import com.belsario.newlzcs.mvp.model.entity.MsgIdBean;
import com.belsario.newlzcs.mvp.model.entity.MsgIdEntity;
import com.belsario.newlzcs.mvp.model.entity.ResponseAccessToken;
import com.belsario.newlzcs.mvp.model.entity.ResponseUser;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

// 用户信息接口
public interface AccountApi {

    /**
     * 获取用户信息
     * */
    @FormUrlEncoded
    @Headers("Domain-Name: login_url")
    @POST(value = "mobile/profileUser")
    Observable<ResponseUser> getUserProfile(@Field("access_token") String token, @Field("mobileBT") String mobileBT);

    /**
     * 校验Token
     * */
    @FormUrlEncoded
    @Headers("Domain-Name: login_url")
    @POST(value = "mobile/validate_token")
    Observable<ResponseAccessToken> validateToken(@Field("access_token") String token, @Field("mobileBT") String mobileBT);

    /**
     * 保存设备IMEI
     * */
    @FormUrlEncoded
    @Headers("Domain-Name: school_common")
    @POST(value = "api/zfMobile/saveIMEI")
    Observable<GeTuiLoginEntity> saveImei(@Field("account") String account, @Field("sjsbh") String sjsbh);

    /**
     * 刷新Token
     * */
    @FormUrlEncoded
    @Headers("Domain-Name: login_url")
    @POST(value = "mobile/refresh_token")
    Observable<ResponseAccessToken> refreshToken(@Field("access_token") String token, @Field("mobileBT") String mobileBT);

    /**
     * 修改消息状态
     * */
    @FormUrlEncoded
    @Headers("Domain-Name: school_common")
    @POST(value = "api/mymessage/updateStatus")
    Observable<MsgIdBean> updateMessageStatus(@Field("ids") String ids);

    /**
     * 获取Token
     * */
    @FormUrlEncoded
    @Headers("Domain-Name: login_url")
    @POST(value = "mobile/getAccessToken")
    Observable<ResponseAccessToken> getAccessToken(@FieldMap Map<String, String> map);

    /**
     * 更新xzgy消息状态
     * */
    @FormUrlEncoded
    @Headers("Domain-Name: school_common")
    @POST(value = "api/xzgy/updateStatus")
    Observable<MsgIdEntity> updateXzgyStatus(@Field("id") String id);
}
