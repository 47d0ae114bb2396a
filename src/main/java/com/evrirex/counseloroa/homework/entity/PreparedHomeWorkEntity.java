/*
 * Stores one prepared homework (备课作业) in xUtils table homewrok_preparedhomeworkentity, keyed by
 * work_id. The bulk content in prepare_test, total_audios and comments sits in string columns that
 * fastjson skips when serializing. The remaining fields, such as version, up_time, shared and
 * call_name, are both persisted and serialized. Each accessor reads or writes one field, with no
 * derived values.
 */
package com.evrirex.counseloroa.homework.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.evrirex.counseloroa.base.entity.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 已准备备课作业
 */
@Table(name = "homewrok_preparedhomeworkentity")
public class PreparedHomeWorkEntity extends BaseEntity {
    /**
     * Primary key supplied by the code (autoGen = false), so each work_id identifies at most one
     * prepared record in this table.
     */
    @Column(name = "work_id",isId = true,autoGen = false)
    private String work_id;
    /**
     * These three columns are saved locally but omitted from fastjson output; they are still
     * filled when JSON is parsed into this class.
     */
    @Column(name = "prepare_test")
    @JSONField(serialize = false)
    private String prepare_test;
    @Column(name = "total_audios")
    @JSONField(serialize = false)
    private String total_audios;
    @Column(name = "comments")
    @JSONField(serialize = false)
    private String comments;//点评

    @Column(name = "default_name_flag")
    private boolean default_name_flag;

    /**
     * An ordinary column, not the table's key; lookups by primary key use work_id.
     */
    @Column(name = "id")
    private String id;//备课id
    /**
     * The field pre_struct is stored under column work_pre_structure, so database queries must use
     * the column name.
     */
    @Column(name = "work_pre_structure")
    private String pre_struct;
    @Column(name = "up_time")
    private String up_time;
    @Column(name = "version")
    private String version;
    @Column(name = "shared")
    private String shared;
    @Column(name = "call_name")
    private String call_name;




    public String getWork_id() {
        return work_id;
    }

    public void setWork_id(String work_id) {
        this.work_id = work_id;
    }

    public String getTotal_audios() {
        return total_audios;
    }

    public void setTotal_audios(String total_audios) {
        this.total_audios = total_audios;
    }

    public String getPrepare_test() {
        return prepare_test;
    }

    public void setPrepare_test(String prepare_test) {
        this.prepare_test = prepare_test;
    }

    /**
     * Boolean getter named with get rather than is; it returns false until set, the default of a
     * primitive boolean.
     */
    public boolean getDefault_name_flag() {
        return default_name_flag;
    }

    public void setDefault_name_flag(boolean default_name_flag) {
        this.default_name_flag = default_name_flag;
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

    public String getShared() {
        return shared;
    }

    public void setShared(String shared) {
        this.shared = shared;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUp_time() {
        return up_time;
    }

    public void setUp_time(String up_time) {
        this.up_time = up_time;
    }

    public String getPre_struct() {
        return pre_struct;
    }

    public void setPre_struct(String pre_struct) {
        this.pre_struct = pre_struct;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
