/*
 * Keeps detailed student info rows, each looked up, updated or deleted by stu_id. Query and delete
 * failures are printed and swallowed, leaving null results or unchanged rows.
 */
package com.evrirex.counseloroa.student.db;

import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.student.entity.StuInfoEntity;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class StuDetailEntityDao extends BaseDao {


    public StuDetailEntityDao(DbManager dbUtils) {
        super(dbUtils);
    }


    /**
     * 查找全部学生信息
     */
    public List<StuInfoEntity> findEntities(int stu_id) {
        List<StuInfoEntity> list = null;
        try {
            // Reads every stored row in ascending stu_id order; the list stays null if the query
            // throws.
            list = dbUtils.selector(StuInfoEntity.class).orderBy("stu_id", false).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return list;
    }

    public StuInfoEntity findEntityByStuId(int stu_id) {
        StuInfoEntity item = null;
        try {
            // First row with the given stu_id, or null if none exists or the query fails.
            item = dbUtils.selector(StuInfoEntity.class).where("stu_id", "=", stu_id).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return item;
    }

    public void updataByStuId(StuInfoEntity info) {
        // This call has no try block, so whatever update throws reaches the caller.
        update(info, WhereBuilder.b("stu_id", "=", info.getStu_id()));
    }

    public void deleteByStuId(StuInfoEntity entity) {
        try {
            dbUtils.delete(StuInfoEntity.class, WhereBuilder.b("stu_id", " = ", entity.getStu_id()));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteAll(int stu_id) {
        try {
            // Removes every row with this stu_id, whereas deleteByStuId takes the id from an
            // entity.
            dbUtils.delete(StuInfoEntity.class, WhereBuilder.b("stu_id", "=", stu_id));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


}
