/*
 * Persists a student's short record in the xUtils table simple_stuentity: name, phone, reason
 * text, planned count and plan name, and a conflicting class's id and name. Its string id unionKey
 * is recomputed whenever the student id, class id or type changes. equals and hashCode, however,
 * look only at the student id. Two instances can therefore be equal in collections yet be
 * different rows in the table.
 */
package com.evrirex.counseloroa.student.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "simple_stuentity")
public class StuSimpleEntity extends BaseEntity {

    /**
     * Rebuilt by setStu_id, setClass_id and setType as stu_id, class_id and type joined with "_":
     * 12, 345 and 0 give "12_345_0". A value given to setUnionKey lasts only until one of those
     * setters runs.
     */
    @Column(autoGen = false, name = "union_key", isId = true)
    public String unionKey;

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
        // Uses the current values of the other two parts. On a fresh object, setStu_id(12) alone
        // gives "12_0_0"; the key reflects all three ids only after each has been set, in any
        // order.
        this.unionKey = stu_id + "_" + class_id + "_" + type;
    }

    public int getStu_id() {
        return stu_id;
    }

    public void setStu_id(int stu_id) {
        this.stu_id = stu_id;
        this.unionKey = stu_id + "_" + class_id + "_" + type;
    }

    public String getStu_name() {
        return stu_name;
    }

    public void setStu_name(String stu_name) {
        this.stu_name = stu_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        // Changing only the type also changes the row key: student 12 in class 345 gives
        // "12_345_0" for type 0 and "12_345_1" for type 1.
        this.unionKey = stu_id + "_" + class_id + "_" + type;
    }

    public String getUnionKey() {

        return unionKey;
    }

    public void setUnionKey(String unionKey) {
        this.unionKey = unionKey;
    }

    /**
     * Compares stu_id alone. Entries for student 12 in class 345 and in class 678 are equal
     * although their unionKey values differ, so a HashSet keeps only the first one added.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StuSimpleEntity)) {
            return false;
        } else {
            StuSimpleEntity oo = (StuSimpleEntity) o;
            return stu_id == oo.getStu_id();
        }
    }

    /**
     * The student id itself is the hash, which agrees with equals because equal objects share the
     * same stu_id.
     */
    @Override
    public int hashCode() {
        return stu_id;
    }

    public String getStu_phone() {
        return stu_phone;
    }

    public void setStu_phone(String stu_phone) {
        this.stu_phone = stu_phone;
    }

    public int getOther_class_id() {
        return other_class_id;
    }

    public void setOther_class_id(int other_class_id) {
        this.other_class_id = other_class_id;
    }

    public int getOwn_plan_num() {
        return own_plan_num;
    }

    public void setOwn_plan_num(int own_plan_num) {
        this.own_plan_num = own_plan_num;
    }

    public String getOther_class_name() {
        return other_class_name;
    }

    public void setOther_class_name(String other_class_name) {
        this.other_class_name = other_class_name;
    }

    public String getTime_format() {
        return time_format;
    }

    public void setTime_format(String time_format) {
        this.time_format = time_format;
    }

    public int getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(int time_stamp) {
        this.time_stamp = time_stamp;
    }

    public String getOwn_plan_name() {
        return own_plan_name;
    }

    public void setOwn_plan_name(String own_plan_name) {
        this.own_plan_name = own_plan_name;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * 放弃的理由
     */
    @Column(name = "reason")
    private String reason = "";

    /**
     * 学生id
     */
    @Column(name = "stu_id")
    private int stu_id;

    /**
     * 班级id
     */
    @Column(name = "class_id")
    private int class_id;

    /**
     * 类型（0、试听）
     */
    @Column(name = "type")
    private int type;

    /**
     * 学生名称
     */
    @Column(name = "stu_name")
    private String stu_name = "";

    /**
     * 学生手机号
     */
    @Column(name = "stu_phone")
    private String stu_phone = "";

    /**
     * 冲突的班级的id
     */
    @Column(name = "other_class_id")
    private int other_class_id;



    /**
     * 学生已安排的计划数
     */
    @Column(name = "own_plan_num")
    private int own_plan_num;


    /**
     * 冲突的班级名称
     */
    @Column(name = "other_class_name")
    private String other_class_name = "";

    /**
     * 时间格式后
     */
    @Column(name = "time_format")
    private String time_format = "";

    /**
     * 时间戳
     */
    @Column(name = "time_stamp")
    private int time_stamp;


    /**
     * 学生已安排的计划名称
     */
    @Column(name = "own_plan_name")
    private String own_plan_name = "";
}
