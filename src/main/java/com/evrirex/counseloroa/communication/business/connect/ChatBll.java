/*
 * Builds the chat module's server requests, turns their replies into callback calls, and wraps the
 * local chat database for messages, rooms, contacts and drafts. Nearly every remote method
 * serializes a JSON body into a single form field named "params" and passes it, with a
 * response-type code, to httpManager.CRMRequestMatrix. The reply is then mapped to onSuccess,
 * onFailed or onError on the caller's callback. CRMgetClass instead sends flat form fields through
 * CRMRequest, and CRMsendtxtmsg posts through xUtils with its own timestamped URL and
 * Authorization header. parseMsg is the ingest path for pulled messages: it normalizes each item,
 * merges repeated image and video items, drops local pending copies the server now returns, saves
 * the batch, updates conversation rooms and advances the per-teacher last-message-id cursor kept
 * in shareDataManager. Many requests read the account from the static AppStaticData.wx_id, so it
 * must be set before they run.
 */
package com.evrirex.counseloroa.communication.business.connect;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.business.BaseBll;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.data.Constants;
import com.evrirex.counseloroa.base.entity.ResponseEntity;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.impl.ResponseCallBack;
import com.evrirex.counseloroa.base.utils.HttpUtil;
import com.evrirex.counseloroa.base.utils.LittleUtils;
import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;
import com.evrirex.counseloroa.communication.entity.ChatClassEntity;
import com.evrirex.counseloroa.communication.entity.ChatClassinfoEntity;
import com.evrirex.counseloroa.communication.entity.ChatContactEntity;
import com.evrirex.counseloroa.communication.entity.ChatDraftEntity;
import com.evrirex.counseloroa.communication.entity.ChatMarkNameEntity;
import com.evrirex.counseloroa.communication.entity.ChatMessageEntity;
import com.evrirex.counseloroa.communication.entity.ChatPictureTagEntity;
import com.evrirex.counseloroa.communication.entity.ChatRoomDetailEntity;
import com.evrirex.counseloroa.communication.entity.ChatTeamMemberEntity;
import com.evrirex.counseloroa.communication.entity.RoomEntity;
import com.evrirex.counseloroa.communication.entity.RoomOtherEntity;
import com.evrirex.counseloroa.communication.entity.WxSystemMessageEntity;
import com.evrirex.counseloroa.communication.impl.CRMHashMapCallBack;
import com.evrirex.counseloroa.homework.cloud.entity.XesCloudResult;
import com.evrirex.counseloroa.student.entity.StuDetailMyclassEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 赋值数据库的一些接口以及网路服务
 *
 */
public class ChatBll extends BaseBll {

    /**
     * Both constructors only pass the context to BaseBll. The httpManager, shareDataManager,
     * dbManager and mContext fields used throughout this class are inherited from there, not
     * declared here.
     */
    public ChatBll(CRMBaseApplication mContext) {
        super(mContext);
    }

    /**
     * Same as the application constructor but accepts any Context. The analytics call in
     * CRMSetContactTopping later passes whatever mContext BaseBll stored.
     */
    public ChatBll(Context context) {
        super(context);
    }

