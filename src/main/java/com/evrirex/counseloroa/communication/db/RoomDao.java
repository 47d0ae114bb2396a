/*
 * Maintains the chat room list. Each room row gets a display name, an avatar, a pin flag and a
 * one-line preview of its last message, all resolved from chat_contact, chat_stu_binder and group
 * member rows. getChatContactEntityByGroup is the shared lookup. The save methods call it twice
 * per room: once for the room itself, and once for the sender of the last message with the room id
 * as the group name. Reads and writes go through the DbManager and the BaseDao helpers
 * saveChatAll, saveOrUpdate and updataChatColumn, and DbExceptions are printed rather than thrown.
 */
package com.evrirex.counseloroa.communication.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.base.utils.FileLogger;
import com.evrirex.counseloroa.base.utils.LittleUtils;
import com.evrirex.counseloroa.base.utils.Pinyin4jUtil;
import com.evrirex.counseloroa.base.utils.StringUtils;
import com.evrirex.counseloroa.communication.entity.ChatContactEntity;
import com.evrirex.counseloroa.communication.entity.ChatGroupContactEntity;
import com.evrirex.counseloroa.communication.entity.ChatMessageEntity;
import com.evrirex.counseloroa.communication.entity.RoomEntity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.IOUtil;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class RoomDao extends BaseDao {

	public RoomDao(DbManager dbUtils) {
		super(dbUtils);
	}

	/**
	 * 存储群聊的信息
	 */
	public void saveRoomDetailMax(List<RoomEntity> beans) {
		// Fills every room in place and then saves them in one batch. A null list throws
		// NullPointerException at this loop.
		for (RoomEntity mRoomEntity : beans) {
			// An empty group name makes the lookup return null when no chat_contact row matches.
			ChatContactEntity mChatContactEntity = getChatContactEntityByGroup(mRoomEntity.getChatroom_id(), "");
			ChatMessageEntity mChatMessageEntity = mRoomEntity.getLastMessageEntity();
			if (mChatMessageEntity != null) {
				mRoomEntity.setLastmsgid(mChatMessageEntity.getMsg_id());
				mRoomEntity.setTime(mChatMessageEntity.getCreate_time());
				ChatContactEntity chatContact = getChatContactEntityByGroup(mChatMessageEntity.getGroup_user_name(),
						mChatMessageEntity.getTalker_id());
				String groupUser = "";
				if (chatContact != null) {
					// A group message is prefixed with its sender's display name and a full-width
					// colon. When no contact is found, the raw group_user_name is used instead, or
					// no prefix at all if that name is empty.
					if (mChatMessageEntity.isIs_group()) {
						groupUser = chatContact.getVisiable_name() + "：";
					} else {
						groupUser = "";
					}
				} else {
					if (mChatMessageEntity.isIs_group()) {
						if (TextUtils.isEmpty(mChatMessageEntity.getGroup_user_name())) {
							groupUser = "";
						} else {
							groupUser = mChatMessageEntity.getGroup_user_name() + "：";
						}

					}
				}
				// The message type chooses a label in place of the raw content: 47 or 3 give the
				// image label, 34 the voice label, 43 the video label and 164 the @-failure label.
				// Any other type shows groupUser followed by the message content.
				if (mChatMessageEntity.getMsg_type() == 47 || mChatMessageEntity.getMsg_type() == 3) {
					mRoomEntity.setContent(groupUser + "图片消息");
				} else if (mChatMessageEntity.getMsg_type() == 34) {
					mRoomEntity.setContent(groupUser + "语音消息");
				} else if (mChatMessageEntity.getMsg_type() == 10000
						|| mChatMessageEntity.getMsg_type() == 570425393) {
					// Types 10000 and 570425393 are tested before the low-byte test below.
					// 570425393 is 0x22000031, whose low byte is 49, so without this order it
					// would get the special label. This label carries no sender prefix.
					mRoomEntity.setContent("系统通知");
				} else if ((mChatMessageEntity.getMsg_type() & 0xff) == 49) {
					// Any other type whose low 8 bits equal 49 ends up here. For example, 305 is
					// 0x131, and 305 & 0xff = 49.
					mRoomEntity.setContent(groupUser + "特殊消息");
				} else if (mChatMessageEntity.getMsg_type() == 43) {
					mRoomEntity.setContent(groupUser + "视频消息");
				} else if (mChatMessageEntity.getMsg_type() == 164) {
					mRoomEntity.setContent(groupUser + "@失败");
				} else {
					mRoomEntity.setContent(groupUser + mChatMessageEntity.getContent());
				}
			}
			// Without a contact row, the room falls back to its chatroom id as its name and to
			// is_top "0". It keeps whatever head image it already had.
			if (mChatContactEntity != null) {
				mRoomEntity.setHead_imag_url(mChatContactEntity.getHead_img_url());
				mRoomEntity.setVisiable_name(mChatContactEntity.getVisiable_name());
				mRoomEntity.setIs_top(mChatContactEntity.getIs_top());
			} else {
				mRoomEntity.setVisiable_name(mRoomEntity.getChatroom_id());
				mRoomEntity.setIs_top("0");
			}
		}
		saveChatAll(beans);
	}

	/**
	 * 获得某一个聊天的联系人信息
	 */
	public ChatContactEntity getChatContactEntityByGroup(String username, String groupUsername) {
		// Always starts from a fresh entity, so its fields stay empty when no row matches. Later,
		// TextUtils.isEmpty on its username tells whether anything was found.
		ChatContactEntity mChatContactEntity = new ChatContactEntity();
		try {
			// single quotes are doubled so the name cannot break out of the SQL literal
			Cursor cursor = dbUtils.execQuery("select " + "chat_contact.* ,chat_stu_binder.* from chat_contact left "
					+ "join chat_stu_binder on chat_contact.username = chat_stu_binder.wx_id where chat_contact.username ='"
					+ String.valueOf(username).replace("'", "''") + "'");
			if (cursor != null) {
				try {
					// Every matching row overwrites the fields, so when there are several
					// chat_stu_binder rows, the last one read wins.
					while (cursor.moveToNext()) {
						mChatContactEntity.setUsername(StringUtils.cursorToString(cursor, "username"));
						mChatContactEntity.setAlias(StringUtils.cursorToString(cursor, "alias"));
						mChatContactEntity.setNickname(StringUtils.cursorToString(cursor, "nickname"));
						mChatContactEntity.setVisiable_name(StringUtils.cursorToString(cursor, "visiable_name"));
						mChatContactEntity.setAlphabet(StringUtils.cursorToString(cursor, "alphabet"));
						mChatContactEntity.setCustom_name(StringUtils.cursorToString(cursor, "custom_name"));
						mChatContactEntity.setHead_img_url(StringUtils.cursorToString(cursor, "head_img_url"));
						mChatContactEntity.setRemark_name(StringUtils.cursorToString(cursor, "remark_name"));
						mChatContactEntity.setContact_type(StringUtils.cursorToString(cursor, "contact_type"));
						mChatContactEntity.setCreate_time(StringUtils.cursorToString(cursor, "create_time"));
						mChatContactEntity.setRead_msg_id(StringUtils.cursorToString(cursor, "read_msg_id"));
						mChatContactEntity.setShow_head(StringUtils.cursorToString(cursor, "show_head"));
						mChatContactEntity.setDelete_flag(StringUtils.cursorToString(cursor, "delete_flag"));
						mChatContactEntity.setIs_top(StringUtils.cursorToString(cursor, "is_top"));
						// A non-empty chatbinder_custom_name replaces both the custom name and the
						// visible name. The pinyin alphabet is recomputed only for usernames that
						// do not contain "@chatroom".
						if (!StringUtils.cursorIsEmpty(cursor, "chatbinder_custom_name")) {
							mChatContactEntity.setCustom_name(StringUtils.cursorToString(cursor, "chatbinder_custom_name"));
							mChatContactEntity.setVisiable_name(StringUtils.cursorToString(cursor, "chatbinder_custom_name"));
							if (!mChatContactEntity.getUsername().contains("@chatroom")) {
								mChatContactEntity.setAlphabet(Pinyin4jUtil.getAlphabet(mChatContactEntity.getVisiable_name()));
							}
						}
					}
				}catch (Throwable throwable) {
					FileLogger.writeExceptionLog(throwable,"roomdaogetChatContactEntityByGroup1");
					// The exception is logged here and rethrown as a DbException. The finally
					// block closes the cursor, and the outer handler catches and logs it again.
					// The method then carries on with whatever fields were filled before the
					// failure.
					throw new DbException(throwable);
				}finally {
					IOUtil.closeQuietly(cursor);
				}
			}
		}catch (Throwable e){
			e.printStackTrace();
			FileLogger.writeExceptionLog(e,"roomdaogetChatContactEntityByGroup2");
		}
		// With no group name, the result is either the contact or null. With a group name, the
		// method can fall back to that chatroom's member entry.
		if (TextUtils.isEmpty(groupUsername)) {
			if (TextUtils.isEmpty(mChatContactEntity.getUsername())) {
				return null;
			} else {
				return mChatContactEntity;
			}
		} else {
			if (TextUtils.isEmpty(mChatContactEntity.getUsername())) {
				ChatGroupContactEntity mChatGroupContactEntity = null;
				try {
					// Reached only when no chat_contact row exists. The group member row keyed by
					// this username and chatroom supplies the identity, using its nickname as the
					// display name, or its username if the nickname is empty.
					mChatGroupContactEntity = dbUtils.selector(ChatGroupContactEntity.class)
							.where("group_username", "=", username)
							.and("group_chatroom_name", "=", groupUsername).findFirst();
				} catch (DbException e) {
					e.printStackTrace();
				}
				if (mChatGroupContactEntity != null) {
					mChatContactEntity.setUsername(mChatGroupContactEntity.getUsername());
					if (TextUtils.isEmpty(mChatGroupContactEntity.getNickname())) {
						mChatContactEntity.setVisiable_name(mChatGroupContactEntity.getUsername());
					} else {
						mChatContactEntity.setVisiable_name(mChatGroupContactEntity.getNickname());
					}
					mChatContactEntity.setAlphabet(Pinyin4jUtil.getAlphabet(mChatContactEntity.getVisiable_name()));
					return mChatContactEntity;
				} else {
					return null;
				}
			} else {
				// If a contact has no custom, remark, nick or alias name, it takes the group
				// nickname as its display name when one exists. Otherwise it is returned
				// unchanged. So when a group name is given and a contact is found, the result is
				// never null.
				if (TextUtils.isEmpty(mChatContactEntity.getCustom_name())
				 && TextUtils.isEmpty(mChatContactEntity.getRemark_name())
				 && TextUtils.isEmpty(mChatContactEntity.getNickname())
				 && TextUtils.isEmpty(mChatContactEntity.getAlias())) {
					ChatGroupContactEntity mChatGroupContactEntity = null;
					try {
						mChatGroupContactEntity = dbUtils.selector(ChatGroupContactEntity.class)
								.where("group_username", "=", username)
								.and("group_chatroom_name", "=", groupUsername).findFirst();
					} catch (DbException e) {
						e.printStackTrace();
					}
					if (mChatGroupContactEntity != null) {
						if (!TextUtils.isEmpty(mChatGroupContactEntity.getNickname())) {
							mChatContactEntity.setVisiable_name(mChatGroupContactEntity.getNickname());
							mChatContactEntity.setAlphabet(Pinyin4jUtil.getAlphabet(mChatContactEntity.getVisiable_name()));
						}
					}
				}
			}
		}
		return mChatContactEntity;
	}

	public void findRoomEntitiesAndName(int type) {
		ArrayList<RoomEntity> rooms = null;
		try {
			// Sorted by time and then by unread count, both in descending order. On a DbException,
			// the loop runs over an empty list.
			rooms = (ArrayList<RoomEntity>) dbUtils.selector(RoomEntity.class).orderBy("time", true)
					.orderBy("unreadmessagecount", true).findAll();
		} catch (DbException e) {
			e.printStackTrace();
			rooms = new ArrayList<RoomEntity>();
		}
		if (rooms != null) {
			for (RoomEntity room : rooms) {
				ChatContactEntity mChatContactEntity = getChatContactEntityByGroup(room.getChatroom_id(), "");
				if (mChatContactEntity != null) {
					room.setHead_imag_url(mChatContactEntity.getHead_img_url());
					room.setIs_top(mChatContactEntity.getIs_top());
					room.setVisiable_name(mChatContactEntity.getVisiable_name());
					// Only when type is 0: if the contact's read_msg_id is numeric and ahead of
					// the room's, the unread count is cleared. For example, a room at 100 and a
					// contact at "120" end with count 0 and read_msg_id 120. An equal or lower id
					// changes nothing.
					if (type == 0) {
						if (LittleUtils.isNumeric(mChatContactEntity.getRead_msg_id())) {
							if (room.getRead_msg_id() < Long.valueOf(mChatContactEntity.getRead_msg_id())) {
								room.setUnReadMessageCount(0);
								room.setRead_msg_id(Long.valueOf(mChatContactEntity.getRead_msg_id()));
							}
						}
					}
				} else {
					room.setVisiable_name(room.getChatroom_id());
					room.setIs_top("0");
				}
			}
			// Writes back only these five columns, leaving content, time and last message id as
			// stored.
			updataChatColumn(rooms, "head_imag_url", "visiable_name", "unreadmessagecount", "read_msg_id", "is_top");
		}
	}

	public List<RoomEntity> findRoomeEntities() {
		List<RoomEntity> roomeEntities = null;
		try {
			// is_top is the first sort key, followed by time and then unread count, all in
			// descending order. A failed query returns an empty list.
			roomeEntities = dbUtils.selector(RoomEntity.class).orderBy("is_top", true).orderBy("time", true)
					.orderBy("unreadmessagecount", true).findAll();
		} catch (DbException e) {
			e.printStackTrace();
			roomeEntities = new ArrayList<RoomEntity>();
		}
		return roomeEntities;
	}

	/**
	 * 删除群聊表中的所有数据
	 */
	public void delectAll() {
		try {
			dbUtils.delete(RoomEntity.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除群聊表中的指定数据
	 */
	public void delectRoom(RoomEntity roome) {
		if (roome == null) {
			return;
		}
		try {
			// The room row is deleted before its messages, which are the rows whose talker_id
			// equals the chatroom id. If the first delete throws, the messages remain.
			dbUtils.delete(roome);
			dbUtils.delete(ChatMessageEntity.class, WhereBuilder.b("talker_id", "=", roome.getChatroom_id()));
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询一个群聊
	 */
	public RoomEntity findRoomById(String roomId) {
		// Returns null both when no room has this id and when the query throws.
		RoomEntity mRoomEntity = null;
		try {
			mRoomEntity = dbUtils.selector(RoomEntity.class).where("chatroom_id", "=", roomId).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return mRoomEntity;
	}

	public void updateRoomReadMsgId(String roomId, long msgId) {
		RoomEntity mRoomEntity = null;
		try {
			mRoomEntity = dbUtils.selector(RoomEntity.class).where("chatroom_id", "=", roomId).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (mRoomEntity != null) {
			// read_msg_id only moves forward. If the stored value is 50, a msgId of 40 is ignored
			// and a msgId of 60 sets it to 60. A missing room is also ignored.
			if (msgId > mRoomEntity.getRead_msg_id()) {
				mRoomEntity.setRead_msg_id(msgId);
				updataChatColumn(mRoomEntity, "read_msg_id");
			}
		}
	}

	public void updateRoomVisiable(String roomId, String visiable_name, String headImg) {
		RoomEntity mRoomEntity = null;
		try {
			mRoomEntity = dbUtils.selector(RoomEntity.class).where("chatroom_id", "=", roomId).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (mRoomEntity != null) {
			// Overwrites the name and head image with the given values, even null ones, and writes
			// only those two columns.
			mRoomEntity.setHead_imag_url(headImg);
			mRoomEntity.setVisiable_name(visiable_name);
			updataChatColumn(mRoomEntity, "visiable_name", "head_imag_url");
		}
	}

	/**
	 * 存储单个群聊信息
	 */
	public void saveRoomEntity(RoomEntity mRoomEntity) {
		// Single-room form of saveRoomDetailMax, with the same preview and name rules. It ends
		// with saveOrUpdate instead of a batch save, and a null room does nothing.
		if (mRoomEntity != null) {
			ChatContactEntity mChatContactEntity = getChatContactEntityByGroup(mRoomEntity.getChatroom_id(), "");
			ChatMessageEntity mChatMessageEntity = mRoomEntity.getLastMessageEntity();
			if (mChatMessageEntity != null) {
				mRoomEntity.setLastmsgid(mChatMessageEntity.getMsg_id());
				mRoomEntity.setTime(mChatMessageEntity.getCreate_time());
				ChatContactEntity chatContact = getChatContactEntityByGroup(mChatMessageEntity.getGroup_user_name(),
						mChatMessageEntity.getTalker_id());
				String groupUser = "";
				if (chatContact != null) {
					if (mChatMessageEntity.isIs_group()) {
						groupUser = chatContact.getVisiable_name() + "：";
					} else {
						groupUser = "";
					}
				} else {
					if (mChatMessageEntity.isIs_group()) {
						if (TextUtils.isEmpty(mChatMessageEntity.getGroup_user_name())) {
							groupUser = "";
						} else {
							groupUser = mChatMessageEntity.getGroup_user_name() + "：";
						}
					}
				}
				// Uses the same type-to-label mapping as saveRoomDetailMax, so a new message type
				// must be added in both places.
				if (mChatMessageEntity.getMsg_type() == 47 || mChatMessageEntity.getMsg_type() == 3) {
					mRoomEntity.setContent(groupUser + "图片消息");
				} else if (mChatMessageEntity.getMsg_type() == 34) {
					mRoomEntity.setContent(groupUser + "语音消息");
				} else if (mChatMessageEntity.getMsg_type() == 10000
						|| mChatMessageEntity.getMsg_type() == 570425393) {
					mRoomEntity.setContent("系统通知");
				} else if ((mChatMessageEntity.getMsg_type() & 0xff) == 49) {
					mRoomEntity.setContent(groupUser + "特殊消息");
				} else if (mChatMessageEntity.getMsg_type() == 43) {
					mRoomEntity.setContent(groupUser + "视频消息");
				} else if (mChatMessageEntity.getMsg_type() == 164) {
					mRoomEntity.setContent(groupUser + "@失败");
				} else {
					mRoomEntity.setContent(groupUser + mChatMessageEntity.getContent());
				}
			}
			if (mChatContactEntity != null) {
				mRoomEntity.setHead_imag_url(mChatContactEntity.getHead_img_url());
				mRoomEntity.setVisiable_name(mChatContactEntity.getVisiable_name());
				mRoomEntity.setIs_top(mChatContactEntity.getIs_top());
			} else {
				mRoomEntity.setVisiable_name(mRoomEntity.getChatroom_id());
				mRoomEntity.setIs_top("0");
			}
			saveOrUpdate(mRoomEntity);
		}
	}
}
