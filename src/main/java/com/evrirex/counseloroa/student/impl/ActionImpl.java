package com.evrirex.counseloroa.student.impl;

/**
 *
 * 操作的反馈
 */

public interface ActionImpl {
	/**
	 * Reports the busy state: true when the operation starts, false when it ends.
	 */
	void onAction(boolean busy);

}
