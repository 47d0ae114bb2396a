/*
 * Receives a list result on success, or a string on either failure path.
 */
package com.evrirex.counseloroa.base.impl;

import java.util.ArrayList;

public interface CRMResponseCallBack<T> {
    void onSuccess(ArrayList<T> result);

    void onError(String apiName);

    void onFailed(String errSubTitle);
}
