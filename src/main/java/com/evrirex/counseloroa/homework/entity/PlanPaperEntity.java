/*
 * Maps one published plan paper and its homework to the homework_planpaperentity table, with
 * names, times, counts of commits, corrections and revisions, timeout counts and work type.
 * plan_id is the primary key and is set by the caller, not generated. Most columns have names
 * unlike their fields. isDownloaded is a local flag kept out of JSON output, and the two counselor
 * counts are held only in memory.
 */
package com.evrirex.counseloroa.homework.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.evrirex.counseloroa.base.entity.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "homework_planpaperentity")
public class PlanPaperEntity extends BaseEntity {
    /**
     * Column names differ from field names here and below, such as planId for plan_id and workId
     * for work_id, so selector conditions must name the column, not the field.
     */
    @Column(autoGen = false, isId = true, name = "planId")
    private String plan_id;
    @Column(name = "name")
    private String plan_name;
    @Column(name = "group_id")
    private String group_id;
    @Column(name = "workId")
    private String work_id;
    @Column(name = "workName")
    private String work_name;
    @Column(name = "publishTime")
    private String publish_time;
    @Column(name = "endCommitTime")
    private String end_time;
    /**
     * commit_nums is stored in the commited column and correct_nums in the noCorrected column;
     * code reading the table directly must use those names.
     */
    @Column(name = "commited")
    private int commit_nums;
    @Column(name = "noCorrected")
    private int correct_nums;
    @Column(name = "revise")
    private int revise_nums;
    /**
     * soonTimeout and laterTimeout are plain ints that this class only stores; unset, they are 0.
     */
    @Column(name = "soonTimeout")
    private int soonTimeout;
    @Column(name = "laterTimeout")
    private int laterTimeout;
    /**
     * Persisted with a default of 0 but omitted when fastjson serializes the object, so a flag set
     * on this device is not sent out in JSON built from it.
     */
    @JSONField(serialize = false)
    @Column(name = "isDownloaded")
    private int isDownloaded = 0;
    /**
     * Stored as a String that starts as 0 rather than null, so a row saved before any version
     * arrives holds the text 0.
     */
    @Column(name = "workPreVersion")
    private String work_pre_version = "0";
    @Column(name = "work_type")
    private int work_type;
    @Column(name = "catalog_id")
    private int catalog_id;
    /**
     * Without Column annotations these two counts are not written to the table, and they read back
     * as 0 after a load.
     */
    private int counselor_correct_nums;
    private int counselor_revise_nums;

    public String getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(String plan_id) {
        this.plan_id = plan_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getWork_id() {
        return work_id;
    }

    public void setWork_id(String work_id) {
        this.work_id = work_id;
    }

    public String getWork_name() {
        return work_name;
    }

    public void setWork_name(String work_name) {
        this.work_name = work_name;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getCommit_nums() {
        return commit_nums;
    }

    public void setCommit_nums(int commit_nums) {
        this.commit_nums = commit_nums;
    }

    public int getCorrect_nums() {
        return correct_nums;
    }

    public void setCorrect_nums(int correct_nums) {
        this.correct_nums = correct_nums;
    }

    public int getRevise_nums() {
        return revise_nums;
    }

    public void setRevise_nums(int revise_nums) {
        this.revise_nums = revise_nums;
    }

    public String getWork_pre_version() {
        return work_pre_version;
    }

    public void setWork_pre_version(String work_pre_version) {
        this.work_pre_version = work_pre_version;
    }

    public int getIsDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(int isDownloaded) {
        this.isDownloaded = isDownloaded;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }

    public int getSoonTimeout() {
        return soonTimeout;
    }

    public void setSoonTimeout(int soonTimeout) {
        this.soonTimeout = soonTimeout;
    }

    public int getLaterTimeout() {
        return laterTimeout;
    }

    public void setLaterTimeout(int laterTimeout) {
        this.laterTimeout = laterTimeout;
    }

    public int getCatalog_id() {
        return catalog_id;
    }

    public void setCatalog_id(int catalog_id) {
        this.catalog_id = catalog_id;
    }

    public int getWork_type() {
        return work_type;
    }

    public void setWork_type(int work_type) {
        this.work_type = work_type;
    }

    public int getCounselor_correct_nums() {
        return counselor_correct_nums;
    }

    public void setCounselor_correct_nums(int counselor_correct_nums) {
        this.counselor_correct_nums = counselor_correct_nums;
    }

    public int getCounselor_revise_nums() {
        return counselor_revise_nums;
    }

    public void setCounselor_revise_nums(int counselor_revise_nums) {
        this.counselor_revise_nums = counselor_revise_nums;
    }

}
