package com.evrirex.counseloroa.communication.db;

import android.text.TextUtils;
import android.util.Log;

import com.evrirex.counseloroa.base.db.BaseDao;
import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;
import com.evrirex.counseloroa.communication.entity.ChatMessageEntity;
import com.evrirex.counseloroa.communication.entity.RoomEntity;
import com.evrirex.counseloroa.communication.entity.RoomOtherEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class ChatDao extends BaseDao {
    public ChatDao(DbManager dbUtils) {
        super(dbUtils);
    }

    /**
     * 获取最后一条id
     *
     * @return
     */
    public ChatMessageEntity getLastMsgId() {
        ChatMessageEntity messageEntity = new ChatMessageEntity();
        try {
            // Sorting msg_id descending makes the first row the highest msg_id among received
            // rows. The new entity is returned only if the query throws.
            messageEntity = dbUtils.selector(ChatMessageEntity.class)
                    .where("is_send", "=", false)
                    .orderBy("msg_id", true)
                    .findFirst();

        } catch (DbException e) {
            e.printStackTrace();
        }
        return messageEntity;
    }
    /**
     * 获取最后一条id
     *
     * @return
     */
    public ChatMessageEntity getLastMsgIdBYGroup(String talker_id) {
        ChatMessageEntity messageEntity = new ChatMessageEntity();
        try {
            // Same as above, but for one talker and covering both sent and received rows.
            messageEntity = dbUtils.selector(ChatMessageEntity.class)
                    .where("talker_id", "=",talker_id)
                    .orderBy("msg_id", true)
                    .findFirst();

        } catch (DbException e) {
            e.printStackTrace();
        }
        return messageEntity;
    }


    /**
     * 根据群id和页数获取聊天记录 根据id和时间排序
     *
     * @param groupId
     * @return
     */
    public List<ChatMessageEntity> getAllMsgBYGroupPage(String groupId, long msg_id, int page) {
        List<ChatMessageEntity> messageList = new ArrayList<>();
        try {
            // Returns rows from msg_id onward, in ascending order by msg_id and then create_time.
            messageList = dbUtils.selector(ChatMessageEntity.class)
                    .where("talker_id", "=", groupId)
                    .and("msg_id",">=",msg_id)
                    .orderBy("msg_id")
                    .orderBy("create_time")
                    .findAll();
            //消息数量 清零
            RoomEntity room = dbUtils.selector(RoomEntity.class).where("chatroom_id", "=", groupId).findFirst();
            if (messageList != null && messageList.size() > 0) {
                if (room != null) {
                    // Only page 0 zeroes the unread count, but the column is written back for any
                    // page that has results. Nothing is written when no messages match.
                    if (page == 0)
                        room.setUnReadMessageCount(0);
                    updataChatColumn(room, "unreadmessagecount");
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return messageList;
    }

    public List<ChatMessageEntity> getAllMsgBYGroupLimit(String groupId,int limit) {
        List<ChatMessageEntity> messageList = new ArrayList<>();
        List<ChatMessageEntity> messages = new ArrayList<>();
        try {
            messageList = dbUtils.selector(ChatMessageEntity.class)
                    .where("talker_id", "=", groupId)
                    .orderBy("msg_id")
                    .orderBy("create_time")
                    .findAll();
            if(messageList!=null){
                // Keeps the last limit rows in ascending order. For example, 50 rows with limit 20
                // give rows 30 to 49. If there are fewer rows, all are kept. subList is copied
                // into messages.
                if(messageList.size()-limit<0){
                    messages.addAll(messageList);
                }else{
                    List<ChatMessageEntity> newest=messageList.subList(messageList.size()-limit, messageList.size());
                    messages.addAll(newest);
                }

            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Never returns null. The result is empty on error.
        return messages;
    }

    /**
     * 获取未读消息的群的总数
     *
     * @return
     */
    public int getUnReadWeChatCount() {
        int weChatCount = 0;
        try {
            // Counts rooms that have unread messages, not the messages themselves.
            List<RoomEntity> findAll = dbUtils.selector(RoomEntity.class).where("unreadmessagecount", ">", 0).findAll();

            if (findAll != null)
                weChatCount = findAll.size();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return weChatCount;
    }

    /***
     * 根据返回的id 获取ChatMessageEntity 主要是为了唯一
     * @param id
     * @return
     */
    public ChatMessageEntity getEntityByMsgSvrId(String id, HashMap<String, ChatMessageEntity> chatHashMap,int type) {
        ChatMessageEntity saveMessageEntity = null;
        try {
            saveMessageEntity = dbUtils.selector(ChatMessageEntity.class)
                    .where("msg_svr_id", "=", id).and("msg_type","=",type)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Falls back to the in-memory map when the database has no match. If several entries
        // match, the last one in iteration order wins. Map entries need a non-null msg_svr_id.
        if (saveMessageEntity == null) {
            for (String key : chatHashMap.keySet()) {
                if (chatHashMap.get(key).getMsg_svr_id().equals(id)&&chatHashMap.get(key).getMsg_type()==type)
                    saveMessageEntity = chatHashMap.get(key);
            }
        }
        return saveMessageEntity;
    }

    /**
     * 根据id获取msg
     *
     * @param id
     * @return
     */
    public ChatMessageEntity getChatMsgBYid(long id) {
        ChatMessageEntity messageEntity = new ChatMessageEntity();
        try {
            messageEntity = dbUtils.selector(ChatMessageEntity.class)
                    .where("msg_id", "=", id)
                    .and("is_send", "=", false)
                    .findFirst();

        } catch (DbException e) {
            e.printStackTrace();
        }
        return messageEntity;
    }

    /**
     * 根据id获取群entity
     *
     * @param id
     * @return
     */
    public RoomEntity getRoomEntityBYid(String id) {
        RoomEntity roomEntity = new RoomEntity();
        try {
            roomEntity = dbUtils.selector(RoomEntity.class)
                    .where("chatroom_id", "=", id)
                    .findFirst();

        } catch (DbException e) {
            e.printStackTrace();
        }
        return roomEntity;
    }

    /**
     * 跟新群的未读消息
     * @param chatroom_id
     */
    public void updataRoomUnreadMsg(String chatroom_id){
        RoomEntity roomBYid = getRoomEntityBYid(chatroom_id);
        if(roomBYid!=null){
            roomBYid.setUnReadMessageCount(0);
            updataChatColumn(roomBYid,"unreadmessagecount");
        }
    }


    /**
     * 删除所有聊天记录
     */
    public void delectAll() {
        try {
            dbUtils.delete(ChatMessageEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取所有未发送成功的消息
     */
    public List<ChatMessageEntity> getUnSendMsgAll() {
        try {
            // A sent row whose is_success is non-zero counts as unsent. Returns null if the query
            // throws.
            List<ChatMessageEntity> list = dbUtils.selector(ChatMessageEntity.class)
                    .where("is_success", "!=", 0)
                    .and("is_send", "=",true)
                    .findAll();
            return list;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除未发送成功的消息
     */
    public void deleteUnSendMsgAll(ChatMessageEntity entity) {
        try {
            // Before deleting, copies local_url from the stored rows onto the given entity. For
            // type 34 it also copies the type and avtime. Later rows overwrite earlier ones.
            List<ChatMessageEntity> messageEntityList = dbUtils.selector(ChatMessageEntity.class).where("web_id", "=", entity.getWeb_id())
                    .and("is_send", "=", true).and("talker_id", "=", entity.getTalker_id()).findAll();
            if (messageEntityList != null) {
                for (int i = 0; i < messageEntityList.size(); i++) {
                    if (!TextUtils.isEmpty(messageEntityList.get(i).getLocal_url())) {
                        entity.setLocal_url(messageEntityList.get(i).getLocal_url());
                        Log.e("====deleteunsendmsgall","本地地址赋值"+messageEntityList.get(i).getLocal_url());
                    }
                    if(messageEntityList.get(i).getMsg_type()==34){
                        entity.setMsg_type(messageEntityList.get(i).getMsg_type());
                        entity.setAvtime(messageEntityList.get(i).getAvtime());
                    }
                }
            }
            dbUtils.delete(ChatMessageEntity.class, WhereBuilder.b("web_id", "=", entity.getWeb_id())
                    .and("is_send", "=", true).and("talker_id", "=", entity.getTalker_id()));
            Log.e("====","根据webid删除"+entity.getWeb_id());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除未发送成功的消息
     */
    public void deleteUnSendMsgAllByWebId(String web_id, ChatMessageEntity entity) {
        try {
            // Only the first row is checked for local_url, but every sent row with this web_id is
            // deleted. Nothing is deleted when none is found.
            ChatMessageEntity messageEntityList = dbUtils.selector(ChatMessageEntity.class).where("web_id", "=", web_id)
                    .and("is_send", "=", true).findFirst();
            if (messageEntityList != null) {
                if (!TextUtils.isEmpty(messageEntityList.getLocal_url())) {
                    entity.setLocal_url(messageEntityList.getLocal_url());
                    Log.e("====deleteunsendmsgall","本地地址赋值"+messageEntityList.getLocal_url());
                }
                dbUtils.delete(ChatMessageEntity.class, WhereBuilder.b("web_id", "=", web_id)
                        .and("is_send", "=", true));
                Log.e("====","根据web_id删除"+web_id);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 图片消息若已有相同内容且msg_id更大的已入库消息，则删除此条并返回false
     * @param entity
     * @return
     */
    public boolean isSaveSendRequestMsg(ChatMessageEntity entity){
        // Only type 3 is checked. Every other type, and any database error, returns true.
        if(entity.getMsg_type()==3){
            try {
                List<ChatMessageEntity> list=dbUtils.selector(ChatMessageEntity.class)
                        .where("content","=",entity.getContent())
                        .and("is_send","=",false)
                        .and("is_sender","=",1)
                        .findAll();
                if(list!=null){
                    for (ChatMessageEntity e:list) {
                        // A stored row with the same content and a larger msg_id causes the given
                        // entity to be deleted. A log event is uploaded and false is returned.
                        if(e.getMsg_id()>entity.getMsg_id()){
                            delete(entity);
                            Log.e("====deteteBug",e.getContent());
                            //上传日志
                            Map<String, String > map =new HashMap<>();
                            map.put("action","deteteBug");
                            map.put("businessid","oa_all");
                            map.put("description","delete");
                            map.put("submitTime",System.currentTimeMillis()+"");
                            UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG,map);
                            return false;
                        }
                    }
                }

            } catch (DbException e) {
                e.printStackTrace();
            }

        }
        return true;
    }

    /**
     * 获取未发送成功消息
     *
     * @return
     */
    public boolean isHaveUnSendMsg(String to_user) {
        int count = 0;
        try {
            count = (int) dbUtils.selector(ChatMessageEntity.class)
                    .where("to_user", "=", to_user)
                    .and("is_send", "=", true)
                    .count();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // True when any sent row to to_user exists. A query error counts as none.
        if (count == 0) {
            return false;
        }
        return true;
    }

    /**
     * 获取发送消息的状态
     *
     * @param send_msg_id
     * @return
     */
    public int getUnSendMsgType(int send_msg_id) {
        ChatMessageEntity messageEntity = new ChatMessageEntity();
        try {
            messageEntity = dbUtils.selector(ChatMessageEntity.class)
                    .where("send_msg_id", "=", send_msg_id)
                    .and("is_send", "=", true)
                    .findFirst();

        } catch (DbException e) {
            e.printStackTrace();
        }
        // Returns is_success of the first sent row with this send_msg_id.
        return messageEntity.getIs_success();
    }

    /**
     * 根据时间戳来获取未通知出的聊天记录
     *
     * @param create_time
     */
    public ChatMessageEntity getSendMsgById(long create_time) {
        ChatMessageEntity sendMessageEntity = new ChatMessageEntity();
        try {
            sendMessageEntity = dbUtils.selector(ChatMessageEntity.class)
                    .where("create_time", "=", create_time)
                    .and("is_send", "=", true)
                    .findFirst();

        } catch (DbException e) {
            e.printStackTrace();
        }
        return sendMessageEntity;
    }

    /**
     * 根据id获取ChatMessageEntity防止重复入库
     *
     * @param msg_svr_id id
     */
    public ChatMessageEntity getMessageBySVR(String msg_svr_id) {
        ChatMessageEntity messageEntity = new ChatMessageEntity();
        try {
            messageEntity = dbUtils.selector(ChatMessageEntity.class)
                    .where("msg_svr_id", "=",msg_svr_id)
                    .and("is_send", "=", false).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return messageEntity;
    }


    /**
     * 根据id获取chatmessageentity
     *
     * @param id
     * @return
     */
    public ChatMessageEntity getChatMessageEntityById(String id) {
        ChatMessageEntity entity = new ChatMessageEntity();
        try {
            entity = dbUtils.selector(ChatMessageEntity.class).where("id", "=", id).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * 根据房间id，获取聊天室的其他（所有群聊的列表）
     *
     * @param room_other_id
     */
    public RoomOtherEntity selectRoomOtherEntity(String room_other_id) {
        RoomOtherEntity entity = new RoomOtherEntity();
        try {
            entity = dbUtils.selector(RoomOtherEntity.class).where("room_other_entity_id", "=", room_other_id).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return entity;
    }


    /**
     * 获取聊天记录最近一条
     * @param chat_id
     * @return
     */
    public ChatMessageEntity findRecent(String chat_id){
        ChatMessageEntity entity = new ChatMessageEntity();
        try {
            entity = dbUtils.selector(ChatMessageEntity.class).where("talker_id", "=", chat_id)
                    .orderBy("msg_id",true)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return entity;
    }

    public  List<ChatMessageEntity> getChatImagesByGroup(String groupid){
        List<ChatMessageEntity> list=new ArrayList<>();
        try {
            list=dbUtils.selector(ChatMessageEntity.class)
                    .where("talker_id","=",groupid)
                    .and("msg_type","=",3)
                    .orderBy("msg_id")
                    .orderBy("create_time")
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Never returns null. The result is empty on error.
        if(list==null){
            list=new ArrayList<ChatMessageEntity>();
        }
        return list;
    }

    /**
     * 根据群id获取群聊中msgId之后的新图片
     * @param groupid
     * @param msgId
     * @return
     */
    public  List<ChatMessageEntity> getChatNewImagesByGroup(String groupid,long msgId){
        List<ChatMessageEntity> list=new ArrayList<>();
        try {
            list=dbUtils.selector(ChatMessageEntity.class)
                    .where("talker_id","=",groupid)
                    .and("msg_type","=",3)
                    .and("msg_id",">",msgId)
                    .orderBy("msg_id")
                    .orderBy("create_time")
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        if(list==null){
            list=new ArrayList<ChatMessageEntity>();
        }
        return list;
    }


}
