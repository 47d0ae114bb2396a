/*
 * Keeps the locally stored MineEntity rows through the xUtils DbManager held by BaseDao, reading
 * them in descending class_id order and updating or deleting them by class_id. Each method prints
 * and swallows a DbException, so callers see a failure only as a null result or an unchanged
 * table.
 */
package com.evrirex.counseloroa.student.db;

import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.student.entity.MineEntity;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class MineDao extends BaseDao {

    public MineDao(DbManager dbUtils) {
        super(dbUtils);
    }


    /**
     * 查找我的班级列表
     */
    public List<MineEntity> findClasses() {
        List<MineEntity> list = null;
        try {

            // The true flag sorts descending, so the largest class_id comes first; list stays null
            // if the query throws.
            list = dbUtils.selector(MineEntity.class).orderBy("class_id", true).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void updataEntityByClassId(MineEntity item) {
        try {
            // Matches on class_id, so every stored row sharing the item's class_id is targeted.
            update(item, WhereBuilder.b("class_id", "=", item.getClass_id()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteClassByClassId(MineEntity item) {
        try {
            dbUtils.delete(MineEntity.class, WhereBuilder.b("class_id", "=", item.getClass_id()));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public MineEntity findLastMineEntity() {
        MineEntity entity = null;
        try {
            // Same descending sort as findClasses, so findFirst gives the row with the highest
            // class_id, or null when the table is empty or the query fails.
            entity = dbUtils.selector(MineEntity.class).orderBy("class_id", true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return entity;
    }

    public void deleteAll() {
        try {
            dbUtils.delete(MineEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
