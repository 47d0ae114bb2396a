/*
 * Reads and clears cached per-plan detail rows for students through an inherited xUtils DbManager,
 * printing and swallowing any DbException.
 */
package com.evrirex.counseloroa.student.db;

import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.student.entity.StuPlanDetailEntity;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class StuPlanDetailDao extends BaseDao {

    public StuPlanDetailDao(DbManager dbUtils) {
        super(dbUtils);
    }

    /**
     * 根据学生id和班级id获取详细信息
     *
     * @param stuId
     * @param classId
     * @return
     */
    public List<StuPlanDetailEntity> findStuDetailList(int stuId, int classId) {
        List<StuPlanDetailEntity> stuPlanDetails = null;
        try {
            // Returns one student's rows within a class, sorted by plan_id ascending; null when
            // the query throws.
            stuPlanDetails = dbUtils.selector(StuPlanDetailEntity.class)
                    .where("stu_id", "=", stuId)
                    .and("class_id", "=", classId)
                    .orderBy("plan_id")
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return stuPlanDetails;
    }

    public void deleteAll(int classId) {
        try {
            // Removes the detail rows of every student in the class, across all plans.
            dbUtils.delete(StuPlanDetailEntity.class, WhereBuilder.b("class_id", "=", classId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

}
