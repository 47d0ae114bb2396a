/*
 * Caches the student entries of one plan within one class, scoped throughout by
 * AppStaticData.planId and classId. A save on page 1 replaces the current plan's rows and later
 * pages add to them, while reads return them sorted by creation time in the direction chosen by
 * type. DbExceptions are printed and swallowed, and reads return an empty list instead of null.
 */
package com.evrirex.counseloroa.student.db;

import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.student.entity.PlanstuEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class PlanstuDao extends BaseDao {


    public PlanstuDao(DbManager dbUtils) {
        super(dbUtils);
    }


    public List<PlanstuEntity> findPlanstuEntities(int type) {
        List<PlanstuEntity> list = null;
        try {
            // orderBy's flag is "descending": type 0 lists the oldest create_time first and any
            // other type the newest first, as StuEntityDao's sort types 0 and 1. Equal times fall
            // back to ascending stu_id. Both read only the current plan and class.
            if (type == 0) {
                list = dbUtils.selector(PlanstuEntity.class).where("plan_id", "=", AppStaticData.planId).and("class_id", "=", AppStaticData.classId)
                        .orderBy("create_time", false).orderBy("stu_id", false).findAll();
            } else {
                list = dbUtils.selector(PlanstuEntity.class).where("plan_id", "=", AppStaticData.planId).and("class_id", "=", AppStaticData.classId)
                        .orderBy("create_time", true).orderBy("stu_id", false).findAll();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void deleteAll(int planId) {
        try {
            // The plan comes from the argument but the class always comes from
            // AppStaticData.classId, so only the current class's rows of that plan are removed.
            dbUtils.delete(PlanstuEntity.class, WhereBuilder.b("plan_id", "=", planId).and("class_id", "=", AppStaticData.classId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void mSaveAll(List<PlanstuEntity> list) {
        if (list == null) {
            return;
        }
        // planstupage 1 means a fresh first page, so old rows of the current plan and class are
        // cleared before saving; other pages are added to them.
        if (AppStaticData.planstupage == 1) {
            deleteAll(AppStaticData.planId);
        }
        for (PlanstuEntity item : list) {
            // Both ids are overwritten with the current ones so the saved rows match the filter
            // findPlanstuEntities uses.
            item.setClass_id(AppStaticData.classId);
            item.setPlan_id(AppStaticData.planId);
        }
        saveAll(list);
    }

}
