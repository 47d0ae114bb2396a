/*
 * Wraps the assignment screens' server requests and local storage behind one business object. Each
 * network method builds a string map from its arguments plus the teacher id or API key read from
 * shareDataManager, hands it to httpManager.CRMRequest with a request-type constant, and routes
 * the returned ResponseEntity to exactly one of onSuccess, onFailed or onError on the caller's
 * callback. The remaining methods delegate straight to DAOs from dbManager for cached lists, test
 * pictures and student homework, or to shareDataManager for stored values. All three managers are
 * inherited from BaseBll, so they come from the constructor's super call.
 */
package com.evrirex.counseloroa.assignment.business;

import android.util.Log;

import com.evrirex.counseloroa.assignment.entity.AssignmentAnswerEntity;
import com.evrirex.counseloroa.assignment.entity.AssignmentCorrectEntity;
import com.evrirex.counseloroa.assignment.entity.AssignmentDropEntity;
import com.evrirex.counseloroa.assignment.entity.AssignmentLiveEntity;
import com.evrirex.counseloroa.assignment.entity.AssignmentNewEntity;
import com.evrirex.counseloroa.assignment.entity.AssignmentPartTimeCorrectEntity;
import com.evrirex.counseloroa.assignment.entity.AssignmentPartTimeTaskListEntity;
import com.evrirex.counseloroa.assignment.entity.AssignmentTaskEntity;
import com.evrirex.counseloroa.assignment.entity.OfflineStuListEntity;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.business.BaseBll;
import com.evrirex.counseloroa.base.entity.ResponseEntity;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.impl.CRMResponseObjectCallBack;
import com.evrirex.counseloroa.base.impl.ResponseCallBack;
import com.evrirex.counseloroa.communication.impl.CRMHashMapCallBack;
import com.evrirex.counseloroa.homework.entity.PlanPaperEntity;
import com.evrirex.counseloroa.homework.entity.StuHomeworkEntity;
import com.evrirex.counseloroa.homework.entity.TestPictureEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqPlanListEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqStuHomeworkEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields of its own; every method reads the teacher id or API key from shareDataManager
 * at call time, so a changed value is picked up by the next request without recreating this
 * object.
 */
public class AssignmentBll extends BaseBll{
	
