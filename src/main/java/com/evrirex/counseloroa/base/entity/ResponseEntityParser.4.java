package com.evrirex.counseloroa.base.entity;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.data.Constants;
import com.evrirex.counseloroa.base.manager.DBManager;
import com.evrirex.counseloroa.base.manager.ShareDataManager;
import com.evrirex.counseloroa.base.utils.LittleUtils;
import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;
import com.evrirex.counseloroa.communication.entity.ChatContactEntity;
import com.evrirex.counseloroa.communication.entity.ChatGroupContactEntity;
import com.evrirex.counseloroa.communication.entity.ChatMessageEntity;
import com.evrirex.counseloroa.communication.entity.ChatStuBinderEntity;
import com.evrirex.counseloroa.communication.event.ChatEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class turns server responses into ResponseEntity objects. isSucess reflects the transport
 * stat and status reflects the body. Successful parses also write the results to the local
 * database through manager.
 */
public class ResponseEntityParser {
    private DBManager manager;
    private ShareDataManager shareDataManager;

    /**
     * Either boolean "status" or "stat" being true counts as success. optBoolean reads a numeric
     * value such as 1 as false.
     */
    private ResponseEntity parseDeleteNote(int stat, String json) {
        ResponseEntity response = new ResponseEntity();
        // Only a transport stat of exactly 1000 counts as success. Otherwise the raw response text
        // becomes the error message.
        boolean success = stat == 1000 ? true : false;
        response.setIsSucess(success);
        if (success) {
            try {
                JSONObject data = new JSONObject(json);
                boolean status = data.optBoolean("status");

                boolean stat1 = data.optBoolean("stat");
                if (status || stat1)
                    status = true;

                response.setStatus(status);
                if (status) {
                    response.setObject(new ArrayList());
                } else {
                    response.setErrorMsg(data.optString("msg"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                response.setStatus(false);
                response.setErrorMsg("解析数据出错");
            }
        } else {
            response.setStatus(false);
            response.setErrorMsg(json);
        }
        return response;
    }

    //保存消息内容
    private void saveMsgConent(ChatMessageEntity item) {
        if (item.getTalker_id().contains("@chatroom")) {//群聊消息
            item.setIs_group(true);
            if (item.getContent().contains(":\n")) {
                String msgs[] = item.getContent().split(":\n");
                if (msgs.length > 0 && (item.getContent().length() >= msgs[0].length() + 2)) {
                    String msguser = msgs[0];
                    String msgContent = item.getContent().substring(msguser.length() + 2);
                    item.setGroup_user_name(msguser);
                    item.setContent(msgContent);

                }
            }

        } else {//个人聊天
            item.setIs_group(false);
        }
    }

    //如果是单条图文消息 直接判断
    public void saveMsg164Conent(ChatMessageEntity item) {
        JSONObject jo = null;
        try {
            if (!TextUtils.isEmpty(item.getContent())) {
                jo = new JSONObject(item.getContent());
                String content = jo.optString("content");
                if (TextUtils.isEmpty(content)) {//没有内容直接展示加url
                    item.setAt_success(1);
                } else {//有内容
                    item.setAt_success(2);
                }
            } else {
                item.setAt_success(0);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Type 3 and type 43 rows that share a msg_svr_id are merged into one entity. Every other row
     * becomes a new entity keyed by msg_id plus create_time. Everything is saved in one batch at
     * the end. If "data" or "new_msg" is missing, the NullPointerException is caught below,
     * nothing is saved, and the error is "解析数据出错".
     */
    private ResponseEntity parseMsgRecord(int stat, String json, int markId) {
        ResponseEntity response = new ResponseEntity();
        boolean success = stat == 1000 ? true : false;
        response.setIsSucess(success);
        if (success) {
            try {
                JSONObject data = new JSONObject(json);
                int status = data.optInt("stat");

                if (status >= 1) {
                    response.setStatus(true);
                    HashMap<String, ChatMessageEntity> msgmap = new HashMap<>();
                    ArrayList<ChatMessageEntity> items = new ArrayList();
                    JSONArray MsgArray = data.optJSONObject("data").optJSONArray("new_msg");
                    for (int i = 0; i < MsgArray.length(); i++) {
                        ChatMessageEntity item = new ChatMessageEntity();
                        // Rows whose msg_id is not numeric are dropped without any trace.
                        if (LittleUtils.isNumeric(MsgArray.optJSONObject(i).optString("msg_id"))) {
                            ChatMessageEntity mapitem = new ChatMessageEntity();
                            if (MsgArray.optJSONObject(i).optInt("msg_type") == 3) {
                                mapitem = manager.getChatDao().getEntityByMsgSvrId(MsgArray.optJSONObject(i).optString("msg_svr_id"), msgmap, 3);
                            } else if (MsgArray.optJSONObject(i).optInt("msg_type") == 43) {
                                mapitem = manager.getChatDao().getEntityByMsgSvrId(MsgArray.optJSONObject(i).optString("msg_svr_id"), msgmap, 43);
                            }
                            if (MsgArray.optJSONObject(i).optInt("msg_type") == 3 && mapitem != null) {//如果是图片且类型是相同的话,则只保存缩略图，原图(合并)
                                // img_repeat is the comma-joined list of msg_ids folded into this
                                // entity. The check is a substring match on that string.
                                if (!mapitem.getImg_repeat().contains("" + MsgArray.optJSONObject(i).optLong("msg_id"))) {
                                    mapitem.setImg_repeat(mapitem.getImg_repeat() + "," + MsgArray.optJSONObject(i).optLong("msg_id"));
                                }
                                // The merged entity keeps the largest msg_id seen.
                                if (MsgArray.optJSONObject(i).optLong("msg_id") > mapitem.getMsg_id()) {
                                    mapitem.setMsg_id(MsgArray.optJSONObject(i).optLong("msg_id"));
                                }
                                // For type 3, only imgType "1" replaces the stored content. Other
                                // parts are only recorded in img_repeat and msg_id.
                                if (MsgArray.optJSONObject(i).optString("imgType").equals("1")) {
                                    mapitem.setContent(MsgArray.optJSONObject(i).optString("content"));//原图
                                    saveMsgConent(mapitem);
                                }
                                msgmap.put(mapitem.getId(), mapitem);
                            } else if (MsgArray.optJSONObject(i).optInt("msg_type") == 43 && mapitem != null) {//如果是视频,则只保存第一张缩略图，视频url(合并)
                                if (!mapitem.getImg_repeat().contains("" + MsgArray.optJSONObject(i).optLong("msg_id"))) {
                                    mapitem.setImg_repeat(mapitem.getImg_repeat() + "," + MsgArray.optJSONObject(i).optLong("msg_id"));
                                }
                                if (MsgArray.optJSONObject(i).optLong("msg_id") > mapitem.getMsg_id()) {
                                    mapitem.setMsg_id(MsgArray.optJSONObject(i).optLong("msg_id"));
                                }
                                // Content is borrowed so the group sender prefix is stripped and
                                // the URL classified. It is restored at the end, so the stored
                                // content stays the first part's.
                                String content = mapitem.getContent();
                                mapitem.setContent(MsgArray.optJSONObject(i).optString("content"));//原图保存地址
                                saveMsgConent(mapitem);
                                if (MsgArray.optJSONObject(i).optString("imgType").equals("1")) {//视频
                                    mapitem.setVideo_url(mapitem.getContent());
                                } else if (MsgArray.optJSONObject(i).optString("imgType").equals("2")) { //缩略图
                                    mapitem.setSmall_img(mapitem.getContent());
                                } else {
                                    if (mapitem.getContent().contains(".jpg")) {
                                        mapitem.setSmall_img(mapitem.getContent());//缩略图
                                    } else if (mapitem.getContent().contains(".mp4")) {
                                        mapitem.setVideo_url(mapitem.getContent());
                                    }
                                }
                                mapitem.setContent(content);//还原原始url
                                msgmap.put(mapitem.getId(), mapitem);
                            } else {
                                item.setMsg_id(MsgArray.optJSONObject(i).optLong("msg_id"));
                                item.setCreate_time(MsgArray.optJSONObject(i).optLong("create_time"));
                                // The key is the two numbers joined as text: msg_id 42 with
                                // create_time 1700 gives "421700". A later row with the same key
                                // replaces the earlier one in this batch.
                                item.setId("" + item.getMsg_id() + item.getCreate_time());
                                if (MsgArray.optJSONObject(i).optInt("is_sender") > 0) {
                                    item.setIs_sender(1);
                                } else {
                                    item.setIs_sender(0);
                                }
                                if (MsgArray.optJSONObject(i).optInt("msg_type") == 3 || MsgArray.optJSONObject(i).optInt("msg_type") == 43) {
                                    // This seeds img_repeat with the entity's own msg_id so later
                                    // parts can append theirs.
                                    item.setImg_repeat("" + item.getMsg_id());
                                }
                                item.setIs_show_time(MsgArray.optJSONObject(i).optString("is_show_time"));
                                item.setMsg_svr_id(MsgArray.optJSONObject(i).optString("msg_svr_id"));
                                item.setMsg_type(MsgArray.optJSONObject(i).optInt("msg_type"));
                                item.setTalker_id(MsgArray.optJSONObject(i).optString("talker_id"));
                                item.setContent(MsgArray.optJSONObject(i).optString("content"));
                                item.setStatus(MsgArray.optJSONObject(i).optString("msg_status"));
                                item.setAvtime(MsgArray.optJSONObject(i).optString("avtime"));
                                item.setWeb_id(MsgArray.optJSONObject(i).optString("web_id"));
                                item.setRobot_msg(MsgArray.optJSONObject(i).optString("robot_msg"));
                                // This must run before the type checks below, so URLs are read
                                // from content with the sender prefix removed.
                                saveMsgConent(item);//判断是群聊还是个人
                                if (item.getMsg_type() == 164) {
                                    saveMsg164Conent(item);
                                }
                                if (item.getMsg_type() == 43) {
                                    // imgType "1" is the video URL and "2" the thumbnail. Any
                                    // other value is classified by ".jpg" or ".mp4" in the
                                    // content, and content with neither sets nothing.
                                    switch (MsgArray.optJSONObject(i).optString("imgType")) {
                                        case "1":
                                            item.setVideo_url(item.getContent());
                                            break;
                                        case "2":
                                            item.setSmall_img(item.getContent());
                                            break;
                                        default:
                                            if (item.getContent().contains(".jpg")) {
                                                item.setSmall_img(item.getContent());//缩略图
                                            } else if (item.getContent().contains(".mp4")) {
                                                item.setVideo_url(item.getContent());
                                            }
                                            break;
                                    }

                                }

                                if (item.getMsg_type() == 3 && MsgArray.optJSONObject(i).optString("imgType").equals("2")) { //缩略图
                                    item.setSmall_img(item.getContent());
                                }
                                msgmap.put(item.getId(), item);
                            }
                        }
                    }
                    // HashMap iteration order decides the saved and returned order, not the order
                    // rows arrived in.
                    List keys = new ArrayList(msgmap.keySet());
                    for (Object key : keys) {
                        items.add(msgmap.get(key));
                    }
                    manager.getChatDao().saveChatAll(items);
                    response.setObject(items);
                } else {
                    response.setStatus(false);
                    response.setErrorMsg(data.optString("msg"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                response.setStatus(false);
                response.setErrorMsg("解析数据出错");
            }
        } else {
            response.setStatus(false);
            response.setErrorMsg(json);
        }

        return response;
    }

    private ResponseEntity parseChatContacts(int stat, String json) {
        ResponseEntity response = new ResponseEntity();
        boolean success = stat == 1000 ? true : false;
        response.setIsSucess(success);
        if (success) {
            try {
                JSONObject data = new JSONObject(json);
                int status = data.optInt("stat");

                if (status >= 1) {
                    response.setStatus(true);
                    // If "data" is missing, toString throws before deleteContact runs, so the
                    // stored contacts stay. On success the stored list is fully replaced, not
                    // merged.
                    List<ChatContactEntity> items = JSON.parseArray(data.optJSONArray("data").toString(), ChatContactEntity.class);
                    manager.getChatContactDao().deleteContact();
                    manager.getChatContactDao().mSaveAll(items);
                    response.setObject(items);
                } else {
                    response.setStatus(false);
                    response.setErrorMsg(data.optString("msg"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                response.setStatus(false);
                response.setErrorMsg("解析数据出错");
            }
        } else {
            response.setStatus(false);
            response.setErrorMsg(json);
        }
        return response;
    }

    private ResponseEntity parseGetAllStuBindinfo(int stat, String json) {
        ResponseEntity response = new ResponseEntity();
        boolean success = stat == 1000 ? true : false;
        response.setIsSucess(success);
        if (success) {
            try {
                JSONObject data = new JSONObject(json);
                int status = data.optInt("stat");
                if (status >= 1) {
                    response.setStatus(true);
                    JSONArray MsgArray = data.optJSONArray("data");
                    List<ChatStuBinderEntity> items = new ArrayList();
                    // As with contacts, a missing "data" array throws before deleteStuBind, and
                    // success replaces every stored binding.
                    items = JSON.parseArray(MsgArray.toString(), ChatStuBinderEntity.class);
                    manager.getChatContactDao().deleteStuBind();
                    manager.getChatContactDao().saveAll(items);
                    response.setObject(items);
                } else {
                    response.setStatus(false);
                    response.setErrorMsg(data.optString("msg"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                response.setStatus(false);
                response.setErrorMsg("解析数据出错");
            }
        } else {
            response.setStatus(false);
            response.setErrorMsg(json);
        }
        return response;
    }

    /**
     * Stored matrix ids have the form "<teacherId>$<wx_id>". The local tables and last_msg_id are
     * wiped only when a stored value exists, differs from the new one and contains "<teacherId>$".
     * For teacher 7 with stored "7$a" and a new wx_id "b", "7$b" differs, so the tables are
     * deleted. The check is contains, not startsWith, so a stored "17$a" also matches "7$".
     */
    private ResponseEntity parseTeacherWxid(int stat, String json) {
        ResponseEntity response = new ResponseEntity();
        boolean success = stat == 1000 ? true : false;
        response.setIsSucess(success);
        if (success) {
            try {
                JSONObject data = new JSONObject(json);
                int status = data.optInt("stat");
                if (status >= 1) {
                    response.setStatus(true);
                    String wx_id = data.optJSONObject("data").optString("wx_id");
                    String host = data.optJSONObject("data").optString("host");
                    AppStaticData.BUSINESS_TYPE = data.optJSONObject("data").optInt("business_type");
                    if (!TextUtils.isEmpty(shareDataManager.getMatrixWxId(shareDataManager.getTeacherId() + "")) &&
                            !shareDataManager.getMatrixWxId(shareDataManager.getTeacherId() + "").equals(shareDataManager.getTeacherId() + "" + "$" + wx_id) &&
                            shareDataManager.getMatrixWxId(shareDataManager.getTeacherId() + "").contains(shareDataManager.getTeacherId() + "$")) {//如果老师id对应的wx_id发生了变化,则删库
                        Log.e("=====delectdb", "删库");
                        manager.getRoomDao().delectAll();
                        manager.getChatDao().delectAll();
                        manager.getChatContactDao().delectAll();
                        //删库之后 要重置last_msg_id
                        shareDataManager.saveLastMsgId(0L, shareDataManager.getTeacherId() + "");
                        Map<String, String> map1 = new HashMap<>();
                        map1.put("action", "微信号改变删库了");
                        map1.put("businessid", "oa_all");
                        map1.put("description", "微信号删库了");
                        map1.put("submitTime", System.currentTimeMillis() + "");
                        UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map1);
                    }

                    // This runs whether or not the wipe happened. last_msg_id becomes the highest
                    // stored msg_id plus 1 (stored 41 gives 42), or 0 when the DAO returns no row.
                    if (manager.getChatDao().getLastMsgId() != null) {
                        shareDataManager.saveLastMsgId(manager.getChatDao().getLastMsgId().getMsg_id() + 1L, shareDataManager.getTeacherId() + "");
                    } else {
                        shareDataManager.saveLastMsgId(0L, shareDataManager.getTeacherId() + "");
                    }

                    // The new id is saved only after the comparison above, so the next call
                    // compares against this wx_id.
                    shareDataManager.setMatrixWxId(shareDataManager.getTeacherId() + "" + "$" + wx_id, shareDataManager.getTeacherId() + "");
                    AppStaticData.wx_id = wx_id;

                    if (!TextUtils.isEmpty(host)) {
                        Constants.MATRIXHOST = "https://" + host + "/";
                        AppStaticData.HostError = false;
                        AppStaticData.LoginErrorMessge = "";
                    } else {
                        Constants.MATRIXHOST = "";
                        AppStaticData.HostError = true;
                        AppStaticData.LoginErrorMessge = "连接异常，请点击此处重新连接!";
                        Map<String, String> map = new HashMap<>();
                        map.put("action", "消息host变动2");
                        map.put("businessid", "oa_all");
                        map.put("description", "" + AppStaticData.HostError);
                        map.put("submitTime", System.currentTimeMillis() + "");
                        UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
                    }
                    AppStaticData.user_head_url = data.optJSONObject("data").optString("head_img_url");
                    AppStaticData.qrcode = data.optJSONObject("data").optString("qrcode");

                    // The account state is the third "&"-separated field of onlineInfo: "a&b&封号"
                    // marks the account as banned. Fewer than three fields, an empty field or any
                    // other state clears AccountError. An empty wx_id always sets it.
                    if (!TextUtils.isEmpty(AppStaticData.wx_id)) {
                        String onlineInfo = data.optJSONObject("data").optString("onlineInfo");
                        if (!TextUtils.isEmpty(onlineInfo)) {
                            String userOnlineInfos[] = onlineInfo.split("&");
                            if (userOnlineInfos.length >= 3) {
                                String userState = userOnlineInfos[2];
                                if (!TextUtils.isEmpty(userState)) {
                                    if (userState.equals("封号") || userState.equals("注销") || userState.equals("登录失败") || userState.equals("未登录")) {
                                        AppStaticData.AccountError = true;
                                        switch (userState) {
                                            case "封号":
                                                AppStaticData.accountErrorMessage = "账号被封，无法发送消息，请到网页上进行解封";
                                                break;
                                            case "注销":
                                                AppStaticData.accountErrorMessage = "账号被注销，无法发送消息，请到网页上重新注册";
                                                break;
                                            case "登录失败":
                                                AppStaticData.accountErrorMessage = "账号未登录，无法发送消息，请到网页上操作登录";
                                                break;
                                            case "未登录":
                                                AppStaticData.accountErrorMessage = "账号未登录，无法发送消息，请到网页上操作登录";
                                                break;

                                        }
                                    } else {
                                        AppStaticData.AccountError = false;
                                    }
                                } else {
                                    AppStaticData.AccountError = false;
                                }
                            } else {
                                AppStaticData.AccountError = false;
                            }
                        } else {
                            AppStaticData.AccountError = false;
                        }
                    } else {
                        AppStaticData.AccountError = true;
                        AppStaticData.accountErrorMessage = "没有对应的矩阵账号";
                    }
                    // This event is posted on every successful parse, whether or not the host was
                    // found.
                    EventBus.getDefault().post(new ChatEvent.NoticeHostFailedEvent());
                    response.setObject(new ArrayList());
                } else {
                    // Every failure path clears wx_id and MATRIXHOST, so no earlier host stays in
                    // the static fields.
                    response.setStatus(false);
                    AppStaticData.wx_id = "";
                    Constants.MATRIXHOST = "";
                    response.setErrorMsg(data.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppStaticData.wx_id = "";
                Constants.MATRIXHOST = "";
                response.setStatus(false);
                response.setErrorMsg("解析数据出错");
            }
        } else {
            AppStaticData.wx_id = "";
            Constants.MATRIXHOST = "";
            response.setStatus(false);
            response.setErrorMsg(json);
        }
        return response;
    }

    private ResponseEntity parseCHATROOMMEMBERS(int stat, String json) {
        ResponseEntity response = new ResponseEntity();
        boolean success = stat == 1000 ? true : false;
        response.setIsSucess(success);
        if (success) {
            try {
                JSONObject data = new JSONObject(json);
                int status = data.optInt("stat");
                if (status >= 1) {
                    response.setStatus(true);
                    JSONArray MsgArray = data.optJSONArray("data");
                    ArrayList<ChatGroupContactEntity> timItems = new ArrayList();
                    // A missing "data" or "member_list" array throws a NullPointerException, which
                    // this catch does not take. The finally block still clears the stored members
                    // and saves the list built so far. Then the outer catch reports a parse error.
                    try {
                        for (int i = 0; i < MsgArray.length(); i++) {
                            // getJSONObject throws on a non-object element, which ends parsing
                            // with the members collected so far.
                            JSONArray member_list = MsgArray.getJSONObject(i).optJSONArray("member_list");
                            String chatroom_name = MsgArray.getJSONObject(i).optString("chatroom_name");
                            for (int j = 0; j < member_list.length(); j++) {
                                String username = member_list.getJSONObject(j).optString("username");
                                String nickname = member_list.getJSONObject(j).optString("nickname");
                                ChatGroupContactEntity item = new ChatGroupContactEntity();
                                item.setUsername(username);
                                item.setNickname(nickname);
                                item.setChatroom_name(chatroom_name);
                                timItems.add(item);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("====", e.toString());
                    } finally {
                        // members parsed so far replace the stored ones even if parsing stopped early
                        manager.getChatContactDao().deleteGroupMember();
                        manager.getChatContactDao().saveAll(timItems);
                    }
                    response.setObject(new ArrayList());
                } else {
                    response.setStatus(false);
                    response.setErrorMsg(data.optString("msg"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                response.setStatus(false);
                response.setErrorMsg("解析数据出错");
            }
        } else {
            response.setStatus(false);
            response.setErrorMsg(json);
        }
        return response;
    }

}
