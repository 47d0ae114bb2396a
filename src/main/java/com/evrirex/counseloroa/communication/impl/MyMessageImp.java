/*
 * Callback that hands a message content entity to its implementer.
 */
package com.evrirex.counseloroa.communication.impl;

import com.evrirex.counseloroa.communication.entity.MessageContentEntity;

public interface MyMessageImp {

    public void transmitMessage(MessageContentEntity contentEntity);
}
