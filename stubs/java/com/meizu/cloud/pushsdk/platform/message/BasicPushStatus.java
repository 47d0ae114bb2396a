// Stand-in for the Meizu push SDK's BasicPushStatus: the base of its status results, with the result code.
package com.meizu.cloud.pushsdk.platform.message;

public class BasicPushStatus {
    public static final String SUCCESS_CODE = "200";

    private final String code;

    public BasicPushStatus(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