	public AssignmentBll(CRMBaseApplication myApplication) {
		super(myApplication);
	}

	
	/**
	 * 新作业计划学科列表
	 * @param class_id
	 * @param course_id
	 * @param callBack
	 */
	public void CRMKQPaperList(String class_id,String course_id, final CRMResponseCallBack<KqPlanListEntity> callBack){
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			// getTeacherId() returns an int, so appending an empty string gives the text form the
			// string map needs, e.g. 1024 becomes "1024".
			params.put("teacher_id", shareDataManager.getTeacherId()+"");
			params.put("class_id", class_id);
			params.put("course_id", course_id);
			System.out.println("=============CRMHomeworkPaperList=="+params.toString());
			// The KQPLANLIST constant tags the request, and the object inside the response is
			// expected to be a list of KqPlanListEntity when this callback runs.
			httpManager.CRMRequest("https://lesson.example/teakeqing/planlist", params, ResponseCallBack.KQPLANLIST, new ResponseCallBack() {
				@SuppressWarnings("unchecked")
				@Override
				public void responseImpCallBack(ResponseEntity entity) {
					// With no callback there is nobody to notify, so the response is dropped
					// without any call.
					if(callBack == null){
						return;
					}
					// A null entity is reported through onError with a fixed message instead of
					// being passed on.
					if(entity == null){
						callBack.onError("数据丢失");
						return;
					}
					// Two checks decide the outcome: isSucess() false goes to onError, isSucess()
					// true with getStatus() false goes to onFailed, and only both true reach
					// onSuccess.
					if (entity.isSucess()) {
						if(entity.getStatus()){
							// The cast to ArrayList is checked at run time but its element type is
							// not, so a list holding another entity type passes here and fails
							// only where its items are read.
							callBack.onSuccess((ArrayList<KqPlanListEntity>) entity.getObject());
						}else{
							callBack.onFailed(entity.getErrorMsg());
						}
					} else {
						callBack.onError(entity.getErrorMsg());
					}
				}
			});
			
		} catch (Exception e) {
			// An exception thrown while building or sending the request is only printed; no
			// callback method is invoked for it.
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 作业计划学科列表
	 * @param class_id
	 * @param course_id
	 * @param callBack
	 */
	public void CRMHomeworkPaperList(String class_id,String course_id, final CRMResponseCallBack<PlanPaperEntity> callBack){
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("teacher_id", shareDataManager.getTeacherId()+"");
			params.put("class_id", class_id);
			params.put("course_id", course_id);
			System.out.println("=============CRMHomeworkPaperList=="+params.toString());
			// Same request shape as the plan list above but tagged CLASSPAPERLIST, with
			// PlanPaperEntity items expected in the result.
			httpManager.CRMRequest("https://assist.example/api/oat/teahomework/getplanlists", params, ResponseCallBack.CLASSPAPERLIST, new ResponseCallBack() {
				@SuppressWarnings("unchecked")
				@Override
				public void responseImpCallBack(ResponseEntity entity) {
					if(callBack == null){
						return;
					}
					if(entity == null){
						callBack.onError("数据丢失");
						return;
					}
					if (entity.isSucess()) {
						if(entity.getStatus()){
							callBack.onSuccess((ArrayList<PlanPaperEntity>) entity.getObject());
						}else{
							callBack.onFailed(entity.getErrorMsg());
						}
					} else {
						callBack.onError(entity.getErrorMsg());
					}
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 学生提交列表
	 * @param class_id
	 * @param work_id
	 * @param plan_id
	 * @param callBack
	 */
	public void CRMStuHomeworkList(String class_id,String work_id,String plan_id, final CRMResponseCallBack<StuHomeworkEntity> callBack){
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			// Prefixing with an empty string turns a null argument into the text "null" instead of
			// storing a null value in the map.
			params.put("class_id", ""+class_id);
			params.put("work_id", ""+work_id);
			params.put("plan_id", ""+plan_id);	
			Log.v("====CRMstuHomeworkList",params.toString());
			httpManager.CRMRequest("https://assist.example/api/oat/teahomework/getstucommitedlists", params, ResponseCallBack.STUHOMEWORK, new ResponseCallBack() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void responseImpCallBack(ResponseEntity entity) {
					if(callBack == null){
						return;
					}
					if(entity == null){
						callBack.onError("数据丢失");
						return;
					}
					if (entity.isSucess()) {
						if(entity.getStatus()){
							callBack.onSuccess((ArrayList<StuHomeworkEntity>) entity.getObject());
						}else{
							callBack.onFailed(entity.getErrorMsg());
						}
					} else {
						callBack.onError(entity.getErrorMsg());
					}
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 课前任务学生列表
	 * @param plan_id
	 * @param class_id
	 * @param course_id
	 * @param kejian_id
	 * @param callBack
	 */
	public void CRMKqStuHomeworkList(String plan_id,String class_id,String course_id,int kejian_id, final CRMResponseCallBack<KqStuHomeworkEntity> callBack){
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			// plan_id, class_id and course_id go in as given, so a null here stays a null map
			// value, while kejian_id is an int and always converts, e.g. 7 becomes "7".
			params.put("plan_id", plan_id);
			params.put("class_id", class_id);
			params.put("course_id", course_id);
			params.put("kejian_id", ""+kejian_id);
			params.put("teacher_id", ""+shareDataManager.getTeacherId());	
			Log.v("====CRMKqstuHomeworkL",params.toString());
			// Tagged KQCOMMITLIST; the result is expected as a list of KqStuHomeworkEntity.
			httpManager.CRMRequest("https://lesson.example/teakeqing/commitlist", params, ResponseCallBack.KQCOMMITLIST, new ResponseCallBack() {
				@SuppressWarnings("unchecked")
				@Override
				public void responseImpCallBack(ResponseEntity entity) {
					if(callBack == null){
						return;
					}
					if(entity == null){
						callBack.onError("数据丢失");
						return;
					}
					if (entity.isSucess()) {
						if(entity.getStatus()){
							callBack.onSuccess((ArrayList<KqStuHomeworkEntity>) entity.getObject());
						}else{
							callBack.onFailed(entity.getErrorMsg());
						}
					} else {
						callBack.onError(entity.getErrorMsg());
					}
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 待完成任务
	 */
	public void CRMAssTaskList(final CRMResponseCallBack<AssignmentTaskEntity> callBack){
		
		try {
			// This endpoint takes a single form field, params, whose value is the text of a JSON
			// object; here that object carries only the API key.
			JSONObject query = new JSONObject();
			JSONObject sort = new JSONObject();
			// With org.json, putting a null value removes the key, so a missing API key is sent as
			// an empty object.
			query.put("apiKey",shareDataManager.getApiKey());
			Map<String, String> params = new HashMap<String, String>();
			params.put("params", query.toString());
			httpManager.CRMRequest("https://assist.example/api/crm/tasklist/tasktodolist", params, ResponseCallBack.GETASSTASKLIST, new ResponseCallBack() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void responseImpCallBack(ResponseEntity entity) {
					if(callBack == null){
						return;
					}
					if(entity == null){
						callBack.onError("数据丢失");
						return;
					}
					if (entity.isSucess()) {
						if(entity.getStatus()){
							callBack.onSuccess((ArrayList<AssignmentTaskEntity>) entity.getObject());
						}else{
							callBack.onFailed(entity.getErrorMsg());
						}
					} else {
						callBack.onError(entity.getErrorMsg());
					}
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 新生待处理
	 */
	public void CRMAssNewStuList(final CRMResponseCallBack<AssignmentNewEntity> callBack,int curpage){
		
		try {
			JSONObject query = new JSONObject();
			JSONObject sort = new JSONObject();
			query.put("apiKey",shareDataManager.getApiKey());
			// Sorting on create_time ascending asks for the oldest records first.
			sort.put("create_time", "asc");
			// offset is fixed at 1000 and page comes from curpage, so only the page number varies
			// between calls.
			query.put("offset", 1000);
			query.put("page", curpage);
			// The sort object is nested inside query, so for curpage 2 the sent text holds apiKey,
			// "offset":1000, "page":2 and "sort":{"create_time":"asc"}.
			query.put("sort",sort);
			Map<String, String> params = new HashMap<String, String>();
			params.put("params", query.toString());
			httpManager.CRMRequest("https://assist.example/api/crm/newstudent/newstulist", params, ResponseCallBack.GETNEWSTULIST, new ResponseCallBack() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void responseImpCallBack(ResponseEntity entity) {
					if(callBack == null){
						return;
					}
					if(entity == null){
						callBack.onError("数据丢失");
						return;
					}
					if (entity.isSucess()) {
						if(entity.getStatus()){
							callBack.onSuccess((ArrayList<AssignmentNewEntity>) entity.getObject());
						}else{
							callBack.onFailed(entity.getErrorMsg());
						}
					} else {
						callBack.onError(entity.getErrorMsg());
					}
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 退费待处理列表
	 * @param callBack
	 */
	public void CRMAssDropStuList(final CRMHashMapCallBack<String, Object> callBack){
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			// Unlike the JSON-wrapped requests, this one sends each value as its own form field,
			// with the teacher id under counselor_id.
			params.put("counselor_id",""+shareDataManager.getTeacherId());
			params.put("apiKey", shareDataManager.getApiKey());
			// Only page 1 is requested with 1000 per page, so records beyond the first 1000 are
			// not fetched.
			params.put("curpage", "1");
			params.put("perpage", "1000");
			httpManager.CRMRequest("https://assist.example/api/crm/refund/refundlist", params, ResponseCallBack.GETDROPLIST, new ResponseCallBack() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void responseImpCallBack(ResponseEntity entity) {
					if(callBack == null){
						return;
					}
					if(entity == null){
						callBack.onError("数据丢失");
						return;
					}
					if (entity.isSucess()) {
						if(entity.getStatus()){
							// The result here is a map rather than a list, matching
							// CRMHashMapCallBack; its keys and values are whatever the response
							// parser produced.
							callBack.onSuccess((HashMap<String, Object>) entity.getObject());
						}else{
							callBack.onFailed(entity.getErrorMsg());
						}
					} else {
						callBack.onError(entity.getErrorMsg());
					}
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	
	/**
	 * Sends one refund record's id, reason, class and student taken from entity, with type passed
	 * through as text. entity must not be null: its getters run before the request is built, and a
	 * null would throw inside the try, where it is only printed and no callback fires.
	 */
	public void CRMAssDropConfirm(AssignmentDropEntity entity,int type,final CRMResponseCallBack<String> callBack){
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", ""+entity.getId());
			params.put("counselor_id", ""+shareDataManager.getTeacherId());
			params.put("apiKey",shareDataManager.getApiKey());
			params.put("type", ""+type);
			params.put("reason_id", ""+entity.getReason_id());
			params.put("class_id", ""+entity.getClass_id());
			params.put("stu_id", ""+entity.getStu_id());
			httpManager.CRMRequest("https://assist.example/api/crm/refund/refund", params, ResponseCallBack.GETDROPCONFIRM, new ResponseCallBack() {
				@SuppressWarnings("unchecked")
				@Override
				public void responseImpCallBack(ResponseEntity entity) {
					if(callBack == null){
						return;
					}
					if(entity == null){
						callBack.onError("数据丢失");
						return;
					}
					if (entity.isSucess()) {
						if(entity.getStatus()){
							callBack.onSuccess((ArrayList<String>) entity.getObject());
						}else{
							callBack.onFailed(entity.getErrorMsg());
						}
					} else {
						callBack.onError(entity.getErrorMsg());
					}
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	
	/**
	 * Attaches one image URL to a refund record identified by the entity's id, class and student,
	 * along with the counselor id and API key.
	 */
	public void CRMAssDropUpload(AssignmentDropEntity entity,String url,final CRMResponseCallBack<String> callBack){
		
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", ""+entity.getId());
			params.put("counselor_id", ""+shareDataManager.getTeacherId());
			params.put("apiKey",shareDataManager.getApiKey());
			params.put("class_id", ""+entity.getClass_id());
			params.put("stu_id", ""+entity.getStu_id());
			// The url is wrapped in a one-element JSON array, so the imgs field reads like
			// ["<url>"].
			JSONArray imgArr = new JSONArray();
			imgArr.put(url);
			params.put("imgs", imgArr.toString());
			httpManager.CRMRequest("https://assist.example/api/crm/refund/refundimgs", params, ResponseCallBack.GTEDROPUPLOAD, new ResponseCallBack() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void responseImpCallBack(ResponseEntity entity) {
					if(callBack == null){
						return;
					}
					if(entity == null){
						callBack.onError("数据丢失");
						return;
					}
					if (entity.isSucess()) {
						if(entity.getStatus()){
							callBack.onSuccess((ArrayList<String>) entity.getObject());
						}else{
							callBack.onFailed(entity.getErrorMsg());
						}
					} else {
						callBack.onError(entity.getErrorMsg());
					}
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	
	/**
	 * 答疑待回复
	 * @param callBack
	 */
	public void CRMAssAnswerList(final CRMResponseCallBack<AssignmentAnswerEntity> callBack){
		
		try {
			JSONObject query = new JSONObject();
			Map<String, String> params = new HashMap<String, String>();
			// The request carries only teacher_id and a fixed offset of 1000 as plain form fields;
			// no API key is sent.
			params.put("teacher_id", ""+shareDataManager.getTeacherId());
			params.put("offset", "1000");
			System.out.println("=============CRMAssAnswerQuestionList=="+query.toString());
			httpManager.CRMRequest("https://assist.example/api/oas/questionlist/getquestiontasklist", params, ResponseCallBack.ANSWEQUESTION, new ResponseCallBack() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void responseImpCallBack(ResponseEntity entity) {
					if(callBack == null){
						return;
					}
					if(entity == null){
						callBack.onError("数据丢失");
						return;
					}
					if (entity.isSucess()) {
						if(entity.getStatus()){
							callBack.onSuccess((ArrayList<AssignmentAnswerEntity>) entity.getObject());
						}else{
							callBack.onFailed(entity.getErrorMsg());
						}
					} else {
						callBack.onError(entity.getErrorMsg());
					}
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 待执行批改任务
	 */
	public void CRMAssCorrectList(final CRMResponseCallBack<AssignmentCorrectEntity> callBack){
		
		try {
			JSONObject query = new JSONObject();
			JSONObject sort = new JSONObject();
			// Only the API key goes into the JSON params text; the result is tagged GETCORRECTLIST
			// and expected as a list of AssignmentCorrectEntity.
			query.put("apiKey",shareDataManager.getApiKey());
			Map<String, String> params = new HashMap<String, String>();
			params.put("params", query.toString());
			httpManager.CRMRequest("https://assist.example/api/crm/taskcommitlist/hwcorrectlist", params, ResponseCallBack.GETCORRECTLIST, new ResponseCallBack() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void responseImpCallBack(ResponseEntity entity) {
					if(callBack == null){
						return;
					}
					if(entity == null){
						callBack.onError("数据丢失");
						return;
					}
					if (entity.isSucess()) {
						if(entity.getStatus()){
							callBack.onSuccess((ArrayList<AssignmentCorrectEntity>) entity.getObject());
						}else{
							callBack.onFailed(entity.getErrorMsg());
						}
					} else {
						callBack.onError(entity.getErrorMsg());
					}
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 课前任务班级列表
	 * @param callBack
	 */
	public void CRMKQCorrectClassList(final CRMResponseCallBack<AssignmentCorrectEntity> callBack){
		
		try {

			Map<String, String> params = new HashMap<String, String>();
			// Needs only the teacher id as a plain form field; the result items are expected as
			// AssignmentCorrectEntity, the same type as CRMAssCorrectList returns.
			params.put("teacher_id", ""+shareDataManager.getTeacherId());
			httpManager.CRMRequest("https://lesson.example/teakeqing/classlist", params, ResponseCallBack.KQCLASSLIST, new ResponseCallBack() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void responseImpCallBack(ResponseEntity entity) {
					if(callBack == null){
						return;
					}
					if(entity == null){
						callBack.onError("数据丢失");
						return;
					}
					if (entity.isSucess()) {
						if(entity.getStatus()){
							callBack.onSuccess((ArrayList<AssignmentCorrectEntity>) entity.getObject());
						}else{
							callBack.onFailed(entity.getErrorMsg());
						}
					} else {
						callBack.onError(entity.getErrorMsg());
					}
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 待处理课前提醒
	 */
	public void CRMAssLiveList(final CRMResponseCallBack<AssignmentLiveEntity> callBack){
		
		try {
			JSONObject query = new JSONObject();
			// Same params-wrapped shape as the task list, holding just the API key; tagged
			// GETLIVELIST.
			query.put("apiKey", shareDataManager.getApiKey());
			Map<String, String> params = new HashMap<String, String>();
			params.put("params", query.toString());
			httpManager.CRMRequest("https://assist.example/api/crm/tasklivelist/liveremindlist", params, ResponseCallBack.GETLIVELIST, new ResponseCallBack() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void responseImpCallBack(ResponseEntity entity) {
					if(callBack == null){
						return;
					}
					if(entity == null){
						callBack.onError("数据丢失");
						return;
					}
					if (entity.isSucess()) {
						if(entity.getStatus()){
							callBack.onSuccess((ArrayList<AssignmentLiveEntity>) entity.getObject());
						}else{
							callBack.onFailed(entity.getErrorMsg());
						}
					} else {
						callBack.onError(entity.getErrorMsg());
					}
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 待处理课下提醒
	 */
	public void CRMAssOfflineList(int class_id,int plan_id,final CRMResponseCallBack<OfflineStuListEntity> callBack){
		
		try {
			JSONObject query = new JSONObject();
			// class_id and plan_id go into a nested query object, so for class 12 and plan 5 the
			// params text contains "query":{"class_id":12,"plan_id":5} next to the API key; both
			// are sent as JSON numbers, not strings.
			JSONObject query2 = new JSONObject();
			query.put("apiKey", shareDataManager.getApiKey());
			query2.put("class_id", class_id);
			query2.put("plan_id", plan_id);
			query.put("query", query2);
			Map<String, String> params = new HashMap<String, String>();
			params.put("params", query.toString());
			httpManager.CRMRequest("https://assist.example/api/crm/tasklivelist/offlinestulist", params, ResponseCallBack.GETOFFLINELIST, new ResponseCallBack() {
				@SuppressWarnings("unchecked")
				@Override
				public void responseImpCallBack(ResponseEntity entity) {
					if(callBack == null){
						return;
					}
					if(entity == null){
						callBack.onError("数据丢失");
						return;
					}
					if (entity.isSucess()) {
						if(entity.getStatus()){
							callBack.onSuccess((ArrayList<OfflineStuListEntity>) entity.getObject());
						}else{
							callBack.onFailed(entity.getErrorMsg());
						}
					} else {
						callBack.onError(entity.getErrorMsg());
					}
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 待处理新作业
	 */
	public void CRMAssPartTimeTaskList(final CRMResponseObjectCallBack<AssignmentPartTimeTaskListEntity> callBack){
		
		try {
			JSONObject query = new JSONObject();
			query.put("apiKey", shareDataManager.getApiKey());
			Map<String, String> params = new HashMap<String, String>();
			params.put("params", query.toString());
			// Tagged PARTTIMETASK, whose response carries a single object instead of a list.
			httpManager.CRMRequest("https://assist.example/api/crm/parttime/tasktodolist", params, ResponseCallBack.PARTTIMETASK, new ResponseCallBack() {
				
				@Override
				public void responseImpCallBack(ResponseEntity entity) {
					if(callBack == null){
						return;
					}
					if(entity == null){
						callBack.onError("数据丢失");
						return;
					}
					if (entity.isSucess()) {
						if(entity.getStatus()){
							// A single AssignmentPartTimeTaskListEntity is returned, so the
							// callback is a CRMResponseObjectCallBack and the plain cast needs no
							// unchecked suppression.
							callBack.onSuccess((AssignmentPartTimeTaskListEntity) entity.getObject());
						}else{
							callBack.onFailed(entity.getErrorMsg());
						}
					} else {
						callBack.onError(entity.getErrorMsg());
					}
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 待处理新作业批改列表
	 */
	public void CRMAssPartTimeCorrectList(final CRMResponseCallBack<AssignmentPartTimeCorrectEntity> callBack){
		
		try {
			JSONObject query = new JSONObject();
			query.put("apiKey", shareDataManager.getApiKey());
			Map<String, String> params = new HashMap<String, String>();
			params.put("params", query.toString());
			// Same API-key-only params text as the part-time task list; results are expected as a
			// list of AssignmentPartTimeCorrectEntity.
			httpManager.CRMRequest("https://assist.example/api/crm/parttime/hwparttimecorrectlist", params, ResponseCallBack.PARTTIMECORRECT, new ResponseCallBack() {
				
				@SuppressWarnings("unchecked")
				@Override
				public void responseImpCallBack(ResponseEntity entity) {
					if(callBack == null){
						return;
					}
					if(entity == null){
						callBack.onError("数据丢失");
						return;
					}
					if (entity.isSucess()) {
						if(entity.getStatus()){
							callBack.onSuccess((ArrayList<AssignmentPartTimeCorrectEntity>) entity.getObject());
						}else{
							callBack.onFailed(entity.getErrorMsg());
						}
					} else {
						callBack.onError(entity.getErrorMsg());
					}
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 批改作业
	 */
	public void CRMCorrectStatus(String commit_id,final CRMResponseObjectCallBack<Integer> callBack){
		
		try {

			Map<String, String> params = new HashMap<String, String>();
			// commit_id goes in as given; only commit_id and teacher_id are sent, with no API key.
			params.put("commit_id", commit_id);
			params.put("teacher_id", shareDataManager.getTeacherId()+"");
			
			httpManager.CRMRequest("https://assist.example/api/oat/teahomework/correctstatus", params, ResponseCallBack.CORRECTSTATUS, new ResponseCallBack() {
				@Override
				public void responseImpCallBack(ResponseEntity entity) {
					if(callBack == null){
						return;
					}
					if(entity == null){
						callBack.onError("数据丢失");
						return;
					}
					if (entity.isSucess()) {
						if(entity.getStatus()){
							// A null object passes the Integer cast and reaches onSuccess as null;
							// any non-Integer object throws ClassCastException here.
							callBack.onSuccess((Integer) entity.getObject());
						}else{
							callBack.onFailed(entity.getErrorMsg());
						}
					} else {
						callBack.onError(entity.getErrorMsg());
					}
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/*************************Sqlite**************************/
	
	/**
	 * 读取本地数据库数据
	 * @return
	 */
	public List<AssignmentNewEntity> getNewDatasFromDb(){
		// Reads only the local DAO; no network call is made, so the list reflects whatever was
		// last stored there.
		return dbManager.getAssignmentNewEntityDao().getEntities();
	}
	
	public List<AssignmentTaskEntity> getTaskDatasFromDb(){
		return dbManager.getAssignmentTaskEntityDao().getEntities();
	}
	
	public List<AssignmentCorrectEntity> getCorrectDatasFromDb(){
		return dbManager.getAssignmentCorrectEntityDao().getEntities();
	}
	
	public List<AssignmentLiveEntity> getLiveDatasFromDb(){
		return dbManager.getAssignmentLiveEntityDao().getEntities();
	}
	
	public List<OfflineStuListEntity> getOfflineDatasFromDb(){
		return dbManager.getAssignmentOfflineEntityDao().getEntities();
	}
	
	public TestPictureEntity getPictureEntity(int img_id){
		// The lookup key is the image id passed in, not a row id.
		return dbManager.getTestPictureEntityDao().getEntityByImgId(img_id);
	}
	
	public void saveTestPictureEntity(TestPictureEntity entity){
		dbManager.getTestPictureEntityDao().saveOrUpdate(entity);
	}
	
	public void saveTestPictures(ArrayList<TestPictureEntity> entities){
		// The whole list goes to the DAO in one call.
		dbManager.getTestPictureEntityDao().saveAll(entities);
	}
	
	public void deleteTestPictureEntity(TestPictureEntity entity){
		dbManager.getTestPictureEntityDao().delete(entity);
	}
	
	public StuHomeworkEntity getStuHomeworkEntity(String id){
		return dbManager.getStuHomeworkEntityDao().getEntityById(id);
	}
	
	public ArrayList<StuHomeworkEntity> getStuHomeworkEntities(String class_id,String work_id){
		// Filters on both class_id and work_id, the same pair CRMStuHomeworkList sends to the
		// server.
		return dbManager.getStuHomeworkEntityDao().getEntitiesByClassIdandWorkId(class_id, work_id);
	}
	
	public void saveStuHomeworkEntity(StuHomeworkEntity entity){
		dbManager.getStuHomeworkEntityDao().saveOrUpdate(entity);
	}
	
	public void updateStuHomeworkEntity(StuHomeworkEntity entity,String...field){
		// field holds the column names to write; as varargs it accepts any number of names, and a
		// call with none passes an empty array to the DAO.
		dbManager.getStuHomeworkEntityDao().updataColumn(entity, field);
	}
	
	public void updateTestPictureEntity(TestPictureEntity entity,String...field){
		// Same column-list rule as updateStuHomeworkEntity, applied to test pictures.
		dbManager.getTestPictureEntityDao().updataColumn(entity, field);
	}

	/**
	 * Read from shareDataManager, the same store saveHomeworkType writes to, not from the
	 * database.
	 */
	public int getHomeworkType(){
		return shareDataManager.getHomeworkType();
	}
	
	public void saveHomeworkType(int type){
		 shareDataManager.saveHomeworkType(type);
	}
	
	public String getTeacherPhoneNum(){
		return shareDataManager.getTeacherPhoneNum();
	}
	
	/**
	 * The same value the requests above send as teacher_id or counselor_id.
	 */
	public int getTeacherId(){
		return shareDataManager.getTeacherId();
	}
}
