/*
 * Receives Huawei push events and passes them to one callback kept in a static field, so
 * `registerCallback`, `unregisterCallback` and every receiver instance share it. `onToken` caches
 * the token, forwards it when a callback is set and saves it in shared preferences under
 * "key_emui_token". The `Bundle` overload of `onPushMsg` decodes the bytes as UTF-8 JSON into
 * `HwMsgEntity` and passes title, description and payload on as a `PushMsgEntity`. Once the
 * callback is cleared, events are still logged and tokens still stored, but nothing is forwarded.
 */
package com.ixlatra.pushsdk.vender.emui;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.ixlatra.pushsdk.method.IInternalPushCallback;
import com.ixlatra.pushsdk.model.PushMsgEntity;
import com.ixlatra.pushsdk.model.PushVendor;
import com.ixlatra.pushsdk.utils.GsonUtils;
import com.ixlatra.pushsdk.utils.SharedPreferencesUtils;

import org.apache.log4j.Logger;

public class EMHuaweiPushReceiver extends PushReceiver {
    private static final String TAG = "EMHuaweiPushReceiver";
    private Logger logger = Logger.getLogger(EMHuaweiPushReceiver.class);

    /**
     * Static so that the static register and unregister methods and every receiver instance see
     * the same callback; null means events are not forwarded.
     */
    private static IInternalPushCallback mPushCallback;
    /**
     * Last token seen by `onToken`; stays null until the first one arrives and is not reset by
     * `unregisterCallback`.
     */
    private static String mToken; // token借助onToken接口取得

    /**
     * 注册Callback
     */
    public static void registerCallback(IInternalPushCallback callback) {
        EMHuaweiPushReceiver.mPushCallback = callback;
    }

    public static String getToken() {
        return mToken;
    }

    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        // `belongId` is used only for the log line.
        String belongId = bundle.getString("belongId");
        String content = "pushId = " + token + ",belongId = " + belongId;
        logger.info(content);
        // Cached before the callback check, so `getToken` returns the token even when no callback
        // is registered.
        mToken = token;
        if (null != mPushCallback) {
            mPushCallback.onRegister(context, token, PushVendor.EMUI);
        }
        // 保存到本地
        SharedPreferencesUtils.setParam(context, "key_emui_token", token);
    }

    @Override
    public void onPushMsg(Context context, byte[] msg, String extras) {
        // Defers to the base class and only adds a log line; nothing is forwarded from this
        // overload.
        super.onPushMsg(context, msg, extras);
        logger.info("onPushMsg...");
    }

    /**
     * 本方法获取push通道下发的透传消息，解析后回调给上层。
     *
     * @param context
     * @param redPkg 自定义消息的内容
     * @param bundle 扩展字段
     * @return 返回是否拦截Push Kit的默认动作
     */
    @Override
    public boolean onPushMsg(Context context, byte[] redPkg, Bundle bundle) {
        // This decoding uses the platform default charset and feeds only the log; the parse below
        // decodes explicitly as UTF-8.
        String custom = "received transparent message: " + new String(redPkg);
        logger.info("onPushMsg -> " + custom);
        try {
            String msg = new String(redPkg, "UTF-8");
            // Expects JSON such as {"title":"Hi","description":"d","payload":"p"}; a key left out
            // leaves that field null. Any exception from decoding, parsing or the callback is
            // caught below and only printed.
            HwMsgEntity entity = GsonUtils.GsonToBean(msg, HwMsgEntity.class);
            if (mPushCallback != null) {
                PushMsgEntity pushMsg = new PushMsgEntity();
                pushMsg.setTitle(entity.getTitle());
                pushMsg.setDescription(entity.getDescription());
                pushMsg.setPayload(entity.getPayload());
                // Extra is always the empty JSON object, since the message carries no separate
                // extra field.
                pushMsg.setExtra("{}");
                pushMsg.setPushVendor(PushVendor.EMUI);

                mPushCallback.onCustomMessage(context, pushMsg);
            }
            logger.info(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false leaves the Push Kit default action in place, as the doc comment above
        // describes.
        return false;
    }

    public static void unregisterCallback() {
        mPushCallback = null;
    }

    /**
     * Target of the JSON parse; Gson maps JSON keys to these field names, so renaming a field
     * breaks the mapping.
     */
    public static class HwMsgEntity {

        private String title;
        private String description;
        private String payload;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPayload() {
            return payload;
        }

        public void setPayload(String payload) {
            this.payload = payload;
        }
        
    }
}
