/*
 * Carries one plan row of a student's learning-detail table: plan identity, whether the lesson was
 * started and finished and when, correction counts, and status and score pairs for interactive
 * questions, pre-test, after-class homework, practice paper, notes, composite questions, morning
 * reading, required questions, speaking and note taking. Every accessor is a plain read or write
 * with no checks. Strings start as empty strings, most status ints start at 0, and the required,
 * speaking and note statuses start at -1.
 */
package com.evrirex.counseloroa.student.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

/**
 * 
 * description: 学情表详情实体
 */

public class DetailTableEntity extends BaseEntity {
	// 计划名称
	private String plan_name = "";
	// 计划ID
	private int plan_id;
	// 是否想看回放 0 想看；1不想看
	private int is_reback;
	// 是否开课
	private int is_start;
	// 是否听完
	private int is_finish;
	// 听完时间
	private long finish_time;
	// 作业状态
	private int work_status;
	// 作业订正次数
	private int homework_revisal_num;
	// 互动题准确率状态 0无，1达标，-1不达标
	private int interact_status;
	// 互动题准确率
	private float interact_right_rate;
	// 互动题组参与率
	private float interact_join_rate;
	// 课前测状态
	private int pretest_status;
	// 课前测提交率
	private float pretest_right_rate;
	// 课前测是否订正
	private int order_num;

	// ****************************课后作业*********************************
	// 课后作业状态
	private int homework_status;
	// 课后作业分数
	private float homework_score;
	// 随堂练习卷
	private int paper_status;
	/**
	 * Each score field sits beside its status field, but the setters do not link them, so a score
	 * may be set while the status still says the item was not done.
	 */
	private float paper_score;
	// 讲义记录
	private int book_status;
	private float book_score;
	// 复合题评分
	private int compos_status;
	private float compos_score;
	
	//晨读
	private int mornread_status;
	/**
	 * Unlike the other scores, which are floats, the morning-reading score is an int, so a
	 * fractional value must be rounded or truncated by the caller before it is stored.
	 */
	private int mornread_score;

	public int getMornread_status() {
		return mornread_status;
	}

	public void setMornread_status(int mornread_status) {
		this.mornread_status = mornread_status;
	}

	public int getMornread_score() {
		return mornread_score;
	}

	public void setMornread_score(int mornread_score) {
		this.mornread_score = mornread_score;
	}

	public int getIs_start() {
		return is_start;
	}

	public void setIs_start(int is_start) {
		this.is_start = is_start;
	}

	public int getPlan_id() {
		return plan_id;
	}

	public void setPlan_id(int plan_id) {
		this.plan_id = plan_id;
	}

	public String getPlan_name() {
		return plan_name;
	}

	public void setPlan_name(String plan_name) {
		this.plan_name = plan_name;
	}

	public int getWork_status() {
		return work_status;
	}

	public void setWork_status(int work_status) {
		this.work_status = work_status;
	}

	/**
	 * interact_status defaults to 0, which the field comment lists as none, as opposed to 1 for
	 * met and -1 for not met.
	 */
	public int getInteract_status() {
		return interact_status;
	}

	public void setInteract_status(int interact_status) {
		this.interact_status = interact_status;
	}

	public float getInteract_right_rate() {
		return interact_right_rate;
	}

	public void setInteract_right_rate(float interact_right_rate) {
		this.interact_right_rate = interact_right_rate;
	}

	public int getPretest_status() {
		return pretest_status;
	}

	public void setPretest_status(int pretest_status) {
		this.pretest_status = pretest_status;
	}

	public float getPretest_right_rate() {
		return pretest_right_rate;
	}

	public void setPretest_right_rate(float pretest_right_rate) {
		this.pretest_right_rate = pretest_right_rate;
	}

	/**
	 * An unset object returns 0 here, which by the field comment means the student wants to watch
	 * the replay, so a row whose caller never fills this field reports that state.
	 */
	public int getIs_reback() {
		return is_reback;
	}

