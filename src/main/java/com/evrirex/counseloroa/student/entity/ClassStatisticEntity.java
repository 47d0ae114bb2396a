/*
 * Holds one class's statistics row as plain fields: head counts such as students, the two renewal
 * follow-up counts, transfers in and out, refunds, plan count, group joins and retention, plus
 * rates kept as doubles and a few type and status codes. Nothing here computes anything. Every
 * value is copied in through a setter and read back unchanged, so a count and its rate agree only
 * if the caller sets both.
 */
package com.evrirex.counseloroa.student.entity;

/**
 * Description: 班级统计分析/学生统计分析
 */
public class ClassStatisticEntity {

	private int class_id;
	/**
	 * Starts as an empty string, so getClass_name returns "" rather than null for a row whose name
	 * was never set; passing null to the setter still stores null.
	 */
	private String  class_name = "";
	private int stu_num;//学生人数
	private int renew_1_num;//正续费需跟进1
	private int renew_2_num;//正续费需跟进2
	private int in_num;//转入
	private int out_num;//转出
	private int return_num;//退费
	private int plan_num;//计划数
	private int in_group_num;//进群
	private int retain_num;//留存
	/**
	 * The rate fields are independent of the count fields: changing renew_1_num does not touch
	 * renew_1_rate, and nothing here divides by stu_num, so every rate stays at whatever value the
	 * caller last set.
	 */
	private double renew_1_rate;
	private double renew_2_rate;
	private double return_rate;
	private double in_group_rate;
	private double transform_ration;
	private double retain_rate;
	private double mornread_rate;
	/**
	 * Stored as an int code rather than a boolean; an unset instance reads 0.
	 */
	private int mornread_is_have;

	/**
	 * These three codes default to 0 and are not checked against any range here; whatever int the
	 * setter receives is returned as is.
	 */
	private int short_class_type;
	private int homework_type;
	private int homework_status;

	public int getClass_id() {
		return class_id;
	}

	public void setClass_id(int class_id) {
		this.class_id = class_id;
	}

	public String getClass_name() {
		return class_name;
	}

	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public double getMornread_rate() {
		return mornread_rate;
	}

	public void setMornread_rate(double mornread_rate) {
		this.mornread_rate = mornread_rate;
	}

	public int getMornread_is_have() {
		return mornread_is_have;
	}

	public void setMornread_is_have(int mornread_is_have) {
		this.mornread_is_have = mornread_is_have;
	}

	public int getStu_num() {
		return stu_num;
	}

	public void setStu_num(int stu_num) {
		this.stu_num = stu_num;
	}

	public int getRenew_1_num() {
		return renew_1_num;
	}

	public void setRenew_1_num(int renew_1_num) {
		this.renew_1_num = renew_1_num;
	}

	public int getRenew_2_num() {
		return renew_2_num;
	}

	public void setRenew_2_num(int renew_2_num) {
		this.renew_2_num = renew_2_num;
	}

	public int getIn_num() {
		return in_num;
	}

	public void setIn_num(int in_num) {
		this.in_num = in_num;
	}

	public int getOut_num() {
		return out_num;
	}

	public void setOut_num(int out_num) {
		this.out_num = out_num;
	}

	public int getReturn_num() {
		return return_num;
	}

	public void setReturn_num(int return_num) {
		this.return_num = return_num;
	}

	public int getPlan_num() {
		return plan_num;
	}

	public void setPlan_num(int plan_num) {
		this.plan_num = plan_num;
	}

	public int getIn_group_num() {
		return in_group_num;
	}

	public void setIn_group_num(int in_group_num) {
		this.in_group_num = in_group_num;
	}

	public double getRenew_1_rate() {
		return renew_1_rate;
	}

	public void setRenew_1_rate(double renew_1_rate) {
		this.renew_1_rate = renew_1_rate;
	}

	public double getRenew_2_rate() {
		return renew_2_rate;
	}

	public void setRenew_2_rate(double renew_2_rate) {
		this.renew_2_rate = renew_2_rate;
	}

	public double getReturn_rate() {
		return return_rate;
	}

	public void setReturn_rate(double return_rate) {
		this.return_rate = return_rate;
	}

	public double getIn_group_rate() {
		return in_group_rate;
	}

	public void setIn_group_rate(double in_group_rate) {
		this.in_group_rate = in_group_rate;
	}

	public double getTransform_ration() {
		return transform_ration;
	}

	public void setTransform_ration(double transform_ration) {
		this.transform_ration = transform_ration;
	}

	public int getShort_class_type() {
		return short_class_type;
	}

	public void setShort_class_type(int short_class_type) {
		this.short_class_type = short_class_type;
	}

	public int getHomework_type() {
		return homework_type;
	}

	public void setHomework_type(int homework_type) {
		this.homework_type = homework_type;
	}

	public int getHomework_status() {
		return homework_status;
	}

	public void setHomework_status(int homework_status) {
		this.homework_status = homework_status;
	}

	public double getRetain_rate() {
		return retain_rate;
	}

	public void setRetain_rate(double retain_rate) {
		this.retain_rate = retain_rate;
	}

	public int getRetain_num() {
		return retain_num;
	}

	public void setRetain_num(int retain_num) {
		this.retain_num = retain_num;
	}
}
