package com.ixlatra.pushsdk.api;

import java.util.List;

/**
 * Answer of GET v1/pushVender: state 0 is success; content lists the vendor ids to start
 * (see PushVendor.fromVendorId).
 */
public class RestGetVendorResp {
    private int state;
    private List<Integer> content;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<Integer> getContent() {
        return content;
    }

    public void setContent(List<Integer> content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "RestGetVendorResp{state=" + state + ", content=" + content + "}";
    }
}
