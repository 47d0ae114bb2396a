/*
 * Holds the preparation record of one small test (小题) in table homework_presmalltestentity, keyed
 * by small_test_id, which the code supplies rather than the database. audios and images are kept
 * as plain strings in their own columns but are left out when fastjson serializes the object. Of
 * this class's own fields, JSON output therefore carries only small_test_id, prepare_score and
 * work_id.
 */
package com.evrirex.counseloroa.homework.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.evrirex.counseloroa.base.entity.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 备课页面 小题模型
 */
@Table(name = "homework_presmalltestentity")
public class PreSmallTestEntity extends BaseEntity {
    /**
     * Primary key with autoGen = false, so it must be set before the record is saved.
     */
    @Column(name = "small_test_id",isId = true,autoGen = false)
    private String small_test_id;
    @Column(name = "prepare_score")
    private String prepare_score;
    /**
     * Persisted but excluded from fastjson serialization; serialize = false does not turn off
     * deserialization, so parsed JSON can still fill it.
     */
    @Column(name="audios")
    @JSONField(serialize = false)
    private String audios;
    @Column(name = "images")
    @JSONField(serialize = false)
    private String images;
    @Column(name = "work_id")
    private String work_id;

    public String getSmall_test_id() {
        return small_test_id;
    }

    public void setSmall_test_id(String small_test_id) {
        this.small_test_id = small_test_id;
    }

    public String getPrepare_score() {
        return prepare_score;
    }

    public void setPrepare_score(String prepare_score) {
        this.prepare_score = prepare_score;
    }

    public String getAudios() {
        return audios;
    }

    public void setAudios(String audios) {
        this.audios = audios;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getWork_id() {
        return work_id;
    }

    public void setWork_id(String work_id) {
        this.work_id = work_id;
    }
}
