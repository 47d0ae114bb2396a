package com.evrirex.counseloroa.base.entity;

import com.alibaba.fastjson.JSON;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.manager.DBManager;
import com.evrirex.counseloroa.base.manager.ShareDataManager;
import com.evrirex.counseloroa.communication.entity.MessageContentEntity;
import com.evrirex.counseloroa.communication.entity.MsgDropEntity;
import com.evrirex.counseloroa.homework.entity.PlanPaperEntity;
import com.evrirex.counseloroa.homework.entity.TeacherHwClassEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqPlanListEntity;
import com.evrirex.counseloroa.student.entity.PlanEntity;
import com.evrirex.counseloroa.student.entity.SimpleClassEntity;
import com.evrirex.counseloroa.student.entity.StuEntity;
import com.evrirex.counseloroa.student.entity.StuInfoEntity;
import com.evrirex.counseloroa.student.entity.StuPlanDetailEntity;
import com.evrirex.counseloroa.student.entity.StuSimpleEntity;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns raw server replies into ResponseEntity objects. isSucess records the transport result
 * (code 1000 only), and status records the server's own verdict. Some endpoints signal that
 * verdict with a boolean "status", others with an integer "stat". Several parsers also persist the
 * parsed data through DBManager, shareDataManager or the AppStaticData counters as a side effect.
 */
public class ResponseEntityParser {

	private DBManager manager;
	private ShareDataManager shareDataManager;
	private CRMBaseApplication crmBaseApplication;

	public ResponseEntityParser(CRMBaseApplication crmBaseApplication) {
		manager = crmBaseApplication.getDbManager();
		shareDataManager = crmBaseApplication.getShareDataManager();
		this.crmBaseApplication = crmBaseApplication;
	}

	/**
	 * 解析登录
	 */
	public ResponseEntity parseLoginResult(int code, String data) {
		ResponseEntity entity = new ResponseEntity();
		MyUserInfoEntity myUserInfo = new MyUserInfoEntity();// 自己的信息
		boolean success = code == 1000;
		entity.setIsSucess(success);
		if (success) {
			try {
				JSONObject json = new JSONObject(data);
				int status = json.optInt("stat");
				// Any stat of 1 or more counts as a successful login. For example, stat 2 is
				// accepted, while the version check only accepts exactly 1.
				if (status >= 1) {
					entity.setStatus(true);
					String resultStr = json.optString("data");
					// "data" is read as text and parsed again, which works whether the server
					// sends it as a nested object or as a JSON string.
					JSONObject dateObj = new JSONObject(resultStr);
					String apiKey = dateObj.optString("apiKey");
					int teacherId = dateObj.optInt("teacherId");// 唯一标识
					// Each optional field is written to shareDataManager only when present and not
					// JSON null. An absent field leaves the value saved by an earlier login in
					// place.
					if (!dateObj.isNull("role_id")) {
						String role_id = dateObj.optString("role_id");// 角色ID
						shareDataManager.saveRoleId(role_id);
					}
					if (!dateObj.isNull("service_num")) {
						String service_num = dateObj.optString("service_num");
						shareDataManager.saveServiceNum(service_num);

					}
					myUserInfo.setUserKey(apiKey);
					myUserInfo.setTeacherId(teacherId);
					myUserInfo.setPhone(dateObj.optString("phone"));
					if (!dateObj.isNull("name_chinese")) {
						myUserInfo.setName_chinese(dateObj
								.optString("name_chinese"));
						String counselorName = dateObj
								.optString("name_chinese");
						shareDataManager.saveCounselorName(counselorName);
					}

					if (!dateObj.isNull("weixin_id")) {
						myUserInfo.setWeixin_id(dateObj.optString("weixin_id"));
						String teacherWeChatNum = dateObj
								.optString("weixin_id");
						shareDataManager.saveTeacherWeChatNum(teacherWeChatNum);

					}
					// psid and pspwd are stored only as a pair. If either one is missing, neither
					// stored value changes.
					if ((!dateObj.isNull("psid"))
							&& (!dateObj.isNull("pspwd"))) {
						myUserInfo.setPsid(dateObj.optString("psid"));
						myUserInfo.setPspwd(dateObj.optString("pspwd"));
						String psid = dateObj.optString("psid");
						String pspwd = dateObj.optString("pspwd");
						shareDataManager.savePsid(psid);// 云id
						shareDataManager.savePspwd(pspwd);// 云密码
					}
					if (!dateObj.isNull("teacher_type")) {
						myUserInfo.setTeacher_type(dateObj
								.optInt("teacher_type"));
						shareDataManager.saveTeacherType(dateObj
								.optInt("teacher_type"));
					}
					entity.setObject(myUserInfo);
					// 保存数据
					shareDataManager.setTeacherPhoneNum(myUserInfo.getPhone());
					// apiKey and teacherId are saved unconditionally. A missing key stores "" or 0
					// and overwrites the previous login.
					shareDataManager.saveApiKey(apiKey);
					shareDataManager.saveTeacherId(teacherId);
				} else {
					entity.setStatus(false);
					entity.setErrorMsg(json.optString("msg"));
				}

			} catch (Exception e) {
				// Values already written to shareDataManager before the failure stay saved, even
				// though the result reports failure.
				e.printStackTrace();
				entity.setStatus(false);
				entity.setErrorMsg("解析数据出错");
			}
		} else {
			entity.setStatus(false);
			// Login reports a fixed network message on transport failure, where every other parser
			// passes the raw data string through as the error text.
			entity.setErrorMsg("网络连接失败");
		}
		return entity;
	}

