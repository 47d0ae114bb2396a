/*
 * Describes one student row for the home list and maps it to the xUtils table stu_stuentity, with
 * one @Column per persisted field. Its identity is the string unionKey, which is rebuilt as stu_id
 * + "_" + class_id whenever either id setter runs. That key serves as the non-generated primary
 * key and is what equals and hashCode use, so two objects with the same ids are equal and collapse
 * in hash-based collections even if every other field differs. Fields without @Column, namely
 * plancount and isSelected, live only in memory. The remaining members are plain accessors that
 * store and return values without checks.
 */
package com.evrirex.counseloroa.student.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 首页学生对象
 */
@Table(name = "stu_stuentity")
public class StuEntity extends BaseEntity {
    /**
     * Persisted as an int column, so the type does not restrict the flag described alongside to
     * those two values.
     */
    @Column(name = "isSearched")
    private int isSearched;//首次搜索置0，搜完一遍后置1

    /**
     * An int column; the class neither converts it nor defines its unit.
     */
    @Column(name = "create_time")
    private int create_time;

    @Column(name = "note_num")
    private int note_num;
    @Column(name = "new_note")
    private int new_note;
    @Column(name = "note_status")
    private int note_status;

    /**
     * is_new, is_mid, is_disturb and is_wechat are int columns rather than booleans, so any
     * integer persists; the class attaches no meaning to specific values.
     */
    @Column(name = "is_new")
    private int is_new;

    @Column(name = "is_mid")
    private int is_mid;

    /**
     * call_sid, tag, the renew answers, note and plan_list start as empty strings, so their
     * getters return "" rather than null until a setter stores something else, including a null
     * passed explicitly.
     */
    @Column(name = "call_sid")
    private String call_sid = "";

    @Column(name = "tag")
    private String tag = "";

    @Column(name = "is_disturb")
    private int is_disturb;

    @Column(name = "unwatch_num")
    private int unwatch_num;

    @Column(name = "is_wechat")
    private int is_wechat;

    @Column(name = "speak_num")
    private int speak_num;
    @Column(name = "speak_status")
    private int speak_status;

    @Column(name = "compos_status")
    private int compos_status;
    @Column(name = "compos_right_rate")
    private float compos_right_rate;

    /**
     * live_need, live_num and live_rate are stored independently; live_rate is not computed from
     * the two counts here.
     */
    @Column(name = "live_need")
    private int live_need;

    private int plancount;

    @Column(name = "homework_finish_num")
    private int homework_finish_num;
    @Column(name = "homework_finish_rate")
    private float homework_finish_rate;
    @Column(name = "homework_right_rate")
    private float homework_right_rate;

    /**
     * No initializer, so unlike most String columns this one is null on a new object.
     */
    @Column(name = "stu_phone")
    private String stu_phone;

    @Column(name = "live_num")
    private int live_num;

    @Column(name = "live_rate")
    private float live_rate;

    @Column(name = "interact_right_rate")
    private float interact_right_rate;
    @Column(name = "pretest_right_rate")
    private float pretest_right_rate;
    @Column(name = "keqing_finish_rate")
    private float keqing_finish_rate;
    @Column(name = "interact_join_rate")
    private float interact_join_rate;

    /**
     * Not a column either: selection state stays with the in-memory object, and a student read
     * back from the table starts unselected. Both setIsSelected and setSelected write it.
     */
    private boolean isSelected;//是否勾选该选项
    /**
     * Changing stu_id or class_id also changes unionKey, so an object whose id changes after it
     * was saved carries a different primary key on its next save.
     */
    @Column(name = "stu_id")
    private int stu_id;
    @Column(name = "class_id")
    private int class_id;
    /**
     * isId marks this as the primary key, and autoGen = false means the object supplies the value,
     * normally through setStu_id and setClass_id; it stays null until one of those or setUnionKey
     * runs.
     */
    @Column(autoGen = false, name = "union_key", isId = true)
    private String unionKey;//各班学生ID可能会重复，这里将stu_id与class_id拼在一起作为唯一的key

    /**
     * Also null until set, like stu_phone.
     */
    @Column(name = "stu_name")
    private String stu_name;
    /**
     * is_renew_1 and is_renew_2 each pair with a renew answer string; the flag and its answer are
     * set separately and not checked against each other.
     */
    @Column(name = "is_renew_1")
    private int is_renew_1;
    @Column(name = "renew_1_ans")
    private String renew_1_ans = "";
    @Column(name = "is_renew_2")
    private int is_renew_2;
    @Column(name = "renew_2_ans")
    private String renew_2_ans = "";

