/*
 * Maps the xUtils table assignment_counsel_entity, whose primary key plan_id is set by the caller
 * rather than generated, so there is one row per plan.
 */
package com.evrirex.counseloroa.assignment.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Cached counselling row, looked up by plan_id.
 */
@Table(name = "assignment_counsel_entity")
public class CounselEntity extends BaseEntity {

    @Column(name = "plan_id", isId = true, autoGen = false)
    private int plan_id;
}
