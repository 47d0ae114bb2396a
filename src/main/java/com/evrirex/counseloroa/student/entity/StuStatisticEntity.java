/*
 * Holds per-student, per-class statistics for the xUtils table stu_statistic_entity: completion
 * counts, averages, correctness rates, counts of unwatched, unpreviewed or unsubmitted items, and
 * three display-status codes. Unlike the two entities above, it keeps no link between its id and
 * its fields. unionKey is only what setUnionKey stores, and setClass_id and setStu_id leave it
 * alone, so the caller must set the key itself. equals and hashCode are not overridden, so two
 * instances compare by identity.
 */
package com.evrirex.counseloroa.student.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Does not extend BaseEntity, unlike StuPlanDetailEntity and StuSimpleEntity.
 */
@Table(name = "stu_statistic_entity")
public class StuStatisticEntity {
    // (classid, studentid) 双主键
    @Column(autoGen = false, isId = true, name = "union_key")
    private String unionKey;

    // 课次ID
    @Column(name = "class_id")
    private int class_id;
    // 学生ID
    @Column(name = "stu_id")
    private int stu_id;


    // 教材辅导完成数
    @Column(name = "book_num")
    private int book_num;
    // 纸质预习完成数
    @Column(name = "paper_num")
    private int paper_num;
    // 平均口头答题时间
    @Column(name = "speak_avg_time")
    private int speak_avg_time;
    // 练习题正确率
    @Column(name = "pretest_right_rate")
    private float pretest_right_rate;
    // 互动正确率
    @Column(name = "interact_right_rate")
    private float interact_right_rate;
    // 作文（口头）平均分
    @Column(name = "compos_avg_score")
    private float compos_avg_score;
    // 未观看直播课数
    @Column(name = "unwatch_num")
    private int unwatch_num;
    // 未预习直播课数
    @Column(name = "unpreview_num")
    private int unpreview_num;
    // 未直播课数
    @Column(name = "unlive_num")
    private int unlive_num;
    // 作业暂未上传数
    @Column(name = "homework_uncommit_num")
    private int homework_uncommit_num;
    // 作文（口头）暂未批改数
    @Column(name = "compos_uncommit_num")
    private int compos_uncommit_num;
    // 作业未批改数
    @Column(name = "homework_unrevisal_num")
    private int homework_unrevisal_num;
    // 作业平均分
    @Column(name = "homework_avg_score")
    private float homework_avg_score;
    // 教材预习显示状态
    @Column(name = "book_status")
    private int book_status;
    // 纸质预习显示状态
    @Column(name = "paper_status")
    private int paper_status;
    // 口头蓝色显示状态
    @Column(name = "compos_status")
    private int compos_status;

    /**
     * unionKey has no initializer, so it is null until setUnionKey runs. With autoGen = false, the
     * library generates no value for it on save.
     */
    public String getUnionKey() { return unionKey; }
    public void setUnionKey(String unionKey) { this.unionKey = unionKey; }
    public int getClass_id() { return class_id; }
    /**
     * Changes only the class id column. A key made from the class and student ids is not rebuilt
     * here and must be reset with setUnionKey.
     */
    public void setClass_id(int class_id) { this.class_id = class_id; }
    public int getStu_id() { return stu_id; }
    /**
     * Same as setClass_id: the student id changes but unionKey keeps its old value.
     */
    public void setStu_id(int stu_id) { this.stu_id = stu_id; }
    /**
     * Counts default to 0 when never set, so an unset count reads the same as a real zero.
     */
    public int getBook_num() { return book_num; }
    public void setBook_num(int book_num) { this.book_num = book_num; }
    public int getPaper_num() { return paper_num; }
    public void setPaper_num(int paper_num) { this.paper_num = paper_num; }
    public int getSpeak_avg_time() { return speak_avg_time; }
    public void setSpeak_avg_time(int speak_avg_time) { this.speak_avg_time = speak_avg_time; }
    /**
     * Rates and averages are floats that default to 0.0f. The setters store any value as given,
     * with no range check, so the scale is whatever the caller supplies.
     */
    public float getPretest_right_rate() { return pretest_right_rate; }
    public void setPretest_right_rate(float pretest_right_rate) { this.pretest_right_rate = pretest_right_rate; }
    public float getInteract_right_rate() { return interact_right_rate; }
    public void setInteract_right_rate(float interact_right_rate) { this.interact_right_rate = interact_right_rate; }
    public float getCompos_avg_score() { return compos_avg_score; }
    public void setCompos_avg_score(float compos_avg_score) { this.compos_avg_score = compos_avg_score; }
    public int getUnwatch_num() { return unwatch_num; }
    public void setUnwatch_num(int unwatch_num) { this.unwatch_num = unwatch_num; }
    public int getUnpreview_num() { return unpreview_num; }
    public void setUnpreview_num(int unpreview_num) { this.unpreview_num = unpreview_num; }
    public int getUnlive_num() { return unlive_num; }
    public void setUnlive_num(int unlive_num) { this.unlive_num = unlive_num; }
    public int getHomework_uncommit_num() { return homework_uncommit_num; }
    public void setHomework_uncommit_num(int homework_uncommit_num) { this.homework_uncommit_num = homework_uncommit_num; }
    public int getCompos_uncommit_num() { return compos_uncommit_num; }
    public void setCompos_uncommit_num(int compos_uncommit_num) { this.compos_uncommit_num = compos_uncommit_num; }
    public int getHomework_unrevisal_num() { return homework_unrevisal_num; }
    public void setHomework_unrevisal_num(int homework_unrevisal_num) { this.homework_unrevisal_num = homework_unrevisal_num; }
    public float getHomework_avg_score() { return homework_avg_score; }
    public void setHomework_avg_score(float homework_avg_score) { this.homework_avg_score = homework_avg_score; }
    /**
     * The three status fields are plain ints passed through unchanged; nothing in this class
     * interprets their codes.
     */
    public int getBook_status() { return book_status; }
    public void setBook_status(int book_status) { this.book_status = book_status; }
    public int getPaper_status() { return paper_status; }
    public void setPaper_status(int paper_status) { this.paper_status = paper_status; }
    public int getCompos_status() { return compos_status; }
    public void setCompos_status(int compos_status) { this.compos_status = compos_status; }

}
