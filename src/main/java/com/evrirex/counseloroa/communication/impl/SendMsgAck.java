/*
 * Reports whether a send worked, with a message when it did not.
 */
package com.evrirex.counseloroa.communication.impl;

/**
 * 消息发送回调监听
 */

public interface SendMsgAck {
    public void onSuccess();
    public void onFailed(String msg);
}
