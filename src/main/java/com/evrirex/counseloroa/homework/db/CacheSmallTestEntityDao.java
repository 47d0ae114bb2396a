/*
 * Reads and writes cached small-test rows through xUtils, keyed by commit id or union key. Lookups
 * return null on a database error instead of throwing.
 */
package com.evrirex.counseloroa.homework.db;

import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.homework.entity.CacheSmallTestEntity;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * @功能描述 xUtils数据库方法
 */
public class CacheSmallTestEntityDao extends BaseDao {

    public CacheSmallTestEntityDao(DbManager dbManager) {
        super(dbManager);
    }

    public List<CacheSmallTestEntity> getCacheSmallTestEntitiesByCommitId(String commitId) {
        try {
            // Every row whose commit_id equals commitId, or null if the query fails.
            return dbUtils.selector(CacheSmallTestEntity.class).where("commit_id", "=",
                    commitId).findAll();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void saveAll(List<CacheSmallTestEntity> entities, String commitId) {
        if (entities == null) return;
        try {
            // The first DbException ends the loop: earlier entities stay saved and later ones are
            // skipped.
            for (CacheSmallTestEntity entity : entities) {
                // Stamps commitId onto the caller's objects before saving, so they are changed
                // even if a later save fails.
                entity.setCommit_id(commitId);
                dbUtils.saveOrUpdate(entity);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public CacheSmallTestEntity getCacheSmallTestEntityByUnionKey(String union_key) {
        try {
            // First match only, or null when none exists or the query fails.
            return dbUtils.selector(CacheSmallTestEntity.class).where("union_key", "=",
                    union_key).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }


}
