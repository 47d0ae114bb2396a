/*
 * Carries a set of counts, rates and status codes for one class id and plan id pair, along with a
 * text key joined from those two ids. setClass_id and setPlan_id keep the key in step by
 * rebuilding it from both current ids. The ids can therefore be set in either order, and
 * getUnionKey is read once both are in. getPlan_name falls back to the plan id as text when no
 * name is held. Every other figure is stored and returned exactly as given: no rate is worked out
 * from a count and no range is checked.
 */
package com.evrirex.counseloroa.student.entity;

import android.text.TextUtils;

import com.evrirex.counseloroa.base.entity.BaseEntity;

/**
 * A fresh instance reads 0, 0.0 or "" in every field, and its key stays "" until one of the id
 * setters runs.
 */
public class PlanEntity extends BaseEntity {

    /**
     * setClass_id and setPlan_id rebuild this key from both ids, while setUnionKey replaces it
     * outright.
     */
    private String unionKey = "";//int classId + planId
    /**
     * Starts empty, which getPlan_name treats the same as null by returning the plan id instead.
     */
    private String plan_name = "";
    private int class_id;
    private int plan_id;

    /**
     * Counts are plain ints with no lower or upper bound enforced, so a negative value passes
     * through unchanged.
     */
    private int all_stu_num;
    private int homework_commit_num;
    private int homework_revisal_num;
    private int compos_commit_num;
    private int paper_num;
    private int book_num;
    private int is_now;

    /**
     * Rates are stored as given, and none is derived from its count or from all_stu_num. A rate
     * and its count can therefore disagree when only one of them is set.
     */
    private float interact_right_rate;
    private float homework_commit_rate;
    private float homework_revisal_rate;
    private float compos_commit_rate;
    private float paper_rate;
    private float book_rate;
    /**
     * Status codes are plain ints; this class defines and checks no set of allowed values.
     */
    private int interact_status;
    private int homework_status;
    private int compos_status;
    private int paper_status;
    private int book_status;
    private int mustdo_status;
    /**
     * finish_rate is not computed from finish_num and plan_num: 3 of 4 does not become 0.75 here
     * unless a caller sets it.
     */
    private int plan_num;
    private int finish_num;
    private float finish_rate;

    /**
     * Stored independently like the figures above; keqing_finish_rate and keqing_finish_num are
     * set one at a time.
     */
    private float keqing_finish_rate;
    private int keqing_finish_num;
    private float interact_join_rate;

    private int mornread_finish_num;
    private float mornread_finish_rate;
    /**
     * An int rather than a boolean, taken as given with no check on its value.
     */
    private int mornread_is_have;


    public float getInteract_join_rate() {
        return interact_join_rate;
    }

    public void setInteract_join_rate(float interact_join_rate) {
        this.interact_join_rate = interact_join_rate;
    }

    public float getKeqing_finish_rate() {
        return keqing_finish_rate;
    }

    public void setKeqing_finish_rate(float keqing_finish_rate) {
        this.keqing_finish_rate = keqing_finish_rate;
    }

    public int getKeqing_finish_num() {
        return keqing_finish_num;
    }

    public void setKeqing_finish_num(int keqing_finish_num) {
        this.keqing_finish_num = keqing_finish_num;
    }

    public int getMustdo_status() {
        return mustdo_status;
    }

