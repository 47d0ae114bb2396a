/*
 * Keeps student homework submissions in step with incoming data: each submission is matched on
 * commit_id, unchanged ones are skipped, and changed ones replace the stored row together with
 * every picture row for that commit. It also offers lookups of a submission and its pictures by
 * commit id.
 */
package com.evrirex.counseloroa.homework.keqing.db;

import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.homework.keqing.entity.KqPictureEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqStuHomeworkEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class KqStuHomeworkEntityDao extends BaseDao {
    public KqStuHomeworkEntityDao(DbManager dbUtils) {
        super(dbUtils);
    }


    /**
     * Change is detected only by comparing commit_img_arr; for example, if commit 12 is stored
     * with an equal image array nothing happens, but if the arrays differ the stored row and its
     * pictures are deleted and the new entity is queued. New commit ids are simply queued.
     * entities must not be null.
     */
    public void mSaveAll(ArrayList<KqStuHomeworkEntity> entities) {
        ArrayList<KqStuHomeworkEntity> tobeSave = new ArrayList<>();
        for (KqStuHomeworkEntity kqStuHomeworkEntity : entities) {
            if (getEntityById(kqStuHomeworkEntity.getCommit_id()) != null && getEntityById(kqStuHomeworkEntity.getCommit_id()).getCommit_img_arr().equals(kqStuHomeworkEntity.getCommit_img_arr())) {
                continue;
            } else {
                if (getEntityById(kqStuHomeworkEntity.getCommit_id()) != null) {
                    delete(getEntityById(kqStuHomeworkEntity.getCommit_id()));
                    deleteAll(getEntitiesByCommitId(kqStuHomeworkEntity.getCommit_id()));
                }
                tobeSave.add(kqStuHomeworkEntity);

            }
        }
        saveAll(tobeSave);
    }


    public KqStuHomeworkEntity getEntityById(int commitId) {
        KqStuHomeworkEntity entity = null;
        try {
            entity = dbUtils.selector(KqStuHomeworkEntity.class)
                    .where("commit_id", "=", commitId)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return entity;
    }


    public List<KqPictureEntity> getEntitiesByCommitId(int commitId) {
        List<KqPictureEntity> entitiies = null;
        try {
            entitiies = dbUtils.selector(KqPictureEntity.class).where("commit_id", "=", commitId).orderBy("test_id", false).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return entitiies;
    }
}
