/*
 * Gives the student-detail screens their data. Two methods read stored rows through the inherited
 * dbManager DAOs. The rest each send one CRM request through the inherited httpManager and hand
 * the outcome to a CRMResponseCallBack supplied by the caller. Every request method builds a map
 * of string parameters, in most cases starting with the apiKey from shareDataManager, and posts it
 * to a literal endpoint together with a ResponseCallBack constant and an anonymous
 * ResponseCallBack. That callback turns the ResponseEntity into exactly one call of onSuccess,
 * onFailed or onError, or into nothing when no callback was given. Results always arrive later
 * through that callback, never as return values, and no request method writes any field.
 */
package com.evrirex.counseloroa.student.business;

import android.content.Context;

import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.business.BaseBll;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.entity.ResponseEntity;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.impl.ResponseCallBack;
import com.evrirex.counseloroa.student.entity.DetailTableEntity;
import com.evrirex.counseloroa.student.entity.PlanDetailLearnInfoEntity;
import com.evrirex.counseloroa.student.entity.StuDetailBuyEntity;
import com.evrirex.counseloroa.student.entity.StuDetailInfoEntity;
import com.evrirex.counseloroa.student.entity.StuDetailMyclassEntity;
import com.evrirex.counseloroa.student.entity.StuDetailStatisticEntity;
import com.evrirex.counseloroa.student.entity.StuDetailTagEntity;
import com.evrirex.counseloroa.student.entity.StuEntity;
import com.evrirex.counseloroa.student.entity.StuInfoEntity;
import com.evrirex.counseloroa.student.entity.StuLeaveEntity;
import com.evrirex.counseloroa.student.entity.StuPlanDetailEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the dbManager, shareDataManager and httpManager fields it inherits from BaseBll without
 * null checks, so the BaseBll constructor must have set them before any method here runs.
 */
public class StuDetailBll extends BaseBll {

    private ArrayList<StuPlanDetailEntity> entities;
    private ArrayList<StuInfoEntity> stuInfoEntities;
    
    /**
     * Both constructors only forward their argument to BaseBll and add no setup of their own, so
     * either path leaves this object in whatever state BaseBll builds.
     */
    public StuDetailBll(CRMBaseApplication app) {
        super(app);
    }

    public StuDetailBll(Context mContext) {
        super(mContext);
    }

    /**
     * Reads the stored plan rows for one student in one class, passing stu_id and then class_id to
     * the DAO in that order. The cast to ArrayList is checked at run time, so a DAO result of any
     * other List class throws ClassCastException here; the element type is not checked because of
     * erasure.
     */
    public ArrayList<StuPlanDetailEntity> getDatasFromDB(int stu_id, int class_id) {

        return (ArrayList<StuPlanDetailEntity>) dbManager.getStuPlanDetailDao().findStuDetailList(stu_id,class_id);
    }
    
    /**
     * The class id comes first here and in the DAO call, while getDatasFromDB takes the student id
     * first. Swapped ints still compile but query a different row.
     */
    public StuEntity findstutype(int classid, int stuid, int type){
    	return dbManager.getStuEntityDao().findstutype(classid, stuid, type);
    }

    /**
     * 学生信息
     * @param stuId
     * @param impl
     */
    public void CRMRequestStudetailInfo(int stuId, final CRMResponseCallBack<StuDetailInfoEntity> impl) {
        // Each int is turned into its decimal text with + "", so stuId 42 is sent as "42". The
        // request carries only strings.
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", shareDataManager.getApiKey());
        params.put("stu_id", stuId + "");

        // Nothing is returned here. httpManager later calls responseImpCallBack with a
        // ResponseEntity, and that callback alone decides which CRMResponseCallBack method runs.
        httpManager.CRMRequest("https://assist.crm.example/api/crm/student/infogo", params, ResponseCallBack.NSTUDETAILINFO, new ResponseCallBack() {

            @Override
            public void responseImpCallBack(ResponseEntity responseEntity) {

                // A null callback means the caller wants no result, so the response is dropped
                // unread.
                if (impl == null)
                    return;

                // A missing ResponseEntity is reported through onError with a fixed message. This
                // keeps onFailed for answers the server actually gave.
                if (responseEntity == null) {
                    impl.onError("数据丢失");
                    return;
                }

                // There are two levels of outcome: isSucess false goes to onError, isSucess true
                // with getStatus false goes to onFailed, and only both true reach onSuccess. For
                // example, a reply that arrived but carries status false yields onFailed with its
                // error text.
                if (responseEntity.isSucess()) {
                    if (responseEntity.getStatus()) {
                        // The cast checks only the list class. A null object passes through to
                        // onSuccess as null, and an object that is not an ArrayList throws
                        // ClassCastException inside this callback.
                        impl.onSuccess((ArrayList<StuDetailInfoEntity>) responseEntity.getObject());
                    } else
                        impl.onFailed(responseEntity.getErrorMsg());
                } else {
                    impl.onError(responseEntity.getErrorMsg());
                }
            }
        });
    }
    
