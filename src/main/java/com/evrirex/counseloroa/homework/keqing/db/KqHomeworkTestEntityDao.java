/*
 * Reads and writes KqHomeworkTestEntity rows, matching reads on the id column; database errors are
 * logged and become a null result or a no-op.
 */
package com.evrirex.counseloroa.homework.keqing.db;

import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.homework.keqing.entity.KqHomeworkTestEntity;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class KqHomeworkTestEntityDao extends BaseDao {
    public KqHomeworkTestEntityDao(DbManager dbUtils) {
        super(dbUtils);
    }


    /**
     * 根据id获取答案实体类
     */
    public KqHomeworkTestEntity getEntity(int testId) {
        try {

            return dbUtils.selector(KqHomeworkTestEntity.class).where("id", "=", testId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * saveOrUpdate updates the row when its id is already stored and inserts it otherwise; a
     * failure is only logged, so the caller cannot tell it happened.
     */
    public void saveKqHomeworkTestEntity(KqHomeworkTestEntity entity) {
        try {

            dbUtils.saveOrUpdate(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


}
