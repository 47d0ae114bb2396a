/*
 * No-op adapter for the xUtils common, cache, progress and cancelable callbacks, so a subclass
 * overrides only the methods it needs.
 */
package com.evrirex.counseloroa.base.impl;

import org.xutils.common.Callback;

public class CommonRequestCallBack<T> implements Callback.CommonCallback<T>,
        Callback.CacheCallback<T>, Callback.ProgressCallback<T>, Callback.Cancelable {
    @Override
    public void onWaiting() {

    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {

    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    public boolean onCache(T result) {
        return false;
    }

    @Override
    public void cancel() {
    }

    /**
     * Always false, and cancel() does nothing, so this object alone never reports itself as
     * cancelled.
     */
    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }


    @Override
    public void onSuccess(T result) {
    }
}
