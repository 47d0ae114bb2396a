/*
 * Fetches a class's plan list from the server one page at a time and reads stored plans back from
 * the local database. CRMPlanListRequest sends the api key, class id, page and shared plan-list
 * offset, then routes the reply to the caller's callback: a null or unsuccessful reply goes to
 * onError, a false status goes to onFailed, and data goes to onSuccess after being cached in the
 * entities field. The two database helpers answer synchronously through the plan DAO.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PlanBll extends BaseBll {
  /**
   * Last list delivered by CRMPlanListRequest; the same reference is handed to onSuccess.
   */
  private ArrayList<PlanEntity> entities;

  public PlanBll(CRMBaseApplication application) {
    super(application);
  }

  /**
   * Context-based constructor for callers without the application object; both constructors defer
   * entirely to BaseBll.
   */
  public PlanBll(Context context) {
    super(context);
  }

  /********************************
   * 描述：请求服务
   ********************************/
  public void CRMPlanListRequest(int classId, final CRMResponseCallBack<PlanEntity> impl, int page) {
    Map<String, String> headMap = new HashMap<>();
    // The offset is the shared AppStaticData.planlistoffset, so every plan-list page uses one
    // value and page is the only per-call paging input.
    headMap.put("apiKey", shareDataManager.getApiKey());
    headMap.put("offset", "" + AppStaticData.planlistoffset);
    headMap.put("class_id", "" + classId);
    headMap.put("page", "" + page);
    httpManager.CRMRequest("https://crm.example/api/crm/class/planlist", headMap,
        ResponseCallBack.PLANLIST,
        new ResponseCallBack() {
          @Override
          public void responseImpCallBack(ResponseEntity entity) {
            if (impl == null) {
              return;
            }
            // A null reply goes to onError with a fixed message instead of onFailed.
            if (entity == null) {// 请求超时
              impl.onError("数据丢失");
              return;
            }
            if (entity.isSucess()) {// 请求成功
              if (entity.getStatus()) {
                // An unchecked cast of the reply object; any non-ArrayList payload throws
                // ClassCastException here.
                entities = (ArrayList<PlanEntity>) entity.getObject();
                impl.onSuccess(entities);
              } else {
                impl.onFailed(entity.getErrorMsg());
              }
            } else {
              impl.onError(entity.getErrorMsg());
            }
          }
        });
  }

  /*************
   * Description: 根据活动id获取position的获取在总列表中position的位置
   * **************/
  public int getPlanPosition(int class_id, int planId) {
    // The DAO decides where planId sits among class_id's stored plans, including what comes back
    // when the plan is not stored.
    return dbManager.getPlanEntityDao().getPlanPosition(class_id, planId);
  }
  /*************
   * Description: 从本地数据库中得到学生的entities列表
   * **************/
  public ArrayList<PlanEntity> getPlanEntities(int class_id) {
    // TODO: 需要处理是否为空的情况
    return (ArrayList<PlanEntity>) dbManager.getPlanEntityDao().findEntities(class_id);
  }
}
