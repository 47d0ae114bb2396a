// Stand-in for the OPPO push SDK's PushAdapter: the callback of push requests; override what is needed.
package com.coloros.mcssdk.callback;

public class PushAdapter {

    /** @param code 0 = success */
    public void onRegister(int code, String registerId) {
    }
}