	/**
	 * 解析所带班级
	 */
	public ResponseEntity parseClassesEntity(int code, String data) {
		ResponseEntity entity = new ResponseEntity();
		boolean success = code == 1000;
		entity.setIsSucess(success);
		if (success) {
			try {
				JSONObject json = new JSONObject(data);
				boolean status = json.optBoolean("status");
				entity.setStatus(status);
				if (status) {
					String resultStr = json.optString("data");
					JSONObject dataObj = new JSONObject(resultStr);
					// The list sits one level deeper, under data.data, next to the "count" total.
					// Wrapping it in JSONArray rejects a missing or non-array value, which ends in
					// the catch.
					String str = dataObj.optString("data");

					// The count is stored before the array is parsed, so it is updated even when
					// parsing the list then fails.
					AppStaticData.classnum = dataObj.optInt("count");
					List<SimpleClassEntity> list = JSON.parseArray(
							new JSONArray(str).toString(),
							SimpleClassEntity.class);
					entity.setObject(list);
				} else {
					entity.setErrorMsg(json.optString("msg"));
				}

			} catch (Exception e) {
				e.printStackTrace();
				entity.setStatus(false);
				entity.setErrorMsg("解析数据出错");
			}
		} else {
			entity.setStatus(false);
			// On transport failure the raw response text is used as the error message.
			entity.setErrorMsg(data);
		}

		return entity;
	}

	/**
	 * 解析回访备注所带班级
	 */
	public ResponseEntity parseChatMarkNameClassesEntity(int code, String data) {
		ResponseEntity entity = new ResponseEntity();
		boolean success = code == 1000;
		entity.setIsSucess(success);
		if (success) {
			try {
				JSONObject json = new JSONObject(data);
				boolean status = json.optBoolean("status");
				entity.setStatus(status);
				if (status) {
					String resultStr = json.optString("data");
					JSONObject dataObj = new JSONObject(resultStr);
					String str = dataObj.optString("data");

					List<SimpleClassEntity> list = JSON.parseArray(
							new JSONArray(str).toString(),
							SimpleClassEntity.class);

					entity.setObject(list);
				} else {
					entity.setErrorMsg(json.optString("msg"));
				}

			} catch (Exception e) {
				e.printStackTrace();
				entity.setStatus(false);
				entity.setErrorMsg("解析数据出错");
			}
		} else {
			entity.setStatus(false);
			entity.setErrorMsg(data);
		}

		return entity;
	}

