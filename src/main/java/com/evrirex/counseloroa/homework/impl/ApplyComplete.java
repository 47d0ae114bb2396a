/*
 * Callback with a completion hook and a hook reporting two input-method flags.
 */
package com.evrirex.counseloroa.homework.impl;

public interface ApplyComplete {
    void complete();


    void inputMethodStatus(boolean isKeyBoardShow, boolean assistance);
}
