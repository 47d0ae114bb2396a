/*
 * Records which correcting template was chosen for one student submission, in xUtils table
 * select_preentity. Its primary key id is rebuilt as stuId + commitTime + reviseTime + workId by
 * each of those four setters. A row is therefore identified by the student, the commit and revise
 * times and the work.
 */
package com.evrirex.counseloroa.homework.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 已选择批改模板实体类
 */
@Table(name = "select_preentity")
public class SelectPreEntity extends BaseEntity {
    /**
     * Code-supplied key; setId sets it directly, but any later call to one of the four source
     * setters replaces it.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private String id;

    @Column(name = "stuId")
    private String stuId = "";
    @Column(name = "commitTime")
    private String commitTime = "";
    @Column(name = "reviseTime")
    private String reviseTime = "";
    /**
     * Starts at -2 until setTemplateId is called.
     */
    @Column(name = "templateId")
    private int templateId = -2;
    /**
     * Unlike the other key parts, workId starts as null, and Java string concatenation writes that
     * as "null". For example, setStuId("s1") with the other defaults gives id "s1null" until
     * setWorkId runs.
     */
    @Column(name = "workId")
    private String workId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
        this.id = stuId + commitTime + reviseTime + workId;

    }

    public String getCommitTime() {
        return commitTime;
    }

    public void setCommitTime(String commitTime) {
        this.commitTime = commitTime;
        this.id = stuId + commitTime + reviseTime + workId;
    }

    public String getReviseTime() {
        return reviseTime;
    }

    public void setReviseTime(String reviseTime) {
        this.reviseTime = reviseTime;
        this.id = stuId + commitTime + reviseTime + workId;
    }


    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
        this.id = stuId + commitTime + reviseTime + workId;
    }
}
