/*
 * Callbacks for one upload's outcome, each given that upload's XesCloudResult; onProgress also
 * receives a current size.
 */
package com.evrirex.counseloroa.homework.cloud.listener;

import com.evrirex.counseloroa.homework.cloud.entity.XesCloudResult;

public interface  XesStsUploadListener {

    /***
     * 上传成功
     */
    void onSuccess(XesCloudResult result);

    /***
     * 上传失败
     */
    void onError(XesCloudResult result);

    void onProgress(XesCloudResult result, int currentSize);
}
