/*
 * Parsed STS credentials: one CloudEntity per cloud (Alibaba and Tencent), the lifetime in
 * seconds, and the cloud type the server listed first, all filled in by XesCloudHttp.praseSts.
 */
package com.evrirex.counseloroa.homework.cloud.entity;

public class XesCloudEntity {

    /***阿里云sts配置 按云存类型区分*/
    CloudEntity aliEntity;

    /***腾讯云sts配置 按云存类型区分*/
    CloudEntity qqEntity;

    /*** sts验证时间有效期 单位秒*/
    private int duration;

    /*** 优先使用的云存 1 阿里云 2 腾讯云
     *   服务端返回第一个类型为优先云存
     * */
    private int cloudFirst;

    public CloudEntity getAliEntity() {
        return aliEntity;
    }

    public void setAliEntity(CloudEntity aliEntity) {
        this.aliEntity = aliEntity;
    }

    public CloudEntity getQqEntity() {
        return qqEntity;
    }

    public void setQqEntity(CloudEntity qqEntity) {
        this.qqEntity = qqEntity;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCloudFirst() {
        return cloudFirst;
    }

    /**
     * Receives the type of the first authInfo entry even when that type is neither CLOUD_ALI nor
     * CLOUD_QQ; stays 0 when authInfo is empty.
     */
    public void setCloudFirst(int cloudFirst) {
        this.cloudFirst = cloudFirst;
    }
}
