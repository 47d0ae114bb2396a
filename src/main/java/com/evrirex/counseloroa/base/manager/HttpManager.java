/*
 * Sends form-style requests through HttpUtil, turns each outcome into a ResponseEntity for the
 * caller's callback, and uploads an interaction log entry for every success or error. Both request
 * methods share the static curRequests list as a duplicate guard. A URL is added just before its
 * request goes out and removed in onSuccess or onError. A second call for a URL still in that list
 * is dropped unless the URL contains "sendcmd" or "getallimgmsg" or the type is 99. Successful
 * bodies go to ResponseEntityParser together with the caller's type, which decides how the body is
 * read.
 */
package com.evrirex.counseloroa.base.manager;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.entity.ResponseEntity;
import com.evrirex.counseloroa.base.entity.ResponseEntityParser;
import com.evrirex.counseloroa.base.impl.CommonRequestCallBack;
import com.evrirex.counseloroa.base.impl.ResponseCallBack;
import com.evrirex.counseloroa.base.utils.HttpUtil;
import com.evrirex.counseloroa.base.utils.LogUtils;
import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpManager {
    private HttpUtil httpUtil;
    private ResponseEntityParser parser;
    /**
     * Static, so it is shared by every HttpManager instance; it holds the URLs of requests in
     * flight and is checked and updated by both request methods.
     */
    public static final List<String> curRequests = new ArrayList<>();

    public HttpManager(HttpUtil httpUtil, CRMBaseApplication crmBaseApplication) {
        super();
        this.httpUtil = httpUtil;
        // Built once per manager from the application and reused to parse every successful
        // response.
        parser = new ResponseEntityParser(crmBaseApplication);
    }

    /**
     * Empty or null data fails at once, and the failed entity reaches the callback synchronously;
     * otherwise the callback fires later from the success or error path below. A null callback is
     * allowed, in which case the outcome is only logged.
     */
    public void CRMRequest(final String url,
                           final Map<String, String> data, final int type,
                           final ResponseCallBack responseCallBack) {
        // The Message only carries what and obj into the parser; nothing here sends it to a
        // Handler.
        final Message message = new Message();
        if (data == null || data.size() < 1) {
            ResponseEntity responseEntity = new ResponseEntity();
            responseEntity.setIsSucess(false);
            responseEntity.setStatus(false);
            responseEntity.setErrorMsg("请求数据出错！");
            if (responseCallBack != null)
                responseCallBack.responseImpCallBack(responseEntity);
            return;
        }
        // A dropped duplicate returns without calling the callback at all. For example, a second
        // call to the same url with type 5 while the first is in flight gets no response, whereas
        // with type 99 it goes through and a second copy of the url is added to the list.
        if (curRequests.contains(url) && !url.contains("sendcmd") && !url.contains("getallimgmsg") && type != 99)
            return;
        curRequests.add(url);
        httpUtil.requestDatas(url, data, new CommonRequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Removed before the callback runs, so a callback that retries the same url is not
                // blocked by the duplicate guard.
                curRequests.remove(url);
                ResponseEntity responseEntity = new ResponseEntity();
                message.what = 9000;
                message.obj = ex.getMessage();
                responseEntity.setIsSucess(false);
                responseEntity.setStatus(false);
                // The exception message may be null for exceptions created without one, so the
                // error text can be null.
                responseEntity.setErrorMsg(ex.getMessage());
                if (responseCallBack != null)
                    responseCallBack.responseImpCallBack(responseEntity);
                // The log payload records the url, the request body serialized to JSON with
                // fastjson, the error text and the current time in milliseconds.
                Map<String, String> map = new HashMap<>();
                map.put("action", "requesterror");
                map.put("businessid", "request");
                map.put("request_url", url);
                map.put("body", JSON.toJSONString(data));
                map.put("request_result", ex.getMessage());
                map.put("submitTime", System.currentTimeMillis() + "");
                UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String obj) {
                // Cleared before notifying, for the same reason as in onError.
                curRequests.remove(url);
                message.what = 1000;
                message.obj = obj;
                // The raw body string travels in message.obj, and type selects how the parser
                // fills the entity.
                ResponseEntity responseEntity = parser.parse(type,
                        message);
                if (responseCallBack != null)
                    responseCallBack.responseImpCallBack(responseEntity);
                LogUtils.v("====", url + "\n" + JSON.toJSONString(data)
                        + "\n" + obj);
                Map<String, String> map = new HashMap<>();
                map.put("action", "request");
                map.put("businessid", "request");
                map.put("request_url", url);
                map.put("request_result", obj);
                map.put("body", JSON.toJSONString(data));
                map.put("submitTime", System.currentTimeMillis() + "");
                UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
            }
        });

    }

    /**
     * 矩阵接口
     */
    public void CRMRequestMatrix(final String url,
                                  final Map<String, String> data, final int type,
                                  final ResponseCallBack responseCallBack) {
        // Same empty-data rule and callback behaviour as CRMRequest; only the URL, headers and
        // dedup key differ.
        final Message message = new Message();
        if (data == null || data.size() < 1) {
            ResponseEntity responseEntity = new ResponseEntity();
            responseEntity.setIsSucess(false);
            responseEntity.setStatus(false);
            responseEntity.setErrorMsg("请求数据出错！");
            if (responseCallBack != null)
                responseCallBack.responseImpCallBack(responseEntity);
            return;
        }
        // Seconds, not milliseconds, and computed once so that the URL and the Authorization
        // header are built from the same value.
        long timeStamp = System.currentTimeMillis() / 1000;
        String newUrl = HttpUtil.getURLAndTimeStamp(url, timeStamp);
        // The guard compares the URL built with this timestamp, not the bare url, so the same
        // request made in different seconds can produce different keys.
        if (curRequests.contains(newUrl) && !newUrl.contains("sendcmd") && !newUrl.contains("getallimgmsg") && type != 99)
            return;
        curRequests.add(newUrl);
        Map<String, String> headerMap = new HashMap<>();
        // Type 103 is sent with an empty header map; every other type is signed from
        // AppStaticData.authorizationToken and the timestamp.
        if (type != 103)
            headerMap.put("Authorization", HttpUtil.getAuthorization(AppStaticData.authorizationToken, timeStamp));
        httpUtil.requestDatasAndHeader(newUrl, data, headerMap, new CommonRequestCallBack<String>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Removes newUrl, the exact key added for this call, so the entry from this
                // request is the one cleared.
                curRequests.remove(newUrl);
                ResponseEntity responseEntity = new ResponseEntity();
                message.what = 9000;
                message.obj = ex.getMessage();
                responseEntity.setIsSucess(false);
                responseEntity.setStatus(false);
                responseEntity.setErrorMsg(ex.getMessage());
                if (responseCallBack != null)
                    responseCallBack.responseImpCallBack(responseEntity);
                Map<String, String> map = new HashMap<>();
                map.put("action", "requesterror");
                map.put("businessid", "request");
                // Logs record the timestamped URL that was actually requested.
                map.put("request_url", newUrl);
                map.put("body", JSON.toJSONString(data));
                map.put("request_result", ex.getMessage());
                map.put("submitTime", System.currentTimeMillis() + "");
                UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(String obj) {
                curRequests.remove(newUrl);
                message.what = 1000;
                message.obj = obj;
                ResponseEntity responseEntity = parser.parse(type,
                        message);
                if (responseCallBack != null)
                    responseCallBack.responseImpCallBack(responseEntity);
                LogUtils.v("====", newUrl + "\n" + JSON.toJSONString(data)
                        + "\n" + obj);
                Map<String, String> map = new HashMap<>();
                map.put("action", "request");
                map.put("businessid", "request");
                map.put("request_url", newUrl);
                map.put("request_result", obj);
                map.put("body", JSON.toJSONString(data));
                map.put("submitTime", System.currentTimeMillis() + "");
                UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
            }
        });

    }
}
