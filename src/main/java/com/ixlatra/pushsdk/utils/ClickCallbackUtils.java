/*
 * Reports a notification click by POSTing a small JSON body to a URL carried with the push.
 * buildSingleClick reads the stored push id and the vendor's device token from shared preferences
 * into a SingleClick. clickCallback turns that object into JSON and sends it asynchronously. A
 * null or empty URL stops both methods: build returns null, and the callback returns without
 * sending a request.
 */
package com.ixlatra.pushsdk.utils;

import android.content.Context;

import com.google.gson.JsonObject;
import com.ixlatra.pushsdk.model.ClickCallbackData;
import com.ixlatra.pushsdk.model.PushVendor;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ClickCallbackUtils {

    /**
     * One client is reused for every click report, with 5-second connect, read and write limits.
     */
    private static OkHttpClient okHttpClient =
            new OkHttpClient.Builder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .writeTimeout(5, TimeUnit.SECONDS)
                    .build();

    /**
     * 回调厂商
     */
    public static void clickCallback(ClickCallbackData.SingleClick data, Callback callback) {

        String psurl = data.getPsurl();
        if (null == psurl || psurl.isEmpty()) {
            return;
        }

        JsonObject body = new JsonObject();
        String psuid = data.getPsuid();
        String token = data.getToken();
        Integer psvid = data.getPsvid();
        // Empty or null fields are left out. With token null, psuid "abc" and psvid 3, the body is
        // {"psuid":"abc","psvid":3}.
        if (null != token && !token.isEmpty()) {
            body.addProperty("token", token);
        }
        if (null != psuid && !psuid.isEmpty()) {
            body.addProperty("psuid", psuid);
        }
        if (null != psvid) {
            body.addProperty("psvid", psvid);
        }
        MediaType JSON = MediaType.parse("application/json");

        RequestBody requestBody = RequestBody.create(JSON, body.toString());
        Request request = new Request.Builder().url(psurl).post(requestBody).build();
        // Returns at once. The response or failure reaches the callback later on an OkHttp worker
        // thread.
        okHttpClient.newCall(request).enqueue(callback);
    }

    public static ClickCallbackData.SingleClick buildSingleClick(Context context, String psurl, int pushVendor) {

        if (null == psurl || psurl.isEmpty()) {
            return null;
        }

        // The default "" makes a missing id read as empty, which clickCallback then omits. The
        // instanceof check leaves psuid null if another type is stored.
        Object obj = SharedPreferencesUtils.getParam(context, "key_pspush_id", "");
        String psuid = null;
        if (obj instanceof String) {
            psuid = (String) obj;
        }
        // A vendor without a token key gives null here, so token stays null.
        String deviceTokenKey = PushVendor.getDeviceTokenKey(pushVendor);
        String token = null;
        if (null != deviceTokenKey) {
            obj = SharedPreferencesUtils.getParam(context, deviceTokenKey, "");
            if (obj instanceof String) {
                token = (String) obj;
            }
        }

        ClickCallbackData.SingleClick data = new ClickCallbackData.SingleClick();
        data.setPsurl(psurl);
        data.setPsvid(pushVendor);
        data.setToken(token);
        data.setPsuid(psuid);

        return data;
    }
}
