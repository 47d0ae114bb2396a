/*
 * Wraps the CRM HTTP call that sends a message, plus pass-through reads from the shared data
 * manager and the plan DAO.
 */
package com.evrirex.counseloroa.communication.business;

import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.business.BaseBll;
import com.evrirex.counseloroa.base.entity.ResponseEntity;
import com.evrirex.counseloroa.base.impl.ResponseCallBack;
import com.evrirex.counseloroa.communication.impl.SendMsgAck;

import java.util.HashMap;
import java.util.Map;

public class SendMessageBll extends BaseBll {
    public SendMessageBll(CRMBaseApplication application) {
        super(application);
    }

    /**
     * The caller's params string is sent as a single form field named params, tagged with the
     * SENDMESSAGE request type. With a null sendMsgAck the request is still sent but the response
     * is ignored. Otherwise a true status calls onSuccess and a false one calls onFailed with the
     * server's error message.
     */
    public void CRMSendMessage(String params, final SendMsgAck sendMsgAck) {
        Map<String, String> map = new HashMap<>();
        map.put("params", params);
        System.out.println("=========sendmessage" + params);
        httpManager.CRMRequest("https://assist.example/api/telecom/sendmsg/savedata", map, ResponseCallBack.SENDMESSAGE,
                new ResponseCallBack() {
                    @Override
                    public void responseImpCallBack(ResponseEntity responseEntity) {
                        if (sendMsgAck == null)
                            return;
                        if (responseEntity.getStatus())
                            sendMsgAck.onSuccess();
                        else
                            sendMsgAck.onFailed(responseEntity.getErrorMsg());
                    }
                });
    }

    public String getTeacherGroupNum() {
        return shareDataManager.getServiceNum();
    }

    public String getTeacherPhoneNum() {
        return shareDataManager.getTeacherPhoneNum();
    }

    /**
     * Delegates to the plan DAO, which defines what the returned index means.
     */
    public int getPlanPosition(int planid, int position) {
        return dbManager.getPlanEntityDao().getPlanPosition(planid, position);
    }
}
