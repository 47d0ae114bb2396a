/*
 * Holds per-outline counts for part-time correction work as a plain data object with getters and
 * setters. outline_id is the only int. The count fields soon_num, timeout_num, correct_num and
 * revise_num are Strings defaulting to "", so they must be parsed before arithmetic, and an unset
 * count reads as "" rather than 0.
 */
package com.evrirex.counseloroa.assignment.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

public class AssignmentPartTimeCorrectEntity extends BaseEntity {
    private int outline_id;
    private String outline_name = "";
    private String soon_num = "";
    private String timeout_num = "";
    private String correct_num = "";
    private String revise_num = "";
    /**
     * time_string is free text with no link to any numeric time field in this class.
     */
    private String time_string = "";

    public int getOutline_id() {
        return outline_id;
    }

    public void setOutline_id(int outline_id) {
        this.outline_id = outline_id;
    }

    public String getOutline_name() {
        return outline_name;
    }

    public void setOutline_name(String outline_name) {
        this.outline_name = outline_name;
    }

    public String getSoon_num() {
        return soon_num;
    }

    public void setSoon_num(String soon_num) {
        this.soon_num = soon_num;
    }

    public String getTimeout_num() {
        return timeout_num;
    }

    public void setTimeout_num(String timeout_num) {
        this.timeout_num = timeout_num;
    }

    public String getCorrect_num() {
        return correct_num;
    }

    public void setCorrect_num(String correct_num) {
        this.correct_num = correct_num;
    }

    public String getRevise_num() {
        return revise_num;
    }

    public void setRevise_num(String revise_num) {
        this.revise_num = revise_num;
    }

    public String getTime_string() {
        return time_string;
    }

    public void setTime_string(String time_string) {
        this.time_string = time_string;
    }
}