    @Column(name = "note")
    private String note = "";//最新一条跟进记录
    @Column(name = "plan_list")
    private String plan_list = "";//最新一条计划单

    @Column(name = "short_class_type")//1待下单 2待咨询师跟进 3待计划单 4待上课 5待交作业 6待批改作业 7待重报作业 8待出成绩 9待复习 10完成
    private int short_class_type;

    @Column(name = "keqing_status")//科情状态
    private int keqing_status;

    @Column(name = "interact_status")//互动练习
    private int interact_status;

    @Column(name = "pretest_status")//趋测
    private int pretest_status;

    @Column(name = "mornread_finish_rate")//晨读排行榜
    private float mornread_finish_rate;
    @Column(name = "mornread_finish_need")
    private int mornread_finish_need;
    @Column(name = "mornread_finish_num")
    private int mornread_finish_num;

    /**
     * A float column stored without any range check.
     */
    @Column(name = "transform_ratio")
    private float transform_ratio;

    /**
     * finish_rate and the other rates are floats stored as given. None is derived from the
     * matching num and need fields; for example, mornread_finish_rate is not recomputed when
     * mornread_finish_num changes.
     */
    @Column(name = "finish_rate")
    private float finish_rate;
    @Column(name = "homework_status")
    private int homework_status;
    /**
     * homework_type and homework_status are separate int columns, and this class defines no values
     * for either.
     */
    @Column(name = "homework_type")
    private int homework_type;

    public int getIs_mid() {
        return is_mid;
    }

    public void setIs_mid(int is_mid) {
        this.is_mid = is_mid;
    }

    public float getTransform_ratio() {
        return transform_ratio;
    }

    public void setTransform_ratio(float transform_ratio) {
        this.transform_ratio = transform_ratio;
    }

    public int getNew_note() {
        return new_note;
    }

    public void setNew_note(int new_note) {
        this.new_note = new_note;
    }

    public int getShort_class_type() {
        return short_class_type;
    }

    public void setShort_class_type(int short_class_type) {
        this.short_class_type = short_class_type;
    }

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

    public int getKeqing_status() {
        return keqing_status;
    }

    public void setKeqing_status(int keqing_status) {
        this.keqing_status = keqing_status;
    }

    public int getNote_num() {
        return note_num;
    }

    public void setNote_num(int note_num) {
        this.note_num = note_num;
    }

    public int getNote_status() {
        return note_status;
    }

    public void setNote_status(int note_status) {
        this.note_status = note_status;
    }

    public int getSpeak_num() {
        return speak_num;
    }

    public void setSpeak_num(int speak_num) {
        this.speak_num = speak_num;
    }

    public int getSpeak_status() {
        return speak_status;
    }

    public void setSpeak_status(int speak_status) {
        this.speak_status = speak_status;
    }

    public int getHomework_type() {
        return homework_type;
    }

    public void setHomework_type(int homework_type) {
        this.homework_type = homework_type;
    }

    public float getFinish_rate() {
        return finish_rate;
    }

    public void setFinish_rate(float finish_rate) {
        this.finish_rate = finish_rate;
    }

    public String getPlan_list() {
        return plan_list;
    }

    public void setPlan_list(String plan_list) {
        this.plan_list = plan_list;
    }

    public int getCreate_time() {
        return create_time;
    }

    public void setCreate_time(int create_time) {
        this.create_time = create_time;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Same effect as setSelected; both names write isSelected, and the last call wins.
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
        // The key is rebuilt on every id change. For example, stu_id 12 and class_id 345 give
        // "12_345". Calling setStu_id(12) first, while class_id is still 0, leaves "12_0" until
        // this line runs.
        unionKey = stu_id + "_" + class_id;
    }

    public String getRenew_1_ans() {
        return renew_1_ans;
    }

    public void setRenew_1_ans(String renew_1_ans) {
        this.renew_1_ans = renew_1_ans;
    }

    public String getRenew_2_ans() {
        return renew_2_ans;
    }

    public void setRenew_2_ans(String renew_2_ans) {
        this.renew_2_ans = renew_2_ans;
    }

    /**
     * Rebuilds unionKey from the new stu_id and the current class_id, mirroring setClass_id. After
     * both setters have run, the key is the same whichever was called first; for example, stu_id 7
     * and class_id 9 give "7_9".
     */
    public void setStu_id(int stu_id) {
        this.stu_id = stu_id;
        unionKey = stu_id + "_" + class_id;
    }

    public void setStu_name(String stu_name) {
        this.stu_name = stu_name;
    }

    public void setIs_renew_1(int is_renew_1) {
        this.is_renew_1 = is_renew_1;
    }


