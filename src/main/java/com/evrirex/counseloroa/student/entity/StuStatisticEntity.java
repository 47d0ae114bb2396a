package com.evrirex.counseloroa.student.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Per-student statistics for one class. union_key has autoGen = false, so the database layer will
 * not generate it: the key must be assigned before the row is saved.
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

}
