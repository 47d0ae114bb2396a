/*
 * Connects the chat screens to the chat connection. Outgoing messages are stored through ChatDao,
 * announced to RoomBll by a status code, and then pushed through ChatConnection. Events from the
 * connection come back through the XesConnectInterface methods and go to RoomBll the same way.
 * Text goes out directly, while images, videos, voice and files first get a row with empty
 * content, are uploaded with ChatUploadBusiness, and are sent once the upload result supplies the
 * link, size and digest. Each upload result finds its row again through the row id stored as the
 * result's uploadId.
 */
package com.evrirex.counseloroa.communication.manager;

import android.app.Service;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.utils.FileUtil;
import com.evrirex.counseloroa.base.utils.MD5Utils;
import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.communication.business.RoomBll;
import com.evrirex.counseloroa.communication.business.connect.ChatConnection;
import com.evrirex.counseloroa.communication.business.connect.ConnectMsgType;
import com.evrirex.counseloroa.communication.db.ChatDao;
import com.evrirex.counseloroa.communication.entity.ChatMessageEntity;
import com.evrirex.counseloroa.communication.impl.XesConnectInterface;
import com.evrirex.counseloroa.communication.upload.ChatUploadBusiness;
import com.evrirex.counseloroa.communication.upload.ChatUploadListener;
import com.evrirex.counseloroa.homework.cloud.entity.XesCloudResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息管理类
 */
public class ChatManager implements XesConnectInterface {
    /**
     * Set from the application's database manager in the constructor. Every save, and every lookup
     * by id in the upload callbacks, goes through this DAO.
     */
    private ChatDao chatDao;
    private Service mContext;
    public boolean mIsInLoading = false;
    /**
     * Built once in the constructor with this manager as its callback target, so the connection's
     * events arrive in the interface methods at the end of the class.
     */
    private ChatConnection mXesConnection;
    /**
     * Holds only the most recent upload. Each send or resend that needs an upload assigns a new
     * instance here.
     */
    private ChatUploadBusiness chatUploadBusiness;
    private CRMBaseApplication mBaseApplication;

    /**
     * The DAO is read before the connection is built. The connection receives this manager as its
     * XesConnectInterface.
     */
    public ChatManager(Service mContext, CRMBaseApplication baseApplication) {
        this.mContext = mContext;
        this.mBaseApplication = baseApplication;
        chatDao = baseApplication.getDbManager().getChatDao();
        mXesConnection = new ChatConnection(baseApplication, this);
    }

    /**
     * Single exit for every status code. Each code goes to the RoomBll singleton, obtained with
     * the application context, together with an optional payload such as the sent entity.
     */
    public void patchServiceMessage(int code, Object object) {
        RoomBll.getInstance(mBaseApplication.getApplicationContext()).dealMessage(code, object);
    }

    public void initChatData() {

    }

    /**
     * 服务开始
     */
    public void onStartConnect(Intent intent) {
        // Starting the service only opens the connection through startConnect. The log line marks
        // that this path ran.
        startConnect();
        Log.e("====qidong", "zhengchang");
    }

    /**
     * 开启连接
     **/
    private void startConnect() {
        mXesConnection.connect(1);
    }

    /**
     * 断开连接
     **/
    public void disconnection() {
        // Closes the link first and then destroys the connection object. netWorkDisConnect below
        // calls only disConnect, which leaves the same object available to
        // startReconnectImmediately.
        mXesConnection.disConnect();
        mXesConnection.destroy();
    }

    /**
     * 立即重连
     **/
    public void startReconnectImmediately() {
        // Works on the existing connection object and creates no new ChatConnection, so it depends
        // on the object kept after netWorkDisConnect.
        mXesConnection.reconnectImmediately();
    }

    /**
     * 网络断开
     **/
    public void netWorkDisConnect() {
        mXesConnection.disConnect();
    }

