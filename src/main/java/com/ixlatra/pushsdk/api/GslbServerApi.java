/*
 * Retrofit interface for the GSLB server. ApiClient gives it a host-only base URL, so both the
 * absolute /getBackupIp and the relative login/push resolve from the host root.
 */
package com.ixlatra.pushsdk.api;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

public interface GslbServerApi {
    @GET("/getBackupIp")
    Call<String> getBackupIps(@HeaderMap Map<String, String> headerMap, @Query("appid") String appId);

    @GET("login/push")
    Call<RestPushAccessPointResp> getPushAccessPoint(@HeaderMap Map<String, String> headerMap, @Query("appid") String appid, @Query("udata") String udata);
}