    /**
     * 学生详情标签信息
     * @param entity
     * @param impl
     */
    public void CRMRequestStudetailTagInfo(StuDetailTagEntity entity, final CRMResponseCallBack<StuDetailTagEntity> impl) {
        // The tag is picked by both its id and its type, read from entity, so entity must not be
        // null. The outcome mapping below matches CRMRequestStudetailInfo.
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", shareDataManager.getApiKey());
        params.put("tag_id", entity.getTag_id() + "");
        params.put("tag_type", entity.getTag_type() + "");

        httpManager.CRMRequest("https://assist.crm.example/api/crm/disturb/gettagdetail", params, ResponseCallBack.GETTAGDETAIL, new ResponseCallBack() {

            @Override
            public void responseImpCallBack(ResponseEntity responseEntity) {

                if (impl == null)
                    return;

                if (responseEntity == null) {
                    impl.onError("数据丢失");
                    return;
                }

                if (responseEntity.isSucess()) {
                    if (responseEntity.getStatus()) {
                        // The entity passed in is never modified; the details come back only as
                        // the new list given to onSuccess.
                        impl.onSuccess((ArrayList<StuDetailTagEntity>) responseEntity.getObject());
                    } else
                        impl.onFailed(responseEntity.getErrorMsg());
                } else {
                    impl.onError(responseEntity.getErrorMsg());
                }
            }
        });
    }
    /**
     * 勿扰标签列表
     * @param impl
     */
    public void CRMRequestStudetailTagList(final CRMResponseCallBack<StuDetailTagEntity> impl) {
        // Needs nothing but the apiKey. The selectable tags come back through onSuccess as
        // StuDetailTagEntity items.
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", shareDataManager.getApiKey());

        httpManager.CRMRequest("https://assist.crm.example/api/crm/disturb/selectdisturbtag", params, ResponseCallBack.SELECTDISTURBTAG, new ResponseCallBack() {

            @Override
            public void responseImpCallBack(ResponseEntity responseEntity) {

                if (impl == null)
                    return;

                if (responseEntity == null) {
                    impl.onError("数据丢失");
                    return;
                }

                if (responseEntity.isSucess()) {
                    if (responseEntity.getStatus()) {
                        impl.onSuccess((ArrayList<StuDetailTagEntity>) responseEntity.getObject());
                    } else
                        impl.onFailed(responseEntity.getErrorMsg());
                } else {
                    impl.onError(responseEntity.getErrorMsg());
                }
            }
        });
    }

