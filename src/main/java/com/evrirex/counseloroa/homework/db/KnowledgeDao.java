/*
 * Stores knowledge entries only when their id is not yet in the database, and finds them by id.
 */
package com.evrirex.counseloroa.homework.db;

import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.homework.entity.KnowledgeEntity;

import java.util.ArrayList;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class KnowledgeDao extends BaseDao{
    public KnowledgeDao(DbManager dbManager) {
        super(dbManager);
    }

    public KnowledgeEntity findKnowledge(String id) {
        try {
            KnowledgeEntity first = dbUtils.selector(KnowledgeEntity.class).where("id", "=", id).findFirst();
            return first;
        } catch (DbException e) {
            // An error and a missing row both give null, so the caller cannot tell them apart.
            e.printStackTrace();
        }
        return null;
    }

    public void saveKnowledges(ArrayList<KnowledgeEntity> knowledgesArr) {
        if (knowledgesArr == null) return;
        for (int i = 0; i <knowledgesArr.size() ; i++) {
            // One lookup per entity. Existing rows are kept as they are, even if the new entity's
            // fields differ.
            KnowledgeEntity packageKnowledgeByState = findKnowledge(knowledgesArr.get(i).getId());
            if(packageKnowledgeByState==null){//不存在则存储
                // Also reached when findKnowledge failed, since that returns null too.
                saveOrUpdate(knowledgesArr.get(i));
            }
        }
    }
}
