/*
 * Holds one prepared image entry, stored by xUtils in table homework_preimageentity and bound to
 * JSON by fastjson, with "default" mapped onto defaultX. It follows the same scheme as the audio
 * entity. union_key is a primary key set by the code rather than the database, recomputed from
 * url, small_test_id and work_id whenever one of them is set. setUrl also fills local_url from the
 * download directory.
 */
package com.evrirex.counseloroa.homework.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.evrirex.counseloroa.base.entity.BaseEntity;
import com.evrirex.counseloroa.base.utils.FileConfig;

import java.io.File;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 备课页面图片模型
 */
@Table(name = "homework_preimageentity")
public class PreImageEntity extends BaseEntity {
    @Column(name = "defaultX")
    @JSONField(name = "default")
    private boolean defaultX;//是否默认
    /**
     * Unlike url and the ids, local_name and local_url start as null and stay null until set;
     * local_url is usually filled by setUrl.
     */
    @Column(name = "local_name")
    private String local_name;
    @Column(name = "url")
    private String url = "";
    @Column(name = "local_url")
    private String local_url;
    @Column(name = "small_test_id")
    private String small_test_id = "";//小题id
    @Column(name = "work_id")
    private String work_id = "";//作业id
    /**
     * Code-assigned primary key, "" until one of the three source setters runs.
     */
    @Column(autoGen = false, isId = true, name = "union_key")
    private String union_key = "";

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

    public String getLocal_url() {
        return local_url;
    }

    public void setLocal_url(String local_url) {
        this.local_url = local_url;
    }

    public String getSmall_test_id() {
        return small_test_id;
    }

    public void setSmall_test_id(String small_test_id) {
        this.small_test_id = small_test_id;
        this.union_key = url + small_test_id + work_id;
    }

    public String getWork_id() {
        return work_id;
    }

    public void setWork_id(String work_id) {
        this.work_id = work_id;
        this.union_key = url + small_test_id + work_id;
    }

    public String getUnion_key() {
        return union_key;
    }

    /**
     * Overrides the derived key until the next url, small_test_id or work_id setter runs.
     */
    public void setUnion_key(String union_key) {
        this.union_key = union_key;
    }
}