    /**
     * 发送消息
     **/
    public void sendMessage(ChatMessageEntity entity) {
        // The row is saved before dispatch and send, so listeners refreshed by sendMsg see the
        // message already stored.
        chatDao.saveOrUpdate(entity);
        patchServiceMessage(ConnectMsgType.sendMsg, null);
        // The entity goes out as it is: its content must already hold the text or the remote link,
        // because no upload happens on this path.
        sendNewMessage(entity);
    }

    /**
     * 重新发送消息
     **/
    public void sendReMessage(ChatMessageEntity entity) {
        // The row is saved and code 2 is dispatched before any branch. A message whose type
        // matches no branch below is therefore stored and refreshed, but not sent.
        chatDao.saveOrUpdate(entity);
        patchServiceMessage(2, null);
        // Content is empty when no remote link was filled in, because new media rows start empty
        // and onError clears the link. In that case the file at local_url is uploaded again;
        // non-empty content is resent directly.
        if (TextUtils.isEmpty(entity.getContent())) {
            // Type 49 goes to the file upload, 3 or 43 to the resource upload, and 34 to the voice
            // upload. The first-send methods assign 49 to files, 34 to voice, and the caller's
            // type to resources.
            if (entity.getMsg_type() == 49) {
                sendReFileMessage(entity);
            } else if (entity.getMsg_type() == 3 || entity.getMsg_type() == 43) {
                sendReResourceMessage(entity);
            } else if (entity.getMsg_type() == 34) {
                sendReVoiceMessage(entity);
            }
        } else {
            sendNewMessage(entity);
        }
    }

