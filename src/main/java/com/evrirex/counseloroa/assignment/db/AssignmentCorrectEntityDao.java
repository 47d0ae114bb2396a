/*
 * Reads and clears the locally stored AssignmentCorrectEntity rows through the xUtils DbManager
 * held by BaseDao. Both methods catch DbException and print its stack trace, so a database failure
 * never reaches the caller; getEntities reports it only as a null result.
 */
package com.evrirex.counseloroa.assignment.db;

import com.evrirex.counseloroa.assignment.entity.AssignmentCorrectEntity;
import com.evrirex.counseloroa.base.db.BaseDao;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class AssignmentCorrectEntityDao extends BaseDao {

    public AssignmentCorrectEntityDao(DbManager dbUtils) {
        super(dbUtils);
    }

    public void deleteAll() {
        try {
            // Calling delete with just the entity class removes every row of that entity's table,
            // with no filter.
            dbUtils.delete(AssignmentCorrectEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<AssignmentCorrectEntity> getEntities() {

        try {
            return dbUtils.selector(AssignmentCorrectEntity.class).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }
}
