/*
 * Stores one homework plan as a row of keqing_planlistentity, keyed by plan_id, which the caller
 * assigns because autoGen is false. The row holds allowed submission, correction and redo counts,
 * catalog and kejian ids, a preview version, a publish time as text, two timeout values, a
 * material type and a download marker. Each accessor only reads or writes its field, so no value
 * here is checked or derived.
 */
package com.evrirex.counseloroa.homework.keqing.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "keqing_planlistentity")
public class KqPlanListEntity extends BaseEntity {
    /**
     * The three counts start at 0, and the setters accept any int, including negatives. No code
     * here ties the counts to one another.
     */
    @Column(name = "commit_nums")
    private int commit_nums;//需要提交作业的次数
    @Column(name = "correct_nums")
    private int correct_nums;//可批改次数
    @Column(name = "revise_nums")
    private int revise_nums;//可复做次数
    /**
     * An int key left unset is 0, so every plan needs its own plan_id before saving; otherwise all
     * unset plans share key 0.
     */
    @Column(autoGen = false, isId = true, name = "plan_id")
    private int plan_id;//作业编号，唯一的作业id
    @Column(name = "plan_name")
    private String plan_name = "";//作业名
    @Column(name = "catalog_id")
    private int catalog_id;
    @Column(name = "kejian_id")
    private int kejian_id;
    /**
     * Defaults to 0 until the caller sets a version.
     */
    @Column(name = "work_pre_version")
    private int work_pre_version;//作业预览版本..
    /**
     * Kept as a String with no parsing, so its format is whatever the setter receives.
     */
    @Column(name = "publish_time")
    private String publish_time = "";//发布时间..
    /**
     * The two timeouts are plain ints that start at 0, and no unit or check is applied here.
     */
    @Column(name = "soon_timeout")
    private int soon_timeout;
    @Column(name = "later_timeout")
    private int later_timeout;
    @Column(name = "keqing_type")
    private int keqing_type;//作业的科启类型..
    /**
     * Stored as an int rather than a boolean and starts at 0; which numbers mean downloaded is
     * left to the callers.
     */
    @Column(name = "is_downloaded")
    private int is_downloaded;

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

    public int getCatalog_id() {
        return catalog_id;
    }

    public void setCatalog_id(int catalog_id) {
        this.catalog_id = catalog_id;
    }

    public int getKejian_id() {
        return kejian_id;
    }

    public void setKejian_id(int kejian_id) {
        this.kejian_id = kejian_id;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public int getWork_pre_version() {
        return work_pre_version;
    }

    public void setWork_pre_version(int work_pre_version) {
        this.work_pre_version = work_pre_version;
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

    public int getSoon_timeout() {
        return soon_timeout;
    }

    public void setSoon_timeout(int soon_timeout) {
        this.soon_timeout = soon_timeout;
    }

    public int getLater_timeout() {
        return later_timeout;
    }

    public void setLater_timeout(int later_timeout) {
        this.later_timeout = later_timeout;
    }

    public int getKeqing_type() {
        return keqing_type;
    }

    public void setKeqing_type(int keqing_type) {
        this.keqing_type = keqing_type;
    }

    public int getIs_downloaded() {
        return is_downloaded;
    }

    public void setIs_downloaded(int is_downloaded) {
        this.is_downloaded = is_downloaded;
    }
}
