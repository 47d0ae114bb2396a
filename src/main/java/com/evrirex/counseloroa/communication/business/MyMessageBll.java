/*
 * Keeps the message centre's messages in one process-wide instance. It fetches unread messages
 * from the server, stores them in the local message DAO, answers read/unread queries from that DAO
 * and reports read state back to the server. Each query and each successful fetch overwrites the
 * shared entities list. Two caller-set listeners receive forwarded messages and red-dot notices,
 * and with none set those calls do nothing.
 */
package com.evrirex.counseloroa.communication.business;

import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.business.BaseBll;
import com.evrirex.counseloroa.base.entity.ResponseEntity;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.impl.ResponseCallBack;
import com.evrirex.counseloroa.communication.db.MessageContentEntityDao;
import com.evrirex.counseloroa.communication.entity.MessageContentEntity;
import com.evrirex.counseloroa.communication.impl.MyMessageImp;
import com.evrirex.counseloroa.communication.impl.ShowRedPointImp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMessageBll extends BaseBll {

    private static MyMessageBll myMessageBll;
    /**
     * Fetched in the constructor and fetched again by each method that uses it whenever it is
     * null.
     */
    private MessageContentEntityDao messageContentEntityDao;
    /**
     * Last list returned by a query or received from the server; the field is reassigned, not
     * mutated, so callers keep the list they were given.
     */
    private List<MessageContentEntity> entities = new ArrayList<>();

    private MyMessageImp messageImp;

    private ShowRedPointImp showRedPointImp;

    private MyMessageBll(CRMBaseApplication application) {
        super(application);
        messageContentEntityDao = dbManager.getMessageContentEntityDao();
    }

    /**
     * synchronized so two threads cannot create two instances; the application argument is used
     * only when the instance is first built and is ignored afterwards.
     */
    public synchronized static MyMessageBll getInstance(CRMBaseApplication application) {

        if (myMessageBll == null) {
            myMessageBll = new MyMessageBll(application);
        }
        return myMessageBll;
    }

    /**
     * 从数据库中获取所有消息
     */
    public List<MessageContentEntity> getEntitiesFromDb() {

        // Re-fetch the DAO if it is null; the same guard repeats in each DAO-using method below.
        if (messageContentEntityDao == null) {
            messageContentEntityDao = dbManager.getMessageContentEntityDao();
        }
        entities = messageContentEntityDao.findMsgs();
        return entities;
    }

    /**
     * 获取所有按type分类的消息
     * @param type
     * @return
     */
    public List<MessageContentEntity> getEntitiesFromDbandType(int type) {

        if (messageContentEntityDao == null) {
            messageContentEntityDao = dbManager.getMessageContentEntityDao();
        }
        entities = messageContentEntityDao.findMsgsType(type);
        return entities;
    }

    /**
     * 获取从数据库中取未读信息
     *
     * @return
     */
    public List<MessageContentEntity> getUnreadMsgFromDb() {

        if (messageContentEntityDao == null) {
            messageContentEntityDao = dbManager.getMessageContentEntityDao();
        }

        entities = messageContentEntityDao.findUnreadMsgs();
        return entities;
    }

    /**
     * 获取从数据库中取未读信息 按type分类
     *
     * @return
     */
    public List<MessageContentEntity> getUnreadMsgFromDbandType(int type) {

        if (messageContentEntityDao == null) {
            messageContentEntityDao = dbManager.getMessageContentEntityDao();
        }

        entities = messageContentEntityDao.findUnreadMsgsType(type);
        return entities;
    }

    /**
     * 获取从数据库中取已读信息 按type分类
     *
     * @return
     */
    public List<MessageContentEntity> getReadMsgFromDbandType(int type) {

        if (messageContentEntityDao == null) {
            messageContentEntityDao = dbManager.getMessageContentEntityDao();
        }

        entities = messageContentEntityDao.findReadMsgsType(type);
        return entities;
    }

    /**
     * 获取从数据库中取已读信息
     *
     * @return
     */
    public List<MessageContentEntity> getReadMsgFromDb() {

        if (messageContentEntityDao == null) {
            messageContentEntityDao = dbManager.getMessageContentEntityDao();
        }

        entities = messageContentEntityDao.findReadMsgs();
        return entities;
    }

    /**
     * 将message消息保存进本地数据库中
     */
    public void saveMessageEntityToDB(final MessageContentEntity entity) {


        // A null entity is ignored rather than passed to the DAO.
        if (entity == null) {
            return;
        }

        if (messageContentEntityDao == null) {
            messageContentEntityDao = dbManager.getMessageContentEntityDao();
        }
        messageContentEntityDao.saveOrUpdate(entity);

    }

    public void sendMessage(MessageContentEntity item) {

        // Forwarded only when a listener has been set through setMessageImp; otherwise the message
        // is dropped.
        if (messageImp != null) {
            messageImp.transmitMessage(item);
        }
    }

    public void showRedPoint() {

        // Does nothing until setShowRedPointImp supplies a listener.
        if (showRedPointImp != null) {
            showRedPointImp.newMessage();
        }
    }

    public void setMessageImp(MyMessageImp messageImp) {

        this.messageImp = messageImp;
    }

    public void setShowRedPointImp(ShowRedPointImp imp) {
        this.showRedPointImp = imp;
    }

    /**
     * 请求消息中心未读消息
     */
    public void CRMRequestMessage(final CRMResponseCallBack<MessageContentEntity> requestMyMessageImp) {


        try {
            // Body sent as the params field:
            // {"sort":{"msg_id":"desc"},"query":{"counselor_id":..}}.
            JSONObject jsonObject = new JSONObject();
            JSONObject queryObj = new JSONObject();
            JSONObject sortObj = new JSONObject();
            //查询规则
            sortObj.put("msg_id", "desc");
            //顾问ID
            queryObj.put("counselor_id", shareDataManager.getTeacherId());

            jsonObject.put("sort", sortObj);
            jsonObject.put("query", queryObj);
            Map<String, String> strParam = new HashMap<>();
            strParam.put("params", jsonObject.toString());

            System.out.println("=============Messagepost==" + jsonObject.toString());


            httpManager.CRMRequest("https://assist.counselor-oa.example/api/oat/push/unreadmsg", strParam, ResponseCallBack.GETMESSAGES, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity responseEntity) {

                    if (requestMyMessageImp == null) {
                        return;
                    }
                    if (responseEntity == null) {
                        requestMyMessageImp.onError("数据丢失");
                        return;
                    }
                    if (responseEntity.isSucess()) {
                        if (responseEntity.getStatus()) {
                            // The reply list becomes the shared entities and goes to the caller
                            // before it is saved; a null or empty list is not written to the
                            // database.
                            entities = (ArrayList<MessageContentEntity>) responseEntity.getObject();
                            requestMyMessageImp.onSuccess((ArrayList<MessageContentEntity>) responseEntity.getObject());
                            //将获得的新集合保存进数据库
                            if (entities != null && entities.size() > 0) {
                                saveAllMessageEntity((ArrayList<MessageContentEntity>) entities);
                            }
                        } else {
                            requestMyMessageImp.onFailed(responseEntity.getErrorMsg());
                        }
                    } else {
                        requestMyMessageImp.onError(responseEntity.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 通知服务器 CRM-OA 的接受/已读状态
     */
    public void askMessageReceived(int msgId, int readType) {

        // The reply handler is empty, so neither success nor failure reaches anyone, and a
        // JSONException while building the body is only printed. readType is sent unchanged as
        // query.type.
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject queryObj = new JSONObject();
            //消息id
            queryObj.put("msg_id", msgId);
            //顾问id
            queryObj.put("counselor_id", shareDataManager.getTeacherId());
            //消息阅读状态
            queryObj.put("type", readType);

            jsonObject.put("query", queryObj);
            Map<String, String> strParam = new HashMap<>();
            strParam.put("params", jsonObject.toString());
            httpManager.CRMRequest("https://assist.counselor-oa.example/api/oat/push/insertmsg", strParam, ResponseCallBack.MESSAGEACK, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity responseEntity) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public int getUnReadMessageNumFromDB() {

        // Goes through dbManager directly rather than the cached DAO field, so it does not depend
        // on that field being set.
        return dbManager.getMessageContentEntityDao().getUnreadMsgCount();
    }

    public int getUnReadWeChatMsgCount(){

        // Counted by the chat DAO, not the message DAO, so this count is separate from the
        // message-centre unread count above.
        return dbManager.getChatDao().getUnReadWeChatCount();
    }
    /**
     * 清空所有未读消息
     */
    public void updateUnReadMessageAll() {
        dbManager.getMessageContentEntityDao().updateReadType();
    }

    /**
     * 读取一条新消息，改变改消息读取状态
     */
    public void updateUnReadMessage(MessageContentEntity entity) {

        dbManager.getMessageContentEntityDao().updateReadTypeByMsgEntity(entity);
    }

    /**
     * 存储从服务器获得的消息集合
     * @param entities
     */
    public void saveAllMessageEntity(ArrayList<MessageContentEntity> entities) {

        if (messageContentEntityDao == null) {
            messageContentEntityDao = dbManager.getMessageContentEntityDao();
        }
        // The whole list goes to the DAO's saveAll in one call; CRMRequestMessage calls this only
        // with a non-empty list.
        messageContentEntityDao.saveAll(entities);

    }

    /**
     * 处理转入的新消息
     * @param entity
     */
    public void saveTransMessageEntity(MessageContentEntity entity) {

        if (messageContentEntityDao == null) {
            messageContentEntityDao = dbManager.getMessageContentEntityDao();
        }

        // Stores a transferred-in message with the same saveOrUpdate call that
        // saveMessageEntityToDB uses.
        messageContentEntityDao.saveOrUpdate(entity);
    }

    /**
     * 销毁单例
     */
    public static void clearMessageBll(){
        // Only the static reference is cleared; anyone still holding the old instance keeps its
        // listeners and cached list, while the next getInstance builds a new one.
        myMessageBll=null;
    }

    /**
     * 将指定type的消息设为已读
     * @param type
     */
    public void updateMsgReadTypeByMsgType(int type) {
        // type is forwarded unchanged; which messages count as that type is decided by the DAO.
        dbManager.getMessageContentEntityDao().updateReadtypeByType(type);
    }
}
