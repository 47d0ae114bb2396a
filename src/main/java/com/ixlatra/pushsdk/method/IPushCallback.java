package com.ixlatra.pushsdk.method;

import android.content.Context;

import com.ixlatra.pushsdk.model.PushMsgEntity;
import com.ixlatra.pushsdk.model.ResultCode;

/**
 * 推送SDK对外回调接口集合
 */
public interface IPushCallback {

    /**
     * callback - 返回应用token值
     *
     * @param context        上下文对象
     * @param registrationId 应用token
     */
    void onRegisterId(Context context, String registrationId);

    /**
     * callback - 返回本条消息
     *
     * @param context       上下文对象
     * @param pushMsgEntity 消息内容
     */
    void onMessage(Context context, PushMsgEntity pushMsgEntity);

    /**
     * callback - 返回本条透传消息
     */
    void onCustomMessage(Context context, PushMsgEntity pushMsgEntity);

    /**
     * callback - 返回推送SDK绑定用户操作结果状态
     */
    void onBind(Context context, boolean success, ResultCode code);

    /**
     * callback - 返回推送SDK解绑用户操作结果状态
     */
    void onUnbind(Context context, boolean success, ResultCode code);

    /**
     * 推送消息点击回调
     *
     * @param context       上下文对象
     * @param pushMsgEntity 消息对象
     */
    void onMessageClicked(Context context, PushMsgEntity pushMsgEntity);
}
