/*
 * Reads a student's homework record and its picture rows from the xUtils database, both matched on
 * the commit_id column through the DbManager held by BaseDao. Each lookup logs a DbException and
 * returns null instead of throwing.
 */
package com.evrirex.counseloroa.homework.keqing.db;

import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.homework.keqing.entity.KqPictureEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqStuHomeworkEntity;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class CorrectDao extends BaseDao {

    public CorrectDao(DbManager dbUtils) {
        super(dbUtils);
    }

    /**
     * Returns the first row whose commit_id equals the argument, or null when none matches or the
     * query fails.
     */
    public KqStuHomeworkEntity selectStuHwEntity(int commitId) {
        KqStuHomeworkEntity entity = null;
        try {
            entity = dbUtils.selector(KqStuHomeworkEntity.class).where("commit_id", "=", commitId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return entity;
    }


    /**
     * No ordering is applied here, unlike the commit_id picture query in KqPictureEntityDao, which
     * sorts by test_id.
     */
    public List<KqPictureEntity> selectStuPictureEntities(int commitId) {
        List<KqPictureEntity> entities = null;
        try {
            entities = dbUtils.selector(KqPictureEntity.class).where("commit_id", "=", commitId).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return entities;
    }

}