    public void setIs_renew_2(int is_renew_2) {
        this.is_renew_2 = is_renew_2;
    }

    public int getStu_id() {
        return stu_id;
    }

    public String getStu_name() {
        return stu_name;
    }

    public int getIs_renew_1() {
        return is_renew_1;
    }

    public int getIs_renew_2() {
        return is_renew_2;
    }

    public String getUnionKey() {
        return unionKey;
    }

    /**
     * Sets the key directly. Any later setStu_id or setClass_id call replaces it with stu_id + "_"
     * + class_id, so a key set here lasts only until an id changes.
     */
    public void setUnionKey(String unionKey) {
        this.unionKey = unionKey;
    }

    public int getIsSearched() {
        return isSearched;
    }

    public void setIsSearched(int isSearched) {
        this.isSearched = isSearched;
    }

    /**
     * Equality depends only on unionKey: students "12_345" and "12_346" differ, while two objects
     * with the same ids but different names or rates are equal. The receiver's key must already be
     * set, because it is dereferenced directly; an argument whose key is null simply gives false.
     * Any object that is not a StuEntity, including null, is unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof StuEntity) {
            StuEntity entity = (StuEntity) o;
            if (this.unionKey.equals(entity.getUnionKey())) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Hashes the same key that equals compares, so equal students land in the same bucket; an
     * unset key hashes to 0.
     */
    @Override
    public int hashCode() {
        return unionKey != null ? unionKey.hashCode() : 0;
    }

    /**
     * Alias of setIsSelected; either can be used.
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getPlancount() {
        return plancount;
    }

    public void setPlancount(int plancount) {
        this.plancount = plancount;
    }

    public String getStu_phone() {
        return stu_phone;
    }

    public void setStu_phone(String stu_phone) {
        this.stu_phone = stu_phone;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public float getLive_rate() {
        return live_rate;
    }

    public void setLive_rate(float live_rate) {
        this.live_rate = live_rate;
    }

    public int getLive_num() {
        return live_num;
    }

    public void setLive_num(int live_num) {
        this.live_num = live_num;
    }

    public int getLive_need() {
        return live_need;
    }

    public void setLive_need(int live_need) {
        this.live_need = live_need;
    }

    public int getInteract_status() {
        return interact_status;
    }

    public void setInteract_status(int interact_status) {
        this.interact_status = interact_status;
    }

    public int getPretest_status() {
        return pretest_status;
    }

    public void setPretest_status(int pretest_status) {
        this.pretest_status = pretest_status;
    }

    public float getInteract_right_rate() {
        return interact_right_rate;
    }

    public void setInteract_right_rate(float interact_right_rate) {
        this.interact_right_rate = interact_right_rate;
    }

    public float getPretest_right_rate() {
        return pretest_right_rate;
    }

    public void setPretest_right_rate(float pretest_right_rate) {
        this.pretest_right_rate = pretest_right_rate;
    }

    public int getUnwatch_num() {
        return unwatch_num;
    }

    public void setUnwatch_num(int unwatch_num) {
        this.unwatch_num = unwatch_num;
    }

    public int getHomework_status() {
        return homework_status;
    }

    public void setHomework_status(int homework_status) {
        this.homework_status = homework_status;
    }

    public int getHomework_finish_num() {
        return homework_finish_num;
    }

    public void setHomework_finish_num(int homework_finish_num) {
        this.homework_finish_num = homework_finish_num;
    }

    public float getHomework_right_rate() {
        return homework_right_rate;
    }

    public void setHomework_right_rate(float homework_right_rate) {
        this.homework_right_rate = homework_right_rate;
    }

    public int getCompos_status() {
        return compos_status;
    }

    public void setCompos_status(int compos_status) {
        this.compos_status = compos_status;
    }

    public float getCompos_right_rate() {
        return compos_right_rate;
    }

    public void setCompos_right_rate(float compos_right_rate) {
        this.compos_right_rate = compos_right_rate;
    }

    public String getCall_sid() {
        return call_sid;
    }

    public void setCall_sid(String call_sid) {
        this.call_sid = call_sid;
    }

    public float getHomework_finish_rate() {
        return homework_finish_rate;
    }

    public void setHomework_finish_rate(float homework_finish_rate) {
        this.homework_finish_rate = homework_finish_rate;
    }

    public int getIs_wechat() {
        return is_wechat;
    }

    public void setIs_wechat(int is_wechat) {
        this.is_wechat = is_wechat;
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

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getIs_disturb() {
        return is_disturb;
    }

    public void setIs_disturb(int is_disturb) {
        this.is_disturb = is_disturb;
    }
}
