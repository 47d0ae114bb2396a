/*
 * Plain bean for one recipient row: class and student ids and names, display text and int flags,
 * plus a selected boolean the screen toggles. Every field has a plain getter and setter, and
 * nothing is validated or derived.
 */
package com.evrirex.counseloroa.shortMessage.entity;

/**
 * A message recipient on the short-message screens, copied from a follow-up, class or new-student
 * entry, with its selection flag.
 */
public class ShortMessageEntity {

    /**
     * Ids are ints here, unlike the String class_id that the homework list screen reads from its
     * intent.
     */
    private int class_id;
    private String class_name;
    private int stu_id;
    private String stu_name;
    private String subject_name;
    /**
     * Kept as a String; this class does not parse it into entries.
     */
    private String plan_list;
    /**
     * is_disturb, is_call and warning are ints stored as set; this class gives their values no
     * meaning.
     */
    private int is_disturb;
    /**
     * Held as text; nothing here parses it as a time.
     */
    private String ctime_format;
    private int is_call;
    private int warning;
    /**
     * Starts false for each new object. It is the only boolean field and is not part of any
     * request built here.
     */
    private boolean selected;

    public int getClass_id() {
        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public int getStu_id() {
        return stu_id;
    }

    public void setStu_id(int stu_id) {
        this.stu_id = stu_id;
    }

    public String getStu_name() {
        return stu_name;
    }

    public void setStu_name(String stu_name) {
        this.stu_name = stu_name;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public String getPlan_list() {
        return plan_list;
    }

    public void setPlan_list(String plan_list) {
        this.plan_list = plan_list;
    }

    public int getIs_disturb() {
        return is_disturb;
    }

    public void setIs_disturb(int is_disturb) {
        this.is_disturb = is_disturb;
    }

    public String getCtime_format() {
        return ctime_format;
    }

    public void setCtime_format(String ctime_format) {
        this.ctime_format = ctime_format;
    }

    public int getIs_call() {
        return is_call;
    }

    public void setIs_call(int is_call) {
        this.is_call = is_call;
    }

    public int getWarning() {
        return warning;
    }

    public void setWarning(int warning) {
        this.warning = warning;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
