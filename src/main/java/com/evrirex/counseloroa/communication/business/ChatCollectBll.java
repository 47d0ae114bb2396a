/*
 * Wraps four backend requests: saving, paging through and deleting chat favorites for an account
 * id, and listing course learning materials. The favorite calls build a JSON body shaped as wx_id
 * plus a nested data object and send it as one request entry named params through CRMRequestMatrix
 * to Constants.MATRIXHOST plus an endpoint name. The materials call sends flat request fields
 * through CRMRequest instead. All four hand the response to the same triage: with no callback
 * nothing happens, a null response becomes onError, success with a true status becomes onSuccess,
 * a false status becomes onFailed, and an unsuccessful response becomes onError with its message.
 */
package com.evrirex.counseloroa.communication.business;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.business.BaseBll;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.data.Constants;
import com.evrirex.counseloroa.base.entity.ResponseEntity;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.impl.ResponseCallBack;
import com.evrirex.counseloroa.communication.entity.ChatCollectEntity;
import com.evrirex.counseloroa.communication.entity.ChatLearnMaterialsEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatCollectBll extends BaseBll {
    public ChatCollectBll(CRMBaseApplication baseApplication) {
        super(baseApplication);
    }

    public ChatCollectBll(Context ctx) {
        super(ctx);
    }

    /**
     * Unlike the other favorite calls, this one takes the account id as an argument instead of
     * reading the shared AppStaticData.wx_id; type is stored next to content inside data.
     */
    public void addToFavorites(@NonNull String wx_id, @NonNull final String content, int type,
                               final CRMResponseCallBack<String> responseCallBack) {
        JSONObject params = new JSONObject();
        try {
            params.put("wx_id", wx_id);
            JSONObject json = new JSONObject();
            json.put("content", content);
            json.put("type", type);
            params.put("data", json);
            Map<String, String> request = new HashMap<>();
            request.put("params", params.toString());
            // Prints the whole request body, including the account id and content, to standard
            // output.
            System.out.println("addToFavorites=======" + params.toString());
            httpManager.CRMRequestMatrix(Constants.MATRIXHOST + "savefavorite", request, ResponseCallBack.SAVEFAVORITEMSG, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity responseEntity) {
                    // A null callback only skips result handling; the request has already been
                    // sent.
                    if (null == responseCallBack) return;
                    if (responseEntity == null) {
                        responseCallBack.onError("数据丢失");
                        return;
                    }
                    if (responseEntity.isSucess()) {
                        // The response object must be an ArrayList, or this unchecked cast throws
                        // ClassCastException inside the response callback.
                        if (responseEntity.getStatus()) {
                            // 创建成功
                            responseCallBack.onSuccess((ArrayList) responseEntity.getObject());
                        } else {
                            responseCallBack.onFailed(responseEntity.getErrorMsg());
                        }
                    } else {
                        responseCallBack.onError(responseEntity.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            // If building the JSON body fails, the exception is only printed, no request is sent
            // and the callback is never called.
            e.printStackTrace();
        }
    }

    public void getFavorites(@NonNull int page, final CRMResponseCallBack<ChatCollectEntity> responseCallBack) {
        JSONObject params = new JSONObject();
        try {
            params.put("wx_id", AppStaticData.wx_id);
            JSONObject json = new JSONObject();
            // Pages hold a fixed 500 entries and start at 0: page 0 asks for offset 0, and page 2
            // asks for offset 1000 with limit 500.
            json.put("offset", page * 500);
            json.put("limit", 500);
            params.put("data", json);
            Map<String, String> request = new HashMap<>();
            request.put("params", params.toString());
            System.out.println("getFavorites=======" + params.toString());
            httpManager.CRMRequestMatrix(Constants.MATRIXHOST + "getfavorites", request, ResponseCallBack.GETFAVORITES, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity responseEntity) {
                    // The same triage as in addToFavorites applies, and the list cast must match
                    // ChatCollectEntity items for callers to read them.
                    if (null == responseCallBack) return;
                    if (responseEntity == null) {
                        responseCallBack.onError("数据丢失");
                        return;
                    }
                    if (responseEntity.isSucess()) {
                        if (responseEntity.getStatus()) {
                            // 请求成功
                            responseCallBack.onSuccess((ArrayList) responseEntity.getObject());
                        } else {
                            responseCallBack.onFailed(responseEntity.getErrorMsg());
                        }
                    } else {
                        responseCallBack.onError(responseEntity.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void delFavorites(final ChatCollectEntity entity, final CRMResponseCallBack<String> responseCallBack) {
        JSONObject params = new JSONObject();
        try {
            params.put("wx_id", AppStaticData.wx_id);
            JSONObject json = new JSONObject();
            // Only the entity's id is sent; the wx_id comes from the shared AppStaticData, not
            // from the entity.
            json.put("id", entity.getId());
            params.put("data", json);
            Map<String, String> request = new HashMap<>();
            request.put("params", params.toString());
            System.out.println("delFavorites=======" + params.toString());
            httpManager.CRMRequestMatrix(Constants.MATRIXHOST + "delfavorite", request, ResponseCallBack.DELFAVORITE, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity responseEntity) {
                    if (null == responseCallBack) return;
                    if (responseEntity == null) {
                        responseCallBack.onError("数据丢失");
                        return;
                    }
                    if (responseEntity.isSucess()) {
                        if (responseEntity.getStatus()) {
                            // 删除成功
                            responseCallBack.onSuccess((ArrayList) responseEntity.getObject());
                        } else {
                            responseCallBack.onFailed(responseEntity.getErrorMsg());
                        }
                    } else {
                        responseCallBack.onError(responseEntity.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * folderId is added only when it is non-empty, so null and "" both leave the field out; page
     * is sent as given, with a fixed pageSize of 100.
     */
    public void getLearnMaterials(String folderId, int courseId, int page, final CRMResponseCallBack<ChatLearnMaterialsEntity> responseCallBack) {
        Map<String, String> request = new HashMap<>();
        request.put("courseId", courseId + "");
        request.put("page", page + "");
        if (!TextUtils.isEmpty(folderId)) {
            request.put("folderId", folderId);
        }
        request.put("pageSize", "100");
        System.out.println("getLearnMaterials=======");
        // This uses CRMRequest with a fixed absolute URL rather than the MATRIXHOST endpoints, and
        // since no JSON is built, there is no exception path that skips the request.
        httpManager.CRMRequest("https://api.example/api/oas/datum/course/list", request, ResponseCallBack.CHATLEARNMATERIALS, new ResponseCallBack() {
            @Override
            public void responseImpCallBack(ResponseEntity responseEntity) {
                if (null == responseCallBack) return;
                if (responseEntity == null) {
                    responseCallBack.onError("数据丢失");
                    return;
                }
                if (responseEntity.isSucess()) {
                    if (responseEntity.getStatus()) {
                        // 请求成功
                        responseCallBack.onSuccess((ArrayList) responseEntity.getObject());
                    } else {
                        responseCallBack.onFailed(responseEntity.getErrorMsg());
                    }
                } else {
                    responseCallBack.onError(responseEntity.getErrorMsg());
                }
            }
        });
    }
}
