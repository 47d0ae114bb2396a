/*
 * Serves the chat contact screens from two sources: getters that pass reads from the local chat
 * contact DAO through unchanged, and three server searches whose results arrive asynchronously on
 * the caller's callback. The contact search signs its URL and Authorization header with one
 * seconds timestamp and posts the query as a JSON "params" field. The student search posts plain
 * form fields with the apiKey. The team student list goes through httpManager.CRMRequest, which
 * hands back an already built ResponseEntity. A null callback makes every network result, success
 * or failure, be dropped.
 */
package com.evrirex.counseloroa.communication.business;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.business.BaseBll;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.entity.ResponseEntity;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.impl.ResponseCallBack;
import com.evrirex.counseloroa.base.impl.TagRequestCallBack;
import com.evrirex.counseloroa.base.utils.HttpUtil;
import com.evrirex.counseloroa.base.utils.LogUtils;
import com.evrirex.counseloroa.communication.entity.ChatContactEntity;
import com.evrirex.counseloroa.communication.entity.ChatSearchContactEntity;
import com.evrirex.counseloroa.communication.entity.ChatStuBinderEntity;
import com.evrirex.counseloroa.communication.entity.ChatTeamMemberEntity;
import com.evrirex.counseloroa.communication.impl.ChatSearchCallBack;
import com.evrirex.counseloroa.student.entity.SearchStuEntity;
import com.evrirex.counseloroa.student.entity.StuEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Holds no state of its own; dbManager, shareDataManager and httpManager come from BaseBll through
 * whichever constructor is used.
 */
public class ChatContactBll extends BaseBll {

    public ChatContactBll(CRMBaseApplication application) {
        super(application);
    }

    public ChatContactBll(Context context) {
        super(context);
    }

    /**
     * Straight pass-through with no caching here, so each call goes back to the DAO.
     */
    public List<ChatContactEntity> getChatContactEntities() {
        return dbManager.getChatContactDao().getAllChatContactEntities();
    }

    /**
     * Same as above but using the DAO's no-group variant; which rows count as grouped is decided
     * inside the DAO.
     */
    public List<ChatContactEntity> getChatContactNoGroupEntities() {
        return dbManager.getChatContactDao().getAllChatContactNoGroupEntities();
    }

    public int getStuIdFromBinder(String binderId) {
        return dbManager.getChatContactDao().getStuIdFromBinder(binderId);
    }

    public ChatStuBinderEntity getStuBinderFromId(String binderId) {
        return dbManager.getChatContactDao().getStuBinderFromId(binderId);
    }

    public HashMap<Integer, String[]> getHeadImages(String roomId) {
        return dbManager.getChatContactDao().getRoomContactImages(roomId);
    }


    public ArrayList<ChatContactEntity> getChatContactFromChatMember(String roomId) {
        return dbManager.getChatContactDao().getContactEntitiesByRoomId(roomId);
    }

    public ArrayList<ChatContactEntity> getChatContactFromChatMemberNoMe(String roomId, String userId) {
        return dbManager.getChatContactDao().getContactEntitiesByRoomIdNoMe(roomId, userId);
    }

    public ChatContactEntity getChatContactEntityByGroup(String roomId, String groupId) {
        return dbManager.getChatContactDao().getChatContactEntityByGroup(roomId, groupId);
    }

    /**
     * Only the is_top column is written, so any other field changed on the entity is not saved by
     * this call.
     */
    public void updateChatContactEntity(ChatContactEntity entity) {

        dbManager.getChatContactDao().updataChatColumn(entity, "is_top");
    }


    /**
     * showWelfare is forwarded untouched; the filtering it controls happens in the DAO.
     */
    public List<ChatTeamMemberEntity> getTeamMembers(String room_id, String group_id, String team_id, boolean showWelfare) {
        return dbManager.getChatContactDao().getTeamMembers(room_id, group_id, team_id, showWelfare);
    }


