// Stand-in for the OPPO push SDK's AppMessage: a notification message; carries its task id and content, which nothing here sets.
package com.coloros.mcssdk.mode;

public class AppMessage {
    private String taskID;
    private String content;

    public String getTaskID() {
        return taskID;
    }

    public String getContent() {
        return content;
    }
}
