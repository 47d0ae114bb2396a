/*
 * Stores objective test entries grouped by class_id (and stu_id), with union_key picking out a
 * single row. Reads by class return an empty list rather than null, and the single-row update and
 * delete both match on union_key. DbExceptions are printed and swallowed, so a failure shows up
 * only as a null or empty result or an unchanged table.
 */
package com.evrirex.counseloroa.student.db;

import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.student.entity.ObjectiveTestEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class ObjEntityDao extends BaseDao {


    public ObjEntityDao(DbManager dbUtils) {
        super(dbUtils);
    }


    /**
     * 查找班级下的客观测试列表
     */
    public List<ObjectiveTestEntity> findClasses(int class_id) {
        List<ObjectiveTestEntity> list = null;
        try {

            list = dbUtils.selector(ObjectiveTestEntity.class).where("class_id", "=", class_id).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // A failed query leaves list null; it becomes an empty list so deleteAllByClassId and
        // other callers can loop without a null check.
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public ObjectiveTestEntity getEntityByUnionKey(String key) {
        ObjectiveTestEntity entity = null;

        try {

            // Returns the first row whose union_key equals key, or null when none matches or the
            // query fails.
            entity = dbUtils.selector(ObjectiveTestEntity.class).where("union_key", "=", key).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return entity;
    }

    public void updataEntityByClassId(ObjectiveTestEntity item) {
        try {
            update(item, WhereBuilder.b("union_key", "=", item.getUnionKey()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteClassByClassId(ObjectiveTestEntity item) {

        try {
            dbUtils.delete(ObjectiveTestEntity.class, WhereBuilder.b("union_key", "=", item.getUnionKey()));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public ObjectiveTestEntity findLastMineEntity() {
        ObjectiveTestEntity entity = null;
        try {
            // Descending plan_id, so findFirst yields the row with the highest plan_id across all
            // classes, or null.
            entity = dbUtils.selector(ObjectiveTestEntity.class).orderBy("plan_id", true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return entity;
    }

    public void deleteAllByClassId(int class_id) {
        // Deletes row by row through BaseDao.delete, one call per entity found for the class; an
        // empty list deletes nothing.
        List<ObjectiveTestEntity> list = findClasses(class_id);
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            delete(list.get(i));
        }
    }

    public void deleteAll(int class_id, int stu_id) {
        try {
            // One delete limited to rows matching both class_id and stu_id, unlike
            // deleteAllByClassId, which removes the rows of every student in the class.
            dbUtils.delete(ObjectiveTestEntity.class, WhereBuilder.b("class_id", "=", class_id).and("stu_id", "=", stu_id));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


}
