/*
 * Holds one student's figures for the detail page as a plain bean. The figures are counts,
 * statuses and rates grouped by activity: live lessons, interact, pretest, homework, compos, paper
 * and book, mornread and keqing, plus the student id and class name. Each getter returns its field
 * and each setter stores its argument unchanged, so the object does no checking, rounding or
 * deriving; whoever fills it must keep related values consistent. Unlike the other two entities
 * here, it carries no xUtils @Table or @Column annotations of its own.
 */
package com.evrirex.counseloroa.student.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

/**
 * 学生详情页学生情况统计
 */

public class StuDetailStatisticEntity extends BaseEntity {
    /**
     * Identifier of the student these figures describe; it is 0 until set, and nothing here ties
     * it to class_name.
     */
    private int stu_id;
    /**
     * The only reference-typed field, and it has no initializer, so getClass_name returns null
     * until setClass_name runs, unlike the String columns of StuEntity, which start as empty
     * strings.
     */
    private String class_name;
    /**
     * Counts are plain ints with no lower bound enforced; a freshly built object reports 0 for
     * every count, which cannot be told apart from a real zero.
     */
    private int unlive_num;
    private int unwatch_num;
    /**
     * Each activity pairs an int status with a float right rate; the two are written by separate
     * setters and neither is checked against the other.
     */
    private int interact_status;
    private float interact_right_rate;//练习
    private int pretest_status;
    private float pretest_right_rate;
    /**
     * Homework carries four figures (status, uncommitted count, right rate and unrevisal count),
     * each stored independently.
     */
    private int homework_status;
    private int homework_uncommit_num;
    private float homework_right_rate;
    private int homework_unrevisal_num;
    private int compos_status;
    private int compos_uncommit_num;
    private float compos_right_rate;
    /**
     * Paper and book each have a status and an unfinished count, set separately.
     */
    private int paper_status;
    private int book_status;
    private int paper_unfinish_num;
    private int book_unfinish_num;

    /**
     * An int flag rather than a boolean, so any integer can be stored; the class gives no meaning
     * to particular values.
     */
    private int mornread_is_have;
    private int mornread_avg_score;
    private int mornread_finish_num;
    private int mornread_finish_need;
    /**
     * Stored as given, not computed from mornread_finish_num and mornread_finish_need: with 3
     * finished of 4 needed, this field still holds whatever the caller passed, or 0.0f if it was
     * never set.
     */
    private float mornread_finish_rate;

    private int not_finish_num;
    /**
     * The keqing counts and the keqing_publish flag are separate ints, and nothing here links
     * keqing_publish to the two counts.
     */
    private int keqing_uncommit_num;
    private int keqing_uncorrect_num;
    private int keqing_publish;

    /**
     * Like the other rates, a float whose scale is set by the caller, since the setter stores it
     * untouched.
     */
    private float interact_join_rate;

    public int getStu_id() {
        return stu_id;
    }

    public void setStu_id(int stu_id) {
        this.stu_id = stu_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public int getUnlive_num() {
        return unlive_num;
    }

    public void setUnlive_num(int unlive_num) {
        this.unlive_num = unlive_num;
    }

    public int getUnwatch_num() {
        return unwatch_num;
    }

    public void setUnwatch_num(int unwatch_num) {
        this.unwatch_num = unwatch_num;
    }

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

    public int getHomework_status() {
        return homework_status;
    }

    public void setHomework_status(int homework_status) {
        this.homework_status = homework_status;
    }

    public int getHomework_uncommit_num() {
        return homework_uncommit_num;
    }

    public void setHomework_uncommit_num(int homework_uncommit_num) {
        this.homework_uncommit_num = homework_uncommit_num;
    }

    public float getHomework_right_rate() {
        return homework_right_rate;
    }

    public void setHomework_right_rate(float homework_right_rate) {
        this.homework_right_rate = homework_right_rate;
    }

    public int getHomework_unrevisal_num() {
        return homework_unrevisal_num;
    }

    public void setHomework_unrevisal_num(int homework_unrevisal_num) {
        this.homework_unrevisal_num = homework_unrevisal_num;
    }

    public int getCompos_status() {
        return compos_status;
    }

    public void setCompos_status(int compos_status) {
        this.compos_status = compos_status;
    }

    public int getCompos_uncommit_num() {
        return compos_uncommit_num;
    }

    public void setCompos_uncommit_num(int compos_uncommit_num) {
        this.compos_uncommit_num = compos_uncommit_num;
    }

    public float getCompos_right_rate() {
        return compos_right_rate;
    }

    public void setCompos_right_rate(float compos_right_rate) {
        this.compos_right_rate = compos_right_rate;
    }

    public int getPaper_status() {
        return paper_status;
    }

    public void setPaper_status(int paper_status) {
        this.paper_status = paper_status;
    }

    public int getBook_status() {
        return book_status;
    }

    public void setBook_status(int book_status) {
        this.book_status = book_status;
    }

    public int getPaper_unfinish_num() {
        return paper_unfinish_num;
    }

    public void setPaper_unfinish_num(int paper_unfinish_num) {
        this.paper_unfinish_num = paper_unfinish_num;
    }

    public int getBook_unfinish_num() {
        return book_unfinish_num;
    }

    public void setBook_unfinish_num(int book_unfinish_num) {
        this.book_unfinish_num = book_unfinish_num;
    }

    public int getMornread_is_have() {
        return mornread_is_have;
    }

    public void setMornread_is_have(int mornread_is_have) {
        this.mornread_is_have = mornread_is_have;
    }

    public int getMornread_avg_score() {
        return mornread_avg_score;
    }

    public void setMornread_avg_score(int mornread_avg_score) {
        this.mornread_avg_score = mornread_avg_score;
    }

    public int getMornread_finish_num() {
        return mornread_finish_num;
    }

    public void setMornread_finish_num(int mornread_finish_num) {
        this.mornread_finish_num = mornread_finish_num;
    }

    public int getMornread_finish_need() {
        return mornread_finish_need;
    }

    public void setMornread_finish_need(int mornread_finish_need) {
        this.mornread_finish_need = mornread_finish_need;
    }

    public float getMornread_finish_rate() {
        return mornread_finish_rate;
    }

    public void setMornread_finish_rate(float mornread_finish_rate) {
        this.mornread_finish_rate = mornread_finish_rate;
    }

    public int getNot_finish_num() {
        return not_finish_num;
    }

    public void setNot_finish_num(int not_finish_num) {
        this.not_finish_num = not_finish_num;
    }

    public int getKeqing_uncommit_num() {
        return keqing_uncommit_num;
    }

    public void setKeqing_uncommit_num(int keqing_uncommit_num) {
        this.keqing_uncommit_num = keqing_uncommit_num;
    }

    public int getKeqing_uncorrect_num() {
        return keqing_uncorrect_num;
    }

    public void setKeqing_uncorrect_num(int keqing_uncorrect_num) {
        this.keqing_uncorrect_num = keqing_uncorrect_num;
    }

    public int getKeqing_publish() {
        return keqing_publish;
    }

    public void setKeqing_publish(int keqing_publish) {
        this.keqing_publish = keqing_publish;
    }

    public float getInteract_join_rate() {
        return interact_join_rate;
    }

    public void setInteract_join_rate(float interact_join_rate) {
        this.interact_join_rate = interact_join_rate;
    }
}
