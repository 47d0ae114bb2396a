/*
 * Same no-op xUtils callback adapter as CommonRequestCallBack, plus a public, mutable tag string
 * carried with the callback.
 */
package com.evrirex.counseloroa.base.impl;

import org.xutils.common.Callback;

public class TagRequestCallBack<T> implements Callback.CommonCallback<T>,
        Callback.CacheCallback<T>, Callback.ProgressCallback<T>, Callback.Cancelable {
    /**
     * Defaults to empty rather than null when the no-argument constructor is used.
     */
    public String tag = "";

    public TagRequestCallBack() {
        super();
    }

    /**
     * Stores tag as given, so passing null replaces the empty default with null.
     */
    public TagRequestCallBack(String tag) {
        super();
        this.tag = tag;
    }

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
