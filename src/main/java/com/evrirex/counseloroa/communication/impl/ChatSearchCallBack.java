/*
 * Search callback with results and their key, or an error message.
 */
package com.evrirex.counseloroa.communication.impl;

import java.util.ArrayList;

public interface ChatSearchCallBack<T> {
    public void onSuccess(ArrayList<T> dataList, String key);

    public void onError(String msg);
}
