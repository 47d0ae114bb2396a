/*
 * Wraps the counselor's class-list, phone-change and login-phone requests, plus local database and
 * shared-data lookups for classes, mine entries and the teacher's phone. The two class-list
 * methods and the phone change each build a string parameter map, pass it with a request-type code
 * to the inherited httpManager, and route the reply in an anonymous ResponseCallBack to the
 * caller's CRMResponseCallBack. A null reply goes to onError, a successful reply with a true
 * status goes to onSuccess, a false status goes to onFailed, and an unsuccessful reply goes to
 * onError. The database helpers instead return synchronously, casting DAO lists to ArrayList.
 */
package com.evrirex.counseloroa.student.business;

import com.alibaba.fastjson.JSON;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.business.BaseBll;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.entity.ResponseEntity;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.impl.ResponseCallBack;
import com.evrirex.counseloroa.base.utils.LittleUtils;
import com.evrirex.counseloroa.student.entity.MineEntity;
import com.evrirex.counseloroa.student.entity.SimpleClassEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ClassesListBll extends BaseBll {

  public ClassesListBll(CRMBaseApplication application) {
    super(application);
  }

  /**
   * Holds the list from the latest successful reply of either class-list request; each success
   * overwrites it with the same object passed to onSuccess.
   */
  private List<SimpleClassEntity> entities;

  /********************************
   * 描述：请求服务
   ********************************/
  public void CRMRequestClassesList(String nameFilterValue, JSONObject sort,
                                    int page, final String apiKey, int is_counsellor,
                                    final CRMResponseCallBack<SimpleClassEntity> searchClassesImp) {
    // The offset comes from the shared AppStaticData.classoffset rather than an argument, so every
    // caller pages with the same value and only page varies per call.
    Map<String, String> headMap = new HashMap<>();
    headMap.put("apiKey", apiKey);
    headMap.put("type", "" + is_counsellor);
    headMap.put("offset", "" + AppStaticData.classoffset);
    headMap.put("page", "" + page);
    headMap.put("filter", nameFilterValue);
    // The sort object is wrapped in brackets so it is sent as a one-element JSON array, e.g.
    // {"name":"asc"} becomes [{"name":"asc"}]; sort must be non-null or toString throws.
    headMap.put("sort", "[" + sort.toString() + "]");
    // The request code GETCLASSESLIST is what tells this reply apart from the chat-mark-name
    // variant, which posts identical parameters to the same endpoint.
    httpManager.CRMRequest("https://crm.example/api/crm/counselor/classlist", headMap,
        ResponseCallBack.GETCLASSESLIST,
        new ResponseCallBack() {
          @Override
          public void responseImpCallBack(ResponseEntity entity) {
            // With no listener the reply is dropped before the cached list is touched.
            if (searchClassesImp == null) {
              return;
            }
            // Reported through onError rather than onFailed, keeping it apart from a reply whose
            // own status is false.
            if (entity == null) {// 请求超时
              searchClassesImp.onError("数据丢失");
              return;
            }
            // Data is delivered only when both isSucess and getStatus are true.
            if (entity.isSucess()) {// 请求成功
              if (entity.getStatus()) {
                // getObject is cast unchecked; a reply holding anything other than an ArrayList
                // makes the cast throw ClassCastException inside this callback.
                entities = (ArrayList<SimpleClassEntity>) entity.getObject();
                searchClassesImp.onSuccess((ArrayList<SimpleClassEntity>) entity.getObject());
              } else {
                searchClassesImp.onFailed(entity.getErrorMsg());
              }
            } else {
              searchClassesImp.onError(entity.getErrorMsg());
            }
          }
        });
  }

  /********************************
   * 描述：请求班级列表（群聊备注名）
   ********************************/
  public void CRMRequestChatMarkNameClassesList(String nameFilterValue, JSONObject sort,
                                                int page, final String apiKey, int is_counsellor,
                                                final CRMResponseCallBack<SimpleClassEntity> searchClassesImp) {
    // Builds exactly the same parameters as CRMRequestClassesList; only the request code differs.
    Map<String, String> headMap = new HashMap<>();
    headMap.put("apiKey", apiKey);
    headMap.put("type", "" + is_counsellor);
    headMap.put("offset", "" + AppStaticData.classoffset);
    headMap.put("page", "" + page);
    headMap.put("filter", nameFilterValue);
    headMap.put("sort", "[" + sort.toString() + "]");
    // GETCHATMARKNAMECLASSLIST is the only thing separating this reply from the plain class list.
    httpManager.CRMRequest("https://crm.example/api/crm/counselor/classlist", headMap,
        ResponseCallBack.GETCHATMARKNAMECLASSLIST,
        new ResponseCallBack() {
          @Override
          public void responseImpCallBack(ResponseEntity entity) {
            if (searchClassesImp == null) {
              return;
            }
            if (entity == null) {// 请求超时
              searchClassesImp.onError("数据丢失");
              return;
            }
            if (entity.isSucess()) {// 请求成功
              if (entity.getStatus()) {
                entities = (ArrayList<SimpleClassEntity>) entity.getObject();
                searchClassesImp.onSuccess((ArrayList<SimpleClassEntity>) entity.getObject());
              } else {
                searchClassesImp.onFailed(entity.getErrorMsg());
              }
            } else {
              searchClassesImp.onError(entity.getErrorMsg());
            }
          }
        });
  }
  /********************************
   * 描述：修改电话号码
   ********************************/
  public void motifyPhoneNum(String password, final CRMResponseCallBack<String> mineEntityImp) {
    // The teacher id is read from shared data, and the argument named password is sent as the
    // phone parameter.
    Map<String, String> headMap = new HashMap<>();
    headMap.put("counselor_id", "" + shareDataManager.getTeacherId());
    headMap.put("phone", password);
    System.out.println("==============motifyPhoneNum" + JSON.toJSONString(headMap));
    httpManager.CRMRequest("https://crm.example/api/oas/login/altercounselorphone", headMap, ResponseCallBack.MODDIFYPHONE,
        new ResponseCallBack() {
          @Override
          public void responseImpCallBack(ResponseEntity entity) {
            if (mineEntityImp == null) {
              return;
            }
            if (entity == null) {// 请求超时
              mineEntityImp.onError("数据丢失");
              return;
            }
            if (entity.isSucess()) {// 请求成功
              if (entity.getStatus()) {
                // Unlike the class-list replies, nothing is cached here; the reply object is
                // passed on cast to a string list.
                mineEntityImp.onSuccess((ArrayList<String>) entity.getObject());
              } else {
                mineEntityImp.onFailed(entity.getErrorMsg());
              }
            } else {
              mineEntityImp.onError(entity.getErrorMsg());
            }
          }
        });
  }
  /*************
   * Description: 获取登录时候输入的手机
   * **************/
  public void CRMGetPhoneNum(final CRMResponseCallBack<String> callBack) {
    Map<String, String> headMap = new HashMap<>();
    // Re-sends the stored login name and password, the password passed through
    // LittleUtils.pwd2md5, so the stored app info must already be present.
    headMap.put("password", LittleUtils.pwd2md5(shareDataManager.getAppInfoEntity().getPassWord()));
    headMap.put("username", shareDataManager.getAppInfoEntity().getLoginUserName());
    int resuestType = ResponseCallBack.GETPHONENUM;
    httpManager.CRMRequest("https://crm.example/api/oas/login/login", headMap,
        resuestType, new ResponseCallBack() {
          @Override
          public void responseImpCallBack(ResponseEntity entity) {
            if (callBack == null) {
              return;
            }
            if (entity.isSucess()) {// 请求成功
              if (entity.getStatus()) {
                // onSuccess receives null instead of the reply object, so callers learn only that
                // the call succeeded.
                callBack.onSuccess(null);
              } else {
                callBack.onError(entity.getErrorMsg());
              }
            } else {
              callBack.onFailed(entity.getErrorMsg());
            }
          }
        });
  }


  /**
   * 描述：查询数据库中是否有CounsellorId相同的本地持久数据
   */
  public ArrayList<SimpleClassEntity> getSimpleEntitiesFromDb(int CounsellorId) {
    // Synchronous DAO lookup by counselor id; the cast requires the DAO to return an ArrayList.
    return (ArrayList<SimpleClassEntity>) dbManager.getSimpleClassEntityDao().findClasses(CounsellorId);
  }

  public ArrayList<SimpleClassEntity> getClassEntityByIsNew(int is_new) {
    // Same lookup as above but filtered on the is_new flag.
    return (ArrayList<SimpleClassEntity>) dbManager.getSimpleClassEntityDao().findClassesByIsNew(is_new);
  }

  public ArrayList<MineEntity> getMineEntitiesFromDb() {
    // Returns every stored MineEntity row through the DAO method findClasses.
    return (ArrayList<MineEntity>) dbManager.getMineDao().findClasses();
  }

  /**
   * 描述：获取老师的手机号
   */
  public String getTeacherPhoneNum() {
    // Reads the same stored phone number that PlanStuBll.getTeacherPhoneNum returns and
    // saveTeacherPhoneNum writes.
    return shareDataManager.getTeacherPhoneNum();
  }

  public void saveTeacherPhoneNum(String phoneNum) {
    shareDataManager.setTeacherPhoneNum(phoneNum);
  }

  public String getApiKey() {
    return shareDataManager.getApiKey();
  }

  /**
   * 描述：保存再Bean在数据库
   */
  public void saveAllClassEntity(ArrayList<SimpleClassEntity> simpleClassEntities) {
    // The whole list goes to the DAO's mPositionSaveAll in one call; how rows are ordered or
    // replaced is decided there.
    dbManager.getSimpleClassEntityDao().mPositionSaveAll(simpleClassEntities);
  }
}
