package com.ixlatra.pushsdk.model;

/**
 * One push message as the vendor receivers hand it to the SDK and the SDK to the app: ids,
 * title and text, the app's payload, extra data and the vendor it came through.
 */
public class PushMsgEntity {
    private String msgId;
    private String taskId;
    private String title;
    private String description;
    private String payload;
    private String extra;
    private PushVendor pushVendor;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public PushVendor getPushVendor() {
        return pushVendor;
    }

    public void setPushVendor(PushVendor pushVendor) {
        this.pushVendor = pushVendor;
    }

    @Override
    public String toString() {
        return "PushMsgEntity{msgId='" + msgId + "', taskId='" + taskId + "', title='" + title
                + "', description='" + description + "', payload='" + payload + "', extra='" + extra
                + "', pushVendor=" + (pushVendor == null ? null : pushVendor.getStringValue()) + "}";
    }
}
