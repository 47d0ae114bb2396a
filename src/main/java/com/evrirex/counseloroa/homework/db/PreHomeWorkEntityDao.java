/*
 * Finds the prepared homework row for a work id through xUtils.
 */
package com.evrirex.counseloroa.homework.db;

import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.homework.entity.PreparedHomeWorkEntity;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class PreHomeWorkEntityDao extends BaseDao {
    public PreHomeWorkEntityDao(DbManager dbManager) {
        super(dbManager);
    }

    public PreparedHomeWorkEntity getPreparedHomeWorkEntityByworkId(String work_id) {
        try {
            // First row whose work_id matches, or null when none exists or the query fails.
            return dbUtils.selector(PreparedHomeWorkEntity.class).where("work_id","=",work_id).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }
}
