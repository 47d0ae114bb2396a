/*
 * Asks the server to call a student from the counselor's phone and fetches a student's disturb-tag
 * counts. Both requests go through httpManager.CRMRequest using the API key and teacher data from
 * shareDataManager.
 */
package com.evrirex.counseloroa.student.business;

import android.content.Context;

import com.evrirex.counseloroa.base.business.BaseBll;
import com.evrirex.counseloroa.base.entity.ResponseEntity;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.impl.ResponseCallBack;
import com.evrirex.counseloroa.communication.impl.CRMHashMapCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StuPhoneBll extends BaseBll {
    public StuPhoneBll(Context context) {
        super(context);
    }

    public void callStuById(int stuId, final CRMResponseCallBack<String> callBack){
        // Delegates with msgId 0, which the overload treats as no channel.
        callStuById(stuId,0,callBack);
    }

    public void callStuById(int stuId,int msgId,final CRMResponseCallBack<String> callBack){
        try {
            // The student id, counselor phone and optional channel go into query, which sits next
            // to apiKey in one JSON object posted as the params field. A nonzero msgId becomes
            // channel; 0 leaves it out.
            JSONObject object = new JSONObject();
            JSONObject query = new JSONObject();
            query.put("stu_id",stuId);
            object.put("apiKey",shareDataManager.getApiKey());
            query.put("counselor_phone",shareDataManager.getTeacherPhoneNum());
            if (msgId!=0){
                query.put("channel",msgId);
            }
            object.put("query",query);
            // log without the api key
            System.out.println("============="+"callStuById=="+query.toString());
            Map<String,String> map = new HashMap<>();
            map.put("params",object.toString());
            httpManager.CRMRequest("https://api.counselor.example/api/telecom/call/call", map, ResponseCallBack.CALLSTU, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity resEntity) {
                    // This handler branches only on getStatus. True gives onSuccess with the
                    // payload cast to a list of strings, and false gives onError rather than
                    // onFailed. A null callback is skipped in both branches.
                    if (resEntity.getStatus()){
                        if (callBack!=null){
                            callBack.onSuccess((ArrayList<String>) resEntity.getObject());
                        }
                    }else {
                        if (callBack!=null){
                            callBack.onError(resEntity.getErrorMsg());
                        }
                    }
                }
            });
        } catch (JSONException e) {
            // If building the JSON fails, nothing is sent and callBack is not invoked.
            e.printStackTrace();
        }

    }

    //学员打扰标记数量
    public void CRMgetDisturbNum(int stuId,final CRMHashMapCallBack<String,Integer> callBack){
        // Counts are requested for one student together with the current teacher's id.
        Map<String,String> map = new HashMap<>();
        map.put("stu_id",stuId+"");
        map.put("apiKey",shareDataManager.getApiKey());
        map.put("counselor_id",shareDataManager.getTeacherId()+"");
        httpManager.CRMRequest("https://api.counselor.example/api/crm/disturb/disturbtagnums", map, ResponseCallBack.DISTURBTAGNUMS, new ResponseCallBack() {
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
                        // The payload is a map from string keys to integers, delivered through
                        // CRMHashMapCallBack instead of a list.
                        callBack.onSuccess((HashMap<String, Integer>) resEntity.getObject());
                    } else {
                        callBack.onFailed(resEntity.getErrorMsg());
                    }
                } else {
                    callBack.onError(resEntity.getErrorMsg());
                }
            }
        });
    }
}
