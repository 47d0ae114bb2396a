/*
 * Persists one class's summary figures in the local mine_entity table through xUtils annotations:
 * live, renewal, refund, total student and homework counts, their rates, and the class name.
 * Identity is the class id alone. equals and hashCode both use only class_id, so collections treat
 * two instances with the same class as the same entry regardless of their figures.
 */
package com.evrirex.counseloroa.student.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "mine_entity")
public class MineEntity extends BaseEntity {

	/**
	 * class_id is the primary key with autoGen false, so the database does not assign it; it must
	 * be set before saving, otherwise the row carries the default 0.
	 */
	@Column(name = "class_id",isId = true,autoGen = false)
	private int class_id;
	/**
	 * The field livenums maps to the column precision_return, so queries on that column read this
	 * field, not a column named after it.
	 */
	@Column(name = "precision_return")
	private int livenums;
	@Column(name = "renew_nums_1")
	private int renew_nums_1;
	@Column(name = "renew_nums_2")
	private int renew_nums_2;
	@Column(name = "return_nums")
	private int return_nums;
	@Column(name = "all_stunums")
	private int all_stunums;
	@Column(name = "live_rate")
	private float live_rate;
	@Column(name = "renew_nums_1_rate")
	private float renew_nums_1_rate;
	@Column(name = "renew_nums_2_rate")
	private float renew_nums_2_rate;
	@Column(name = "return_rate")
	private float return_rate;
	@Column(name = "homeworknums")
	private int homeworknums;
	@Column(name = "homework_rate")
	private float homework_rate;
	/**
	 * Unlike the numeric fields, this has no usable default, so an unset object returns null.
	 */
	@Column(name = "class_name")
	private String class_name;

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public int getLivenums() {
		return livenums;
	}

	public void setLivenums(int livenums) {
		this.livenums = livenums;
	}

	public int getRenew_nums_1() {
		return renew_nums_1;
	}

	public void setRenew_nums_1(int renew_nums_1) {
		this.renew_nums_1 = renew_nums_1;
	}

	public int getRenew_nums_2() {
		return renew_nums_2;
	}

	public void setRenew_nums_2(int renew_nums_2) {
		this.renew_nums_2 = renew_nums_2;
	}

	public int getReturn_nums() {
		return return_nums;
	}

	public void setReturn_nums(int return_nums) {
		this.return_nums = return_nums;
	}

	public int getAll_stunums() {
		return all_stunums;
	}

	public void setAll_stunums(int all_stunums) {
		this.all_stunums = all_stunums;
	}

	public int getHomeworknums() {
		return homeworknums;
	}

	public void setHomeworknums(int homeworknums) {
		this.homeworknums = homeworknums;
	}

	public int getClass_id() {
		return class_id;
	}

	public void setClass_id(int class_id) {
		this.class_id = class_id;
	}

	@Override
	public boolean equals(Object obj) {
		// A null argument fails instanceof and returns false, so no cast is attempted.
		if(!(obj instanceof MineEntity)){
			return false;
		}
		MineEntity entity = (MineEntity) obj;
		return class_id == entity.getClass_id();
	}

	@Override
	public int hashCode() {
		// Returning class_id directly keeps hashCode consistent with equals: equal ids give equal
		// hashes, e.g. two rows for class 7 both hash to 7.
		return class_id;
	}

	public float getLive_rate() {
		return live_rate;
	}

	public void setLive_rate(float live_rate) {
		this.live_rate = live_rate;
	}

	public float getRenew_nums_1_rate() {
		return renew_nums_1_rate;
	}

	public void setRenew_nums_1_rate(float renew_nums_1_rate) {
		this.renew_nums_1_rate = renew_nums_1_rate;
	}

	public float getRenew_nums_2_rate() {
		return renew_nums_2_rate;
	}

	public void setRenew_nums_2_rate(float renew_nums_2_rate) {
		this.renew_nums_2_rate = renew_nums_2_rate;
	}

	public float getHomework_rate() {
		return homework_rate;
	}

	public void setHomework_rate(float homework_rate) {
		this.homework_rate = homework_rate;
	}

	public float getReturn_rate() {
		return return_rate;
	}

	public void setReturn_rate(float return_rate) {
		this.return_rate = return_rate;
	}
}
