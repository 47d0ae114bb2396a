/*
 * Plain bean with a getter and setter for each field. It neither checks values nor derives
 * anything, so whatever fills it decides which store type and keys apply.
 */
package com.evrirex.counseloroa.homework.cloud.entity;

/**
 * STS credentials and hosts of one cloud store, from one authInfo entry of the STS response.
 */
public class CloudEntity {

    /*** 云存类型 1 阿里云 2 腾讯云 */
    private int cloudType;

    /**
     * Bucket name within the store chosen by cloudType.
     */
    private String bucket;

    /**
     * Together with securityToken, this key pair forms the temporary credential; the setters
     * accept any value, including null.
     */
    private String accessKeyId;

    private String secretKeyId;

    private String securityToken;

    /**
     * Kept as an int; this class neither interprets its unit nor compares it with the clock.
     */
    private int expiration;

    /*** 图片访问域名 */
    private String imgHost;

    /*** 音视频访问域名 */
    private String videoHost;

    public int getCloudType() {
        return cloudType;
    }

    public void setCloudType(int cloudType) {
        this.cloudType = cloudType;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getSecretKeyId() {
        return secretKeyId;
    }

    public void setSecretKeyId(String secretKeyId) {
        this.secretKeyId = secretKeyId;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    public int getExpiration() {
        return expiration;
    }

    public void setExpiration(int expiration) {
        this.expiration = expiration;
    }

    public String getImgHost() {
        return imgHost;
    }

    public void setImgHost(String imgHost) {
        this.imgHost = imgHost;
    }

    public String getVideoHost() {
        return videoHost;
    }

    public void setVideoHost(String videoHost) {
        this.videoHost = videoHost;
    }
}
