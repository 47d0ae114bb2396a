// Stand-in for the Meizu push SDK's RegisterStatus: the result of a registration, with the push id; without an id it carries a failure code.
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus extends BasicPushStatus {
    private final String pushId;

    public RegisterStatus(String pushId) {
        super(pushId == null || pushId.isEmpty() ? "110000" : SUCCESS_CODE);
        this.pushId = pushId;
    }

    public String getPushId() {
        return pushId;
    }
}
