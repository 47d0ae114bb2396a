/*
 * Stores and queries prepared audio rows and selection rows for a piece of work through xUtils.
 * Audio rows are stamped with their work id on save. They are then found by work id, small-test
 * id, template id or a default flag. Selection rows are deleted by work id and found by four
 * matching columns. Most lookups return null on a database error, while
 * getPreAudioEntitiesByWorkId returns an empty list.
 */
package com.evrirex.counseloroa.homework.db;

import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.homework.entity.PreAudioEntity;
import com.evrirex.counseloroa.homework.entity.SelectPreEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * @描述 xUtils数据库方法
 */
public class PreAudioEntityDao extends BaseDao {
    public PreAudioEntityDao(DbManager dbManager) {
        super(dbManager);
    }

    public void saveSelectPreEntitise(SelectPreEntity entity) {
        // A null entity is ignored rather than passed to saveOrUpdate.
        if (entity==null)return;
        saveOrUpdate(entity);
    }

    public void delectSelectPreEntities(String work_id) {
        try {
            // Deletes every selection row for the work at once; a failure is only printed.
            dbUtils.delete(SelectPreEntity.class, WhereBuilder.b("workId", "=", work_id));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public SelectPreEntity getSelectPreEntity(String stuCouId, String testUserId, String submitTime, String work_id) {
        try {
            // Arguments map by position to columns: stuCouId to stuId, testUserId to commitTime,
            // submitTime to reviseTime and work_id to workId. All four must match.
            return dbUtils.selector(SelectPreEntity.class).where("stuId", "=",stuCouId)
                    .and("commitTime","=",testUserId)
                    .and("reviseTime","=",submitTime)
                    .and("workId","=",work_id)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void saveAll(List<PreAudioEntity> entities, String work_id) {
        if (entities == null) return;
        List<PreAudioEntity> temp = new ArrayList<>();
        for (PreAudioEntity entity : entities) {
            // Sets work_id on the caller's objects, so they keep it after the call.
            entity.setWork_id(work_id);
            temp.add(entity);
        }
        // With a single argument this resolves to the inherited saveAll, not to this two-argument
        // method.
        saveAll(temp);
    }

    public List<PreAudioEntity> getPreAudioEntitiesBySmallTestId(String work_id, String smallTestId) {
        try {
            // Sorted by local_url ascending; returns null on error.
            return dbUtils.selector(PreAudioEntity.class)
                    .where("small_test_id", "=", smallTestId)
                    .and("work_id", "=", work_id)
                    .orderBy("local_url").findAll();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public PreAudioEntity getDefaultPreAudioEntity(String work_id, String smallTestId) {
        try {
            // Only rows flagged defaultX true for this work and small test. If several are
            // flagged, the first match is returned.
            return dbUtils.selector(PreAudioEntity.class)
                    .where("small_test_id", "=", smallTestId)
                    .and("work_id", "=", work_id)
                    .and("defaultX", "=", true)
            .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<PreAudioEntity> getPreAudioEntitiesByWorkId(String work_id) {
        try {
            List<PreAudioEntity> all = dbUtils.selector(PreAudioEntity.class)
                    .where("work_id", "=", work_id).findAll();
            // A null result and a database error both become an empty list, so callers always get
            // a non-null list.
            if (all == null) return new ArrayList<>();
            return all;
        } catch (DbException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public List<PreAudioEntity> getHomeWorePreAudioEntitiesByWorkId(String work_id) {
        try {
            // Matches only rows whose small_test_id is stored as an empty string; a NULL in that
            // column fails the = test in SQL.
            return dbUtils.selector(PreAudioEntity.class)
                    .where("work_id", "=", work_id).and("small_test_id","=","").findAll();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }
    public PreAudioEntity getHomeWorePreAudioEntitiesByWorkIdTemId(String planId, int templateId) {
        try {
            // planId is compared with the work_id column, then narrowed to the empty small_test_id
            // and the given template_id. Returns the first match or null.
            return dbUtils.selector(PreAudioEntity.class)
                    .where("work_id", "=", planId).and("small_test_id","=","")
                    .and("template_id","=",templateId)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }


    }
}
