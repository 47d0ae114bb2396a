/*
 * Carries one entry of a learning-materials listing as fastjson fills it. is_folder separates
 * folders, named by folder_name, from files, which carry a title, path, and size with unit. Every
 * value except is_folder and rows stays a String exactly as the server sent it.
 */
package com.evrirex.counseloroa.communication.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

/**
 * 学习资料：one file or folder of a course's learning materials. Setters are there for fastjson.
 */
public class ChatLearnMaterialsEntity extends BaseEntity {

    private String id = "";

    //1 表示文件夹
    private int is_folder;

    /**
     * Meaningful when is_folder is 1.
     */
    private String folder_name = "";

    private String title = "";

    //文件地址
    private String path = "";

    //资料类型，"1" 为文件
    private String datum_type = "";

    //大小的数值，单位见 unit
    private String size = "";

    /**
     * Only the label for size; neither is converted, so "2.5" with "MB" cannot be compared to
     * "900" with "KB" without parsing both.
     */
    private String unit = "";

    /**
     * A String, unlike the numeric create_time of other chat entities, so it is not parsed or
     * converted here.
     */
    private String create_time = "";

    /**
     * Total count of the listing, copied onto every item by the parser; not a JSON key of the item.
     */
    private int rows;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIs_folder() {
        return is_folder;
    }

    public void setIs_folder(int is_folder) {
        this.is_folder = is_folder;
    }

    public String getFolder_name() {
        return folder_name;
    }

    public void setFolder_name(String folder_name) {
        this.folder_name = folder_name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDatum_type() {
        return datum_type;
    }

    public void setDatum_type(String datum_type) {
        this.datum_type = datum_type;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * Every item holds the same listing total, so any one item, e.g. the first, gives it; an empty
     * page has no item to carry it.
     */
    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }
}
