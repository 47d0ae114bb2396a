/*
 * Single no-argument callback asking the implementer to refresh its interface.
 */
package com.evrirex.counseloroa.student.impl;

public interface StuAlltoStuFragmentImpl {
    /**
     * 刷新界面
     */
    void reFresh();
}
