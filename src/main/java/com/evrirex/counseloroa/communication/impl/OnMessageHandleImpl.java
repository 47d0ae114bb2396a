/*
 * Callback that receives a service message for handling.
 */
package com.evrirex.counseloroa.communication.impl;

import com.evrirex.counseloroa.communication.service.ServiceMessage;

/**
 * 消息处理
 */

public interface OnMessageHandleImpl {
    void onMessage(ServiceMessage msg);
}
