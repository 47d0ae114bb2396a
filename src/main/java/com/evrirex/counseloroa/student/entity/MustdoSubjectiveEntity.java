/*
 * Holds one subjective question's test id and the image URL string for it, with the URL starting
 * as an empty string rather than null.
 */
package com.evrirex.counseloroa.student.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

/**
 * description:主观题的实例
 */
public class MustdoSubjectiveEntity extends BaseEntity {

	private  int test_id;
	private  String test_image_url = "";

	public int getTest_id() {
		return test_id;
	}

	public void setTest_id(int test_id) {
		this.test_id = test_id;
	}

	public String getTest_image_url() {
		return test_image_url;
	}

	public void setTest_image_url(String test_image_url) {
		this.test_image_url = test_image_url;
	}
}
