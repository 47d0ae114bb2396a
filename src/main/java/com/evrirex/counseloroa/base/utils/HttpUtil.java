package com.evrirex.counseloroa.base.utils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

/**
 * Sends the app's form POST requests through xUtils. The callback runs on the main thread.
 */
public class HttpUtil {

    /**
     * Posts every entry of data as a form body field.
     */
    public Callback.Cancelable requestDatas(String url, Map<String, String> data,
                                            Callback.CommonCallback<String> callback) {
        return requestDatasAndHeader(url, data, null, callback);
    }

    /**
     * Posts every entry of data as a form body field and every entry of headers as a header.
     */
    public Callback.Cancelable requestDatasAndHeader(String url, Map<String, String> data,
                                                     Map<String, String> headers,
                                                     Callback.CommonCallback<String> callback) {
        RequestParams params = new RequestParams(url);
        for (Map.Entry<String, String> entry : data.entrySet()) {
            params.addBodyParameter(entry.getKey(), entry.getValue());
        }
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                params.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return x.http().post(params, callback);
    }

    /**
     * The matrix service's URL form: the time in seconds as the timestamp query parameter.
     */
    public static String getURLAndTimeStamp(String url, long timeStamp) {
        return url + (url.contains("?") ? "&" : "?") + "timestamp=" + timeStamp;
    }

    /**
     * The matrix service's Authorization header: MD5 of the token it issued followed by the same
     * timestamp that is in the URL.
     */
    public static String getAuthorization(String token, long timeStamp) {
        return MD5Utils.disgest(token + timeStamp);
    }
}
