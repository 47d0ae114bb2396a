/*
 * Reads and clears the local table of OfflineStuListEntity rows through the inherited DbManager.
 * Each method catches DbException and prints it instead of rethrowing, and getEntities returns
 * null in that case rather than an empty list.
 */
package com.evrirex.counseloroa.assignment.db;

import com.evrirex.counseloroa.assignment.entity.OfflineStuListEntity;
import com.evrirex.counseloroa.base.db.BaseDao;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class AssignmentOfflineEntityDao extends BaseDao {

    public AssignmentOfflineEntityDao(DbManager dbUtils) {
        super(dbUtils);
    }

    public void deleteAll() {
        try {
            // Deleting by class alone removes all OfflineStuListEntity rows at once.
            dbUtils.delete(OfflineStuListEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<OfflineStuListEntity> getEntities(){

        try {
            return dbUtils.selector(OfflineStuListEntity.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }
}
