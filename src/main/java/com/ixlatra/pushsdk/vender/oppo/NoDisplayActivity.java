/*
 * Handles a notification click in a short-lived activity that shows no content of its own.
 * onCreate reads the payload, _psurl_ and _psvid_ extras from the launching intent. When _psurl_
 * is present it reports the click to that address, then broadcasts the payload inside this package
 * as com.ixlatra.push.NOTIFY_CLICKED. onResume then finishes the activity.
 */
package com.ixlatra.pushsdk.vender.oppo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

/**
 * 处理oppo通知点击的无界面Activity
 */
public class NoDisplayActivity extends Activity {
    private static Logger logger = Logger.getLogger(NoDisplayActivity.class);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        // An intent without extras is treated as an empty bundle, so the lookups below return null
        // instead of throwing.
        if (bundle == null) {
            bundle = new Bundle();
        }
        String messageBody = bundle.getString("payload");
        String psurl = bundle.getString("_psurl_");
        if (!TextUtils.isEmpty(psurl)) {
            Context context = getApplicationContext();
            // The OPPO vendor code is the default; a parseable _psvid_ such as "3" replaces it,
            // and a parse failure keeps the default.
            int psvid = PushVendor.OPPO.getIntValue();
            try {
                String vidStr = bundle.getString("_psvid_");
                if (!TextUtils.isEmpty(vidStr)) {
                    psvid = Integer.parseInt(vidStr);
                }
            } catch (Exception e) {
                logger.error("parse psvid failed!");
            }
            // No request is sent when buildSingleClick returns null; the broadcast below is sent
            // either way.
            ClickCallbackData.SingleClick singleClick = ClickCallbackUtils.buildSingleClick(context, psurl, psvid);
            if (singleClick != null) {
                ClickCallbackUtils.clickCallback(singleClick, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logger.error("click callback failed!");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.body().close();
                        logger.error("click callback success!");
                    }
                });
            }
        }
        // 广播通知点击事件
        Intent realIntent = new Intent("com.ixlatra.push.NOTIFY_CLICKED");
        Bundle bundle2 = new Bundle();
        bundle2.putString("com.ixlatra.push.MESSAGE_PAYLOAD", messageBody);
        realIntent.putExtras(bundle2);
        realIntent.setPackage(getPackageName());
        sendBroadcast(realIntent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishing in onResume closes the activity as soon as it would become visible, after
        // onCreate has already sent the broadcast.
        this.finish();
    }
}
