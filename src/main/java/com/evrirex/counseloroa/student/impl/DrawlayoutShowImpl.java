/*
 * Callbacks to show, prepare and disable a DrawLayout through three methods.
 */
package com.evrirex.counseloroa.student.impl;

public interface DrawlayoutShowImpl {
    /**
     * 显示DrawLayout
     */
    void show();

    /**
     * 准备开始
     */
    void start();


    /**
     * 禁用DrawLayout
     */
    void ban();

}
