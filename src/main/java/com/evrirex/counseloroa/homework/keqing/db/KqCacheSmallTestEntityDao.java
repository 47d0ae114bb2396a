/*
 * Stores and reads cached small-test rows keyed by commit_id or union_key. Saving stamps the
 * owning commit id onto each entity first, so reads by commit_id find what saveAll wrote.
 */
package com.evrirex.counseloroa.homework.keqing.db;

import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.homework.keqing.entity.KqCacheSmallTestEntity;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class KqCacheSmallTestEntityDao extends BaseDao {
    public KqCacheSmallTestEntityDao(DbManager dbUtils) {
        super(dbUtils);
    }

    public List<KqCacheSmallTestEntity> getKqCacheSmallTestEntitiesByCommitId(String commitId) {
        try {

            return dbUtils.selector(KqCacheSmallTestEntity.class).where("commit_id", "=", commitId).findAll();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }


    }

    /**
     * Mutates the passed entities by setting commit_id, then saves or updates them one at a time;
     * because the try wraps the whole loop, a DbException stops it, leaving earlier entities saved
     * and later ones unsaved. A null list is ignored.
     */
    public void saveAll(List<KqCacheSmallTestEntity> list, int commitId) {
        if (list == null)
            return;
        try {
            for (KqCacheSmallTestEntity entity : list) {
                entity.setCommit_id(commitId);
                dbUtils.saveOrUpdate(entity);
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    public KqCacheSmallTestEntity getKqCacheSmallTestEntityByUnionKey(String union_key) {
        try {

            return dbUtils.selector(KqCacheSmallTestEntity.class).where("union_key", "=", union_key).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;


    }


}
