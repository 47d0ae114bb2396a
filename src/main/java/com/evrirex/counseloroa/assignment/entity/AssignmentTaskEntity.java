/*
 * Holds one task summary row for a plan: counts of pending and overdue work across several kinds
 * of tasks, plus plan details and ranking. AssignmentTaskEntityDao writes instances one at a time
 * through saveOrUpdate and reads them all back, so these fields are what gets stored and restored.
 * Most counts are ints, but contact_num, correct_num and complete_rate are Strings defaulting to
 * "", so readers must parse them and treat "" as unset.
 */
package com.evrirex.counseloroa.assignment.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

public class AssignmentTaskEntity extends BaseEntity {

    private int id;
    /**
     * contact_num is a String although the nearby counts are ints, so a value of "" means unset
     * rather than zero.
     */
    private String contact_num = "";//沟通
    private int correct_soon_num;//小金针即将超时批改
    private int correct_timeout_num;//小金针超时批改
    private int newstu_soon_num;//新生提醒
    private int newstu_timeout_num;//新生未解决
    /**
     * correct_num is text, unlike the int correct_soon_num and correct_timeout_num beside it. Any
     * total across them needs a parse step.
     */
    private String correct_num = "";//薄弱批改
    private int refund_contact;//退课沟通
    private int refund_soon;//超时未换教材
    private int refund_timeout;//换教材回执按超时
    /**
     * plan_id, plan_name, start_time and stime_format match the same-named fields of
     * AssignmentLiveEntity, but here setPlan_id is a plain setter that builds no key.
     */
    private int plan_id;
    private String plan_name = "";
    private int start_time;
    /**
     * complete_rate is text, unlike the int rate in AssignmentPartTimeTaskListEntity, so it must
     * be parsed before any numeric comparison.
     */
    private String complete_rate = "";//完成率
    private int rank;//所有人排名
    /**
     * to_be_done and done are set separately, and no total or rate is derived from them in this
     * class.
     */
    private int to_be_done;  //待完成
    private int done;     // 已完成
    private String stime_format = "";
    /**
     * question sits beside question_soon and question_timout, but each is set independently and
     * none is computed from the others.
     */
    private int question;
    private int question_soon;
    private int question_timout;//问答超时数
    private int question_duty_task;//改错数

    public int getRefund_contact() {
        return refund_contact;
    }

    public void setRefund_contact(int refund_contact) {
        this.refund_contact = refund_contact;
    }

    public int getRefund_soon() {
        return refund_soon;
    }

    public void setRefund_soon(int refund_soon) {
        this.refund_soon = refund_soon;
    }

    public int getRefund_timeout() {
        return refund_timeout;
    }

    public void setRefund_timeout(int refund_timeout) {
        this.refund_timeout = refund_timeout;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContact_num() {
        return contact_num;
    }

    public void setContact_num(String contact_num) {
        this.contact_num = contact_num;
    }

    public int getNewstu_soon_num() {
        return newstu_soon_num;
    }

    public void setNewstu_soon_num(int newstu_soon_num) {
        this.newstu_soon_num = newstu_soon_num;
    }

    public int getNewstu_timeout_num() {
        return newstu_timeout_num;
    }

    public void setNewstu_timeout_num(int newstu_timeout_num) {
        this.newstu_timeout_num = newstu_timeout_num;
    }

    public String getCorrect_num() {
        return correct_num;
    }

    public void setCorrect_num(String correct_num) {
        this.correct_num = correct_num;
    }

    public int getCorrect_soon_num() {
        return correct_soon_num;
    }

    public void setCorrect_soon_num(int correct_soon_num) {
        this.correct_soon_num = correct_soon_num;
    }

    public int getCorrect_timeout_num() {
        return correct_timeout_num;
    }

    public void setCorrect_timeout_num(int correct_timeout_num) {
        this.correct_timeout_num = correct_timeout_num;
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

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public String getComplete_rate() {
        return complete_rate;
    }

    public void setComplete_rate(String complete_rate) {
        this.complete_rate = complete_rate;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getTo_be_done() {
        return to_be_done;
    }

    public void setTo_be_done(int to_be_done) {
        this.to_be_done = to_be_done;
    }

    public int getDone() {
        return done;
    }

    public void setDone(int done) {
        this.done = done;
    }

    public String getStime_format() {
        return stime_format;
    }

    public void setStime_format(String stime_format) {
        this.stime_format = stime_format;
    }

    public int getQuestion() {
        return question;
    }

    public void setQuestion(int question) {
        this.question = question;
    }

    public int getQuestion_soon() {
        return question_soon;
    }

    public void setQuestion_soon(int question_soon) {
        this.question_soon = question_soon;
    }

    public int getQuestion_timout() {
        return question_timout;
    }

    /**
     * This keeps the question_timout spelling, matching AssignmentPartTimeTaskListEntity, so a
     * mapping by name needs that exact form.
     */
    public void setQuestion_timout(int question_timout) {
        this.question_timout = question_timout;
    }

    public int getQuestion_duty_task() {
        return question_duty_task;
    }

    public void setQuestion_duty_task(int question_duty_task) {
        this.question_duty_task = question_duty_task;
    }
}
