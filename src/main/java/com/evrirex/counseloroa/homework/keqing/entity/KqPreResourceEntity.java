/*
 * Describes one downloadable preview resource as a row of keqing_pre_resource_entity. The key
 * union_key is the plain concatenation url + small_test_id + kejian_id, rebuilt by each of those
 * three setters. setUrl also derives local_url by placing the text after the URL's last '/' inside
 * FileConfig.getDownPreHomeworkDir(). fastjson maps the JSON key "default" onto defaultX, while
 * the database column is named defaultX.
 */
package com.evrirex.counseloroa.homework.keqing.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.evrirex.counseloroa.base.entity.BaseEntity;
import com.evrirex.counseloroa.base.utils.FileConfig;

import java.io.File;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "keqing_pre_resource_entity")
public class KqPreResourceEntity extends BaseEntity {
    @Column(name = "local_name")
    private String local_name = "";
    @Column(name = "kq_type")
    private int kq_type;
    @Column(name = "template_id")
    private int template_id;
    @Column(name = "resource_type")
    private int resource_type;//资源类型
    @Column(name = "kejian_id")
    private int kejian_id;
    /**
     * Example: url "res/a.mp3", small_test_id "12" and kejian_id 5 give the key "res/a.mp3125";
     * setUnion_id sets it directly until one of those setters runs again.
     */
    @Column(autoGen = false, isId = true, name = "union_key")
    private String union_key;
    //表明资源是否为默认加入的..
    @JSONField(name = "default")
    @Column(name = "defaultX")
    private boolean defaultX;
    @Column(name = "url")
    private String url = "";
    @Column(name = "small_test_id")
    private String small_test_id = "";//小题id值
    @Column(name = "local_url")
    private String local_url = "";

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
        // Order matters: setUrl overwrites any local_url set earlier, while a later setLocal_url
        // replaces the derived path.
        union_key = url + small_test_id + kejian_id;
        // For "res/a.mp3" the file name is "a.mp3". A url without '/' gives lastIndexOf -1, so the
        // whole url is kept. A null url throws NullPointerException here.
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
        union_key = url + small_test_id + kejian_id;
    }

    public int getKejian_id() {
        return kejian_id;
    }

    public void setKejian_id(int kejian_id) {
        this.kejian_id = kejian_id;
        union_key = url + small_test_id + kejian_id;
    }

    public String getUnion_key() {
        return union_key;
    }

    public void setUnion_key(String union_key) {
        this.union_key = union_key;
    }

    public int getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(int template_id) {
        this.template_id = template_id;
    }

    public int getResource_type() {
        return resource_type;
    }

    public void setResource_type(int resource_type) {
        this.resource_type = resource_type;
    }

    public int getKq_type() {
        return kq_type;
    }

    public void setKq_type(int kq_type) {
        this.kq_type = kq_type;
    }
}
