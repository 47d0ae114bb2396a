/*
 * Pairs a test id with a first-attempt wrong flag and the student's answer text, with no checks on
 * any value.
 */
package com.evrirex.counseloroa.student.entity;

public class ObjAdapterEntity {

	private int test_id;
	private int first_is_wrong;
	/**
	 * No default, so getStu_answer returns null until set.
	 */
	private String stu_answer;

	public int getTest_id() {
		return test_id;
	}

	public void setTest_id(int test_id) {
		this.test_id = test_id;
	}

	public int getFirst_is_wrong() {
		return first_is_wrong;
	}

	public void setFirst_is_wrong(int first_is_wrong) {
		this.first_is_wrong = first_is_wrong;
	}

	public String getStu_answer() {
		return stu_answer;
	}

	public void setStu_answer(String stu_answer) {
		this.stu_answer = stu_answer;
	}
}
