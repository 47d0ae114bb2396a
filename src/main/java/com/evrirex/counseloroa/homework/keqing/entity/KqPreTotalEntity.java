/*
 * Holds a preview-homework template as plain data with content, cclevels, a comment name, a
 * template id and two URLs. Unlike the other entities in this package, it carries no table or
 * column annotations. Only fastjson's @JSONField, which reads the JSON key "default" into
 * defaultX, affects how it is mapped.
 */
package com.evrirex.counseloroa.homework.keqing.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.evrirex.counseloroa.base.entity.BaseEntity;

//预习作业的总模板
public class KqPreTotalEntity extends BaseEntity {
    private String content = "";
    private String cclevels = "";
    private String comment_name = "";
    private int template_id;
    /**
     * The field name starts with a capital L, but the accessors expose it as getLocal_url and
     * setLocal_url.
     */
    private String Local_url = "";
    private String url = "";
    //表明资源是否为默认加入的..
    @JSONField(name = "default")
    private boolean defaultX;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCclevels() {
        return cclevels;
    }

    public void setCclevels(String cclevels) {
        this.cclevels = cclevels;
    }

    public String getComment_name() {
        return comment_name;
    }

    public void setComment_name(String comment_name) {
        this.comment_name = comment_name;
    }

    public boolean isDefaultX() {
        return defaultX;
    }

    public void setDefaultX(boolean defaultX) {
        this.defaultX = defaultX;
    }

    public int getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(int template_id) {
        this.template_id = template_id;
    }

    public String getLocal_url() {
        return Local_url;
    }

    public void setLocal_url(String local_url) {
        // No "this." is needed here, because the parameter local_url and the field Local_url
        // differ in case.
        Local_url = local_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
