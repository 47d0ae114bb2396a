/*
 * Keeps plan paper rows and refreshes them from a new list, carrying over each stored row's
 * download flag. Lookups match the planId column and return null on a database error.
 */
package com.evrirex.counseloroa.homework.db;

import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.homework.entity.PlanPaperEntity;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * @描述 xUtils数据库方法
 */

public class PlanPaperEntityDao extends BaseDao{
    public PlanPaperEntityDao(DbManager dbManager) {
        super(dbManager);
    }

    public List<PlanPaperEntity> getAll() {
        try {
            // Every stored row, or null if the query fails.
            return dbUtils.findAll(PlanPaperEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public PlanPaperEntity getClassPagerEntityById(String plan_id) {
        try {
            return dbUtils.selector(PlanPaperEntity.class).where("planId", "=", plan_id).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void mSaveAll(List<PlanPaperEntity> planPaperEntities) {
        if (planPaperEntities == null) return;
        // Runs before the save so stored download state survives a refresh. If row p1 is stored as
        // downloaded, the incoming p1 takes that flag instead of its own value.
        for(PlanPaperEntity e: planPaperEntities){
            PlanPaperEntity classPagerEntityById = getClassPagerEntityById(e.getPlan_id());
            // When there is no stored row, or the lookup failed, the incoming flag is kept as it
            // is.
            if (classPagerEntityById!=null){
                e.setIsDownloaded(classPagerEntityById.getIsDownloaded());
            }
        }
        saveAll(planPaperEntities);

    }
}
