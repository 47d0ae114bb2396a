/*
 * Saves, deletes and looks up chat drafts through the xUtils DbManager passed to the constructor.
 * Lookups go by the chat_draft_room_id column.
 */
package com.evrirex.counseloroa.communication.db;

import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.communication.entity.ChatDraftEntity;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class ChatDraftDao extends BaseDao {
    public ChatDraftDao(DbManager dbUtils) {
        super(dbUtils);
    }


    /**
     * 保存草稿
     *
     * @param chatDraftEntity
     */
    public void saveDraft(ChatDraftEntity chatDraftEntity) {
        saveOrUpdate(chatDraftEntity);
    }

    /**
     * 删除草稿
     *
     * @param chatDraftEntity
     */
    public void deleteDraft(ChatDraftEntity chatDraftEntity){
        // A DbException is printed and swallowed, so callers get no sign that the delete failed.
        try {
            dbUtils.delete(chatDraftEntity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据群id来查询草稿
     *
     * @param chat_draft_room_id
     * @return
     */
    public ChatDraftEntity selectDraftById(String chat_draft_room_id) {
        // Stays null if no row matches or the query throws, so callers must handle null. When
        // several rows match, only the first one returned is used.
        ChatDraftEntity response=null;
        try {
            response = dbUtils.selector(ChatDraftEntity.class)
                    .where("chat_draft_room_id","=",chat_draft_room_id)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return response;
    }


}
