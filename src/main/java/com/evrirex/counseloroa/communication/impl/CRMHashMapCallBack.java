/*
 * Callback with a map on success, or a message on failure or error.
 */
package com.evrirex.counseloroa.communication.impl;

import java.util.HashMap;

public interface CRMHashMapCallBack<K, V> {
    public void onSuccess(HashMap<K, V> mapData);

    public void onFailed(String msg);

    public void onError(String msg);
}
