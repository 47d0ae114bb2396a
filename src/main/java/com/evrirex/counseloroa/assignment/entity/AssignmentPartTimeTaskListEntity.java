/*
 * Holds summary figures for a part-time task list as plain fields with getters and setters. The
 * correction figures are Strings, while the question and progress figures are ints, so combining
 * correct_total with question_total, for example, needs parsing first. Unset Strings read as ""
 * and unset ints read as 0.
 */
package com.evrirex.counseloroa.assignment.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

public class AssignmentPartTimeTaskListEntity extends BaseEntity {

    /**
     * The three correct_* values are text, so an empty string here means no value was set, not a
     * count of zero.
     */
    private String correct_total = "";//批改 总量
    private String correct_soon = "";//批改 即将超时量
    private String correct_timeout = "";//批改 超时量
    private int question_total;//问答 总量
    private int question_soon;//问答 即将超时量
    /**
     * The field is spelled question_timout, and its getter and setter use the same spelling, so
     * any mapping by name must match it exactly.
     */
    private int question_timout;//问答 超时量
    private int question_duty_task;//改错量
    /**
     * rate is an int, while AssignmentTaskEntity keeps complete_rate as a String. Nothing in this
     * class bounds rate to a range.
     */
    private int rate;//完成率
    private int rank;//排名
    /**
     * No relation among to_be_done, done and timeout is enforced; each is set on its own by its
     * setter.
     */
    private int to_be_done;  //待完成
    private int done;     // 已完成
    private int timeout;   //超时未完成

    public String getCorrect_total() {
        return correct_total;
    }

    public void setCorrect_total(String correct_total) {
        this.correct_total = correct_total;
    }

    public String getCorrect_soon() {
        return correct_soon;
    }

    public void setCorrect_soon(String correct_soon) {
        this.correct_soon = correct_soon;
    }

    public String getCorrect_timeout() {
        return correct_timeout;
    }

    public void setCorrect_timeout(String correct_timeout) {
        this.correct_timeout = correct_timeout;
    }

    public int getQuestion_total() {
        return question_total;
    }

    public void setQuestion_total(int question_total) {
        this.question_total = question_total;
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

    public void setQuestion_timout(int question_timout) {
        this.question_timout = question_timout;
    }

    public int getQuestion_duty_task() {
        return question_duty_task;
    }

    public void setQuestion_duty_task(int question_duty_task) {
        this.question_duty_task = question_duty_task;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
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

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
