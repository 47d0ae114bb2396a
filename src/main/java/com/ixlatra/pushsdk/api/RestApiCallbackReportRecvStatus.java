package com.ixlatra.pushsdk.api;

/**
 * Access point request follow-up: report that a message was received (POST v1/msgreport), with
 * the user, task and vendor to report.
 */
public class RestApiCallbackReportRecvStatus implements IRestApiCallbackType {
    private final String userId;
    private final String taskId;
    private final int venderId;

    public RestApiCallbackReportRecvStatus(String userId, String taskId, int venderId) {
        this.userId = userId;
        this.taskId = taskId;
        this.venderId = venderId;
    }

    public String getUserId() {
        return userId;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getVenderId() {
        return venderId;
    }
}
