// Stand-in for the OPPO push SDK's SptDataMessage: a pass-through message; carries its ids, description and content.
package com.coloros.mcssdk.mode;

public class SptDataMessage {
    private String globalID;
    private String taskID;
    private String description;
    private String content;

    public String getGlobalID() {
        return globalID;
    }

    public void setGlobalID(String globalID) {
        this.globalID = globalID;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
