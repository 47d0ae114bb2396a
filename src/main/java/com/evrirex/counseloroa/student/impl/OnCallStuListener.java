package com.evrirex.counseloroa.student.impl;

/**
 *
 * @description 处理操作后是否需要跳转
 */


public interface OnCallStuListener {
    /**
     * @param shouldJump 是否需要跳转
     */
    void onCall(boolean shouldJump);

    /**
     * Called when the operation is cancelled instead of ending through onCall.
     */
    void onCancel();
}
