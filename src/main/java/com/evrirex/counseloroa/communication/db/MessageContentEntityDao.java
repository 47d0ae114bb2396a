/*
 * Reads and updates locally stored chat messages through the xUtils DbManager held by BaseDao.
 * Queries filter on the type and read_type columns, where read_type 0 marks a message unread and 1
 * marks it read, and they sort by msg_id in descending order. Every method catches DbException,
 * prints it and falls back to null, zero or doing nothing, so callers must handle null lists.
 */
package com.evrirex.counseloroa.communication.db;

import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.communication.entity.MessageContentEntity;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class MessageContentEntityDao extends BaseDao {

	public MessageContentEntityDao(DbManager dbUtils) {
		super(dbUtils);
	}

	/**
	 * 查询数据库中的所有聊天信息
	 */
	public List<MessageContentEntity> findMsgs() {
		// Stays null if the query throws. Passing true as orderBy's second argument asks xUtils
		// for descending order, so the highest msg_id comes first.
		List<MessageContentEntity> entities = null;
		try {
			entities = dbUtils.selector(MessageContentEntity.class).orderBy("msg_id", true)
					.findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return entities;
	}

	/**
	 * 查询数据库中的指定类型的所有聊天信息
	 */
	public List<MessageContentEntity> findMsgsType(int type) {
		List<MessageContentEntity> entities = null;
		try {
			entities = dbUtils.selector(MessageContentEntity.class).where("type", "=", type)
					.orderBy("msg_id", true).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return entities;
	}

	/**
	 * 查询数据库中的所有未读聊天信息
	 */
	public List<MessageContentEntity> findUnreadMsgs() {
		List<MessageContentEntity> entities = null;
		try {
			entities = dbUtils.selector(MessageContentEntity.class).where("read_type", "=", 0)
					.orderBy("msg_id", true).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return entities;
	}

	/**
	 * 查询数据库中的指定类型的所有未读聊天信息
	 */
	public List<MessageContentEntity> findUnreadMsgsType(int type) {
		List<MessageContentEntity> entities = null;
		try {
			entities = dbUtils.selector(MessageContentEntity.class).where("read_type", "=", 0)
					.and("type", "=", type).orderBy("msg_id", true).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return entities;
	}

	/**
	 * 查询数据库中的指定类型的所有已读聊天信息
	 */
	public List<MessageContentEntity> findReadMsgsType(int type) {
		List<MessageContentEntity> entities = null;
		try {
			entities = dbUtils.selector(MessageContentEntity.class).where("read_type", "=", 1)
					.and("type", "=", type).orderBy("msg_id", true).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return entities;
	}

	/**
	 * 查询数据库中的所有已读聊天信息
	 */
	public List<MessageContentEntity> findReadMsgs() {
		List<MessageContentEntity> entities = null;
		try {
			entities = dbUtils.selector(MessageContentEntity.class).where("read_type", "=", 1)
					.orderBy("msg_id", true).findAll();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return entities;
	}

	/**
	 * 查询数据库中的最近一条聊天信息
	 */
	public MessageContentEntity findLastMessageEntity() {
		MessageContentEntity mMessageContentEntity = null;
		try {
			// Because msg_id is sorted in descending order, findFirst returns the row with the
			// largest msg_id. It returns null for an empty table or a failed query.
			mMessageContentEntity = dbUtils.selector(MessageContentEntity.class)
					.orderBy("msg_id", true).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return mMessageContentEntity;
	}

	/**
	 * 将所有未读的信息都变成已读
	 */
	public void updateReadType() {
		try {
			// Each unread row is updated on its own. If a DbException is thrown midway, earlier
			// rows are already marked read and later ones stay unread.
			List<MessageContentEntity> unreadMessages = dbUtils.selector(MessageContentEntity.class)
					.where("read_type", "=", 0).findAll();
			if (null == unreadMessages) {
				return;
			}
			for (MessageContentEntity mMessageContentEntity : unreadMessages) {
				mMessageContentEntity.setReadType(1);
				dbUtils.update(mMessageContentEntity);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将一条未读信息变成已读
	 */
	public void updateReadTypeByMsgEntity(MessageContentEntity msg) {
		// Writes the entity's fields exactly as they are. For the row to become read, the caller
		// must set its read type to 1 before calling this.
		if (msg == null) {
			return;
		}
		try {
			dbUtils.update(msg);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 得到数据库中的未读信息数量
	 */
	public int getUnreadMsgCount() {
		int msgCount = 0;
		try {
			// count() returns a long, which is narrowed to int here. The method returns 0 if the
			// query throws.
			msgCount = (int) dbUtils.selector(MessageContentEntity.class).where("read_type", "=", "0").count();

		} catch (DbException e) {
			e.printStackTrace();
		}
		return msgCount;
	}

	/**
	 * 将指定类型的信息都变为已读
	 */
	public void updateReadtypeByType(int type) {
		try {
			// Selects by type alone, with no read_type filter, so rows that are already read are
			// also rewritten with read_type 1.
			List<MessageContentEntity> msgList = dbUtils.selector(MessageContentEntity.class).where("type", "=", type)
					.findAll();
			if (null == msgList) {
				return;
			}
			for (MessageContentEntity mMessageContentEntity : msgList) {
				mMessageContentEntity.setReadType(1);
				dbUtils.update(mMessageContentEntity);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

}
