/*
 * Holds one drop-course record as plain fields with getters and setters, and has no logic of its
 * own. Its ten String fields start as empty strings and its ten int fields start at 0. An entity
 * that was never filled therefore returns "" or 0 rather than null, until a setter is handed null,
 * which is stored as is.
 */
package com.evrirex.counseloroa.assignment.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

/**
 * Class: 退课item实体
 */

public class AssignmentDropEntity extends BaseEntity {

    private int id;
    private int op_id;
    private int stu_id;
    private int reason_id;
    private String reason_name = "";
    private int counselor_id;
    /**
     * status, timeout_status and refund_status are separate raw int codes. This class maps none of
     * them to text, and status_desc is set independently, so nothing keeps it in step with status.
     */
    private int status;
    /**
     * Times are kept as strings here, while AssignmentNewEntity stores create_time as an int, so
     * the two can't be compared without converting one of them.
     */
    private String create_time = "";
    private String audit_time = "";
    /**
     * gongbenfei and return_price are strings, so any amount is kept as the text received and must
     * be parsed before arithmetic.
     */
    private String gongbenfei = "";
    private String return_price = "";
    /**
     * course_names and product_ids are one string each, and this class does no splitting or
     * parsing of them.
     */
    private String course_names = "";
    private String product_ids = "";
    private String op_name = "";
    /**
     * op_source is a raw int with no mapping to a name in this class.
     */
    private int op_source;
    private String status_desc = "";
    private String stu_name = "";
    private int timeout_status;
    private int refund_status;
    private int class_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOp_id() {
        return op_id;
    }

    public void setOp_id(int op_id) {
        this.op_id = op_id;
    }

    public int getStu_id() {
        return stu_id;
    }

    public void setStu_id(int stu_id) {
        this.stu_id = stu_id;
    }

    public int getReason_id() {
        return reason_id;
    }

    public void setReason_id(int reason_id) {
        this.reason_id = reason_id;
    }

    public String getReason_name() {
        return reason_name;
    }

    /**
     * Passing null replaces the empty-string default, so getReason_name can then return null.
     * Every other String setter in this class stores its argument the same way, unchecked.
     */
    public void setReason_name(String reason_name) {
        this.reason_name = reason_name;
    }

    public int getCounselor_id() {
        return counselor_id;
    }

    public void setCounselor_id(int counselor_id) {
        this.counselor_id = counselor_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getAudit_time() {
        return audit_time;
    }

    public void setAudit_time(String audit_time) {
        this.audit_time = audit_time;
    }

    public String getGongbenfei() {
        return gongbenfei;
    }

    public void setGongbenfei(String gongbenfei) {
        this.gongbenfei = gongbenfei;
    }

    public String getReturn_price() {
        return return_price;
    }

    public void setReturn_price(String return_price) {
        this.return_price = return_price;
    }

    public String getCourse_names() {
        return course_names;
    }

    public void setCourse_names(String course_names) {
        this.course_names = course_names;
    }

    public String getProduct_ids() {
        return product_ids;
    }

    public void setProduct_ids(String product_ids) {
        this.product_ids = product_ids;
    }

    public String getOp_name() {
        return op_name;
    }

    public void setOp_name(String op_name) {
        this.op_name = op_name;
    }

    public int getOp_source() {
        return op_source;
    }

    public void setOp_source(int op_source) {
        this.op_source = op_source;
    }

    public String getStatus_desc() {
        return status_desc;
    }

    public void setStatus_desc(String status_desc) {
        this.status_desc = status_desc;
    }

    public String getStu_name() {
        return stu_name;
    }

    public void setStu_name(String stu_name) {
        this.stu_name = stu_name;
    }

    public int getTimeout_status() {
        return timeout_status;
    }

    public void setTimeout_status(int timeout_status) {
        this.timeout_status = timeout_status;
    }

    public int getRefund_status() {
        return refund_status;
    }

    public void setRefund_status(int refund_status) {
        this.refund_status = refund_status;
    }

    public int getClass_id() {

        return class_id;
    }

    public void setClass_id(int class_id) {
        this.class_id = class_id;
    }
}
