// Stand-in for the Huawei HMS agent's GetTokenHandler: the result code of a token request (0 = success).
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rst);
}
