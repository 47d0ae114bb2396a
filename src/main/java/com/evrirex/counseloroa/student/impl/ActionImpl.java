package com.evrirex.counseloroa.student.impl;

/**
 *
 * 操作的反馈
 */

public interface ActionImpl {
	/**
	 * Called when the operation finishes; success tells whether it worked.
	 */
	void onAction(boolean success);

}
