/*
 * Reads and writes cached student rows through an xUtils DbManager inherited from BaseDao. It
 * covers lookups by union key or by class, plan and student id, filtered lists with matching
 * counts keyed by integer codes, keyword search over the search-history table, and deletes by
 * student or class. DbException is caught and printed, so callers get null, an empty list or 0
 * instead of an exception, depending on the method. mStuSaveAll is the write path: it stamps rows
 * with the class id held in AppStaticData, flattens each JSON plan list into text and a count, and
 * clears the class on the first page. In orderBy, a second argument of true sorts descending and
 * false ascending.
 */
package com.evrirex.counseloroa.student.db;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.student.entity.PlanListEntity;
import com.evrirex.counseloroa.student.entity.SearchStuEntity;
import com.evrirex.counseloroa.student.entity.StuEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class StuEntityDao extends BaseDao {

    public StuEntityDao(DbManager dbUtils) {
        super(dbUtils);
    }

    /**
     * 根据union_key，找出StuEntity
     *
     * @param unionKey
     * @return
     */
    public StuEntity findEntity(String unionKey) {
        // Returns the first row whose union_key equals the key, or null when none matches or the
        // query throws; findStuEntity(String) runs the same query.
        StuEntity stuEntity = null;
        try {
            stuEntity = dbUtils.selector(StuEntity.class)
                    .where("union_key", "=", unionKey)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return stuEntity;
    }

    /**
     * 根据classId查找学生。
     * 按 id_num 正序
     *
     * @param classId
     */
    public List<StuEntity> findStuEntities(int classId) {
        List<StuEntity> list = null;
        try {
            list = dbUtils.selector(StuEntity.class)
                    .where("class_id", "=", classId)
                    .orderBy("id_num", false)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }

        // A DbException leaves list null, and it becomes an empty list here, so callers of this
        // overload never receive null.
        if (list == null)
            list = new ArrayList<>();

        return list;
    }

    /**
     * 根据classId planId 查找学生
     *
     * @param classId
     * @param planId
     * @param stuType
     * @return
     */
    public List<StuEntity> findStuEntities(int classId, int planId, int stuType) {
        List<StuEntity> list = null;
        try {
            // Rows come back by id_num ascending, but unlike the two-argument overload there is no
            // empty-list fallback, so a DbException reaches the caller as null.
            list = dbUtils.selector(StuEntity.class)
                    .where("class_id", "=", classId)
                    .and("plan_id", "=", planId)
                    .and("stu_type", "=", stuType)
                    .orderBy("id_num", false)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 查询学生
     *
     * @param classId
     * @param sortType 0，注册正序排列  1，注册倒序排列  2，finish_rate 从高到低
     *                 3，keqing_finish_rate 从高到低  4，mornread_finish_rate 从高到低
     * @return
     */
    public List<StuEntity> findStuEntities(int classId, int sortType) {
        List<StuEntity> list = null;
        try {
            // sortType picks one of five orderings, each breaking ties by ascending stu_id; any
            // other value runs no query and, through the null check below, returns an empty list.
            if (sortType == 0) {
                // 0 lists the oldest create_time first.
                list = dbUtils.selector(StuEntity.class)
                        .where("class_id", "=", classId)
                        .orderBy("create_time", false)
                        .orderBy("stu_id", false)
                        .findAll();
            } else if (sortType == 1) {
                // 1 lists the newest create_time first.
                list = dbUtils.selector(StuEntity.class)
                        .where("class_id", "=", classId)
                        .orderBy("create_time", true)
                        .orderBy("stu_id", false)
                        .findAll();
            } else if (sortType == 2) {
                // 2 to 4 list the highest rate first, e.g. finish_rate values 50, 90 and 70 come
                // back as 90, 70, 50.
                list = dbUtils.selector(StuEntity.class)
                        .where("class_id", "=", classId)
                        .orderBy("finish_rate", true)
                        .orderBy("stu_id", false)
                        .findAll();
            } else if (sortType == 3) {
                list = dbUtils.selector(StuEntity.class)
                        .where("class_id", "=", classId)
                        .orderBy("keqing_finish_rate", true)
                        .orderBy("stu_id", false)
                        .findAll();
            } else if (sortType == 4) {
                list = dbUtils.selector(StuEntity.class)
                        .where("class_id", "=", classId)
                        .orderBy("mornread_finish_rate", true)
                        .orderBy("stu_id", false)
                        .findAll();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        if (list == null)
            list = new ArrayList<>();

        return list;
    }

    /**
     * 筛选学生
     *
     * @param classId
     * @param planId
     * @param filterType 0 全部学生
     *                   1 入住学生
     *                   2 离校学生
     *                   3 待联系
     *                   4 一面待续费 is_renew_1
     *                   5 二面待续费 is_renew_2
     *                   6 home_status 为 4 且 write_time 为 0
     *                   7 远程辅导学生 is_online
     *                   8 筛选暂定学生 work_status
     *
     * @return
     */
    public List<StuEntity> filterStus(int classId, int planId, int filterType) {
        // Every case filters by class_id and plan_id, adds its own conditions and sorts by id_num
        // ascending. An unknown filterType, or a DbException in any case, falls through to the
        // final return null, so callers must handle null because there is no empty-list fallback
        // here.
        switch (filterType) {
            case 0:
                try {
                    return dbUtils.selector(StuEntity.class)
                            .where("class_id", "=", classId)
                            .and("plan_id", "=", planId)
                            .orderBy("id_num", false)
                            .findAll();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
            // Codes 1 and 2 split on home_status 0 versus 1; findStuEntitiesSize counts the same
            // two sets under codes 1 and 121.
            case 1:
                try {
                    return dbUtils.selector(StuEntity.class)
                            .where("class_id", "=", classId)
                            .and("plan_id", "=", planId)
                            .and("home_status", "=", 0)
                            .orderBy("id_num", false)
                            .findAll();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    return dbUtils.selector(StuEntity.class)
                            .where("class_id", "=", classId)
                            .and("plan_id", "=", planId)
                            .and("home_status", "=", 1)
                            .orderBy("id_num", false)
                            .findAll();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
            // Code 3 selects is_work = 0, which findStuEntitiesSize counts as code 23.
            case 3:
                try {
                    return dbUtils.selector(StuEntity.class)
                            .where("class_id", "=", classId)
                            .and("plan_id", "=", planId)
                            .and("is_work", "=", 0)
                            .orderBy("id_num", false)
                            .findAll();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
            // Codes 4 and 5 select is_renew_1 = 0 and is_renew_2 = 0 respectively; the count
            // method uses codes 3 and 4 for them.
            case 4:
                try {
                    return dbUtils.selector(StuEntity.class)
                            .where("class_id", "=", classId)
                            .and("plan_id", "=", planId)
                            .and("is_renew_1", "=", 0)
                            .orderBy("id_num", false)
                            .findAll();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    return dbUtils.selector(StuEntity.class)
                            .where("class_id", "=", classId)
                            .and("plan_id", "=", planId)
                            .and("is_renew_2", "=", 0)
                            .orderBy("id_num", false)
                            .findAll();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
            // Code 6 needs both home_status = 4 and write_time = 0; findStuEntitiesSize has no
            // code for this set.
            case 6:
                try {
                    return dbUtils.selector(StuEntity.class)
                            .where("class_id", "=", classId)
                            .and("plan_id", "=", planId)
                            .and("home_status", "=", 4)
                            .and("write_time", "=", 0)
                            .orderBy("id_num", false)
                            .findAll();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
            // Code 7 combines three conditions, is_online false, live_in true and work_status
            // exactly 2; findStuEntitiesSize counts it as code 5.
            case 7:
                try {
                    return dbUtils.selector(StuEntity.class)
                            .where("class_id", "=", classId)
                            .and("plan_id", "=", planId)
                            .and("is_online", "=", false)
                            .and("live_in", "=", true)
                            .and("work_status", "=", 2)
                            .orderBy("id_num", false)
                            .findAll();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
            // Code 8 keeps work_status in the inclusive range 1 to 2, so 1 and 2 pass while 0 or 3
            // do not; counted as code 7 by findStuEntitiesSize.
            case 8:
                try {
                    return dbUtils.selector(StuEntity.class)
                            .where("class_id", "=", classId)
                            .and("plan_id", "=", planId)
                            .and("work_status", ">=", 1)
                            .and("work_status", "<=", 2)
                            .orderBy("id_num", false)
                            .findAll();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
        }


        return null;
    }

    /**
     * 返回搜索过的学生
     *
     * @return
     */
    public List<SearchStuEntity> getHistorySearchedStus() {
        // Returns every SearchStuEntity with isSearched = 1, with no ordering applied; null on
        // failure.
        try {
            return dbUtils.selector(SearchStuEntity.class)
                    .where("isSearched", "=", 1)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据学生id 删除学生
     *
     * @param entity
     */
    public void deleteByStuId(StuEntity entity) {
        try {
            // Matches on stu_id alone, so the student's rows for every class and plan are removed,
            // not only the one the entity came from.
            dbUtils.delete(StuEntity.class, WhereBuilder.b("stu_id", " = ", entity.getStu_id()));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every StuEntity row of the class across all plans; mStuSaveAll calls it before saving
     * the first page.
     */
    public void deleteAll(int classId) {
        try {
            dbUtils.delete(StuEntity.class, WhereBuilder.b("class_id", "=", classId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<SearchStuEntity> searchStus(String key) {
        try {
            // Digit-only keys are matched against stu_id and phone1, anything else against
            // stu_name, allSpell and firstSpell, with the key wrapped in % for a substring LIKE.
            // For example "138" matches any stu_id or phone1 containing 138, and "zs" any of the
            // three name columns containing zs. Returns null on failure.
            if (TextUtils.isDigitsOnly(key)) {
                return dbUtils.selector(SearchStuEntity.class)
                        .where("stu_id", "like", "%" + key + "%")
                        .or("phone1", "like", "%" + key + "%")
                        .findAll();
            } else {
                return dbUtils.selector(SearchStuEntity.class)
                        .where("stu_name", "like", "%" + key + "%")
                        .or("allSpell", "like", "%" + key + "%")
                        .or("firstSpell", "like", "%" + key + "%")
                        .findAll();
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 根据条件查找学生
     *
     * @param stu_id
     * @param class_id
     * @param plan_id
     * @return
     */
    public StuEntity findstutype(int stu_id, int class_id, int plan_id) {
        StuEntity stuEntity = null;
        try {
            // Returns the first row matching class, plan and student, or null if none or on
            // failure. It is the same query as findStuEntity(int, int, int), but the arguments
            // here come in student, class, plan order.
            stuEntity = dbUtils.selector(StuEntity.class)
                    .where("class_id", "=", class_id)
                    .and("plan_id", "=", plan_id)
                    .and("stu_id", "=", stu_id)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return stuEntity;
    }

    /**
     * 查询学生数量
     *
     * @param classId
     * @param planId
     * @param filterType 0 全部学生
     *                   1 入住学生
     *                   3 一面待续费 is_renew_1
     *                   4 二面待续费 is_renew_2
     *                   5 远程辅导学生 is_online
     *                   7 筛选暂定学生 work_status
     *                   23 待联系 is_work
     *                   121 离校学生
     */
    public long findStuEntitiesSize(int classId, int planId, int filterType) {
        // Counts the rows filterStus would list, under different codes: 0, 1, 3, 4, 5, 7, 23 and
        // 121 here correspond to filterStus codes 0, 1, 4, 5, 7, 8, 3 and 2. Any other code, such
        // as 2 or 6, and any DbException yield 0, which callers cannot tell apart from an empty
        // set.
        switch (filterType) {
            case 0:
                try {
                    return dbUtils.selector(StuEntity.class)
                            .where("class_id", "=", classId)
                            .and("plan_id", "=", planId)
                            .orderBy("id_num", false)
                            .count();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    return dbUtils.selector(StuEntity.class)
                            .where("class_id", "=", classId)
                            .and("plan_id", "=", planId)
                            .and("home_status", "=", 0)
                            .orderBy("id_num", false)
                            .count();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
            case 121:
                try {
                    return dbUtils.selector(StuEntity.class)
                            .where("class_id", "=", classId)
                            .and("plan_id", "=", planId)
                            .and("home_status", "=", 1)
                            .orderBy("id_num", false)
                            .count();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    return dbUtils.selector(StuEntity.class)
                            .where("class_id", "=", classId)
                            .and("plan_id", "=", planId)
                            .and("is_renew_1", "=", 0)
                            .orderBy("id_num", false)
                            .count();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    return dbUtils.selector(StuEntity.class)
                            .where("class_id", "=", classId)
                            .and("plan_id", "=", planId)
                            .and("is_renew_2", "=", 0)
                            .orderBy("id_num", false)
                            .count();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    return dbUtils.selector(StuEntity.class)
                            .where("class_id", "=", classId)
                            .and("plan_id", "=", planId)
                            .and("is_online", "=", false)
                            .and("live_in", "=", true)
                            .and("work_status", "=", 2)
                            .count();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                try {
                    return dbUtils.selector(StuEntity.class)
                            .where("class_id", "=", classId)
                            .and("plan_id", "=", planId)
                            .and("work_status", "<=", 2)
                            .and("work_status", ">=", 1)
                            .count();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
            case 23:
                try {
                    return dbUtils.selector(StuEntity.class)
                            .where("class_id", "=", classId)
                            .and("plan_id", "=", planId)
                            .and("is_work", "=", 0)
                            .orderBy("id_num", false)
                            .count();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;
        }

        return 0;
    }

    /**
     * Saves one page of student rows for the class in AppStaticData.classId, which must be set
     * first. When AppStaticData.stuallpage is 1 the class's stored rows are deleted, so page 1
     * replaces them and later pages add to them. A null list returns before anything is deleted.
     */
    public void mStuSaveAll(List<StuEntity> mStuList) {
        String planList="";
        new ArrayList<>();
        if (mStuList == null)
            return;
        if (AppStaticData.stuallpage==1){
            deleteAll(AppStaticData.classId);
        }
        for (StuEntity entity : mStuList) {
            // Overwrites the row's class id with the current class so deleteAll(classId) and the
            // class queries find it.
            entity.setClass_id(AppStaticData.classId);
            // Reset for each student so one row's plan text never carries into the next.
            planList="";
            // plan_list arrives as a JSON array of plan objects and is rewritten as display text.
            // Example: plans numbered 3 and 5 build "第3讲，第5讲，", and the substring below drops the
            // trailing "，" to give "第3讲，第5讲".
            List<PlanListEntity> mPlanList = JSON.parseArray(entity.getPlan_list(),PlanListEntity.class);
            // A null parse result becomes an empty list, leaving plan_list unchanged and plancount
            // 0.
            if (mPlanList == null)
                mPlanList = new ArrayList<>();
            for (PlanListEntity info:mPlanList){
                // Null elements add no text, yet mPlanList.size() still counts them in plancount.
                if (info!=null){
                    planList=planList+"第"+info.getPlan_num()+"讲，";
                }
            }
            // When no text was built, plan_list keeps its original JSON string.
            if (planList.length()>0){
                entity.setPlan_list(planList.substring(0,planList.length()-1));
            }
            entity.setPlancount(mPlanList.size());
        }
        // Persists the whole page through the inherited saveAll once every row has been rewritten.
        saveAll(mStuList);
    }

    /**
     * 根据union_key，找出StuEntity
     *
     * @param unionKey
     * @return
     */
    public StuEntity findStuEntity(String unionKey) {
        try {
            // Same query and null result as findEntity.
            return dbUtils.selector(StuEntity.class)
                    .where("union_key", "=", unionKey)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据classId planId stuId 查找学生
     *
     * @param classId
     * @param planId
     * @param stuId
     * @return
     */
    public StuEntity findStuEntity(int classId, int planId, int stuId) {
        try {
            // Same query as findstutype, with the parameters in class, plan, student order.
            return dbUtils.selector(StuEntity.class)
                    .where("class_id", "=", classId)
                    .and("plan_id", "=", planId)
                    .and("stu_id", "=", stuId)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }


}
