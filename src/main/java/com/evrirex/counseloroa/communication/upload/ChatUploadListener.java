/*
 * Interface with a success and an error callback, both receiving the XesCloudResult that the
 * caller handed in for that file.
 */
package com.evrirex.counseloroa.communication.upload;

import com.evrirex.counseloroa.homework.cloud.entity.XesCloudResult;

/**
 * 每个文件上传完成或失败各回调一次（主线程），参数就是调用方传入的那个 XesCloudResult，
 * 成功时已填好 httpPath，失败时带 errorCode / errorMsg。
 */
public interface ChatUploadListener {

    void onSuccess(XesCloudResult xesCloudResult);

    void onError(XesCloudResult xesCloudResult);
}