    /**
     *  提交勿扰标签
     * @param impl
     */
    public void CRMUpadteStudetailTag(int stuid, List<StuDetailTagEntity> list, final CRMResponseCallBack<String> impl) {
        Map<String, String> params = new HashMap<>();
        // counselor_id is not an argument. It is the teacher id stored in shareDataManager at the
        // time of the call, so the request depends on that value being set first.
        params.put("counselor_id", shareDataManager.getTeacherId() + "");
        params.put("stu_id", stuid + "");
        params.put("apiKey", shareDataManager.getApiKey());
        // The tags go out as one JSON array string under the tag key, with one object per entity
        // holding id, tag_id, tag_type and status. For two entities the value is like
        // [{...},{...}]; an empty list sends [] and a null list throws NullPointerException before
        // any request is made.
        JSONArray mJsonArr=new JSONArray();
        try{
	        // Array order follows the list's iteration order. Duplicate entities in the list are
	        // sent as duplicate objects, with no filtering.
	        for (StuDetailTagEntity entity : list) {
		    	JSONObject mJsonObj = new JSONObject();
		    	mJsonObj.put("id", entity.getId());
		    	mJsonObj.put("tag_id", entity.getTag_id());
	        	mJsonObj.put("tag_type", entity.getTag_type());
	        	mJsonObj.put("status", entity.getStatus());
	        	mJsonArr.put(mJsonObj);
			}
        }catch(JSONException je){
        	// A JSONException stops the loop and only prints its trace. The request is still sent,
        	// holding just the objects completed before the failure, because each object is added
        	// to the array only after all four puts succeed.
        	je.printStackTrace();
        }
        
        params.put("tag", mJsonArr.toString());

        httpManager.CRMRequest("https://assist.crm.example/api/crm/disturb/addstudentdisturbtag", params, ResponseCallBack.ADDSTUDENTDISTURBTAG, new ResponseCallBack() {

            @Override
            public void responseImpCallBack(ResponseEntity responseEntity) {

                if (impl == null)
                    return;

                if (responseEntity == null) {
                    impl.onError("数据丢失");
                    return;
                }

                if (responseEntity.isSucess()) {
                    if (responseEntity.getStatus()) {
                        impl.onSuccess((ArrayList<String>) responseEntity.getObject());
                    } else
                        impl.onFailed(responseEntity.getErrorMsg());
                } else {
                    impl.onError(responseEntity.getErrorMsg());
                }
            }
        });
    }
    /**
     * 学生详情购买情况
     * @param stuId
     * @param page
     * @param impl
     */
    public void CRMRequestStudetailBuy(int stuId, int page, final CRMResponseCallBack<StuDetailBuyEntity> impl) {
        // This is a paged list. page comes from the caller, while offset and filter come from the
        // static fields lazyoffset and stuBuyFilter in AppStaticData, so changing those fields
        // anywhere changes the next request made here.
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", shareDataManager.getApiKey());
        params.put("stu_id", stuId + "");
        // page is sent as given. Zero or negative values are not checked here.
        params.put("page", page + "");
        params.put("offset", AppStaticData.lazyoffset + "");
        params.put("filter", AppStaticData.stuBuyFilter);

        httpManager.CRMRequest("https://assist.crm.example/api/crm/student/courselist", params, ResponseCallBack.STUDETAILBUY, new ResponseCallBack() {

            @Override
            public void responseImpCallBack(ResponseEntity responseEntity) {

                if (impl == null)
                    return;

                if (responseEntity == null) {
                    impl.onError("数据丢失");
                    return;
                }

                if (responseEntity.isSucess()) {
                    if (responseEntity.getStatus()) {
                        impl.onSuccess((ArrayList<StuDetailBuyEntity>) responseEntity.getObject());
                    } else
                        impl.onFailed(responseEntity.getErrorMsg());
                } else {
                    impl.onError(responseEntity.getErrorMsg());
                }
            }
        });
    }

    /**
     * 详情页面 课程计划
     * @param classId
     * @param stuId
     * @param impl
     */
    public void CRMRequestDetailTable(int classId, int stuId, final CRMResponseCallBack<DetailTableEntity> impl) {
        // No page is sent, and offset is fixed at 1000 instead of lazyoffset. The caller therefore
        // cannot ask for a later page of this list, only for this one request.
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", shareDataManager.getApiKey());
        params.put("stu_id", stuId + "");
        params.put("class_id", classId + "");
        params.put("offset", 1000 + "");

        httpManager.CRMRequest("https://assist.crm.example/api/crm/student/planlist", params, ResponseCallBack.DETAILTABLE, new ResponseCallBack() {

            @Override
            public void responseImpCallBack(ResponseEntity responseEntity) {

                if (impl == null)
                    return;

                if (responseEntity == null) {
                    impl.onError("数据丢失");
                    return;
                }

                if (responseEntity.isSucess()) {
                    if (responseEntity.getStatus()) {
                        // On success the plan rows arrive as DetailTableEntity items. They are not
                        // written to the local store read by getDatasFromDB; that happens only if
                        // the caller does it.
                        impl.onSuccess((ArrayList<DetailTableEntity>) responseEntity.getObject());
                    } else
                        impl.onFailed(responseEntity.getErrorMsg());
                } else {
                    impl.onError(responseEntity.getErrorMsg());
                }
            }
        });
    }

