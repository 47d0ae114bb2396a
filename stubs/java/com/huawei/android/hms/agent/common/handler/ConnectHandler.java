// Stand-in for the Huawei HMS agent's ConnectHandler: the result code of a connect (0 = success).
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
