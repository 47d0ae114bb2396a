/*
 * Plain holder pairing a vender ID with a push ID string, with no checks in its setters. Unset,
 * the vender ID reads as 0 and the push ID as null.
 */
package com.ixlatra.pushsdk.api;

public class PushInfo {
    private int venderId;
    // 推送设备标记，如华为手机为一个设备标记，极光（JPush）手机为一个设备标记等。
    private String pushId;

    public int getVenderId() {
        return venderId;
    }

    public void setVenderId(int venderId) {
        this.venderId = venderId;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }
}
