/*
 * Maps one row of the msgdrop_entity table through xUtils annotations, linking a student to a
 * class with a numeric type, plus display names, a phone number and return-time fields. Its
 * primary key is the string unionKey, which the application supplies rather than the database. The
 * stu_id, class_id and type setters each rebuild that key from the current values of all three
 * fields. So the key is complete once all three have been set, in any order.
 */
package com.evrirex.counseloroa.communication.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;
import com.evrirex.counseloroa.student.entity.StuSimpleEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "msgdrop_entity")
public class MsgDropEntity extends BaseEntity {

    @Column(name = "msg_id")
    private int msg_id;

    @Column(name = "class_id")
    private int class_id;

    @Column(name = "stu_id")
    private int stu_id;

    @Column(name = "stu_name")
    private String stu_name;

    @Column(name = "inout_return_time")
    private String inout_return_time;

    @Column(name = "inout_return_nums")
    private int inout_return_nums;

    @Column(name = "type")
    private int type;

    @Column(name = "class_name")
    private String class_name;

    @Column(name = "stu_phone")
    private String stu_phone;

    @Column(name="relation_class")
    private String relation_class;

    @Column(name = "relation_class_name")
    private String relation_class_name;

    /**
     * Key built from stu_id, class_id and type joined with "_". For example, student 12, class 3,
     * type 4 gives "12_3_4".
     */
    @Column(autoGen = false, isId = true, name = "union_key")
    public String unionKey;

    public String getRelation_class() {
        return relation_class;
    }

    public void setRelation_class(String relation_class) {
        this.relation_class = relation_class;
    }

    public String getRelation_class_name() {
        return relation_class_name;
    }

    public void setRelation_class_name(String relation_class_name) {
        this.relation_class_name = relation_class_name;
    }

    public int getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(int msg_id) {
        this.msg_id = msg_id;
    }

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
        // Rebuilt from all three fields, not just the new class_id, so the three key setters can
        // run in any order and still end with the same key. A field not yet set shows its int
        // default of 0, so setClass_id(3) alone gives "0_3_0".
        this.unionKey = stu_id + "_" + class_id + "_" + type;
    }

    public int getStu_id() {
        return stu_id;
    }

    public void setStu_id(int stu_id) {
        this.stu_id = stu_id;
        // The "_" makes this string concatenation rather than int addition, so 12, 3 and 4 give
        // "12_3_4" and not 19.
        this.unionKey = stu_id + "_" + class_id + "_" + type;
    }

    public String getStu_name() {
        return stu_name;
    }

    public void setStu_name(String stu_name) {
        this.stu_name = stu_name;
    }

    public String getInout_return_time() {
        return inout_return_time;
    }

    public void setInout_return_time(String inout_return_time) {
        this.inout_return_time = inout_return_time;
    }

    public int getInout_return_nums() {
        return inout_return_nums;
    }

    public void setInout_return_nums(int inout_return_nums) {
        this.inout_return_nums = inout_return_nums;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        // Same rebuild as in setClass_id and setStu_id, so any value passed earlier to setUnionKey
        // is overwritten here.
        this.unionKey = stu_id + "_" + class_id + "_" + type;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getUnionKey() {
        return unionKey;
    }

    /**
     * Replaces the derived key outright with no check that it matches stu_id, class_id and type;
     * any later call to setStu_id, setClass_id or setType rebuilds it and discards this value.
     */
    public void setUnionKey(String unionKey) {
        this.unionKey = unionKey;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof StuSimpleEntity)) {
            return false;
        } else {
            StuSimpleEntity stuSimpleEntity = (StuSimpleEntity) obj;
            return stu_id == stuSimpleEntity.getStu_id();
        }
    }

    public String getStu_phone() {
        return stu_phone;
    }

    public void setStu_phone(String stu_phone) {
        this.stu_phone = stu_phone;
    }
}
