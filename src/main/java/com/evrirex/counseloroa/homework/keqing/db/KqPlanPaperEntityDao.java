/*
 * Reads and saves plan list rows; the bulk save first copies each stored row's is_downloaded value
 * onto the incoming entity with the same plan_id, so refreshing the list keeps the locally stored
 * download state.
 */
package com.evrirex.counseloroa.homework.keqing.db;

import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.homework.keqing.entity.KqPlanListEntity;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class KqPlanPaperEntityDao extends BaseDao {

    public KqPlanPaperEntityDao(DbManager dbUtils) {
        super(dbUtils);
    }

    public List<KqPlanListEntity> getAll() {
        List<KqPlanListEntity> entities = null;
        try {
            entities = dbUtils.findAll(KqPlanListEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

        return entities;
    }

    public KqPlanListEntity getClassPagerEntityById(int pid) {
        KqPlanListEntity entity = null;
        try {
            entity = dbUtils.selector(KqPlanListEntity.class).where("plan_id", "=", pid).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return entity;
    }

    /**
     * Issues one lookup per entity before saveAll; for example, if plan 5 is stored with some
     * is_downloaded value and a fresh plan 5 arrives, the fresh one inherits that stored value
     * instead of overwriting it. Plans not yet stored keep their own value. A null list is
     * ignored.
     */
    public void mSaveAll(List<KqPlanListEntity> entityList) {
        if (entityList == null)
            return;
        for (KqPlanListEntity entity : entityList) {
            KqPlanListEntity listEntity = getClassPagerEntityById(entity.getPlan_id());
            if (listEntity != null)
                entity.setIs_downloaded(listEntity.getIs_downloaded());
        }
        saveAll(entityList);

    }


}
