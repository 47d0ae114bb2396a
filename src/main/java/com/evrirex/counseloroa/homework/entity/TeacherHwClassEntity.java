package com.evrirex.counseloroa.homework.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A class of the teacher's homework class list, parsed from the list response and cached by id.
 */
@Table(name = "homework_teacherhwclassentity")
public class TeacherHwClassEntity extends BaseEntity {
    @Column(name = "id", isId = true, autoGen = false)
    private int id;
    /** 1: new class, 0: old class. */
    @Column(name = "is_new")
    private int is_new;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }
}
