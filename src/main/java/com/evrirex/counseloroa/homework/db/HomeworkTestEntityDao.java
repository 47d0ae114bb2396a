/*
 * Looks up and stores HomeworkTestEntity rows by id through xUtils, printing database errors
 * instead of throwing.
 */
package com.evrirex.counseloroa.homework.db;

import android.text.TextUtils;

import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.homework.entity.HomeworkTestEntity;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class HomeworkTestEntityDao extends BaseDao {
    public HomeworkTestEntityDao(DbManager dbManager) {
        super(dbManager);
    }

    public HomeworkTestEntity getEntity(String id) {
        // A null or empty id returns null without touching the database.
        if (TextUtils.isEmpty(id)) return null;
        try {
            return dbUtils.selector(HomeworkTestEntity.class).where("id", "=", id).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void saveHomeworkKnowledgeEntity(HomeworkTestEntity homeworkSaveKnowledgepointEntity) {
        try {
            // saveOrUpdate inserts a new row or updates the one with the same primary key. A
            // failure is only printed, so the caller can't tell it happened.
            dbUtils.saveOrUpdate(homeworkSaveKnowledgepointEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
