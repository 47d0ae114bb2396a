/*
 * Fetches the prepared homework row whose kejian_id equals the given work id, returning null when
 * none matches or the query fails.
 */
package com.evrirex.counseloroa.homework.keqing.db;

import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.homework.keqing.entity.KqPreparedHomeWorkEntity;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class KqPreHomeWorkEntityDao extends BaseDao {
    public KqPreHomeWorkEntityDao(DbManager dbUtils) {
        super(dbUtils);
    }


    /**
     * If several rows share the same kejian_id, only the first match is returned.
     */
    public KqPreparedHomeWorkEntity getKqPreparedHomeWorkEntityByworkId(int workId) {
        try {

            return dbUtils.selector(KqPreparedHomeWorkEntity.class).where("kejian_id", "=", workId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();

        }
        return null;

    }


}
