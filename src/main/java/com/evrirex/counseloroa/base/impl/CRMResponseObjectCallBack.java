/*
 * Same three outcomes as the list callback, but success delivers one object.
 */
package com.evrirex.counseloroa.base.impl;

public interface CRMResponseObjectCallBack<T> {
    void onSuccess(T result);

    void onError(String apiName);

    void onFailed(String errSubTitle);
}
