/*
 * Saves prepared image rows and reads them back by work id, optionally narrowed to a small test. A
 * save that fails on a missing column drops the table. Reads return null or an empty list on
 * error.
 */
package com.evrirex.counseloroa.homework.db;

import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.homework.entity.PreImageEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * @描述 xUtils数据库方法
 */
public class PreImageEntityDao extends BaseDao {
    public PreImageEntityDao(DbManager dbManager) {
        super(dbManager);
    }

    /**
     * A save error from a table that lacks a column drops the whole PreImageEntity table. That
     * discards rows saved before the error along with all older ones.
     */
    public void saveAll(List<PreImageEntity> entities, String work_id) {
        if (entities == null) return;
        try {
            // Each entity is saved on its own. The first DbException ends the loop, leaving
            // earlier entities saved and the rest unsaved.
            for (PreImageEntity entity : entities) {
                dbUtils.saveOrUpdate(entity);
            }
        } catch (DbException e) {
            e.printStackTrace();
            // Any other database error is only printed, and the method returns.
            if (!isMissingColumn(e)) {
                return;
            }
            try {
                // The batch is not retried after the drop, and a failed drop is only printed.
                dbUtils.dropTable(PreImageEntity.class);
            } catch (DbException e1) {
                e1.printStackTrace();
            }
        }
    }

    public List<PreImageEntity> getPreAudioEntitiesBySmallTestId(String work_id, String smallTestId) {
        try {
            // Sorted by local_url; returns null on error.
            return dbUtils.selector(PreImageEntity.class)
                    .where("small_test_id", "=", smallTestId)
                    .and("work_id", "=", work_id)
                    .orderBy("local_url").findAll();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<PreImageEntity> getPreImageEntitiesByWorkId(String work_id) {
        try {
            List<PreImageEntity> all = dbUtils.selector(PreImageEntity.class).where("work_id", "=", work_id).findAll();
            // A null result and a database error both become an empty list, never null.
            if (all == null) return new ArrayList<>();
            return all;
        } catch (DbException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
