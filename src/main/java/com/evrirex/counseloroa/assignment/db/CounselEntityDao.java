/*
 * Wraps the CounselEntity table with a full read, a full delete and a lookup of one row by its
 * plan_id column. Each method catches DbException and prints it, so a null return from either read
 * may come from a failed query.
 */
package com.evrirex.counseloroa.assignment.db;

import com.evrirex.counseloroa.assignment.entity.CounselEntity;
import com.evrirex.counseloroa.base.db.BaseDao;

import java.util.ArrayList;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class CounselEntityDao extends BaseDao {

    public CounselEntityDao(DbManager dbUtils) {
        super(dbUtils);
    }

    public ArrayList<CounselEntity> getEntities() {
        try {
            // The findAll result is cast to ArrayList to match this method's return type, while
            // the other DAOs here return List.
            return (ArrayList<CounselEntity>) dbUtils.selector(CounselEntity.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void deleteAll() {
        try {
            dbUtils.delete(CounselEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public CounselEntity getEntityByPlanId(int planId) {

        try {
            // findFirst yields a single row, so when several rows share one plan_id only one of
            // them comes back.
            return dbUtils.selector(CounselEntity.class).where("plan_id", "=", planId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }
}