	public void setIs_reback(int is_reback) {
		this.is_reback = is_reback;
	}

	public int getHomework_status() {
		return homework_status;
	}

	public void setHomework_status(int homework_status) {
		this.homework_status = homework_status;
	}

	public float getHomework_score() {
		return homework_score;
	}

	public void setHomework_score(float homework_score) {
		this.homework_score = homework_score;
	}

	public int getHomework_revisal_num() {
		return homework_revisal_num;
	}

	public void setHomework_revisal_num(int homework_revisal_num) {
		this.homework_revisal_num = homework_revisal_num;
	}

	public int getPaper_status() {
		return paper_status;
	}

	public void setPaper_status(int paper_status) {
		this.paper_status = paper_status;
	}

	public float getPaper_score() {
		return paper_score;
	}

	public void setPaper_score(float paper_score) {
		this.paper_score = paper_score;
	}

	public int getBook_status() {
		return book_status;
	}

	public void setBook_status(int book_status) {
		this.book_status = book_status;
	}

	public float getBook_score() {
		return book_score;
	}

	public void setBook_score(float book_score) {
		this.book_score = book_score;
	}

	public int getCompos_status() {
		return compos_status;
	}

	public void setCompos_status(int compos_status) {
		this.compos_status = compos_status;
	}

	public float getCompos_score() {
		return compos_score;
	}

	public void setCompos_score(float compos_score) {
		this.compos_score = compos_score;
	}

	public int getOrder_num() {
		return order_num;
	}

	public void setOrder_num(int order_num) {
		this.order_num = order_num;
	}

	/**
	 * finish_time is a long stored as given; no conversion or unit check happens here, and 0 is
	 * what an unset row returns.
	 */
	public long getFinish_time() {
		return finish_time;
	}

	public void setFinish_time(long finish_time) {
		this.finish_time = finish_time;
	}

	public int getIs_finish() {
		return is_finish;
	}

	public void setIs_finish(int is_finish) {
		this.is_finish = is_finish;
	}

	public float getInteract_join_rate() {
		return interact_join_rate;
	}

	public void setInteract_join_rate(float interact_join_rate) {
		this.interact_join_rate = interact_join_rate;
	}

	// 必做题状态 1 通过；-1 未通过；0 未做
	private int mustdo_status = -1;
	// 必做题达标率
	private String mustdo_grade = "";
	// 口语
	private int speak_status = -1;
	private String speak_grade = "";
	// 笔记
	private int note_status = -1;
	private String note_grade = "";

	/**
	 * Returns -1 until setMustdo_status is called; by the field comment -1 means not passed, so a
	 * row with no data reads as failed rather than as 0, not done.
	 */
	public int getMustdo_status() {
		return mustdo_status;
	}

	public void setMustdo_status(int mustdo_status) {
		this.mustdo_status = mustdo_status;
	}

	/**
	 * The grade is a free-form string defaulting to "", not a number, so any rate formatting is up
	 * to the caller.
	 */
	public String getMustdo_grade() {
		return mustdo_grade;
	}

	public void setMustdo_grade(String mustdo_grade) {
		this.mustdo_grade = mustdo_grade;
	}

	/**
	 * Speaking and note statuses share the -1 default of the required-question status.
	 */
	public int getSpeak_status() {
		return speak_status;
	}

	public void setSpeak_status(int speak_status) {
		this.speak_status = speak_status;
	}

	public String getSpeak_grade() {
		return speak_grade;
	}

	public void setSpeak_grade(String speak_grade) {
		this.speak_grade = speak_grade;
	}

	public int getNote_status() {
		return note_status;
	}

	public void setNote_status(int note_status) {
		this.note_status = note_status;
	}

	public String getNote_grade() {
		return note_grade;
	}

	public void setNote_grade(String note_grade) {
		this.note_grade = note_grade;
	}

}
