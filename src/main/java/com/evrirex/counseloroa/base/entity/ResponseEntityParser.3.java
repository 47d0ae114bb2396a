package com.evrirex.counseloroa.base.entity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrirex.counseloroa.assignment.entity.AssignmentCorrectEntity;
import com.evrirex.counseloroa.assignment.entity.AssignmentLiveEntity;
import com.evrirex.counseloroa.assignment.entity.OfflineStuListEntity;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.student.entity.ClassStatisticEntity;
import com.evrirex.counseloroa.student.entity.DetailTableEntity;
import com.evrirex.counseloroa.student.entity.PlanDetailLearnInfoEntity;
import com.evrirex.counseloroa.student.entity.PlanstuEntity;
import com.evrirex.counseloroa.student.entity.StuDetailBuyEntity;
import com.evrirex.counseloroa.student.entity.StuDetailInfoEntity;
import com.evrirex.counseloroa.student.entity.StuDetailMyclassEntity;
import com.evrirex.counseloroa.student.entity.StuDetailStatisticEntity;
import com.evrirex.counseloroa.student.entity.StuLeaveEntity;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Converts raw responses into ResponseEntity. Every method follows the same contract. isSucess
 * reflects the transport code, and status reflects the body flag. On success, object holds a list;
 * otherwise errorMsg is set. Exceptions are caught and never reach the caller.
 */