    /**
     * 重新发送语音消息
     **/
    private void sendReVoiceMessage(ChatMessageEntity msg) {
        // Rebuilds a one-element upload list from local_url. The file's digest becomes fileId, the
        // cloud path is built under oa/android/chat, and the row id becomes uploadId so the
        // callback can reload this row.
        List<XesCloudResult> cloudResults = new ArrayList<>();
        XesCloudResult cloudResult = new XesCloudResult();
        cloudResult.setFileId(MD5Utils.disgestFile(msg.getLocal_url()));
        cloudResult.setCloudDir("oa/android/chat");
        cloudResult.setCloudFilePath(FileUtil.setCloudFileName(mBaseApplication.getApplicationContext(), msg.getLocal_url(),
                cloudResult.getCloudDir(), 0));
        cloudResult.setUploadFilePath(msg.getLocal_url());
        cloudResult.setFileType(4);
        // File.length() returns 0 for a missing file, so the size recorded for a deleted recording
        // is 0.
        cloudResult.setSize(new File(msg.getLocal_url()).length());
        cloudResult.setUploadId(msg.getId());
        cloudResults.add(cloudResult);
        chatUploadBusiness = new ChatUploadBusiness(mBaseApplication, cloudResults, new ChatUploadListener() {
            @Override
            public void onSuccess(XesCloudResult xesCloudResult) {
                // The row is read back from the database by uploadId, and nothing is sent if it no
                // longer exists. Content becomes the http path, and size and md5 come from the
                // upload result before the message goes out.
                ChatMessageEntity entity = chatDao.getChatMessageEntityById(xesCloudResult.getUploadId());
                if (entity != null) {
                    entity.setContent(xesCloudResult.getHttpPath());
                    entity.setSize(xesCloudResult.getSize());
                    entity.setMd5(xesCloudResult.getFileId());
                    sendNewMessage(entity);
                    Log.e("====chatuploadre", JSON.toJSONString(xesCloudResult));
                }
            }

            @Override
            public void onError(XesCloudResult xesCloudResult) {
                // On failure the row is reset to empty content, size 0 and empty md5, marked
                // is_success 3, and saved. A later sendReMessage then sees empty content and
                // uploads again, and code 2 refreshes listeners.
                ChatMessageEntity msg = chatDao.getChatMessageEntityById(xesCloudResult.getUploadId());
                if (msg != null) {
                    msg.setContent("");
                    msg.setSize(0L);
                    msg.setMd5("");
                    msg.setIs_success(3);
                    chatDao.saveOrUpdate(msg);
                    patchServiceMessage(2, null);
                }
                // The toast and the event log run even when the row was not found.
                XESToastUtils.showToastLong(mBaseApplication, xesCloudResult.getErrorMsg());
                // The event log carries the action, the businessid, the upload's error message,
                // and the submit time in milliseconds as a string.
                Map<String, String> addparams = new HashMap<>();
                addparams.put("action", "聊天上传图片出错");
                addparams.put("businessid", "oa_all");
                addparams.put("description", xesCloudResult.getErrorMsg());
                addparams.put("submitTime", System.currentTimeMillis() + "");
                UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, addparams);
            }
        });
    }

    /**
     * 重新发送资源消息
     **/
    private void sendReResourceMessage(ChatMessageEntity msg) {
        // Builds the same upload entry as the voice resend: digest, cloud path under
        // oa/android/chat, local path, fileType 4, file length, and the row id as uploadId.
        List<XesCloudResult> cloudResults = new ArrayList<>();
        XesCloudResult cloudResult = new XesCloudResult();
        cloudResult.setFileId(MD5Utils.disgestFile(msg.getLocal_url()));
        cloudResult.setCloudDir("oa/android/chat");
        cloudResult.setCloudFilePath(FileUtil.setCloudFileName(mBaseApplication.getApplicationContext(), msg.getLocal_url(),
                cloudResult.getCloudDir(), 0));
        cloudResult.setUploadFilePath(msg.getLocal_url());
        cloudResult.setFileType(4);
        cloudResult.setSize(new File(msg.getLocal_url()).length());
        cloudResult.setUploadId(msg.getId());
        cloudResults.add(cloudResult);
        chatUploadBusiness = new ChatUploadBusiness(mBaseApplication, cloudResults, new ChatUploadListener() {
            @Override
            public void onSuccess(XesCloudResult xesCloudResult) {
                // Success fills content with the http path and sends the message. msg_type stays
                // as stored, unlike the file resend, which may change it.
                ChatMessageEntity entity = chatDao.getChatMessageEntityById(xesCloudResult.getUploadId());
                if (entity != null) {
                    entity.setContent(xesCloudResult.getHttpPath());
                    entity.setSize(xesCloudResult.getSize());
                    entity.setMd5(xesCloudResult.getFileId());
                    sendNewMessage(entity);
                    Log.e("====chatuploadre", JSON.toJSONString(xesCloudResult));
                }
            }

            @Override
            public void onError(XesCloudResult xesCloudResult) {
                // Same reset as the voice resend. The cleared content lets the next resend upload
                // this row again.
                ChatMessageEntity msg = chatDao.getChatMessageEntityById(xesCloudResult.getUploadId());
                if (msg != null) {
                    msg.setContent("");
                    msg.setSize(0L);
                    msg.setMd5("");
                    msg.setIs_success(3);
                    chatDao.saveOrUpdate(msg);
                    patchServiceMessage(2, null);
                }
                XESToastUtils.showToastLong(mBaseApplication, xesCloudResult.getErrorMsg());
                Map<String, String> addparams = new HashMap<>();
                addparams.put("action", "聊天上传图片出错");
                addparams.put("businessid", "oa_all");
                addparams.put("description", xesCloudResult.getErrorMsg());
                addparams.put("submitTime", System.currentTimeMillis() + "");
                UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, addparams);
            }
        });
    }

    /**
     * 重新发送文件消息
     **/
    private void sendReFileMessage(ChatMessageEntity msg) {
        // The length is read once and used both to choose the cloud name and as the recorded size.
        long size = new File(msg.getLocal_url()).length();
        List<XesCloudResult> cloudResults = new ArrayList<>();
        XesCloudResult cloudResult = new XesCloudResult();
        cloudResult.setFileId(MD5Utils.disgestFile(msg.getLocal_url()));
        cloudResult.setCloudDir("oa/android/chat");
        // The threshold is 1024*1024*5 = 5,242,880 bytes. A 6,000,000-byte file takes
        // setCloudFileName with the application context, while a 2,000,000-byte file, or one of
        // exactly 5,242,880 bytes, takes setCloudFileNoReName.
        if (size > 1024 * 1024 * 5)
            cloudResult.setCloudFilePath(FileUtil.setCloudFileName(mBaseApplication.getApplicationContext(), msg.getLocal_url(),
                    cloudResult.getCloudDir(), 0));
        else
            cloudResult.setCloudFilePath(FileUtil.setCloudFileNoReName(msg.getLocal_url(),
                    cloudResult.getCloudDir(), 0));
        cloudResult.setUploadFilePath(msg.getLocal_url());
        cloudResult.setFileType(4);
        cloudResult.setSize(size);
        cloudResult.setUploadId(msg.getId());
        cloudResults.add(cloudResult);
        chatUploadBusiness = new ChatUploadBusiness(mBaseApplication, cloudResults, new ChatUploadListener() {

            @Override
            public void onSuccess(XesCloudResult xesCloudResult) {
                ChatMessageEntity entity = chatDao.getChatMessageEntityById(xesCloudResult.getUploadId());
                if (entity != null) {
                    entity.setSize(xesCloudResult.getSize());
                    entity.setMd5(xesCloudResult.getFileId());
                    // The size checked is the one the upload result reports. Above 5,242,880 bytes
                    // the message becomes type 1, with content made of a fixed prefix text, the
                    // name from getNameByFileSuffix, a newline and the link. At or below that size
                    // it stays type 49 with the bare link as content.
                    if (entity.getSize() > 1024 * 1024 * 5) {
                        entity.setContent("下面的链接是：" + FileUtil.getNameByFileSuffix(xesCloudResult.getUploadFilePath()) + "\n" + xesCloudResult.getHttpPath());
                        entity.setMsg_type(1);
                    } else {
                        entity.setContent(xesCloudResult.getHttpPath());
                        entity.setMsg_type(49);
                    }
                    sendNewMessage(entity);
                    Log.e("====chatuploadre", JSON.toJSONString(xesCloudResult));
                }
            }

            @Override
            public void onError(XesCloudResult xesCloudResult) {
                ChatMessageEntity msg = chatDao.getChatMessageEntityById(xesCloudResult.getUploadId());
                if (msg != null) {
                    msg.setContent("");
                    msg.setSize(0L);
                    msg.setMd5("");
                    msg.setIs_success(3);
                    chatDao.saveOrUpdate(msg);
                    patchServiceMessage(2, null);
                }
                XESToastUtils.showToastLong(mBaseApplication, xesCloudResult.getErrorMsg());
                Map<String, String> addparams = new HashMap<>();
                addparams.put("action", "聊天上传文件出错");
                addparams.put("businessid", "oa_all");
                addparams.put("description", xesCloudResult.getErrorMsg());
                addparams.put("submitTime", System.currentTimeMillis() + "");
                UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, addparams);
            }
        });
    }

    /**
     * 初次发送图片或者视频
     **/
    public void sendMessageForResources(List<XesCloudResult> cloudResults, final String arkId, final String remark, final String alias, final String toUserNick, final int type) {
        // Builds one row per upload result. All rows share arkId as talker and recipient, the
        // current wx_id as sender, and the caller's type as msg_type.
        List<ChatMessageEntity> chatMessageEntities = new ArrayList<>();
        for (int i = 0; i < cloudResults.size(); i++) {
            ChatMessageEntity entity = new ChatMessageEntity();
            entity.setCreate_time(System.currentTimeMillis());
            // web_id joins the current time, the teacher id and the loop index with underscores.
            // The clock is read separately from create_time, so the two values can differ by a
            // millisecond.
            entity.setWeb_id(System.currentTimeMillis() + "_" + mBaseApplication.shareDataManager.getTeacherId() + "_" + i);
            // Every row in the batch takes the msg_id of the group's last stored message, or 0
            // when the group has none. getLastMsgIdBYGroup is queried twice per row.
            entity.setMsg_id(mBaseApplication.dbManager.getChatDao().getLastMsgIdBYGroup(arkId) != null ? mBaseApplication.dbManager.getChatDao().getLastMsgIdBYGroup(arkId).getMsg_id() : 0L);
            // Because msg_id + "" starts a string, the parts are joined as text, not added. For
            // example, msg_id 120, create_time 5000 and index 2 give "12050002". The index keeps
            // rows built in the same millisecond apart.
            entity.setId(entity.getMsg_id() + "" + entity.getCreate_time() + i);
            entity.setLocal_url(cloudResults.get(i).getUploadFilePath());
            entity.setContent("");
            entity.setMsg_type(type);
            entity.setIs_sender(1);
            entity.setTalker_id(arkId);
            entity.setNick_name(toUserNick);
            entity.setIs_success(1);
            entity.setIs_send(true);
            entity.setFrom_user(AppStaticData.wx_id);
            entity.setTo_user(arkId);
            entity.setTo_alias(alias);
            // An empty or null remark falls back to the contact's nickname.
            entity.setTo_conRemark(TextUtils.isEmpty(remark) ? toUserNick : remark);
            chatMessageEntities.add(entity);
            // Writing the row id into the upload result lets onSuccess and onError find this row
            // later. It has to happen before the list is handed to the upload.
            cloudResults.get(i).setUploadId(entity.getId());
        }
        // Rows are saved in one batch and newMessage is dispatched before uploading, so the
        // pending messages exist with empty content and is_success 1 while the files upload.
        chatDao.saveOrUpdate(chatMessageEntities);
        patchServiceMessage(ConnectMsgType.newMessage, null);

        // A new ChatUploadBusiness receives the same list, which now carries the uploadIds. The
        // listener handles results by those ids.
        chatUploadBusiness = new ChatUploadBusiness(mBaseApplication, cloudResults, new ChatUploadListener() {
            @Override
            public void onSuccess(XesCloudResult xesCloudResult) {
                ChatMessageEntity entity = chatDao.getChatMessageEntityById(xesCloudResult.getUploadId());
                if (entity != null) {
                    entity.setContent(xesCloudResult.getHttpPath());
                    entity.setSize(xesCloudResult.getSize());
                    entity.setMd5(xesCloudResult.getFileId());
                    // The filled-in fields are saved before sending, so the stored row holds the
                    // link before the connection is used.
                    chatDao.saveOrUpdate(entity);
                    sendNewMessage(entity);
                    Log.e("====chatupload", JSON.toJSONString(xesCloudResult));
                }
            }

            @Override
            public void onError(XesCloudResult xesCloudResult) {
                // Failure resets the row exactly as in the resend paths, leaving empty content so
                // that sendReMessage can retry the upload.
                ChatMessageEntity msg = chatDao.getChatMessageEntityById(xesCloudResult.getUploadId());
                if (msg != null) {
                    msg.setContent("");
                    msg.setSize(0L);
                    msg.setMd5("");
                    msg.setIs_success(3);
                    chatDao.saveOrUpdate(msg);
                    patchServiceMessage(2, null);
                }
                XESToastUtils.showToastLong(mBaseApplication, xesCloudResult.getErrorMsg());
                Map<String, String> addparams = new HashMap<>();
                addparams.put("action", "聊天上传图片或视频出错");
                addparams.put("businessid", "oa_all");
                addparams.put("description", xesCloudResult.getErrorMsg());
                addparams.put("submitTime", System.currentTimeMillis() + "");
                UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, addparams);
            }
        });
    }

    /**
     * 初次发送语音
     **/
    public void sendMessageForVoice(List<XesCloudResult> cloudResults, final String arkId, final String remark, final String alias, final String toUserNick, int voicetime) {
        // Builds rows the same way as sendMessageForResources, with msg_type fixed at 34 and the
        // duration stored as text in avtime.
        List<ChatMessageEntity> chatMessageEntities = new ArrayList<>();
        for (int i = 0; i < cloudResults.size(); i++) {
            ChatMessageEntity entity = new ChatMessageEntity();
            entity.setCreate_time(System.currentTimeMillis());
            entity.setWeb_id(System.currentTimeMillis() + "_" + mBaseApplication.shareDataManager.getTeacherId() + "_" + i);
            entity.setMsg_id(mBaseApplication.dbManager.getChatDao().getLastMsgIdBYGroup(arkId) != null ? mBaseApplication.dbManager.getChatDao().getLastMsgIdBYGroup(arkId).getMsg_id() : 0L);
            // As in the resource and file batches, the index is appended. The id is msg_id
            // followed by create_time and the index.
            entity.setId(entity.getMsg_id() + "" + entity.getCreate_time() + i);
            entity.setLocal_url(cloudResults.get(i).getUploadFilePath());
            entity.setContent("");
            entity.setMsg_type(34);
            entity.setIs_sender(1);
            entity.setTalker_id(arkId);
            entity.setNick_name(toUserNick);
            entity.setIs_success(1);
            entity.setIs_send(true);
            entity.setFrom_user(AppStaticData.wx_id);
            entity.setTo_user(arkId);
            entity.setTo_alias(alias);
            entity.setAvtime(voicetime + "");
            entity.setTo_conRemark(TextUtils.isEmpty(remark) ? toUserNick : remark);
            chatMessageEntities.add(entity);
            cloudResults.get(i).setUploadId(entity.getId());
        }
        chatDao.saveOrUpdate(chatMessageEntities);
        patchServiceMessage(ConnectMsgType.newMessage, null);

        chatUploadBusiness = new ChatUploadBusiness(mBaseApplication, cloudResults, new ChatUploadListener() {
            @Override
            public void onSuccess(XesCloudResult xesCloudResult) {
                ChatMessageEntity entity = chatDao.getChatMessageEntityById(xesCloudResult.getUploadId());
                if (entity != null) {
                    entity.setContent(xesCloudResult.getHttpPath());
                    entity.setSize(xesCloudResult.getSize());
                    entity.setMd5(xesCloudResult.getFileId());
                    chatDao.saveOrUpdate(entity);
                    sendNewMessage(entity);
                    Log.e("====chatupload", JSON.toJSONString(xesCloudResult));
                }
            }

            @Override
            public void onError(XesCloudResult xesCloudResult) {
                ChatMessageEntity msg = chatDao.getChatMessageEntityById(xesCloudResult.getUploadId());
                if (msg != null) {
                    msg.setContent("");
                    msg.setSize(0L);
                    msg.setMd5("");
                    msg.setIs_success(3);
                    chatDao.saveOrUpdate(msg);
                    patchServiceMessage(2, null);
                }
                XESToastUtils.showToastLong(mBaseApplication, xesCloudResult.getErrorMsg());
                Map<String, String> addparams = new HashMap<>();
                addparams.put("action", "聊天上传语音出错");
                addparams.put("businessid", "oa_all");
                addparams.put("description", xesCloudResult.getErrorMsg());
                addparams.put("submitTime", System.currentTimeMillis() + "");
                UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, addparams);
            }
        });
    }
    /**
     * 初次发送文件
     **/
    public void sendMessageForFile(List<XesCloudResult> cloudResults, final String arkId, final String remark, final String alias, final String toUserNick) {
        // Builds rows the same way with msg_type 49. After upload the type may change to 1,
        // depending on the reported size.
        List<ChatMessageEntity> chatMessageEntities = new ArrayList<>();
        for (int i = 0; i < cloudResults.size(); i++) {
            ChatMessageEntity entity = new ChatMessageEntity();
            entity.setCreate_time(System.currentTimeMillis());
            entity.setWeb_id(System.currentTimeMillis() + "_" + mBaseApplication.shareDataManager.getTeacherId() + "_" + i);
            entity.setMsg_id(mBaseApplication.dbManager.getChatDao().getLastMsgIdBYGroup(arkId) != null ? mBaseApplication.dbManager.getChatDao().getLastMsgIdBYGroup(arkId).getMsg_id() : 0L);
            entity.setId(entity.getMsg_id() + "" + entity.getCreate_time() + i);
            entity.setLocal_url(cloudResults.get(i).getUploadFilePath());
            entity.setContent("");
            entity.setMsg_type(49);
            entity.setIs_sender(1);
            entity.setTalker_id(arkId);
            entity.setNick_name(toUserNick);
            entity.setIs_success(1);
            entity.setIs_send(true);
            entity.setFrom_user(AppStaticData.wx_id);
            entity.setTo_user(arkId);
            entity.setTo_alias(alias);
            entity.setTo_conRemark(TextUtils.isEmpty(remark) ? toUserNick : remark);
            chatMessageEntities.add(entity);
            cloudResults.get(i).setUploadId(entity.getId());
        }
        chatDao.saveOrUpdate(chatMessageEntities);
        patchServiceMessage(ConnectMsgType.newMessage, null);

        chatUploadBusiness = new ChatUploadBusiness(mBaseApplication, cloudResults, new ChatUploadListener() {
            @Override
            public void onSuccess(XesCloudResult xesCloudResult) {
                ChatMessageEntity entity = chatDao.getChatMessageEntityById(xesCloudResult.getUploadId());
                if (entity != null) {
                    entity.setSize(xesCloudResult.getSize());
                    entity.setMd5(xesCloudResult.getFileId());
                    // Uses the same 5,242,880-byte rule as the file resend. A 10,000,000-byte
                    // upload becomes a type 1 text message with the file name and link, while a
                    // 100,000-byte one stays type 49 with the link only. The row is saved with its
                    // new type before sending.
                    if (entity.getSize() > 1024 * 1024 * 5) {
                        entity.setContent("下面的链接是：" + FileUtil.getNameByFileSuffix(xesCloudResult.getUploadFilePath()) + "\n" + xesCloudResult.getHttpPath());
                        entity.setMsg_type(1);
                    } else {
                        entity.setContent(xesCloudResult.getHttpPath());
                        entity.setMsg_type(49);
                    }
                    chatDao.saveOrUpdate(entity);
                    sendNewMessage(entity);
                    Log.e("====chatupload", JSON.toJSONString(xesCloudResult));
                }
            }

            @Override
            public void onError(XesCloudResult xesCloudResult) {
                ChatMessageEntity msg = chatDao.getChatMessageEntityById(xesCloudResult.getUploadId());
                if (msg != null) {
                    msg.setContent("");
                    msg.setSize(0L);
                    msg.setMd5("");
                    msg.setIs_success(3);
                    chatDao.saveOrUpdate(msg);
                    patchServiceMessage(2, null);
                }
                XESToastUtils.showToastLong(mBaseApplication, xesCloudResult.getErrorMsg());
                Map<String, String> addparams = new HashMap<>();
                addparams.put("action", "聊天上传文件出错");
                addparams.put("businessid", "oa_all");
                addparams.put("description", xesCloudResult.getErrorMsg());
                addparams.put("submitTime", System.currentTimeMillis() + "");
                UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, addparams);
            }
        });
    }

    /**
     * 直接发送消息
     **/
    private void sendNewMessage(ChatMessageEntity entity) {
        // Every send path in this class ends in this one call to the connection.
        mXesConnection.send(entity);
    }

    /**
     * Group and single-message callbacks behave the same way: any non-zero code is forwarded
     * unchanged to RoomBll with no payload.
     */
    @Override
    public void getGroupMessage(int code) {
        // A zero code is dropped and never dispatched.
        if (code == 0) {
            return;
        }
        patchServiceMessage(code, null);
    }

    @Override
    public void getMessage(int code) {
        // A zero code is dropped and never dispatched.
        if (code == 0) {
            return;
        }
        patchServiceMessage(code, null);
    }

    @Override
    public void getSentMessage(ChatMessageEntity entity) {
        // The sent entity is passed on with sendMsgSuccess. The failure path passes null with
        // sendMsgFail.
        patchServiceMessage(ConnectMsgType.sendMsgSuccess, entity);
    }

    @Override
    public void getSendFailedMessage(ChatMessageEntity entity) {
        patchServiceMessage(ConnectMsgType.sendMsgFail, null);

    }

    @Override
    public void getHostFail() {
        // A host failure is forwarded as host_failed with no payload. Nothing here retries or
        // closes the connection.
        patchServiceMessage(ConnectMsgType.host_failed, null);

    }
}
