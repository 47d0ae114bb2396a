/*
 * Looks up picture rows either singly by union_id or as a list by commit_id, returning null when a
 * query fails.
 */
package com.evrirex.counseloroa.homework.keqing.db;

import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.homework.keqing.entity.KqPictureEntity;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class KqPictureEntityDao extends BaseDao {

    public KqPictureEntityDao(DbManager dbUtils) {
        super(dbUtils);
    }


    /**
     * The imgId argument is compared with the union_id column, not with an img_id column.
     */
    public KqPictureEntity getEntityByImgId(String imgId) {
        try {
            return dbUtils.selector(KqPictureEntity.class).where("union_id", "=", imgId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Sorted ascending by test_id, so the pictures of a commit come back in test order.
     */
    public List<KqPictureEntity> getKqEntitiesByCommitId(int commitId) {
        try {
            return dbUtils.selector(KqPictureEntity.class).where("commit_id", "=", commitId).orderBy("test_id").findAll();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }
}
