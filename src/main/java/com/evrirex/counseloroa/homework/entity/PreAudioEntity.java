/*
 * Holds one pre-recorded audio entry for homework preparation, stored by xUtils in table
 * homework_preaudioentity and mapped to and from JSON by fastjson. Its primary key union_key is
 * not generated by the database but rebuilt in memory by the url, small_test_id and work_id
 * setters. setUrl also derives local_url, so the key and local path follow whatever values were
 * set last.
 */
package com.evrirex.counseloroa.homework.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.evrirex.counseloroa.base.entity.BaseEntity;
import com.evrirex.counseloroa.base.utils.FileConfig;

import java.io.File;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 备课页面语音模型
 */
@Table(name = "homework_preaudioentity")
public class PreAudioEntity extends BaseEntity {
    @Column(name = "defaultX")
    @JSONField(name = "default")
    private boolean defaultX;//是否默认
    @Column(name = "local_name")
    private String local_name = "";//改名字
    @Column(name = "url")
    private String url = "";//远程路径
    @Column(name = "local_url")
    private String local_url = "";//本地路径
    @Column(name = "template_id")
    private int template_id;//模板id 类型

    @Column(name = "small_test_id")
    private String small_test_id = "";//小题id
    @Column(name = "work_id")
    private String work_id = "";//作业id
    /**
     * Primary key supplied by the code (autoGen = false); it starts as "" and holds url +
     * small_test_id + work_id after any of those setters runs, so entries with the same three
     * values get the same key.
     */
    @Column(autoGen = false,isId = true,name = "union_key")
    private String union_key = "";

    /**
     * Explicit no-argument constructor, the form fastjson and xUtils use when they build instances
     * by reflection.
     */
    public PreAudioEntity(){
        super();
    }

    public boolean isDefaultX() {
        return defaultX;
    }

    public void setDefaultX(boolean defaultX) {
        this.defaultX = defaultX;
    }

    public String getLocal_name() {
        return local_name;
    }

    public void setLocal_name(String local_name) {
        this.local_name = local_name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
        this.union_key = url + small_test_id + work_id;
        setLocal_url(FileConfig.getDownPreHomeworkDir() + File.separator + url.substring(url.lastIndexOf("/") + 1, url.length()));
    }

    public String getSmall_test_id() {
        return small_test_id;
    }

    /**
     * Rebuilds the key from the current url and work_id; their empty-string defaults keep "null"
     * out of the concatenation unless a caller passes null.
     */
    public void setSmall_test_id(String small_test_id) {
        this.small_test_id = small_test_id;
        this.union_key = url+small_test_id+work_id;
    }

    public String getLocal_url() {
        return local_url;
    }

    public void setLocal_url(String local_url) {
        this.local_url = local_url;
    }

    public String getWork_id() {
        return work_id;
    }

    public void setWork_id(String work_id) {
        this.work_id = work_id;
        this.union_key = url+small_test_id+work_id;
    }

    public String getUnion_key() {
        return union_key;
    }

    /**
     * Replaces the key directly; the next call to setUrl, setSmall_test_id or setWork_id
     * overwrites it.
     */
    public void setUnion_key(String union_key) {
        this.union_key = union_key;
    }

    public int getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(int template_id) {
        this.template_id = template_id;
    }
}
