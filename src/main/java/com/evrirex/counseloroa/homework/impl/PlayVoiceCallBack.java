/*
 * Listener for completion, a prepared time value, progress against a maximum, and play/pause
 * flags.
 */
package com.evrirex.counseloroa.homework.impl;

public interface PlayVoiceCallBack {
    void onComplete();

    void onPrepared(int time);

    void currentProgress(int current, int max);

    void palyStatus(boolean isPlayer, boolean isPause);
}
