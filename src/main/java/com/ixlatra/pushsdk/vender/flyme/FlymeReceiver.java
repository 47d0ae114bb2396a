/*
 * Turns Meizu push events into calls on one callback held in a static field that `FlymePush` sets
 * and clears. Registration is reported through both the older `onRegister`, without a status
 * check, and `onRegisterStatus`, only on the success code. Unregistration is reported through
 * `onUnRegister`, only when its flag is true, and `onUnRegisterStatus`, always. Transparent
 * messages and notification arrivals both go to `onCustomMessage`, and notification clicks go to
 * `onMessageClicked`. Each is wrapped in a `PushMsgEntity` with an empty msgId and an empty extra.
 * Tag, alias, switch-status, deletion and builder events are at most logged; once the callback is
 * null, every event is only logged or ignored.
 */
package com.ixlatra.pushsdk.vender.flyme;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.ixlatra.pushsdk.method.IInternalPushCallback;
import com.ixlatra.pushsdk.model.PushMsgEntity;
import com.ixlatra.pushsdk.model.PushVendor;

import org.apache.log4j.Logger;

public class FlymeReceiver extends MzPushMessageReceiver {
    private static final String TAG = "FlymeReceiver";
    private Logger logger = Logger.getLogger(FlymeReceiver.class);

    /**
     * Static so that `FlymePush` can set and clear it through static methods and every receiver
     * instance shares it; null stops all forwarding.
     */
    private static IInternalPushCallback mPushCallback;

    /**
     * 注册Callback
     */
    public static void registerPushCallback(IInternalPushCallback callback) {
        mPushCallback = callback;
    }

    /**
     * Forwards `pushId` without any status check, so a registration may be reported both here and
     * in `onRegisterStatus`.
     */
    @Override
    @Deprecated
    public void onRegister(Context context, String pushId) {
        // 注册成功后返回的pushId,作为厂商推送的regId
        logger.info("onRegister -> pushId: " + pushId);
        if (null != mPushCallback) {
            mPushCallback.onRegister(context, pushId, PushVendor.FLYME);
        }
    }

    @Override
    public void onMessage(Context context, String message) {
        // 接收服务器推送的透传消息
        logger.info("onMessage -> received transparent msg: " + message);
        if (null != mPushCallback) {
            PushMsgEntity pushMsg = new PushMsgEntity();
            // No message id is available here, so it is empty. The whole message becomes the
            // payload, and no title is set.
            pushMsg.setMsgId("");
            pushMsg.setPushVendor(PushVendor.FLYME);
            pushMsg.setPayload(message);
            pushMsg.setExtra("");

            mPushCallback.onCustomMessage(context, pushMsg);
        }
    }

    @Override
    public void onMessage(Context context, Intent intent) {
        // Hands the raw intent to the base class without adding anything.
        super.onMessage(context, intent);
    }

    @Override
    @Deprecated
    public void onUnRegister(Context context, boolean b) {
        // 反注册状态回调
        logger.info("onUnRegister called");
        // Forwards only when `b` is true; a false flag is logged and dropped.
        if (b && null != mPushCallback) {
            mPushCallback.onUnRegister(context, PushVendor.FLYME);
        }
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        // 检查通知栏和透传消息开关状态回调
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // 新版订阅回调，RegisterStatus类包含订阅相关返回结果
        logger.info("onRegisterStatus -> pushId: " + registerStatus.getPushId());
        if (null != mPushCallback && BasicPushStatus.SUCCESS_CODE.equals(registerStatus.getCode())) {
            // Forwarded only when the status code reports success, so the callback receives a
            // valid push id.
            mPushCallback.onRegister(context, registerStatus.getPushId(), PushVendor.FLYME);
        }
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        // 新版反订阅回调，unRegisterStatus类包含反订阅相关返回结果
        logger.info("onUnRegisterStatus called");
        // Unlike `onRegisterStatus`, this reports unregistration without checking the status code.
        if (null != mPushCallback) {
            mPushCallback.onUnRegister(context, PushVendor.FLYME);
        }
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        // 设置标签回调
        logger.info("onSubTagsStatus");
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        // 设置别名回调
        logger.info("onSubAliasStatus");
        // The body is empty, so alias results are never forwarded.
        if (null != mPushCallback) {
        }
    }

    @Override
    public void onNotificationArrived(Context context, String title, String content, String selfDefineContent) {
        // 通知栏消息到达回调
        logger.info("onNotificationArrived -> title: " + title + "content: " + content + " selfDefineContentString: " + selfDefineContent);

        // An arrival is reported as a custom message, with the content as payload;
        // `selfDefineContent` is only logged.
        if (null != mPushCallback) {
            PushMsgEntity pushMsg = new PushMsgEntity();
            pushMsg.setMsgId("");
            pushMsg.setTitle(title);
            pushMsg.setPushVendor(PushVendor.FLYME);
            pushMsg.setPayload(content);
            pushMsg.setExtra("");

            mPushCallback.onCustomMessage(context, pushMsg);
        }
    }

    @Override
    public void onNotificationClicked(Context context, String title, String content, String selfDefineContent) {
        // 通知栏消息点击回调
        logger.info("onNotificationClicked -> title: " + title + "content: " + content + " selfDefineContentString: " + selfDefineContent);

        // A click carries the title and the content as payload; `selfDefineContent` is dropped, as
        // it is on arrival.
        if (null != mPushCallback) {
            PushMsgEntity pushMsg = new PushMsgEntity();
            pushMsg.setMsgId("");
            pushMsg.setTitle(title);
            pushMsg.setPushVendor(PushVendor.FLYME);
            pushMsg.setPayload(content);
            pushMsg.setExtra("");

            mPushCallback.onMessageClicked(context, pushMsg);
        }
    }

    /**
     * Deletions are only logged and never reach the callback.
     */
    @Override
    public void onNotificationDeleted(Context context, String title, String content, String selfDefineContent) {
        // 通知栏消息被删除回调
        logger.info("onNotificationDeleted -> title: " + title + "content: " + content + " selfDefineContentString: " + selfDefineContent);
    }

    public static void unregisterCallback() {
        mPushCallback = null;
    }

    /**
     * The empty body leaves the notification builder as the library supplied it.
     */
    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder pushNotificationBuilder) {
    }
}
