package com.ixlatra.pushsdk.method;

import android.content.Context;

import com.ixlatra.pushsdk.model.PushMsgEntity;
import com.ixlatra.pushsdk.model.PushVendor;

/**
 * Callbacks from one push channel back into the SDK. onRegister and onUnRegister pass the
 * PushVendor that raised them; the message callbacks pass only the message.
 */
public interface IInternalPushCallback {
    /**
     * @param context 上下文对象
     * @param regId   推送token
     */
    void onRegister(Context context, String regId, PushVendor vendor);

    /**
     * @param context 上下文对象
     */
    void onUnRegister(Context context, PushVendor vendor);

    /**
     * @param context 上下文对象
     * @param msg     消息对象
     */
    void onMessage(Context context, PushMsgEntity msg);

    /**
     * @param context 上下文对象
     * @param msg     消息对象
     */
    void onCustomMessage(Context context, PushMsgEntity msg);

    /**
     * 推送消息点击回调
     *
     * @param context 上下文对象
     * @param msg     消息对象
     */
    void onMessageClicked(Context context, PushMsgEntity msg);

}
