package com.ixlatra.pushsdk.method;

import android.content.Context;

import com.ixlatra.pushsdk.model.ResultCode;

/**
 * 推送sdk对外接口集合
 */
public interface IPushSdkAPI {
    /**
     * Every state-changing operation returns a ResultCode. getSdkVersion is the only method here
     * that returns plain data.
     */
    String getSdkVersion();

    /**
     * @param context  上下文对象
     * @param callback callback
     * @param appId    应用id
     * @return ResultCode
     */
    ResultCode startPushSdk(Context context, IPushCallback callback, String appId, boolean debugAble);

    /**
     * @param uid    用户id
     * @param uname  用户名
     * @param lgroup 机构
     * @param pgroup 组
     * @param role   身份
     * @return ResultCode
     */
    ResultCode bindUser(String uid, String uname, String lgroup, String pgroup, String role);

    /**
     * 解绑定用户
     *
     * @return ResultCode
     */
    ResultCode unBindUser();


    /**
     * 停止推送 SDK 功能
     *
     * @return ResultCode
     */
    ResultCode stopPushSdk();

}
