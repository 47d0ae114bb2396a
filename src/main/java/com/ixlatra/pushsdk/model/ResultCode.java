package com.ixlatra.pushsdk.model;

/**
 * Result of the SDK's public calls and of the bind/unbind callbacks. The constants are shared, so
 * a detail reason set on one stays until the next set.
 */
public enum ResultCode {
    Result_OK,
    Result_ParamErr,
    Result_LogPathNotExist,
    Result_PushSdkNotStarted,
    Result_UserNotBind,
    Result_Network_Unavailable,
    Result_NetErr,
    Result_ServerErr,
    Result_GetAccessPointErr,
    Result_GetAccessPointNetworkErr,
    Result_GetPushVendorErr,
    Result_AppIdNotExist,
    Result_AppTokenInvalid;

    private String detailReason;

    public String getDetailReason() {
        return detailReason;
    }

    public void setDetailReason(String detailReason) {
        this.detailReason = detailReason;
    }
}
