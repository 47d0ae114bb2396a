/*
 * Callback with success, failure and error hooks, each failure path carrying a message, plus a
 * finish hook.
 */
package com.evrirex.counseloroa.homework.impl;

public interface UploadCallBack {
    void onSuccess();

    void onFailed(String errorMsg);

    void onError(String errorMsg);

    void onFinish();
}
