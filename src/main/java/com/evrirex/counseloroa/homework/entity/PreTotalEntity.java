/*
 * Plain bean for the overall preparation totals, with no xUtils table annotations, so it is used
 * only in memory and through fastjson. It carries a score range, content text, a template id and a
 * remote and local url. The JSON key "default" is bound to defaultX because default is a Java
 * keyword.
 */
package com.evrirex.counseloroa.homework.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.evrirex.counseloroa.base.entity.BaseEntity;

/**
 * 备课总表
 */

public class PreTotalEntity extends BaseEntity {
    @JSONField(name = "default")
    private boolean defaultX;
    private String comment_name;
    /**
     * The score range defaults to 0 through 100; the setters store values as given, so the range
     * is whatever callers supply.
     */
    private int min_score = 0;
    private int max_score = 100;
    /**
     * content and template_id start at "" and 0, while comment_name, Local_url and url start as
     * null.
     */
    private String content = "";
    private int template_id = 0;
    /**
     * The field name starts with a capital letter, but the accessors are getLocal_url and
     * setLocal_url, so bean-based tools see a property named local_url.
     */
    private String Local_url;
    private String url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isDefaultX() {
        return defaultX;
    }

    public void setDefaultX(boolean defaultX) {
        this.defaultX = defaultX;
    }

    public String getComment_name() {
        return comment_name;
    }

    public void setComment_name(String comment_name) {
        this.comment_name = comment_name;
    }

    public int getMin_score() {
        return min_score;
    }

    public void setMin_score(int min_score) {
        this.min_score = min_score;
    }

    public int getMax_score() {
        return max_score;
    }

    public void setMax_score(int max_score) {
        this.max_score = max_score;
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
        Local_url = local_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
