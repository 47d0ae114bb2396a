package com.ixlatra.pushsdk.model;

/**
 * Log payload reporting that a push message arrived through a vendor.
 */
public class LogRecvMsgBody {
    private String msgId;
    private int venderId;

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setVenderId(int venderId) {
        this.venderId = venderId;
    }
}
