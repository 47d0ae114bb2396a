/*
 * Invisible activity that is opened by a notification-click URI and closes itself at once. It
 * accepts only scheme "pspush", host "com.ixlatra.push" and path "/notify". When `_psurl_` is
 * present, it reports the click asynchronously under the vendor id from `_psvid_`, falling back to
 * EMUI's value. It then broadcasts `NOTIFY_CLICKED` with the `payload` parameter, delivered only
 * within this app. `onResume` finishes the activity whether or not `onCreate` handled anything.
 */
package com.ixlatra.pushsdk.vender.emui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ixlatra.pushsdk.model.ClickCallbackData;
import com.ixlatra.pushsdk.model.PushVendor;
import com.ixlatra.pushsdk.utils.ClickCallbackUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.log4j.Logger;

public class NoDisplayActivity extends Activity {
    private static Logger logger = Logger.getLogger(NoDisplayActivity.class);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Returning early from `onCreate` still lets the activity reach `onResume`, where it
        // finishes.
        if (intent == null) {
            logger.error("intent is null!");
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            logger.error("intent uri is null!");
            return;
        }

        String uriScheme = uri.getScheme();
        String uriHost = uri.getHost();
        String uriPath = uri.getPath();
        // 校验私有协议的scheme、host和path
        if ("pspush".equals(uriScheme) && "com.ixlatra.push".equals(uriHost)
                && "/notify".equals(uriPath)) {
            String intentUri = uri.getQueryParameter("_psurl_");
            // Only the click report depends on `_psurl_`; the broadcast below is sent even when it
            // is empty.
            if (!TextUtils.isEmpty(intentUri)) {
                // 解析并上报数据
                Context context  = getApplicationContext();
                int vendorId = PushVendor.EMUI.getIntValue();
                // A non-numeric `_psvid_` such as "x" makes `parseInt` throw; the exception is
                // caught and logged, and `vendorId` keeps EMUI's value.
                try {
                    String id = uri.getQueryParameter("_psvid_");
                    if (id != null) {
                        vendorId = Integer.parseInt(id);
                    } else {
                        logger.error("获取第三方vendor id为null！");
                    }
                } catch (Exception e) {
                    logger.error("parse psvid error：" + e.getMessage());
                }
                // 上报点击，结果只记录日志
                ClickCallbackData.SingleClick singleClick = ClickCallbackUtils
                        .buildSingleClick(context, intentUri, vendorId);
                // A null result from `buildSingleClick` skips the report but not the broadcast.
                if (singleClick != null) {
                    // The report runs asynchronously through an OkHttp callback, so the broadcast
                    // does not wait for it; success and failure are only logged.
                    ClickCallbackUtils.clickCallback(singleClick, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            logger.error("click callback failed!");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Closing the body releases the HTTP connection.
                            response.body().close();
                            logger.info("click callback success!");
                        }
                    });
                }
            }
            // 解析厂商通知栏消息并透传
            String payload =  uri.getQueryParameter("payload");
            // The payload is null when the URI has no `payload` parameter, and the extra then
            // holds null.
            Intent jumpIntent = new Intent("com.ixlatra.push.NOTIFY_CLICKED");
            // 点击会携带额外信息
            Bundle bundle = new Bundle();
            bundle.putString("com.ixlatra.push.MESSAGE_PAYLOAD", payload);
            jumpIntent.putExtras(bundle);
            // Setting the package limits delivery to receivers in this app.
            jumpIntent.setPackage(getPackageName());
            sendBroadcast(jumpIntent);
        } else {
            logger.error("protocol is invalid, scheme = " + uriScheme + "; host = " + uriHost
                    + "; path = " + uriPath);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishing in `onResume` closes the activity right after `onCreate` has handled the URI,
        // so it never stays on screen.
        finish();
    }
}
