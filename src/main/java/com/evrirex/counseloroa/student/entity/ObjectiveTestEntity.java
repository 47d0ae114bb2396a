package com.evrirex.counseloroa.student.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Cached objective test row of a class plan for one student, keyed by union_key.
 */
@Table(name = "stu_objective_test_entity")
public class ObjectiveTestEntity extends BaseEntity {

    @Column(name = "union_key", isId = true, autoGen = false)
    private String unionKey;
    @Column(name = "class_id")
    private int class_id;
    @Column(name = "stu_id")
    private int stu_id;
    @Column(name = "plan_id")
    private int plan_id;

    public String getUnionKey() {
        return unionKey;
    }
}
