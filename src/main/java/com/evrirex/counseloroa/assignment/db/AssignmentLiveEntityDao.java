/*
 * Gives callers the whole cached table of AssignmentLiveEntity rows, or wipes that table, using
 * the DbManager supplied at construction. DbException is caught and printed in both paths, and a
 * failed read comes back as null instead of a list, so callers must check for null.
 */
package com.evrirex.counseloroa.assignment.db;

import com.evrirex.counseloroa.assignment.entity.AssignmentLiveEntity;
import com.evrirex.counseloroa.base.db.BaseDao;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class AssignmentLiveEntityDao extends BaseDao {

    public AssignmentLiveEntityDao(DbManager dbUtils) {
        super(dbUtils);
    }

    public void deleteAll() {
        try {
            dbUtils.delete(AssignmentLiveEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<AssignmentLiveEntity> getEntities(){

        try {
            return dbUtils.selector(AssignmentLiveEntity.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }
}
