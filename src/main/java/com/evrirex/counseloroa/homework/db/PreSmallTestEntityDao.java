/*
 * Persists small-test rows for one work, along with the audio and image records embedded in them
 * as JSON text, and reads them back by small test id or by work id. saveAll unpacks each entity's
 * audios and images strings with fastjson. It stamps every child with the parent's small test id
 * and the work id, and stores the children before the parent. The read methods return null when
 * the query throws.
 */
package com.evrirex.counseloroa.homework.db;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.homework.entity.PreAudioEntity;
import com.evrirex.counseloroa.homework.entity.PreImageEntity;
import com.evrirex.counseloroa.homework.entity.PreSmallTestEntity;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.Selector;
import org.xutils.ex.DbException;

public class PreSmallTestEntityDao extends BaseDao {

	public PreSmallTestEntityDao(DbManager dbUtils) {
		super(dbUtils);
	}

	/**
	 * Stops at the first DbException, so entities after the failing one are not saved; a null list
	 * does nothing.
	 */
	public void saveAll(List<PreSmallTestEntity> entities, String workId) {
		if(entities == null){
			return;
		}
		try {
			for (PreSmallTestEntity testEntity : entities) {
				testEntity.setWork_id(workId);
//				保存音频和图片信息。
				List<PreAudioEntity> audios = JSON.parseArray(testEntity.getAudios(), PreAudioEntity.class);
				List<PreImageEntity> images = JSON.parseArray(testEntity.getImages(), PreImageEntity.class);
				// A null or empty parse result skips this branch, and entries with an empty url
				// are dropped rather than stored.
				if(audios != null && audios.size() > 0){
					for(PreAudioEntity audio : audios){
						if (!TextUtils.isEmpty(audio.getUrl())) {
							audio.setSmall_test_id(testEntity.getSmall_test_id());
							audio.setWork_id(workId);
							dbUtils.saveOrUpdate(audio);
						}
					}
				}
				if(images != null && images.size() > 0){
					for(PreImageEntity image : images){
						if (!TextUtils.isEmpty(image.getUrl())) {
							image.setSmall_test_id(testEntity.getSmall_test_id());
							image.setWork_id(workId);
							dbUtils.saveOrUpdate(image);
						}
					}
				}
				dbUtils.saveOrUpdate(testEntity);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public PreSmallTestEntity getPreSmallTestEntityBySmallTestId(int smallTestId) {
		try {
			Selector selector = dbUtils.selector(PreSmallTestEntity.class)
					.where("smallTestId", "=", smallTestId);
			// Returns the first matching row, or null when none matches or the query throws.
			return (PreSmallTestEntity) selector.findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<PreSmallTestEntity> getPreSmallTestEntitiesByWorkId(String workId) {
		try {
			Selector selector = dbUtils.selector(PreSmallTestEntity.class)
					.where("work_id", "=", workId);
			List<PreSmallTestEntity> list = selector.findAll();
			return list;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}
}