	/**
	 * 所带学生
	 */
	public ResponseEntity parseStuEntity(int code, String data) {
		ResponseEntity entity = new ResponseEntity();
		boolean success = code == 1000;
		entity.setIsSucess(success);
		if (success) {
			try {
				JSONObject json = new JSONObject(data);
				boolean status = json.optBoolean("status");
				entity.setStatus(status);
				if (status) {
					String resultStr = json.optString("data");
					JSONObject dateObj = new JSONObject(resultStr);
					String str = dateObj.optString("data");

					AppStaticData.stuallnum = dateObj.optInt("count");
					// 保存数据
					List<StuEntity> list = JSON.parseArray(
							new JSONArray(str).toString(), StuEntity.class);
					// The stored rows and the returned list are the same parsed objects.
					manager.getStuEntityDao().mStuSaveAll(list);
					entity.setObject(list);
				} else {
					entity.setErrorMsg(json.optString("msg"));
				}

			} catch (Exception e) {
				e.printStackTrace();
				entity.setStatus(false);
				entity.setErrorMsg("解析数据出错");
			}
		} else {
			entity.setStatus(false);
			entity.setErrorMsg(data);
		}

		return entity;
	}

	/**
	 * 所带学生,学长学生,组员学生,丢失学生
	 */
	public ResponseEntity parseStuSimpleEntity(int code, String data, int type) {
		ResponseEntity entity = new ResponseEntity();
		boolean success = code == 1000;
		entity.setIsSucess(success);
		if (success) {
			try {
				JSONObject json = new JSONObject(data);
				boolean status = json.optBoolean("status");
				entity.setStatus(status);
				if (status) {
					String resultStr = json.optString("data");
					JSONObject dateObj = new JSONObject(resultStr);
					String str = dateObj.optString("data");
					// Only types 1, 2 and 3 update a counter. Any other type returns the list
					// without touching AppStaticData.
					if (type == 1) {
						AppStaticData.stuintonum = dateObj.optInt("count");
					} else if (type == 2) {
						AppStaticData.stuoutnum = dateObj.optInt("count");
					} else if (type == 3) {
						AppStaticData.studropnum = dateObj.optInt("count");
					}

					List<StuSimpleEntity> list = JSON.parseArray(
							new JSONArray(str).toString(),
							StuSimpleEntity.class);
					entity.setObject(list);
				} else {
					entity.setErrorMsg(json.optString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				entity.setStatus(false);
				entity.setErrorMsg("解析数据出错");
			}
		} else {
			entity.setStatus(false);
			entity.setErrorMsg(data);
		}

		return entity;
	}

	/**
	 * 解析消息，丢失消息
	 */
	public ResponseEntity parseMsgtuSimpleEntity(int code, String data,
			boolean isDelete) {
		ResponseEntity entity = new ResponseEntity();
		boolean success = code == 1000;
		entity.setIsSucess(success);
		if (success) {
			try {
				JSONObject json = new JSONObject(data);
				boolean status = json.optBoolean("status");
				entity.setStatus(status);
				if (status) {
					String resultStr = json.optString("data");
					JSONObject dateObj = new JSONObject(resultStr);
					String str = dateObj.optString("data");

					// 保存数据
					List<MsgDropEntity> list = JSON.parseArray(
							new JSONArray(str).toString(), MsgDropEntity.class);
					// The whole drop-message table is emptied before saving, so after this call it
					// holds only this response's items.
					manager.getMsgDropEntityDao().deleteAll();
					// The cast expects parseArray to return an ArrayList. Any other List type
					// would throw, and the catch below would turn that into a parse error.
					manager.getMsgDropEntityDao().saveMsgAll(
							(ArrayList<MsgDropEntity>) list, isDelete);
					entity.setObject(list);
				} else {
					entity.setErrorMsg(json.optString("msg"));
				}

			} catch (Exception e) {
				e.printStackTrace();
				entity.setStatus(false);
				entity.setErrorMsg("解析数据出错");
			}
		} else {
			entity.setStatus(false);
			entity.setErrorMsg(data);
		}

		return entity;
	}

	/**
	 * 获取解析计划详情页
	 */
	public ResponseEntity parseStuPlanDetailEntity(int code, String data) {
		ResponseEntity entity = new ResponseEntity();
		boolean success = code == 1000;
		entity.setIsSucess(success);
		if (success) {
			try {
				JSONObject json = new JSONObject(data);
				boolean status = json.optBoolean("status");
				entity.setStatus(status);
				if (status) {
					String resultStr = json.optString("data");
					JSONObject dateObj = new JSONObject(resultStr);
					String str = dateObj.optString("data");

					// 保存数据
					List<StuPlanDetailEntity> list = JSON.parseArray(
							new JSONArray(str).toString(),
							StuPlanDetailEntity.class);
					manager.getStuPlanDetailDao().saveAll(list);
					entity.setObject(list);
				} else {
					entity.setErrorMsg(json.optString("msg"));
				}

			} catch (Exception e) {
				e.printStackTrace();
				entity.setStatus(false);
				entity.setErrorMsg("解析数据出错");
			}
		} else {
			entity.setStatus(false);
			entity.setErrorMsg(data);
		}
		return entity;
	}

	/**
	 * 获取解析消息主页
	 */
	public ResponseEntity parseMessageEntity(int code, String data) {
		ResponseEntity entity = new ResponseEntity();
		boolean success = code == 1000;
		entity.setIsSucess(success);
		if (success) {
			try {
				JSONObject json = new JSONObject(data);
				boolean status = json.optBoolean("status");
				entity.setStatus(status);
				if (status) {
					String resultStr = json.optString("data");
					JSONObject dateObj = new JSONObject(resultStr);
					String str = dateObj.optString("data");

					// 保存数据
					List<MessageContentEntity> list = JSON.parseArray(
							new JSONArray(str).toString(),
							MessageContentEntity.class);
					manager.getMessageContentEntityDao().saveAll(list);
					entity.setObject(list);
				} else {
					entity.setErrorMsg(json.optString("msg"));
				}

			} catch (Exception e) {
				e.printStackTrace();
				entity.setStatus(false);
				entity.setErrorMsg("解析数据出错");
			}
		} else {
			entity.setStatus(false);
			entity.setErrorMsg(data);
		}
		return entity;
	}

	/**
	 * 检测新版本
	 */
	public ResponseEntity parseGetVersion(int code, String data) {
		ResponseEntity entity = new ResponseEntity();
		boolean success = code == 1000;
		entity.setIsSucess(success);
		if (success) {
			try {
				JSONObject json = new JSONObject(data);
				int stat = json.optInt("stat");
				entity.setStatus(stat == 1);
				if (stat == 1) {
					JSONObject datejson = null;
					// Unlike the other parsers, this endpoint's "data" is read as a nested object
					// rather than re-parsed from a string, so a missing or non-object value just
					// yields null here.
					datejson = json.optJSONObject("data");

					int optional = 0;
					if (datejson != null) {
						optional = datejson.optInt("optional");
					}

					// When update is not 1 or "data" is absent, needUpdate, needForceUpdate,
					// versionCode and updateUrl keep whatever earlier values they had, and the
					// returned object stays null.
					if (datejson != null && datejson.optInt("update") == 1) {
						AppStaticData.needUpdate = true;
						// Only optional == 2 forces the update. For example, optional 1 gives a
						// skippable update, and a missing value (0) or any other number is also
						// treated as skippable.
						if (optional == 1) {
							AppStaticData.needForceUpdate = false;
						} else if (optional == 2) {
							AppStaticData.needForceUpdate = true;
						} else {
							// 非法数据
							AppStaticData.needForceUpdate = false;
						}
						AppStaticData.versionCode = datejson
								.optString("version_code");
						AppStaticData.updateUrl = datejson
								.optString("file_path");
						entity.setObject(datejson.optString("version_info"));
					}
				} else {
					entity.setErrorMsg(json.optString("msg"));
				}

			} catch (Exception e) {
				e.printStackTrace();
				entity.setStatus(false);
				entity.setErrorMsg("解析数据出错");
			}
		} else {
			entity.setStatus(false);
			entity.setErrorMsg(data);
		}
		return entity;
	}

	/**
	 * 测评面谈计划
	 */
	public ResponseEntity parsePlanEntity(int code, String data) {
		ResponseEntity entity = new ResponseEntity();
		boolean success = code == 1000;
		entity.setIsSucess(success);
		if (success) {
			try {
				JSONObject json = new JSONObject(data);
				boolean status = json.optBoolean("status");
				entity.setStatus(status);
				if (status) {
					String resultStr = json.optString("data");
					JSONObject dateObj = new JSONObject(resultStr);
					String str = dateObj.optString("data");

					AppStaticData.plannum = dateObj.optInt("count");
					List<PlanEntity> list = JSON.parseArray(
							new JSONArray(str).toString(), PlanEntity.class);
					entity.setObject(list);
				} else {
					entity.setErrorMsg(json.optString("msg"));
				}

			} catch (Exception e) {
				e.printStackTrace();
				entity.setStatus(false);
				entity.setErrorMsg("解析数据出错");
			}
		} else {
			entity.setStatus(false);
			entity.setErrorMsg(data);
		}
		return entity;
	}

	/**
	 * 学生详情
	 */
	public ResponseEntity parseStuDetailEntity(int code, String data) {
		ResponseEntity entity = new ResponseEntity();
		List<StuInfoEntity> list = new ArrayList<StuInfoEntity>();
		boolean success = code == 1000;
		entity.setIsSucess(success);
		if (success) {
			try {
				JSONObject json = new JSONObject(data);
				boolean status = json.optBoolean("status");
				entity.setStatus(status);
				if (status) {
					String resultStr = json.optString("data");
					JSONObject dateObj = new JSONObject(resultStr);
					String str = dateObj.optString("data");

					// 保存数据
					list = JSON.parseArray(new JSONArray(str).toString(),
							StuInfoEntity.class);

					// The old detail rows are cleared using the first item's stu_id only, so every
					// item in one response is expected to belong to that same student. An empty
					// list clears nothing.
					if (list != null && list.size() > 0) {
						manager.getStuDetailEntityDao().deleteAll(
								list.get(0).getStu_id());
					}
					manager.getStuDetailEntityDao().saveAll(list);

					entity.setObject(list);

				} else {
					entity.setErrorMsg(json.optString("msg"));
				}

			} catch (Exception e) {
				e.printStackTrace();
				entity.setStatus(false);
				entity.setErrorMsg("解析数据出错");
			}
		} else {
			entity.setStatus(false);
			entity.setErrorMsg(data);
		}
		return entity;
	}

	/**
	 * Only the status flag and message are read. A successful reply carries no object.
	 */
	public ResponseEntity parseSendMsg(int code, String data) {
		ResponseEntity entity = new ResponseEntity();
		boolean success = code == 1000;
		entity.setIsSucess(success);
		if (success) {
			try {
				JSONObject json = new JSONObject(data);
				boolean status = json.optBoolean("status");
				entity.setStatus(status);
				if (!status) {
					entity.setErrorMsg(json.optString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				entity.setStatus(false);
				entity.setErrorMsg("解析数据出错");
			}
		} else {
			entity.setStatus(false);
			entity.setErrorMsg(data);
		}

		return entity;
	}

	/**
	 * Only the status flag and message are read. A successful reply carries no object.
	 */
	public ResponseEntity parseHomeworkReject(int code, String data) {
		ResponseEntity entity = new ResponseEntity();
		boolean success = code == 1000;
		entity.setIsSucess(success);
		if (success) {
			try {
				JSONObject json = new JSONObject(data);
				boolean status = json.optBoolean("status");
				entity.setStatus(status);
				if (!status) {
					entity.setErrorMsg(json.optString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				entity.setStatus(false);
				entity.setErrorMsg("解析数据出错");
			}
		} else {
			entity.setStatus(false);
			entity.setErrorMsg(data);
		}

		return entity;
	}

	/**
	 * 作业班级列表
	 */
	public ResponseEntity paserHwClassListEntity(int code, String data) {
		ResponseEntity entity = new ResponseEntity();
		List<TeacherHwClassEntity> list = new ArrayList<TeacherHwClassEntity>();
		boolean success = code == 1000;
		entity.setIsSucess(success);
		if (success) {
			try {
				JSONObject json = new JSONObject(data);
				int stat = json.optInt("stat");
				if (stat == 1) {
					entity.setStatus(true);
					// Here "data" is the array itself. When it is missing, optJSONArray returns
					// null, and the toString call throws into the catch, which flips the status
					// already set to true back to false.
					JSONArray dataArray = json.optJSONArray("data");

					list = (ArrayList<TeacherHwClassEntity>) JSON.parseArray(
							dataArray.toString(), TeacherHwClassEntity.class);
					manager.getTeacherHwClassEntityDao().saveAll(list);
					// This runs after saveAll so the isNew update is applied on top of the rows
					// just stored. It takes the classes that findClassesByIsNew(1) returns.
					manager.getTeacherHwClassEntityDao().upDateIsNew(
							manager.getSimpleClassEntityDao()
									.findClassesByIsNew(1));
					entity.setObject(list);
				} else {
					entity.setStatus(false);
					entity.setErrorMsg(json.optString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				entity.setStatus(false);
				entity.setErrorMsg("解析数据出错");
			}
		} else {
			entity.setStatus(false);
			entity.setErrorMsg(data);
		}
		return entity;
	}

	/**
	 * 作业计划列表
	 */
	public ResponseEntity paserHwPaperListEntity(int code, String data) {
		ResponseEntity entity = new ResponseEntity();
		List<PlanPaperEntity> list = new ArrayList<PlanPaperEntity>();
		boolean success = code == 1000;
		entity.setIsSucess(success);
		if (success) {
			try {
				JSONObject json = new JSONObject(data);
				int stat = json.optInt("stat");
				if (stat == 1) {
					entity.setStatus(true);
					JSONArray dataArray = json.optJSONArray("data");

					list = (ArrayList<PlanPaperEntity>) JSON.parseArray(
							dataArray.toString(), PlanPaperEntity.class);
					// The "data" array is read directly. A missing array throws and is reported as
					// a parse error.
					manager.getPlanPaperEntityDao().mSaveAll(list);
					entity.setObject(list);
				} else {
					entity.setStatus(false);
					entity.setErrorMsg(json.optString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				entity.setStatus(false);
				entity.setErrorMsg("解析数据出错");
			}
		} else {
			entity.setStatus(false);
			entity.setErrorMsg(data);
		}
		return entity;
	}

	/**
	 * 科卿获取计划
	 */
	public ResponseEntity parseKQPLANLIST(int code, String data) {
		ResponseEntity entity = new ResponseEntity();
		List<KqPlanListEntity> list = new ArrayList<KqPlanListEntity>();
		boolean success = code == 1000;
		entity.setIsSucess(success);
		if (success) {
			try {
				JSONObject json = new JSONObject(data);
				int stat = json.optInt("stat");
				if (stat == 1) {
					entity.setStatus(true);
					JSONArray dataArray = json.optJSONArray("data");

					list = (ArrayList<KqPlanListEntity>) JSON.parseArray(
							dataArray.toString(), KqPlanListEntity.class);
					// The "data" array is read directly. A missing array throws and is reported as
					// a parse error.
					manager.getKqPlanPaperEntityDao().mSaveAll(list);
					entity.setObject(list);
				} else {
					entity.setStatus(false);
					entity.setErrorMsg(json.optString("msg"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				entity.setStatus(false);
				entity.setErrorMsg("解析数据出错");
			}
		} else {
			entity.setStatus(false);
			entity.setErrorMsg(data);
		}
		return entity;
	}

}