    /**
     * 学生详情相关课程
     * @param stuId
     * @param impl
     * @param page
     */
    public void CRMRequestStuDetailMyclass(int stuId, final CRMResponseCallBack<StuDetailMyclassEntity> impl, int page) {
        // The argument order differs from the other paged call: the callback comes before page
        // here, while CRMRequestStudetailBuy takes page before the callback.
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", shareDataManager.getApiKey());
        params.put("stu_id", stuId + "");
        params.put("page", page + "");
        // offset again comes from AppStaticData.lazyoffset, so this list and the purchase list
        // always use the same offset value. No filter is sent.
        params.put("offset", AppStaticData.lazyoffset + "");

        httpManager.CRMRequest("https://assist.crm.example/api/crm/student/classlist", params, ResponseCallBack.STUDETAILMYCLASS, new ResponseCallBack() {

            @Override
            public void responseImpCallBack(ResponseEntity responseEntity) {

                if (impl == null)
                    return;

                if (responseEntity == null) {
                    impl.onError("数据丢失");
                    return;
                }

                if (responseEntity.isSucess()) {
                    if (responseEntity.getStatus()) {
                        impl.onSuccess((ArrayList<StuDetailMyclassEntity>) responseEntity.getObject());
                    } else
                        impl.onFailed(responseEntity.getErrorMsg());
                } else {
                    impl.onError(responseEntity.getErrorMsg());
                }
            }
        });
    }

    /**
     * 学生详情即时战绩
     * @param classId
     * @param stuId
     * @param impl
     */
    public void CRMRequestStuDetailStatistic(int classId, int stuId, final CRMResponseCallBack<StuDetailStatisticEntity> impl) {
        // Scoped to a class as well as a student. Neither page nor offset is sent, and the reply
        // is handed over as a list of StuDetailStatisticEntity.
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", shareDataManager.getApiKey());
        params.put("stu_id", stuId + "");
        params.put("class_id", classId + "");

        httpManager.CRMRequest("https://assist.crm.example/api/crm/student/statistic", params, ResponseCallBack.STUDETAILSTASTIC, new ResponseCallBack() {

            @Override
            public void responseImpCallBack(ResponseEntity responseEntity) {

                if (impl == null)
                    return;

                if (responseEntity == null) {
                    impl.onError("数据丢失");
                    return;
                }

                if (responseEntity.isSucess()) {
                    if (responseEntity.getStatus()) {
                        impl.onSuccess((ArrayList<StuDetailStatisticEntity>) responseEntity.getObject());
                    } else
                        impl.onFailed(responseEntity.getErrorMsg());
                } else {
                    impl.onError(responseEntity.getErrorMsg());
                }
            }
        });
    }

    /**
     * 学生详情是否请假
     * @param classId
     * @param stuId
     * @param impl
     */
    public void CRMRequestStuDetailLeave(int classId, int stuId, final CRMResponseCallBack<StuLeaveEntity> impl) {
        // Uses the same fixed offset of 1000 and no page as CRMRequestDetailTable, here for the
        // leave records of one student in one class.
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", shareDataManager.getApiKey());
        params.put("stu_id", stuId + "");
        params.put("class_id", classId + "");
        params.put("offset", 1000 + "");

        httpManager.CRMRequest("https://assist.crm.example/api/crm/student/vacationlist", params, ResponseCallBack.STUDETAILLEAVE, new ResponseCallBack() {

            @Override
            public void responseImpCallBack(ResponseEntity responseEntity) {

                if (impl == null)
                    return;

                if (responseEntity == null) {
                    impl.onError("数据丢失");
                    return;
                }

                if (responseEntity.isSucess()) {
                    if (responseEntity.getStatus()) {
                        // Leave records reach the caller only through this onSuccess call. An
                        // answer with status false goes to onFailed, so callers must not treat
                        // that as an empty leave list.
                        impl.onSuccess((ArrayList<StuLeaveEntity>) responseEntity.getObject());
                    } else
                        impl.onFailed(responseEntity.getErrorMsg());
                } else {
                    impl.onError(responseEntity.getErrorMsg());
                }
            }
        });
    }

