/*
 * Single callback asking the implementer to make a request.
 */
package com.evrirex.counseloroa.communication.impl;

public interface ChatActivityToRoomBll {
    public void request();
}
