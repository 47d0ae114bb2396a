/*
 * Callback contract for progress as a current/max pair, then completion or failure.
 */
package com.evrirex.counseloroa.base.widget.impl;

public interface CurProgressImpl {
    public void updateProgress(float cur, float max);
    public void onComplete();
    public void onFailed(String msg);
}
