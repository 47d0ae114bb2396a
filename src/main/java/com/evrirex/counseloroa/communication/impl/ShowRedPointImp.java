/*
 * Single no-argument callback, newMessage, for the implementer to act on.
 */
package com.evrirex.counseloroa.communication.impl;

public interface ShowRedPointImp {
    public void newMessage();
}
