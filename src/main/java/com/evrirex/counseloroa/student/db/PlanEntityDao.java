/*
 * Caches the plan list of each class, with AppStaticData.classId and planpage deciding which class
 * a save writes to and whether old rows are cleared first. Reads by class never return null, and
 * single rows are updated or deleted by union_key. getPlanPosition turns a plan_id into its
 * 1-based place in the class's stored list. DbExceptions are printed and swallowed.
 */
package com.evrirex.counseloroa.student.db;

import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.student.entity.PlanEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class PlanEntityDao extends BaseDao {


    public PlanEntityDao(DbManager dbUtils) {
        super(dbUtils);
    }


    /**
     * 查找班级下的计划列表
     */
    public List<PlanEntity> findEntities(int class_id) {
        List<PlanEntity> list = null;
        try {
            list = dbUtils.selector(PlanEntity.class).where("class_id", "=", class_id).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void updataEntityByClassId(PlanEntity item) {
        try {
            // Matches on union_key, so only the row with this item's key is targeted.
            update(item, WhereBuilder.b("union_key", "=", item.getUnionKey()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteClassByClassId(PlanEntity item) {
        try {
            dbUtils.delete(PlanEntity.class, WhereBuilder.b("union_key", "=", item.getUnionKey()));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public PlanEntity findLastMineEntity() {
        PlanEntity entity = null;
        try {
            // Sorted descending, so findFirst returns the plan with the highest plan_id in any
            // class, or null.
            entity = dbUtils.selector(PlanEntity.class).orderBy("plan_id", true).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return entity;
    }

    public void deleteAllByClassId(int class_id) {
        List<PlanEntity> list = findEntities(class_id);
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            delete(list.get(i));
        }
    }

    public void deleteAll(int class_id) {
        try {
            // One bulk delete by class_id, used by mSaveAll; deleteAllByClassId reaches the same
            // rows one entity at a time.
            dbUtils.delete(PlanEntity.class, WhereBuilder.b("class_id", "=", class_id));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void mSaveAll(List<PlanEntity> list) {
        // On page 1 the stored plans of the current class are cleared so the fresh first page
        // replaces them; later pages are added to what is already saved.
        if (AppStaticData.planpage == 1) {
            deleteAll(AppStaticData.classId);
        }
        for (PlanEntity item : list) {
            // Every incoming plan is stamped with the current class so
            // findEntities(AppStaticData.classId) finds it afterwards.
            item.setClass_id(AppStaticData.classId);
        }
        saveAll(list);
    }

    public int getPlanPosition(int class_id, int fenbao_id) {
        ArrayList<PlanEntity> list = (ArrayList<PlanEntity>) findEntities(class_id);
        if (list == null || list.size() <= 0) {
            return 0;
        }
        for (int i = 0; i < list.size(); i++) {
            // Position is 1-based in the order findEntities returns rows: with stored plan_ids 7,
            // 9, 12 and fenbao_id 9 the result is 2; an absent id or an empty class gives 0.
            if (list.get(i).getPlan_id() == fenbao_id) {
                return i + 1;
            }
        }
        return 0;
    }

}
