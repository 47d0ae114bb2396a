package com.ixlatra.pushsdk.method;

import android.content.Context;

import com.ixlatra.pushsdk.model.PushVendor;

/**
 * One push channel. register reports back through the given IInternalPushCallback, and
 * getPushVendor names which channel this is.
 */
public interface IPushBase {
    /**
     * 初始化
     *
     * @param context  上下文对象
     * @param debugAble 是否为调试模式
     * @param callback 回调
     */
    void register(Context context, boolean debugAble, IInternalPushCallback callback);

    /**
     * 应用注销
     *
     * @param context 上下文对象
     */
    void unregister(Context context);

    /**
     * 应用恢复
     *
     * @param context 上下文对象
     */
    void resume(Context context);

    /**
     * 应用暂停
     *
     * @param context 上下文对象
     */
    void pause(Context context);

    /**
     * 获取推送通道供应商类型
     *
     * @return 供应商
     */
    PushVendor getPushVendor();
}
