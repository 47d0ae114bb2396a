package com.ixlatra.pushsdk.model;

/**
 * Log payload reporting the push id a vendor gave this device.
 */
public class LogReportCidMsgBody {
    private String pushCid;
    private String sdkVersion;
    private int venderId;
    private String userId;

    public void setPushCid(String pushCid) {
        this.pushCid = pushCid;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setVenderId(int venderId) {
        this.venderId = venderId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
