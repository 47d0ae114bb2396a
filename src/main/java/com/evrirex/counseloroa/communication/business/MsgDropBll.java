/*
 * Loads the content rows of one pushed message, either from the server or from the local
 * MsgDropEntity DAO. The network path builds {"apiKey":..,"query":{"msgid":..}} as one params
 * field and posts it through httpManager.CRMRequest with the MSGCONTENT response constant. It
 * keeps the resulting list in simpleEntities and passes it to the caller. The two database getters
 * read the DAO directly and do not touch that field.
 */
package com.evrirex.counseloroa.communication.business;

import android.content.Context;

import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.business.BaseBll;
import com.evrirex.counseloroa.base.entity.ResponseEntity;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.impl.ResponseCallBack;
import com.evrirex.counseloroa.communication.entity.MsgDropEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgDropBll extends BaseBll {

    /**
     * Holds the list from the most recent successful network reply; null until one arrives and
     * replaced by each later one.
     */
    private ArrayList<MsgDropEntity> simpleEntities;

    public MsgDropBll(CRMBaseApplication application) {
        super(application);
    }

    public MsgDropBll(Context mcContext) {
        super(mcContext);
    }


    /**
     * CRM端消息指定消息内容
     *
     */

    public void CRMMsgContent(final int msgId, final CRMResponseCallBack<MsgDropEntity> searchSimpleStuImp) {


        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject queryObj = new JSONObject();
            queryObj.put("msgid", msgId);
            jsonObject.put("apiKey", shareDataManager.getApiKey());
            jsonObject.put("query",queryObj);


            Map<String, String> strParam = new HashMap<>();
            strParam.put("params", jsonObject.toString());

            System.out.println("=============MsgContentPostData=="+queryObj.toString());

            httpManager.CRMRequest("https://assist.counselor-oa.example/api/oat/push/msglist", strParam, ResponseCallBack.MSGCONTENT, new ResponseCallBack() {

                @Override
                public void responseImpCallBack(ResponseEntity responseEntity) {
                    // Same outcome split as the other CRM requests: a null callback drops the
                    // reply, a null response gives onError("数据丢失"), getStatus false gives
                    // onFailed, and isSucess false gives onError.
                    if (searchSimpleStuImp == null) {
                        return;
                    }
                    if (responseEntity == null) {
                        searchSimpleStuImp.onError("数据丢失");
                        return;
                    }
                    if (responseEntity.isSucess()) {
                        if (responseEntity.getStatus()) {
                            simpleEntities = (ArrayList<MsgDropEntity>) responseEntity.getObject();
                            searchSimpleStuImp.onSuccess(simpleEntities);

                        } else {
                            searchSimpleStuImp.onFailed(responseEntity.getErrorMsg());
                        }
                    } else {
                        searchSimpleStuImp.onError(responseEntity.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从数据库中按type获取
     * @param type
     * @param div_id
     * @return
     */
    public List<MsgDropEntity> getSimpleEntitiesFromDbByType(int type,int div_id,boolean forceNet) {

        // forceNet is only forwarded; what it changes in the lookup is decided by the DAO.
        return dbManager.getMsgDropEntityDao().findStuEntities(type,div_id,forceNet);
    }

    /**
     * 从数据库中按消息id获取
     * @param type
     * @param div_id
     * @return
     */
    public List<MsgDropEntity> getSimpleEntitiesFromDbByMsgId(int type, int div_id) {

        // Both arguments go unchanged to findStuEntitiesByMsgId; how type and div_id select rows
        // is decided by the DAO.
        return dbManager.getMsgDropEntityDao().findStuEntitiesByMsgId(type,div_id);
    }

}
