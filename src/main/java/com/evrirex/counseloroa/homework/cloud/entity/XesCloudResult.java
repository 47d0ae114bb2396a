/*
 * Mutable record for one upload, handed to XesStsUploadListener callbacks: what to upload (a
 * single path or a path list, the kind, the size), business ids, the target cloud and directory,
 * the resulting cloud and http paths, and any error. Every setter stores its argument as given,
 * with no validation or copying, so values are only as consistent as the code that fills them in.
 */
package com.evrirex.counseloroa.homework.cloud.entity;

import com.evrirex.counseloroa.homework.cloud.listener.XesStsUploadListener;

import java.util.ArrayList;
import java.util.List;

public class XesCloudResult {

    /*** 上传文件 TYPE 1为图片；2为mv */
    private int uploadType;

    private String uploadId;

    /**
     * 业务id
     * */
    private int fileType;

    private int taskId;

    /***审批id*/
    private String fileId;

    /***小测id*/
    private String testId;

    /***巩固id*/
    private String smallTestId;

    /*** 上传文件的目录 */
    private String cloudDir;

    private String errorMsg;

    /**
     * String-typed like the ERROR_* codes in XesCloudConfig ("1" sign, "2" other, "3" network);
     * nothing here restricts the value.
     */
    private String errorCode;

    /**
     * A long, so sizes beyond the int limit of 2,147,483,647 bytes still fit.
     */
    private long size;

    /*** 上传文件的路径 */
    private String uploadFilePath;

    /**
     * Used for multi-file uploads; unlike httpPathList it starts out null, so check for null
     * before iterating.
     */
    private List<String> uploadFilePathList;

    /*** 云存文件路径 */
    private String cloudFilePath;

    /***
     * 回调http地址
     */
    private String httpPath;

    /**
     * Starts as an empty list so callers can add entries without a null check; setHttpPathList can
     * replace it, including with null.
     */
    private List<CloudUploadEntity> httpPathList = new ArrayList<>();

    /*** 文件云存类型 */
    private int cloudType;

    /*** 上传回调监听 */
    XesStsUploadListener uploadListener;


    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getCloudDir() {
        return cloudDir;
    }

    public void setCloudDir(String cloudDir) {
        this.cloudDir = cloudDir;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    public void setUploadFilePath(String uploadFilePath) {
        this.uploadFilePath = uploadFilePath;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getCloudType() {
        return cloudType;
    }

    /**
     * Known codes are CLOUD_ALI 1, CLOUD_QQ 2 and CLOUD_XES 3 in XesCloudConfig.
     */
    public void setCloudType(int cloudType) {
        this.cloudType = cloudType;
    }

    public String getHttpPath() {
        return httpPath;
    }

    public void setHttpPath(String httpPath) {
        this.httpPath = httpPath;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public XesStsUploadListener getUploadListener() {
        return uploadListener;
    }

    public void setUploadListener(XesStsUploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this result.
     */
    public List<String> getUploadFilePathList() {
        return uploadFilePathList;
    }

    public void setUploadFilePathList(List<String> uploadFilePathList) {
        this.uploadFilePathList = uploadFilePathList;
    }

    /**
     * Returns the live list, not a copy; adding to it adds to this result.
     */
    public List<CloudUploadEntity> getHttpPathList() {
        return httpPathList;
    }

    public void setHttpPathList(List<CloudUploadEntity> httpPathList) {
        this.httpPathList = httpPathList;
    }

    public int getUploadType() {
        return uploadType;
    }

    /**
     * Matches XesCloudConfig UPLOAD_IMAGE 1 and UPLOAD_OTHER 2.
     */
    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    public String getCloudFilePath() {
        return cloudFilePath;
    }

    public void setCloudFilePath(String cloudFilePath) {
        this.cloudFilePath = cloudFilePath;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }
}
