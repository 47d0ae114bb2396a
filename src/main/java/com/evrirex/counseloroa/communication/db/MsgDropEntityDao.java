/*
 * Stores and queries MsgDropEntity rows through the inherited DbManager, filtering by class_id,
 * msg_id and type. Before saving, it can stamp each entity with the shared
 * AppStaticData.currentMsgId and then hand the batch to BaseDao's saveAll.
 */
package com.evrirex.counseloroa.communication.db;

import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.communication.entity.MsgDropEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class MsgDropEntityDao extends BaseDao {

	public MsgDropEntityDao(DbManager dbUtils) {
		super(dbUtils);
	}

	/**
	 * 从数据库中查找指定类型的进出信息
	 */
	public List<MsgDropEntity> findStuEntities(int classId, int type, boolean asc) {
		List<MsgDropEntity> mList = null;
		try {
			// The asc flag is passed straight to orderBy's second argument. A thrown exception or
			// a null result becomes an empty list, so this method never returns null.
			mList = dbUtils.selector(MsgDropEntity.class).where("class_id", "=", classId).and("type", "=", type)
					.orderBy("time_stamp", asc).findAll();
		} catch (DbException e) {

			e.printStackTrace();
		}
		if (mList == null) {
			mList = new ArrayList<MsgDropEntity>();
		}
		return mList;
	}

	/**
	 * 从数据库中查找指定消息id的指定类型的进出信息
	 */
	public List<MsgDropEntity> findStuEntitiesByMsgId(int msgId, int type) {
		List<MsgDropEntity> mList = null;
		try {
			// Unlike findStuEntities, this returns null when the query throws.
			mList = dbUtils.selector(MsgDropEntity.class).where("msg_id", "=", msgId).and("type", "=", type).findAll();
		} catch (DbException e) {

			e.printStackTrace();
		}
		return mList;
	}

	public void saveMsgAll(ArrayList<MsgDropEntity> msgDrops, boolean updataMsgId) {
		if (updataMsgId) {
			// Overwrites msg_id on the caller's own objects before saving, so the list passed in
			// is changed.
			for (int i = 0; i < msgDrops.size(); i++) {
				msgDrops.get(i).setMsg_id(AppStaticData.currentMsgId);
			}
		}
		this.saveAll(msgDrops);
	}

	/**
	 * 删除表中所有数据
	 */
	public void deleteAll() {
		try {
			dbUtils.delete(MsgDropEntity.class);
		} catch (DbException e) {

			e.printStackTrace();
		}
	}
}
