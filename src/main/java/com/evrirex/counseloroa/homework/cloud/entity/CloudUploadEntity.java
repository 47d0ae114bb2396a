package com.evrirex.counseloroa.homework.cloud.entity;

/**
 * One file of a multi-file upload: what to upload and where on the way in, its http address on the
 * way back.
 */
public class CloudUploadEntity {

    private String fileId;

    /*** 本地文件路径，含 http 时视为已上传 */
    private String filePath;

    /*** 云存目录 */
    private String cloudPath;

    /*** 上传后的 http 地址 */
    private String httpFilePath;

    /*** 1 图片 2 小题音频 3 总音频 */
    private int type;

    private String testId;

    private String smallTestId;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCloudPath() {
        return cloudPath;
    }

    public void setCloudPath(String cloudPath) {
        this.cloudPath = cloudPath;
    }

    public String getHttpFilePath() {
        return httpFilePath;
    }

    public void setHttpFilePath(String httpFilePath) {
        this.httpFilePath = httpFilePath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getSmallTestId() {
        return smallTestId;
    }

    public void setSmallTestId(String smallTestId) {
        this.smallTestId = smallTestId;
    }
}
