/*
 * Fetches the content of one pushed message by id and hands it to the caller as a list of
 * NewStudentEntity. The body {"apiKey":..,"query":{"msgid":..}} is sent as one params form field
 * through httpManager.CRMRequest, whose ResponseEntity already holds the list. MsgDropBll posts
 * the same body to the same endpoint with a different response constant and casts the result to
 * MsgDropEntity instead.
 */
package com.evrirex.counseloroa.communication.business;

import android.content.Context;

import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.business.BaseBll;
import com.evrirex.counseloroa.base.entity.ResponseEntity;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.impl.ResponseCallBack;
import com.evrirex.counseloroa.communication.entity.NewStudentEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunicationBll extends BaseBll {

    public CommunicationBll(CRMBaseApplication application) {
        super(application);
    }

    public CommunicationBll(Context mcContext) {
        super(mcContext);
    }


    /**
     * CRM端消息指定消息内容
     */
    public void CRMMsgContent(final int msgId, final CRMResponseCallBack<NewStudentEntity> searchMsgContentImp) {




        // A JSONException while building the body is printed and the callback is never called.
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject queryObj = new JSONObject();
            queryObj.put("msgid", msgId);
            jsonObject.put("apiKey", shareDataManager.getApiKey());
            jsonObject.put("query", queryObj);


            Map<String, String> strParam = new HashMap<>();
            strParam.put("params", jsonObject.toString());

            System.out.println("=============MsgContentPostData==" + queryObj.toString());

            httpManager.CRMRequest("https://assist.counselor-oa.example/api/oat/push/msglist", strParam, ResponseCallBack.MSGNEWSTUDENT, new ResponseCallBack() {

                @Override
                public void responseImpCallBack(ResponseEntity responseEntity) {
                    // A null callback drops the reply; a null response becomes onError("数据丢失");
                    // isSucess with getStatus false becomes onFailed, and isSucess false becomes
                    // onError, both with getErrorMsg().
                    if (searchMsgContentImp == null) {
                        return;
                    }
                    if (responseEntity == null) {
                        searchMsgContentImp.onError("数据丢失");
                        return;
                    }
                    if (responseEntity.isSucess()) {
                        if (responseEntity.getStatus()) {
                            searchMsgContentImp.onSuccess((ArrayList<NewStudentEntity>) responseEntity.getObject());

                        } else {
                            searchMsgContentImp.onFailed(responseEntity.getErrorMsg());
                        }
                    } else {
                        searchMsgContentImp.onError(responseEntity.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