    /**
     * CRM端 多条件搜索联系人
     *
     * @param key
     * @param searchMsgContentImp
     */
    public void CRMChatSearchcontacts(final String tag, final String key, final ChatSearchCallBack<ChatSearchContactEntity> searchMsgContentImp) {

        // Only building the request JSON can throw JSONException here; if it does, the trace is
        // printed and no callback fires, so the caller gets neither success nor error.
        try {
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("teacher_id", shareDataManager.getTeacherId());

            jsonObject.put("word", key);

            // Seconds, not milliseconds: 1700000000123 ms becomes 1700000000. The same value feeds
            // both the URL timestamp and the Authorization header so the two match.
            long time = System.currentTimeMillis() / 1000L;
            RequestParams requestParams = new RequestParams(HttpUtil.getURLAndTimeStamp("https://matrix.counselor-oa.example/searchcontacts", time));

            // The whole query travels as one form field named params holding the JSON text, e.g.
            // {"teacher_id":..,"word":"li"}.
            requestParams.addBodyParameter("params", jsonObject.toString());
            requestParams.addHeader("Authorization", HttpUtil.getAuthorization(AppStaticData.authorizationToken, time));
            System.out.println("===============CRMChatSearchcontacts" + jsonObject.toString());


            // The tag is handed to the base callback and passed back with results in onSuccess,
            // letting a caller tell which search an answer belongs to when several are in flight.
            x.http().post(requestParams, new TagRequestCallBack<String>(tag) {
                @Override
                public void cancel() {
                    super.cancel();
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    // Base handling runs first; the caller then gets only the throwable's
                    // toString, not the exception itself.
                    super.onError(throwable, b);
                    if (searchMsgContentImp == null) {
                        return;
                    }
                    searchMsgContentImp.onError(throwable.toString());
                }

                @Override
                public void onSuccess(String s) {

                    try {
                        JSONObject jsons = new JSONObject(s);
                        int stat = jsons.optInt("stat");
                        // Success is a numeric stat of 1 or more; a missing stat reads as 0 and
                        // goes to the error branch with the server's msg. A null callback also
                        // falls into the else branch and returns there, so the log line below is
                        // skipped in that case.
                        if (stat >= 1 && searchMsgContentImp != null) {
                            JSONObject datas = jsons.optJSONObject("data");

                            // If data or contacts is absent, the opt calls yield null and the
                            // following dereference throws, which the catch turns into the
                            // parse-error message.
                            JSONArray datasArray = datas.optJSONArray("contacts");
                            ArrayList<ChatSearchContactEntity> searchContactsEntities = new ArrayList<ChatSearchContactEntity>();
                            // fastjson builds the list straight from the array text; the ArrayList
                            // created on the line above is replaced without being used.
                            searchContactsEntities = (ArrayList<ChatSearchContactEntity>) JSON.parseArray(datasArray.toString(), ChatSearchContactEntity.class);
                            searchMsgContentImp.onSuccess(searchContactsEntities, tag);

                        } else {
                            String err = jsons.optString("msg");
                            if (searchMsgContentImp == null) {
                                return;
                            }
                            searchMsgContentImp.onError(err);
                        }
                        LogUtils.v("https://matrix.counselor-oa.example/searchcontacts", s);

                    } catch (Exception e) {
                        // Catches any exception from the handling above, including one thrown
                        // inside the caller's own onSuccess, and reports it as a parse error.
                        e.printStackTrace();
                        if (searchMsgContentImp == null) {
                            return;
                        }
                        searchMsgContentImp.onError("解析数据出错");
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * CRM端搜索用户
     *
     * @param numOrName
     * @param type
     * @param responseCallBack
     */
    public void CRMOASearchStudent(final String tag, String numOrName, int type, final ChatSearchCallBack<SearchStuEntity> responseCallBack) {
        // Unlike the contact search, this request carries no timestamp or Authorization header; it
        // identifies the client with the apiKey body field.
        RequestParams param = new RequestParams("https://assist.counselor-oa.example/api/crm/counselor/searchstudent");
        param.addBodyParameter("apiKey", shareDataManager.getApiKey());

        // type 1 searches by phone; any other value searches by name.
        if (type == 1) {
            param.addBodyParameter("stu_phone", numOrName);
        } else {
            param.addBodyParameter("stu_name", numOrName);
        }
        param.addBodyParameter("counselor_id", "" + shareDataManager.getTeacherId());
        // Fixed paging values: only page 1 is requested, so nothing past that page is fetched.
        param.addBodyParameter("offset", "10000");
        param.addBodyParameter("page", "1");

        x.http().post(param, new TagRequestCallBack<String>(tag) {
            @Override
            public void cancel() {
                super.cancel();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                if (responseCallBack == null) {
                    return;
                }
                responseCallBack.onError(throwable.toString());
            }

            @Override
            public void onSuccess(String s) {
                JSONObject json = null;
                try {
                    json = new JSONObject(s);

                    // Here stat is read as a boolean, not as the numeric stat of the contact
                    // search; a missing or false stat goes to the error branch, as does a null
                    // callback.
                    if (json.optBoolean("stat") && responseCallBack != null) {
                        JSONObject data = json.optJSONObject("data");
                        // Rows sit one level deeper, under data.data; a missing level throws and
                        // the catch reports it as a parse error.
                        JSONArray datas = data.optJSONArray("data");

                        ArrayList<SearchStuEntity> searchStuEntities = new ArrayList<SearchStuEntity>();
                        searchStuEntities = (ArrayList<SearchStuEntity>) JSON.parseArray(datas.toString(), SearchStuEntity.class);
                        responseCallBack.onSuccess(searchStuEntities, tag);

                    } else {
                        String err = json.optString("msg");
                        if (responseCallBack == null) {
                            return;
                        }
                        responseCallBack.onError(err);
                    }
                    LogUtils.v("https://assist.counselor-oa.example/api/crm/counselor/searchstudent", s);

                } catch (Exception e) {
                    e.printStackTrace();
                    if (responseCallBack == null) {
                        return;
                    }
                    responseCallBack.onError("解析数据出错");
                }
            }
        });


    }


    /**
     * CRM检索班级学生用户
     *
     * @param class_id
     * @param team_id
     */
    public void CRMGetTeamStuList(final int class_id, int team_id, final CRMResponseCallBack<StuEntity> searchStusImp) {
        // Sent as plain key/value fields through httpManager.CRMRequest; this method does no
        // parsing and takes the list already placed in responseEntity.getObject().
        Map<String, String> map = new HashMap<String, String>();
        map.put("apiKey", shareDataManager.getApiKey());
        map.put("class_id", "" + class_id);
        map.put("offset", "1000");
        map.put("team_id", "" + team_id);
        httpManager.CRMRequest("https://assist.counselor-oa.example/api/crm/class/stulist", map, ResponseCallBack.GTETEAMSTULIST, new ResponseCallBack() {

            @Override
            public void responseImpCallBack(ResponseEntity responseEntity) {
                // Outcomes: a null callback drops the reply; a null response gives
                // onError("数据丢失"); isSucess with getStatus true gives onSuccess, with getStatus
                // false onFailed; isSucess false gives onError. Both error paths carry
                // getErrorMsg().
                if (searchStusImp == null) {
                    return;
                }
                if (responseEntity == null) {
                    searchStusImp.onError("数据丢失");
                    return;
                }
                if (responseEntity.isSucess()) {
                    if (responseEntity.getStatus()) {
                        ArrayList<StuEntity> searchStuEntities = (ArrayList<StuEntity>) responseEntity.getObject();
                        searchStusImp.onSuccess(searchStuEntities);

                    } else {
                        searchStusImp.onFailed(responseEntity.getErrorMsg());
                    }
                } else {
                    searchStusImp.onError(responseEntity.getErrorMsg());
                }
            }
        });
    }
}
