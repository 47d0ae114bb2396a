/*
 * A bean filled one setter at a time. Within this class the fields are read back only by toString,
 * which prints each field and shortens the push list to vendor id and push id pairs.
 */
package com.ixlatra.pushsdk.api;

import java.util.List;

/**
 * Body of POST v1/bindUser: the user, the device and app it runs on, and the push id each started
 * vendor gave this device.
 */
public class BindUserInfoReq {
    private String appId;
    private String userId;
    private String deviceBrand;
    // vendor name of the device rom, PushVendor string value
    private String deviceMainBrand;
    // 1 = Android
    private int os;
    private String systemVersion;
    private String appVersion;
    private String sdkVersion;
    private String sn;
    private List<PushInfo> pushInfos;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public void setDeviceMainBrand(String deviceMainBrand) {
        this.deviceMainBrand = deviceMainBrand;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * The list is stored as given, so later changes by the caller show up in this request.
     */
    public void setPushInfos(List<PushInfo> pushInfos) {
        this.pushInfos = pushInfos;
    }

    @Override
    public String toString() {
        // For example, vendor 1 with push id a and vendor 2 with push id b build "1:a 2:b ". After
        // the trailing space is trimmed, this prints pushInfos=[1:a 2:b]. A null or empty list
        // prints [].
        StringBuilder ids = new StringBuilder();
        if (pushInfos != null) {
            for (PushInfo info : pushInfos) {
                ids.append(info.getVenderId()).append(':').append(info.getPushId()).append(' ');
            }
        }
        return "BindUserInfoReq{appId='" + appId + "', userId='" + userId + "', deviceBrand='" + deviceBrand
                + "', deviceMainBrand='" + deviceMainBrand + "', os=" + os + ", systemVersion='" + systemVersion
                + "', appVersion='" + appVersion + "', sdkVersion='" + sdkVersion + "', sn='" + sn
                + "', pushInfos=[" + ids.toString().trim() + "]}";
    }
}
