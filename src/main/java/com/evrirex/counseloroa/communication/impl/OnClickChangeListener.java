/*
 * Callback that reports a click by its position.
 */
package com.evrirex.counseloroa.communication.impl;

public interface OnClickChangeListener {
    public void click(int position);
}
