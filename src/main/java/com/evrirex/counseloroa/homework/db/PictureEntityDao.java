/*
 * Queries and partly updates PictureEntity rows by union id or commit id through xUtils. Database
 * errors are printed and reads return null instead of throwing.
 */
package com.evrirex.counseloroa.homework.db;

import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.homework.entity.PictureEntity;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * @描述 xUtils数据库方法
 */
public class PictureEntityDao extends BaseDao {
    public PictureEntityDao(DbManager dbManager) {
        super(dbManager);
    }

    public PictureEntity getEntityByImgId(String question_id) {
        try {
            // The argument is matched against the unionId column; returns the first match or null.
            return dbUtils.selector(PictureEntity.class).where("unionId", "=", question_id).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }



    public List<PictureEntity> getEntitiesByCommitId(String commitId) {
        try {
            // Rows come back sorted by testId, ascending, which is the xUtils default order.
            return dbUtils.selector(PictureEntity.class).where("commit_id", "=",
                    commitId).orderBy("testId").findAll();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void updataColumn(PictureEntity entity, String... colnames){
        try {
            // Only the named columns are written.
            dbUtils.update(entity,colnames);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


}
