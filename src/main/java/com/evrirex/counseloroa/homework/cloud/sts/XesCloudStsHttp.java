/*
 * Thin xUtils wrappers that POST form bodies to the STS and callback endpoints from
 * XesCloudConfig, passing the given callback straight to x.http().
 */
package com.evrirex.counseloroa.homework.cloud.sts;

import android.util.Log;

import com.evrirex.counseloroa.base.impl.CommonRequestCallBack;
import com.evrirex.counseloroa.homework.cloud.config.XesCloudConfig;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class XesCloudStsHttp {

    /***
     * 请求sts协议
     */
    public void getStsToken(String appId, String sign, CommonRequestCallBack<String> requestCallBack) {
        RequestParams params = new RequestParams(XesCloudConfig.URL_CLOUD_STS);
        // The credential request allows up to three retries; postCallBack sets no retry count.
        params.setMaxRetryCount(3);
        params.addBodyParameter("appid", appId);
        params.addBodyParameter("sign", sign);
        Log.e("====", params.getUri());
        x.http().post(params, requestCallBack);
    }

    /***
     * 回调服务端
     */
    public void postCallBack(String resultUrl, CommonRequestCallBack<String> requestCallBack) {
        RequestParams params = new RequestParams(XesCloudConfig.URL_CLOUD_CALL_BACK);
        params.addBodyParameter("method", "A");
        // XesCloudHttp passes this value already Base64-encoded.
        params.addBodyParameter("asurl", resultUrl);
        x.http().post(params, requestCallBack);
    }
}
