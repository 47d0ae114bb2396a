/*
 * Wraps the counselor app's student and class requests. Each network method builds a string map of
 * form fields, often including the stored API key, and passes it to httpManager.CRMRequest with a
 * ResponseCallBack command code. It then turns the returned ResponseEntity into calls on a
 * CRMResponseCallBack, which is the only way results reach callers. Two list results are also kept
 * in the entities and simpleEntities fields, and each later response overwrites them. The
 * remaining methods read or update local records through dbManager's DAOs, or read the teacher id
 * and phone from shareDataManager.
 */
package com.evrirex.counseloroa.student.business;

import android.content.Context;

import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.business.BaseBll;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.entity.BaseEntity;
import com.evrirex.counseloroa.base.entity.ResponseEntity;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.impl.ResponseCallBack;
import com.evrirex.counseloroa.student.entity.ClassStatisticEntity;
import com.evrirex.counseloroa.student.entity.SearchStuEntity;
import com.evrirex.counseloroa.student.entity.StuEntity;
import com.evrirex.counseloroa.student.entity.StuSimpleEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StuListBll extends BaseBll {

    /**
     * Holds the last student list delivered by CRMRequestStuList; it is replaced on every response
     * whose status is true.
     */
    private ArrayList<StuEntity> entities;
    /**
     * Written by both CRMRequestSimpleStuList and CRMMsgContent, so it holds whichever of their
     * successful responses arrived last.
     */
    private ArrayList<StuSimpleEntity> simpleEntities;

    /**
     * Both constructors defer to BaseBll, which provides the shareDataManager, httpManager and
     * dbManager used throughout this class.
     */
    public StuListBll(CRMBaseApplication selfApplication) {
        super(selfApplication);
    }

    public StuListBll(Context context) {
        super(context);
    }

    public int getTeacherId(){
        return shareDataManager.getTeacherId();
    }

    //tts请求
    public void CRMRequestTTS(String text, final CRMResponseCallBack<String> callBack){
        // text must already be a JSON object string: it is parsed, nested under query, and the
        // whole object is sent as the single form field params. If text is not valid JSON, the
        // JSONException is caught below, no request is made and callBack is never called. Unlike
        // most requests here, no apiKey is added.
        JSONObject object = new JSONObject();
        try {
            object.put("query",new JSONObject(text));
            System.out.println("========="+"tts"+object);
            Map<String,String> map = new HashMap<>();
            map.put("params",object.toString());
            httpManager.CRMRequest("https://api.counselor.example/api/telecom/call/tts",map, ResponseCallBack.TTS, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity resEntity) {
                    // Every handler in this class uses the same dispatch. A null callback drops
                    // the response, and a null entity gives onError with a fixed message. A
                    // transport failure (isSucess false) also gives onError, and a server status
                    // of false gives onFailed. Only after these checks is the payload cast to a
                    // list and passed to onSuccess.
                    if (callBack == null) {
                        return;
                    }

                    if (resEntity == null) {
                        callBack.onError("数据丢失");
                        return;
                    }

                    if (resEntity.isSucess()) {
                        if (resEntity.getStatus()) {
                            callBack.onSuccess((ArrayList<String>) resEntity.getObject());
                        } else {
                            callBack.onFailed(resEntity.getErrorMsg());
                        }
                    } else {
                        callBack.onError(resEntity.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //学员列表
    public void CRMRequestStuList(int clsId, int offset, int page, String fileter, int sort, final CRMResponseCallBack<StuEntity> searchStusImp) {

        try {
            Map<String,String> postData = new HashMap<>();

            // Every value is sent as a string; the int arguments become text through concatenation
            // with an empty string.
            postData.put("apiKey", shareDataManager.getApiKey());
            postData.put("class_id", clsId + "");
            postData.put("offset", offset + "");
            postData.put("page", page + "");
            postData.put("filter",fileter);
            JSONObject object1 = new JSONObject();

            // Sort codes: 0 and 1 order create_time asc and desc, 2 orders finish_rate desc, 4
            // orders mornread_finish_rate desc. Any other value leaves object1 empty, so only the
            // stu_id ordering takes effect.
            switch (sort){
                case 1:
                    object1.put("create_time","desc");
                    break;
                case 0:
                    object1.put("create_time", "asc");
                    break;
                case 2:
                    object1.put("finish_rate", "desc");
                    break;
                case 4:
                    object1.put("mornread_finish_rate", "desc");
                    break;
            }

            // A stu_id ascending entry always comes second after the chosen order. For example,
            // sort 2 sends [{"finish_rate":"desc"},{"stu_id":"asc"}], while sort 3 sends
            // [{},{"stu_id":"asc"}].
            JSONObject object2 = new JSONObject();
            object2.put("stu_id","asc");
            JSONArray sortArr = new JSONArray();
            sortArr.put(object1);
            sortArr.put(object2);
            postData.put("sort",sortArr.toString());
            httpManager.CRMRequest("https://api.counselor.example/api/crm/class/stulist", postData, ResponseCallBack.GETSTULIST, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity resEntity) {

                    if (searchStusImp == null) {
                        return;
                    }

                    if (resEntity == null) {
                        searchStusImp.onError("数据丢失");
                        return;
                    }

                    if (resEntity.isSucess()) {
                        if (resEntity.getStatus()) {
                            // The list is stored in entities before it is handed on, so the field
                            // always reflects the most recent successful page.
                            entities = (ArrayList<StuEntity>) resEntity.getObject();
                            searchStusImp.onSuccess(entities);
                        } else {
                            searchStusImp.onFailed(resEntity.getErrorMsg());
                        }
                    } else {
                        searchStusImp.onError(resEntity.getErrorMsg());
                    }
                }
            });

        } catch (JSONException e) {
            // Only the JSON building above can throw here; when it does, nothing is sent and
            // searchStusImp is not notified.
            e.printStackTrace();
        }
    }

    //入班、退班、回班人员列表
    public void CRMRequestSimpleStuList(int clsId, int type, int sort, final CRMResponseCallBack<StuSimpleEntity> searchSimpleStuImp, int page) {

        try {
            Map<String,String> stuSimpPostData = new HashMap<>();

            stuSimpPostData.put("class_id",clsId + "");
            stuSimpPostData.put("apiKey", shareDataManager.getApiKey());
            // Unlike CRMRequestStuList, the offset comes from the static AppStaticData.stuoffset
            // instead of a parameter, so all callers share one value.
            stuSimpPostData.put("offset",AppStaticData.stuoffset+"");
            stuSimpPostData.put("page",page+"");
            JSONObject object1 = new JSONObject();
            // sort 0 orders time_stamp descending; every other value, not only 1, orders it
            // ascending.
            if (sort == 0) {
                object1.put("time_stamp", "desc");
            } else {
                object1.put("time_stamp", "asc");
            }

            JSONObject object2 = new JSONObject();
            object2.put("stu_id","asc");
            JSONArray sortArr = new JSONArray();
            sortArr.put(object1);
            sortArr.put(object2);

            // As in CRMRequestStuList, the array holds the time_stamp order first and stu_id
            // ascending second, sent as a JSON string in the sort field.
            stuSimpPostData.put("sort",sortArr.toString());
            // log without the api key
            Map<String,String> logData = new HashMap<>(stuSimpPostData);
            logData.remove("apiKey");
            System.out.println("=============stuSimpPostData=="+logData.toString());

            String url = "";
            int cmd = 0;
            // type picks the endpoint and its command code as a pair: 1 uses the in-class list
            // with INTOSTU, 2 the out-of-class list with OUTSTU, and 3 the return list with
            // DROPSTU. Any other type leaves url empty and cmd 0.
            switch (type) {
                case 1:
                    url = "https://api.counselor.example/api/crm/class/stuinlist";
                    cmd = ResponseCallBack.INTOSTU;
                    break;
                case 2:
                    url = "https://api.counselor.example/api/crm/class/stuoutlist";
                    cmd = ResponseCallBack.OUTSTU;
                    break;
                case 3:
                    url = "https://api.counselor.example/api/crm/class/stureturnlist";
                    cmd = ResponseCallBack.DROPSTU;
                    break;
            }

            httpManager.CRMRequest(url, stuSimpPostData, cmd, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity resEntity) {
                    if (searchSimpleStuImp == null) {
                        return;
                    }

                    if (resEntity == null) {
                        searchSimpleStuImp.onError("数据丢失");
                        return;
                    }

                    if (resEntity.isSucess()) {
                        if (resEntity.getStatus()) {
                            // This overwrites the same field that CRMMsgContent writes, so callers
                            // should not rely on it holding class-list data.
                            simpleEntities = (ArrayList<StuSimpleEntity>) resEntity.getObject();
                            searchSimpleStuImp.onSuccess(simpleEntities);

                        } else {
                            searchSimpleStuImp.onFailed(resEntity.getErrorMsg());
                        }
                    } else {
                        searchSimpleStuImp.onError(resEntity.getErrorMsg());
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //班级统计
    public void CRMResponseStuStatistic(int clsId, final CRMResponseCallBack<ClassStatisticEntity> responseCallBack) {

        // The request needs only the key and class id; on success the callback receives a list of
        // ClassStatisticEntity.
        Map<String,String> map = new HashMap<>();
        map.put("apiKey",shareDataManager.getApiKey());
        map.put("class_id",clsId+"");
        httpManager.CRMRequest("https://api.counselor.example/api/crm/class/statistic", map, ResponseCallBack.CLASSSTASTIC, new ResponseCallBack() {
            @Override
            public void responseImpCallBack(ResponseEntity resEntity) {
                if (responseCallBack == null) {
                    return;
                }

                if (resEntity == null) {
                    responseCallBack.onError("数据丢失");
                    return;
                }

                if (resEntity.isSucess()) {
                    if (resEntity.getStatus()) {
                        responseCallBack.onSuccess((ArrayList<ClassStatisticEntity>) resEntity.getObject());
                    } else {
                        responseCallBack.onFailed(resEntity.getErrorMsg());
                    }
                } else {
                    responseCallBack.onError(resEntity.getErrorMsg());
                }
            }
        });
    }

    //SearchStudent
    public void CRMResponseSearchStudent(String text, int type, final CRMResponseCallBack<SearchStuEntity> responseCallBack) {
        Map<String,String> postData = new HashMap<>();

        postData.put("apiKey", shareDataManager.getApiKey());
        // The same text is sent as stu_phone when type is 1, and as stu_name for any other type.
        if (type == 1) {
            postData.put("stu_phone", text);
        } else {
            postData.put("stu_name", text);
        }
        // The search is limited to the current teacher's id, and offset 10000 with page 1 are
        // fixed here rather than supplied by the caller.
        postData.put("counselor_id",shareDataManager.getTeacherId()+"");
        postData.put("offset",10000+"");
        postData.put("page",1+"");
        httpManager.CRMRequest("https://api.counselor.example/api/crm/counselor/searchstudent", postData, ResponseCallBack.SEARCHSTUDENT,
                new ResponseCallBack() {
                    @Override
                    public void responseImpCallBack(ResponseEntity resEntity) {
                        if (responseCallBack == null) {
                            return;
                        }

                        if (resEntity == null) {
                            responseCallBack.onError("数据丢失");
                            return;
                        }

                        if (resEntity.isSucess()) {
                            if (resEntity.getStatus()) {
                                responseCallBack.onSuccess((ArrayList<SearchStuEntity>) resEntity.getObject());
                            } else {
                                responseCallBack.onFailed(resEntity.getErrorMsg());
                            }
                        } else {
                            responseCallBack.onError(resEntity.getErrorMsg());
                        }
                    }
                });
    }

    //消息列表
    public void CRMMsgContent(int pushId, final CRMResponseCallBack<StuSimpleEntity> searchSimpleStuImp) {
        try {
            // The key and a query holding msgid are nested into one JSON object posted as the
            // params field. This matches the TTS request rather than the flat fields of the
            // student-list calls.
            JSONObject params = new JSONObject();
            JSONObject query = new JSONObject();
            query.put("msgid", pushId);

            params.put("apiKey", shareDataManager.getApiKey());
            params.put("query", query);

            // log without the api key
            System.out.println("=============MsgContentPostData==" + query.toString());
            Map<String,String> postData = new HashMap<>();
            postData.put("params", params.toString());
            httpManager.CRMRequest("https://api.counselor.example/api/oat/push/msglist", postData, ResponseCallBack.MSGCONTENT, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity resEntity) {
                    if (searchSimpleStuImp == null) {
                        return;
                    }

                    if (resEntity == null) {
                        searchSimpleStuImp.onError("数据丢失");
                        return;
                    }

                    if (resEntity.isSucess()) {
                        if (resEntity.getStatus()) {
                            // The result goes into simpleEntities, the field the class-based
                            // simple list also uses, even though this list is keyed by push id.
                            simpleEntities = (ArrayList<StuSimpleEntity>) resEntity.getObject();
                            searchSimpleStuImp.onSuccess(simpleEntities);

                        } else {
                            searchSimpleStuImp.onFailed(resEntity.getErrorMsg());
                        }
                    } else {
                        searchSimpleStuImp.onError(resEntity.getErrorMsg());
                    }

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //修改学员信息
    public void studentUpdateinfo(int stuId, String stuName, final CRMResponseCallBack<String> callBack) {
        // Renames one student by id. On success the callback gets the payload cast to a list of
        // strings.
        Map<String,String> postData = new HashMap<>();
        postData.put("apiKey", shareDataManager.getApiKey());
        postData.put("stu_id", stuId + "");
        postData.put("stu_name", stuName);
        httpManager.CRMRequest("https://api.counselor.example/api/crm/student/updateinfo", postData, ResponseCallBack.STUDENTUPDATEINFO, new ResponseCallBack() {
            @Override
            public void responseImpCallBack(ResponseEntity resEntity) {
                if (callBack == null) {
                    return;
                }

                if (resEntity == null) {
                    callBack.onError("数据丢失");
                    return;
                }

                if (resEntity.isSucess()) {
                    if (resEntity.getStatus()) {

                        ArrayList<String> successStr = (ArrayList<String>) resEntity.getObject();
                        callBack.onSuccess(successStr);

                    } else {
                        callBack.onFailed(resEntity.getErrorMsg());
                    }
                } else {
                    callBack.onError(resEntity.getErrorMsg());
                }
            }
        });
    }

    //修改班级别名
    public void classUpdateinfo(int clsId,String clsAlias,final CRMResponseCallBack<String> callBack){

        // Sets a class alias by class id. Its response handling matches studentUpdateinfo.
        Map<String,String> postData = new HashMap<>();
        postData.put("apiKey", shareDataManager.getApiKey());
        postData.put("class_id",clsId+"");
        postData.put("class_alias",clsAlias);
        httpManager.CRMRequest("https://api.counselor.example/api/crm/counselor/updateclassalias", postData, ResponseCallBack.CLASSUPDATEINFO, new ResponseCallBack() {
            @Override
            public void responseImpCallBack(ResponseEntity resEntity) {
                if (callBack == null) {
                    return;
                }

                if (resEntity == null) {
                    callBack.onError("数据丢失");
                    return;
                }

                if (resEntity.isSucess()) {
                    if (resEntity.getStatus()) {
                        ArrayList<String> successStr = (ArrayList<String>) resEntity.getObject();
                        callBack.onSuccess(successStr);

                    } else {
                        callBack.onFailed(resEntity.getErrorMsg());
                    }
                } else {
                    callBack.onError(resEntity.getErrorMsg());
                }
            }
        });
    }

    //从数据库获取学员
    public ArrayList<StuEntity> getEntitiesFromDb(int clsId, int offset, int page) {
        // The DAO result is cast to ArrayList, so a different List implementation from
        // findStuEntities would throw ClassCastException. This overload reads by offset and page,
        // while the next one reads by a sort code.
        return (ArrayList<StuEntity>) dbManager.getStuEntityDao().findStuEntities(clsId, offset, page);
    }

    public ArrayList<StuEntity> getEntitiesFromDb(int clsId, int sort) {
        return (ArrayList<StuEntity>) dbManager.getStuEntityDao().findStuEntities(clsId, sort);
    }

    /**
     * These are the local counterparts of the simple-list and message requests, reading
     * StuSimpleEntity rows by class and type or by push id and type. The arguments are forwarded
     * unchanged.
     */
    public List<StuSimpleEntity> getSimpleEntitiesFromDbByType(int clsId, int type, int offset) {
        return dbManager.getStuSimpleEntityDao().findStuEntities(clsId, type, offset);
    }

    public List<StuSimpleEntity> getSimpleEntitiesFromDbByMsgId(int pushId, int type) {
        return dbManager.getStuSimpleEntityDao().findStuEntitiesByMsgId(pushId, type);
    }

    //过滤条件
    public ArrayList<StuEntity> filterData(int cls, int type, int status) {
        // The cast carries the same ArrayList assumption as getEntitiesFromDb, and cls, type and
        // status are passed straight to filterStus.
        return (ArrayList<StuEntity>) dbManager.getStuEntityDao().filterStus(cls, type, status);
    }

    //更新个别字段
    public void updateStuEntityColumn(StuEntity stuEntity, String... constraint) {
        dbManager.getStuEntityDao().updataColumn(stuEntity, constraint);
    }

    /**
     * SearchStuEntity updates go through the student DAO, not a separate DAO; the constraint
     * varargs are forwarded unchanged.
     */
    public void updateSearchEntityColumn(SearchStuEntity searchStuEntity, String... constraint) {
        dbManager.getStuEntityDao().updataColumn(searchStuEntity, constraint);
    }

    //更新个别字段
    public <T extends BaseEntity> void updateEntity(T baseEntity, String... constraint) {
        // This is the generic variant for any BaseEntity subtype and is routed to the base DAO.
        dbManager.getBaseDao().updataColumn(baseEntity, constraint);
    }

    //搜索学员历史
    public List<SearchStuEntity> getHistorySearchedStus() {
        // Previously searched students are read from the local database; no request is made.
        return dbManager.getStuEntityDao().getHistorySearchedStus();
    }

    public String getTeacherPhoneNum(){
        return shareDataManager.getTeacherPhoneNum();
    }

    public List<SearchStuEntity> searchStus(String str) {
        // The string is matched locally by the student DAO, unlike CRMResponseSearchStudent, which
        // queries the server.
        return dbManager.getStuEntityDao().searchStus(str);
    }

    public long findStuIODSize(int classId, int type) {
        // Returns the DAO's long result for one class and type as is.
        return dbManager.getStuSimpleEntityDao().findStuIODSize(classId, type);
    }

    public StuEntity getStuEntityByKey(String keyUid) {
        // Looks up a single student by its string key in the local database.
        return dbManager.getStuEntityDao().findEntity(keyUid);
    }

}
