/*
 * Retrofit interface for the push server. ApiClient builds it on a base URL ending in /api/push/,
 * so a relative path such as v1/bindUser resolves to /api/push/v1/bindUser. Every call adds the
 * given header map as request headers, and the two POST calls send their bodies through Gson.
 */
package com.ixlatra.pushsdk.api;

import com.ixlatra.pushsdk.model.PushMessgaReportBody;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface PushServerApi {
    /**
     * The DELETE carries no body, so the app, user and sn identifiers travel as query parameters.
     */
    @DELETE("v1/unBindUser")
    Call<RestResult> unbindUser(@HeaderMap Map<String, String> headerMap, @Query("appId") String appId, @Query("userId") String userId, @Query("sn") String sn);

    @POST("v1/bindUser")
    Call<RestResult> bindUser(@HeaderMap Map<String, String> headerMap, @Body BindUserInfoReq bindUserInfoReq);

    @GET("v1/pushVender")
    Call<RestGetVendorResp> getPushVender(@HeaderMap Map<String, String> headerMap, @Query("appId") String appId, @Query("userId") String userId, @Query("sdkVer") String sdkVer, @Query("deviceBrand") String deviceBrand, @Query("osVer") String osVer);

    @POST("v1/msgreport")
    Call<RestResult> reportMsgStatus(@HeaderMap Map<String, String> headerMap, @Body PushMessgaReportBody pushMessgaReportBody);
}
