/*
 * Single no-argument callback signalling that a page jump should start.
 */
package com.evrirex.counseloroa.student.impl;

public interface StuAlltoStuActivityImpl {
    /**
     * 开始跳转
     */
    void intentStart();


}