    /**
     * 详情页 课程计划报告
     * @param stu_cou_id
     * @param planId
     * @param stuId
     * @param courseId
     * @param impl
     */
    public void CRMRequestPlanDetailH5(int stu_cou_id, int planId, int stuId, int courseId, final CRMResponseCallBack<String> impl) {
        // Only the four ids are sent, with no apiKey. The argument order stu_cou_id, planId,
        // stuId, courseId differs from the other methods here, so callers must match it exactly,
        // since all four are plain ints.
        Map<String, String> params = new HashMap<>();
        params.put("stu_id", stuId + "");
        params.put("plan_id", planId + "");
        params.put("course_id", courseId + "");
        params.put("stu_cou_id", stu_cou_id + "");
        System.out.println("=========CRMRequestPlanDetailH5" + stuId);
        // The endpoint sits under the oat report path rather than the crm paths used by most
        // methods, and success hands back a list of strings.
        httpManager.CRMRequest("https://assist.crm.example/api/oat/report/getstureport", params, ResponseCallBack.STUPLANDETAILH5, new ResponseCallBack() {

            @Override
            public void responseImpCallBack(ResponseEntity responseEntity) {

                if (impl == null)
                    return;

                if (responseEntity == null) {
                    impl.onError("数据丢失");
                    return;
                }

                if (responseEntity.isSucess()) {
                    if (responseEntity.getStatus()) {
                        impl.onSuccess((ArrayList<String>) responseEntity.getObject());
                    } else
                        impl.onFailed(responseEntity.getErrorMsg());
                } else {
                    impl.onError(responseEntity.getErrorMsg());
                }
            }
        });
    }

    /**
     * 学生详情， 计划详情（弹窗）
     */
    public void CRMRequestPlanDetailLearnInfo(int planId, int stuId, int classId, final CRMResponseCallBack<PlanDetailLearnInfoEntity> impl) {
        // planId, stuId and classId are all sent and select the plan entry together. The reply
        // comes back as PlanDetailLearnInfoEntity items through the same outcome mapping as the
        // other requests.
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", shareDataManager.getApiKey());
        params.put("stu_id", stuId + "");
        params.put("plan_id", planId + "");
        params.put("class_id", classId + "");
        httpManager.CRMRequest("https://assist.crm.example/api/crm/student/applearninfo", params, ResponseCallBack.PLANDETAILLEARNINFO, new ResponseCallBack() {

            @Override
            public void responseImpCallBack(ResponseEntity responseEntity) {

                if (impl == null)
                    return;

                if (responseEntity == null) {
                    impl.onError("数据丢失");
                    return;
                }

                if (responseEntity.isSucess()) {
                    if (responseEntity.getStatus()) {
                        impl.onSuccess((ArrayList<PlanDetailLearnInfoEntity>) responseEntity.getObject());
                    } else
                        impl.onFailed(responseEntity.getErrorMsg());
                } else {
                    impl.onError(responseEntity.getErrorMsg());
                }
            }
        });
    }

    /**
     * 学生备注信息
     * @param stuId
     * @param note
     * @param impl
     */
    public void CRMRequestStuDetailNote(int stuId, String note, final CRMResponseCallBack<String> impl) {
        // The note text is put into the map unchanged, with no trimming or length check here.
        // Clearing a note goes through CRMRequestStuDetailDeleteNote instead.
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", shareDataManager.getApiKey());
        params.put("stu_id", stuId + "");
        params.put("note", note);

        httpManager.CRMRequest("https://assist.crm.example/api/crm/student/forceupdatenote", params, ResponseCallBack.STUDETAILNOTE, new ResponseCallBack() {

            @Override
            public void responseImpCallBack(ResponseEntity responseEntity) {

                if (impl == null)
                    return;

                if (responseEntity == null) {
                    impl.onError("数据丢失");
                    return;
                }

                if (responseEntity.isSucess()) {
                    if (responseEntity.getStatus()) {
                        impl.onSuccess((ArrayList<String>) responseEntity.getObject());
                    } else
                        impl.onFailed(responseEntity.getErrorMsg());
                } else {
                    impl.onError(responseEntity.getErrorMsg());
                }
            }
        });
    }