    public void setMustdo_status(int mustdo_status) {
        this.mustdo_status = mustdo_status;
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

    public int getMornread_finish_num() {
        return mornread_finish_num;
    }

    public void setMornread_finish_num(int mornread_finish_num) {
        this.mornread_finish_num = mornread_finish_num;
    }

    public float getMornread_finish_rate() {
        return mornread_finish_rate;
    }

    public void setMornread_finish_rate(float mornread_finish_rate) {
        this.mornread_finish_rate = mornread_finish_rate;
    }

    public int getMornread_is_have() {
        return mornread_is_have;
    }

    public void setMornread_is_have(int mornread_is_have) {
        this.mornread_is_have = mornread_is_have;
    }

    public int getPlan_num() {
        return plan_num;
    }

    public void setPlan_num(int plan_num) {
        this.plan_num = plan_num;
    }

    public int getIs_now() {
        return is_now;
    }

    public void setIs_now(int is_now) {
        this.is_now = is_now;
    }

    /**
     * Returns "" on a fresh instance, or whatever the latest of setUnionKey, setClass_id and
     * setPlan_id wrote.
     */
    public String getUnionKey() {
        return unionKey;
    }

    /**
     * Stores the text as given, null included; a later setClass_id or setPlan_id discards it and
     * writes the joined form back.
     */
    public void setUnionKey(String unionKey) {
        this.unionKey = unionKey;
    }

    public int getClass_id() {
        return class_id;
    }

    /**
     * This rebuilds the key from the class id and the plan id, so the order of the calls with
     * setPlan_id does not matter. Plan 34 then class 12 gives "12_34", the same as class first.
     * Each call replaces the earlier key rather than adding to it.
     */
    public void setClass_id(int class_id) {
        this.class_id = class_id;
        // The underscore keeps apart pairs that plain joining would merge: class 1 plan 23 gives
        // "1_23" and class 12 plan 3 gives "12_3".
        this.unionKey = this.class_id + "_" + this.plan_id;
    }

    public String getPlan_name() {
        // TextUtils.isEmpty is true for null as well as "", so a name set to null also falls back.
        if (TextUtils.isEmpty(plan_name)) {
            // Plan 34 with no name reads as "34", so this getter never returns null or empty text.
            return plan_id + "";
        }
        return plan_name;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }

    public int getPlan_id() {
        return plan_id;
    }

    /**
     * This rebuilds the key, so with class 12 already set, plan 34 gives "12_34".
     */
    public void setPlan_id(int plan_id) {
        this.plan_id = plan_id;
        // With class_id still at its default 0, plan 34 alone gives "0_34" until setClass_id runs.
        this.unionKey = this.class_id + "_" + this.plan_id;
    }

    public int getAll_stu_num() {
        return all_stu_num;
    }

    public void setAll_stu_num(int all_stu_num) {
        this.all_stu_num = all_stu_num;
    }

    public int getHomework_commit_num() {
        return homework_commit_num;
    }

    public void setHomework_commit_num(int homework_commit_num) {
        this.homework_commit_num = homework_commit_num;
    }

    public int getHomework_revisal_num() {
        return homework_revisal_num;
    }

    public void setHomework_revisal_num(int homework_revisal_num) {
        this.homework_revisal_num = homework_revisal_num;
    }

    public int getCompos_status() {
        return compos_status;
    }

    public void setCompos_status(int compos_status) {
        this.compos_status = compos_status;
    }

    public int getCompos_commit_num() {
        return compos_commit_num;
    }

    public void setCompos_commit_num(int compos_commit_num) {
        this.compos_commit_num = compos_commit_num;
    }

    public int getPaper_num() {
        return paper_num;
    }

    public void setPaper_num(int paper_num) {
        this.paper_num = paper_num;
    }

    public int getBook_num() {
        return book_num;
    }

    public void setBook_num(int book_num) {
        this.book_num = book_num;
    }

    public float getInteract_right_rate() {
        return interact_right_rate;
    }

    public void setInteract_right_rate(float interact_right_rate) {
        this.interact_right_rate = interact_right_rate;
    }

    public float getHomework_commit_rate() {
        return homework_commit_rate;
    }

    public void setHomework_commit_rate(float homework_commit_rate) {
        this.homework_commit_rate = homework_commit_rate;
    }

    public float getHomework_revisal_rate() {
        return homework_revisal_rate;
    }

    public void setHomework_revisal_rate(float homework_revisal_rate) {
        this.homework_revisal_rate = homework_revisal_rate;
    }

    public float getCompos_commit_rate() {
        return compos_commit_rate;
    }

    public void setCompos_commit_rate(float compos_commit_rate) {
        this.compos_commit_rate = compos_commit_rate;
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

    public float getPaper_rate() {
        return paper_rate;
    }

    public void setPaper_rate(float paper_rate) {
        this.paper_rate = paper_rate;
    }

    public float getBook_rate() {
        return book_rate;
    }

    public void setBook_rate(float book_rate) {
        this.book_rate = book_rate;
    }

    public int getInteract_status() {
        return interact_status;
    }

    public void setInteract_status(int interact_status) {
        this.interact_status = interact_status;
    }

    public int getHomework_status() {
        return homework_status;
    }

    public void setHomework_status(int homework_status) {
        this.homework_status = homework_status;
    }

}
