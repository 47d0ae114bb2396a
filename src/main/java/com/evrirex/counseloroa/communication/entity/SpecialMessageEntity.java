/*
 * Plain holder of twelve String attributes describing a special chat message, such as title,
 * description, links, thumbnail, file size and extension, attachment id and checksum. It has no
 * persistence annotations and no logic beyond getters and setters.
 */
package com.evrirex.counseloroa.communication.entity;

public class SpecialMessageEntity {
    /**
     * Every field starts as the empty string, so getters return "" rather than null unless a
     * setter is given null.
     */
    private String Type = "";
    private String Title = "";
    private String Des = "";
    private String Url = "";
    private String DataUrl = "";
    private String Thumb = "";
    /**
     * The file size is kept as text, not a number, so parse it before doing any arithmetic on it.
     */
    private String FileSize = "";
    private String Fileext = "";
    private String Attachid = "";
    private String MD5 = "";
    private String Appname = "";
    private String Origin = "";

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDes() {
        return Des;
    }

    public void setDes(String des) {
        Des = des;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public String getDataUrl() {
        return DataUrl;
    }

    public void setDataUrl(String dataUrl) {
        DataUrl = dataUrl;
    }

    public String getThumb() {
        return Thumb;
    }

    public void setThumb(String thumb) {
        Thumb = thumb;
    }

    public String getFileSize() {
        return FileSize;
    }

    public void setFileSize(String fileSize) {
        FileSize = fileSize;
    }

    public String getFileext() {
        return Fileext;
    }

    public void setFileext(String fileext) {
        Fileext = fileext;
    }

    public String getAttachid() {
        return Attachid;
    }

    public void setAttachid(String attachid) {
        Attachid = attachid;
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        // The parameter has the same name as the field MD5, so this. is needed here; the other
        // setters take lower-case parameters and assign the capitalised fields directly.
        this.MD5 = MD5;
    }

    public String getAppname() {
        return Appname;
    }

    public void setAppname(String appname) {
        Appname = appname;
    }

    public String getOrigin() {
        return Origin;
    }

    public void setOrigin(String origin) {
        Origin = origin;
    }
}
