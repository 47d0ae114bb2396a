/*
 * Holds one student's learning record for one plan in one class: lesson start and finish state,
 * homework, in-class, practice paper, notes and composite items with their statuses and scores,
 * plus per-question pre-test answer, audio, comment and image strings. The three ids also drive
 * unionKey: each id setter rebuilds it from the current ids, so the key describes the row only
 * after all three have been set. Apart from that, every accessor just stores or returns a field.
 */
package com.evrirex.counseloroa.student.entity;

/**
 * 
 * description: 学情表明细entity
 * 
 */
public class PlanDetailLearnInfoEntity {
	// class_id plan_id stu_id构成
	private String unionKey = "";

	/**
	 * The id setters rebuild unionKey by string concatenation with no separator. Traced:
	 * setClass_id(12) with the others still 0 gives "1200", then setPlan_id(3) gives "1230", then
	 * setStu_id(45) gives "12345".
	 */
	private int class_id;
	private int plan_id;
	private int stu_id;

	// 开课状态
	private int is_start;
	// 听课状态
	private int is_finish;
	// 听完时间
	private long finish_time;

	// 作业订正次数
	private int homework_revisal_num;

	/**
	 * finish_num and finish_rate are set separately; no code here derives the rate from the count.
	 */
	private int finish_num;
	private float finish_rate;
	// 作业状态 0未，1,待批改，2已批改，有分，3已批改，无分
	private int work_status;

	// 课堂表现评价 0未，1,已表扬，-1已批评
	private int interact_status;
	// 课堂表现评分
	private float interact_score;
	// 课堂表现评价等级
	private float interact_right_rate;

	// 课后作业 0未，1已批改
	private int homework_status;
	private float homework_score;

	// 随堂练习卷 0未，1已提交
	private int paper_status;
	private float paper_score;

	// 讲义记录 0未，1已提交； 是否填写 0未，1已填写
	private int book_status;
	private float book_score;

	// 复合题评分 0未，1已提交； 是否填写0否1是
	private int compos_status;
	private float compos_score;

	// 课堂报告 是否打开 1有 2无
	private int online_time;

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

	public float getFinish_rate() {
		return finish_rate;
	}

	public void setFinish_rate(float finish_rate) {
		this.finish_rate = finish_rate;
	}

	public int getFinish_num() {
		return finish_num;
	}

	public void setFinish_num(int finish_num) {
		this.finish_num = finish_num;
	}

	/**
	 * By the field comment only 1 and 2 are meaningful, so the default 0 of an unset row matches
	 * neither.
	 */
	public int getOnline_time() {
		return online_time;
	}

	public void setOnline_time(int online_time) {
		this.online_time = online_time;
	}

	public String getUnionKey() {
		return unionKey;
	}

	/**
	 * A value set here lasts only until the next id setter runs, which replaces it with the
	 * concatenated ids.
	 */
	public void setUnionKey(String unionKey) {
		this.unionKey = unionKey;
	}

	public int getStu_id() {
		return stu_id;
	}

	public void setStu_id(int stu_id) {
		// The parameter shadows the field, so the new stu_id goes into the key even though the
		// field is assigned on the following line.
		unionKey = "" + class_id + plan_id + stu_id;
		this.stu_id = stu_id;
	}

	public int getClass_id() {
		return class_id;
	}

	public void setClass_id(int class_id) {
		// Same rebuild as setStu_id, using the new class_id with the stored plan and student ids.
		unionKey = "" + class_id + plan_id + stu_id;
		this.class_id = class_id;
	}

	public int getPlan_id() {
		return plan_id;
	}

	public void setPlan_id(int plan_id) {
		// Same rebuild, using the new plan_id with the stored class and student ids.
		unionKey = "" + class_id + plan_id + stu_id;
		this.plan_id = plan_id;
	}

	public int getWork_status() {
		return work_status;
	}

	public void setWork_status(int work_status) {
		this.work_status = work_status;
	}

	public int getInteract_status() {
		return interact_status;
	}

	public void setInteract_status(int interact_status) {
		this.interact_status = interact_status;
	}

	public float getInteract_score() {
		return interact_score;
	}

	public void setInteract_score(float interact_score) {
		this.interact_score = interact_score;
	}

