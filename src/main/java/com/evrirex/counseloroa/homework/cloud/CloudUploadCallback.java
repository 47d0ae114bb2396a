/*
 * Reports the outcome of a cloud upload to the caller: success with its result, progress with the
 * current size, or failure with a message.
 */
package com.evrirex.counseloroa.homework.cloud;

import com.evrirex.counseloroa.homework.cloud.entity.XesCloudResult;

public interface CloudUploadCallback {
    /**
     * 云上传成功回调
     */
    void onSuccess(XesCloudResult result);

    /**
     * 进度条更新
     */
    void onProgress(XesCloudResult result, long currentSize);

    /**
     * 上传失败回调
     */
    void onError(String result);

}
