/*
 * Reads, counts and partially updates test-picture rows, selected by img_id, by commit_id, or by
 * both. Query failures are logged and reported as null lists or a count of 0, while a failed
 * update is only logged.
 */
package com.evrirex.counseloroa.homework.keqing.db;

import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.homework.keqing.entity.KqTestPictureEntity;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class KqTestPictureEntityDao extends BaseDao {
    public KqTestPictureEntityDao(DbManager dbUtils) {
        super(dbUtils);
    }


    public List<KqTestPictureEntity> getKqTestPictureEntitiesByImgId(String imgId) {
        try {
            return dbUtils.selector(KqTestPictureEntity.class).where("img_id", "=", imgId).findAll();

        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Passes the column names straight to xUtils update, so only those columns of the row matching
     * the entity's id are written.
     */
    public void updataColumn(KqTestPictureEntity kqTestPictureEntity, String... strings) {

        try {

            dbUtils.update(kqTestPictureEntity, strings);
        } catch (DbException e) {
            e.printStackTrace();

        }

    }


    /**
     * commit_id is compared with the string form of the number, e.g. 34 becomes "34"; a return of
     * 0 covers both no matching rows and a failed query.
     */
    public long getTestEntityCount(int commitId) {
        try {
            long count = dbUtils.selector(KqTestPictureEntity.class).where("commit_id", "=", String.valueOf(commitId)).count();

            return count;
        } catch (DbException e) {
            e.printStackTrace();
            return 0;
        }

    }


    /**
     * Also filters on img_id, so it returns only the test pictures of one image within the commit.
     */
    public List<KqTestPictureEntity> getTestEntities(int commitId, int imgId) {
        try {
            return dbUtils.selector(KqTestPictureEntity.class).where("commit_id", "=", commitId).and("img_id", "=", imgId).findAll();

        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }


    public List<KqTestPictureEntity> getTestEntities(int commitId) {
        try {
            return dbUtils.selector(KqTestPictureEntity.class).where("commit_id", "=", commitId).findAll();

        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

}
