/*
 * Maps one knowledge point to the homewrok_knowledgepointentity table with its type, subject,
 * grade ids, custom label and image id. The id is a primary key set by the caller, not generated
 * by the database. The knowledge text is persisted but excluded from fastjson serialization, so
 * JSON built from this object carries no knowledge field.
 */
package com.evrirex.counseloroa.homework.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.evrirex.counseloroa.base.entity.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "homewrok_knowledgepointentity")
public class KnowledgePointEntity extends BaseEntity {
    @Column(autoGen = false, isId = true, name = "id")
    private String id;
    @Column(name = "type")
    private String type;
    @Column(name = "subject_id")
    private String subject_id;
    /**
     * grade_ids, custom_label and img_id are kept as raw strings; nothing in this class parses or
     * validates them.
     */
    @Column(name = "grade_ids")
    private String grade_ids;
    @Column(name = "custom_label")
    private String custom_label;
    /**
     * Only serialization is switched off, so parsing JSON that contains knowledge still fills this
     * field.
     */
    @JSONField(serialize = false)
    @Column(name = "knowledge")
    private String knowledge;
    @Column(name = "img_id")
    private String img_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public String getGrade_ids() {
        return grade_ids;
    }

    public void setGrade_ids(String grade_ids) {
        this.grade_ids = grade_ids;
    }

    public String getCustom_label() {
        return custom_label;
    }

    public void setCustom_label(String custom_label) {
        this.custom_label = custom_label;
    }

    public String getKnowledge() {
        return knowledge;
    }

    public void setKnowledge(String knowledge) {
        this.knowledge = knowledge;
    }

    public String getImg_id() {
        return img_id;
    }

    public void setImg_id(String img_id) {
        this.img_id = img_id;
    }
}
