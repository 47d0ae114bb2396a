/*
 * Receives MiPushClient's broadcasts for this app and turns them into the SDK's callback and
 * broadcast form. A static IInternalPushCallback is set by MiPush.register, cleared by
 * unregisterCallback and shared across receiver instances. Pass-through messages become
 * PushMsgEntity objects for onCustomMessage. A successful register command stores the registration
 * id under key_miui_token and reports it through onRegister. A notification click first reports
 * the click to the URL in the message's _psurl_ extra when one is present, then rebroadcasts the
 * payload inside this package as com.ixlatra.push.NOTIFY_CLICKED.
 */
package com.ixlatra.pushsdk.vender.miui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixlatra.pushsdk.method.IInternalPushCallback;
import com.ixlatra.pushsdk.model.ClickCallbackData;
import com.ixlatra.pushsdk.model.PushMsgEntity;
import com.ixlatra.pushsdk.model.PushVendor;
import com.ixlatra.pushsdk.utils.ClickCallbackUtils;
import com.ixlatra.pushsdk.utils.JsonUtils;
import com.ixlatra.pushsdk.utils.SharedPreferencesUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.log4j.Logger;

public class MiuiReceiver extends PushMessageReceiver {

    private static final String TAG = MiuiReceiver.class.getSimpleName();
    private static Logger logger = Logger.getLogger(MiuiReceiver.class);

    /**
     * Static because receiver instances are created by the framework rather than by MiPush, so
     * this is the path from MiPush to them; while it is null, events are logged but not forwarded.
     */
    private static IInternalPushCallback mPushCallback;

    private String mRegId;
    private String mAlias;
    private String mTopic;
    private String mStartTime;
    private String mEndTime;
    private String mCommand;
    private String mUserAccount;
    private String mMessage;
    private String mReason;

    public static void registerPushCallback(IInternalPushCallback callback) {
        mPushCallback = callback;
    }

    public static IInternalPushCallback getCallback() {
        return mPushCallback;
    }

    /**
     * 透传消息回调
     */
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        // Only the first non-empty value among topic, alias and user account is recorded, checked
        // in that order.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
        logger.info("onReceivePassThroughMessage -> received transparent message: " + message.getContent());
        // Without a registered callback the message is only logged and then dropped.
        if (mPushCallback != null) {
            PushMsgEntity pushMsgEntity = new PushMsgEntity();
            pushMsgEntity.setMsgId(message.getMessageId());
            pushMsgEntity.setTitle(message.getTitle());
            pushMsgEntity.setDescription(message.getDescription());
            pushMsgEntity.setPayload(message.getContent());
            pushMsgEntity.setExtra(mMessage);
            pushMsgEntity.setPushVendor(PushVendor.MIUI);
            // If converting the extras map throws, extra falls back to "{}". Otherwise extra ends
            // up holding the converted extras map.
            try {
                pushMsgEntity.setExtra(message.getContent());
                pushMsgEntity.setExtra(JsonUtils.setJson(message.getExtra()).toString());
            } catch (Exception e) {
                logger.info("onReceivePassThroughMessage -> " + e.toString());
                pushMsgEntity.setExtra("{}");
            }
            mPushCallback.onCustomMessage(context, pushMsgEntity);
        }
    }

    /**
     * 通知栏消息点击回调
     */
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        logger.info("onNotificationMessageClicked -> notification message clicked: " + message.getContent());

        // Defaults to the MIUI vendor code; a numeric _psvid_ extra overrides it, so "7" gives 7,
        // while "abc" makes parseInt throw, the error is logged and the default stays.
        int psvid = PushVendor.MIUI.getIntValue();
        String payload = null;
        String psurl = null;
        Map<String, String> extra = message.getExtra();
        if (extra != null) {
            payload = extra.get("payload");
            psurl = extra.get("_psurl_");
            String vidStr = extra.get("_psvid_");
            if (!TextUtils.isEmpty(vidStr)) {
                try {
                    psvid = Integer.parseInt(vidStr);
                } catch (Exception e) {
                    logger.error("parse psvid failed!");
                }
            }
        }
        // Falls back to the message content when the extras map is absent or has no payload entry.
        if (payload == null) {
            payload = message.getContent();
        }
        // The click report is attempted only for a non-empty _psurl_ and only when
        // buildSingleClick returns a request; its outcome arrives through the okhttp Callback and
        // is only logged.
        if (!TextUtils.isEmpty(psurl)) {
            ClickCallbackData.SingleClick singleClick = ClickCallbackUtils.buildSingleClick(context, psurl, psvid);
            if (singleClick != null) {
                ClickCallbackUtils.clickCallback(singleClick, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        logger.error("click callback failed!");
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            if (response.isSuccessful()) {
                                logger.info("click callback success!");
                            } else {
                                logger.error("click callback failed! code: " + response.code());
                            }
                        } finally {
                            // Closing in finally releases the response whether or not the status
                            // was successful.
                            response.close();
                        }
                    }
                });
            }
        }
        Intent realIntent = new Intent("com.ixlatra.push.NOTIFY_CLICKED");
        Bundle bundle = new Bundle();
        bundle.putString("com.ixlatra.push.MESSAGE_PAYLOAD", payload);
        realIntent.putExtras(bundle);
        // setPackage restricts the broadcast to receivers inside this app.
        realIntent.setPackage(context.getPackageName());
        context.sendBroadcast(realIntent);
    }

    /**
     * 通知栏消息到达回调
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        logger.info("onNotificationMessageArrived -> received notification message: title:" + message.getTitle() + " desc:" + message.getDescription());
    }

    /**
     * 命令执行结果回调
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing arguments become null: a one-element list sets cmdArg1 and leaves cmdArg2 null,
        // and a null list leaves both null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // A result code of 0 counts as success; any other register result is ignored and no
            // callback fires.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                // The token is persisted before the callback check, so it is saved even when no
                // callback is registered.
                SharedPreferencesUtils.setParam(context, "key_miui_token", mRegId);
                if (mPushCallback != null) {
                    mPushCallback.onRegister(context, mRegId, PushVendor.MIUI);
                }
            }
        } else if ("set-alias".equals(command)) {
                if (message.getResultCode() == 0L) {
                    mAlias = cmdArg1;
                    if (mPushCallback != null) {
                    }
                }
            } else if ("unset-alias".equals(command)) {
                if (message.getResultCode() == 0L) {
                    mAlias = cmdArg1;
                }
            } else if ("subscribe-topic".equals(command)) {
                if (message.getResultCode() == 0L) {
                    mTopic = cmdArg1;
                }
            } else if ("unsubscibe-topic".equals(command)) {
                if (message.getResultCode() == 0L) {
                    mTopic = cmdArg1;
                }
            } else if ("accept-time".equals(command)) {
                if (message.getResultCode() == 0L) {
                    mStartTime = cmdArg1;
                    mEndTime = cmdArg2;
                }
            }
    }

    /**
     * 注册结果回调
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        super.onReceiveRegisterResult(context, message);
    }

    /**
     * Called from MiPush.unregister so that later messages are no longer forwarded.
     */
    public static void unregisterCallback() {
        mPushCallback = null;
    }
}