    /**
     * 删除学生备注信息
     * @param stuId
     * @param impl
     */
    public void CRMRequestStuDetailDeleteNote(int stuId, final CRMResponseCallBack<String> impl) {
        // Sends only apiKey and stu_id. No note text or note id is passed, so the student id alone
        // selects what is deleted.
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", shareDataManager.getApiKey());
        params.put("stu_id", stuId + "");

        httpManager.CRMRequest("https://assist.crm.example/api/crm/student/deletenote", params, ResponseCallBack.DELETENOTE, new ResponseCallBack() {

            @Override
            public void responseImpCallBack(ResponseEntity responseEntity) {

                if (impl == null)
                    return;

                if (responseEntity == null) {
                    impl.onError("数据丢失");
                    return;
                }

                if (responseEntity.isSucess()) {
                    if (responseEntity.getStatus()) {
                        impl.onSuccess((ArrayList<String>) responseEntity.getObject());
                    } else
                        impl.onFailed(responseEntity.getErrorMsg());
                } else {
                    impl.onError(responseEntity.getErrorMsg());
                }
            }
        });
    }

    /**
     * 学生请假信息修改
     * @param stuId
     * @param classId
     * @param planIdYes
     * @param planIdNo
     * @param impl
     */
    public void CRMRequestStuDetailUpdateLeave(int stuId, int classId, String planIdYes, String planIdNo, final CRMResponseCallBack<String> impl) {
        // planIdYes and planIdNo are passed through as text. The caller must already have put the
        // plan ids into the form the server expects, because this method neither formats nor
        // checks them.
        Map<String, String> params = new HashMap<>();
        params.put("apiKey", shareDataManager.getApiKey());
        params.put("stu_id", stuId + "");
        params.put("class_id", classId + "");
        params.put("plan_id_yes", planIdYes);
        params.put("plan_id_no", planIdNo);

        httpManager.CRMRequest("https://assist.crm.example/api/crm/counselor/updatestuvacation", params, ResponseCallBack.STULEAVEUPDATE, new ResponseCallBack() {

            @Override
            public void responseImpCallBack(ResponseEntity responseEntity) {

                if (impl == null)
                    return;

                if (responseEntity == null) {
                    impl.onError("数据丢失");
                    return;
                }

                if (responseEntity.isSucess()) {
                    if (responseEntity.getStatus()) {
                        impl.onSuccess((ArrayList<String>) responseEntity.getObject());
                    } else
                        impl.onFailed(responseEntity.getErrorMsg());
                } else {
                    impl.onError(responseEntity.getErrorMsg());
                }
            }
        });
    }

    /**
     * 详情 获取通话的stu_phone
     * @param stuid
     * @param channel
     * @param impl
     */
    public void CRMRequestStuPhone(int stuid, int channel, final CRMResponseCallBack<String> impl) {

        // Unlike the other requests, these fields go into one JSONObject that is sent as text
        // under the single key params. As a result, stu_id and channel keep their numeric JSON
        // form instead of becoming separate string parameters.
        JSONObject mJsonObj = new JSONObject();


        try {
            mJsonObj.put("apiKey", shareDataManager.getApiKey());
            mJsonObj.put("stu_id", stuid);
            mJsonObj.put("channel", channel);
            // app is a fixed string included in every phone lookup made by this method.
            mJsonObj.put("app", "oa-android");
        } catch (JSONException je) {
            // A JSONException here only prints its trace. The request still goes out with whatever
            // fields were added before the failure.
            je.printStackTrace();
        }

        Map<String, String> params = new HashMap<>();
        // For stuid 7 and channel 2, params holds a JSON text that includes "stu_id":7 and
        // "channel":2 alongside apiKey and app.
        params.put("params", mJsonObj.toString());

        httpManager.CRMRequest("https://assist.crm.example/api/telecom/call/getstuphone", params, ResponseCallBack.GETSTUPHONE, new ResponseCallBack() {

            // The annotation only hides the compile-time warning for the unchecked
            // ArrayList<String> cast below. At run time the callback behaves like every other
            // callback in this class.
            @SuppressWarnings("unchecked")
            @Override
            public void responseImpCallBack(ResponseEntity responseEntity) {

                if (impl == null)
                    return;

                if (responseEntity == null) {
                    impl.onError("数据丢失");
                    return;
                }

                if (responseEntity.isSucess()) {
                    if (responseEntity.getStatus()) {
                        impl.onSuccess((ArrayList<String>) responseEntity.getObject());
                    } else
                        impl.onFailed(responseEntity.getErrorMsg());
                } else {
                    impl.onError(responseEntity.getErrorMsg());
                }
            }
        });
    }
}
