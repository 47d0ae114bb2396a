/*
 * Reads and writes student homework rows and the picture rows linked to them by commit id. For
 * each incoming homework, mSaveAll uses getEntityById and getEntitiesByCommitId to decide whether
 * to skip it or to delete the stored row and its pictures. The inherited saveAll then stores the
 * remaining entities in one batch. Query methods return null when the database throws.
 */
package com.evrirex.counseloroa.homework.db;

import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.homework.entity.PictureEntity;
import com.evrirex.counseloroa.homework.entity.StuHomeworkEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.Selector;
import org.xutils.ex.DbException;

public class StuHomeworkEntityDao extends BaseDao {

	public StuHomeworkEntityDao(DbManager dbUtils) {
		super(dbUtils);
	}

	public StuHomeworkEntity getEntityById(String id) {
		try {
			Selector selector = dbUtils.selector(StuHomeworkEntity.class)
					.where("id", "=", id);
			return (StuHomeworkEntity) selector.findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	public ArrayList<StuHomeworkEntity> getEntitiesByClassIdandWorkId(String class_id, String work_id) {
		try {
			Selector selector = dbUtils.selector(StuHomeworkEntity.class)
					.where("class_id", "=", class_id).and("work_id", "=", work_id);
			ArrayList<StuHomeworkEntity> entities = (ArrayList<StuHomeworkEntity>) selector.findAll();
			return entities;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 跳过图片未变化的作业；已变化的先删除旧记录及其图片再保存 */
	public void mSaveAll(List<StuHomeworkEntity> entities) {
		List<StuHomeworkEntity> saveList = new ArrayList<>();
		for (StuHomeworkEntity homeworkEntity : entities) {
			// The incoming commit id is looked up in the stored id column. Example: stored commit
			// 5 with image list a,b and incoming a,b is skipped, while incoming a,c deletes the
			// old row and its pictures and queues the new one.
			if(getEntityById(homeworkEntity.getCommit_id()) != null &&
					getEntityById(homeworkEntity.getCommit_id()).getCommitImgArr().equals(homeworkEntity.getCommitImgArr())){
				continue;
			}
			if(getEntityById(homeworkEntity.getCommit_id()) != null){
				delete(getEntityById(homeworkEntity.getCommit_id()));
				deleteAll(getEntitiesByCommitId(homeworkEntity.getCommit_id()));
			}
			saveList.add(homeworkEntity);
		}
		saveAll(saveList);
	}

	public void updataColumn(StuHomeworkEntity stuHomework, String... columnNames) {
		try {
			dbUtils.update(stuHomework, columnNames);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every student homework row, whatever its class or work.
	 */
	public void deleteAll() {
		try {
			dbUtils.delete(StuHomeworkEntity.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public List<PictureEntity> getEntitiesByCommitId(String id) {
		try {
			Selector selector = dbUtils.selector(PictureEntity.class)
					.where("commit_id", "=", id).orderBy("testId", false);
			return selector.findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

}
