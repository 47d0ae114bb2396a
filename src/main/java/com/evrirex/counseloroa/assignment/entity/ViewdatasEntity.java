package com.evrirex.counseloroa.assignment.entity;

/**
 * One row of the task overview list: icon, title and the three text lines; type picks the row
 * layout in the part-time list.
 */
public class ViewdatasEntity {

    private int imageId;
    private String title;
    private String lefttext;
    private String righttext;
    private String bottomtext;
    private int type;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLefttext() {
        return lefttext;
    }

    public void setLefttext(String lefttext) {
        this.lefttext = lefttext;
    }

    public String getRighttext() {
        return righttext;
    }

    public void setRighttext(String righttext) {
        this.righttext = righttext;
    }

    public String getBottomtext() {
        return bottomtext;
    }

    public void setBottomtext(String bottomtext) {
        this.bottomtext = bottomtext;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
