/*
 * Callback receiving the StuEntity whose phone item was clicked.
 */
package com.evrirex.counseloroa.student.impl;

import com.evrirex.counseloroa.student.entity.StuEntity;

public interface StuCategoryImpl {
    /**
     * 点击了电话
     */
    void onPhoneCall(StuEntity entity);
}
