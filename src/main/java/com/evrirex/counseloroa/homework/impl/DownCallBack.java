/*
 * Listener for completion, progress as total/current counts with a URL, and error text.
 */
package com.evrirex.counseloroa.homework.impl;

public interface DownCallBack {
    void onComplete();

    void OnLoading(long total, long current, boolean isDownloading, String url);

    void onErrror(String desc);
}
