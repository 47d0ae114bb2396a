/*
 * Stores one prepared homework as a row of kq_prepare_homework. The key is kejian_id rather than
 * the id string, so at most one row exists per kejian_id. The structure, the total audio list and
 * the comment list are each kept as a single string that this class never parses. version and
 * up_time hold the version number and the modification time. Every accessor only reads or writes
 * its field.
 */
package com.evrirex.counseloroa.homework.keqing.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "kq_prepare_homework")
public class KqPreparedHomeWorkEntity extends BaseEntity {
    /**
     * An ordinary column, not the key: it starts empty and nothing here stops two rows from
     * sharing it.
     */
    @Column(name = "id")
    private String id = "";
    /**
     * The caller assigns this key because autoGen is false. Saving another object with the same
     * kejian_id addresses the same row.
     */
    @Column(autoGen = false, isId = true, name = "kejian_id")
    private int kejian_id;
    @Column(name = "plan_id")
    private int plan_id;
    @Column(name = "teacher_id")
    private int teacher_id;
    @Column(name = "pre_struct")
    private String pre_struct = "";//预习作业结构
    /**
     * Starts at 0 and is only stored; nothing here compares or increments it.
     */
    @Column(name = "version")
    private int version;//版本
    /**
     * Unlike the other string fields, this one has no initial value and is null until setUp_time
     * runs.
     */
    @Column(name = "up_time")
    private String up_time;//修改时间..
    @Column(name = "total_audios")
    private String total_audios = "";//总录音列表
    @Column(name = "comments")
    private String comments = "";//批注列表
    @Column(name = "call_name")
    private String call_name = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTeacher_id() {
        return teacher_id;
    }

    public void setTeacher_id(int teacher_id) {
        this.teacher_id = teacher_id;
    }

    public int getKejian_id() {
        return kejian_id;
    }

    public void setKejian_id(int kejian_id) {
        this.kejian_id = kejian_id;
    }

    public int getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(int plan_id) {
        this.plan_id = plan_id;
    }

    public String getPre_struct() {
        return pre_struct;
    }

    public void setPre_struct(String pre_struct) {
        this.pre_struct = pre_struct;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getUp_time() {
        return up_time;
    }

    public void setUp_time(String up_time) {
        this.up_time = up_time;
    }

    public String getTotal_audios() {
        return total_audios;
    }

    public void setTotal_audios(String total_audios) {
        this.total_audios = total_audios;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getCall_name() {
        return call_name;
    }

    public void setCall_name(String call_name) {
        this.call_name = call_name;
    }
}
