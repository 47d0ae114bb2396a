/*
 * Caches AssignmentNewEntity rows page by page. mSaveAll reads the shared static page number in
 * AppStaticData to decide whether to clear the table before saving, and getEntities reads every
 * row back ordered by create_time. Database errors are printed and swallowed, and a failed read
 * returns null.
 */
package com.evrirex.counseloroa.assignment.db;

import com.evrirex.counseloroa.assignment.entity.AssignmentNewEntity;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.db.BaseDao;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class AssignmentNewEntityDao extends BaseDao {

    public AssignmentNewEntityDao(DbManager dbUtils) {
        super(dbUtils);
    }

    public void deleteAll() {
        try {
            dbUtils.delete(AssignmentNewEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<AssignmentNewEntity> getEntities() {
        try {
            // With false as the second argument, orderBy sorts ascending, so the row with the
            // smallest create_time comes first.
            return dbUtils.selector(AssignmentNewEntity.class).orderBy("create_time", false).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void mSaveAll(List<AssignmentNewEntity> mList) {

        // the first page replaces whatever was cached before
        if (AppStaticData.assnewpage == 1) {
            // deleteAll catches its own DbException, so saveAll still runs if clearing fails. For
            // any page number other than 1, the rows already stored stay in place beside the new
            // ones.
            deleteAll();
        }
        saveAll(mList);
    }
}