	public int getIs_reback() {
		return is_reback;
	}

	public void setIs_reback(int is_reback) {
		this.is_reback = is_reback;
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

	public float getHomework_score() {
		return homework_score;
	}

	public void setHomework_score(float homework_score) {
		this.homework_score = homework_score;
	}

	public int getHomework_status() {
		return homework_status;
	}

	public void setHomework_status(int homework_status) {
		this.homework_status = homework_status;
	}

	public int getHomework_revisal_num() {
		return homework_revisal_num;
	}

	public void setHomework_revisal_num(int homework_revisal_num) {
		this.homework_revisal_num = homework_revisal_num;
	}

	public float getCompos_score() {
		return compos_score;
	}

	public void setCompos_score(float compos_score) {
		this.compos_score = compos_score;
	}

	public int getCompos_status() {
		return compos_status;
	}

	public void setCompos_status(int compos_status) {
		this.compos_status = compos_status;
	}

	// 点完进入页面时 1;重做 3;未完成 -1;
	public int getIs_start() {
		return is_start;
	}

	public void setIs_start(int is_start) {
		this.is_start = is_start;
	}

	// 是否重做 0否 1是
	private int is_reback;

	// 课前测 -1不达标 1达标 0未做（客观题）
	private int objective_status;

	/**
	 * objective_status defaults to 0, which its comment lists as not done, between 1 for met and
	 * -1 for not met.
	 */
	public int getObjective_status() {
		return objective_status;
	}

	public void setObjective_status(int objective_status) {
		this.objective_status = objective_status;
	}

	// 课前测关联步骤 0未做 高于90%达标 低于90%未达标；
	private String objective_score = "";

	/**
	 * The 90% threshold in the field comment is not applied here; the score is a plain string,
	 * defaulting to "", that this class never parses.
	 */
	public String getObjective_score() {
		return objective_score;
	}

	public void setObjective_score(String objective_score) {
		this.objective_score = objective_score;
	}

	// 具体题目课前测 id 答案 对错
	private int test_id;
	private int is_wrong;
	private float test_score;
	/**
	 * The answer and the following media and comment strings all default to "", so their getters
	 * return empty rather than null unless a setter passes null.
	 */
	private String stu_answer = "";

	// 答案录音地址
	private String homework_audio = "";

	private String objective = "";
	private String homework_comment = "";

	private String homework_image = "";

	private String keqing = "";

	/**
	 * These per-question fields hold a single test id, answer and score, so one instance describes
	 * one question alongside the plan-level fields.
	 */
	public int getTest_id() {
		return test_id;
	}

	public void setTest_id(int test_id) {
		this.test_id = test_id;
	}

	public int getIs_wrong() {
		return is_wrong;
	}

	public void setIs_wrong(int is_wrong) {
		this.is_wrong = is_wrong;
	}

	public float getTest_score() {
		return test_score;
	}

	public void setTest_score(float test_score) {
		this.test_score = test_score;
	}

	public String getStu_answer() {
		return stu_answer;
	}

	public void setStu_answer(String stu_answer) {
		this.stu_answer = stu_answer;
	}

	public String getHomework_audio() {
		return homework_audio;
	}

	public void setHomework_audio(String homework_audio) {
		this.homework_audio = homework_audio;
	}

	public String getObjective() {
		return objective;
	}

	public void setObjective(String objective) {
		this.objective = objective;
	}

	public String getHomework_comment() {
		return homework_comment;
	}

	public void setHomework_comment(String homework_comment) {
		this.homework_comment = homework_comment;
	}

	public String getHomework_image() {
		return homework_image;
	}

	public void setHomework_image(String homework_image) {
		this.homework_image = homework_image;
	}

	public float getInteract_right_rate() {
		return interact_right_rate;
	}

	public void setInteract_right_rate(float interact_right_rate) {
		this.interact_right_rate = interact_right_rate;
	}

	public float getBook_score() {
		return book_score;
	}

	public void setBook_score(float book_score) {
		this.book_score = book_score;
	}

	public String getKeqing() {
		return keqing;
	}

	public void setKeqing(String keqing) {
		this.keqing = keqing;
	}

}
