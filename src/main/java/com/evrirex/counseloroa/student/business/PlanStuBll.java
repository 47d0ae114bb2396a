/*
 * Requests the students of one plan and re-requests a plan's list entry, both through the
 * inherited httpManager. Replies go to the caller's callback: a null or unsuccessful reply to
 * onError, a false status to onFailed, and data to onSuccess after being stored in a matching
 * field. CRMRequestPlanStu takes its class and plan ids from the shared AppStaticData.classId and
 * planId, so those must hold the intended ids before it is called. CRMRequestPlanStuTitle takes
 * the ids as arguments and posts to the plan-list endpoint also used by PlanBll.
 */
package com.evrirex.counseloroa.student.business;

import android.content.Context;

import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.business.BaseBll;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.entity.ResponseEntity;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.impl.ResponseCallBack;
import com.evrirex.counseloroa.student.entity.PlanEntity;
import com.evrirex.counseloroa.student.entity.PlanstuEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanStuBll extends BaseBll {
    /**
     * Student list from the latest successful CRMRequestPlanStu reply.
     */
    private ArrayList<PlanstuEntity> entities;
    /**
     * Plan list from the latest successful CRMRequestPlanStuTitle reply.
     */
    private ArrayList<PlanEntity> planentities;

    public PlanStuBll(CRMBaseApplication application) {
        super(application);
    }

    public PlanStuBll(Context context) {
        super(context);
    }

    /**
     * ******************************
     * 描述：请求服务
     * ******************************
     */
    public void CRMRequestPlanStu(int offset, int page, String filter,int create_time_order,
                                  final CRMResponseCallBack<PlanstuEntity> searchStusImp) {
        // The try covers the JSON sort building; if it throws, the stack trace is printed, no
        // request is sent and the callback never fires.
        try {
            Map<String, String> headMap = new HashMap<>();
            headMap.put("apiKey", shareDataManager.getApiKey());
            // Class and plan ids are read from static shared state, not from this method's
            // arguments.
            headMap.put("class_id", "" + AppStaticData.classId);
            headMap.put("plan_id", "" + AppStaticData.planId);
            headMap.put("page", "" + page);
            // The string concatenation turns a null filter into the literal text "null" instead of
            // leaving the parameter null.
            headMap.put("filter", "" + filter);
            headMap.put("offset", "" + offset);
            // Any value other than 0 selects descending, so both 1 and 2 give create_time desc.
            int timeOrder=create_time_order;//time_order: 0. asc , 1. desc
            JSONObject timeSort=new JSONObject();
            if(timeOrder==0){
                timeSort.put("create_time","asc");
            }else {
                timeSort.put("create_time","desc");
            }
            JSONObject stuIdSort=new JSONObject();
            stuIdSort.put("stu_id","asc");
            // The array lists time first and stu_id ascending second as the secondary key, e.g.
            // [{"create_time":"desc"},{"stu_id":"asc"}] for create_time_order 1.
            JSONArray sortArray=new JSONArray();
            sortArray.put(timeSort);
            sortArray.put(stuIdSort);
            headMap.put("sort",sortArray.toString());
            // The PLANSTU request code identifies this reply to the HTTP layer.
            httpManager.CRMRequest("https://crm.example/api/crm/plan/stulist", headMap,
                    ResponseCallBack.PLANSTU,
                    new ResponseCallBack() {
                        @Override
                        public void responseImpCallBack(ResponseEntity entity) {
                            if (searchStusImp == null) {
                                return;
                            }
                            if (entity == null) {// 请求超时
                                searchStusImp.onError("数据丢失");
                                return;
                            }
                            if (entity.isSucess()) {// 请求成功
                                if (entity.getStatus()) {
                                    // The reply object is cast unchecked; a payload that is not an
                                    // ArrayList throws ClassCastException here.
                                    entities = (ArrayList<PlanstuEntity>) entity.getObject();
                                    searchStusImp.onSuccess(entities);
                                } else {
                                    searchStusImp.onFailed(entity.getErrorMsg());
                                }
                            } else {
                                searchStusImp.onError(entity.getErrorMsg());
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 描述：重新请求活动列表
     */
    public void CRMRequestPlanStuTitle(int classId,int planId, final CRMResponseCallBack<PlanEntity> searchStusImp) {
        // Unlike PlanBll's plan-list call, this sends no page or offset, only class_id and
        // plan_id, under the same PLANLIST request code.
        Map<String, String> headMap = new HashMap<>();
        headMap.put("apiKey", shareDataManager.getApiKey());
        headMap.put("class_id", "" + classId);
        headMap.put("plan_id", "" + planId);
        httpManager.CRMRequest("https://crm.example/api/crm/class/planlist", headMap,
                ResponseCallBack.PLANLIST,
                new ResponseCallBack() {
                    @Override
                    public void responseImpCallBack(ResponseEntity entity) {
                        if (searchStusImp == null) {
                            return;
                        }
                        if (entity == null) {// 请求超时
                            searchStusImp.onError("数据丢失");
                            return;
                        }
                        if (entity.isSucess()) {// 请求成功
                            if (entity.getStatus()) {
                                // The reply is stored in planentities, not entities, so a student
                                // list and a plan list can both be held at once.
                                planentities = (ArrayList<PlanEntity>) entity.getObject();
                                searchStusImp.onSuccess(planentities);
                            } else {
                                searchStusImp.onFailed(entity.getErrorMsg());
                            }
                        } else {
                            searchStusImp.onError(entity.getErrorMsg());
                        }
                    }
                });
    }

    /**
     * Reads the same stored phone number as ClassesListBll.getTeacherPhoneNum.
     */
    public String getTeacherPhoneNum(){
        return shareDataManager.getTeacherPhoneNum();
    }
}
