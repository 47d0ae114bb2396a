/*
 * Reads knowledge points either singly by id or as a list by image id, returning null on a
 * database error.
 */
package com.evrirex.counseloroa.homework.db;

import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.homework.entity.KnowledgePointEntity;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class KnowledgePointEntityDao extends BaseDao {
    public KnowledgePointEntityDao(DbManager dbManager) {
        super(dbManager);
    }

    /**
     * The argument type picks the overload: getKnowledgePoints("5") runs this single-row lookup on
     * id, and getKnowledgePoints(5) runs the list lookup on img_id.
     */
    public KnowledgePointEntity getKnowledgePoints(String id) {
        try {
            return dbUtils.selector(KnowledgePointEntity.class).where("id", "=", id).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<KnowledgePointEntity> getKnowledgePoints(int qid) {
        try {
            // Filters the img_id column with the int and returns every matching point.
            return dbUtils.selector(KnowledgePointEntity.class).where("img_id", "=", qid).findAll();
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }
}
