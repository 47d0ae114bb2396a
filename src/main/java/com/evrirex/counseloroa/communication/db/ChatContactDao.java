/*
 * Keeps the chat contact, group member and student binding tables in the xUtils database given to
 * the constructor. Contacts are saved after a display name and an index letter are worked out for
 * each one. The contact list queries left-join chat_stu_binder on username = wx_id, so a non-empty
 * chatbinder_custom_name takes the place of the stored custom and visible names. Room member
 * queries start from chat_group_contact_new and build a contact from the member row when
 * chat_contact has no match. Most methods catch database errors and print or log them, so callers
 * get empty, null or partly filled results instead of exceptions.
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
import com.evrirex.counseloroa.communication.entity.ChatStuBinderEntity;
import com.evrirex.counseloroa.communication.entity.ChatTeamMemberEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.IOUtil;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class ChatContactDao extends BaseDao {

	private static final String TAG = "ChatContactDao";

	/**
	 * Hands the DbManager to BaseDao. The dbUtils field that every method here uses is inherited,
	 * not declared in this class.
	 */
	public ChatContactDao(DbManager dbManager) {
		super(dbManager);
	}

	/**
	 * 创建学员微信号关联表
	 */
	public void createStuBinderTable() {
		try {
			// Acts only when the binder table is absent. It then saves one ChatStuBinderEntity
			// whose wx_id is "1", and that row stays in the table, so a contact whose username is
			// "1" would match it in the binder joins below.
			if (!dbUtils.getTable(ChatStuBinderEntity.class).tableIsExist()) {
				ChatStuBinderEntity chatStuBinderEntity = new ChatStuBinderEntity();
				chatStuBinderEntity.setWx_id("1");
				dbUtils.saveOrUpdate(chatStuBinderEntity);
			}
		} catch (Exception e) {
			// Any failure, including one from the table check, is printed and ignored, so the
			// caller cannot tell whether the table exists afterwards.
			e.printStackTrace();
		}
	}
	/**
	 * 批量保存联系人数据，单表保存
	 * 
	 * @param list
	 */
	public void mSaveAll(List<ChatContactEntity> list) {
		// A null list saves nothing. Each entity is changed in place, and then the whole list goes
		// to saveChatAll in one call.
		if (list != null) {
			List<ChatContactEntity> newList = new ArrayList<ChatContactEntity>();
			for (ChatContactEntity ce : list) {
				// Must run before the alphabet step, which reads the visible name set here.
				dealVisiableName(ce);
				// 给群组设置首字母
				if (ce.getUsername().contains("@chatroom")) {
					// Group chats, recognised by "@chatroom" in the username, all get the fixed
					// index value 群组 instead of a pinyin letter, so every group shares one index
					// value.
					ce.setAlphabet("群组");
				} else {
					ce.setAlphabet(Pinyin4jUtil.getAlphabet(ce
							.getVisiable_name()));
				}
				// Normalises is_top: anything other than exactly "1", including null, is stored as
				// "0".
				if (!"1".equals(ce.getIs_top())) {
					ce.setIs_top("0");
				}
				newList.add(ce);
			}
			// 批量保存
			saveChatAll(newList);
		}
	}

	/**
	 * 处理最终显示的名字：自定义名 > 备注名 > 昵称 > 用户名
	 * 
	 * @param ce
	 */
	private void dealVisiableName(ChatContactEntity ce) {
		// Takes the first non-empty name in the order custom, remark, nickname, username. For
		// example, custom "", remark "Teacher" and nickname "Tom" give "Teacher".
		// TextUtils.isEmpty treats null and "" alike, and the username is used even when it is
		// empty as well. A null entity is left untouched.
		if (ce != null) {
			if (TextUtils.isEmpty(ce.getCustom_name())) {
				if (TextUtils.isEmpty(ce.getRemark_name())) {
					if (TextUtils.isEmpty(ce.getNickname())) {
						ce.setVisiable_name(ce.getUsername());
					} else {
						ce.setVisiable_name(ce.getNickname());
					}
				} else {
					ce.setVisiable_name(ce.getRemark_name());
				}
			} else {
				ce.setVisiable_name(ce.getCustom_name());
			}
		}
	}

	/**
	 * 获取所有的联系人,不包括已经删除的
	 */
	public List<ChatContactEntity> getAllChatContactEntities() {
		// Stays null until the filter step. That step always runs because result is never null, so
		// this method returns a list and never null.
		List<ChatContactEntity> chatfilters = null;
		List<ChatContactEntity> result = new ArrayList<ChatContactEntity>();
		// The left join keeps contacts that have no binder row. For those the chat_stu_binder
		// columns are null, and the chatbinder_custom_name override below is skipped.
		String sql = "select chat_contact.* ,chat_stu_binder.* from "
				+ "chat_contact left join chat_stu_binder on chat_contact.username = chat_stu_binder.wx_id ";
		try {
			// The query is a fixed string with no arguments, so every contact row comes back and
			// all filtering happens in Java afterwards.
			Cursor cursor = dbUtils.execQuery(sql);
			if (cursor != null) {
				try {
					// The first moveToNext moves to row 0. On an empty cursor it moves past the
					// end, isAfterLast is then true, and the loop body never runs.
					cursor.moveToNext();
					while (!cursor.isAfterLast()) {
						ChatContactEntity en = new ChatContactEntity();
						en.setUsername(StringUtils.cursorToString(cursor,
								"username"));
						en.setAlias(StringUtils
								.cursorToString(cursor, "alias"));
						en.setNickname(StringUtils.cursorToString(cursor,
								"nickname"));
						en.setVisiable_name(StringUtils.cursorToString(cursor,
								"visiable_name"));
						en.setAlphabet(StringUtils.cursorToString(cursor,
								"alphabet"));
						en.setCustom_name(StringUtils.cursorToString(cursor,
								"custom_name"));
						en.setHead_img_url(StringUtils.cursorToString(cursor,
								"head_img_url"));
						en.setRemark_name(StringUtils.cursorToString(cursor,
								"remark_name"));
						en.setContact_type(StringUtils.cursorToString(cursor,
								"contact_type"));
						en.setCreate_time(StringUtils.cursorToString(cursor,
								"create_time"));
						en.setRead_msg_id(StringUtils.cursorToString(cursor,
								"read_msg_id"));
						en.setShow_head(StringUtils.cursorToString(cursor,
								"show_head"));
						en.setDelete_flag(StringUtils.cursorToString(cursor,
								"delete_flag"));
						en.setIs_top(StringUtils
								.cursorToString(cursor, "is_top"));
						// 绑定关系存在的情况下，以绑定关系的custom_name为准
						if (!StringUtils.cursorIsEmpty(cursor,
								"chatbinder_custom_name")) {
							en.setCustom_name(StringUtils.cursorToString(
									cursor, "chatbinder_custom_name"));
							en.setVisiable_name(StringUtils.cursorToString(
									cursor, "chatbinder_custom_name"));
							if (!en.getUsername().contains("@chatroom")) {
								en.setAlphabet(Pinyin4jUtil.getAlphabet(en
										.getVisiable_name()));
							}
						}
						result.add(en);
						cursor.moveToNext();
					}
				} catch (Throwable ex) {
					FileLogger.writeExceptionLog(ex,
							"chatcontactdaogetAllChatContactEntities1");
					// Wrapping the error lets the finally block close the cursor first. The outer
					// catch then logs the error again and swallows it, so the rows read before the
					// failure are still filtered and returned.
					throw new DbException(ex);
				} finally {
					IOUtil.closeQuietly(cursor);
				}
			}
		} catch (Throwable e) {
			FileLogger.writeExceptionLog(e,
					"chatcontactdaogetAllChatContactEntitie2");
			e.printStackTrace();
		}
		if (result != null) {
			chatfilters = new ArrayList<ChatContactEntity>();
			for (int i = 0; i < result.size(); i++) {
				// 过滤掉类型为4的联系人和已删除的联系人
				if (LittleUtils.isNumeric(result.get(i).getContact_type())) {
					if (((Integer.valueOf(result.get(i).getContact_type()) & 0xff) != 4)) {
						if (!result.get(i).getDelete_flag().equals("1")) {
							chatfilters.add(result.get(i));
						}
					}
				}
			}
		}
		return chatfilters;
	}

	/**
	 * 获取非群联系人
	 * 
	 * @return
	 */
	public List<ChatContactEntity> getAllChatContactNoGroupEntities() {
		// Reads and joins rows exactly as getAllChatContactEntities does; only the final filter is
		// different.
		List<ChatContactEntity> chatfilters = null;
		List<ChatContactEntity> result = new ArrayList<ChatContactEntity>();
		String sql = "select chat_contact.* ,chat_stu_binder.* from "
				+ "chat_contact left join chat_stu_binder on chat_contact.username = chat_stu_binder.wx_id ";
		try {
			Cursor cursor = dbUtils.execQuery(sql);
			if (cursor != null) {
				try {
					cursor.moveToNext();
					while (!cursor.isAfterLast()) {
						ChatContactEntity en = new ChatContactEntity();
						en.setUsername(StringUtils.cursorToString(cursor,
								"username"));
						en.setAlias(StringUtils
								.cursorToString(cursor, "alias"));
						en.setNickname(StringUtils.cursorToString(cursor,
								"nickname"));
						en.setVisiable_name(StringUtils.cursorToString(cursor,
								"visiable_name"));
						en.setAlphabet(StringUtils.cursorToString(cursor,
								"alphabet"));
						en.setCustom_name(StringUtils.cursorToString(cursor,
								"custom_name"));
						en.setHead_img_url(StringUtils.cursorToString(cursor,
								"head_img_url"));
						en.setRemark_name(StringUtils.cursorToString(cursor,
								"remark_name"));
						en.setContact_type(StringUtils.cursorToString(cursor,
								"contact_type"));
						en.setCreate_time(StringUtils.cursorToString(cursor,
								"create_time"));
						en.setRead_msg_id(StringUtils.cursorToString(cursor,
								"read_msg_id"));
						en.setShow_head(StringUtils.cursorToString(cursor,
								"show_head"));
						en.setDelete_flag(StringUtils.cursorToString(cursor,
								"delete_flag"));
						en.setIs_top(StringUtils
								.cursorToString(cursor, "is_top"));
						// 绑定关系存在的情况下，以绑定关系的custom_name为准
						if (!StringUtils.cursorIsEmpty(cursor,
								"chatbinder_custom_name")) {
							en.setCustom_name(StringUtils.cursorToString(
									cursor, "chatbinder_custom_name"));
							en.setVisiable_name(StringUtils.cursorToString(
									cursor, "chatbinder_custom_name"));
							if (!en.getUsername().contains("@chatroom")) {
								en.setAlphabet(Pinyin4jUtil.getAlphabet(en
										.getVisiable_name()));
							}
						}
						result.add(en);
						cursor.moveToNext();
					}
				} catch (Throwable ex) {
					FileLogger
							.writeExceptionLog(ex, "chatcontactdao"
									+ "getAllChatContactNoGroupEntities1");
					throw new DbException(ex);
				} finally {
					IOUtil.closeQuietly(cursor);
				}
			}
		} catch (Throwable e) {
			FileLogger.writeExceptionLog(e, "chatcontactdao"
					+ "getAllChatContactNoGroupEntities2");
			e.printStackTrace();
		}
		if (result != null) {
			chatfilters = new ArrayList<ChatContactEntity>();
			for (int i = 0; i < result.size(); i++) {
				// 过滤掉类型为4的联系人、群组和已删除的联系人
				if (LittleUtils.isNumeric(result.get(i).getContact_type())) {
					// Adds a username test to the type-4 and delete_flag filters, so group chats
					// (usernames containing "@chatroom") are also left out.
					if (((Integer.valueOf(result.get(i).getContact_type()) & 0xff) != 4)
							&& !result.get(i).getUsername()
									.contains("@chatroom")) {
						if (!result.get(i).getDelete_flag().equals("1")) {
							chatfilters.add(result.get(i));
						}
					}
				}
			}
		}
		return chatfilters;
	}

	/**
	 * 根据联系人ID获取联系人信息
	 * 
	 * @return
	 */
	public ChatContactEntity getChatContactEntityById(String id) {
		// Returns the first chat_contact row whose username equals id, or null from findFirst when
		// no row matches. On a DbException the assignment never happens, so the empty entity
		// created here is returned instead.
		ChatContactEntity chatContactEntity = new ChatContactEntity();
		try {
			chatContactEntity = dbUtils.selector(ChatContactEntity.class)
					.where("username", "=", id).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return chatContactEntity;
	}
	/**
	 * 根据联系人获取AtContact
	 * 
	 * @return
	 */
	public ChatContactEntity getChatContactEntityByAT(String username,
			String chatroomName) {
		ChatContactEntity chatContactEntity = new ChatContactEntity();
		// The empty entity made on the line above is always replaced by this lookup.
		chatContactEntity = getChatContactEntityById(username);
		if (chatContactEntity != null) {
			// When the contact exists but has no nickname, the nickname from this room's member
			// row is copied in. A contact that already has a nickname keeps it.
			if (TextUtils.isEmpty(chatContactEntity.getNickname())) {
				ChatGroupContactEntity chatGroupContactEntity = getChatGroupContactEntityBYId(
						username, chatroomName);
				if (chatContactEntity != null) {
					if (chatGroupContactEntity != null) {
						chatContactEntity.setNickname(chatGroupContactEntity
								.getNickname());
					}
				}
			}
		} else {
			// With no contact row, a new entity is built from the user's member row in this room.
			// Its visible name is the room nickname or, if that is empty, the username, and the
			// alphabet is derived from it. If neither row exists, the method returns null.
			ChatGroupContactEntity chatGroupContactEntity = getChatGroupContactEntityBYId(
					username, chatroomName);
			if (chatGroupContactEntity != null) {
				chatContactEntity = new ChatContactEntity();
				chatContactEntity.setUsername(chatGroupContactEntity
						.getUsername());
				chatContactEntity.setNickname(chatGroupContactEntity
						.getNickname());
				if (TextUtils.isEmpty(chatGroupContactEntity.getNickname())) {
					chatContactEntity.setVisiable_name(chatGroupContactEntity
							.getUsername());

				} else {
					chatContactEntity.setVisiable_name(chatGroupContactEntity
							.getNickname());
				}
				chatContactEntity.setAlphabet(Pinyin4jUtil
						.getAlphabet(chatContactEntity.getVisiable_name()));

			}

		}
		return chatContactEntity;
	}

	/**
	 * 根据群获取联系人信息
	 * 
	 * @param username
	 * @param chatrooname
	 * @return
	 */
	public ChatContactEntity getChatContactEntityByGroup(String username,
			String chatrooname) {
		// Starts empty so the checks after the query can test getUsername() to tell whether a
		// contact row was read.
		ChatContactEntity result = new ChatContactEntity();
		SqlInfo sql = new SqlInfo("select chat_contact.* ,chat_stu_binder.* from chat_contact left join chat_stu_binder on chat_contact.username = chat_stu_binder.wx_id where chat_contact.username = ?");
		// The username is passed as a bound argument for the single ? in the SQL.
		sql.addBindArg(new KeyValue("username", username));
		try {
			Cursor cursor = dbUtils.execQuery(sql);
			if (cursor != null) {
				try {
					// Every row overwrites the same entity, so if several rows come back, the last
					// one wins.
					while (cursor.moveToNext()) {
						result.setUsername(StringUtils.cursorToString(cursor,
								"username"));
						result.setAlias(StringUtils
								.cursorToString(cursor, "alias"));
						result.setNickname(StringUtils.cursorToString(cursor,
								"nickname"));
						result.setVisiable_name(StringUtils.cursorToString(cursor,
								"visiable_name"));
						result.setAlphabet(StringUtils.cursorToString(cursor,
								"alphabet"));
						result.setCustom_name(StringUtils.cursorToString(cursor,
								"custom_name"));
						result.setHead_img_url(StringUtils.cursorToString(cursor,
								"head_img_url"));
						result.setRemark_name(StringUtils.cursorToString(cursor,
								"remark_name"));
						result.setContact_type(StringUtils.cursorToString(cursor,
								"contact_type"));
						result.setCreate_time(StringUtils.cursorToString(cursor,
								"create_time"));
						result.setRead_msg_id(StringUtils.cursorToString(cursor,
								"read_msg_id"));
						result.setShow_head(StringUtils.cursorToString(cursor,
								"show_head"));
						result.setDelete_flag(StringUtils.cursorToString(cursor,
								"delete_flag"));
						result.setIs_top(StringUtils
								.cursorToString(cursor, "is_top"));
						// 绑定关系存在的情况下，以绑定关系的custom_name为准
						if (!StringUtils.cursorIsEmpty(cursor,
								"chatbinder_custom_name")) {
							result.setCustom_name(StringUtils.cursorToString(
									cursor, "chatbinder_custom_name"));
							result.setVisiable_name(StringUtils.cursorToString(
									cursor, "chatbinder_custom_name"));
							// Group chats keep the stored alphabet even when the binding name
							// changes the visible name.
							if (!result.getUsername().contains("@chatroom")) {
								result.setAlphabet(Pinyin4jUtil.getAlphabet(result
										.getVisiable_name()));
							}
						}
					}
				} catch (Throwable ex) {
					FileLogger.writeExceptionLog(ex,
							"chatcontactdaogetChatContactEntityByGroup1");
					throw new DbException(ex);
				} finally {
					IOUtil.closeQuietly(cursor);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			FileLogger.writeExceptionLog(e,
					"chatcontactdaogetChatContactEntityByGroup2");
		}
		// Without a room name, the result is the contact row or null. A failed query leaves the
		// username empty, so it also yields null here.
		if (TextUtils.isEmpty(chatrooname)) {
			if (!TextUtils.isEmpty(result.getUsername())) {
				return result;
			} else {
				return null;
			}

		} else {
			if (!TextUtils.isEmpty(result.getUsername())) {
				// The room nickname is used only when the contact has no custom name, remark name,
				// nickname or alias. Even then it sets just the visible name and alphabet, and
				// only if the room nickname is non-empty.
				if (TextUtils.isEmpty(result.getCustom_name())
						&& TextUtils.isEmpty(result.getRemark_name())
						&& TextUtils.isEmpty(result.getNickname())
						&& TextUtils.isEmpty(result.getAlias())) {
					ChatGroupContactEntity chatGroupContactEntity = getChatGroupContactEntityBYId(
							username, chatrooname);
					if (chatGroupContactEntity != null) {
						if (!TextUtils.isEmpty(chatGroupContactEntity
								.getNickname())) {
							result.setVisiable_name(chatGroupContactEntity
									.getNickname());
							result.setAlphabet(Pinyin4jUtil.getAlphabet(result
									.getVisiable_name()));
						}
					}
				}
				return result;
			} else {
				// The user is missing from chat_contact, so the entity is built from the member
				// row. The visible name falls back to group_username when the room nickname is
				// empty. On this path the nickname field itself is never set.
				ChatGroupContactEntity chatGroupContactEntity = getChatGroupContactEntityBYId(
						username, chatrooname);
				if (chatGroupContactEntity != null) {
					result.setUsername(chatGroupContactEntity
							.getUsername());
					if (TextUtils.isEmpty(chatGroupContactEntity.getNickname())) {
						result.setVisiable_name(chatGroupContactEntity
								.getUsername());

					} else {
						result.setVisiable_name(chatGroupContactEntity
								.getNickname());
					}
					result.setAlphabet(Pinyin4jUtil.getAlphabet(result
							.getVisiable_name()));
				} else {
					// Null means the user is found neither in chat_contact nor among this room's
					// members.
					return null;
				}
				return result;
			}
		}
	}

	/**
	 * 获取群联系人
	 * 
	 * @param groupid
	 *            联系人ID
	 * @param chatroomName
	 *            群ID
	 * @return
	 */
	public ChatGroupContactEntity getChatGroupContactEntityBYId(
			String groupid, String chatroomName) {
		// Matches member rows on both group_username and group_chatroom_name. Returns findFirst's
		// result (null when no member matches), or the empty entity created here if the query
		// throws. Callers that test only for null may therefore get an entity with empty fields.
		ChatGroupContactEntity chatGroupContactEntity = new ChatGroupContactEntity();
		try {
			chatGroupContactEntity = dbUtils
					.selector(ChatGroupContactEntity.class)
					.where("group_username", "=", groupid)
					.and("group_chatroom_name", "=", chatroomName).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}
		return chatGroupContactEntity;
	}

	/**
	 * 添加群组成员
	 * 
	 * @param grouplist
	 */
	public void addGoupMember(List<ChatGroupContactEntity> grouplist) {
		// Saves the member list unchanged through the inherited saveChatAll. Unlike mSaveAll, no
		// names or index letters are worked out.
		saveChatAll(grouplist);
	}

	/**
	 * 删除群组成员
	 * 
	 * @param groupContactEntity
	 */
	public void deleteGroupMember(
			ChatGroupContactEntity groupContactEntity) {
		// Deletes every member row that matches both the entity's username and its chatroom name.
		// A null entity does nothing, and errors are printed and ignored.
		if (groupContactEntity != null) {
			// 删除群组成员
			try {
				dbUtils.delete(
						ChatGroupContactEntity.class,
						WhereBuilder.b("group_username", "=",
								groupContactEntity.getUsername()).and(
								"group_chatroom_name", "=",
								groupContactEntity.getChatroom_name()));
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除所有的表中的数据，
	 */
	public void delectAll() {
		// The three tables are cleared in the order contacts, bindings, members. If one delete
		// throws, the deletes after it are skipped.
		try {
			dbUtils.delete(ChatContactEntity.class);
			dbUtils.delete(ChatStuBinderEntity.class);
			dbUtils.delete(ChatGroupContactEntity.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the stu_id bound to the given wx_id, or 0 when there is no binding or the query
	 * fails, so callers cannot tell 0 apart from not found.
	 */
	public int getStuIdFromBinder(String username) {
		int result = 0;
		try {
			ChatStuBinderEntity chatstubinderEntity = dbUtils
					.selector(ChatStuBinderEntity.class)
					.where("wx_id", "=", username).findFirst();
			if (chatstubinderEntity != null) {
				result = chatstubinderEntity.getStu_id();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Like getStuIdFromBinder but returns the whole binding row. The result is null when no row
	 * matches or the query fails.
	 */
	public ChatStuBinderEntity getStuBinderFromId(String username) {
		ChatStuBinderEntity chatstubinderEntity = null;
		try {
			chatstubinderEntity = dbUtils
					.selector(ChatStuBinderEntity.class)
					.where("wx_id", "=", username).findFirst();
		} catch (DbException e) {
			e.printStackTrace();
		}

		return chatstubinderEntity;
	}

	/**
	 * 根据群ID获取联系人
	 * 
	 * @param chatroomId
	 * @return
	 */
	public ArrayList<ChatContactEntity> getContactEntitiesByRoomId(
			String chatroomId) {
		ArrayList<ChatContactEntity> chatContactEntities = new ArrayList<ChatContactEntity>();
		ArrayList<ChatContactEntity> filters = new ArrayList<ChatContactEntity>();
		long start = System.currentTimeMillis();
		// Starts from chat_group_contact_new so every member of the room gives a row, even without
		// a chat_contact or binder row. The left joins leave those columns null.
		SqlInfo sql = new SqlInfo("select chat_group_contact_new.* ,chat_contact.*,chat_stu_binder.* from "
				+ "chat_group_contact_new left join chat_contact on chat_group_contact_new.group_username = chat_contact.username"
				+ " left join chat_stu_binder on chat_group_contact_new.group_username = chat_stu_binder.wx_id where "
				+ "chat_group_contact_new.group_chatroom_name = ?");
		// The room id is bound to the single ? in the WHERE clause.
		sql.addBindArg(new KeyValue("group_chatroom_name", chatroomId));
		try {
			// Each row is turned into one entity; this method does no type or delete_flag
			// filtering.
			Cursor cursor = dbUtils.execQuery(sql);
			if (cursor != null) {
				try {
					cursor.moveToNext();
					while (!cursor.isAfterLast()) {
						ChatContactEntity chatContactEntity = new ChatContactEntity();
						// An empty username column means the member has no chat_contact row, and
						// the else branch then builds the entity from the member row.
						if (!TextUtils.isEmpty(cursor.getString(cursor
								.getColumnIndex("username")))) {
							chatContactEntity.setUsername(StringUtils
									.cursorToString(cursor, "username"));
							chatContactEntity.setAlias(StringUtils
									.cursorToString(cursor, "alias"));
							// The contact's nickname falls back to the room nickname when the
							// contact has none.
							if (StringUtils.cursorIsEmpty(cursor, "nickname")) {
								chatContactEntity.setNickname(StringUtils
										.cursorToString(cursor, "group_nickname"));
							} else {
								chatContactEntity.setNickname(StringUtils
										.cursorToString(cursor, "nickname"));
							}
							chatContactEntity.setVisiable_name(StringUtils
									.cursorToString(cursor, "visiable_name"));
							chatContactEntity.setAlphabet(StringUtils
									.cursorToString(cursor, "alphabet"));
							chatContactEntity.setCustom_name(StringUtils
									.cursorToString(cursor, "custom_name"));
							chatContactEntity.setHead_img_url(StringUtils
									.cursorToString(cursor, "head_img_url"));
							chatContactEntity.setRemark_name(StringUtils
									.cursorToString(cursor, "remark_name"));
							chatContactEntity.setContact_type(StringUtils
									.cursorToString(cursor, "contact_type"));
							chatContactEntity.setCreate_time(StringUtils
									.cursorToString(cursor, "create_time"));
							chatContactEntity.setRead_msg_id(StringUtils
									.cursorToString(cursor, "read_msg_id"));
							chatContactEntity.setShow_head(StringUtils
									.cursorToString(cursor, "show_head"));		
							chatContactEntity.setDelete_flag(StringUtils
									.cursorToString(cursor, "delete_flag"));
							chatContactEntity.setIs_top(StringUtils
									.cursorToString(cursor, "is_top"));
							// With no custom or remark name, the nickname becomes the visible name
							// and the alphabet source; this may be the room nickname from above.
							// For example, an empty contact nickname and a room nickname of "Amy"
							// show "Amy".
							if (TextUtils.isEmpty(chatContactEntity.getCustom_name())
									&& TextUtils
											.isEmpty(chatContactEntity.getRemark_name())
									&& !TextUtils.isEmpty(chatContactEntity
											.getNickname())) {
								chatContactEntity.setVisiable_name(chatContactEntity
										.getNickname());
								chatContactEntity.setAlphabet(Pinyin4jUtil
										.getAlphabet(chatContactEntity.getNickname()));
							}
						} else {
							// A member absent from chat_contact gets group_username as its
							// username, and the room nickname or else that username as its visible
							// name.
							chatContactEntity
									.setUsername(StringUtils.cursorToString(
											cursor, "group_username"));
							if (!StringUtils.cursorIsEmpty(cursor,
									"group_nickname")) {
								chatContactEntity
										.setVisiable_name(StringUtils
												.cursorToString(cursor,
														"group_nickname"));
							} else {
								chatContactEntity
										.setVisiable_name(chatContactEntity
												.getUsername());
							}
							chatContactEntity.setNickname(StringUtils
									.cursorToString(cursor, "group_nickname"));
							chatContactEntity.setAlphabet(Pinyin4jUtil
									.getAlphabet(chatContactEntity
											.getVisiable_name()));
							// Marks these members with type "4", the same value that the contact
							// list filters in this class drop.
							chatContactEntity.setContact_type("4");
						}
						// 绑定关系存在的情况下，以绑定关系的custom_name为准
						if (!StringUtils.cursorIsEmpty(cursor,
								"chatbinder_custom_name")) {
							chatContactEntity.setCustom_name(StringUtils
									.cursorToString(cursor,
											"chatbinder_custom_name"));
							chatContactEntity
									.setVisiable_name(StringUtils
											.cursorToString(cursor,
													"chatbinder_custom_name"));
							if (!chatContactEntity.getUsername().contains(
									"@chatroom")) {
								chatContactEntity.setAlphabet(Pinyin4jUtil
										.getAlphabet(chatContactEntity
												.getVisiable_name()));
							}
						}
						chatContactEntities.add(chatContactEntity);
						cursor.moveToNext();
					}
				} catch (Throwable ex) {
					FileLogger.writeExceptionLog(ex,
							"chatcontactdaogetContactEntitiesByRoomId1");
					// Rethrown so the cursor is closed in finally before the outer catch logs the
					// error. The entities built so far are still returned.
					throw new DbException(ex);
				} finally {
					IOUtil.closeQuietly(cursor);
				}
			}
		} catch (Throwable e) {
			FileLogger.writeExceptionLog(e, "chatcontactdao"
					+ "getContactEntitiesByRoomId2");
			e.printStackTrace();
		}
		return chatContactEntities;
	}

	/**
	 * 获取群成员，不包括自己
	 * 
	 * @param chatroomId
	 * @param mywxId
	 * @return
	 */
	public ArrayList<ChatContactEntity> getContactEntitiesByRoomIdNoMe(
			String chatroomId, String mywxId) {
		ArrayList<ChatContactEntity> chatContactEntities = new ArrayList<ChatContactEntity>();
		SqlInfo sql = new SqlInfo("select chat_group_contact_new.* ,chat_contact.*,chat_stu_binder.* from "
				+ "chat_group_contact_new left join chat_contact on chat_group_contact_new.group_username = chat_contact.username"
				+ " left join chat_stu_binder on chat_group_contact_new.group_username = chat_stu_binder.wx_id where "
				+ "chat_group_contact_new.group_chatroom_name = ?");
		// Same query and binding as getContactEntitiesByRoomId; the only difference is the
		// exclusion of mywxId below.
		sql.addBindArg(new KeyValue("group_chatroom_name", chatroomId));
		try {
			Cursor cursor = dbUtils.execQuery(sql);
			if (cursor != null) {
				try {
					cursor.moveToNext();
					while (!cursor.isAfterLast()) {
						ChatContactEntity chatContactEntity = new ChatContactEntity();
						// Maps rows as getContactEntitiesByRoomId does, but tests the username
						// column with cursorIsEmpty.
						if (!StringUtils.cursorIsEmpty(cursor, "username")) {
							chatContactEntity.setUsername(StringUtils
									.cursorToString(cursor, "username"));
							chatContactEntity.setAlias(StringUtils
									.cursorToString(cursor, "alias"));
							if (StringUtils.cursorIsEmpty(cursor, "nickname")) {
								chatContactEntity.setNickname(StringUtils
										.cursorToString(cursor, "group_nickname"));
							} else {
								chatContactEntity.setNickname(StringUtils
										.cursorToString(cursor, "nickname"));
							}
							chatContactEntity.setVisiable_name(StringUtils
									.cursorToString(cursor, "visiable_name"));
							chatContactEntity.setAlphabet(StringUtils
									.cursorToString(cursor, "alphabet"));
							chatContactEntity.setCustom_name(StringUtils
									.cursorToString(cursor, "custom_name"));
							chatContactEntity.setHead_img_url(StringUtils
									.cursorToString(cursor, "head_img_url"));
							chatContactEntity.setRemark_name(StringUtils
									.cursorToString(cursor, "remark_name"));
							chatContactEntity.setContact_type(StringUtils
									.cursorToString(cursor, "contact_type"));
							chatContactEntity.setCreate_time(StringUtils
									.cursorToString(cursor, "create_time"));
							chatContactEntity.setRead_msg_id(StringUtils
									.cursorToString(cursor, "read_msg_id"));
							chatContactEntity.setShow_head(StringUtils
									.cursorToString(cursor, "show_head"));
							chatContactEntity.setDelete_flag(StringUtils
									.cursorToString(cursor, "delete_flag"));
							chatContactEntity.setIs_top(StringUtils
									.cursorToString(cursor, "is_top"));
							if (TextUtils.isEmpty(chatContactEntity.getCustom_name())
									&& TextUtils
											.isEmpty(chatContactEntity.getRemark_name())
									&& !TextUtils.isEmpty(chatContactEntity
											.getNickname())) {
								chatContactEntity.setVisiable_name(chatContactEntity
										.getNickname());
								chatContactEntity.setAlphabet(Pinyin4jUtil
										.getAlphabet(chatContactEntity.getNickname()));
							}
						} else {
							chatContactEntity
									.setUsername(StringUtils.cursorToString(
											cursor, "group_username"));
							if (!StringUtils.cursorIsEmpty(cursor,
									"group_nickname")) {
								chatContactEntity
										.setVisiable_name(StringUtils
												.cursorToString(cursor,
														"group_nickname"));
							} else {
								chatContactEntity
										.setVisiable_name(chatContactEntity
												.getUsername());
							}
							chatContactEntity.setNickname(StringUtils
									.cursorToString(cursor, "group_nickname"));
							chatContactEntity.setAlphabet(Pinyin4jUtil
									.getAlphabet(chatContactEntity
											.getVisiable_name()));
							// Members that come only from the member row are typed "4" here as
							// well.
							chatContactEntity.setContact_type("4");
						}
						// 绑定关系存在的情况下，以绑定关系的custom_name为准
						if (!StringUtils.cursorIsEmpty(cursor,
								"chatbinder_custom_name")) {
							chatContactEntity.setCustom_name(StringUtils
									.cursorToString(cursor,
											"chatbinder_custom_name"));
							chatContactEntity
									.setVisiable_name(StringUtils
											.cursorToString(cursor,
													"chatbinder_custom_name"));
							if (!chatContactEntity.getUsername().contains(
									"@chatroom")) {
								chatContactEntity.setAlphabet(Pinyin4jUtil
										.getAlphabet(chatContactEntity
												.getVisiable_name()));
							}
						}
						// Rows for mywxId are built but not added. Because equals is called on the
						// row's username, a null mywxId excludes nobody.
						if (!chatContactEntity.getUsername().equals(mywxId)) {
							chatContactEntities.add(chatContactEntity);
						}
						cursor.moveToNext();
					}
				} catch (Throwable ex) {
					FileLogger.writeExceptionLog(ex, "chatcontactdao"
							+ "getContactEntitiesByRoomIdNoMe1");
					throw new DbException(ex);
				} finally {
					IOUtil.closeQuietly(cursor);
				}
			}
		} catch (Throwable e) {
			FileLogger.writeExceptionLog(e, "chatcontactdao"
					+ "getContactEntitiesByRoomIdNoMe2");
			e.printStackTrace();
		}
		return chatContactEntities;
	}

	/**
	 * 删除所有的群成员信息
	 */
	public void deleteGroupMember() {
		// Clears every member row of every room, unlike the overload that deletes a single member.
		try {
			dbUtils.delete(ChatGroupContactEntity.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除所有的联系人信息
	 */
	public void deleteContact() {
		try {
			// Clears every contact row. Binder and member rows are kept.
			dbUtils.delete(ChatContactEntity.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除所有的学员绑定信息
	 */
	public void deleteStuBind() {
		try {
			// Clears every binding row, which removes the chatbinder_custom_name overrides from
			// the contact queries.
			dbUtils.delete(ChatStuBinderEntity.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取群组前面6个成员头像，以群成员数为键
	 * 
	 * @param chatroomId
	 * @return
	 */
	public HashMap<Integer, String[]> getRoomContactImages(String chatroomId) {
		// Returns a map with at most one entry: the key is the room's member count and the value
		// is a six-slot array of head image URLs padded with "". Members are visited in findAll
		// order, with one chat_contact lookup per member, and members with no contact row or an
		// empty URL are skipped. For example, 10 members of whom 3 have images give {10: [u1, u2,
		// u3, "", "", ""]}.
		HashMap<Integer, String[]> aMap = new HashMap<Integer, String[]>();
		List<String> headImgUrls = new ArrayList<String>();
		String[] id = new String[] { "", "", "", "", "", "" };
		try {
			List<ChatGroupContactEntity> groupList = dbUtils
					.selector(ChatGroupContactEntity.class)
					.where("group_chatroom_name", "=", chatroomId)
					.findAll();

			if (groupList != null) {
				for (int i = 0; i < groupList.size(); i++) {
					// Once six URLs are collected, later members are passed over without a query,
					// but they are still counted in the key.
					if (headImgUrls.size() < 6) {
						ChatContactEntity chatContactEntity = dbUtils
								.selector(ChatContactEntity.class)
								.where("username", "=",
										groupList.get(i).getUsername())
								.findFirst();
						if (chatContactEntity != null) {
							if (!TextUtils.isEmpty(chatContactEntity
									.getHead_img_url())) {
								headImgUrls.add(chatContactEntity
										.getHead_img_url());
							}
						}
					}
				}
				// headImgUrls never holds more than six entries, so it always fits in id.
				for (int i = 0; i < headImgUrls.size(); i++) {
					id[i] = headImgUrls.get(i);
				}
				// An empty room still adds an entry: key 0 with six empty strings. Any DbException
				// before this point leaves the map empty.
				aMap.put(groupList.size(), id);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return aMap;
	}
	/** 获取团队相关成员
	 * @param username
	 * @param chatroomName
	 * @return
	 */
	public List<ChatTeamMemberEntity> getTeamMembers(String username, String chatroomName, String ownerStuId, boolean isMine) {
		// isMine chooses between two sets. When true, it selects bound contacts not in the room
		// whose stu_id is in ownerStuId; when false, bound contacts in the room whose stu_id is
		// not in ownerStuId. In both cases deleted contacts (delete_flag 1), type-4 contacts and
		// the username passed in are left out.
		List<ChatTeamMemberEntity> result = new ArrayList<ChatTeamMemberEntity>();
		// 注意空格
		String in= isMine ? "in" : "not in";
		String not_in= isMine ? "not in" : "in";
		List<String> stuIds = splitStuIds(ownerStuId);
		// Builds one ? per id from splitStuIds; for example, "5, 7" gives "?,?". The ids are then
		// bound to these placeholders instead of being written into the SQL text.
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < stuIds.size(); i++) {
			if (i > 0) {
				placeholders.append(",");
			}
			placeholders.append("?");
		}
		// The inner join drops bindings that have no chat_contact row, so only contacts that are
		// both bound and stored can appear.
		SqlInfo sql = new SqlInfo("select * from chat_stu_binder join chat_contact" +
				" on chat_stu_binder.wx_id = chat_contact.username where " +
				"chat_stu_binder.wx_id "+ not_in +" (select group_username from chat_group_contact_new where group_chatroom_name = ?) " +
						"and chat_stu_binder.stu_id "+ in +" (" + placeholders +") " +
				"and chat_contact.delete_flag != 1 ");
		// Bind order must match placeholder order: the room name for the subquery comes first,
		// then the student ids for the IN list.
		sql.addBindArg(new KeyValue("group_chatroom_name", chatroomName));
		for (String stuId : stuIds) {
			sql.addBindArg(new KeyValue("stu_id", stuId));
		}
		try {
			Cursor cursor = dbUtils.execQuery(sql);
			if (cursor != null) {
				try {
					cursor.moveToNext();
					while (!cursor.isAfterLast()) {
						ChatTeamMemberEntity en = new ChatTeamMemberEntity();
						if (!TextUtils.isEmpty(cursor.getString(cursor
								.getColumnIndex("username")))) {
							en.setUsername(StringUtils.cursorToString(cursor, "username"));
							en.setAlias(StringUtils.cursorToString(cursor, "alias"));
							en.setNickname(StringUtils.cursorToString(cursor,"nickname"));

							// The visible name is the binder's custom name or, failing that, the
							// stored visible name. The alphabet and the full pinyin are both
							// derived from it.
							String visiable_name = StringUtils.cursorToString(cursor, "chatbinder_custom_name");
							// 绑定关系存在的情况下，以绑定关系的custom_name为准
							if (TextUtils.isEmpty(visiable_name)) {
								visiable_name  = StringUtils.cursorToString(cursor, "visiable_name");
							}

							en.setVisiable_name(visiable_name); // 显示名字
							en.setAlphabet(Pinyin4jUtil.getAlphabet(visiable_name)); // 首字母
							en.setPinyin(Pinyin4jUtil.chineseToSpell(visiable_name)); // 拼音

							en.setHead_img_url(StringUtils.cursorToString(cursor, "head_img_url"));

							en.setRemark_name(StringUtils.cursorToString(cursor, "remark_name"));
							en.setStu_id(StringUtils.cursorToString(cursor, "stu_id"));

							String contactType = StringUtils.cursorToString(cursor, "contact_type");
							if(LittleUtils.isNumeric(contactType)){
								// Only numeric types whose low byte is not 4 are kept; for
								// example, "1" stays and "4" goes.
								if (((Integer.valueOf(contactType) & 0xff) != 4)) { // 过滤类型为4的联系人
									// Excludes the caller's own account by comparing against the
									// username argument.
									if(!en.getUsername().equals(username)) { // 自己不出现
										result.add(en);
									}
								}
							}

							cursor.moveToNext();
						}
					}
				} catch (Throwable ex) {
					FileLogger.writeExceptionLog(ex, "chatcontactdao"
							+ "_getTeamMembers");
					throw new DbException(ex);
				} finally {
					IOUtil.closeQuietly(cursor);
				}
			}
		} catch (Throwable e) {
			FileLogger.writeExceptionLog(e, "chatcontactdao"
					+ "_getTeamMembers");
			e.printStackTrace();
		}
		// Errors are logged and swallowed, so the caller gets whatever members were added before
		// the failure.
		return result;
	}

	/**
	 * Splits on commas, trims each piece and drops empty ones: " 12, ,34" gives ["12", "34"]. Null
	 * gives an empty list, and the IN clause then has no placeholders.
	 */
	private static List<String> splitStuIds(String ownerStuId) {
		List<String> ids = new ArrayList<String>();
		if (ownerStuId != null) {
			for (String part : ownerStuId.split(",")) {
				String id = part.trim();
				if (id.length() > 0) {
					ids.add(id);
				}
			}
		}
		return ids;
	}

}
