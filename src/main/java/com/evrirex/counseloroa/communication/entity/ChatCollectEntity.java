/*
 * Holds one favorites entry as fastjson fills it. type decides how content is read, title, md5 and
 * size describe file-like entries, and create_time stamps the entry.
 */
package com.evrirex.counseloroa.communication.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

/**
 * 收藏：one saved chat item from the favorites list. type follows the chat msg_type (1 text,
 * 3 image, 43 video, 49 file). Setters are there for fastjson.
 */
public class ChatCollectEntity extends BaseEntity {

    /**
     * String fields start as empty strings, so a key missing from the JSON reads as "" rather than
     * null.
     */
    private String id = "";

    private int type;

    //文本内容或文件、图片、视频地址
    private String content = "";

    //文件、视频标题
    private String title = "";

    /**
     * Stored as the server sent it; no code here computes or checks it.
     */
    private String md5 = "";

    //字节数
    private long size;

    //创建时间，单位秒
    private long create_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * A long, so sizes above Integer.MAX_VALUE bytes (about 2 GB) still fit.
     */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Returns seconds, not milliseconds; e.g. 90 here is 90000 for java.util.Date.
     */
    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
