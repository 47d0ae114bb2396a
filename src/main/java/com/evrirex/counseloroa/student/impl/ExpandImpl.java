/*
 * Callback for a group being expanded or collapsed, given its position.
 */
package com.evrirex.counseloroa.student.impl;

/**
 *
 * 扩张展开事件
 */

public interface ExpandImpl {

	void onGropExpan(int groupPosition, boolean isExpan);


}
