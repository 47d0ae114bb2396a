/*
 * Maps a student search record onto the xUtils table search_stuentity, keyed by a text column
 * joined from the student id and class id. Both id setters rebuild that key, and equals compares
 * keys with this type or with StuEntity.
 */
package com.evrirex.counseloroa.student.entity;

import com.evrirex.counseloroa.base.entity.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "search_stuentity")
public class SearchStuEntity extends BaseEntity {
    @Column(name = "stu_id")
    private int stu_id;
    @Column(name = "stu_name")
    private String stu_name = "";
    @Column(name = "class_name")
    private String class_name;
    @Column(name = "class_id")
    private int class_id;
    /**
     * Null until an id setter or setUnionKey runs, since it has no initializer; autoGen = false
     * leaves the key to this class rather than the database.
     */
    @Column(name = "union_key", isId = true, autoGen = false)
    private String unionKey;


    public int getClass_id() {
        return class_id;
    }

    /**
     * The key is rebuilt from both ids on every call, so call order does not matter. Student 5 and
     * class 9 end as "5_9".
     */
    public void setClass_id(int class_id) {
        this.class_id = class_id;
        this.unionKey = stu_id + "_" + class_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public void setStu_id(int stu_id) {
        this.stu_id = stu_id;
        // Mirrors setClass_id; with class_id still 0, student 5 gives "5_0".
        this.unionKey = stu_id + "_" + class_id;
    }

    public void setStu_name(String stu_name) {
        this.stu_name = stu_name;
    }

    public int getStu_id() {
        return stu_id;
    }


    public String getStu_name() {
        return stu_name;
    }

    public String getUnionKey() {
        return unionKey;
    }

    public void setUnionKey(String unionKey) {
        this.unionKey = unionKey;
    }

    @Override
    public boolean equals(Object object) {
        // Needs a non-null key on this side, since equals is called on this.unionKey.
        if (object instanceof SearchStuEntity)
            return this.unionKey.equals(((SearchStuEntity) object).getUnionKey());
        // A StuEntity with the same key also counts as equal; any other type, null included, gives
        // false.
        if (!(object instanceof StuEntity))
            return false;
        StuEntity stu = (StuEntity) object;
        return this.unionKey.equals(stu.getUnionKey());
    }
}
