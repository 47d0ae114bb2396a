/*
 * Manages StuSimpleEntity rows grouped by class and an integer type, or by msg_id, with listing in
 * time order, counting and deleting. DbException is caught and printed, so results fall back to an
 * empty list, null or 0 depending on the method.
 */
package com.evrirex.counseloroa.student.db;

import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.student.entity.StuSimpleEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class StuSimpleEntityDao extends BaseDao {
    public StuSimpleEntityDao(DbManager dbUtils) {
        super(dbUtils);
    }

    /**
     * @param classId
     * @param type
     * @param sortOrder 排序，0 按 time_stamp 倒序，其他按 time_stamp 正序
     * @return
     */
    public List<StuSimpleEntity> findStuEntities(int classId, int type, int sortOrder) {
        List<StuSimpleEntity> list = null;
        try {
            // sortOrder 0 lists the newest time_stamp first and any other value the oldest first,
            // with ties broken by ascending stu_id. A failure leaves list null, which becomes an
            // empty list below.
            if (sortOrder == 0) {
                list = dbUtils.selector(StuSimpleEntity.class)
                        .where("class_id", "=", classId)
                        .and("type", "=", type)
                        .orderBy("time_stamp", true)
                        .orderBy("stu_id", false)
                        .findAll();
            } else {
                list = dbUtils.selector(StuSimpleEntity.class)
                        .where("class_id", "=", classId)
                        .and("type", "=", type)
                        .orderBy("time_stamp", false)
                        .orderBy("stu_id", false)
                        .findAll();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        if (list == null)
            list = new ArrayList<>();

        return list;
    }


    public List<StuSimpleEntity> findStuEntitiesByMsgId(int msgId, int type) {
        List<StuSimpleEntity> list = null;
        try {
            // Returns null, not an empty list, when the query throws.
            list = dbUtils.selector(StuSimpleEntity.class)
                    .where("msg_id", "=", msgId)
                    .and("type", "=", type)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 根据学生id 删除学生
     *
     * @param entity
     */
    public void deleteByStuId(StuSimpleEntity entity) {
        try {
            // Matches stu_id alone, so that student's rows in every class and type are removed.
            dbUtils.delete(StuSimpleEntity.class, WhereBuilder.b("stu_id", "=", entity.getStu_id()));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除指定班级和类型的所有学生
     *
     * @param classId
     */
    public void deleteAll(int classId, int type) {
        try {
            // Only rows matching both class_id and type are removed; other types of the same class
            // remain.
            dbUtils.delete(StuSimpleEntity.class, WhereBuilder.b("class_id", "=", classId)
                    .and("type", "=", type));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public void mSaveAll(List<StuSimpleEntity> mStulist) {

    }

    /**
     * 查找指定id和类型的学生数量
     * @return
     */
    public long findStuIODSize(int classId, int type) {
        // Counts the same set that findStuEntities lists for this class and type.
        try {
            // Returns 0 on DbException.
            return dbUtils.selector(StuSimpleEntity.class)
                    .where("class_id", "=", classId)
                    .and("type", "=", type)
                    .count();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