    /**
     * 获取消息记录
     *
     * @param searchMsgContentImp
     * @param otherside_id
     * @param startmsgid
     * @param endmsgid
     */
    public void CRMgetmsgrecord(final CRMResponseCallBack<ChatMessageEntity> searchMsgContentImp, String otherside_id, int startmsgid, long endmsgid) {
        // Asks the getmsgrecord endpoint for the history with otherside_id between startmsgid and
        // endmsgid, under the account held in AppStaticData.wx_id. Note that startmsgid is an int
        // while endmsgid is a long, so a start id above Integer.MAX_VALUE cannot be passed here.
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("wx_id", AppStaticData.wx_id);

            JSONObject contentJson = new JSONObject();
            contentJson.put("otherside_id", otherside_id);
            contentJson.put("startmsgid", startmsgid);
            contentJson.put("endmsgid", endmsgid);

            // The query fields are nested under "data" next to the account's wx_id. The whole
            // object is then serialized into the single form field "params", which is the request
            // shape every matrix call in this class uses.
            postJson.put("data", contentJson);

            Map<String, String> params = new HashMap<>();
            params.put("params", postJson.toString());
            System.out.println("=============MsgContentPostData==" + postJson.toString());
            // The handler below is the four-way mapping that almost every request in this class
            // repeats. A null callback means the reply is dropped silently. A null response gives
            // onError with a fixed lost-data text. A reply with isSucess false gives onError with
            // its message. A reply with status false gives onFailed with the server's message.
            // Only a reply passing both checks reaches onSuccess. MSGRECORD is handed to the HTTP
            // layer with the request, and the cast in onSuccess assumes getObject() holds the list
            // type that goes with that code.
            httpManager.CRMRequestMatrix(Constants.MATRIXHOST + "getmsgrecord", params, ResponseCallBack.MSGRECORD, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity res) {
                    if (searchMsgContentImp == null){
                        return;
                    }
                    if (res == null){
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (res.isSucess()){
                        if (res.getStatus()){
                            // Generic casts are erased at runtime, so if getObject() held some
                            // other list type, nothing would fail on this line. The error would
                            // only appear where the caller reads an element as ChatMessageEntity.
                            searchMsgContentImp.onSuccess((ArrayList<ChatMessageEntity>) res.getObject());
                        }else{
                            searchMsgContentImp.onFailed(res.getErrorMsg());
                        }
                    }else{
                        searchMsgContentImp.onError(res.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            // A JSONException can only come from building the body. In that case no request is
            // sent and the callback is never invoked, so a caller that waits on it gets no reply
            // of any kind.
            e.printStackTrace();
        }
    }

    /**
     * 获取消息记录
     *
     * @param searchMsgContentImp
     * @param otherside_id
     * @param startmsgid
     * @param endmsgid
     */
    public void CRMgetmsgrecordNo(final CRMResponseCallBack<ChatMessageEntity> searchMsgContentImp, String otherside_id, int startmsgid, long endmsgid) {
        // Same endpoint, same payload and same callback mapping as CRMgetmsgrecord. The only
        // difference is the response code MSGRECORDNO on the request below, so any difference in
        // how the two replies are parsed lives in the HTTP layer that reads that code.
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("wx_id", AppStaticData.wx_id);

            JSONObject contentJson = new JSONObject();
            contentJson.put("otherside_id", otherside_id);
            contentJson.put("startmsgid", startmsgid);
            contentJson.put("endmsgid", endmsgid);

            postJson.put("data", contentJson);

            Map<String, String> params = new HashMap<>();
            params.put("params", postJson.toString());
            // The console tag differs from CRMgetmsgrecord, so this tag is the only way to tell
            // the two calls apart in the log.
            System.out.println("=============CRMgetmsgrecordNo==" + postJson.toString());
            httpManager.CRMRequestMatrix(Constants.MATRIXHOST + "getmsgrecord", params, ResponseCallBack.MSGRECORDNO, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity res) {
                    if (searchMsgContentImp == null){
                        return;
                    }
                    if (res == null){
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (res.isSucess()){
                        if (res.getStatus()){
                            searchMsgContentImp.onSuccess((ArrayList<ChatMessageEntity>) res.getObject());
                        }else{
                            searchMsgContentImp.onFailed(res.getErrorMsg());
                        }
                    }else{
                        searchMsgContentImp.onError(res.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有班级列表
     *
     *
     * @param stu_id
     * @param impl
     */
    public void CRMgetClass(int stu_id, final CRMResponseCallBack<StuDetailMyclassEntity> impl) {
        // Unlike the matrix calls, this request sends flat form fields through
        // httpManager.CRMRequest rather than one JSON "params" field. The apiKey and counselor_id
        // are read from shareDataManager at call time. Numbers are turned into strings by
        // prefixing "", because the map holds only strings.
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", shareDataManager.getApiKey());
        params.put("counselor_id", "" + shareDataManager.getTeacherId());
        params.put("stu_id", "" + stu_id);
        // Only one request is made, with page "1" and offset "1000". No later pages are requested,
        // so the result is whatever the server returns for that single call.
        params.put("page", "1");
        params.put("offset", "1000");
        // The sort order is sent as a JSON array literal inside a plain string field, asking for
        // ascending class_id.
        params.put("sort", "[{\"class_id\":\"asc\"}]");
        httpManager.CRMRequest("https://assist.example/api/crm/student/classlist", params, ResponseCallBack.STUDETAILMYCLASSFORMATRIX, new ResponseCallBack() {
            @Override
            public void responseImpCallBack(ResponseEntity res) {
                if (impl == null) {
                    return;
                }
                if (res == null) {
                    impl.onError("数据丢失");
                    return;
                }
                if (res.isSucess()) {
                    if (res.getStatus()) {
                        // On success the list is cast to StuDetailMyclassEntity, the type paired
                        // with the STUDETAILMYCLASSFORMATRIX code passed above.
                        impl.onSuccess((ArrayList<StuDetailMyclassEntity>) res.getObject());
                    } else {
                        impl.onFailed(res.getErrorMsg());
                    }
                } else {
                    impl.onError(res.getErrorMsg());
                }
            }
        });
    }

    /**
     * 获取联系人
     *
     * @param searchMsgContentImp
     */
    public void CRMgetcontacts(final CRMResponseCallBack<ChatContactEntity> searchMsgContentImp) {
        // The body carries only wx_id and has no "data" object. The contact list is chosen
        // entirely by the account currently in AppStaticData.wx_id.
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("wx_id", AppStaticData.wx_id);
            Map<String, String> params = new HashMap<>();
            params.put("params", postJson.toString());
            System.out.println("====Chatcontacts==" + Constants.MATRIXHOST + "getcontacts" + " " + postJson.toString());
            httpManager.CRMRequestMatrix(Constants.MATRIXHOST + "getcontacts", params, ResponseCallBack.CHATCONTACTS, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity res) {
                    if (searchMsgContentImp == null){
                        return;
                    }
                    if (res == null){
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (res.isSucess()){
                        if (res.getStatus()){
                            // Contacts arrive already built as ChatContactEntity objects. This
                            // method stores nothing itself; saving them is left to the caller.
                            searchMsgContentImp.onSuccess((ArrayList<ChatContactEntity>) res.getObject());
                        }else{
                            searchMsgContentImp.onFailed(res.getErrorMsg());
                        }
                    }else{
                        searchMsgContentImp.onError(res.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取学生绑定学生信息
     *
     * @param searchMsgContentImp
     */
    public void CRMgetallstubindinfo(final CRMResponseCallBack<String> searchMsgContentImp) {
        // Same body shape as CRMgetcontacts, sent to getallstubindinfo. A successful reply is
        // passed on as an ArrayList of String under the GETALLSTUBINDINFO code.
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("wx_id", AppStaticData.wx_id);
            Map<String, String> params = new HashMap<>();
            params.put("params", postJson.toString());
            System.out.println("====GETALLSTUBINDINFO==" + Constants.MATRIXHOST + "getallstubindinfo" + " " + postJson.toString());
            httpManager.CRMRequestMatrix(Constants.MATRIXHOST + "getallstubindinfo", params, ResponseCallBack.GETALLSTUBINDINFO, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity res) {
                    if (searchMsgContentImp == null){
                        return;
                    }
                    if (res == null){
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (res.isSucess()){
                        if (res.getStatus()){
                            searchMsgContentImp.onSuccess((ArrayList<String>) res.getObject());
                        }else{
                            searchMsgContentImp.onFailed(res.getErrorMsg());
                        }
                    }else{
                        searchMsgContentImp.onError(res.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取老师微信上报wxid
     *
     * @param searchMsgContentImp
     */
    public void CRMgetteacherwxid(final CRMResponseCallBack<String> searchMsgContentImp, int teacherId) {
        // Unlike most calls, this one does not read AppStaticData.wx_id. The body is only
        // {"data":{"teacher_id":...}}, sent to an absolute URL rather than MATRIXHOST, so it can
        // run before the account id is known.
        try {
            JSONObject contentJson = new JSONObject();
            contentJson.put("teacher_id", teacherId);
            JSONObject postJson = new JSONObject();
            postJson.put("data", contentJson);
            Map<String, String> params = new HashMap<>();
            params.put("params", postJson.toString());
            System.out.println("=============MsgContentPostData==" + postJson.toString());
            httpManager.CRMRequestMatrix("https://matrix.example/getserverinfoForFront", params, ResponseCallBack.TEACHERWXID, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity res) {
                    if (searchMsgContentImp == null){
                        return;
                    }
                    if (res == null){
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (res.isSucess()){
                        if (res.getStatus()){
                            searchMsgContentImp.onSuccess((ArrayList<String>) res.getObject());
                        }else{
                            searchMsgContentImp.onFailed(res.getErrorMsg());
                        }
                    }else{
                        searchMsgContentImp.onError(res.getErrorMsg());
                    }

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取分配的token
     *
     * @param searchMsgContentImp
     */
    public void CRMgetauthtoken(final CRMResponseCallBack<String> searchMsgContentImp) {
        // The body holds only a fixed tenancy value. No account id or existing token is sent, and
        // the reply is passed on as an ArrayList of String under the GETAUTHTOKEN code.
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("tenancy", "YOUR_TENANCY_ID");
            Map<String, String> params = new HashMap<>();
            params.put("params", postJson.toString());
            System.out.println("=============CRMgetauthtoken==" + postJson.toString());
            httpManager.CRMRequestMatrix("https://matrix.example/getauthtoken", params, ResponseCallBack.GETAUTHTOKEN, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity res) {
                    if (searchMsgContentImp == null){
                        return;
                    }
                    if (res == null){
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (res.isSucess()){
                        if (res.getStatus()){
                            searchMsgContentImp.onSuccess((ArrayList<String>) res.getObject());
                        }else{
                            searchMsgContentImp.onFailed(res.getErrorMsg());
                        }
                    }else{
                        searchMsgContentImp.onError(res.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 测试接口
     *
     * @param searchMsgContentImp
     */
    public void CRMgetauthtokenCeshi(final CRMResponseCallBack<String> searchMsgContentImp) {
        // Sends the fixed body {"hello":"123"} to a separate plain-http endpoint under the
        // GETAUTHTOKENCESHI code. The reply goes through the same four-way callback mapping as the
        // other requests.
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("hello", "123");
            Map<String, String> params = new HashMap<>();
            params.put("params", postJson.toString());
            httpManager.CRMRequestMatrix("http://wx1matrix.example/testauth", params, ResponseCallBack.GETAUTHTOKENCESHI, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity res) {
                    if (searchMsgContentImp == null){
                        return;
                    }
                    if (res == null){
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (res.isSucess()){
                        if (res.getStatus()){
                            searchMsgContentImp.onSuccess((ArrayList<String>) res.getObject());
                        }else{
                            searchMsgContentImp.onFailed(res.getErrorMsg());
                        }
                    }else{
                        searchMsgContentImp.onError(res.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送消息
     *
     * @param msgType 消息类型  文本  图片  或者终端发送的口令
     * @param info    信息
     */
    public void CRMsendtxtmsg(final CRMResponseCallBack<String> searchMsgContentImp, int msgType, ChatMessageEntity info) {
        // Sends one chat message. This method bypasses httpManager and posts through xUtils
        // directly, so it can set its own timeouts, retry count and Authorization header. Its
        // callbacks call searchMsgContentImp without a null check, so callers must pass a non-null
        // callback. A JSONException while building the body sends nothing and calls nothing.
        try {


            JSONObject postData = new JSONObject();

            // The account id here comes from the message's from_user, not from
            // AppStaticData.wx_id. web_id is written both at the top level and again inside
            // "data".
            postData.put("wx_id", info.getFrom_user());
            postData.put("web_id", info.getWeb_id());

            //区分发送单条消息和@后的消息
            JSONObject contentJson = new JSONObject();
            contentJson.put("web_id", info.getWeb_id());
            contentJson.put("from_user", info.getFrom_user());
            contentJson.put("to_user", info.getTo_user());
            contentJson.put("to_alias", info.getTo_alias());
            contentJson.put("to_conRemark", info.getTo_conRemark());
            // The server field to_nickName is filled from the entity's nick_name.
            contentJson.put("to_nickName", info.getNick_name());
            // A message of type 34 is sent with msg_type 1. Every other type is sent as stored.
            if (info.getMsg_type() == 34){
                contentJson.put("msg_type", 1);
            }else{
                contentJson.put("msg_type", info.getMsg_type());
            }
            contentJson.put("size", info.getSize());
            contentJson.put("md5", info.getMd5());
            // The mention list is built only for type 164 with a non-empty user_list. Every other
            // case, including type 164 with an empty list, sends the plain content instead.
            if (info.getMsg_type() == 164 && !TextUtils.isEmpty(info.getUser_list())){
                JSONArray atList = new JSONArray();
                // user_list is a comma-separated list of ids, each looked up as a member of the
                // target conversation to_user.
                String[] userList = info.getUser_list().split(",");
                for (String str : userList){
                    JSONObject atData = new JSONObject();
                    // The lookup is scoped to the group in to_user, so the same id in a different
                    // group does not match.
                    ChatContactEntity entity = dbManager.getChatContactDao().getChatContactEntityByAT(str, info.getTo_user());
                    if (entity != null){
                        atData.put("wx_id", entity.getUsername());
                        atData.put("nick_name", entity.getNickname());
                        atData.put("alias", entity.getAlias());
                        atData.put("remark_name", entity.getRemark_name());
                        atData.put("custom_name", entity.getCustom_name());
                        atList.put(atData);
                    }else{
                        atData.put("wx_id", "");
                        atData.put("nick_name", "");
                        atData.put("alias", "");
                        atData.put("remark_name", "");
                        atData.put("custom_name", "");
                        atList.put(atData);
                    }
                }
                // This guard matters when user_list is only commas. For instance, ",".split(",")
                // yields an empty array, so no entries are built and the user_list key is left out
                // of the body.
                if (atList.length() > 0){
                    contentJson.put("user_list", atList);
                }
                // For type 164 the text sent is attach_content rather than content.
                contentJson.put("content", info.getAttach_content());
            }else{
                contentJson.put("content", info.getContent());
            }

            postData.put("data", contentJson);
            Log.e("====sendPostData", postData.toString());
            //上报聊天发送信息
            Map<String, String> PostMap = new HashMap<>();
            PostMap.put("action", "发送消息");
            PostMap.put("businessid", "oa_" + "all");
            PostMap.put("body", postData.toString());
            PostMap.put("description", "requestpost");
            PostMap.put("submitTime", "" + System.currentTimeMillis());
            UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, PostMap);
            // The timestamp is taken once, in seconds, and the same value feeds both the signed
            // URL and the Authorization header, so the two always carry the same time.
            long curTimestamp = System.currentTimeMillis() / 1000;

            RequestParams params = new RequestParams(HttpUtil.getURLAndTimeStamp(Constants.MATRIXHOST + "sendtxtmsg", curTimestamp));
            params.addHeader("Authorization", HttpUtil.getAuthorization(AppStaticData.authorizationToken, curTimestamp));
            params.addBodyParameter("params", postData.toString());
            // Read and connect timeouts are each 120000 ms, which is two minutes, and xUtils may
            // retry the post up to 5 times.
            params.setReadTimeout(120000);
            params.setConnectTimeout(120000);
            params.setMaxRetryCount(5);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.e("====sendsuccess", result);
                    try {
                        JSONObject resultJs = new JSONObject(result);
                        // Success requires a numeric stat of 1 or more. A missing or non-numeric
                        // stat reads as 0 through optInt, so the reply goes to onFailed with msg,
                        // which optString turns into an empty string when absent.
                        if (resultJs.optInt("stat") >= 1) {
                            ArrayList<String> numsusc = new ArrayList<>();
                            // A successful send reports an empty list. The server's reply carries
                            // nothing else that is passed on.
                            searchMsgContentImp.onSuccess(numsusc);
                        } else {
                            String msg = resultJs.optString("msg");
                            searchMsgContentImp.onFailed(msg);
                        }
                    } catch (Exception e) {
                        // A body that is not valid JSON ends here and is reported through onError
                        // with a fixed parse-error text.
                        e.printStackTrace();
                        searchMsgContentImp.onError("解析数据出错");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Network or HTTP failures from xUtils are passed on as the exception's
                    // toString text.
                    searchMsgContentImp.onError(ex.toString());
                }

                // A cancelled request produces no callback at all, and onFinished below does
                // nothing either.
                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 控制终端打开手机微信聊天
     *
     * @param info
     * @param msgType
     * @param searchMsgContentImp
     */
    public void CRMOPENROOM(ChatMessageEntity info, int msgType, final CRMResponseCallBack<String> searchMsgContentImp) {
        // Sends a command through the sendcmd endpoint with cmd_type taken from msgType and the
        // conversation fields copied from info. A JSONException leaves the request unsent and the
        // callback uncalled.
        JSONObject postJson = new JSONObject();
        JSONObject postData = new JSONObject();
        try {
            postJson.put("cmd_type", msgType);
            postJson.put("wx_id", AppStaticData.wx_id);
            postData.put("from_user", info.getFrom_user());
            postData.put("to_user", info.getTo_user());
            postData.put("to_alias", info.getTo_alias());
            postData.put("to_conRemark", info.getTo_conRemark());
            // The teacher id is prefixed with "", so it reaches the server as a JSON string rather
            // than a number.
            postData.put("teacher_id", "" + shareDataManager.getTeacherId());

            postData.put("web_id", info.getWeb_id());
            postJson.put("data", postData);
            Map<String, String> params = new HashMap<>();
            params.put("params", postJson.toString());
            httpManager.CRMRequestMatrix(Constants.MATRIXHOST + "sendcmd", params, ResponseCallBack.CRMOPENROOM, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity res) {
                    if (searchMsgContentImp == null){
                        return;
                    }
                    if (res == null){
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (res.isSucess()){
                        if (res.getStatus()){
                            searchMsgContentImp.onSuccess((ArrayList<String>) res.getObject());
                        }else{
                            searchMsgContentImp.onFailed(res.getErrorMsg());
                        }
                    }else{
                        searchMsgContentImp.onError(res.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有群成员信息
     */
    public void CRMCHATROOMSMEMBERS(final CRMResponseCallBack<String> searchMsgContentImp) {
        // Requests the members of every chat room for the account in AppStaticData.wx_id. The body
        // has only wx_id, and the reply is passed on as an ArrayList of String.
        try {
            JSONObject postData = new JSONObject();
            postData.put("wx_id", AppStaticData.wx_id);

            Map<String, String> params = new HashMap<>();
            params.put("params", postData.toString());
            System.out.println("=============Msgchatroomsmembers==" + postData.toString());
            httpManager.CRMRequestMatrix(Constants.MATRIXHOST + "getchatroommembers", params, ResponseCallBack.CHATROOMMEMBERS, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity res) {
                    if (searchMsgContentImp == null){
                        return;
                    }
                    if (res == null){
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (res.isSucess()){
                        if (res.getStatus()){
                            searchMsgContentImp.onSuccess((ArrayList<String>) res.getObject());
                        }else{
                            searchMsgContentImp.onFailed(res.getErrorMsg());
                        }
                    }else{
                        searchMsgContentImp.onError(res.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取所有群组的信息
     */
    public void CRMCHATROOMS(String wx_id, final CRMResponseCallBack<ChatRoomDetailEntity> searchMsgContentImp) {
        // Unlike CRMgetcontacts, the account id is the wx_id argument, not AppStaticData.wx_id, so
        // rooms can be fetched for any account the caller names.
        try {
            JSONObject postData = new JSONObject();
            postData.put("wx_id", wx_id);

            Map<String, String> params = new HashMap<>();
            params.put("params", postData.toString());
            System.out.println("=============CHATROOMS==" + postData.toString());
            httpManager.CRMRequestMatrix(Constants.MATRIXHOST + "getchatrooms", params, ResponseCallBack.CHATROOMS, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity res) {
                    if (searchMsgContentImp == null){
                        return;
                    }
                    if (res == null){
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (res.isSucess()){
                        if (res.getStatus()){
                            searchMsgContentImp.onSuccess((ArrayList<ChatRoomDetailEntity>) res.getObject());
                        }else{
                            searchMsgContentImp.onFailed(res.getErrorMsg());
                        }
                    }else{
                        searchMsgContentImp.onError(res.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 推送群信息到终端
     */
    public void CRMGETGROUPDETAIL(int msgType, String from_user, String to_user, final CRMResponseCallBack<String> searchMsgContentImp) {
        // Sends a sendcmd command in which from_user is the account and to_user becomes
        // data.chatroom_name. The caller picks the command through msgType, and the reply uses the
        // CHATROOMMEMBEROBJ code.
        JSONObject postJson = new JSONObject();
        JSONObject postData = new JSONObject();
        try {
            postJson.put("cmd_type", msgType);
            postJson.put("wx_id", from_user);
            postData.put("chatroom_name", to_user);
            postJson.put("data", postData);
            Map<String, String> params = new HashMap<>();
            params.put("params", postJson.toString());
            httpManager.CRMRequestMatrix(Constants.MATRIXHOST + "sendcmd", params, ResponseCallBack.CHATROOMMEMBEROBJ, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity res) {
                    if (searchMsgContentImp == null){
                        return;
                    }
                    if (res == null){
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (res.isSucess()){
                        if (res.getStatus()){
                            searchMsgContentImp.onSuccess((ArrayList<String>) res.getObject());
                        }else{
                            searchMsgContentImp.onFailed(res.getErrorMsg());
                        }
                    }else{
                        searchMsgContentImp.onError(res.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 推送联系人信息到终端
     */
    public void CRMGETCONTACTDETAIL(int msgType, String from_user, String to_user, final CRMResponseCallBack<String> searchMsgContentImp) {
        // Same command shape as CRMGETGROUPDETAIL, but to_user is sent as data.wx_id instead of
        // chatroom_name, and the reply uses the CHATCONTACTOBJ code.
        JSONObject postJson = new JSONObject();
        JSONObject postData = new JSONObject();
        try {
            postJson.put("cmd_type", msgType);
            postJson.put("wx_id", from_user);
            postData.put("wx_id", to_user);
            postJson.put("data", postData);
            Map<String, String> params = new HashMap<>();
            params.put("params", postJson.toString());
            System.out.println("====CRMGETCONTACTDETAIL " + postJson.toString());
            httpManager.CRMRequestMatrix(Constants.MATRIXHOST + "sendcmd", params, ResponseCallBack.CHATCONTACTOBJ, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity res) {
                    if (searchMsgContentImp == null){
                        return;
                    }
                    if (res == null){
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (res.isSucess()){
                        if (res.getStatus()){
                            searchMsgContentImp.onSuccess((ArrayList<String>) res.getObject());
                        }else{
                            searchMsgContentImp.onFailed(res.getErrorMsg());
                        }
                    }else{
                        searchMsgContentImp.onError(res.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下发所有联系人
     *
     * @param msgType
     * @param searchMsgContentImp
     */
    public void CRMALLGETCONTACT(int msgType, final CRMResponseCallBack<String> searchMsgContentImp) {
        // Sends only cmd_type and the account in AppStaticData.wx_id to sendcmd, with no "data"
        // object. The reply uses the GETALLCONTACT code.
        JSONObject postJson = new JSONObject();
        try {
            postJson.put("cmd_type", msgType);
            postJson.put("wx_id", AppStaticData.wx_id);
            Map<String, String> params = new HashMap<String, String>();
            params.put("params", postJson.toString());
            System.out.println("====CRMALLGETCONTACT " + postJson.toString());
            httpManager.CRMRequestMatrix(Constants.MATRIXHOST + "sendcmd", params, ResponseCallBack.GETALLCONTACT, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity res) {
                    if (searchMsgContentImp == null){
                        return;
                    }
                    if (res == null){
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (res.isSucess()){
                        if (res.getStatus()){
                            searchMsgContentImp.onSuccess((ArrayList<String>) res.getObject());
                        }else{
                            searchMsgContentImp.onFailed(res.getErrorMsg());
                        }
                    }else{
                        searchMsgContentImp.onError(res.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 群界面操作的操作  改名  改群公告
     */
    public void GROUPOPERATION(String wxId, String chatroom_name, String chatroom_nickname, String chatroom_notice, final CRMResponseCallBack<String> searchMsgContentImp) {
        // Sends the room name, nickname and notice together under the fixed cmd_type 50005. With
        // the org.json JSONObject on Android, putting a null value removes the key, so any null
        // argument is simply left out of the body.
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("wx_id", wxId);
            postJson.put("cmd_type", 50005);
            JSONObject postData = new JSONObject();
            postData.put("chatroom_name", chatroom_name);
            postData.put("chatroom_nickname", chatroom_nickname);
            postData.put("chatroom_notice", chatroom_notice);
            postJson.put("data", postData);
            Map<String, String> params = new HashMap<>();
            params.put("params", postJson.toString());
            System.out.println("=============GROUPOPERATION==" + postJson.toString());
            httpManager.CRMRequestMatrix(Constants.MATRIXHOST + "groupoperation", params, ResponseCallBack.GROUPOPERATION, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity res) {
                    if (searchMsgContentImp == null){
                        return;
                    }
                    if (res == null){
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (res.isSucess()){
                        if (res.getStatus()){
                            searchMsgContentImp.onSuccess((ArrayList<String>) res.getObject());
                        }else{
                            searchMsgContentImp.onFailed(res.getErrorMsg());
                        }
                    }else{
                        searchMsgContentImp.onError(res.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置已读消息id
     */
    public void CONTACTSREADMSGID(String talker_id, long readMsgId, final CRMResponseCallBack<String> searchMsgContentImp) {
        // Tells the server how far talker_id has been read for this account, along with the device
        // uuid from shareDataManager.
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("wx_id", AppStaticData.wx_id);
            postJson.put("talker_id", talker_id);
            // The read id is sent as a string, so 12345 becomes "12345" rather than a JSON number.
            postJson.put("read_msg_id", "" + readMsgId);
            postJson.put("uuid", shareDataManager.getUUID());

            Map<String, String> params = new HashMap<>();
            params.put("params", postJson.toString());
            System.out.println("=============CONTACTSREADMSGID==" + postJson.toString());
            httpManager.CRMRequestMatrix(Constants.MATRIXHOST + "setcontactsreadmsgid", params, ResponseCallBack.CONTACTSREADMSGID, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity res) {
                    if (searchMsgContentImp == null){
                        return;
                    }
                    if (res == null){
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (res.isSucess()){
                        if (res.getStatus()){
                            searchMsgContentImp.onSuccess((ArrayList<String>) res.getObject());
                        }else{
                            searchMsgContentImp.onFailed(res.getErrorMsg());
                        }
                    }else{
                        searchMsgContentImp.onError(res.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 心跳上报
     */
    public void REPOERACTIVE(final CRMResponseCallBack<String> searchMsgContentImp) {
        // Builds the activity report for the account in AppStaticData.wx_id and the current
        // teacher id, posted to reportActive under the REPOERACTIVE code.
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("wx_id", AppStaticData.wx_id);
            postJson.put("teacher_id", shareDataManager.getTeacherId());
            // The stored total halt time is divided by 1000L with integer division, so 30000
            // becomes 30 and 1999 becomes 1.
            postJson.put("report_interval", shareDataManager.getTotalHaltTime() / 1000L);
            // active_times is always sent as 0 and client_type as 2. Neither value is taken from
            // any state.
            postJson.put("active_times", 0);
            postJson.put("client_type", 2);
            Map<String, String> params = new HashMap<>();
            params.put("params", postJson.toString());
            System.out.println("=============REPOERACTIVE==" + postJson.toString());
            httpManager.CRMRequestMatrix(Constants.MATRIXHOST + "reportActive", params, ResponseCallBack.REPOERACTIVE, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity res) {
                    if (searchMsgContentImp == null){
                        return;
                    }
                    if (res == null){
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (res.isSucess()){
                        if (res.getStatus()){
                            searchMsgContentImp.onSuccess((ArrayList<String>) res.getObject());
                        }else{
                            searchMsgContentImp.onFailed(res.getErrorMsg());
                        }
                    }else{
                        searchMsgContentImp.onError(res.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 拉人
     */
    public void pullGroupMember(String wx_id, String from_user, String to_user, List<ChatContactEntity> info, final CRMResponseCallBack<String> searchMsgContentImp) {
        // Sends a group-operation request with cmd_type 50003 for the room named from_user, whose
        // nickname is taken from to_user, listing the contacts in info as member_list.
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("wx_id", wx_id);
            postJson.put("cmd_type", 50003);
            // The web id is the current milliseconds followed by the teacher id as text. For
            // example, 1000 and 42 give "100042". currentTimeMillis is read again for the inner
            // web_id, so the two values can differ when the clock ticks between the calls.
            postJson.put("web_id", "" + System.currentTimeMillis() + shareDataManager.getTeacherId());
            JSONObject postData = new JSONObject();
            postData.put("chatroom_name", from_user);
            postData.put("chatroom_nickname", to_user);
            postData.put("web_id", "" + System.currentTimeMillis() + shareDataManager.getTeacherId());
            JSONArray group_msg_receivers = new JSONArray();
            // info must not be null, since the loop reads it directly. An empty list still sends
            // an empty member_list array.
            for (ChatContactEntity entity : info) {
                JSONObject receiver = new JSONObject();
                receiver.put("username", entity.getUsername());
                receiver.put("nickname", entity.getNickname());
                receiver.put("alias", entity.getAlias());
                receiver.put("remark_name", entity.getRemark_name());
                group_msg_receivers.put(receiver);
            }
            postData.put("member_list", group_msg_receivers);
            postJson.put("data", postData);
            Map<String, String> params = new HashMap<>();
            params.put("params", postJson.toString());
            System.out.println("===========pullGroupMember====" + postJson.toString());
            // The response code is the literal 64 rather than a named ResponseCallBack constant.
            // pushGroupMember sends 63 to the same endpoint, so this number is what separates the
            // two replies in the HTTP layer.
            httpManager.CRMRequestMatrix(Constants.MATRIXHOST + "groupoperation", params, 64, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity res) {
                    if (searchMsgContentImp == null){
                        return;
                    }
                    if (res == null){
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (res.isSucess()){
                        if (res.getStatus()){
                            searchMsgContentImp.onSuccess((ArrayList<String>) res.getObject());
                        }else{
                            searchMsgContentImp.onFailed(res.getErrorMsg());
                        }
                    }else{
                        searchMsgContentImp.onError(res.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 踢人
     */
    public void pushGroupMember(String wx_id, String from_user, String to_user, List<ChatContactEntity> info, final CRMResponseCallBack<String> searchMsgContentImp) {
        // Identical to pullGroupMember except for cmd_type 50004 and response code 63. The body
        // shape and the member fields sent are the same.
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("wx_id", wx_id);
            postJson.put("cmd_type", 50004);
            postJson.put("web_id", "" + System.currentTimeMillis() + shareDataManager.getTeacherId());
            JSONObject postData = new JSONObject();
            postData.put("chatroom_name", from_user);
            postData.put("chatroom_nickname", to_user);
            postData.put("web_id", "" + System.currentTimeMillis() + shareDataManager.getTeacherId());
            JSONArray group_msg_receivers = new JSONArray();
            for (ChatContactEntity entity : info) {
                JSONObject receiver = new JSONObject();
                receiver.put("username", entity.getUsername());
                receiver.put("nickname", entity.getNickname());
                receiver.put("alias", entity.getAlias());
                receiver.put("remark_name", entity.getRemark_name());
                group_msg_receivers.put(receiver);
            }
            postData.put("member_list", group_msg_receivers);
            postJson.put("data", postData);
            Map<String, String> params = new HashMap<>();
            params.put("params", postJson.toString());
            System.out.println("===========pushGroupMember====" + postJson.toString());
            // Literal response code 63, shared with pushClassTeamMember below.
            httpManager.CRMRequestMatrix(Constants.MATRIXHOST + "groupoperation", params, 63, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity res) {
                    if (searchMsgContentImp == null){
                        return;
                    }
                    if (res == null){
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (res.isSucess()){
                        if (res.getStatus()){
                            searchMsgContentImp.onSuccess((ArrayList<String>) res.getObject());
                        }else{
                            searchMsgContentImp.onFailed(res.getErrorMsg());
                        }
                    }else{
                        searchMsgContentImp.onError(res.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 拉人
     */
    public void pullClassTeamMember(String wx_id, String from_user, String to_user, List<ChatTeamMemberEntity> info, final CRMResponseCallBack<String> searchMsgContentImp) {
        // Same request as pullGroupMember, with cmd_type 50003 and code 64. The members come from
        // ChatTeamMemberEntity instead of ChatContactEntity, and the same four fields are read
        // from each.
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("wx_id", wx_id);
            postJson.put("cmd_type", 50003);
            postJson.put("web_id", "" + System.currentTimeMillis() + shareDataManager.getTeacherId());
            JSONObject postData = new JSONObject();
            postData.put("chatroom_name", from_user);
            postData.put("chatroom_nickname", to_user);
            postData.put("web_id", "" + System.currentTimeMillis() + shareDataManager.getTeacherId());
            JSONArray group_msg_receivers = new JSONArray();
            for (ChatTeamMemberEntity entity : info) {
                JSONObject receiver = new JSONObject();
                receiver.put("username", entity.getUsername());
                receiver.put("nickname", entity.getNickname());
                receiver.put("alias", entity.getAlias());
                receiver.put("remark_name", entity.getRemark_name());
                group_msg_receivers.put(receiver);
            }
            postData.put("member_list", group_msg_receivers);
            postJson.put("data", postData);
            Map<String, String> params = new HashMap<>();
            params.put("params", postJson.toString());
            System.out.println("===========pullClassTeamMember====" + postJson.toString());
            httpManager.CRMRequestMatrix(Constants.MATRIXHOST + "groupoperation", params, 64, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity res) {
                    if (searchMsgContentImp == null){
                        return;
                    }
                    if (res == null){
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (res.isSucess()){
                        if (res.getStatus()){
                            searchMsgContentImp.onSuccess((ArrayList<String>) res.getObject());
                        }else{
                            searchMsgContentImp.onFailed(res.getErrorMsg());
                        }
                    }else{
                        searchMsgContentImp.onError(res.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 踢人
     */
    public void pushClassTeamMember(String wx_id, String from_user, String to_user, List<ChatTeamMemberEntity> info, final CRMResponseCallBack<String> searchMsgContentImp) {
        // Same request as pushGroupMember, with cmd_type 50004 and code 63, built from
        // ChatTeamMemberEntity members.
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("wx_id", wx_id);
            postJson.put("cmd_type", 50004);
            postJson.put("web_id", "" + System.currentTimeMillis() + shareDataManager.getTeacherId());
            JSONObject postData = new JSONObject();
            postData.put("chatroom_name", from_user);
            postData.put("chatroom_nickname", to_user);
            postData.put("web_id", "" + System.currentTimeMillis() + shareDataManager.getTeacherId());
            JSONArray group_msg_receivers = new JSONArray();
            for (ChatTeamMemberEntity entity : info) {
                JSONObject receiver = new JSONObject();
                receiver.put("username", entity.getUsername());
                receiver.put("nickname", entity.getNickname());
                receiver.put("alias", entity.getAlias());
                receiver.put("remark_name", entity.getRemark_name());
                group_msg_receivers.put(receiver);
            }
            postData.put("member_list", group_msg_receivers);
            postJson.put("data", postData);
            Map<String, String> params = new HashMap<>();
            params.put("params", postJson.toString());
            System.out.println("===========pushGroupMember====" + postJson.toString());
            httpManager.CRMRequestMatrix(Constants.MATRIXHOST + "groupoperation", params, 63, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity res) {
                    if (searchMsgContentImp == null){
                        return;
                    }
                    if (res == null){
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (res.isSucess()){
                        if (res.getStatus()){
                            searchMsgContentImp.onSuccess((ArrayList<String>) res.getObject());
                        }else{
                            searchMsgContentImp.onFailed(res.getErrorMsg());
                        }
                    }else{
                        searchMsgContentImp.onError(res.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取所有消息记录
     *
     * @param from_user
     * @param lastid    最后一条数据的id
     * @param size      每次加载的数量
     * @return
     */
    public List<ChatMessageEntity> findAllMsg(String from_user, long lastid, int size) {
        // Returns one page of from_user's local messages straight from the DAO. lastid is the id
        // of the last row already loaded and size is how many to load, and the empty list created
        // first is replaced by the DAO result.
        List<ChatMessageEntity> msgAllInfo = new ArrayList<>();
        msgAllInfo = dbManager.getChatDao().getAllMsgBYGroupPage(from_user, lastid, size);
        return msgAllInfo;
    }

    /**
     * 获取群的第一条数据
     *
     * @param from_user
     * @return
     */
    public ChatMessageEntity findRecent(String from_user) {
        // Returns whatever findRecent gives for from_user. The new entity created first is
        // discarded, so a null from the DAO reaches the caller as null.
        ChatMessageEntity entity = new ChatMessageEntity();
        entity = dbManager.getChatDao().findRecent(from_user);
        return entity;
    }


    /**
     * 获取所有消息记录
     *
     * @param from_user
     * @param num
     * @return
     */
    public List<ChatMessageEntity> findAllMsgByLimit(String from_user, int num) {
        // Same as findAllMsg but limited by count alone, with no lastid cursor.
        List<ChatMessageEntity> msgAllInfo = new ArrayList<>();
        msgAllInfo = dbManager.getChatDao().getAllMsgBYGroupLimit(from_user, num);
        return msgAllInfo;
    }

    /**
     * 判断会话中是否有未发送的消息
     *
     * @param from_user
     * @return
     */
    public boolean haveUnSendMessage(String from_user) {
        // Forwards to isHaveUnSendMsg. Pending rows are the ones parseMsg deletes once the server
        // returns a message with the same web_id.
        return dbManager.getChatDao().isHaveUnSendMsg(from_user);
    }

    /**
     * 获取群聊成员的备注名字
     *
     * @param from_user
     * @return
     */
    public String findGroupUserName(String from_user, String to_user) {
        // Looks up to_user as a member of group from_user and returns its visible name. When there
        // is no such contact, it returns from_user itself, which is the group id rather than the
        // member's id.
        ChatContactEntity entity = dbManager.getChatContactDao().getChatContactEntityByGroup(from_user, to_user);
        if (entity != null) {
            return entity.getVisiable_name();
        }
        return from_user;
    }



    /**
     * 通过id查找contact实体
     *
     * @param from_user
     * @return
     */
    public ChatContactEntity findContactById(String from_user) {
        // Returns the contact for from_user, or null when none is stored.
        ChatContactEntity entity = dbManager.getChatContactDao().getChatContactEntityById(from_user);
        if (entity != null) {
            return entity;
        }
        return null;
    }

    /**
     * 通过id查找contact实体
     *
     * @param from_user
     * @return
     */
    public ChatContactEntity findContactBinderGroupById(String from_user, String groupId) {
        // Group-scoped lookup: from_user must be a member of groupId, otherwise the result is
        // null.
        ChatContactEntity entity = dbManager.getChatContactDao().getChatContactEntityByGroup(from_user, groupId);
        if (entity != null) {
            return entity;
        }
        return null;
    }

    /**
     * 群聊获取群成员头像
     *
     * @param from_user
     * @return
     */
    public String findGroupUserHead(String from_user) {

        // This lookup is not scoped to a group, unlike findGroupUserName. A missing contact yields
        // an empty string rather than null, so callers can use the result without a null check.
        ChatContactEntity entity = dbManager.getChatContactDao().getChatContactEntityById(from_user);
        if (entity != null) {
            return entity.getHead_img_url();
        }
        return "";
    }


    /**
     * 解析接受的消息正文
     *
     * @param msgEntity
     */
    public void saveMsgConent(ChatMessageEntity msgEntity) {
        // A conversation counts as a group when its talker id contains "@chatroom". Only group
        // messages have their content split into sender and text; any other message is just marked
        // as not a group.
        if (msgEntity.getTalker_id().contains("@chatroom")) { // 群聊
            msgEntity.setIs_group(true);
            // Group content arrives as sender, then ":\n", then text. For example, "u1:\nhi there"
            // splits to array[0]="u1", so group_user_name becomes "u1" and the content is cut at
            // index 4 to "hi there".
            if (msgEntity.getContent().contains(":\n")) {//保存群内成员名字与内容
                String[] array = msgEntity.getContent().split(":\n");
                // This guard is needed because content that is exactly ":\n" splits to an empty
                // array, since Java drops trailing empty strings. That content is then left
                // untouched.
                if (array.length > 0) {
                    if (msgEntity.getContent().length() >= array[0].length() + 2) {
                        // The cut uses the prefix length rather than array[1], so any later ":\n"
                        // inside the text is kept. Content starting with ":\n" gives an empty
                        // sender name and the rest as text.
                        String content = msgEntity.getContent().substring(array[0].length() + 2);
                        msgEntity.setGroup_user_name(array[0]);
                        msgEntity.setContent(content);
                    }
                }
            }
        } else {
            // Non-group messages keep their content exactly as received.
            msgEntity.setIs_group(false);
        }
    }


    /**
     * 处理@的消息
     *
     * @param msgEntity
     */
    public void saveMsg164Conent(ChatMessageEntity msgEntity) {
        // Sets at_success from a message whose content is a JSON object: 0 when the content is
        // empty, 1 when its "content" field is empty or missing, and 2 otherwise. Content that is
        // not valid JSON leaves at_success unchanged and only prints the stack trace.
        try {
            if (!TextUtils.isEmpty(msgEntity.getContent())) {
                JSONObject jsonObject = new JSONObject(msgEntity.getContent());
                if (TextUtils.isEmpty(jsonObject.optString("content"))) {
                    msgEntity.setAt_success(1);//@"@自己"
                } else {
                    msgEntity.setAt_success(2);//@文字
                }
            } else {
                msgEntity.setAt_success(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析拉取到的消息并更新会话
     *
     * @param array
     */
    public void parseMsg(JSONArray array, int typlng) {

        //msgmap存所有的聊天新消息
        List<ChatMessageEntity> msgList = new ArrayList<>();
        // msgmap collects the batch keyed by entity id. LinkedHashMap keeps first-insertion order,
        // and a second put with the same key replaces the value without moving it, so duplicates
        // in one batch collapse to the last version in the first position.
        LinkedHashMap<String, ChatMessageEntity> msgmap = new LinkedHashMap<>();
        List<ChatMessageEntity> messageEntities = new ArrayList<>();
        //基于最大消息数初始化
        long maxMsgid = shareDataManager.getlastMsgId("" + shareDataManager.getTeacherId());
        // Starting one below the stored cursor means an unchanged batch writes back the same
        // value. For example, stored 500 gives 499, and with no larger id the final save writes
        // 499+1=500. A batch with id 520 saves 521.
        maxMsgid = maxMsgid - 1;
        // 拿到所有的会话信息
        List<RoomEntity> roomlistI = new ArrayList<RoomEntity>();


        for (int i = 0; i < array.length(); i++) {
            ChatMessageEntity msgEntity = new ChatMessageEntity();
            // Items whose msg_id is not numeric are skipped entirely. They are not saved and do
            // not move the cursor.
            if (LittleUtils.isNumeric(array.optJSONObject(i).optString("msg_id"))) {
                if (array.optJSONObject(i).optLong("msg_id") > maxMsgid) {
                    maxMsgid = array.optJSONObject(i).optLong("msg_id");
                }
                ChatMessageEntity chatEntity = new ChatMessageEntity();
                // Only types 3 and 43 look for an earlier entity with the same msg_svr_id, and the
                // DAO is handed msgmap as well. For other types chatEntity stays a fresh object
                // but is never used, because the branches below check the type again.
                if (array.optJSONObject(i).optInt("msg_type") == 3){
                    chatEntity = dbManager.getChatDao().getEntityByMsgSvrId(array.optJSONObject(i).optString("msg_svr_id"), msgmap, 3);
                }else if (array.optJSONObject(i).optInt("msg_type") == 43) {
                    chatEntity = dbManager.getChatDao().getEntityByMsgSvrId(array.optJSONObject(i).optString("msg_svr_id"), msgmap, 43);
                }
                //过滤掉重复的msgId
                if (array.optJSONObject(i).optInt("msg_type") == 3 && chatEntity != null) {
                    // The stored list and the new id are both wrapped in commas before the check,
                    // so id 1 is not mistaken for part of 10. For example, "10,12" is checked as
                    // ",10,12," against ",1,", finds no match and becomes "10,12,1".
                    if (!("," + chatEntity.getImg_repeat() + ",").contains("," + array.optJSONObject(i).optLong("msg_id") + ",")) {
                        chatEntity.setImg_repeat(chatEntity.getImg_repeat() + "," + array.optJSONObject(i).optLong("msg_id"));
                    }
                    // For type 3, only an imgType of "1" replaces the merged entity's content. It
                    // is then split again with saveMsgConent so a group sender prefix is removed.
                    if (array.optJSONObject(i).optString("imgType").equals("1")) {
                        chatEntity.setContent(array.optJSONObject(i).optString("content"));
                        saveMsgConent(chatEntity);
                    }
                    // The merged entity is put back under its own id. If it is already in msgmap
                    // its position stays the same; otherwise it is appended.
                    msgmap.put(chatEntity.getId(), chatEntity);
                } else if (array.optJSONObject(i).optInt("msg_type") == 43 && chatEntity != null) {
                    if (!("," + chatEntity.getImg_repeat() + ",").contains("," + array.optJSONObject(i).optLong("msg_id") + ",")) {
                        chatEntity.setImg_repeat(chatEntity.getImg_repeat() + "," + array.optJSONObject(i).optLong("msg_id"));
                    }

                    // The new content is set only for a moment, so the group prefix can be
                    // stripped and the media URL classified. The entity's original content is
                    // restored afterwards.
                    String old = chatEntity.getContent();
                    chatEntity.setContent(array.optJSONObject(i).optString("content"));
                    saveMsgConent(chatEntity);
                    //解析类型
                    if (array.optJSONObject(i).optString("imgType").equals("1")) {
                        chatEntity.setVideo_url(chatEntity.getContent());
                    } else if (array.optJSONObject(i).optString("imgType").equals("2")) {
                        chatEntity.setSmall_img(chatEntity.getContent());
                    } else {
                        // Without an imgType of "1" or "2", the kind is guessed from the text:
                        // ".jpg" becomes the small image and ".mp4" the video URL. Text containing
                        // both counts as an image, and text containing neither sets nothing.
                        if (chatEntity.getContent().contains(".jpg")) {
                            chatEntity.setSmall_img(chatEntity.getContent());
                        } else if (chatEntity.getContent().contains(".mp4")) {
                            chatEntity.setVideo_url(chatEntity.getContent());
                        }
                    }
                    chatEntity.setContent(old);
                    msgmap.put(chatEntity.getId(), chatEntity);

                } else {
                    // A new entity's id is the msg_id followed by create_time as text. For
                    // example, msg_id 12 with create_time 1600 gives "121600".
                    msgEntity.setMsg_id(array.optJSONObject(i).optLong("msg_id"));
                    msgEntity.setCreate_time(array.optJSONObject(i).optLong("create_time"));
                    msgEntity.setId(msgEntity.getMsg_id() + "" + msgEntity.getCreate_time());
                    // Any positive is_sender becomes 1 and anything else 0. The room logic below
                    // relies on this when it compares is_sender with 1.
                    if (array.optJSONObject(i).optInt("is_sender") > 0) {
                        msgEntity.setIs_sender(1);
                    } else {
                        msgEntity.setIs_sender(0);
                    }
                    // Image and video messages start their repeat list with their own id, so later
                    // copies with the same msg_svr_id can be appended in the merge branches above.
                    if (array.optJSONObject(i).optInt("msg_type") == 3 || array.optJSONObject(i).optInt("msg_type") == 43) {
                        msgEntity.setImg_repeat("" + msgEntity.getMsg_id());
                    }
                    msgEntity.setIs_show_time(array.optJSONObject(i).optString("is_show_time"));
                    msgEntity.setMsg_svr_id(array.optJSONObject(i).optString("msg_svr_id"));
                    msgEntity.setMsg_type(array.optJSONObject(i).optInt("msg_type"));
                    msgEntity.setTalker_id(array.optJSONObject(i).optString("talker_id"));
                    msgEntity.setContent(array.optJSONObject(i).optString("content"));
                    msgEntity.setStatus(array.optJSONObject(i).optString("msg_status"));
                    msgEntity.setAvtime(array.optJSONObject(i).optString("avtime"));
                    msgEntity.setWeb_id(array.optJSONObject(i).optString("web_id"));
                    msgEntity.setRobot_msg(array.optJSONObject(i).optString("robot_msg"));
                    // The group prefix is removed before the type-specific parsing below, so
                    // small_img and video_url receive the bare text rather than "sender:\n…".
                    saveMsgConent(msgEntity);
                    // Type 164 content is read as JSON only after the group prefix has been
                    // removed.
                    if (msgEntity.getMsg_type() == 164){
                        saveMsg164Conent(msgEntity);
                    }
                    if (msgEntity.getMsg_type() == 43) {
                        //解析类型
                        if (array.optJSONObject(i).optString("imgType").equals("1")) {
                            msgEntity.setVideo_url(msgEntity.getContent());
                        } else if (array.optJSONObject(i).optString("imgType").equals("2")) {
                            msgEntity.setSmall_img(msgEntity.getContent());
                        } else {
                            if (msgEntity.getContent().contains(".jpg")) {
                                msgEntity.setSmall_img(msgEntity.getContent());
                            } else if (msgEntity.getContent().contains(".mp4")) {
                                msgEntity.setVideo_url(msgEntity.getContent());
                            }
                        }
                    }
                    // A new type 3 entry sets small_img only when imgType is "2". Other type 3
                    // items keep their content and leave small_img unset.
                    if (msgEntity.getMsg_type() == 3) {
                        if (array.optJSONObject(i).optString("imgType").equals("2")) {
                            msgEntity.setSmall_img(msgEntity.getContent());
                        }
                    }

                    msgmap.put(msgEntity.getId(), msgEntity);
                }
            }
        }

        // msgList follows the insertion order of msgmap, which is the order in which items first
        // appeared in the array.
        for (String key : msgmap.keySet()) {
            msgList.add(msgmap.get(key));
        }

        // typlng only changes the log text here and below. A value of 1 marks a catch-up pull and
        // anything else a new-message pull; the processing is the same.
        if (typlng == 1) {
            Log.e("====", "补消息");
        } else {
            Log.e("====", "新消息");
        }
        //把服务器拉取的数据  msglist和本地库中的未发送数据做比较  比到就删除发送消息
        List<ChatMessageEntity> messageEntities1 = dbManager.getChatDao().getUnSendMsgAll();
        List<String> uuiduns = new ArrayList<>();
        // Pending local messages are matched to server messages by web_id, and only messages sent
        // by this account (is_sender 1) are checked.
        if (messageEntities1 != null && messageEntities1.size() > 0) {
            for (ChatMessageEntity entity : messageEntities1) {
                uuiduns.add(entity.getWeb_id());
            }
            for (ChatMessageEntity entity : msgList) {
                if (entity.getIs_sender() == 1) {
                    if (uuiduns.contains(entity.getWeb_id())) {
                        if (typlng == 1) {
                            Log.e("====send", "补delete" + entity.getContent());
                        } else {
                            Log.e("====send", "新delete" + entity.getContent());
                        }
                        // The pending row is deleted before saveChatAll writes the batch, so the
                        // server's copy of the message is what remains locally.
                        dbManager.getChatDao().deleteUnSendMsgAll(entity);
                    }
                }
            }
        }
        //保存消息
        dbManager.getChatDao().saveChatAll(msgList);
        // Rooms are rebuilt from the batch, which has already been saved, one RoomEntity per
        // talker id in order of first appearance.
        LinkedHashMap<String, RoomEntity> roomMap = new LinkedHashMap<>();
        for (int i = 0; i < msgList.size(); i++) {
            // The database is read only the first time a talker appears in this batch. Later
            // messages update the copy already in roomMap, so counts build up across the batch.
            if (roomMap.containsKey(msgList.get(i).getTalker_id())) {
                RoomEntity roomDetailEntity = roomMap.get(msgList.get(i).getTalker_id());
                // The last message moves only to a larger id, so a batch arriving out of order
                // still ends on its highest message.
                if (msgList.get(i).getMsg_id() > roomDetailEntity.getLastmsgid()) {
                    roomDetailEntity.setLastMessageEntity(msgList.get(i));
                    roomDetailEntity.setLastmsgid(msgList.get(i).getMsg_id());
                }

                // Only messages above read_msg_id count. Example: read 100 with 0 unread, then
                // incoming 101 and 102 give 1 and then 2, and a self-sent 103 resets the count to
                // 0 and sets read to 103.
                if (msgList.get(i).getMsg_id() > roomDetailEntity.getRead_msg_id()) {
                    if (msgList.get(i).getIs_sender() > 0) {
                        roomDetailEntity.setUnReadMessageCount(0);
                        roomDetailEntity.setRead_msg_id(msgList.get(i).getMsg_id());
                    } else {
                        roomDetailEntity.setUnReadMessageCount(roomDetailEntity.getUnReadMessageCount() + 1);
                    }
                }
                roomMap.put(roomDetailEntity.getChatroom_id(), roomDetailEntity);

            } else {
                // Existing rooms go through the same last-message and unread rules before being
                // added to roomMap.
                RoomEntity roomEntity = dbManager.getRoomDao().findRoomById(msgList.get(i).getTalker_id());

                if (roomEntity != null) {//已有的联系人
                    if (msgList.get(i).getMsg_id() > roomEntity.getLastmsgid()) {
                        roomEntity.setLastMessageEntity(msgList.get(i));
                        roomEntity.setLastmsgid(msgList.get(i).getMsg_id());
                    }

                    if (msgList.get(i).getMsg_id() > roomEntity.getRead_msg_id()) {
                        if (msgList.get(i).getIs_sender() > 0) {
                            roomEntity.setUnReadMessageCount(0);
                            roomEntity.setRead_msg_id(msgList.get(i).getMsg_id());
                        } else {
                            roomEntity.setUnReadMessageCount(roomEntity.getUnReadMessageCount() + 1);
                        }
                    }

                    roomMap.put(roomEntity.getChatroom_id(), roomEntity);
                } else {
                    // A room not yet stored is created with the talker id as its chatroom id and
                    // this message as its last message.
                    RoomEntity roomInfo = new RoomEntity();
                    roomInfo.setChatroom_id(msgList.get(i).getTalker_id());
                    roomInfo.setLastMessageEntity(msgList.get(i));
                    roomInfo.setLastmsgid(msgList.get(i).getMsg_id());

                    // Here the check is >=, and read_msg_id is set to this message's id even for
                    // incoming messages. An incoming first message therefore adds one to whatever
                    // unread count a new RoomEntity starts with.
                    if (msgList.get(i).getMsg_id() >= roomInfo.getRead_msg_id()) {
                        if (msgList.get(i).getIs_sender() > 0) {
                            roomInfo.setUnReadMessageCount(0);
                        } else {
                            roomInfo.setUnReadMessageCount(roomInfo.getUnReadMessageCount() + 1);
                        }
                        roomInfo.setRead_msg_id(msgList.get(i).getMsg_id());
                    }

                    roomMap.put(roomInfo.getChatroom_id(), roomInfo);
                }
            }
        }

        // All touched rooms are saved in one saveRoomDetailMax call. After that, the cursor is
        // written back as maxMsgid + 1 for the current teacher id.
        for (String key : roomMap.keySet()) {
            roomlistI.add(roomMap.get(key));
        }

        if (roomlistI != null)
            dbManager.getRoomDao().saveRoomDetailMax(roomlistI);

        //把最大的消息id保存下来
        shareDataManager.saveLastMsgId(maxMsgid + 1, "" + shareDataManager.getTeacherId());

    }


    /**
     * 设置置顶
     *
     * @param talker_id
     */
    public void CRMSetContactTopping(String talker_id, final String is_top, final CRMResponseCallBack<String> searchMsgContentImp) {
        // Sets or clears the pin state of talker_id for the account in AppStaticData.wx_id by
        // sending is_top to the settop endpoint.
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("wx_id", AppStaticData.wx_id);
            postJson.put("talker_id", talker_id);
            postJson.put("is_top", is_top);
            Map<String, String> params = new HashMap<>();
            params.put("params", postJson.toString());
            System.out.println("=============settop=========" + postJson.toString());
            httpManager.CRMRequestMatrix(Constants.MATRIXHOST + "settop", params, ResponseCallBack.SETTOPPING, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity res) {
                    if (searchMsgContentImp == null){
                        return;
                    }
                    if (res == null){
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (res.isSucess()){
                        if (res.getStatus()){
                            searchMsgContentImp.onSuccess((ArrayList<String>) res.getObject());
                            // The analytics event is sent only after onSuccess returns and only
                            // for "1" or "0". is_top must not be null, because equals is called on
                            // it.
                            if (is_top.equals("1")) {
                                MobclickAgent.onEvent(ChatBll.this.mContext, "android_chat_item_set_top");
                            } else if (is_top.equals("0")) {
                                MobclickAgent.onEvent(ChatBll.this.mContext, "android_chat_item_untop");
                            }
                        }else{
                            searchMsgContentImp.onFailed(res.getErrorMsg());
                        }
                    }else{
                        searchMsgContentImp.onError(res.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 群发
     *
     * @param wxid
     * @param contacts
     * @param contents
     */
    public void CRMMassMessageassis(String wxid, int msgType, String md5_val, List<ChatContactEntity> contacts, String contents, final CRMResponseCallBack<String> searchMsgContentImp) {
        // Sends one message to many contacts through broadcastmsgassist, using the account given
        // as wxid rather than AppStaticData.wx_id.
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("wx_id", wxid);
            JSONObject postData = new JSONObject();
            postData.put("content", contents);
            postData.put("msg_type", msgType);
            // md5 is included only for msg_type 3. For any other type md5_val is ignored.
            if (msgType == 3)
                postData.put("md5", md5_val);
            JSONArray group_msg_receivers = new JSONArray();
            // Each receiver carries username, alias, remark_name and nick_name. An empty contacts
            // list still sends an empty receiver array.
            for (ChatContactEntity entity : contacts) {
                JSONObject receiver = new JSONObject();
                receiver.put("username", entity.getUsername());
                receiver.put("alias", entity.getAlias());
                receiver.put("remark_name", entity.getRemark_name());
                receiver.put("nick_name", entity.getNickname());
                group_msg_receivers.put(receiver);
            }
            postData.put("group_msg_receivers", group_msg_receivers);
            postJson.put("data", postData);

            Map<String, String> params = new HashMap<>();
            params.put("params", postJson.toString());
            System.out.println("=============MassMessageassis=========" + postJson.toString());
            httpManager.CRMRequestMatrix(Constants.MATRIXHOST + "broadcastmsgassist", params, ResponseCallBack.MASSMESSAGE, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity res) {
                    if (searchMsgContentImp == null){
                        return;
                    }
                    if (res == null){
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (res.isSucess()){
                        if (res.getStatus()){
                            searchMsgContentImp.onSuccess((ArrayList<String>) res.getObject());
                        }else{
                            searchMsgContentImp.onFailed(res.getErrorMsg());
                        }
                    }else{
                        searchMsgContentImp.onError(res.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 朋友圈发送
     *
     * @param moment_type
     * @param searchMsgContentImp
     */
    public void CRMSendFriendsCircle(int teacher_id, int moment_type, String moment_desc, List<XesCloudResult> url, final CRMResponseCallBack<String> searchMsgContentImp) {
        // Publishes a moment for teacher_id to an absolute endpoint. Only the first uploaded file
        // in url is used, so the list must hold at least one entry, or get(0) throws before any
        // request is sent.
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("teacher_id", teacher_id);
            JSONObject postData = new JSONObject();
            postData.put("moment_type", moment_type);
            postData.put("moment_desc", moment_desc);
            postData.put("moment_url", url.get(0).getHttpPath());
            postData.put("img_md5", url.get(0).getFileId());
            // The size is prefixed with "", so it goes out as a JSON string.
            postData.put("img_size", "" + url.get(0).getSize());
            postJson.put("data", postData);
            Map<String, String> params = new HashMap<>();
            params.put("params", postJson.toString());
            System.out.println("=============SendFriendsCircle=========" + postJson.toString());
            httpManager.CRMRequestMatrix("https://matrix.example/publishpersonalmoment", params, ResponseCallBack.FRIENDSCIRCLE, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity res) {
                    if (searchMsgContentImp == null){
                        return;
                    }
                    if (res == null){
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (res.isSucess()){
                        if (res.getStatus()){
                            searchMsgContentImp.onSuccess((ArrayList<String>) res.getObject());
                        }else{
                            searchMsgContentImp.onFailed(res.getErrorMsg());
                        }
                    }else{
                        searchMsgContentImp.onError(res.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取聊天对象的班级信息
     *
     * @param wx_id
     * @param searchMsgContentImp
     */
    public void CRMGetChatClassInfo(String wx_id, int teacher_id, String api_key, int stu_id, final CRMResponseCallBack<ChatClassEntity> searchMsgContentImp) {
        // The top-level wx_id is the logged-in account from AppStaticData, while the wx_id
        // argument is sent as data.username, the contact whose class info is wanted.
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("wx_id", AppStaticData.wx_id);
            JSONObject postJson2 = new JSONObject();
            postJson2.put("username", wx_id);
            postJson2.put("teacher_id", teacher_id);
            postJson2.put("apikey", api_key);
            postJson2.put("stu_id", stu_id);
            postJson.put("data", postJson2);
            Map<String, String> params = new HashMap<>();
            params.put("params", postJson.toString());
            System.out.println("=============GetChatClassInfo=========" + postJson.toString());
            httpManager.CRMRequestMatrix("https://jgmatrix.example/getclassinfo", params, ResponseCallBack.CHATCLASSINFO, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity res) {
                    if (searchMsgContentImp == null){
                        return;
                    }
                    if (res == null){
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (res.isSucess()){
                        if (res.getStatus()){
                            searchMsgContentImp.onSuccess((ArrayList<ChatClassEntity>) res.getObject());
                        }else{
                            searchMsgContentImp.onFailed(res.getErrorMsg());
                        }
                    }else{
                        searchMsgContentImp.onError(res.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取 系统信息
     *
     * @param base_num
     * @param searchMsgContentImp
     */
    public void CRMGetSystemMsg(long base_num, final CRMHashMapCallBack<Long, List<WxSystemMessageEntity>> searchMsgContentImp) {
        // Fetches system messages for the account in AppStaticData.wx_id, starting from base_num,
        // with a fixed filter array of 1, 2 and 3.
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("wx_id", AppStaticData.wx_id);
            postJson.put("base_num", base_num);
            JSONArray postJson2 = new JSONArray("[1,2,3]");
            postJson.put("filter", postJson2);
            Map<String, String> params = new HashMap<>();
            params.put("params", postJson.toString());
            System.out.println("=============CRMGetSystemMsg=========" + postJson.toString());
            httpManager.CRMRequestMatrix(Constants.MATRIXHOST + "getsystemmsg", params, ResponseCallBack.GETSYSTEMMSG, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity res) {
                    if (searchMsgContentImp == null){
                        return;
                    }
                    if (res == null){
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (res.isSucess()){
                        if (res.getStatus()){
                            // This reply is a map rather than a list, so it uses
                            // CRMHashMapCallBack and a HashMap cast instead of ArrayList.
                            searchMsgContentImp.onSuccess((HashMap<Long, List<WxSystemMessageEntity>>) res.getObject());
                        }else{
                            searchMsgContentImp.onFailed(res.getErrorMsg());
                        }
                    }else{
                        searchMsgContentImp.onError(res.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * OA绑定学生
     *
     * @param wx_id
     * @param stu_wx_id
     * @param stu_id
     * @param role
     * @param searchMsgContentImp
     */
    public void CRMOABindStu(String wx_id, String stu_wx_id, int stu_id, int role, final CRMResponseCallBack<String> searchMsgContentImp) {
        // Binds stu_wx_id to stu_id with the given role, acting as the account in wx_id.
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("wx_id", wx_id);
            JSONObject postData = new JSONObject();
            postData.put("stu_wx_id", stu_wx_id);
            postData.put("stu_id", stu_id);
            postData.put("role", role);
            postJson.put("data", postData);
            Map<String, String> params = new HashMap<>();
            params.put("params", postJson.toString());
            System.out.println("=============OABind=========" + postJson.toString());
            httpManager.CRMRequestMatrix(Constants.MATRIXHOST + "stubind", params, ResponseCallBack.STUBIND, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity res) {
                    if (searchMsgContentImp == null){
                        return;
                    }
                    if (res == null){
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (res.isSucess()){
                        if (res.getStatus()){
                            searchMsgContentImp.onSuccess((ArrayList<String>) res.getObject());
                        }else{
                            searchMsgContentImp.onFailed(res.getErrorMsg());
                        }
                    }else{
                        searchMsgContentImp.onError(res.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * OA解绑学生
     *
     * @param wx_id
     * @param stu_wx_id
     * @param searchMsgContentImp
     */
    public void CRMOAUnBindStu(String wx_id, String stu_wx_id, final CRMResponseCallBack<String> searchMsgContentImp) {
        // Unbinding sends only stu_wx_id. The student id and role are not part of this request.
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("wx_id", wx_id);
            JSONObject postData = new JSONObject();
            postData.put("stu_wx_id", stu_wx_id);
            postJson.put("data", postData);
            Map<String, String> params = new HashMap<>();
            params.put("params", postJson.toString());
            System.out.println("=============OAUnBind=========" + postJson.toString());
            httpManager.CRMRequestMatrix(Constants.MATRIXHOST + "stuunbind", params, ResponseCallBack.STUUNBIND, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity res) {
                    if (searchMsgContentImp == null){
                        return;
                    }
                    if (res == null){
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (res.isSucess()){
                        if (res.getStatus()){
                            searchMsgContentImp.onSuccess((ArrayList<String>) res.getObject());
                        }else{
                            searchMsgContentImp.onFailed(res.getErrorMsg());
                        }
                    }else{
                        searchMsgContentImp.onError(res.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void CRMGetPictures(String wx_id, String talker_id, long start, int mark_cnt, final CRMHashMapCallBack<String, Object> searchMsgContentImp) {
        // Requests image messages from talker_id for account wx_id, with is_sender fixed at 0.
        // start and mark_cnt are passed through, and the reply is an untyped map of String to
        // Object.
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("wx_id", wx_id);
            postJson.put("talker_id", talker_id);
            postJson.put("is_sender", 0);
            postJson.put("start", start);
            postJson.put("mark_cnt", mark_cnt);
            Map<String, String> params = new HashMap<>();
            params.put("params", postJson.toString());
            System.out.println("=============CRMGetPictures=========" + postJson.toString());
            httpManager.CRMRequestMatrix("https://jgmatrix.example/getallimgmsg", params, ResponseCallBack.GETCONTACTPICTURES, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity res) {
                    if (searchMsgContentImp == null){
                        return;
                    }
                    if (res == null){
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (res.isSucess()){
                        if (res.getStatus()){
                            searchMsgContentImp.onSuccess((HashMap<String, Object>) res.getObject());
                        }else{
                            searchMsgContentImp.onFailed(res.getErrorMsg());
                        }
                    }else{
                        searchMsgContentImp.onError(res.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加标签
     *
     * @param wx_id
     * @param mutiTag
     * @param msgList
     * @param searchMsgContentImp
     */
    public void CRMAddPictureTags(String wx_id, ArrayMap<String, String> mutiTag, List<ChatPictureTagEntity> msgList, final CRMResponseCallBack<String> searchMsgContentImp) {
        // Builds one shared "common" block from mutiTag and one "list" entry per picture, then
        // posts both to editmarkbymsg.
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("wx_id", wx_id);
            JSONObject postJson2 = new JSONObject();
            JSONObject postJson3 = new JSONObject();
            postJson3.put("teacher_id", shareDataManager.getTeacherId());
            // ArrayMap.get returns null for a missing key, and put with a null value removes the
            // key from the JSON object. Any tag field absent from mutiTag is therefore simply left
            // out of "common".
            postJson3.put("class_id", mutiTag.get("class_id"));
            postJson3.put("class_name", mutiTag.get("class_name"));
            postJson3.put("plan_num", mutiTag.get("plan_num"));
            // team_id is sent only when AppStaticData.BUSINESS_TYPE is 2.
            if (AppStaticData.BUSINESS_TYPE == 2) {
                postJson3.put("team_id", mutiTag.get("team_id"));
            }
            postJson3.put("plan_id", mutiTag.get("plan_id"));
            postJson3.put("plan_name", mutiTag.get("plan_name"));
            // The server's mark1 and mark2 come from the map keys "type" and "judge".
            postJson3.put("mark1", mutiTag.get("type"));
            postJson3.put("mark2", mutiTag.get("judge"));

            JSONArray postJson4 = new JSONArray();
            // Each picture is sent with its ids, sender flag, type, imgType, content and mark_cnt.
            // An empty msgList sends an empty list.
            for (ChatPictureTagEntity entity : msgList) {
                JSONObject postJson5 = new JSONObject();
                postJson5.put("stu_id", entity.getStu_id());
                postJson5.put("id", entity.getId());
                postJson5.put("msg_id", entity.getMsg_id());
                postJson5.put("msg_svr_id", entity.getMsg_svr_id());
                postJson5.put("talker_id", entity.getTalker_id());
                postJson5.put("is_sender", entity.getIs_sender());
                postJson5.put("create_time", entity.getCreate_time());
                postJson5.put("msg_type", entity.getMsg_type());
                postJson5.put("imgType", entity.getImgType());
                postJson5.put("content", entity.getContent());
                postJson5.put("mark_cnt", entity.getMark_cnt());
                postJson4.put(postJson5);
            }
            postJson2.put("common", postJson3);
            postJson2.put("list", postJson4);
            postJson.put("data", postJson2);
            Map<String, String> params = new HashMap<>();
            params.put("params", postJson.toString());
            System.out.println("=============CRMAddPictureTags=========" + postJson.toString());
            httpManager.CRMRequestMatrix("https://jgmatrix.example/editmarkbymsg", params, ResponseCallBack.ADDCONTACTPICTURES, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity res) {
                    if (searchMsgContentImp == null){
                        return;
                    }
                    if (res == null){
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (res.isSucess()){
                        if (res.getStatus()){
                            searchMsgContentImp.onSuccess((ArrayList<String>) res.getObject());
                        }else{
                            searchMsgContentImp.onFailed(res.getErrorMsg());
                        }
                    }else{
                        searchMsgContentImp.onError(res.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除标签
     *
     * @param wx_id
     * @param msgList
     * @param searchMsgContentImp
     */
    public void CRMDelPictureTags(String wx_id, List<ChatPictureTagEntity> msgList, final CRMResponseCallBack<String> searchMsgContentImp) {
        // Deleting marks sends only the identifying fields of each picture: create_time, id,
        // msg_id and msg_svr_id.
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("wx_id", wx_id);
            JSONObject postJson2 = new JSONObject();
            JSONArray postJson3 = new JSONArray();
            for (ChatPictureTagEntity entity : msgList) {
                JSONObject postJson4 = new JSONObject();
                postJson4.put("create_time", entity.getCreate_time());
                postJson4.put("id", entity.getId());
                postJson4.put("msg_id", entity.getMsg_id());
                postJson4.put("msg_svr_id", entity.getMsg_svr_id());
                postJson3.put(postJson4);
            }
            postJson2.put("list", postJson3);
            postJson.put("data", postJson2);
            Map<String, String> params = new HashMap<>();
            params.put("params", postJson.toString());
            System.out.println("=============CRMDelPictureTags=========" + postJson.toString());
            httpManager.CRMRequestMatrix("https://jgmatrix.example/delmark", params, ResponseCallBack.DELCONTACTPICTURES, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity res) {
                    if (searchMsgContentImp == null){
                        return;
                    }
                    if (res == null){
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (res.isSucess()){
                        if (res.getStatus()){
                            searchMsgContentImp.onSuccess((ArrayList<String>) res.getObject());
                        }else{
                            searchMsgContentImp.onFailed(res.getErrorMsg());
                        }
                    }else{
                        searchMsgContentImp.onError(res.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取所有标签
     *
     * @param class_id
     * @param searchMsgContentImp
     */
    public void CRMGetPictureTagMarkName(int class_id, final CRMResponseCallBack<ChatMarkNameEntity> searchMsgContentImp) {
        // Fetches the mark names for class_id together with the current teacher id. No account id
        // is sent.
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("teacher_id", shareDataManager.getTeacherId());
            postJson.put("class_id", class_id);
            Map<String, String> params = new HashMap<>();
            params.put("params", postJson.toString());
            httpManager.CRMRequestMatrix("https://jgmatrix.example/getallteammarkname", params, ResponseCallBack.GETALLMARKNAME, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity res) {
                    if (searchMsgContentImp == null){
                        return;
                    }
                    if (res == null){
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (res.isSucess()){
                        if (res.getStatus()){
                            searchMsgContentImp.onSuccess((ArrayList<ChatMarkNameEntity>) res.getObject());
                        }else{
                            searchMsgContentImp.onFailed(res.getErrorMsg());
                        }
                    }else{
                        searchMsgContentImp.onError(res.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取打包图片
     *
     * @param msg_server_id
     * @param create_time
     */
    public void CRMGetFullImage(String msg_server_id, String create_time, final CRMResponseCallBack<String> searchMsgContentImp) {
        // Requests the full image for a message identified by its server id and create_time, which
        // is sent as the string the caller passes.
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("wx_id", AppStaticData.wx_id);
            JSONObject postJson2 = new JSONObject();
            postJson2.put("msg_server_id", msg_server_id);
            postJson2.put("create_time", create_time);
            postJson.put("data", postJson2);
            Map<String, String> params = new HashMap<>();
            params.put("params", postJson.toString());
            httpManager.CRMRequestMatrix(Constants.MATRIXHOST + "getfullimg", params, ResponseCallBack.GETFULLIMG, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity res) {
                    if (searchMsgContentImp == null){
                        return;
                    }
                    if (res == null){
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (res.isSucess()){
                        if (res.getStatus()){
                            searchMsgContentImp.onSuccess((ArrayList<String>) res.getObject());
                        }else{
                            searchMsgContentImp.onFailed(res.getErrorMsg());
                        }
                    }else{
                        searchMsgContentImp.onError(res.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据学生id获取班级信息
     *
     * @param stu_id
     * @param searchMsgContentImp
     */
    public void CRMGetStuClassInfo(int stu_id, final CRMResponseCallBack<ChatClassinfoEntity> searchMsgContentImp) {
        // Looks up class info for stu_id under the current teacher id, with no account id.
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("teacher_id", shareDataManager.getTeacherId());
            postJson.put("stu_id", stu_id);
            Map<String, String> params = new HashMap<>();
            params.put("params", postJson.toString());
            httpManager.CRMRequestMatrix("https://jgmatrix.example/getstuclass", params, ResponseCallBack.GETSTUCLASSINFO, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity res) {
                    if (searchMsgContentImp == null){
                        return;
                    }
                    if (res == null){
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (res.isSucess()){
                        if (res.getStatus()){
                            searchMsgContentImp.onSuccess((ArrayList<ChatClassinfoEntity>) res.getObject());
                        }else{
                            searchMsgContentImp.onFailed(res.getErrorMsg());
                        }
                    }else{
                        searchMsgContentImp.onError(res.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据班群id获取班级信息
     *
     * @param talker_id
     * @param searchMsgContentImp
     */
    public void CRMGetGroupClassInfo(String talker_id, final CRMResponseCallBack<ChatClassinfoEntity> searchMsgContentImp) {
        // Looks up the class tied to a group conversation talker_id for the current teacher and
        // the account in AppStaticData.wx_id.
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("teacher_id", shareDataManager.getTeacherId());
            postJson.put("talker_id", talker_id);
            postJson.put("wx_id", AppStaticData.wx_id);
            Map<String, String> params = new HashMap<>();
            params.put("params", postJson.toString());
            httpManager.CRMRequestMatrix("https://jgmatrix.example/getgroupclass", params, ResponseCallBack.GETGROUPCLASSINFO, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity res) {
                    if (searchMsgContentImp == null){
                        return;
                    }
                    if (res == null){
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (res.isSucess()){
                        if (res.getStatus()){
                            searchMsgContentImp.onSuccess((ArrayList<ChatClassinfoEntity>) res.getObject());
                        }else{
                            searchMsgContentImp.onFailed(res.getErrorMsg());
                        }
                    }else{
                        searchMsgContentImp.onError(res.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据班级id获取课程表
     *
     * @param class_ids
     * @param searchMsgContentImp
     */
    public void CRMGetClassPlan(String class_ids, final CRMResponseCallBack<ChatClassinfoEntity> searchMsgContentImp) {
        // class_ids is sent as a single string exactly as passed; any list format it uses is up to
        // the caller.
        try {
            JSONObject postJson = new JSONObject();
            postJson.put("teacher_id", shareDataManager.getTeacherId());
            postJson.put("class_ids", class_ids);
            Map<String, String> params = new HashMap<>();
            params.put("params", postJson.toString());
            httpManager.CRMRequestMatrix("https://jgmatrix.example/getclassplan", params, ResponseCallBack.GETCLASSPLAN, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity res) {
                    if (searchMsgContentImp == null){
                        return;
                    }
                    if (res == null){
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (res.isSucess()){
                        if (res.getStatus()){
                            searchMsgContentImp.onSuccess((ArrayList<ChatClassinfoEntity>) res.getObject());
                        }else{
                            searchMsgContentImp.onFailed(res.getErrorMsg());
                        }
                    }else{
                        searchMsgContentImp.onError(res.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 发送失败的消息
     *
     * @param web_id
     * @return
     */
    public ChatMessageEntity findSendMsgById(long web_id) {
        // Returns the DAO's entity for web_id. The placeholder created first is replaced, so a
        // null result reaches the caller unchanged.
        ChatMessageEntity entity = new ChatMessageEntity();
        entity = dbManager.getChatDao().getSendMsgById(web_id);
        return entity;
    }

    /**
     * 获取消息详细
     *
     * @param svr_id
     * @return
     */
    public ChatMessageEntity findMessageBySVR(String svr_id) {
        // Same pattern as findSendMsgById, keyed by the message's server id.
        ChatMessageEntity entity = new ChatMessageEntity();
        entity = dbManager.getChatDao().getMessageBySVR(svr_id);
        return entity;
    }


    /**
     * 根据ID查询
     *
     * @param id
     * @return
     */
    public RoomEntity findRoomEntityById(String id) {

        // This lookup goes through the chat DAO, while findRoomById below uses the room DAO.
        return dbManager.getChatDao().getRoomEntityBYid(id);
    }


    /**
     * 保存联系人缓存
     *
     * @param entity
     */
    public void saveRoomEntity(RoomEntity entity) {
        // Stores a single room through the room DAO. parseMsg saves its rooms in bulk with
        // saveRoomDetailMax instead.
        dbManager.getRoomDao().saveRoomEntity(entity);
    }


    /**
     * 更新发送错误字段
     *
     * @param msgEntity
     */
    public void updateReSendEntity(ChatMessageEntity msgEntity) {
        // Only the is_success column of the stored message is updated.
        dbManager.getChatDao().updataChatColumn(msgEntity, "is_success");
    }

    /**
     * 保存消息据库
     */
    public void saveAllMsg(List<ChatMessageEntity> messageEntities) {

        // Bulk save through the same DAO call that parseMsg uses.
        dbManager.getChatDao().saveChatAll(messageEntities);

    }

    /**
     * 根据id获取会话
     *
     * @param roomId
     * @return
     */
    public RoomEntity findRoomById(String roomId) {
        // Returns the stored room for roomId. parseMsg treats a null result as a conversation not
        // yet stored.
        return dbManager.getRoomDao().findRoomById(roomId);
    }

    /**
     * 更新已读消息id
     *
     * @param roomId
     */
    public void updateRoomReadMsgId(String roomId,long msgId) {
        // Writes the read message id for roomId directly, bypassing the unread counting done in
        // parseMsg.
        dbManager.getRoomDao().updateRoomReadMsgId(roomId,msgId);
    }

    /**
     * 更新联系人visible
     *
     * @param roomId
     */
    public void updateRoomVisiable(String roomId,String visiable,String custom_name) {
        // Passes visiable and custom_name to the room DAO for roomId.
        dbManager.getRoomDao().updateRoomVisiable(roomId,visiable,custom_name);
    }


    /**
     * 补充联系人关系表
     *
     * @param room_id
     * @return
     */
    public void saveRoomEntitiesByContacts(int room_id) {

        // Calls findRoomEntitiesAndName for room_id, and any result it returns is not used here.
        dbManager.getRoomDao().findRoomEntitiesAndName(room_id);
    }

    /**
     * 保存草稿箱
     *
     * @param entity
     */
    public void saveDraftEntity(ChatDraftEntity entity) {
        // Persists the draft through the draft DAO.
        dbManager.getChatDraftDao().saveDraft(entity);
    }

    /**
     * 获取草稿
     *
     * @param draft_id
     * @return
     */
    public ChatDraftEntity selectDraftEntity(String draft_id) {
        // Returns the draft stored under draft_id, as the DAO gives it.
        return dbManager.getChatDraftDao().selectDraftById(draft_id);
    }

    /**
     * 删除草稿箱
     *
     * @param entity
     */
    public void deleteDraft(ChatDraftEntity entity) {
        // Removes the given draft through the draft DAO.
        dbManager.getChatDraftDao().deleteDraft(entity);
    }


    /**
     * 获取联系人补充信息
     *
     * @param username
     * @return
     */
    public RoomOtherEntity selectRoomOtherEntity(String username) {
        // Extra contact data is read through the chat DAO, keyed by username.
        return dbManager.getChatDao().selectRoomOtherEntity(username);
    }

    /**
     * 保存联系人补充信息
     *
     * @param entity
     */
    public void saveRoomOtherEntity(RoomOtherEntity entity) {
        // saveOrUpdate on the chat DAO persists the entity.
        dbManager.getChatDao().saveOrUpdate(entity);
    }


    /**
     * 新建学生表
     */
    public void createStuBinderTable() {
        // Forwards table creation to the contact DAO.
        dbManager.getChatContactDao().createStuBinderTable();
    }

    /**
     * 获取图片列表
     * @param from_user
     * @return
     */
    public List<ChatMessageEntity> getChatImagesByGroup(String from_user) {
        // Returns the image messages of from_user's conversation from the chat DAO.
        return dbManager.getChatDao().getChatImagesByGroup(from_user);
    }

    /**
     * Like getChatImagesByGroup but also passes msgId, so the DAO can limit the result relative to
     * that message.
     */
    public List<ChatMessageEntity> getChatNewImagesByGroup(String id,long msgId) {
        return dbManager.getChatDao().getChatNewImagesByGroup(id,msgId);
    }

    /**
     * 是否有原图
     * @param chatEntity
     * @return
     */
    public boolean isHaveBigImage(ChatMessageEntity chatEntity){
        // A large image is taken to exist when the content differs from small_img or when the
        // message is one this account sent. A null entity gives false. For example, content
        // "a.jpg" with small_img "a.jpg" on a received message gives false.
        if (chatEntity != null && (!chatEntity.getContent().equals(chatEntity.getSmall_img()) || chatEntity.isIs_send())){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 原图时间超过48小时
     * @param create_time
     * @return
     */
    public boolean isBigImageTimeout(long create_time){
        // create_time must be in milliseconds, since it is subtracted from
        // System.currentTimeMillis().
        long time = System.currentTimeMillis() - create_time;
        // 2*24*60*60*1000 is 172800000, which fits in an int, so the product does not overflow
        // before being widened to long.
        long time_out = 2 * 24 * 60 * 60 * 1000;
        // The comparison is strict: an age of exactly 172800000 ms gives false, and 200000000 ms
        // gives true.
        if (time > time_out){
            return true;
        }else{
            return false;
        }
    }
}
