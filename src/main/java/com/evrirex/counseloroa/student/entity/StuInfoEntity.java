package com.evrirex.counseloroa.student.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A stored student detail row. One response may hold several rows of the same student, so rows
 * get a generated key and are matched by stu_id.
 */
@Table(name = "stu_info_entity")
public class StuInfoEntity extends BaseEntity {

    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "stu_id")
    private int stu_id;

    public int getStu_id() {
        return stu_id;
    }

    public void setStu_id(int stu_id) {
        this.stu_id = stu_id;
    }
}
