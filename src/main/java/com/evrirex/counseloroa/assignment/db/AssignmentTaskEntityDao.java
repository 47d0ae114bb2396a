/*
 * Stores AssignmentTaskEntity rows one at a time through the inherited saveOrUpdate, and reads or
 * wipes the whole table. mSaveAll never deletes, so rows missing from a new list stay stored until
 * deleteAll is called. Failed deletes and reads are printed, and a failed read returns null.
 */
package com.evrirex.counseloroa.assignment.db;

import com.evrirex.counseloroa.assignment.entity.AssignmentTaskEntity;
import com.evrirex.counseloroa.base.db.BaseDao;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class AssignmentTaskEntityDao extends BaseDao {

    public AssignmentTaskEntityDao(DbManager dbUtils) {
        super(dbUtils);
    }

    public void deleteAll() {
        try {
            dbUtils.delete(AssignmentTaskEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<AssignmentTaskEntity> getEntities() {

        try {
            return dbUtils.selector(AssignmentTaskEntity.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void mSaveAll(ArrayList<AssignmentTaskEntity> mList) {

        // A null list is ignored, and an empty list also writes nothing, so neither case touches
        // the table.
        if (mList == null) {
            return;
        }
        for (AssignmentTaskEntity entity : mList) {
            saveOrUpdate(entity);
        }
    }
}