public class ResponseEntityParser {
	/**
	 * Parses the correction list and also stores the hwsoon_num and correct_num counts in
	 * AppStaticData.
	 */
	public ResponseEntity parseAssCorrectEntity(int statusCode, String content) {
		ResponseEntity responseEntity = new ResponseEntity();
		List<AssignmentCorrectEntity> entities = new ArrayList<AssignmentCorrectEntity>();
		boolean issucess = false;
		// Only 1000 counts as success. Any other code skips parsing, and the raw content becomes
		// the error message.
		if (statusCode == 1000) {
			issucess = true;
		} else {
			issucess = false;
		}
		responseEntity.setIsSucess(issucess);
		// Null or empty content takes the else branch, so status is false and errorMsg is that
		// same empty content.
		if (issucess && !TextUtils.isEmpty(content)) {
			try {
				JSONObject allObj = new JSONObject(content);
				boolean status = allObj.optBoolean("status");
				responseEntity.setStatus(status);
				if (status) {
					JSONObject data = allObj.optJSONObject("data");
					// If "data" is missing, data is null and this line throws
					// NullPointerException. The catch turns that into the parse error.
					JSONArray dataArr = data.optJSONArray("data");
					// The global counts are written before the list is built. If a later element
					// throws, these counts stay updated while status is reset to false.
					AppStaticData.hwsoon_num = data.optInt("soon_num");
					AppStaticData.correct_num = data.optInt("correct_num");

					List<AssignmentCorrectEntity> temp = new ArrayList<AssignmentCorrectEntity>();
					for (int i = 0; i < dataArr.length(); i++) {
						AssignmentCorrectEntity entity = new AssignmentCorrectEntity();
						// A non-object array element makes optJSONObject return null. The
						// resulting exception discards the whole list, not just that element.
						entity.setClass_id(dataArr.optJSONObject(i).optInt(
								"class_id"));
						entity.setCourse_id(dataArr.optJSONObject(i).optInt(
								"course_id"));
						entity.setClass_name(dataArr.optJSONObject(i)
								.optString("class_name"));
						entity.setCommited(dataArr.optJSONObject(i).optInt(
								"commited"));
						entity.setRevise(dataArr.optJSONObject(i).optInt(
								"revise"));
						entity.setComCorrect(dataArr.optJSONObject(i).optInt(
								"comCorrect"));
						entity.setType(dataArr.optJSONObject(i)
								.optInt("type"));
						entity.setHomework_type(dataArr.optJSONObject(i)
								.optInt("homework_type"));
						// warning
						JSONObject objArr = dataArr.optJSONObject(i)
								.optJSONObject("warning");
						// "warning" is optional. Without it, status, time_diff, plan_id, plan_name
						// and time_string keep the entity defaults.
						if (objArr != null) {
							entity.setStatus(objArr.optInt("status"));
							entity.setTime_diff(objArr.optInt("time_diff"));
							entity.setPlan_id(objArr.optInt("plan_id"));
							entity.setPlan_name(objArr.optString("plan_name"));
							entity.setTime_string(objArr
									.optString("time_string"));
						}
						temp.add(entity);
					}
					responseEntity.setObject(temp);
				} else {
					// 失败${data.msg}
					responseEntity.setErrorMsg(allObj.optString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// This overrides a true status already set from the body, and object stays unset.
				responseEntity.setStatus(false);
				responseEntity.setErrorMsg("解析数据出错");
			}
		} else {
			responseEntity.setStatus(false);
			responseEntity.setErrorMsg(content);
		}
		return responseEntity;
	}

	/**
	 * Parses the live-class list; no globals are touched.
	 */
	public ResponseEntity parseAssLiveEntity(int statusCode, String content) {
		ResponseEntity responseEntity = new ResponseEntity();
		List<AssignmentLiveEntity> entities = new ArrayList<AssignmentLiveEntity>();
		boolean issucess = false;
		if (statusCode == 1000) {
			issucess = true;
		} else {
			issucess = false;
		}
		// isSucess here also requires non-empty content. The branch below checks only the code, so
		// empty content reaches new JSONObject, throws, and ends in the parse error message.
		responseEntity.setIsSucess(issucess && !TextUtils.isEmpty(content));
		if (issucess) {
			try {
				JSONObject allObj = new JSONObject(content);
				boolean status = allObj.optBoolean("status");
				responseEntity.setStatus(status);
				if (status) {
					JSONObject data = allObj.optJSONObject("data");
					JSONArray dataArr = data.optJSONArray("data");

					List<AssignmentLiveEntity> temp = new ArrayList<AssignmentLiveEntity>();
					for (int i = 0; i < dataArr.length(); i++) {
						AssignmentLiveEntity entity = new AssignmentLiveEntity();
						entity.setClass_id(dataArr.optJSONObject(i).optInt(
								"class_id"));
						entity.setClass_name(dataArr.optJSONObject(i)
								.optString("class_name"));
						entity.setPlan_id(dataArr.optJSONObject(i).optInt(
								"plan_id"));
						entity.setPlan_name(dataArr.optJSONObject(i).optString(
								"plan_name"));
						// The JSON key is plan_start_time, but it is stored as start_time.
						entity.setStart_time(dataArr.optJSONObject(i).optInt(
								"plan_start_time"));
						entity.setGroup_id(dataArr.optJSONObject(i).optInt(
								"group_id"));
						entity.setStime_format(dataArr.optJSONObject(i)
								.optString("stime_format"));
						temp.add(entity);
					}
					responseEntity.setObject(temp);
				} else {
					// 失败${data.msg}
					responseEntity.setErrorMsg(allObj.optString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				responseEntity.setStatus(false);
				responseEntity.setErrorMsg("解析数据出错");
			}
		} else {
			responseEntity.setStatus(false);
			responseEntity.setErrorMsg(content);
		}
		return responseEntity;
	}

	/**
	 * Parses offline students. The list placed in object holds OfflineStuListEntity items.
	 */
	public ResponseEntity parseAssOfflineEntity(int statusCode, String content) {
		ResponseEntity responseEntity = new ResponseEntity();
		List<AssignmentLiveEntity> entities = new ArrayList<AssignmentLiveEntity>();
		boolean issucess = false;
		if (statusCode == 1000) {
			issucess = true;
		} else {
			issucess = false;
		}
		// As in parseAssLiveEntity, empty content still enters the parse branch and fails inside
		// the try.
		responseEntity.setIsSucess(issucess && !TextUtils.isEmpty(content));
		if (issucess) {
			try {
				JSONObject allObj = new JSONObject(content);
				boolean status = allObj.optBoolean("status");
				responseEntity.setStatus(status);
				if (status) {
					JSONObject data = allObj.optJSONObject("data");
					// The total comes from the server rather than from counting the array, so it
					// can differ from the list length.
					AppStaticData.offlinenum = data.optInt("total");
					JSONArray dataArr = data.optJSONArray("data");

					List<OfflineStuListEntity> temp = new ArrayList<OfflineStuListEntity>();
					for (int i = 0; i < dataArr.length(); i++) {
						OfflineStuListEntity entity = new OfflineStuListEntity();
						entity.setStu_id(dataArr.optJSONObject(i).optInt(
								"stu_id"));
						entity.setStu_name(dataArr.optJSONObject(i).optString(
								"stu_name"));
						entity.setNick_name(dataArr.optJSONObject(i).optString(
								"nick_name"));
						entity.setStu_phone(dataArr.optJSONObject(i).optString(
								"stu_phone"));
						temp.add(entity);
					}
					responseEntity.setObject(temp);
				} else {
					// 失败${data.msg}
					responseEntity.setErrorMsg(allObj.optString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				responseEntity.setStatus(false);
				responseEntity.setErrorMsg("解析数据出错");
			}
		} else {
			responseEntity.setStatus(false);
			responseEntity.setErrorMsg(content);
		}
		return responseEntity;
	}

	/**
	 * Parses class statistics with fastjson and caches the single-class figures globally.
	 */
	public ResponseEntity parseClassStastic(int statusCode, String content) {
		ResponseEntity responseEntity = new ResponseEntity();
		boolean issucess = false;
		if (statusCode == 1000) {
			issucess = true;
		} else {
			issucess = false;
		}
		responseEntity.setIsSucess(issucess);
		if (issucess && !TextUtils.isEmpty(content)) {
			try {
				JSONObject allObj = new JSONObject(content);
				boolean status = allObj.optBoolean("status");
				boolean stat = allObj.optBoolean("stat");
				// Either flag being true counts as success. A missing key reads as false, so the
				// body must carry at least one true flag.
				status = (status || stat);
				responseEntity.setStatus(status);
				if (status) {
					JSONObject data = allObj.optJSONObject("data");
					JSONArray dataArr = data.optJSONArray("data");
					// fastjson maps the element fields by name. The org.json array is used only
					// for the length check and the globals below.
					List<ClassStatisticEntity> temp = JSON.parseArray(
							dataArr.toString(), ClassStatisticEntity.class);
					// The globals are refreshed only when exactly one class comes back. With zero
					// or several classes they keep their earlier values.
					if (dataArr.length() == 1) {
						AppStaticData.currentClassName = dataArr.optJSONObject(
								0).optString("class_name");
						AppStaticData.StuInto = dataArr.optJSONObject(0)
								.optInt("in_num");
						AppStaticData.StuOut = dataArr.optJSONObject(0)
								.optInt("out_num");
						AppStaticData.StuDrop = dataArr.optJSONObject(0)
								.optInt("return_num");
					}
					responseEntity.setObject(temp);
				} else {
					// 失败${data.msg}
					responseEntity.setErrorMsg(allObj.optString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				responseEntity.setStatus(false);
				responseEntity.setErrorMsg("解析数据出错");
			}
		} else {
			responseEntity.setStatus(false);
			responseEntity.setErrorMsg(content);
		}
		return responseEntity;
	}

	/**
	 * Parses the students of a plan and stamps each one with the current class and plan ids.
	 */
	private ResponseEntity parsePlanStuEntity(int statusCode, String content) {
		ResponseEntity responseEntity = new ResponseEntity();
		boolean issucess = false;
		if (statusCode == 1000) {
			issucess = true;
		} else {
			issucess = false;
		}
		responseEntity.setIsSucess(issucess);
		if (issucess) {
			try {
				JSONObject allObj = new JSONObject(content);
				boolean status = allObj.optBoolean("status");
				boolean stat = allObj.optBoolean("stat");
				status = (status || stat);
				responseEntity.setStatus(status);
				if (status) {
					// optString returns the nested object's JSON text or the string itself. That
					// means "data" works both as an object and as a JSON-encoded string. If it is
					// missing, "" comes back and the next line throws.
					String datStr = allObj.optString("data");
					JSONObject data = new JSONObject(datStr);
					String datatr = data.optString("data");
					// count is stored before the array is parsed, so it stays updated even if the
					// array fails.
					AppStaticData.planstunum = data.optInt("count");
					JSONArray dataArr = new JSONArray(datatr);
					List<PlanstuEntity> temp = JSON.parseArray(
							dataArr.toString(), PlanstuEntity.class);
					// The ids come from AppStaticData, not the response. They must be set before
					// this runs, or the entities carry stale ids.
					for (PlanstuEntity entity : temp) {
						entity.setClass_id(AppStaticData.classId);
						entity.setPlan_id(AppStaticData.planId);
					}
					responseEntity.setObject(temp);
				} else {
					// 失败${data.msg}
					responseEntity.setErrorMsg(allObj.optString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				responseEntity.setStatus(false);
				responseEntity.setErrorMsg("解析数据出错");
			}
		} else {
			responseEntity.setStatus(false);
			responseEntity.setErrorMsg(content);
		}
		return responseEntity;
	}

	/**
	 * Same flow as parsePlanStuEntity, producing StuDetailInfoEntity items and no globals.
	 */
	private ResponseEntity parsePlanStuDetailInfo(int statusCode, String content) {
		ResponseEntity responseEntity = new ResponseEntity();
		boolean issucess = false;
		if (statusCode == 1000) {
			issucess = true;
		} else {
			issucess = false;
		}
		responseEntity.setIsSucess(issucess);
		if (issucess) {
			try {
				JSONObject allObj = new JSONObject(content);
				boolean status = allObj.optBoolean("status");
				boolean stat = allObj.optBoolean("stat");
				status = (status || stat);
				responseEntity.setStatus(status);
				if (status) {
					String datStr = allObj.optString("data");
					JSONObject data = new JSONObject(datStr);
					String datatr = data.optString("data");
					JSONArray dataArr = new JSONArray(datatr);
					List<StuDetailInfoEntity> temp = JSON.parseArray(
							dataArr.toString(), StuDetailInfoEntity.class);
					responseEntity.setObject(temp);
				} else {
					// 失败${data.msg}
					responseEntity.setErrorMsg(allObj.optString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				responseEntity.setStatus(false);
				responseEntity.setErrorMsg("解析数据出错");
			}
		} else {
			responseEntity.setStatus(false);
			responseEntity.setErrorMsg(content);
		}
		return responseEntity;
	}

	/**
	 * Parses purchase records. It also writes lazynum, which parseStuDetailMyClass writes too, so
	 * the last response parsed wins.
	 */
	private ResponseEntity parsePlanStuDetailBuy(int statusCode, String content) {
		ResponseEntity responseEntity = new ResponseEntity();
		boolean issucess = false;
		if (statusCode == 1000) {
			issucess = true;
		} else {
			issucess = false;
		}
		responseEntity.setIsSucess(issucess);
		if (issucess) {
			try {
				JSONObject allObj = new JSONObject(content);
				boolean status = allObj.optBoolean("status");
				boolean stat = allObj.optBoolean("stat");
				status = (status || stat);
				responseEntity.setStatus(status);
				if (status) {
					String datStr = allObj.optString("data");
					JSONObject data = new JSONObject(datStr);
					// Written before the array is parsed; a failing array still leaves this value
					// changed.
					AppStaticData.lazynum = data.optInt("count");
					String datatr = data.optString("data");
					JSONArray dataArr = new JSONArray(datatr);
					List<StuDetailBuyEntity> temp = JSON.parseArray(
							dataArr.toString(), StuDetailBuyEntity.class);
					responseEntity.setObject(temp);
				} else {
					// 失败${data.msg}
					responseEntity.setErrorMsg(allObj.optString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				responseEntity.setStatus(false);
				responseEntity.setErrorMsg("解析数据出错");
			}
		} else {
			responseEntity.setStatus(false);
			responseEntity.setErrorMsg(content);
		}
		return responseEntity;
	}

	/**
	 * Same flow, producing DetailTableEntity items.
	 */
	private ResponseEntity parseDetailTable(int statusCode, String content) {
		ResponseEntity responseEntity = new ResponseEntity();
		boolean issucess = false;
		if (statusCode == 1000) {
			issucess = true;
		} else {
			issucess = false;
		}
		responseEntity.setIsSucess(issucess);
		if (issucess) {
			try {
				JSONObject allObj = new JSONObject(content);
				boolean status = allObj.optBoolean("status");
				boolean stat = allObj.optBoolean("stat");
				status = (status || stat);
				responseEntity.setStatus(status);
				if (status) {
					String datStr = allObj.optString("data");
					JSONObject data = new JSONObject(datStr);
					String datatr = data.optString("data");
					JSONArray dataArr = new JSONArray(datatr);
					List<DetailTableEntity> temp = JSON.parseArray(
							dataArr.toString(), DetailTableEntity.class);
					responseEntity.setObject(temp);
				} else {
					// 失败${data.msg}
					responseEntity.setErrorMsg(allObj.optString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				responseEntity.setStatus(false);
				responseEntity.setErrorMsg("解析数据出错");
			}
		} else {
			responseEntity.setStatus(false);
			responseEntity.setErrorMsg(content);
		}
		return responseEntity;
	}

	/**
	 * Parses the student's classes and overwrites lazynum with this response's count.
	 */
	private ResponseEntity parseStuDetailMyClass(int statusCode, String content) {
		ResponseEntity responseEntity = new ResponseEntity();
		boolean issucess = false;
		if (statusCode == 1000) {
			issucess = true;
		} else {
			issucess = false;
		}
		responseEntity.setIsSucess(issucess);
		if (issucess) {
			try {
				JSONObject allObj = new JSONObject(content);
				boolean status = allObj.optBoolean("status");
				boolean stat = allObj.optBoolean("stat");
				status = (status || stat);
				responseEntity.setStatus(status);
				if (status) {
					String datStr = allObj.optString("data");
					JSONObject data = new JSONObject(datStr);
					AppStaticData.lazynum = data.optInt("count");
					String datatr = data.optString("data");
					JSONArray dataArr = new JSONArray(datatr);
					List<StuDetailMyclassEntity> temp = JSON.parseArray(
							dataArr.toString(), StuDetailMyclassEntity.class);
					responseEntity.setObject(temp);
				} else {
					// 失败${data.msg}
					responseEntity.setErrorMsg(allObj.optString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				responseEntity.setStatus(false);
				responseEntity.setErrorMsg("解析数据出错");
			}
		} else {
			responseEntity.setStatus(false);
			responseEntity.setErrorMsg(content);
		}
		return responseEntity;
	}

	/**
	 * Identical to parseStuDetailMyClass except that lazynum is left untouched. Callers that must
	 * not disturb that count use this variant.
	 */
	private ResponseEntity parseStuDetailMyClassForMatrix(int statusCode,
			String content) {
		ResponseEntity responseEntity = new ResponseEntity();
		boolean issucess = false;
		if (statusCode == 1000) {
			issucess = true;
		} else {
			issucess = false;
		}
		responseEntity.setIsSucess(issucess);
		if (issucess) {
			try {
				JSONObject allObj = new JSONObject(content);
				boolean status = allObj.optBoolean("status");
				boolean stat = allObj.optBoolean("stat");
				status = (status || stat);
				responseEntity.setStatus(status);
				if (status) {
					String datStr = allObj.optString("data");
					JSONObject data = new JSONObject(datStr);
					String datatr = data.optString("data");
					JSONArray dataArr = new JSONArray(datatr);
					List<StuDetailMyclassEntity> temp = JSON.parseArray(
							dataArr.toString(), StuDetailMyclassEntity.class);
					responseEntity.setObject(temp);
				} else {
					// 失败${data.msg}
					responseEntity.setErrorMsg(allObj.optString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				responseEntity.setStatus(false);
				responseEntity.setErrorMsg("解析数据出错");
			}
		} else {
			responseEntity.setStatus(false);
			responseEntity.setErrorMsg(content);
		}
		return responseEntity;
	}

	/**
	 * Parses per-student statistics.
	 */
	private ResponseEntity parseStuDetailStastic(int statusCode, String content) {
		ResponseEntity responseEntity = new ResponseEntity();
		List<PlanstuEntity> entities = new ArrayList<PlanstuEntity>();
		boolean issucess = false;
		if (statusCode == 1000) {
			issucess = true;
		} else {
			issucess = false;
		}
		responseEntity.setIsSucess(issucess);
		if (issucess) {
			try {
				JSONObject allObj = new JSONObject(content);
				boolean status = allObj.optBoolean("status");
				boolean stat = allObj.optBoolean("stat");
				status = (status || stat);
				responseEntity.setStatus(status);
				if (status) {
					String datStr = allObj.optString("data");
					JSONObject data = new JSONObject(datStr);
					// The inner text goes straight to fastjson, with no org.json array step, so
					// fastjson alone validates it.
					String dataArr = data.optString("data");

					List<StuDetailStatisticEntity> temp = JSON.parseArray(
							dataArr, StuDetailStatisticEntity.class);
					responseEntity.setObject(temp);
				} else {
					// 失败${data.msg}
					responseEntity.setErrorMsg(allObj.optString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				responseEntity.setStatus(false);
				responseEntity.setErrorMsg("解析数据出错");
			}
		} else {
			responseEntity.setStatus(false);
			responseEntity.setErrorMsg(content);
		}
		return responseEntity;
	}

	/**
	 * Same flow, producing StuLeaveEntity items.
	 */
	private ResponseEntity parseStuDetailLeave(int statusCode, String content) {
		ResponseEntity responseEntity = new ResponseEntity();
		boolean issucess = false;
		if (statusCode == 1000) {
			issucess = true;
		} else {
			issucess = false;
		}
		responseEntity.setIsSucess(issucess);
		if (issucess) {
			try {
				JSONObject allObj = new JSONObject(content);
				boolean status = allObj.optBoolean("status");
				boolean stat = allObj.optBoolean("stat");
				status = (status || stat);
				responseEntity.setStatus(status);
				if (status) {
					String datStr = allObj.optString("data");
					JSONObject data = new JSONObject(datStr);
					String datatr = data.optString("data");
					JSONArray dataArr = new JSONArray(datatr);
					List<StuLeaveEntity> temp = JSON.parseArray(
							dataArr.toString(), StuLeaveEntity.class);
					responseEntity.setObject(temp);
				} else {
					// 失败${data.msg}
					responseEntity.setErrorMsg(allObj.optString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				responseEntity.setStatus(false);
				responseEntity.setErrorMsg("解析数据出错");
			}
		} else {
			responseEntity.setStatus(false);
			responseEntity.setErrorMsg(content);
		}
		return responseEntity;
	}

	/**
	 * Fetches a report link; the list result is empty and the link goes to
	 * AppStaticData.ReportUrl.
	 */
	private ResponseEntity parseStuPlandetailH5(int statusCode, String content) {
		ResponseEntity responseEntity = new ResponseEntity();
		boolean issucess = false;
		if (statusCode == 1000) {
			issucess = true;
		} else {
			issucess = false;
		}
		responseEntity.setIsSucess(issucess);
		if (issucess) {
			try {
				JSONObject allObj = new JSONObject(content);
				// This endpoint signals success with an integer stat of 1 and ignores "status". A
				// missing stat reads as 0 and fails.
				int status = allObj.optInt("stat");
				if (status == 1) {
					responseEntity.setStatus(true);
					String datStr = allObj.optString("data");
					JSONObject data = new JSONObject(datStr);
					AppStaticData.ReportUrl = data.optString("report_url");
					// An empty list is set so callers that read object as a list never get null;
					// the real payload is the global ReportUrl.
					responseEntity.setObject(new ArrayList<PlanDetailLearnInfoEntity>());
				} else {
					// status is set explicitly here because this branch does not share the boolean
					// assignment used by the other methods.
					responseEntity.setStatus(false);
					responseEntity.setErrorMsg(allObj.optString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				responseEntity.setStatus(false);
				responseEntity.setErrorMsg("解析数据出错");
			}
		} else {
			responseEntity.setStatus(false);
			responseEntity.setErrorMsg(content);
		}
		return responseEntity;
	}

	/**
	 * Same flow, producing PlanDetailLearnInfoEntity items.
	 */
	private ResponseEntity parsePlanDetailLearnInfo(int statusCode,
			String content) {
		ResponseEntity responseEntity = new ResponseEntity();
		boolean issucess = false;
		if (statusCode == 1000) {
			issucess = true;
		} else {
			issucess = false;
		}
		responseEntity.setIsSucess(issucess);
		if (issucess) {
			try {
				JSONObject allObj = new JSONObject(content);
				boolean status = allObj.optBoolean("status");
				boolean stat = allObj.optBoolean("stat");
				status = (status || stat);
				responseEntity.setStatus(status);
				if (status) {
					String datStr = allObj.optString("data");
					JSONObject data = new JSONObject(datStr);
					String datatr = data.optString("data");
					JSONArray dataArr = new JSONArray(datatr);
					List<PlanDetailLearnInfoEntity> temp = JSON.parseArray(
							dataArr.toString(),
							PlanDetailLearnInfoEntity.class);
					responseEntity.setObject(temp);
				} else {
					// 失败${data.msg}
					responseEntity.setErrorMsg(allObj.optString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				responseEntity.setStatus(false);
				responseEntity.setErrorMsg("解析数据出错");
			}
		} else {
			responseEntity.setStatus(false);
			responseEntity.setErrorMsg(content);
		}
		return responseEntity;
	}

	/**
	 * Acknowledges a note save. No payload is read, and success yields an empty list.
	 */
	private ResponseEntity parseStuDetailNote(int statusCode, String content) {
		ResponseEntity responseEntity = new ResponseEntity();
		List<PlanstuEntity> entities = new ArrayList<PlanstuEntity>();
		boolean issucess = false;
		if (statusCode == 1000) {
			issucess = true;
		} else {
			issucess = false;
		}
		responseEntity.setIsSucess(issucess);
		if (issucess) {
			try {
				JSONObject allObj = new JSONObject(content);
				boolean status = allObj.optBoolean("status");
				boolean stat = allObj.optBoolean("stat");
				status = (status || stat);
				responseEntity.setStatus(status);
				if (status) {
					responseEntity.setObject(entities);
				} else {
					// 失败${data.msg}
					responseEntity.setErrorMsg(allObj.optString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				responseEntity.setStatus(false);
				responseEntity.setErrorMsg("解析数据出错");
			}
		} else {
			responseEntity.setStatus(false);
			responseEntity.setErrorMsg(content);
		}
		return responseEntity;
	}

	/**
	 * Acknowledges a leave update. No payload is read, and success yields an empty list so callers
	 * still get a non-null object.
	 */
	private ResponseEntity parseStuLeaveUpdate(int statusCode, String content) {
		ResponseEntity responseEntity = new ResponseEntity();
		boolean issucess = false;
		if (statusCode == 1000) {
			issucess = true;
		} else {
			issucess = false;
		}
		responseEntity.setIsSucess(issucess);
		if (issucess) {
			try {
				JSONObject allObj = new JSONObject(content);
				boolean status = allObj.optBoolean("status");
				boolean stat = allObj.optBoolean("stat");
				status = (status || stat);
				responseEntity.setStatus(status);
				if (status) {
					List<StuLeaveEntity> temp = new ArrayList<StuLeaveEntity>();
					responseEntity.setObject(temp);
				} else {
					// 失败${data.msg}
					responseEntity.setErrorMsg(allObj.optString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				responseEntity.setStatus(false);
				responseEntity.setErrorMsg("解析数据出错");
			}
		} else {
			responseEntity.setStatus(false);
			responseEntity.setErrorMsg(content);
		}
		return responseEntity;
	}

}
