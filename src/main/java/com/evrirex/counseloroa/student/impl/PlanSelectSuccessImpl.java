/*
 * Callback with no arguments, invoked to report that a request succeeded.
 */
package com.evrirex.counseloroa.student.impl;

public interface PlanSelectSuccessImpl {
    /**
     * 请求成功回调
     */
    void requestSuccess();
}
