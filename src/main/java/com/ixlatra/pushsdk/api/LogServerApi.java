/*
 * A Retrofit interface that posts one log entry, with caller-given headers, to /log and returns
 * the server's RestResult.
 */
package com.ixlatra.pushsdk.api;

import com.ixlatra.pushsdk.model.LogInfoEntity;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface LogServerApi {
    @POST("/log")
    Call<RestResult> reportPushLog(@HeaderMap Map<String, String> headerMap, @Body LogInfoEntity logInfoEntity);
}
