/*
 * Callback that receives the chosen date as one string when selection finishes.
 */
package com.evrirex.counseloroa.base.widget.impl;

public interface MyDatePickerSelectedListener {
    public void selectedFinish(String timeYMDStr);
}
