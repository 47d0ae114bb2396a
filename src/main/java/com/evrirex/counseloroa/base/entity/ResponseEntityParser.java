/*
 * Turns raw response bodies into ResponseEntity results. The public parse(requestCode, message) is
 * the entry point: it picks one parser by requestCode and hands it message.what as the transport
 * code and message.obj as the body text. Most parsers follow the same path. They accept only
 * transport code 1000, read the body with org.json, take the server's verdict from an integer stat
 * or a boolean status/stat, and map the payload into entity classes with fastjson. Many also have
 * side effects: they write rows through DBManager DAOs, values through ShareDataManager, and
 * counters, URLs and flags into the static fields of AppStaticData and Constants, which other
 * screens read afterwards. Exceptions inside a parser are caught and reported as a failed status
 * with a fixed parse-error text, so a malformed body gives the caller a result object instead of
 * an exception.
 */
package com.evrirex.counseloroa.base.entity;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import com.alibaba.fastjson.JSON;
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
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.data.Constants;
import com.evrirex.counseloroa.base.impl.ResponseCallBack;
import com.evrirex.counseloroa.base.manager.DBManager;
import com.evrirex.counseloroa.base.manager.ShareDataManager;
import com.evrirex.counseloroa.base.utils.LittleUtils;
import com.evrirex.counseloroa.base.utils.TimeUtil;
import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;
import com.evrirex.counseloroa.communication.db.ChatContactDao;
import com.evrirex.counseloroa.communication.entity.ChatClassEntity;
import com.evrirex.counseloroa.communication.entity.ChatClassinfoEntity;
import com.evrirex.counseloroa.communication.entity.ChatCollectEntity;
import com.evrirex.counseloroa.communication.entity.ChatContactEntity;
import com.evrirex.counseloroa.communication.entity.ChatGroupContactEntity;
import com.evrirex.counseloroa.communication.entity.ChatLearnMaterialsEntity;
import com.evrirex.counseloroa.communication.entity.ChatMarkNameEntity;
import com.evrirex.counseloroa.communication.entity.ChatMessageEntity;
import com.evrirex.counseloroa.communication.entity.ChatPictureTagEntity;
import com.evrirex.counseloroa.communication.entity.ChatRoomDetailEntity;
import com.evrirex.counseloroa.communication.entity.ChatSearchContactEntity;
import com.evrirex.counseloroa.communication.entity.ChatStuBinderEntity;
import com.evrirex.counseloroa.communication.entity.MessageContentEntity;
import com.evrirex.counseloroa.communication.entity.MsgDropEntity;
import com.evrirex.counseloroa.communication.entity.NewStudentEntity;
import com.evrirex.counseloroa.communication.entity.WxSystemMessageEntity;
import com.evrirex.counseloroa.communication.event.ChatEvent;
import com.evrirex.counseloroa.homework.entity.CacheSmallTestEntity;
import com.evrirex.counseloroa.homework.entity.HomeworkTestEntity;
import com.evrirex.counseloroa.homework.entity.PictureEntity;
import com.evrirex.counseloroa.homework.entity.PlanPaperEntity;
import com.evrirex.counseloroa.homework.entity.PreAudioEntity;
import com.evrirex.counseloroa.homework.entity.PreSmallTestEntity;
import com.evrirex.counseloroa.homework.entity.PreparedHomeWorkEntity;
import com.evrirex.counseloroa.homework.entity.StuHomeworkEntity;
import com.evrirex.counseloroa.homework.entity.TeacherHwClassEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqHomeworkTestEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqPictureEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqPlanListEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqPreResourceEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqPreparedHomeWorkEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqStuHomeworkEntity;
import com.evrirex.counseloroa.student.entity.ClassStatisticEntity;
import com.evrirex.counseloroa.student.entity.DetailTableEntity;
import com.evrirex.counseloroa.student.entity.PlanDetailLearnInfoEntity;
import com.evrirex.counseloroa.student.entity.PlanEntity;
import com.evrirex.counseloroa.student.entity.PlanstuEntity;
import com.evrirex.counseloroa.student.entity.SearchStuEntity;
import com.evrirex.counseloroa.student.entity.SimpleClassEntity;
import com.evrirex.counseloroa.student.entity.StuDetailBuyEntity;
import com.evrirex.counseloroa.student.entity.StuDetailInfoEntity;
import com.evrirex.counseloroa.student.entity.StuDetailMyclassEntity;
import com.evrirex.counseloroa.student.entity.StuDetailStatisticEntity;
import com.evrirex.counseloroa.student.entity.StuDetailTagEntity;
import com.evrirex.counseloroa.student.entity.StuEntity;
import com.evrirex.counseloroa.student.entity.StuInfoEntity;
import com.evrirex.counseloroa.student.entity.StuLeaveEntity;
import com.evrirex.counseloroa.student.entity.StuPlanDetailEntity;
import com.evrirex.counseloroa.student.entity.StuSimpleEntity;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ResponseEntityParser {

	/**
	 * Database facade taken from the application. Caching parsers write through the DAOs it hands
	 * out. A few also read stored rows first (pictures, chat messages, simple classes) to decide
	 * what to write.
	 */
	private DBManager manager;
	/**
	 * Persistent per-teacher store. Login writes the api key, teacher id, names and cloud
	 * credentials here. The matrix-id parser reads and rewrites the stored teacherId$wx_id pair
	 * and the last message id here.
	 */
	private ShareDataManager shareDataManager;
	/**
	 * The application this parser was built from, kept next to the two managers it supplied.
	 */
	private CRMBaseApplication crmBaseApplication;

	/**
	 * Both managers are fetched once, here, so every parser of this instance works against the
	 * same DBManager and ShareDataManager objects.
	 */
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
		// code is the transport result, not the server's answer. Only 1000 lets the body be read;
		// any other value goes straight to the failure branch at the bottom.
		boolean success = code == 1000;
		entity.setIsSucess(success);
		if (success) {
			try {
				JSONObject json = new JSONObject(data);
				int status = json.optInt("stat");
				// A stat of 1 or higher counts as a successful login. A missing key, JSON null or
				// non-numeric text reads as 0 through optInt and falls to the else branch, which
				// reports the server's msg.
				if (status >= 1) {
					entity.setStatus(true);
					String resultStr = json.optString("data");
					// data holds a nested object. optString gives its JSON text, which is parsed a
					// second time here. A missing data key gives an empty string, this constructor
					// throws, and the catch reports the parse error.
					JSONObject dateObj = new JSONObject(resultStr);
					String apiKey = dateObj.optString("apiKey");
					int teacherId = dateObj.optInt("teacherId");// 唯一标识
					// Each optional field is saved only when present and not JSON null. A login
					// reply that omits role_id, service_num, name_chinese, weixin_id or
					// teacher_type therefore leaves the previously saved value in place.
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
					// The cloud id and password are written only as a pair. If either is missing
					// or null, neither is copied to myUserInfo or saved.
					if ((!dateObj.isNull("psid"))
							&& (!dateObj.isNull("pspwd"))) {
						myUserInfo.setPsid(dateObj.optString("psid"));
						myUserInfo.setPspwd(dateObj.optString("pspwd"));
						String psid = dateObj.optString("psid");
						String pspwd = dateObj.optString("pspwd");
						shareDataManager.savePsid(psid);// 云id
						shareDataManager.savePspwd(pspwd);// 云密码
					}
					// teacher_type is read with optInt, so a non-numeric value present in the
					// reply is saved as 0 rather than skipped.
					if (!dateObj.isNull("teacher_type")) {
						myUserInfo.setTeacher_type(dateObj
								.optInt("teacher_type"));
						shareDataManager.saveTeacherType(dateObj
								.optInt("teacher_type"));
					}
					// Unlike the optional fields above, phone, apiKey and teacherId are always
					// saved after a successful login. An absent apiKey is stored as an empty
					// string and an absent teacherId as 0, since those are the optString and
					// optInt defaults.
					entity.setObject(myUserInfo);
					// 保存数据
					shareDataManager.setTeacherPhoneNum(myUserInfo.getPhone());
					shareDataManager.saveApiKey(apiKey);
					shareDataManager.saveTeacherId(teacherId);
				} else {
					entity.setStatus(false);
					entity.setErrorMsg(json.optString("msg"));
				}

			} catch (Exception e) {
				// Preferences already written before a failure stay written. For example, a role
				// id saved before a later field throws is kept, while the result reports the fixed
				// parse-error text.
				e.printStackTrace();
				entity.setStatus(false);
				entity.setErrorMsg("解析数据出错");
			}
		} else {
			entity.setStatus(false);
			// This parser reports transport failure with a fixed network-failure text. Most
			// parsers below put the body string itself into the error message instead.
			entity.setErrorMsg("网络连接失败");
		}
		return entity;
	}

	/**
	 * 解析所带班级
	 */
	public ResponseEntity parseClassesEntity(int code, String data) {
		ResponseEntity entity = new ResponseEntity();
		// Same two-level judgement as login: code 1000 only means the request came back, and the
		// server's verdict is the boolean read next.
		boolean success = code == 1000;
		entity.setIsSucess(success);
		if (success) {
			try {
				JSONObject json = new JSONObject(data);
				// optBoolean is true only for JSON true or the string "true". A numeric 1 reads as
				// false, so this endpoint must send a real boolean for status to be true.
				boolean status = json.optBoolean("status");
				entity.setStatus(status);
				if (status) {
					String resultStr = json.optString("data");
					JSONObject dataObj = new JSONObject(resultStr);
					// The reply nests twice: data is an object whose own data key holds the class
					// array and whose count holds the total.
					String str = dataObj.optString("data");

					// The total is stored in AppStaticData.classnum for screens that show the
					// class count. The array itself only goes into the result.
					AppStaticData.classnum = dataObj.optInt("count");
					// Wrapping the text in JSONArray first makes a non-array value throw
					// JSONException into the catch before fastjson sees it. Re-serializing then
					// gives fastjson well-formed array text.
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
			// On transport failure the body string itself becomes the error message, so callers
			// may see whatever text the network layer put there.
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

					// Same nested layout as parseClassesEntity, but AppStaticData.classnum is not
					// touched, so loading this list leaves the shown class count unchanged.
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

					// The total student count goes into AppStaticData.stuallnum before the list is
					// parsed. It is therefore updated even if the list step below then throws.
					AppStaticData.stuallnum = dateObj.optInt("count");
					// 保存数据
					List<StuEntity> list = JSON.parseArray(
							new JSONArray(str).toString(), StuEntity.class);
					// The parsed students are stored through mStuSaveAll before they are returned,
					// so the local table reflects this reply even if the caller ignores the
					// result.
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
					// type picks the counter that receives count: 1 goes to stuintonum, 2 to
					// stuoutnum, 3 to studropnum, and any other value updates none. For example,
					// parse passes 2 for OUTSTU, so a count of 14 ends up in
					// AppStaticData.stuoutnum.
					if (type == 1) {
						AppStaticData.stuintonum = dateObj.optInt("count");
					} else if (type == 2) {
						AppStaticData.stuoutnum = dateObj.optInt("count");
					} else if (type == 3) {
						AppStaticData.studropnum = dateObj.optInt("count");
					}

					// Unlike parseStuEntity, this list is only returned, not stored locally.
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
					// The table is cleared before saving, so the stored drop messages always equal
					// this reply's list. An empty array leaves the table empty.
					manager.getMsgDropEntityDao().deleteAll();
					// The cast holds because fastjson's parseArray builds an ArrayList. isDelete
					// is forwarded to the DAO unchanged; parse passes true for MSGCONTENT.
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
					// Rows are saved without clearing first. Plan details missing from this reply
					// are therefore not removed by this parser.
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
					// As with plan details, messages are appended or updated through saveAll with
					// no prior delete, and the same list is returned.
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
				// This endpoint uses an integer stat, and only exactly 1 is success. A stat of 2,
				// which several chat parsers accept through >= 1, fails here.
				int stat = json.optInt("stat");
				entity.setStatus(stat == 1);
				if (stat == 1) {
					JSONObject datejson = null;
					// data is read directly as an object. If it is missing or not an object,
					// datejson stays null, the update block is skipped, and the result is success
					// with no payload.
					datejson = json.optJSONObject("data");

					int optional = 0;
					if (datejson != null) {
						optional = datejson.optInt("optional");
					}

					// The static update fields are written only when update is 1. Otherwise
					// needUpdate, needForceUpdate, versionCode and updateUrl keep whatever an
					// earlier check left in them.
					if (datejson != null && datejson.optInt("update") == 1) {
						AppStaticData.needUpdate = true;
						// optional 2 forces the update. 1, and any other value including a missing
						// key read as 0, leaves it optional. For example, update 1 with optional 2
						// sets both needUpdate and needForceUpdate to true; update 1 with optional
						// 5 sets needUpdate only.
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
						// The payload here is the version_info string, not a list, so callers must
						// cast getObject accordingly.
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

					// The plan total goes to AppStaticData.plannum. The plan list is returned
					// without being stored locally.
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
		// The list starts empty so the variable is never null, but the payload is only set on the
		// success path.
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

					// Stored rows for the first item's stu_id are deleted before saving, so that
					// student's detail is replaced as a whole. This relies on every item in one
					// reply sharing that stu_id. An empty array skips the delete, and saveAll gets
					// an empty list.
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
	 * Reports only the verdict: success sets no payload, and a false status carries the server's
	 * msg. Callers must check getStatus rather than getObject.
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
	 * Same verdict-only shape as parseSendMsg. No data is read from the reply even on success.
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
				// Integer stat, exactly 1. Here data is a top-level array, not the nested object
				// the boolean-status parsers expect.
				if (stat == 1) {
					entity.setStatus(true);
					// optJSONArray gives null when data is missing or not an array. The toString
					// call below then throws, the catch reports a parse error, and nothing is
					// saved.
					JSONArray dataArray = json.optJSONArray("data");

					list = (ArrayList<TeacherHwClassEntity>) JSON.parseArray(
							dataArray.toString(), TeacherHwClassEntity.class);
					// After saving, each homework class's isNew flag is refreshed from the
					// simple-class table's classes marked isNew 1. The result therefore depends on
					// class data stored earlier by other requests.
					manager.getTeacherHwClassEntityDao().saveAll(list);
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

					// The cast relies on fastjson returning an ArrayList. Papers are stored
					// through mSaveAll before being returned.
					list = (ArrayList<PlanPaperEntity>) JSON.parseArray(
							dataArray.toString(), PlanPaperEntity.class);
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

					// Same flow as paserHwPaperListEntity, but KqPlanListEntity rows are stored
					// through the Kq paper DAO.
					list = (ArrayList<KqPlanListEntity>) JSON.parseArray(
							dataArray.toString(), KqPlanListEntity.class);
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

    /**
     * Parses the submissions for one homework. Each submission in data.all is saved. Then, per
     * submission, its small-test answers and pictures are cached, and finally data.homework,
     * holding the teacher's last correction, is saved. Here status is the transport code and
     * object the body text.
     */
    public ResponseEntity paserStuHomeworkEntity(int status, String object) {
        ResponseEntity res = new ResponseEntity();
        List<StuHomeworkEntity> list = new ArrayList<>();
        boolean hasData = status == 1000;
        res.setIsSucess(hasData);
        if (hasData) {
            try {
                JSONObject obj = new JSONObject(object);
                int stat = obj.optInt("stat");
                if (stat == 1) {
                    res.setStatus(true);
                    JSONObject data = obj.optJSONObject("data");
                    JSONArray array = data.optJSONArray("all");
                    // An empty array prints as "[]", which is 2 characters, so a length above 2
                    // means at least one submission. An empty or missing all sets status false
                    // with the server msg, but execution still goes on to cache the homework block
                    // below.
                    if (array != null && array.toString().length() > 2) {
                        list = JSON.parseArray(array.toString(), StuHomeworkEntity.class);
                        // Submissions are saved before their children. The loop reads
                        // commit_img_arr from the raw array at the same index i, so list and array
                        // must stay aligned one-to-one.
                        manager.getStuHomeworkEntityDao().mSaveAll(list);
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                List<PictureEntity> imgs = JSON.parseArray(array.optJSONObject(i).optString
                                        ("commit_img_arr"), PictureEntity
                                        .class);
                                // test_info is parsed as an object only when it is longer than 8
                                // characters. Each of its keys maps to an array of small-test
                                // results, which are saved under this submission's commit_id.
                                if (!TextUtils.isEmpty(list.get(i).getTest_info())) {
                                    if (list.get(i).getTest_info().length() > 8) {
                                        JSONObject pre_structObj = new JSONObject(list.get(i).getTest_info());
                                        Iterator<String> iterator = pre_structObj.keys();
                                        while (iterator.hasNext()) {
                                            String key = iterator.next();
                                            List<CacheSmallTestEntity> smallTestEntities = JSON.parseArray(pre_structObj
                                                    .optJSONArray(key).toString(), CacheSmallTestEntity.class);
                                            manager.getCacheSmallTestEntityDao()
                                                    .saveAll(smallTestEntities, list.get(i)
                                                            .getCommit_id());
                                        }
                                    }
                                }
                                if (imgs != null) {
                                    for (int j = 0; j < imgs.size(); j++) {
                                        // A picture is written only when no stored picture has
                                        // this union id, or the stored one has no commit_id yet. A
                                        // picture already tied to a submission is therefore never
                                        // moved to another.
                                        PictureEntity pictureEntity = manager.getPictureEntityDao().getEntityByImgId
                                                (imgs.get(j).getUnionId());
                                        if (imgs != null && (pictureEntity == null || TextUtils.isEmpty
                                                (pictureEntity.getCommit_id
                                                        ()))) {
                                            imgs.get(j).setCommit_id(list.get(i).getCommit_id());
                                            manager.getPictureEntityDao().saveOrUpdate(imgs.get(j));
                                        }
                                    }
                                }

                            }
                        }
                    } else {
                        res.setStatus(false);
                        res.setErrorMsg(obj.optString("msg"));
                    }
                    // The payload is attached before the homework block runs. If that block
                    // throws, the catch sets status false while the submission list stays on the
                    // result.
                    res.setObject(list);
                    //同时缓存上次习题教师批改结果
                    JSONObject homework = data.optJSONObject("homework");
                    System.out.println("======homework=======" + homework);
                    if (homework != null) {
                        HomeworkTestEntity homeworkTestEntity = JSON.parseObject(homework.toString(), HomeworkTestEntity.class);
                        // The test field is kept as raw JSON text on the entity, overriding
                        // whatever fastjson mapped for it, before the entity is saved.
                        homeworkTestEntity.setTest(homework.opt("test").toString());
                        manager.getHomeworkKnowledgeEntityDao().saveHomeworkKnowledgeEntity(homeworkTestEntity);
                    }
                } else {
                    res.setStatus(false);
                    res.setErrorMsg(obj.optString("msg"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                res.setStatus(false);
                res.setErrorMsg("解析数据出错");
            }
        } else {
            res.setStatus(false);
            res.setErrorMsg(object);
        }
        return res;
    }

    /**
     * A reply with stat 1 can still be a refusal: if msg contains the phrase checked below, the
     * result is a failure carrying that msg. Otherwise it is a success with msg as a String
     * payload.
     */
    public ResponseEntity paserRefusedHw(int status, String object) {
        ResponseEntity res = new ResponseEntity();
        boolean hasData = status == 1000;
        res.setIsSucess(hasData);
        if (hasData) {
            try {
                JSONObject obj = new JSONObject(object);
                int stat = obj.optInt("stat");
                String msg = obj.optString("msg");
                if (stat == 1) {
                    if (msg.contains("抢先批改")) {
                        res.setStatus(false);
                        res.setErrorMsg(obj.optString("msg"));
                    } else {
                        res.setStatus(true);
                        res.setObject(obj.optString("msg"));
                    }
                } else {
                    res.setStatus(false);
                    res.setErrorMsg(obj.optString("msg"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                res.setStatus(false);
                res.setErrorMsg("解析数据出错");
            }
        } else {
            res.setStatus(false);
            res.setErrorMsg(object);
        }
        return res;
    }

    /**
     * Success returns an empty list, only so that the payload is non-null. Transport failure uses
     * a fixed network-error text instead of the body.
     */
    public ResponseEntity parseModifyResult(int status, String object) {
        ResponseEntity res = new ResponseEntity();
        List<String> list = new ArrayList<>();

        boolean hasData = status == 1000;
        res.setIsSucess(hasData);
        if (hasData) {
            try {
                JSONObject obj = new JSONObject(object);
                int stat = obj.optInt("stat");
                res.setStatus(stat == 1);
                if (stat == 1) {
                    res.setObject(list);
                } else {
                    res.setErrorMsg(obj.optString("msg"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                res.setStatus(false);
                res.setErrorMsg("解析数据出错");
            }
        } else {
            res.setStatus(false);
            res.setErrorMsg("网络出错");
        }
        return res;
    }

    /**
     * Returns the call identifiers as a three-string list when the boolean status is true.
     */
    public ResponseEntity parseCallStu(int status, String object) {
        ResponseEntity res = new ResponseEntity();
        List<String> list = new ArrayList<>();
        boolean hasData = status == 1000;
        res.setIsSucess(hasData);
        if (hasData) {
            try {
                JSONObject obj = new JSONObject(object);
                boolean stat = obj.optBoolean("status");
                res.setStatus(stat);
                if (stat) {
                    // data and its CallLog object must both exist. If either is missing, the
                    // chained call throws and the catch reports a parse error.
                    JSONObject data = obj.optJSONObject("data").optJSONObject("CallLog");
                    list.add(data.optString("calling_num"));
                    list.add(data.optString("called_num"));
                    // call_sid is inserted at index 0 after the two numbers, so the final order is
                    // [call_sid, calling_num, called_num]. For example, numbers A and B with sid S
                    // give [S, A, B].
                    list.add(0, data.optString("call_sid"));
                    res.setObject(list);
                } else {
                    res.setErrorMsg(obj.optString("msg"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                res.setStatus(false);
                res.setErrorMsg("解析数据出错");
            }
        } else {
            res.setStatus(false);
            res.setErrorMsg("网络出错");
        }
        return res;
    }

    /**
     * Parses one prepared homework. data maps to PreparedHomeWorkEntity, selected pre_struct
     * fields are copied onto it, and its audios and small tests are saved in their own tables
     * under its work_id. The payload is a one-element list.
     */
    public ResponseEntity parsePreHomeWorkEntity(int status, String object) {
        ResponseEntity res = new ResponseEntity();
        List<PreparedHomeWorkEntity> list = new ArrayList<>();
        boolean hasData = status == 1000;
        res.setIsSucess(hasData);
        if (hasData) {
            try {
                JSONObject obj = new JSONObject(object);
                int stat = obj.optInt("stat");
                if (stat == 1) {
                    res.setStatus(true);
                    JSONObject data = obj.optJSONObject("data");
                    PreparedHomeWorkEntity preparedHomeWorkEntity = JSON.parseObject(data.toString(), PreparedHomeWorkEntity.class);
                    JSONObject pre_structObj = data.optJSONObject("pre_struct");
                    // pre_struct must be an object. Without it, this toString call throws and the
                    // whole result becomes a parse error, with the entity unsaved.
                    preparedHomeWorkEntity.setPre_struct(pre_structObj.toString());
                    preparedHomeWorkEntity.setTotal_audios(pre_structObj.optString("total_audios"));
                    preparedHomeWorkEntity.setCall_name(pre_structObj.optString("call_name"));
                    preparedHomeWorkEntity.setComments(pre_structObj.optString("comments"));
                    preparedHomeWorkEntity.setPrepare_test(pre_structObj.optString("prepare_test"));
                    String audios = pre_structObj.optString("total_audios");
                    // The homework row is saved before its audios and tests, which are keyed by
                    // its work_id.
                    manager.getPreHomeWorkEntityDao().saveOrUpdate(preparedHomeWorkEntity);
                    if (!TextUtils.isEmpty(audios)) {
                        // Audio text of 4 characters or fewer is not parsed at all. Entries with
                        // an empty url are removed before saving, so only audios that have a url
                        // are stored.
                        if (audios.length() > 4) {
                            List<PreAudioEntity> preAudioEntities = JSON.parseArray(audios, PreAudioEntity.class);
                            if (preAudioEntities != null) {
                                for (Iterator<PreAudioEntity> iterator = preAudioEntities.iterator(); iterator
                                        .hasNext(); ) {
                                    PreAudioEntity preAudioEntity = iterator.next();
                                    if (TextUtils.isEmpty(preAudioEntity.getUrl())) {
                                        iterator.remove();
                                    }
                                }
                            }
                            manager.getPreAudioEntityDao().saveAll(preAudioEntities, preparedHomeWorkEntity.getWork_id
                                    ());
                        }
                    }
                    // prepare_test is read twice: above as text copied onto the entity, here as an
                    // object whose keys each hold an array of small tests.
                    JSONObject prepare_testObj = pre_structObj.optJSONObject("prepare_test");
                    if (prepare_testObj != null) {
                        Iterator<String> iterator = prepare_testObj.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            List<PreSmallTestEntity> smallTestEntities = JSON.parseArray(prepare_testObj.optJSONArray
                                    (key).toString(), PreSmallTestEntity.class);
                            manager.getPreSmallTestEntityDao().saveAll(smallTestEntities, preparedHomeWorkEntity
                                    .getWork_id());
                        }
                    }
                    list.add(preparedHomeWorkEntity);
                    res.setObject(list);
                } else {
                    // Failures on this endpoint take their text from data.error, not msg. If data
                    // is absent, that lookup throws and the catch replaces the message with the
                    // parse-error text.
                    res.setErrorMsg(obj.optJSONObject("data").optString("error"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                res.setStatus(false);
                res.setErrorMsg("解析数据出错");
            }
        } else {
            res.setStatus(false);
            res.setErrorMsg("网络出错");
        }
        return res;
    }

    /**
     * 克擎预习
     */
    public ResponseEntity parseKqPreHomeWorkEntity(int status, String object) {
        // Kq variant of parsePreHomeWorkEntity. Every resource, both from total_audios and from
        // each small test inside prepare_test, goes into one resource table. Rows are told apart
        // by resource_type (2 audio, 1 image), small_test_id and kq_type, and tied to the homework
        // through kejian_id.
        ResponseEntity res = new ResponseEntity();
        List<KqPreparedHomeWorkEntity> list = new ArrayList<>();
        boolean hasData = status == 1000;
        res.setIsSucess(hasData);
        if (hasData) {
            try {
                JSONObject obj = new JSONObject(object);
                int stat = obj.optInt("stat");
                if (stat == 1) {
                    res.setStatus(true);
                    JSONObject data = obj.optJSONObject("data");
                    KqPreparedHomeWorkEntity kqPreparedHomeWorkEntity = JSON.parseObject(data.toString(), KqPreparedHomeWorkEntity.class);

                    //预习资源全部
                    JSONObject pre_structObj = data.optJSONObject("pre_struct");
                    kqPreparedHomeWorkEntity.setPre_struct(pre_structObj.toString());
                    kqPreparedHomeWorkEntity.setTotal_audios(pre_structObj.optString("total_audios"));
                    kqPreparedHomeWorkEntity.setCall_name(pre_structObj.optString("call_name"));
                    kqPreparedHomeWorkEntity.setComments(pre_structObj.optString("comments"));
                    kqPreparedHomeWorkEntity.setPre_struct(pre_structObj.toString());
                    manager.getKqPreHomeWorkEntityDao().saveOrUpdate(kqPreparedHomeWorkEntity);

                    String audios = pre_structObj.optString("total_audios");
                    if (!TextUtils.isEmpty(audios)) {
                        if (audios.length() > 4) {
                            List<KqPreResourceEntity> preResourceEntityArrayList = JSON.parseArray(
                                    audios, KqPreResourceEntity.class);
                            for (Iterator<KqPreResourceEntity> iterator = preResourceEntityArrayList
                                    .iterator(); iterator.hasNext(); ) {
                                KqPreResourceEntity preResourceEntity = iterator.next();
                                // Audios listed directly in total_audios get resource_type 2 and
                                // an empty small_test_id. The empty id separates them from
                                // per-test audios stored further down.
                                preResourceEntity.setResource_type(2);
                                preResourceEntity.setSmall_test_id("");
                                preResourceEntity.setKejian_id(kqPreparedHomeWorkEntity.getKejian_id());
                                // Fields are set before the url check, but entries with an empty
                                // url are then removed and never saved.
                                if (TextUtils.isEmpty(preResourceEntity.getUrl())) {
                                    iterator.remove();
                                }
                            }
                            manager.getKqPreResourceEntityDao().saveAll(preResourceEntityArrayList);
                        }
                    }


                    JSONObject prepare_testObj = pre_structObj.optJSONObject("prepare_test");
                    if (prepare_testObj != null) {
                        Iterator<String> iterator = prepare_testObj.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            JSONArray array = prepare_testObj
                                    .optJSONArray(key);
                            JSONObject jsonObject;
                            for (int i = 0; i < array.length(); i++) {
                                jsonObject = array
                                        .optJSONObject(i);
                                JSONArray audio_arry = jsonObject.optJSONArray("audios");
                                JSONArray img_arry = jsonObject.optJSONArray("images");

                                // A missing audios or images array is passed to fastjson as an
                                // empty string. The null checks below skip iteration when no list
                                // comes back.
                                List<KqPreResourceEntity> audioList = JSON.parseArray(audio_arry != null ?
                                        audio_arry.toString() : "", KqPreResourceEntity.class);
                                List<KqPreResourceEntity> imgList = JSON.parseArray(img_arry != null ? img_arry
                                        .toString() : "", KqPreResourceEntity.class);
                                String s_id = jsonObject
                                        .optString("small_test_id");

                                // small_test_id and kq_type belong to the enclosing small test, so
                                // each of its resources copies them. For example, a test with
                                // kq_type 3 gives all of its audios and images kq_type 3.
                                int kq_type = jsonObject.optInt("kq_type");
                                if (audioList != null && audioList.size() > 0) {
                                    for (Iterator<KqPreResourceEntity> iterator1 = audioList.iterator(); iterator1.hasNext(); ) {
                                        KqPreResourceEntity preAudioEntity = iterator1.next();
                                        preAudioEntity.setSmall_test_id(s_id);
                                        preAudioEntity.setKejian_id(kqPreparedHomeWorkEntity.getKejian_id());
                                        preAudioEntity.setKq_type(kq_type);
                                        preAudioEntity.setResource_type(2);
                                        if (TextUtils.isEmpty(preAudioEntity.getUrl())) {
                                            iterator1.remove();
                                        }
                                    }
                                }
                                if (imgList != null && imgList.size() > 0) {
                                    for (Iterator<KqPreResourceEntity> iterator1 = imgList.iterator(); iterator1.hasNext(); ) {
                                        KqPreResourceEntity preAudioEntity = iterator1.next();
                                        preAudioEntity.setSmall_test_id(s_id);
                                        preAudioEntity.setKejian_id(kqPreparedHomeWorkEntity.getKejian_id());
                                        preAudioEntity.setKq_type(kq_type);
                                        preAudioEntity.setResource_type(1);
                                        if (TextUtils.isEmpty(preAudioEntity.getUrl())) {
                                            iterator1.remove();
                                        }
                                    }
                                }
                                // Saving happens once per small test, audios then images, after
                                // the empty-url entries are removed.
                                manager.getKqPreResourceEntityDao().saveAll(audioList);
                                manager.getKqPreResourceEntityDao().saveAll(imgList);
                            }
                        }
                    }
                    list.add(kqPreparedHomeWorkEntity);
                    res.setObject(list);
                } else {
                    res.setErrorMsg(obj.optJSONObject("data").optString("error"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                res.setStatus(false);
                res.setErrorMsg("解析数据出错");
            }
        } else {
            res.setStatus(false);
            res.setErrorMsg("网络出错");
        }
        return res;
    }

    /**
     * Verdict-only: success returns an empty list. Transport failure echoes the body as the error.
     */
    public ResponseEntity parseTTS(int status, String object) {
        ResponseEntity res = new ResponseEntity();
        List<String> list = new ArrayList<>();
        boolean hasData = status == 1000;
        res.setIsSucess(hasData);
        if (hasData) {
            try {
                JSONObject obj = new JSONObject(object);
                boolean stat = obj.optBoolean("status");
                res.setStatus(stat);
                if (stat) {
                    res.setObject(list);
                } else {
                    res.setErrorMsg(obj.optString("msg"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                res.setStatus(false);
                res.setErrorMsg("解析数据出错");
            }
        } else {
            res.setStatus(false);
            res.setErrorMsg(object);
        }
        return res;
    }

    public ResponseEntity parseMsgNewStuEntity(int status, String object) {
        ResponseEntity res = new ResponseEntity();
        boolean hasData = status == 1000;
        res.setIsSucess(hasData);
        if (hasData) {
            try {
                JSONObject obj = new JSONObject(object);
                boolean stat = obj.optBoolean("status");
                res.setStatus(stat);
                if (stat) {
                    String data = obj.optString("data");
                    JSONObject dataObj = new JSONObject(data);
                    // data nests twice: the outer data object's own data key holds the new-student
                    // array. Nothing is cached locally or in static fields.
                    String msg = dataObj.optString("data");
                    JSONArray array = new JSONArray(msg);
                    res.setObject(JSON.parseArray(array.toString(), NewStudentEntity.class));
                } else {
                    res.setErrorMsg(obj.optString("msg"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                res.setStatus(false);
                res.setErrorMsg("解析数据出错");
            }
        } else {
            res.setStatus(false);
            res.setErrorMsg(object);
        }
        return res;
    }

    public ResponseEntity parseAssNewStuEntity(int status, String object) {
        ResponseEntity res = new ResponseEntity();
        boolean hasData = status == 1000;
        res.setIsSucess(hasData);
        // An empty body counts as failure before any parsing, while isSucess still reflects the
        // code alone. The body, empty here, becomes the error text.
        if (hasData && !TextUtils.isEmpty(object)) {
            try {
                JSONObject obj = new JSONObject(object);
                boolean stat = obj.optBoolean("status");
                res.setStatus(stat);
                if (stat) {
                    JSONObject data = obj.optJSONObject("data");
                    // total is written to both assnewnum and wait_num, and soon_num is written
                    // under its own name.
                    AppStaticData.assnewnum = data.optInt("total");
                    JSONArray array = data.optJSONArray("data");
                    AppStaticData.soon_num = data.optInt("soon_num");
                    AppStaticData.wait_num = data.optInt("total");
                    List<AssignmentNewEntity> list = new ArrayList<>();
                    // Rows are built field by field instead of through fastjson. A missing data
                    // array makes length() throw into the catch, after the counters above have
                    // already been set.
                    for (int i = 0; i < array.length(); i++) {
                        AssignmentNewEntity assnew = new AssignmentNewEntity();
                        assnew.setStu_id(array.optJSONObject(i).optInt("stu_id"));
                        assnew.setStu_name(array.optJSONObject(i).optString("stu_name"));
                        assnew.setNick_name(array.optJSONObject(i).optString("nick_name"));
                        assnew.setClass_id(array.optJSONObject(i).optInt("class_id"));
                        assnew.setClass_name(array.optJSONObject(i).optString("class_name"));
                        assnew.setCreate_time(array.optJSONObject(i).optInt("create_time"));
                        assnew.setCtime_format(array.optJSONObject(i).optString("ctime_format"));
                        assnew.setWarning(array.optJSONObject(i).optInt("warning"));
                        assnew.setIs_call(array.optJSONObject(i).optInt("is_call"));
                        assnew.setStu_phone(array.optJSONObject(i).optString("stu_phone"));
                        assnew.setSubject_name(array.optJSONObject(i).optString("subject_name"));
                        list.add(assnew);
                    }
                    res.setObject(list);
                } else {
                    res.setErrorMsg(obj.optString("msg"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                res.setStatus(false);
                res.setErrorMsg("解析数据出错");
            }
        } else {
            res.setStatus(false);
            res.setErrorMsg(object);
        }
        return res;
    }

    /**
     * Builds one summary entity from the counters in data and returns it as a one-element list.
     */
    public ResponseEntity parseAssTaskEntity(int status, String object) {
        ResponseEntity res = new ResponseEntity();
        List<AssignmentTaskEntity> list = new ArrayList<>();
        boolean hasData = status == 1000;
        res.setIsSucess(hasData);
        if (hasData && !TextUtils.isEmpty(object)) {
            try {
                JSONObject obj = new JSONObject(object);
                boolean stat = obj.optBoolean("status");
                res.setStatus(stat);
                if (stat) {
                    AssignmentTaskEntity assTaskEntity = new AssignmentTaskEntity();
                    JSONObject data = obj.optJSONObject("data");
                    // contact and correct are read as strings, while the soon and timeout counters
                    // beside them are ints.
                    assTaskEntity.setContact_num(data.optString("contact"));
                    assTaskEntity.setNewstu_soon_num(data.optInt("contact_soon"));
                    assTaskEntity.setNewstu_timeout_num(data.optInt("contact_timeout"));
                    assTaskEntity.setCorrect_num(data.optString("correct"));
                    assTaskEntity.setCorrect_soon_num(data.optInt("correct_soon"));
                    assTaskEntity.setCorrect_timeout_num(data.optInt("correct_timeout"));
                    assTaskEntity.setQuestion(data.optInt("question"));
                    assTaskEntity.setQuestion_soon(data.optInt("question_soon"));
                    assTaskEntity.setQuestion_timout(data.optInt("question_timout"));
                    assTaskEntity.setQuestion_duty_task(data.optInt("question_duty_task"));
                    assTaskEntity.setRefund_contact(data.optInt("refund_contact"));
                    assTaskEntity.setRefund_soon(data.optInt("refund_soon"));
                    assTaskEntity.setRefund_timeout(data.optInt("refund_timeout"));
                    // Only the first live_remind entry is used. A missing or empty array leaves
                    // plan id, name, start time and formatted time at their defaults.
                    JSONArray live_remind = data.optJSONArray("live_remind");
                    if (live_remind != null) {
                        if (live_remind.length() > 0) {
                            assTaskEntity.setPlan_id(live_remind.optJSONObject(0).optInt("plan_id"));
                            assTaskEntity.setPlan_name(live_remind.optJSONObject(0).optString("plan_name"));
                            assTaskEntity.setStart_time(live_remind.optJSONObject(0).optInt("plan_start_time"));
                            assTaskEntity.setStime_format(live_remind.optJSONObject(0).optString("stime_format"));
                        }
                    }

                    assTaskEntity.setComplete_rate(data.optString("rate"));
                    assTaskEntity.setRank(data.optInt("rank"));
                    assTaskEntity.setTo_be_done(data.optInt("to_be_done"));
                    assTaskEntity.setDone(data.optInt("done"));
                    list.add(assTaskEntity);
                    res.setObject(list);
                } else {
                    res.setErrorMsg(obj.optString("msg"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                res.setStatus(false);
                res.setErrorMsg("解析数据出错");
            }
        } else {
            res.setStatus(false);
            res.setErrorMsg(object);
        }
        return res;
    }

	/**
	 * Builds correction rows by hand from data.data. soon_num and correct_num from data are stored
	 * in AppStaticData.
	 */
	public ResponseEntity parseAssCorrectEntity(int statusCode, String content) {
		ResponseEntity responseEntity = new ResponseEntity();
		List<AssignmentCorrectEntity> entities = new ArrayList<AssignmentCorrectEntity>();
		boolean issucess = false;
		if (statusCode == 1000) {
			issucess = true;
		} else {
			issucess = false;
		}
		responseEntity.setIsSucess(issucess);
		// An empty body is treated as failure before parsing, and its empty text becomes the error
		// message.
		if (issucess && !TextUtils.isEmpty(content)) {
			try {
				JSONObject allObj = new JSONObject(content);
				boolean status = allObj.optBoolean("status");
				responseEntity.setStatus(status);
				if (status) {
					JSONObject data = allObj.optJSONObject("data");
					JSONArray dataArr = data.optJSONArray("data");
					// The two counters are stored before the rows are walked, so they are updated
					// even if a later row makes the loop throw.
					AppStaticData.hwsoon_num = data.optInt("soon_num");
					AppStaticData.correct_num = data.optInt("correct_num");

					List<AssignmentCorrectEntity> temp = new ArrayList<AssignmentCorrectEntity>();
					for (int i = 0; i < dataArr.length(); i++) {
						AssignmentCorrectEntity entity = new AssignmentCorrectEntity();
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
						// warning is optional for each row. Without it, the row keeps default
						// status, time_diff, plan id, plan name and time string.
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
				responseEntity.setStatus(false);
				responseEntity.setErrorMsg("解析数据出错");
			}
		} else {
			responseEntity.setStatus(false);
			responseEntity.setErrorMsg(content);
		}
		return responseEntity;
	}

	public ResponseEntity parseAssLiveEntity(int statusCode, String content) {
		ResponseEntity responseEntity = new ResponseEntity();
		List<AssignmentLiveEntity> entities = new ArrayList<AssignmentLiveEntity>();
		boolean issucess = false;
		if (statusCode == 1000) {
			issucess = true;
		} else {
			issucess = false;
		}
		// isSucess here also requires non-empty content, while the branch below tests only the
		// code. An empty body therefore reaches the JSON constructor, which throws, and the catch
		// reports a parse error.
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
						// plan_start_time is stored as start_time, alongside class, plan, group
						// and the formatted start text.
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

	public ResponseEntity parseAssOfflineEntity(int statusCode, String content) {
		ResponseEntity responseEntity = new ResponseEntity();
		List<AssignmentLiveEntity> entities = new ArrayList<AssignmentLiveEntity>();
		boolean issucess = false;
		if (statusCode == 1000) {
			issucess = true;
		} else {
			issucess = false;
		}
		responseEntity.setIsSucess(issucess && !TextUtils.isEmpty(content));
		if (issucess) {
			try {
				JSONObject allObj = new JSONObject(content);
				boolean status = allObj.optBoolean("status");
				responseEntity.setStatus(status);
				if (status) {
					JSONObject data = allObj.optJSONObject("data");
					// offlinenum receives total. Each row keeps only student id, name, nick name
					// and phone.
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
				// Either a boolean status or a boolean stat counts as success, so both reply
				// styles are accepted. Both are read with optBoolean, so a numeric stat still
				// reads as false.
				status = (status || stat);
				responseEntity.setStatus(status);
				if (status) {
					JSONObject data = allObj.optJSONObject("data");
					JSONArray dataArr = data.optJSONArray("data");
					List<ClassStatisticEntity> temp = JSON.parseArray(
							dataArr.toString(), ClassStatisticEntity.class);
					// The per-class counters in AppStaticData are set only when exactly one class
					// comes back. With zero or several classes they keep earlier values. For
					// example, a single row with in_num 5, out_num 2 and return_num 1 sets StuInto
					// 5, StuOut 2 and StuDrop 1.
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
					String datStr = allObj.optString("data");
					JSONObject data = new JSONObject(datStr);
					String datatr = data.optString("data");
					// The plan-student total goes to AppStaticData.planstunum.
					AppStaticData.planstunum = data.optInt("count");
					JSONArray dataArr = new JSONArray(datatr);
					List<PlanstuEntity> temp = JSON.parseArray(
							dataArr.toString(), PlanstuEntity.class);
					// Every row is stamped with AppStaticData.classId and planId instead of values
					// from the reply. Those static fields must already name the requested class
					// and plan when this reply is parsed.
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
	 * Accepts status or stat. data.data holds StuDetailInfoEntity rows, which are returned without
	 * storage.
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
					// lazynum is set from count here, and parseStuDetailMyClass writes the same
					// field. Whichever of those two replies is parsed last decides its value.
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
	 * Same status-or-stat shape. data.data becomes a list of DetailTableEntity rows, returned
	 * without storage.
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
					// Writes the shared AppStaticData.lazynum from count, as parsePlanStuDetailBuy
					// does.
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
	 * Same as parseStuDetailMyClass except that AppStaticData.lazynum is left alone, so this reply
	 * never changes that counter.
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
					// data.data goes to fastjson as text directly, without the JSONArray round
					// trip other parsers use. A missing key gives an empty string rather than a
					// JSONException.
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
	 * Status-or-stat shape. data.data becomes a list of leave records, returned without storage.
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
	 * Uses integer stat 1. On success only AppStaticData.ReportUrl is filled from data.report_url,
	 * and the payload is an empty list, which callers use as a non-null marker.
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
				int status = allObj.optInt("stat");
				if (status == 1) {
					responseEntity.setStatus(true);
					String datStr = allObj.optString("data");
					JSONObject data = new JSONObject(datStr);
					AppStaticData.ReportUrl = data.optString("report_url");
					responseEntity.setObject(new ArrayList<PlanDetailLearnInfoEntity>());
				} else {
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
	 * Status-or-stat shape. data.data becomes a list of learning-detail rows.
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
	 * Verdict-only: on success the payload is an empty list. Nothing is read from data.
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
	 * Verdict-only, like parseStuDetailNote, with an empty leave list as the success payload.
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

    private ResponseEntity parseDeleteNote(int stat, String json) {
        ResponseEntity response = new ResponseEntity();
        boolean success = stat == 1000 ? true : false;
        response.setIsSucess(success);
        if (success) {
            try {
                JSONObject data = new JSONObject(json);
                boolean status = data.optBoolean("status");

                boolean stat1 = data.optBoolean("stat");
                // A true stat lifts status to true, matching the status-or-stat rule of the
                // parsers above.
                if (status || stat1)
                    status = true;

                response.setStatus(status);
                if (status) {
                    response.setObject(new ArrayList());
                } else {
                    response.setErrorMsg(data.optString("msg"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                response.setStatus(false);
                response.setErrorMsg("解析数据出错");
            }
        } else {
            response.setStatus(false);
            response.setErrorMsg(json);
        }
        return response;
    }

    //保存消息内容
    private void saveMsgConent(ChatMessageEntity item) {
        // Talker ids containing @chatroom mark group messages. Group content begins with the
        // sender, a colon and a newline. The sender moves into group_user_name and the rest stays
        // as content. For example, "u1:\nhi:\nx" gives sender u1 and content "hi:\nx", because
        // substring keeps everything after the first separator.
        if (item.getTalker_id().contains("@chatroom")) {//群聊消息
            item.setIs_group(true);
            if (item.getContent().contains(":\n")) {
                String msgs[] = item.getContent().split(":\n");
                if (msgs.length > 0 && (item.getContent().length() >= msgs[0].length() + 2)) {
                    String msguser = msgs[0];
                    String msgContent = item.getContent().substring(msguser.length() + 2);
                    item.setGroup_user_name(msguser);
                    item.setContent(msgContent);

                }
            }

        } else {//个人聊天
            item.setIs_group(false);
        }
    }

    //如果是单条图文消息 直接判断
    public void saveMsg164Conent(ChatMessageEntity item) {
        // Sets at_success from the content: 0 when content is empty, 1 when it is JSON with an
        // empty content field, and 2 when that field has text. Content that is not JSON leaves
        // at_success unchanged, because the exception is only printed.
        JSONObject jo = null;
        try {
            if (!TextUtils.isEmpty(item.getContent())) {
                jo = new JSONObject(item.getContent());
                String content = jo.optString("content");
                if (TextUtils.isEmpty(content)) {//没有内容直接展示加url
                    item.setAt_success(1);
                } else {//有内容
                    item.setAt_success(2);
                }
            } else {
                item.setAt_success(0);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Parses newly fetched chat messages and saves them. Image (type 3) and video (type 43) parts
     * that getEntityByMsgSvrId matches are merged into that entity; every other entry becomes its
     * own entity. Results collect in msgmap keyed by entity id, so a later entry with the same id
     * replaces an earlier one. The saved and returned list follows the map's key order.
     */
    private ResponseEntity parseMsgRecord(int stat, String json, int markId) {
        ResponseEntity response = new ResponseEntity();
        boolean success = stat == 1000 ? true : false;
        response.setIsSucess(success);
        if (success) {
            try {
                JSONObject data = new JSONObject(json);
                int status = data.optInt("stat");

                if (status >= 1) {
                    response.setStatus(true);
                    HashMap<String, ChatMessageEntity> msgmap = new HashMap<>();
                    ArrayList<ChatMessageEntity> items = new ArrayList();
                    // data.new_msg must be an array. A missing one throws, and the catch reports a
                    // parse error with nothing saved.
                    JSONArray MsgArray = data.optJSONObject("data").optJSONArray("new_msg");
                    for (int i = 0; i < MsgArray.length(); i++) {
                        ChatMessageEntity item = new ChatMessageEntity();
                        // Entries whose msg_id is not numeric are skipped completely and never
                        // reach msgmap.
                        if (LittleUtils.isNumeric(MsgArray.optJSONObject(i).optString("msg_id"))) {
                            ChatMessageEntity mapitem = new ChatMessageEntity();
                            if (MsgArray.optJSONObject(i).optInt("msg_type") == 3) {
                                // msgmap is passed along with the svr id and type. Any non-null
                                // result is merged into below instead of creating a new entity, so
                                // earlier parts in the same batch can be found.
                                mapitem = manager.getChatDao().getEntityByMsgSvrId(MsgArray.optJSONObject(i).optString("msg_svr_id"), msgmap, 3);
                            } else if (MsgArray.optJSONObject(i).optInt("msg_type") == 43) {
                                mapitem = manager.getChatDao().getEntityByMsgSvrId(MsgArray.optJSONObject(i).optString("msg_svr_id"), msgmap, 43);
                            }
                            if (MsgArray.optJSONObject(i).optInt("msg_type") == 3 && mapitem != null) {//如果是图片且类型是相同的话,则只保存缩略图，原图(合并)
                                // img_repeat is the comma-joined list of msg_ids folded into this
                                // entity. The check matches whole comma-separated entries.
                                if (!("," + mapitem.getImg_repeat() + ",").contains("," + MsgArray.optJSONObject(i).optLong("msg_id") + ",")) {
                                    // For example, img_repeat "100,105" with msg_id 10 checks
                                    // ",100,105," for ",10,", finds nothing and becomes
                                    // "100,105,10". A repeated 105 is found and not appended
                                    // again.
                                    mapitem.setImg_repeat(mapitem.getImg_repeat() + "," + MsgArray.optJSONObject(i).optLong("msg_id"));
                                }
                                // The merged entity keeps the largest msg_id seen. Merging 105
                                // into an entity at 100 raises it to 105, while merging 98 leaves
                                // it at 100.
                                if (MsgArray.optJSONObject(i).optLong("msg_id") > mapitem.getMsg_id()) {
                                    mapitem.setMsg_id(MsgArray.optJSONObject(i).optLong("msg_id"));
                                }
                                // For images, only an imgType of 1 replaces the merged content,
                                // after which saveMsgConent strips any group sender prefix. Other
                                // image parts only extend img_repeat and msg_id.
                                if (MsgArray.optJSONObject(i).optString("imgType").equals("1")) {
                                    mapitem.setContent(MsgArray.optJSONObject(i).optString("content"));//原图
                                    saveMsgConent(mapitem);
                                }
                                msgmap.put(mapitem.getId(), mapitem);
                            } else if (MsgArray.optJSONObject(i).optInt("msg_type") == 43 && mapitem != null) {//如果是视频,则只保存第一张缩略图，视频url(合并)
                                if (!("," + mapitem.getImg_repeat() + ",").contains("," + MsgArray.optJSONObject(i).optLong("msg_id") + ",")) {
                                    mapitem.setImg_repeat(mapitem.getImg_repeat() + "," + MsgArray.optJSONObject(i).optLong("msg_id"));
                                }
                                if (MsgArray.optJSONObject(i).optLong("msg_id") > mapitem.getMsg_id()) {
                                    mapitem.setMsg_id(MsgArray.optJSONObject(i).optLong("msg_id"));
                                }
                                // Content is saved aside, then replaced by this part's text so
                                // saveMsgConent can strip a group prefix. That text fills
                                // video_url or small_img, and the saved content is put back, so
                                // the merged entity keeps its earlier content.
                                String content = mapitem.getContent();
                                mapitem.setContent(MsgArray.optJSONObject(i).optString("content"));//原图保存地址
                                saveMsgConent(mapitem);
                                // imgType 1 fills video_url and 2 fills small_img. Any other value
                                // falls back to the extension: text containing .jpg goes to
                                // small_img, .mp4 to video_url, and anything else sets neither.
                                if (MsgArray.optJSONObject(i).optString("imgType").equals("1")) {//视频
                                    mapitem.setVideo_url(mapitem.getContent());
                                } else if (MsgArray.optJSONObject(i).optString("imgType").equals("2")) { //缩略图
                                    mapitem.setSmall_img(mapitem.getContent());
                                } else {
                                    if (mapitem.getContent().contains(".jpg")) {
                                        mapitem.setSmall_img(mapitem.getContent());//缩略图
                                    } else if (mapitem.getContent().contains(".mp4")) {
                                        mapitem.setVideo_url(mapitem.getContent());
                                    }
                                }
                                mapitem.setContent(content);//还原原始url
                                msgmap.put(mapitem.getId(), mapitem);
                            } else {
                                item.setMsg_id(MsgArray.optJSONObject(i).optLong("msg_id"));
                                item.setCreate_time(MsgArray.optJSONObject(i).optLong("create_time"));
                                // The id joins msg_id and create_time as text. For example, msg_id
                                // 123 with create_time 456 gives "123456", which keys msgmap and
                                // the saved row.
                                item.setId("" + item.getMsg_id() + item.getCreate_time());
                                // Any positive is_sender becomes 1; zero, negative or missing
                                // becomes 0.
                                if (MsgArray.optJSONObject(i).optInt("is_sender") > 0) {
                                    item.setIs_sender(1);
                                } else {
                                    item.setIs_sender(0);
                                }
                                // A new image or video entity starts img_repeat with its own
                                // msg_id, so later parts can be appended with the comma format
                                // checked above.
                                if (MsgArray.optJSONObject(i).optInt("msg_type") == 3 || MsgArray.optJSONObject(i).optInt("msg_type") == 43) {
                                    item.setImg_repeat("" + item.getMsg_id());
                                }
                                item.setIs_show_time(MsgArray.optJSONObject(i).optString("is_show_time"));
                                item.setMsg_svr_id(MsgArray.optJSONObject(i).optString("msg_svr_id"));
                                item.setMsg_type(MsgArray.optJSONObject(i).optInt("msg_type"));
                                item.setTalker_id(MsgArray.optJSONObject(i).optString("talker_id"));
                                item.setContent(MsgArray.optJSONObject(i).optString("content"));
                                item.setStatus(MsgArray.optJSONObject(i).optString("msg_status"));
                                item.setAvtime(MsgArray.optJSONObject(i).optString("avtime"));
                                item.setWeb_id(MsgArray.optJSONObject(i).optString("web_id"));
                                item.setRobot_msg(MsgArray.optJSONObject(i).optString("robot_msg"));
                                // Group detection runs before the type-specific steps, so they
                                // work on content without the sender prefix.
                                saveMsgConent(item);//判断是群聊还是个人
                                // Type 164 also gets at_success from its content, using the
                                // already prefix-stripped text.
                                if (item.getMsg_type() == 164) {
                                    saveMsg164Conent(item);
                                }
                                if (item.getMsg_type() == 43) {
                                    switch (MsgArray.optJSONObject(i).optString("imgType")) {
                                        case "1":
                                            item.setVideo_url(item.getContent());
                                            break;
                                        case "2":
                                            item.setSmall_img(item.getContent());
                                            break;
                                        default:
                                            if (item.getContent().contains(".jpg")) {
                                                item.setSmall_img(item.getContent());//缩略图
                                            } else if (item.getContent().contains(".mp4")) {
                                                item.setVideo_url(item.getContent());
                                            }
                                            break;
                                    }

                                }

                                // A standalone image sets small_img only when imgType is 2. Other
                                // images keep the URL in content alone.
                                if (item.getMsg_type() == 3 && MsgArray.optJSONObject(i).optString("imgType").equals("2")) { //缩略图
                                    item.setSmall_img(item.getContent());
                                }
                                msgmap.put(item.getId(), item);
                            }
                        }
                    }
                    // The values are gathered in HashMap key order, which is unrelated to server
                    // order, so callers must not rely on the list being chronological.
                    List keys = new ArrayList(msgmap.keySet());
                    for (Object key : keys) {
                        items.add(msgmap.get(key));
                    }
                    // All messages, new and merged, are saved in one call before the list becomes
                    // the payload.
                    manager.getChatDao().saveChatAll(items);
                    response.setObject(items);
                } else {
                    response.setStatus(false);
                    response.setErrorMsg(data.optString("msg"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                response.setStatus(false);
                response.setErrorMsg("解析数据出错");
            }
        } else {
            response.setStatus(false);
            response.setErrorMsg(json);
        }

        return response;
    }

    private ResponseEntity parseChatContacts(int stat, String json) {
        ResponseEntity response = new ResponseEntity();
        boolean success = stat == 1000 ? true : false;
        response.setIsSucess(success);
        if (success) {
            try {
                JSONObject data = new JSONObject(json);
                int status = data.optInt("stat");

                // stat of 1 or higher is success here. parseCHATCONTACTOBJ further down accepts
                // only 2.
                if (status >= 1) {
                    response.setStatus(true);
                    List<ChatContactEntity> items = JSON.parseArray(data.optJSONArray("data").toString(), ChatContactEntity.class);
                    // Stored contacts are deleted first, so after a successful save the table
                    // holds exactly this reply's list.
                    manager.getChatContactDao().deleteContact();
                    manager.getChatContactDao().mSaveAll(items);
                    response.setObject(items);
                } else {
                    response.setStatus(false);
                    response.setErrorMsg(data.optString("msg"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                response.setStatus(false);
                response.setErrorMsg("解析数据出错");
            }
        } else {
            response.setStatus(false);
            response.setErrorMsg(json);
        }
        return response;
    }

    private ResponseEntity parseGetAllStuBindinfo(int stat, String json) {
        ResponseEntity response = new ResponseEntity();
        boolean success = stat == 1000 ? true : false;
        response.setIsSucess(success);
        if (success) {
            try {
                JSONObject data = new JSONObject(json);
                int status = data.optInt("stat");
                if (status >= 1) {
                    response.setStatus(true);
                    JSONArray MsgArray = data.optJSONArray("data");
                    List<ChatStuBinderEntity> items = new ArrayList();
                    items = JSON.parseArray(MsgArray.toString(), ChatStuBinderEntity.class);
                    // The stored bindings are cleared before saving, so the table is replaced by
                    // this reply as a whole.
                    manager.getChatContactDao().deleteStuBind();
                    manager.getChatContactDao().saveAll(items);
                    response.setObject(items);
                } else {
                    response.setStatus(false);
                    response.setErrorMsg(data.optString("msg"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                response.setStatus(false);
                response.setErrorMsg("解析数据出错");
            }
        } else {
            response.setStatus(false);
            response.setErrorMsg(json);
        }
        return response;
    }

    /**
     * Resolves the teacher's matrix account from data. wx_id, host, business type, avatar, QR code
     * and online state go into AppStaticData, Constants.MATRIXHOST and ShareDataManager. A changed
     * wx_id for the same teacher wipes the local chat tables. Every exit other than success clears
     * wx_id and MATRIXHOST.
     */
    private ResponseEntity parseTeacherWxid(int stat, String json) {
        ResponseEntity response = new ResponseEntity();
        boolean success = stat == 1000 ? true : false;
        response.setIsSucess(success);
        if (success) {
            try {
                JSONObject data = new JSONObject(json);
                int status = data.optInt("stat");
                if (status >= 1) {
                    response.setStatus(true);
                    String wx_id = data.optJSONObject("data").optString("wx_id");
                    String host = data.optJSONObject("data").optString("host");
                    AppStaticData.BUSINESS_TYPE = data.optJSONObject("data").optInt("business_type");
                    // The stored matrix id has the form teacherId$wx_id. The wipe runs only if a
                    // value is stored, differs from the new pair, and contains this teacher's id
                    // followed by $. For example, teacher 42 with "42$abc" stored and a reply
                    // wx_id "xyz" differs from "42$xyz" and wipes.
                    if (!TextUtils.isEmpty(shareDataManager.getMatrixWxId(shareDataManager.getTeacherId() + "")) &&
                            !shareDataManager.getMatrixWxId(shareDataManager.getTeacherId() + "").equals(shareDataManager.getTeacherId() + "" + "$" + wx_id) &&
                            shareDataManager.getMatrixWxId(shareDataManager.getTeacherId() + "").contains(shareDataManager.getTeacherId() + "$")) {//如果老师id对应的wx_id发生了变化,则删库
                        Log.e("=====delectdb", "删库");
                        manager.getRoomDao().delectAll();
                        manager.getChatDao().delectAll();
                        manager.getChatContactDao().delectAll();
                        //删库之后 要重置last_msg_id
                        shareDataManager.saveLastMsgId(0L, shareDataManager.getTeacherId() + "");
                        Map<String, String> map1 = new HashMap<>();
                        map1.put("action", "微信号改变删库了");
                        map1.put("businessid", "oa_all");
                        map1.put("description", "微信号删库了");
                        map1.put("submitTime", System.currentTimeMillis() + "");
                        // The wipe is also reported through UpLoadLogUtil as an interaction event,
                        // with a timestamp taken from the current clock.
                        UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map1);
                    }

                    // The last message id becomes the newest stored message's msg_id plus 1, or 0
                    // when getLastMsgId returns null, and is saved under this teacher's id.
                    if (manager.getChatDao().getLastMsgId() != null) {
                        shareDataManager.saveLastMsgId(manager.getChatDao().getLastMsgId().getMsg_id() + 1L, shareDataManager.getTeacherId() + "");
                    } else {
                        shareDataManager.saveLastMsgId(0L, shareDataManager.getTeacherId() + "");
                    }

                    // The new teacherId$wx_id pair is saved only after the wipe check, so the next
                    // reply is compared against this one.
                    shareDataManager.setMatrixWxId(shareDataManager.getTeacherId() + "" + "$" + wx_id, shareDataManager.getTeacherId() + "");
                    AppStaticData.wx_id = wx_id;

                    if (!TextUtils.isEmpty(host)) {
                        Constants.MATRIXHOST = "https://" + host + "/";
                        AppStaticData.HostError = false;
                        AppStaticData.LoginErrorMessge = "";
                    } else {
                        Constants.MATRIXHOST = "";
                        AppStaticData.HostError = true;
                        AppStaticData.LoginErrorMessge = "连接异常，请点击此处重新连接!";
                        Map<String, String> map = new HashMap<>();
                        map.put("action", "消息host变动2");
                        map.put("businessid", "oa_all");
                        map.put("description", "" + AppStaticData.HostError);
                        map.put("submitTime", System.currentTimeMillis() + "");
                        UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
                    }
                    // Avatar and QR code are overwritten on every success, with empty strings when
                    // the keys are missing.
                    AppStaticData.user_head_url = data.optJSONObject("data").optString("head_img_url");
                    AppStaticData.qrcode = data.optJSONObject("data").optString("qrcode");

                    // Account state is judged only when wx_id is non-empty. An empty wx_id marks
                    // the account as failing, with its own message.
                    if (!TextUtils.isEmpty(AppStaticData.wx_id)) {
                        String onlineInfo = data.optJSONObject("data").optString("onlineInfo");
                        if (!TextUtils.isEmpty(onlineInfo)) {
                            // onlineInfo is split on &, and the third field is the state. Fewer
                            // than three fields, an empty state, or a state outside the four below
                            // clears AccountError. For example, "a&b&" yields only two fields,
                            // since split drops trailing empty strings, so AccountError becomes
                            // false.
                            String userOnlineInfos[] = onlineInfo.split("&");
                            if (userOnlineInfos.length >= 3) {
                                String userState = userOnlineInfos[2];
                                if (!TextUtils.isEmpty(userState)) {
                                    // Each of the four states sets AccountError and its own
                                    // message; two of them share the same text.
                                    if (userState.equals("封号") || userState.equals("注销") || userState.equals("登录失败") || userState.equals("未登录")) {
                                        AppStaticData.AccountError = true;
                                        switch (userState) {
                                            case "封号":
                                                AppStaticData.accountErrorMessage = "账号被封，无法发送消息，请到网页上进行解封";
                                                break;
                                            case "注销":
                                                AppStaticData.accountErrorMessage = "账号被注销，无法发送消息，请到网页上重新注册";
                                                break;
                                            case "登录失败":
                                                AppStaticData.accountErrorMessage = "账号未登录，无法发送消息，请到网页上操作登录";
                                                break;
                                            case "未登录":
                                                AppStaticData.accountErrorMessage = "账号未登录，无法发送消息，请到网页上操作登录";
                                                break;

                                        }
                                    } else {
                                        AppStaticData.AccountError = false;
                                    }
                                } else {
                                    AppStaticData.AccountError = false;
                                }
                            } else {
                                AppStaticData.AccountError = false;
                            }
                        } else {
                            AppStaticData.AccountError = false;
                        }
                    } else {
                        AppStaticData.AccountError = true;
                        AppStaticData.accountErrorMessage = "没有对应的矩阵账号";
                    }
                    // NoticeHostFailedEvent is posted after every successful parse, whether or not
                    // the host was empty, so subscribers must read HostError and AccountError
                    // themselves.
                    EventBus.getDefault().post(new ChatEvent.NoticeHostFailedEvent());
                    response.setObject(new ArrayList());
                } else {
                    response.setStatus(false);
                    // A non-success stat also clears wx_id and MATRIXHOST, so later chat requests
                    // see no host until this call succeeds again.
                    AppStaticData.wx_id = "";
                    Constants.MATRIXHOST = "";
                    response.setErrorMsg(data.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppStaticData.wx_id = "";
                Constants.MATRIXHOST = "";
                response.setStatus(false);
                response.setErrorMsg("解析数据出错");
            }
        } else {
            AppStaticData.wx_id = "";
            Constants.MATRIXHOST = "";
            response.setStatus(false);
            response.setErrorMsg(json);
        }
        return response;
    }

    /**
     * Flattens data into one member row per room member, each tagged with its room's
     * chatroom_name. The stored members are replaced, and the payload is an empty list.
     */
    private ResponseEntity parseCHATROOMMEMBERS(int stat, String json) {
        ResponseEntity response = new ResponseEntity();
        boolean success = stat == 1000 ? true : false;
        response.setIsSucess(success);
        if (success) {
            try {
                JSONObject data = new JSONObject(json);
                int status = data.optInt("stat");
                if (status >= 1) {
                    response.setStatus(true);
                    JSONArray MsgArray = data.optJSONArray("data");
                    ArrayList<ChatGroupContactEntity> timItems = new ArrayList();
                    try {
                        for (int i = 0; i < MsgArray.length(); i++) {
                            JSONArray member_list = MsgArray.getJSONObject(i).optJSONArray("member_list");
                            String chatroom_name = MsgArray.getJSONObject(i).optString("chatroom_name");
                            // A room without member_list throws a NullPointerException here, which
                            // the inner JSONException catch does not handle. The finally still
                            // runs before the outer catch reports a parse error.
                            for (int j = 0; j < member_list.length(); j++) {
                                String username = member_list.getJSONObject(j).optString("username");
                                String nickname = member_list.getJSONObject(j).optString("nickname");
                                ChatGroupContactEntity item = new ChatGroupContactEntity();
                                item.setUsername(username);
                                item.setNickname(nickname);
                                item.setChatroom_name(chatroom_name);
                                timItems.add(item);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("====", e.toString());
                    } finally {
                        // members parsed so far replace the stored ones even if parsing stopped early
                        manager.getChatContactDao().deleteGroupMember();
                        manager.getChatContactDao().saveAll(timItems);
                    }
                    response.setObject(new ArrayList());
                } else {
                    response.setStatus(false);
                    response.setErrorMsg(data.optString("msg"));
                }

            } catch (Exception e) {
                e.printStackTrace();
                response.setStatus(false);
                response.setErrorMsg("解析数据出错");
            }
        } else {
            response.setStatus(false);
            response.setErrorMsg(json);
        }
        return response;
    }

    /**
     * Integer stat must be exactly 1. toAnswerNum and warningNum from data go to AppStaticData,
     * and data.list becomes the answer list. A missing data object throws into the catch.
     */
    private ResponseEntity parseAnswerQuestion(int statusCode, String responseString) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSuccess = statusCode == 1000 ? true : false;
        responseEntity.setIsSucess(isSuccess);
        if (isSuccess) {
            try {
                JSONObject jsonObject = new JSONObject(responseString);
                int stat = jsonObject.optInt("stat");
                JSONObject jsonObject01 = jsonObject.optJSONObject("data");
                boolean status = stat == 1 ? true : false;
                responseEntity.setStatus(status);
                if (status) {

                    AppStaticData.AQtoAnswerNum = jsonObject01.optInt("toAnswerNum");
                    AppStaticData.AQwarningNum = jsonObject01.optInt("warningNum");

                    List<AssignmentAnswerEntity> entities = JSON.parseArray(jsonObject01.optJSONArray("list").toString(), AssignmentAnswerEntity.class);
                    responseEntity.setObject(entities);
                } else {
                    responseEntity.setErrorMsg(jsonObject.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                responseEntity.setStatus(false);
                responseEntity.setErrorMsg("解析数据出错");
            }
        } else {
            responseEntity.setStatus(false);
            responseEntity.setErrorMsg(responseString);
        }
        return responseEntity;
    }

    /**
     * Reads the same apiKey, teacherId and phone as login but saves only the phone number. apiKey
     * and teacherId appear only in the returned MyUserInfoEntity.
     */
    private ResponseEntity parseGetPhoneNum(int statusCode, String responseString) {

        ResponseEntity entity = new ResponseEntity();
        MyUserInfoEntity users = new MyUserInfoEntity();
        boolean isSuccess = statusCode == 1000 ? true : false;
        entity.setIsSucess(isSuccess);
        if (isSuccess) {
            try {
                JSONObject dataJSON = new JSONObject(responseString);
                int stat = dataJSON.optInt("stat");
                if (stat >= 1) {
                    entity.setStatus(true);
                    String data = dataJSON.optString("data");
                    JSONObject jsonObject = new JSONObject(data);
                    String apiKey = jsonObject.optString("apiKey");
                    int teacherId = jsonObject.optInt("teacherId");
                    users.setUserKey(apiKey);
                    users.setTeacherId(teacherId);
                    users.setPhone(jsonObject.optString("phone"));
                    entity.setObject(users);
                    shareDataManager.setTeacherPhoneNum(users.getPhone());
                } else {
                    entity.setStatus(false);
                    entity.setErrorMsg(dataJSON.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                entity.setStatus(false);
                entity.setErrorMsg("解析数据出错");
            }
        } else {
            entity.setStatus(false);
            entity.setErrorMsg("网络连接失败");
        }
        return entity;
    }

    /**
     * Accepts either boolean status or stat. data.data is the search-result array, returned
     * without storage.
     */
    private ResponseEntity parseSEARCHSTUDENT(int statusCode, String responseString) {
        ResponseEntity entity = new ResponseEntity();
        boolean isSuccess = statusCode == 1000 ? true : false;
        entity.setIsSucess(isSuccess);
        if (isSuccess) {
            try {
                JSONObject dataJSON = new JSONObject(responseString);
                boolean status = dataJSON.optBoolean("status");
                boolean stat = dataJSON.optBoolean("stat");
                boolean isStatus = status || stat;
                entity.setStatus(isStatus);
                if (isStatus) {
                    String data = dataJSON.optString("data");
                    JSONObject jsonObject = new JSONObject(data);
                    String data1 = jsonObject.optString("data");
                    JSONArray jsonArray = new JSONArray(data1);
                    List<SearchStuEntity> searchStuEntities = JSON.parseArray(jsonArray.toString(), SearchStuEntity.class);
                    entity.setObject(searchStuEntities);
                } else {
                    entity.setErrorMsg(dataJSON.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                entity.setStatus(false);
                entity.setErrorMsg("解析数据出错");
            }
        } else {
            entity.setStatus(false);
            entity.setErrorMsg(responseString);
        }
        return entity;
    }

    /**
     * Verdict-only, status or stat. Success returns an empty string list.
     */
    private ResponseEntity parseSTUDENTUPDATEINFO(int statusCode, String responseString) {
        ResponseEntity entity = new ResponseEntity();
        boolean isSuccess = statusCode == 1000 ? true : false;
        entity.setIsSucess(isSuccess);
        if (isSuccess) {
            try {
                JSONObject dataJSON = new JSONObject(responseString);
                boolean status = dataJSON.optBoolean("status");
                boolean stat = dataJSON.optBoolean("stat");
                boolean isStatus = status || stat;
                entity.setStatus(isStatus);
                if (isStatus) {
                    List<String> list = new ArrayList<>();
                    entity.setObject(list);
                } else {
                    entity.setErrorMsg(dataJSON.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                entity.setStatus(false);
                entity.setErrorMsg("解析数据出错");
            }
        } else {
            entity.setStatus(false);
            entity.setErrorMsg(responseString);
        }
        return entity;
    }

    /**
     * Verdict-only, status or stat, with an empty raw list as payload.
     */
    private ResponseEntity parseCLASSDATEINFO(int statusCode, String responseString) {
        ResponseEntity entity = new ResponseEntity();
        boolean isSuccess = statusCode == 1000 ? true : false;
        entity.setIsSucess(isSuccess);
        if (isSuccess) {
            try {
                JSONObject dataJSON = new JSONObject(responseString);
                boolean status = dataJSON.optBoolean("status");
                boolean stat = dataJSON.optBoolean("stat");
                boolean isStatus = status || stat;
                entity.setStatus(isStatus);
                if (isStatus) {
                    List list = new ArrayList<>();
                    entity.setObject(list);
                } else {
                    entity.setErrorMsg(dataJSON.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                entity.setStatus(false);
                entity.setErrorMsg("解析数据出错");
            }
        } else {
            entity.setStatus(false);
            entity.setErrorMsg(responseString);
        }
        return entity;
    }

    /**
     * stat of 1 or higher. data is a top-level array of rooms, returned without storage.
     */
    private ResponseEntity parseChatRooms(int statusCode, String responseString) {
        ResponseEntity entity = new ResponseEntity();
        boolean isSuccess = statusCode == 1000 ? true : false;
        entity.setIsSucess(isSuccess);
        if (isSuccess) {
            try {
                JSONObject dataJSON = new JSONObject(responseString);
                int stat = dataJSON.optInt("stat");
                if (stat >= 1) {
                    entity.setStatus(true);
                    JSONArray jsonArray = dataJSON.optJSONArray("data");
                    List<ChatRoomDetailEntity> detailEntities = new ArrayList<>();
                    detailEntities = JSON.parseArray(jsonArray.toString(), ChatRoomDetailEntity.class);
                    entity.setObject(detailEntities);
                } else {
                    entity.setStatus(false);
                    entity.setErrorMsg(dataJSON.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                entity.setStatus(false);
                entity.setErrorMsg("解析数据出错");
            }
        } else {
            entity.setStatus(false);
            entity.setErrorMsg(responseString);
        }
        return entity;
    }

    /**
     * Verdict-only. Success carries an empty room list, and data is not mapped.
     */
    private ResponseEntity parseGrouPoperation(int statusCode, String responseString) {
        ResponseEntity entity = new ResponseEntity();
        List<ChatRoomDetailEntity> detailEntities = new ArrayList<>();
        boolean isSuccess = statusCode == 1000 ? true : false;
        entity.setIsSucess(isSuccess);
        if (isSuccess) {
            try {
                JSONObject dataJSON = new JSONObject(responseString);
                int stat = dataJSON.optInt("stat");
                if (stat >= 1) {
                    entity.setStatus(true);
                    JSONArray jsonArray = dataJSON.optJSONArray("data");
                    entity.setObject(detailEntities);
                } else {
                    entity.setStatus(false);
                    entity.setErrorMsg(dataJSON.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                entity.setStatus(false);
                entity.setErrorMsg("解析数据出错");
            }
        } else {
            entity.setStatus(false);
            entity.setErrorMsg(responseString);
        }
        return entity;
    }

    /**
     * Verdict-only on stat >= 1. The payload is an empty list.
     */
    private ResponseEntity parseCONTACTSREADMSGID(int statusCode, String responseString) {
        ResponseEntity entity = new ResponseEntity();
        boolean isSuccess = statusCode == 1000 ? true : false;
        entity.setIsSucess(isSuccess);
        if (isSuccess) {
            try {
                JSONObject dataJSON = new JSONObject(responseString);
                int stat = dataJSON.optInt("stat");
                if (stat >= 1) {
                    entity.setStatus(true);
                    JSONArray jsonArray = dataJSON.optJSONArray("data");
                    List list = new ArrayList();
                    entity.setObject(list);
                } else {
                    entity.setStatus(false);
                    entity.setErrorMsg(dataJSON.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                entity.setStatus(false);
                entity.setErrorMsg("解析数据出错");
            }
        } else {
            entity.setStatus(false);
            entity.setErrorMsg(responseString);
        }
        return entity;
    }

    /**
     * Verdict-only on stat >= 1, with an empty list as payload.
     */
    private ResponseEntity parseREPOERACTIVE(int statusCode, String responseString) {
        ResponseEntity entity = new ResponseEntity();
        boolean isSuccess = statusCode == 1000 ? true : false;
        entity.setIsSucess(isSuccess);
        if (isSuccess) {
            try {
                JSONObject dataJSON = new JSONObject(responseString);
                int stat = dataJSON.optInt("stat");
                if (stat >= 1) {
                    entity.setStatus(true);
                    List toSendMsgEntities = new ArrayList<>();
                    entity.setObject(toSendMsgEntities);
                } else {
                    entity.setStatus(false);
                    entity.setErrorMsg(dataJSON.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                entity.setStatus(false);
                entity.setErrorMsg("解析数据出错");
            }
        } else {
            entity.setStatus(false);
            entity.setErrorMsg(responseString);
        }
        return entity;
    }


    /**
     * Verdict-only on stat >= 1, reached through literal request code 63 in parse.
     */
    private ResponseEntity parsePUllGROUPMEMBER(int statusCode, String responseString) {
        ResponseEntity entity = new ResponseEntity();
        boolean isSuccess = statusCode == 1000 ? true : false;
        entity.setIsSucess(isSuccess);
        if (isSuccess) {
            try {
                JSONObject dataJSON = new JSONObject(responseString);
                int stat = dataJSON.optInt("stat");
                if (stat >= 1) {
                    entity.setStatus(true);
                    JSONArray jsonArray = dataJSON.optJSONArray("data");
                    List list = new ArrayList();
                    entity.setObject(list);
                } else {
                    entity.setStatus(false);
                    entity.setErrorMsg(dataJSON.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                entity.setStatus(false);
                entity.setErrorMsg("解析数据出错");
            }
        } else {
            entity.setStatus(false);
            entity.setErrorMsg(responseString);
        }
        return entity;
    }

    /**
     * Verdict-only on stat >= 1, reached through literal request code 64 in parse.
     */
    private ResponseEntity parsePUSHGROUPMEMBER(int statusCode, String responseString) {
        ResponseEntity entity = new ResponseEntity();
        boolean isSuccess = statusCode == 1000 ? true : false;
        entity.setIsSucess(isSuccess);
        if (isSuccess) {
            try {
                JSONObject dataJSON = new JSONObject(responseString);
                int stat = dataJSON.optInt("stat");
                if (stat >= 1) {
                    entity.setStatus(true);
                    JSONArray jsonArray = dataJSON.optJSONArray("data");
                    List list = new ArrayList();
                    entity.setObject(list);
                } else {
                    entity.setStatus(false);
                    entity.setErrorMsg(dataJSON.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                entity.setStatus(false);
                entity.setErrorMsg("解析数据出错");
            }
        } else {
            entity.setStatus(false);
            entity.setErrorMsg(responseString);
        }
        return entity;
    }

    private ResponseEntity parseCHATCONTACTOBJ(int statusCode, String responseString) {
        ResponseEntity entity = new ResponseEntity();
        boolean isSuccess = statusCode == 1000 ? true : false;
        entity.setIsSucess(isSuccess);
        if (isSuccess) {
            try {
                JSONObject dataJSON = new JSONObject(responseString);
                int stat = dataJSON.optInt("stat");
                // Only stat 2 is success; a reply with stat 1 is reported as a failure with its
                // msg.
                if (stat == 2) {
                    entity.setStatus(true);
                    JSONArray jsonArray = dataJSON.optJSONArray("data");
                    List<ChatContactEntity> chatContactEntities = new ArrayList<>();
                    chatContactEntities = JSON.parseArray(jsonArray.toString(), ChatContactEntity.class);
                    // Contacts are merged through mSaveAll with no prior delete, unlike
                    // parseChatContacts, which clears the table first.
                    ChatContactDao chatContactDao = manager.getChatContactDao();
                    chatContactDao.mSaveAll(chatContactEntities);
                    entity.setObject(chatContactEntities);
                } else {
                    entity.setStatus(false);
                    entity.setErrorMsg(dataJSON.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                entity.setStatus(false);
                entity.setErrorMsg("解析数据出错");
            }
        } else {
            entity.setStatus(false);
            entity.setErrorMsg(responseString);
        }
        return entity;
    }

    /**
     * stat must be exactly 2. Rows are built as in parseCHATROOMMEMBERS, but saved through
     * saveChatAll without clearing existing members, and the payload is an empty list.
     */
    private ResponseEntity parseROOMMEMBEROBJ(int statusCode, String responseString) {
        ResponseEntity entity = new ResponseEntity();
        boolean isSuccess = statusCode == 1000 ? true : false;
        entity.setIsSucess(isSuccess);
        if (isSuccess) {
            try {
                JSONObject dataJSON = new JSONObject(responseString);
                int stat = dataJSON.optInt("stat");
                if (stat == 2) {
                    entity.setStatus(true);
                    JSONArray jsonArray = dataJSON.optJSONArray("data");
                    List<ChatGroupContactEntity> contactEntityList = new ArrayList<>();
                    try {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONArray memberList = jsonArray.getJSONObject(i).optJSONArray("member_list");
                            String roomName = jsonArray.getJSONObject(i).optString("chatroom_name");
                            for (int j = 0; j < memberList.length(); j++) {
                                String username = memberList.getJSONObject(j).optString("username");
                                String nickname = memberList.getJSONObject(j).optString("nickname");
                                ChatGroupContactEntity r = new ChatGroupContactEntity();
                                r.setUsername(username);
                                r.setNickname(nickname);
                                r.setChatroom_name(roomName);
                                contactEntityList.add(r);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("====", e.toString());
                    } finally {
                        // members read so far are saved even when parsing stops early
                        manager.getChatContactDao().saveChatAll(contactEntityList);
                    }
                    List list = new ArrayList();
                    entity.setObject(list);
                } else {
                    entity.setStatus(false);
                    entity.setErrorMsg(dataJSON.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                entity.setStatus(false);
                entity.setErrorMsg("解析数据出错");
            }
        } else {
            entity.setStatus(false);
            entity.setErrorMsg(responseString);
        }
        return entity;
    }

    /**
     * Verdict-only on stat >= 1, with an empty list as the success payload.
     */
    private ResponseEntity parseFavoriteEntity(int statusCode, String responseString) {
        ResponseEntity entity = new ResponseEntity();
        boolean isSuccess = statusCode == 1000 ? true : false;
        entity.setIsSucess(isSuccess);
        if (isSuccess) {
            try {
                JSONObject dataJSON = new JSONObject(responseString);
                int stat = dataJSON.optInt("stat");
                if (stat >= 1) {
                    entity.setStatus(true);
                    List list = new ArrayList<>();
                    entity.setObject(list);
                } else {
                    entity.setStatus(false);
                    entity.setErrorMsg(dataJSON.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                entity.setStatus(false);
                entity.setErrorMsg("解析数据出错");
            }
        } else {
            entity.setStatus(false);
            entity.setErrorMsg(responseString);
        }
        return entity;
    }

    private ResponseEntity parseGETFAVORITES(int statusCode, String responseString) {
        ResponseEntity entity = new ResponseEntity();
        boolean isSuccess = statusCode == 1000 ? true : false;
        entity.setIsSucess(isSuccess);
        if (isSuccess) {
            try {
                JSONObject dataJSON = new JSONObject(responseString);
                List<ChatCollectEntity> entities = new ArrayList<>();
                int stat = dataJSON.optInt("stat");
                if (stat >= 1) {
                    entity.setStatus(true);
                    JSONObject jsonObject = dataJSON.optJSONObject("data");
                    // favorite_sum goes to AppStaticData before the list is parsed, and
                    // favorite_list becomes the payload. A missing data object throws into the
                    // catch.
                    AppStaticData.favorite_sum = jsonObject.optInt("favorite_sum");
                    JSONArray jsonArray = jsonObject.optJSONArray("favorite_list");
                    entities = JSON.parseArray(jsonArray.toString(), ChatCollectEntity.class);
                    entity.setObject(entities);
                } else {
                    entity.setStatus(false);
                    entity.setErrorMsg(dataJSON.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                entity.setStatus(false);
                entity.setErrorMsg("解析数据出错");
            }
        } else {
            entity.setStatus(false);
            entity.setErrorMsg(responseString);
        }
        return entity;
    }

    /**
     * No payload on success; callers read only the status.
     */
    private ResponseEntity parseSETTOPPING(int statusCode, String responseString) {
        ResponseEntity entity = new ResponseEntity();
        boolean isSuccess = statusCode == 1000 ? true : false;
        entity.setIsSucess(isSuccess);
        if (isSuccess) {
            try {
                JSONObject dataJSON = new JSONObject(responseString);
                int stat = dataJSON.optInt("stat");
                if (stat >= 1) {
                    entity.setStatus(true);
                } else {
                    entity.setStatus(false);
                    entity.setErrorMsg(dataJSON.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                entity.setStatus(false);
                entity.setErrorMsg("解析数据出错");
            }
        } else {
            entity.setStatus(false);
            entity.setErrorMsg(responseString);
        }
        return entity;
    }

    /**
     * Verdict-only, with no payload on success.
     */
    private ResponseEntity parseDELFAVORITE(int statusCode, String responseString) {
        ResponseEntity entity = new ResponseEntity();
        boolean isSuccess = statusCode == 1000 ? true : false;
        entity.setIsSucess(isSuccess);
        if (isSuccess) {
            try {
                JSONObject dataJSON = new JSONObject(responseString);
                int stat = dataJSON.optInt("stat");
                if (stat >= 1) {
                    entity.setStatus(true);
                } else {
                    entity.setStatus(false);
                    entity.setErrorMsg(dataJSON.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                entity.setStatus(false);
                entity.setErrorMsg("解析数据出错");
            }
        } else {
            entity.setStatus(false);
            entity.setErrorMsg(responseString);
        }
        return entity;
    }

    /**
     * stat >= 1. data.contacts holds the search results, returned without storage.
     */
    private ResponseEntity parseCHATSEARCHCONTACTS(int statusCode, String responseString) {
        ResponseEntity entity = new ResponseEntity();
        boolean isSuccess = statusCode == 1000 ? true : false;
        entity.setIsSucess(isSuccess);
        if (isSuccess) {
            try {
                JSONObject dataJSON = new JSONObject(responseString);
                int stat = dataJSON.optInt("stat");
                if (stat >= 1) {
                    entity.setStatus(true);
                    JSONObject jsonObject = dataJSON.optJSONObject("data");
                    JSONArray jsonArray = jsonObject.optJSONArray("contacts");
                    List<ChatSearchContactEntity> searchContactEntities = new ArrayList<>();
                    searchContactEntities = JSON.parseArray(jsonArray.toString(), ChatSearchContactEntity.class);
                    entity.setObject(searchContactEntities);
                } else {
                    entity.setStatus(false);
                    entity.setErrorMsg(dataJSON.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                entity.setStatus(false);
                entity.setErrorMsg("解析数据出错");
            }
        } else {
            entity.setStatus(false);
            entity.setErrorMsg(responseString);
        }
        return entity;
    }

    /**
     * Verdict-only on stat >= 1.
     */
    private ResponseEntity parseMASSMESSAGE(int statusCode, String responseString) {
        ResponseEntity entity = new ResponseEntity();
        boolean isSuccess = statusCode == 1000 ? true : false;
        entity.setIsSucess(isSuccess);
        if (isSuccess) {
            try {
                JSONObject dataJSON = new JSONObject(responseString);
                int stat = dataJSON.optInt("stat");
                if (stat >= 1) {
                    entity.setStatus(true);
                } else {
                    entity.setStatus(false);
                    entity.setErrorMsg(dataJSON.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                entity.setStatus(false);
                entity.setErrorMsg("解析数据出错");
            }
        } else {
            entity.setStatus(false);
            entity.setErrorMsg(responseString);
        }
        return entity;
    }

    /**
     * Verdict-only on stat >= 1.
     */
    private ResponseEntity parseFRIENDSCIRCLE(int statusCode, String responseString) {
        ResponseEntity entity = new ResponseEntity();
        boolean isSuccess = statusCode == 1000 ? true : false;
        entity.setIsSucess(isSuccess);
        if (isSuccess) {
            try {
                JSONObject dataJSON = new JSONObject(responseString);
                int stat = dataJSON.optInt("stat");
                if (stat >= 1) {
                    entity.setStatus(true);
                } else {
                    entity.setStatus(false);
                    entity.setErrorMsg(dataJSON.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                entity.setStatus(false);
                entity.setErrorMsg("解析数据出错");
            }
        } else {
            entity.setStatus(false);
            entity.setErrorMsg(responseString);
        }
        return entity;
    }

    /**
     * stat >= 1. data.class_list holds the classes, returned as ChatClassEntity rows.
     */
    private ResponseEntity parseCHATCLASSINFO(int statusCode, String responseString) {
        ResponseEntity entity = new ResponseEntity();
        boolean isSuccess = statusCode == 1000 ? true : false;
        entity.setIsSucess(isSuccess);
        if (isSuccess) {
            try {
                JSONObject dataJSON = new JSONObject(responseString);
                int stat = dataJSON.optInt("stat");
                if (stat >= 1) {
                    entity.setStatus(true);
                    JSONObject jsonObject = dataJSON.optJSONObject("data");
                    JSONArray jsonArray = jsonObject.optJSONArray("class_list");
                    List<ChatClassEntity> classEntities = new ArrayList<>();
                    classEntities = JSON.parseArray(jsonArray.toString(), ChatClassEntity.class);
                    entity.setObject(classEntities);
                } else {
                    entity.setStatus(false);
                    entity.setErrorMsg(dataJSON.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                entity.setStatus(false);
                entity.setErrorMsg("解析数据出错");
            }
        } else {
            entity.setStatus(false);
            entity.setErrorMsg(responseString);
        }
        return entity;
    }

    
    /**
     * Verdict-only on stat >= 1. The body is echoed as the error on transport failure.
     */
    private ResponseEntity parseSTUUNBIND(int statuscode, String str) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = statuscode == 1000;
        responseEntity.setIsSucess(isSucess);

        if (isSucess) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(str);
                if (jsonObject.optInt("stat") >= 1) {
                    responseEntity.setStatus(true);

                } else {
                    responseEntity.setStatus(false);
                    responseEntity.setErrorMsg(jsonObject.optString("msg"));
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                responseEntity.setStatus(false);
                responseEntity.setErrorMsg("解析数据出错");
            }
        } else {
            responseEntity.setStatus(false);
            responseEntity.setErrorMsg(str);
        }
        return responseEntity;
    }
    
    /**
     * Verdict-only on stat >= 1, with no payload.
     */
    private ResponseEntity parseUPDATEALLCONTACT(int statuscode, String str) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = statuscode == 1000;
        responseEntity.setIsSucess(isSucess);

        if (isSucess) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(str);
                if (jsonObject.optInt("stat") >= 1) {
                    responseEntity.setStatus(true);
                } else {
                    responseEntity.setStatus(false);
                    responseEntity.setErrorMsg(jsonObject.optString("msg"));
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                responseEntity.setStatus(false);
                responseEntity.setErrorMsg("解析数据出错");
            }
        } else {
            responseEntity.setStatus(false);
            responseEntity.setErrorMsg(str);
        }
        return responseEntity;
    }

    //获取企微分配掉单的用户的信息
    public ResponseEntity parseAssDropStuEntity(int statuscode, String str){
        // Returns a map instead of a list: refund_contact and refund_soon as Integers, and list as
        // the parsed drop entries. Transport failure or an empty body gives the fixed data-error
        // text instead of the body.
        ResponseEntity responseEntity = new ResponseEntity();
        Map<String,Object> map = new HashMap<>();
        responseEntity.setIsSucess(statuscode == 1000);
        if (statuscode==1000 && !TextUtils.isEmpty(str)){
            try {
                JSONObject jsonObject = new JSONObject(str);
                boolean status = jsonObject.optBoolean("status");
                responseEntity.setStatus(status);
                if (status){
                    JSONObject dataObject =  jsonObject.optJSONObject("data");
                    JSONArray jsonArray = dataObject.optJSONArray("list");
                    int ref = dataObject.optInt("refund_contact");
                    int soon = dataObject.optInt("refund_soon");
                    map.put("refund_contact",ref);
                    map.put("refund_soon",soon);
                    List<AssignmentDropEntity> list = JSON.parseArray(jsonArray.toString(),AssignmentDropEntity.class);
                    map.put("list",list);
                    responseEntity.setObject(map);
                }else{
                    responseEntity.setErrorMsg(jsonObject.optString("msg"));
                }

            }catch (Exception e){
                e.printStackTrace();
                responseEntity.setStatus(false);
                responseEntity.setErrorMsg("解析数据出错");
            }
        }else{
            responseEntity.setStatus(false);
            responseEntity.setErrorMsg("数据异常");
        }

        return responseEntity;
    }

    /**
     * 柯擎获取学生作业列表
     */

    private ResponseEntity parseKQCOMMITLIST(int statuscode, String str) {
        // Kq counterpart of paserStuHomeworkEntity. Submissions in data.all are saved, each
        // submission's new pictures are cached with a per-type status taken from its
        // correct_status, and data.homework is saved as the last corrected test.
        ResponseEntity responseEntity = new ResponseEntity();
        ArrayList<KqStuHomeworkEntity> entities = new ArrayList<>();
        boolean isSucess = statuscode == 1000;
        responseEntity.setIsSucess(isSucess);

        if (isSucess) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(str);
                KqHomeworkTestEntity kqHomeworkTestEntity;
                if (jsonObject.optInt("stat") == 1) {
                    responseEntity.setStatus(true);
                    JSONObject data = jsonObject.optJSONObject("data");
                    JSONArray jsonArray = data.optJSONArray("all");
                    // As in the non-Kq parser, "[]" has length 2, so only a non-empty array is
                    // processed. An empty one sets status false but still continues to the
                    // homework block.
                    if (jsonArray != null && jsonArray.toString().length() > 2) {
                        entities = (ArrayList<KqStuHomeworkEntity>) JSON.parseArray(jsonArray.toString(), KqStuHomeworkEntity.class);
                        manager.getKqStuHomeworkEntityDao().mSaveAll(entities);
                        if (entities != null) {
                            for (int j = 0; j < entities.size(); j++) {
                                List<KqPictureEntity> kqPictureEntities = JSON.parseArray(jsonArray.optJSONObject(j).optString("commit_img_arr"), KqPictureEntity.class);
                                Map<String, Integer> map = new HashMap<>();
                                try {
                                    // correct_status holds a JSON object from type to status. For
                                    // example, {"1":2,"3":0} gives type 1 → 2 and type 3 → 0. Text
                                    // that is not an object leaves the map empty, and the error is
                                    // only printed.
                                    JSONObject jo = new JSONObject(entities.get(j).getCorrect_status());
                                    Iterator<String> ite = jo.keys();

                                    while (ite.hasNext()) {
                                        String key = ite.next();
                                        int value = jo.optInt(key);
                                        map.put(key, value);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (kqPictureEntities != null) {
                                    for (int i = 0; i < kqPictureEntities.size(); i++) {
                                        // Pictures already stored under their union id are skipped
                                        // entirely, so this parser only adds new pictures and
                                        // never updates an existing row.
                                        KqPictureEntity kqPictureEntity = manager.getKqPictureEntityDao().getEntityByImgId(kqPictureEntities.get(i).getUnion_id());
                                        if (kqPictureEntities == null || kqPictureEntity != null) {
                                            continue;
                                        }
                                        // The picture's kq_type, turned into a string, selects its
                                        // status from the map. With the example above, a picture
                                        // of type 3 gets status 0.
                                        kqPictureEntities.get(i).setKq_status(map.get("" + kqPictureEntities.get(i).getKq_type()));
                                        kqPictureEntities.get(i).setCommit_id(entities.get(j).getCommit_id());
                                        manager.getKqPictureEntityDao().saveOrUpdate(kqPictureEntities.get(i));
                                    }
                                }
                            }
                        }
                    } else {
                        responseEntity.setStatus(false);
                        responseEntity.setErrorMsg(jsonObject.optString("msg"));
                    }
                    // As in the non-Kq parser, the payload is attached before the homework block.
                    // An exception there flips status to false but keeps the list.
                    responseEntity.setObject(entities);
                    JSONObject hwData = data.optJSONObject("homework");
                    System.out.println("======homework======="+hwData);
                    if (hwData!=null){
                        // The homework's test field is stored as raw JSON text, overriding the
                        // fastjson mapping, before saving.
                        kqHomeworkTestEntity = JSON.parseObject(hwData.toString(),KqHomeworkTestEntity.class);
                        kqHomeworkTestEntity.setTest(hwData.opt("test").toString());
                        manager.getKqHomeworkTestEntityDao().saveKqHomeworkTestEntity(kqHomeworkTestEntity);
                    }
                } else {
                    responseEntity.setStatus(false);
                    responseEntity.setErrorMsg(jsonObject.optString("msg"));
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                responseEntity.setStatus(false);
                responseEntity.setErrorMsg("解析数据出错");
            }
        } else {
            responseEntity.setStatus(false);
            responseEntity.setErrorMsg(str);
        }
        return responseEntity;
    }


    /**
     * 获取朋友圈图片tag列表
     */
    public ResponseEntity parseCONTACTPICTURES(int statuscode, String str){
        // stat above 0 is success. The result map holds next as a long and list as the tag
        // entries.
        ResponseEntity responseEntity = new ResponseEntity();
        Map<String,Object> map = new HashMap<>();
        responseEntity.setIsSucess(statuscode == 1000);
        if (statuscode==1000 && !TextUtils.isEmpty(str)){
            try {
                JSONObject jsonObject = new JSONObject(str);
                int stat = jsonObject.optInt("stat");
                if (stat > 0){
                    responseEntity.setStatus(true);
                    JSONObject dataObject =  jsonObject.optJSONObject("data");
                    long next = dataObject.optLong("next");
                    JSONArray jsonArray = dataObject.optJSONArray("msg");
                    map.put("next",next);
                    List<ChatPictureTagEntity> list = JSON.parseArray(jsonArray.toString(),ChatPictureTagEntity.class);
                    if (list!=null){
                        for (ChatPictureTagEntity entity : list){
                            // Each entry's date is derived from its create_time through
                            // TimeUtil.getMD, filled in here rather than coming from the reply.
                            entity.setDate(TimeUtil.getMD(entity.getCreate_time()));
                        }
                    }
                    map.put("list",list);
                    responseEntity.setObject(map);
                }else{
                    responseEntity.setStatus(false);
                    responseEntity.setErrorMsg(jsonObject.optString("msg"));
                }

            }catch (Exception e){
                e.printStackTrace();
                responseEntity.setStatus(false);
                responseEntity.setErrorMsg("解析数据出错");
            }
        }else{
            responseEntity.setStatus(false);
            responseEntity.setErrorMsg("数据异常");
        }

        return responseEntity;
    }

    //删除内容
    private ResponseEntity parseDELCONTACTPICTURES(int statuscode, String str) {
        // Verdict-only on stat >= 1.
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = statuscode == 1000;
        responseEntity.setIsSucess(isSucess);

        if (isSucess) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(str);
                if (jsonObject.optInt("stat") >= 1) {
                    responseEntity.setStatus(true);

                } else {
                    responseEntity.setStatus(false);
                    responseEntity.setErrorMsg(jsonObject.optString("msg"));
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                responseEntity.setStatus(false);
                responseEntity.setErrorMsg("解析数据出错");
            }
        } else {
            responseEntity.setStatus(false);
            responseEntity.setErrorMsg(str);
        }
        return responseEntity;
    }

    //添加图片
    private ResponseEntity parseADDCONTACTPICTURES(int statuscode, String str) {
        // Verdict-only on stat >= 1.
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = statuscode == 1000;
        responseEntity.setIsSucess(isSucess);

        if (isSucess) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(str);
                if (jsonObject.optInt("stat") >= 1) {
                    responseEntity.setStatus(true);

                } else {
                    responseEntity.setStatus(false);
                    responseEntity.setErrorMsg(jsonObject.optString("msg"));
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                responseEntity.setStatus(false);
                responseEntity.setErrorMsg("解析数据出错");
            }
        } else {
            responseEntity.setStatus(false);
            responseEntity.setErrorMsg(str);
        }
        return responseEntity;
    }

    public ResponseEntity parseGETALLMARKNAME(int statuscode, String str) {
        ResponseEntity responseEntity = new ResponseEntity();
        List<ChatMarkNameEntity> list = new ArrayList<>();
        responseEntity.setIsSucess(statuscode == 1000);
        if (statuscode==1000 && !TextUtils.isEmpty(str)){
            try {
                JSONObject jsonObject = new JSONObject(str);
                int stat = jsonObject.optInt("stat");
                if (stat > 0){
                    responseEntity.setStatus(true);
                    JSONArray dataArray =  jsonObject.optJSONArray("data");
                    // Only the first element's list is read. An empty data array keeps the empty
                    // list created above, and a missing data array throws into the catch.
                    list = dataArray.length()>0?JSON.parseArray(dataArray.optJSONObject(0).optJSONArray("list").toString(),ChatMarkNameEntity.class):list;
                    responseEntity.setObject(list);
                }else{
                    responseEntity.setStatus(false);
                    responseEntity.setErrorMsg(jsonObject.optString("msg"));
                }
            }catch (Exception e){
                e.printStackTrace();
                responseEntity.setStatus(false);
                responseEntity.setErrorMsg("解析数据出错");
            }
        }else{
            responseEntity.setStatus(false);
            responseEntity.setErrorMsg("数据异常");
        }

        return responseEntity;
    }

    /**
     * Verdict-only on stat > 0.
     */
    private ResponseEntity parseGETFULLIMG(int statuscode, String str) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = statuscode == 1000;
        responseEntity.setIsSucess(isSucess);

        if (isSucess) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(str);
                if (jsonObject.optInt("stat") > 0) {
                    responseEntity.setStatus(true);

                } else {
                    responseEntity.setStatus(false);
                    responseEntity.setErrorMsg(jsonObject.optString("msg"));
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                responseEntity.setStatus(false);
                responseEntity.setErrorMsg("解析数据出错");
            }
        } else {
            responseEntity.setStatus(false);
            responseEntity.setErrorMsg(str);
        }
        return responseEntity;
    }

    //获取兼职任务详情
    public ResponseEntity parseAssPartTimeTaskEntity(int statuscode, String str){
        ResponseEntity responseEntity = new ResponseEntity();
        responseEntity.setIsSucess(statuscode == 1000);
        if (statuscode==1000 && !TextUtils.isEmpty(str)){
            try {
                JSONObject jsonObject = new JSONObject(str);
                boolean status = jsonObject.optBoolean("status");
                responseEntity.setStatus(status);
                if (status){
                    JSONObject dataObject =  jsonObject.optJSONObject("data");
                    // data maps to one task-list object rather than a list, so callers cast
                    // getObject to AssignmentPartTimeTaskListEntity.
                    AssignmentPartTimeTaskListEntity listEntity = JSON.parseObject(dataObject.toString(),AssignmentPartTimeTaskListEntity.class);
                    responseEntity.setObject(listEntity);
                }else{
                    responseEntity.setErrorMsg(jsonObject.optString("msg"));
                }

            }catch (Exception e){
                e.printStackTrace();
                responseEntity.setStatus(false);
                responseEntity.setErrorMsg("解析数据出错");
            }
        }else{
            responseEntity.setStatus(false);
            responseEntity.setErrorMsg(str);
        }

        return responseEntity;
    }

    //获取指定用户批改的兼职单
    public ResponseEntity parseAssPartTimeCorrectEntity(int statuscode, String str){
        ResponseEntity responseEntity = new ResponseEntity();
        ArrayList<AssignmentPartTimeCorrectEntity> arrayList = new ArrayList<>();
        responseEntity.setIsSucess(statuscode == 1000);
        if (statuscode==1000 && !TextUtils.isEmpty(str)){
            try {
                JSONObject jsonObject = new JSONObject(str);
                boolean status = jsonObject.optBoolean("status");
                responseEntity.setStatus(status);
                if (status){
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    JSONArray jsonArray = dataObject.optJSONArray("data");
                    // data.data becomes the correction list. The cast relies on fastjson returning
                    // an ArrayList.
                    arrayList  = (ArrayList<AssignmentPartTimeCorrectEntity>) JSON.parseArray(jsonArray.toString(),AssignmentPartTimeCorrectEntity.class);


                    responseEntity.setObject(arrayList);

                }else{
                    responseEntity.setErrorMsg(jsonObject.optString("msg"));
                }

            }catch (Exception e){
                e.printStackTrace();
                responseEntity.setStatus(false);
                responseEntity.setErrorMsg("解析数据出错");
            }
        }else{
            responseEntity.setStatus(false);
            responseEntity.setErrorMsg(str);
        }

        return responseEntity;
    }

    //筛选出type为1且class_status为2的班级，作为临时批改项
    public ResponseEntity parseKqCorrectClassEntity(int statuscode, String str){
        ResponseEntity responseEntity = new ResponseEntity();
        AssignmentCorrectEntity entity;
        ArrayList<AssignmentCorrectEntity> entities = new ArrayList<>();
        responseEntity.setIsSucess(statuscode == 1000);
        if (statuscode==1000 && !TextUtils.isEmpty(str)){
            try {
                JSONObject jsonObject = new JSONObject(str);
                int stat = jsonObject.optInt("stat");
                if (stat > 0){
                    responseEntity.setStatus(true);
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    entities = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        if (jsonArray.optJSONObject(i).optInt("type") == 1 && jsonArray.optJSONObject(i).optInt("class_status") == 2) {
                            entity = new AssignmentCorrectEntity();
                            // The server's id and name map to class_id and class_name. Counts
                            // start at 0, homework_type is fixed at 1, and temporary is set true.
                            // Rows failing the type and class_status test are simply not added.
                            entity.setClass_id(jsonArray.optJSONObject(i).optInt("id"));
                            entity.setCourse_id(jsonArray.optJSONObject(i).optInt("course_id"));
                            entity.setClass_name(jsonArray.optJSONObject(i).optString("name"));
                            entity.setCommited(0);
                            entity.setRevise(0);
                            entity.setComCorrect(0);
                            entity.setHomework_type(1);
                            entity.setTemporary(true);
                            entities.add(entity);
                        }


                    }
                    responseEntity.setObject(entities);

                }else{
                    responseEntity.setStatus(false);
                    responseEntity.setErrorMsg(jsonObject.optString("msg"));
                }

            }catch (Exception e){
                e.printStackTrace();
                responseEntity.setStatus(false);
                responseEntity.setErrorMsg("解析数据出错");
            }
        }else{
            responseEntity.setStatus(false);
            responseEntity.setErrorMsg(str);
        }

        return responseEntity;
    }

    //获取批改状态标志
    public ResponseEntity parseCorrectStatus(int statuscode, String str){
        ResponseEntity responseEntity = new ResponseEntity();
        responseEntity.setIsSucess(statuscode == 1000);
        if (statuscode==1000 && !TextUtils.isEmpty(str)){
            try {
                JSONObject jsonObject = new JSONObject(str);
                int stat = jsonObject.optInt("stat");
                if (stat > 0){
                    responseEntity.setStatus(true);
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    // The payload is the Integer flag from data. A missing data object throws into
                    // the catch, and a missing flag gives 0.
                    responseEntity.setObject(dataObject.optInt("flag"));

                }else{
                    responseEntity.setStatus(false);
                    responseEntity.setErrorMsg(jsonObject.optString("msg"));
                }

            }catch (Exception e){
                e.printStackTrace();
                responseEntity.setStatus(false);
                responseEntity.setErrorMsg("解析数据出错");
            }
        }else{
            responseEntity.setStatus(false);
            responseEntity.setErrorMsg(str);
        }

        return responseEntity;
    }

    /**
     * Boolean status. The payload is a one-element list holding data.phone, an empty string when
     * phone is absent.
     */
    private ResponseEntity parseGETSTUPHONE(int statuscode, String str) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = statuscode == 1000;
        responseEntity.setIsSucess(isSucess);

        if (isSucess) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(str);
                if (jsonObject.optBoolean("status")) {
                    responseEntity.setStatus(true);
                    List<String> list = new ArrayList<>();
                    JSONObject obj = jsonObject.optJSONObject("data");
                    String strings = obj.optString("phone");
                    list.add(strings);
                    responseEntity.setObject(list);
                } else {
                    responseEntity.setStatus(false);
                    responseEntity.setErrorMsg(jsonObject.optString("msg"));
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                responseEntity.setStatus(false);
                responseEntity.setErrorMsg("解析数据出错");
            }
        } else {
            responseEntity.setStatus(false);
            responseEntity.setErrorMsg(str);
        }
        return responseEntity;
    }

    private ResponseEntity parseGETSYSTEMMSG(int statuscode, String str) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = statuscode == 1000;
        responseEntity.setIsSucess(isSucess);

        if (isSucess) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(str);
                List<WxSystemMessageEntity> list = new ArrayList<>();
                if (jsonObject.optInt("stat") >= 1) {
                    responseEntity.setStatus(true);
                    JSONObject message = jsonObject.optJSONObject("data");
                    // next_id is read with optInt and kept as a long key.
                    long next_id = message.optInt("next_id");
                    JSONArray jsonArray = message.optJSONArray("system_msg");
                    WxSystemMessageEntity entity;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        entity = new WxSystemMessageEntity();
                        entity.setCreate_time(jsonArray.optJSONObject(i).optLong("create_time"));
                        // The outer msg_type becomes notice_msg_type and the nested item's
                        // msg_type becomes msg_type. Entries without system_msg_item keep only the
                        // time and notice type.
                        entity.setNotice_msg_type(jsonArray.optJSONObject(i).optInt("msg_type"));
                        JSONObject object = jsonArray.optJSONObject(i).optJSONObject("system_msg_item");
                        if (object != null) {
                            entity.setContent(object.optString("content"));
                            entity.setMsg_type(object.optInt("msg_type"));
                            entity.setFail_description(object.optString("fail_description"));
                            entity.setFail_list(object.optString("fail_list"));
                            entity.setSuccess_list(object.optString("success_list"));
                            entity.setMd5(object.optString("md5"));
                            entity.setTalker(object.optString("talker"));
                        }
                        list.add(entity);
                    }
                    // The payload is a map with a single entry: next_id as key and the parsed
                    // messages as value.
                    Map<Long,List<WxSystemMessageEntity>> map = new HashMap<>();
                    map.put(next_id,list);
                    responseEntity.setObject(map);
                } else {
                    responseEntity.setStatus(false);
                    responseEntity.setErrorMsg(jsonObject.optString("msg"));
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                responseEntity.setStatus(false);
                responseEntity.setErrorMsg("解析数据出错");
            }
        } else {
            responseEntity.setStatus(false);
            responseEntity.setErrorMsg(str);
        }
        return responseEntity;
    }

    /**
     * Verdict-only on stat >= 1.
     */
    private ResponseEntity parseSTUBIND(int statuscode, String str) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = statuscode == 1000;
        responseEntity.setIsSucess(isSucess);

        if (isSucess) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(str);
                if (jsonObject.optInt("stat") >= 1) {
                    responseEntity.setStatus(true);

                } else {
                    responseEntity.setStatus(false);
                    responseEntity.setErrorMsg(jsonObject.optString("msg"));
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                responseEntity.setStatus(false);
                responseEntity.setErrorMsg("解析数据出错");
            }
        } else {
            responseEntity.setStatus(false);
            responseEntity.setErrorMsg(str);
        }
        return responseEntity;
    }

    private ResponseEntity parseCHATLEARNMATERIALS(int statuscode, String str) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = statuscode == 1000;
        responseEntity.setIsSucess(isSucess);

        if (isSucess) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(str);
                List<ChatLearnMaterialsEntity> list = new ArrayList<>();
                if (jsonObject.optInt("stat") >= 1) {
                    responseEntity.setStatus(true);
                    JSONObject message = jsonObject.optJSONObject("data");
                    int rows = message.optInt("rows");
                    list = JSON.parseArray(message.optJSONArray("datumList").toString(), ChatLearnMaterialsEntity.class);
                    for (ChatLearnMaterialsEntity entity : list) {
                        // rows from data is copied onto every material, so each entity carries the
                        // total.
                        entity.setRows(rows);
                    }
                    responseEntity.setObject(list);
                } else {
                    responseEntity.setStatus(false);
                    responseEntity.setErrorMsg(jsonObject.optString("msg"));
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                responseEntity.setStatus(false);
                responseEntity.setErrorMsg("解析数据出错");
            }
        } else {
            responseEntity.setStatus(false);
            responseEntity.setErrorMsg(str);
        }
        return responseEntity;
    }

    /**
     * Shape shared by the parsers in this class: isSucess records whether statusCode is 1000, and
     * status records the server's own verdict. When statusCode is not 1000, the body string itself
     * becomes the error message.
     */
    private ResponseEntity parseGETSTUCLASSINFO(int statusCode, String object) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = statusCode == 1000;
        responseEntity.setIsSucess(isSucess);
        if (isSucess) {
            try {
                JSONObject obj = new JSONObject(object);
                int status = obj.optInt("stat");

                if (status > 0) {
                    responseEntity.setStatus(true);

                    // data is passed to fastjson as text. A data value that is not an array throws
                    // into the catch.
                    List<ChatClassinfoEntity> classlist = JSON.parseArray(obj.optString("data"), ChatClassinfoEntity.class);
                    responseEntity.setObject(classlist);
                } else {
                    responseEntity.setStatus(false);
                    responseEntity.setErrorMsg(obj.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                responseEntity.setStatus(false);
                responseEntity.setErrorMsg("解析数据出错");
            }
        } else {
            responseEntity.setStatus(false);
            responseEntity.setErrorMsg(object);
        }
        return responseEntity;
    }

    /**
     * Same body as parseGETSTUCLASSINFO, mapping data into ChatClassinfoEntity rows.
     */
    private ResponseEntity parseGETGROUPCLASSINFO(int statusCode, String object) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = statusCode == 1000;
        responseEntity.setIsSucess(isSucess);
        if (isSucess) {
            try {
                JSONObject obj = new JSONObject(object);
                int status = obj.optInt("stat");

                if (status > 0) {
                    responseEntity.setStatus(true);

                    List<ChatClassinfoEntity> classlist = JSON.parseArray(obj.optString("data"), ChatClassinfoEntity.class);
                    responseEntity.setObject(classlist);
                } else {
                    responseEntity.setStatus(false);
                    responseEntity.setErrorMsg(obj.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                responseEntity.setStatus(false);
                responseEntity.setErrorMsg("解析数据出错");
            }
        } else {
            responseEntity.setStatus(false);
            responseEntity.setErrorMsg(object);
        }
        return responseEntity;
    }

    /**
     * Same body as parseGETSTUCLASSINFO, again producing ChatClassinfoEntity rows.
     */
    private ResponseEntity parseGETCLASSPLAN(int statusCode, String object) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = statusCode == 1000;
        responseEntity.setIsSucess(isSucess);
        if (isSucess) {
            try {
                JSONObject obj = new JSONObject(object);
                int status = obj.optInt("stat");

                if (status > 0) {
                    responseEntity.setStatus(true);

                    List<ChatClassinfoEntity> classlist = JSON.parseArray(obj.optString("data"), ChatClassinfoEntity.class);
                    responseEntity.setObject(classlist);
                } else {
                    responseEntity.setStatus(false);
                    responseEntity.setErrorMsg(obj.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                responseEntity.setStatus(false);
                responseEntity.setErrorMsg("解析数据出错");
            }
        } else {
            responseEntity.setStatus(false);
            responseEntity.setErrorMsg(object);
        }
        return responseEntity;
    }

    public ResponseEntity parseTeamStuEntity(int statusCode, String object) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = statusCode == 1000;
        responseEntity.setIsSucess(isSucess);
        if (isSucess) {
            try {
                JSONObject json = new JSONObject(object);
                boolean status = json.optBoolean("status");
                responseEntity.setStatus(status);
                if (status) {
                    String message = json.optString("data");
                    // json is reused for the nested object only inside the success branch, so the
                    // failure branch still reads msg from the outer reply.
                    json = new JSONObject(message);
                    message = json.optString("data");
                    JSONArray jsonArray = new JSONArray(message);
                    List<StuEntity> stulist = JSON.parseArray(jsonArray.toString(), StuEntity.class);
                    responseEntity.setObject(stulist);
                } else {
                    responseEntity.setErrorMsg(json.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                responseEntity.setStatus(false);
                responseEntity.setErrorMsg("解析数据出错");
            }
        } else {
            responseEntity.setStatus(false);
            responseEntity.setErrorMsg(object);
        }
        return responseEntity;
    }

    private ResponseEntity parseGETDROPCONFIRM(int statusCode, String object) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = statusCode == 1000;
        responseEntity.setIsSucess(isSucess);
        if (isSucess) {
            try {
                JSONObject json = new JSONObject(object);
                // Success here needs stat to be a boolean true or the string "true". A numeric
                // stat reads as false.
                boolean status = json.optBoolean("stat");
                if (status) {
                    responseEntity.setStatus(true);
                } else {
                    responseEntity.setStatus(false);
                    responseEntity.setErrorMsg(json.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                responseEntity.setStatus(false);
                responseEntity.setErrorMsg("解析数据出错");
            }
        } else {
            responseEntity.setStatus(false);
            responseEntity.setErrorMsg(object);
        }
        return responseEntity;
    }

    /**
     * Same boolean-stat check as parseGETDROPCONFIRM, with no payload on success.
     */
    private ResponseEntity parseGETDROPUPLOAD(int statusCode, String object) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = statusCode == 1000;
        responseEntity.setIsSucess(isSucess);
        if (isSucess) {
            try {
                JSONObject json = new JSONObject(object);
                boolean status = json.optBoolean("stat");
                if (status) {
                    responseEntity.setStatus(true);
                } else {
                    responseEntity.setStatus(false);
                    responseEntity.setErrorMsg(json.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                responseEntity.setStatus(false);
                responseEntity.setErrorMsg("解析数据出错");
            }
        } else {
            responseEntity.setStatus(false);
            responseEntity.setErrorMsg(object);
        }
        return responseEntity;
    }

    private ResponseEntity parseGETAUTHTOKEN(int statusCode, String object) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = statusCode == 1000;
        responseEntity.setIsSucess(isSucess);
        if (isSucess) {
            try {
                JSONObject obj = new JSONObject(object);
                int status = obj.optInt("stat");
                if (status > 0) {
                    responseEntity.setStatus(true);
                    JSONObject json = obj.optJSONObject("data");
                    // The static token is replaced only by a non-empty value, so an empty token
                    // keeps the previous one. No payload is set.
                    if (!TextUtils.isEmpty(json.optString("token"))) {
                        AppStaticData.authorizationToken = json.optString("token");
                    }
                } else {
                    responseEntity.setStatus(false);
                    responseEntity.setErrorMsg(obj.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                responseEntity.setStatus(false);
                responseEntity.setErrorMsg("解析数据出错");
            }
        } else {
            responseEntity.setStatus(false);
            responseEntity.setErrorMsg(object);
        }
        return responseEntity;
    }

    /**
     * The body is never parsed. Success depends only on statusCode, and the body is used only as
     * the error text when statusCode is not 1000.
     */
    private ResponseEntity parseCRMOPENROOM(int statusCode, String object) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = statusCode == 1000;
        responseEntity.setIsSucess(isSucess);
        if (isSucess) {
            responseEntity.setStatus(true);
        } else {
            responseEntity.setStatus(false);
            responseEntity.setErrorMsg(object);
        }
        return responseEntity;
    }

    private ResponseEntity parseGETAUTHTOKENCESHI(int statusCode, String object) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = statusCode == 1000;
        responseEntity.setIsSucess(isSucess);
        if (isSucess) {
            try {
                List<String> list = null;
                JSONObject obj = new JSONObject(object);
                int status = obj.optInt("stat");
                if (status > 0) {
                    responseEntity.setStatus(true);
                    list = new ArrayList<>();
                    // The payload is the whole reply, re-serialized by org.json, as the single
                    // string in a list.
                    list.add(obj.toString());
                    responseEntity.setObject(list);
                } else {
                    responseEntity.setStatus(false);
                    responseEntity.setErrorMsg(obj.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                responseEntity.setStatus(false);
                responseEntity.setErrorMsg("解析数据出错");
            }
        } else {
            responseEntity.setStatus(false);
            responseEntity.setErrorMsg(object);
        }
        return responseEntity;
    }

    private ResponseEntity parseGETTAGDETAIL(int statusCode, String object) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = statusCode == 1000;
        responseEntity.setIsSucess(isSucess);
        if (isSucess) {
            try {
                List<StuDetailTagEntity> lists = null;
                JSONObject obj = new JSONObject(object);
                boolean status = obj.optBoolean("status");
                boolean status2 = obj.optBoolean("stat");
                if (status || status2) {
                    responseEntity.setStatus(true);
                    lists = new ArrayList<>();
                    // data is one object, wrapped into a one-element list.
                    StuDetailTagEntity lable = JSON.parseObject(obj.optString("data"), StuDetailTagEntity.class);
                    lists.add(lable);
                    responseEntity.setObject(lists);
                } else {
                    responseEntity.setStatus(false);
                    responseEntity.setErrorMsg(obj.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                responseEntity.setStatus(false);
                responseEntity.setErrorMsg("解析数据出错");
            }
        } else {
            responseEntity.setStatus(false);
            responseEntity.setErrorMsg(object);
        }
        return responseEntity;
    }

    /**
     * Accepts status or stat. data is an array of tags, returned as the payload.
     */
    private ResponseEntity parseSELECTDISTURBTAG(int statusCode, String object) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = statusCode == 1000;
        responseEntity.setIsSucess(isSucess);
        if (isSucess) {
            try {
                JSONObject obj = new JSONObject(object);
                boolean status = obj.optBoolean("status");
                boolean status2 = obj.optBoolean("stat");
                if (status || status2) {
                    responseEntity.setStatus(true);
                    List<StuDetailTagEntity> lable = JSON.parseArray(obj.optString("data"), StuDetailTagEntity.class);
                    responseEntity.setObject(lable);
                } else {
                    responseEntity.setStatus(false);
                    responseEntity.setErrorMsg(obj.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                responseEntity.setStatus(false);
                responseEntity.setErrorMsg("解析数据出错");
            }
        } else {
            responseEntity.setStatus(false);
            responseEntity.setErrorMsg(object);
        }
        return responseEntity;
    }

    /**
     * Verdict-only, status or stat, with an empty string list as payload.
     */
    private ResponseEntity parseADDSTUDENTDISTURBTAG(int statusCode, String object) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = statusCode == 1000;
        responseEntity.setIsSucess(isSucess);
        if (isSucess) {
            try {
                JSONObject obj = new JSONObject(object);
                boolean status = obj.optBoolean("status");
                boolean status2 = obj.optBoolean("stat");
                if (status || status2) {
                    responseEntity.setStatus(true);
                    responseEntity.setObject(new ArrayList<String>());
                } else {
                    responseEntity.setStatus(false);
                    responseEntity.setErrorMsg(obj.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                responseEntity.setStatus(false);
                responseEntity.setErrorMsg("解析数据出错");
            }
        } else {
            responseEntity.setStatus(false);
            responseEntity.setErrorMsg(object);
        }
        return responseEntity;
    }

    private ResponseEntity parseDISTURBTAGNUMS(int statusCode, String object) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = statusCode == 1000;
        responseEntity.setIsSucess(isSucess);
        if (isSucess) {
            try {
                JSONObject obj = new JSONObject(object);
                boolean status = obj.optBoolean("status");
                boolean status2 = obj.optBoolean("stat");
                if (status || status2) {
                    responseEntity.setStatus(true);
                    Map<String, Integer> map = new HashMap<>();
                    JSONObject dataJson = obj.optJSONObject("data");
                    if (dataJson != null) {
                        // call, is_disturb and other each default to 0 when absent. With no data
                        // object the map is returned empty.
                        map.put("call", dataJson.optInt("call", 0));
                        map.put("is_disturb", dataJson.optInt("is_disturb", 0));
                        map.put("other", dataJson.optInt("other", 0));
                    }
                    responseEntity.setObject(map);
                } else {
                    responseEntity.setStatus(false);
                    responseEntity.setErrorMsg(obj.optString("msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                responseEntity.setStatus(false);
                responseEntity.setErrorMsg("解析数据出错");
            }
        } else {
            responseEntity.setStatus(false);
            responseEntity.setErrorMsg(object);
        }
        return responseEntity;
    }


    /**
     * Routes a response to its parser by requestCode, the code the caller picks, while each parser
     * is given message.what as its statusCode, the transport result, where 1000 means the request
     * went through. Codes with no case, such as 7, 11 or 16, fall to default and get an
     * empty ResponseEntity.
     */
    public ResponseEntity parse(int requestCode, Message message) {
        // Every branch, default included, assigns rs a new entity, so the method does not return
        // null.
        ResponseEntity rs = null;
        switch (requestCode) {
            case ResponseCallBack.LOGIN:/**登陆**/
                // Every case except MESSAGEACK casts obj to String, so any other type throws
                // ClassCastException out of parse instead of producing an entity.
                rs = parseLoginResult(message.what, (String) message.obj);
                break;
            case ResponseCallBack.GETCLASSESLIST:/**平台获取班级**/
                rs = parseClassesEntity(message.what, (String) message.obj);
                break;
            case ResponseCallBack.GETSTULIST:/**平台获取学生**/
                rs = parseStuEntity(message.what, (String) message.obj);
                break;
            case ResponseCallBack.SEARCHSTUDENT:/**搜索学生**/
                rs = parseSEARCHSTUDENT(message.what, (String) message.obj);
                break;
            case ResponseCallBack.STUDENTUPDATEINFO:
                rs = parseSTUDENTUPDATEINFO(message.what, (String) message.obj);
                break;
            case ResponseCallBack.GETSTUPLANINFO:/**学生作息计划**/
                rs = parseStuPlanDetailEntity(message.what, (String) message.obj);
                break;
            case ResponseCallBack.GETMESSAGES:
                rs = parseMessageEntity(message.what, (String) message.obj);
                break;
            case ResponseCallBack.MESSAGEACK:
                // The message object is passed through unchanged. message.what is not read, and
                // neither flag is set here.
                rs = new ResponseEntity();
                rs.setObject(message.obj);
                break;
            case ResponseCallBack.GETVERSIONNUM: /**版本**/
                rs = parseGetVersion(message.what, (String) message.obj);
                break;
            case ResponseCallBack.SENDMESSAGE: /**学生发送信箱**/
                rs = parseSendMsg(message.what, (String) message.obj);
                break;
            case ResponseCallBack.STUDETAILINFO: /**学生首页**/
                rs = parseStuDetailEntity(message.what, (String) message.obj);
                break;
            case ResponseCallBack.PLANLIST: /**学生作息时间列表**/
                rs = parsePlanEntity(message.what, (String) message.obj);
                break;
            case ResponseCallBack.MSGCONTENT:
                // true is always passed as isDelete for this code.
                rs = parseMsgtuSimpleEntity(message.what, (String) message.obj, true);
                break;
            case ResponseCallBack.HOMEWORKREJECT:
                rs = parseHomeworkReject(message.what, (String) message.obj);
                break;
            case ResponseCallBack.CALLSTU: /**外呼**/
                rs = parseCallStu(message.what, (String) message.obj);
                break;
            case ResponseCallBack.HOMEWORKCLASSLIST:
                rs = paserHwClassListEntity(message.what, (String) message.obj);
                break;
            case ResponseCallBack.CLASSPAPERLIST:
                rs = paserHwPaperListEntity(message.what, (String) message.obj);
                break;
            case ResponseCallBack.STUHOMEWORK:
                rs = paserStuHomeworkEntity(message.what, (String) message.obj);
                break;
            case ResponseCallBack.CORRECTREFUSE: /**作业拒绝**/
                rs = paserRefusedHw(message.what, (String) message.obj);
                break;
            case ResponseCallBack.MODDIFYPHONE:
                rs = parseModifyResult(message.what, (String) message.obj);
                break;
            case ResponseCallBack.PREPAREHOMEWORK:
                rs = parsePreHomeWorkEntity(message.what, (String) message.obj);
                break;
            case ResponseCallBack.CLASSSTASTIC: /**统计**/
                rs = parseClassStastic(message.what, (String) message.obj);
                break;
            case ResponseCallBack.PLANSTU: /**学生作息计划**/
                rs = parsePlanStuEntity(message.what, (String) message.obj);
                break;
            case ResponseCallBack.INTOSTU:
                // INTOSTU, OUTSTU and DROPSTU share one parser; only the last argument differs.
                rs = parseStuSimpleEntity(message.what, (String) message.obj, 1);
                break;
            case ResponseCallBack.OUTSTU:
                rs = parseStuSimpleEntity(message.what, (String) message.obj, 2);
                break;
            case ResponseCallBack.DROPSTU:
                rs = parseStuSimpleEntity(message.what, (String) message.obj, 3);
                break;
            case ResponseCallBack.NSTUDETAILINFO: /**计划内容 表格形式**/
                rs = parsePlanStuDetailInfo(message.what, (String) message.obj);
                break;
            case ResponseCallBack.STUDETAILBUY:
                rs = parsePlanStuDetailBuy(message.what, (String) message.obj);
                break;
            case ResponseCallBack.TTS: /**获取tts地址**/
                rs = parseTTS(message.what, (String) message.obj);
                break;
            case ResponseCallBack.DETAILTABLE:
                rs = parseDetailTable(message.what, (String) message.obj);
                break;
            case ResponseCallBack.MSGNEWSTUDENT: /**获取任务消息新增学员**/
                rs = parseMsgNewStuEntity(message.what, (String) message.obj);
                break;
            case ResponseCallBack.GETNEWSTULIST:
                rs = parseAssNewStuEntity(message.what, (String) message.obj);
                break;
            case ResponseCallBack.GETASSTASKLIST:
                rs = parseAssTaskEntity(message.what, (String) message.obj);
                break;
            case ResponseCallBack.GETCORRECTLIST:/**任务--批改记录**/
                rs = parseAssCorrectEntity(message.what, (String) message.obj);
                break;
            case ResponseCallBack.GETLIVELIST: /**任务--直播情况**/
                rs = parseAssLiveEntity(message.what, (String) message.obj);
                break;
            case ResponseCallBack.GETOFFLINELIST: /**任务--线下任务**/
                rs = parseAssOfflineEntity(message.what, (String) message.obj);
                break;
            case ResponseCallBack.STUDETAILMYCLASS:/**学生详情--所报班级**/
                rs = parseStuDetailMyClass(message.what, (String) message.obj);
                break;
            case ResponseCallBack.STUDETAILSTASTIC:/**学生详情--课耗**/
                rs = parseStuDetailStastic(message.what, (String) message.obj);
                break;
            case ResponseCallBack.STUDETAILLEAVE: /**学生详情--请假记录***/
                rs = parseStuDetailLeave(message.what, (String) message.obj);
                break;
            case ResponseCallBack.STUPLANDETAILH5:/**学生首页作息表***/
                rs = parseStuPlandetailH5(message.what, (String) message.obj);
                break;
            case ResponseCallBack.PLANDETAILLEARNINFO: /**课表--学习详情**/
                rs = parsePlanDetailLearnInfo(message.what, (String) message.obj);
                break;
            case ResponseCallBack.STUDETAILNOTE: /**用户备注**/
                rs = parseStuDetailNote(message.what, (String) message.obj);
                break;
            case ResponseCallBack.STULEAVEUPDATE: /**请假**/
                rs = parseStuLeaveUpdate(message.what, (String) message.obj);
                break;
            case ResponseCallBack.DELETENOTE:
                rs = parseDeleteNote(message.what, (String) message.obj);
                break;
            case ResponseCallBack.ANSWEQUESTION:/**专家问答历史**/
                rs = parseAnswerQuestion(message.what, (String) message.obj);
                break;
            case ResponseCallBack.GETPHONENUM:/**获取绑定手机号**/
                rs = parseGetPhoneNum(message.what, (String) message.obj);
                break;
            case ResponseCallBack.MSGRECORD:
                // MSGRECORD and MSGRECORDNO share parseMsgRecord, with 0 and 1 as the last argument.
                rs = parseMsgRecord(message.what, (String) message.obj, 0);
                break;
            case ResponseCallBack.CHATCONTACTS:
                rs = parseChatContacts(message.what, (String) message.obj);
                break;
            case ResponseCallBack.TEACHERWXID:
                rs = parseTeacherWxid(message.what, (String) message.obj);
                break;
            case ResponseCallBack.CHATROOMMEMBERS:
                rs = parseCHATROOMMEMBERS(message.what, (String) message.obj);
                break;
            case ResponseCallBack.GETALLSTUBINDINFO:/**查看所有学生授课信息**/
                rs = parseGetAllStuBindinfo(message.what, (String) message.obj);
                break;
            case ResponseCallBack.CHATROOMS: /**获取群聊列表**/
                rs = parseChatRooms(message.what, (String) message.obj);
                break;
            case ResponseCallBack.GROUPOPERATION:
                rs = parseGrouPoperation(message.what, (String) message.obj);
                break;
            case ResponseCallBack.CONTACTSREADMSGID:
                rs = parseCONTACTSREADMSGID(message.what, (String) message.obj);
                break;
            case ResponseCallBack.CLASSUPDATEINFO:
                rs = parseCLASSDATEINFO(message.what, (String) message.obj);
                break;
            // Codes 63 and 64 are matched as literals rather than through ResponseCallBack
            // constants.
            case 63:
                rs = parsePUllGROUPMEMBER(message.what, (String) message.obj);
                break;
            case 64:
                rs = parsePUSHGROUPMEMBER(message.what, (String) message.obj);
                break;
            case ResponseCallBack.CHATCONTACTOBJ:
                rs = parseCHATCONTACTOBJ(message.what, (String) message.obj);
                break;
            case ResponseCallBack.CHATROOMMEMBEROBJ:
                rs = parseROOMMEMBEROBJ(message.what, (String) message.obj);
                break;
            case ResponseCallBack.MSGRECORDNO:
                rs = parseMsgRecord(message.what, (String) message.obj, 1);
                break;
            case ResponseCallBack.SAVEFAVORITEMSG:
                rs = parseFavoriteEntity(message.what, (String) message.obj);
                break;
            case ResponseCallBack.REPOERACTIVE:
                rs = parseREPOERACTIVE(message.what, (String) message.obj);
                break;
            case ResponseCallBack.GETFAVORITES:
                rs = parseGETFAVORITES(message.what, (String) message.obj);
                break;
            case ResponseCallBack.SETTOPPING:
                rs = parseSETTOPPING(message.what, (String) message.obj);
                break;
            case ResponseCallBack.DELFAVORITE:
                rs = parseDELFAVORITE(message.what, (String) message.obj);
                break;
            case ResponseCallBack.CHATSEARCHCONTACTS:
                rs = parseCHATSEARCHCONTACTS(message.what, (String) message.obj);
                break;
            case ResponseCallBack.MASSMESSAGE:
                rs = parseMASSMESSAGE(message.what, (String) message.obj);
                break;
            case ResponseCallBack.FRIENDSCIRCLE:
                rs = parseFRIENDSCIRCLE(message.what, (String) message.obj);
                break;
            case ResponseCallBack.CHATLEARNMATERIALS:/**获取学习资料**/
                rs = parseCHATLEARNMATERIALS(message.what, (String) message.obj);
                break;
            case ResponseCallBack.CHATCLASSINFO:/**获取班级信息**/
                rs = parseCHATCLASSINFO(message.what, (String) message.obj);
                break;
            case ResponseCallBack.GETSYSTEMMSG:/**获取系统消息**/
                rs = parseGETSYSTEMMSG(message.what, (String) message.obj);
                break;
            case ResponseCallBack.STUBIND:/**绑定**/
                rs = parseSTUBIND(message.what, (String) message.obj);
                break;
            case ResponseCallBack.STUUNBIND:/**解绑**/
                rs = parseSTUUNBIND(message.what, (String) message.obj);
                break;
            case ResponseCallBack.GETALLCONTACT:/**同步**/
                rs = parseUPDATEALLCONTACT(message.what, (String) message.obj);
                break;
            case ResponseCallBack.GETSTUPHONE:/**获取学生电话**/
                rs = parseGETSTUPHONE(message.what, (String) message.obj);
                break;
            case ResponseCallBack.GETDROPLIST:
                rs = parseAssDropStuEntity(message.what, (String) message.obj);
                break;
            case ResponseCallBack.KQPLANLIST:/**考勤--获取作业计划总列表**/
                rs = parseKQPLANLIST(message.what, (String) message.obj);
                break;
            case ResponseCallBack.KQCOMMITLIST:/**考勤--提交作业按计划**/
                rs = parseKQCOMMITLIST(message.what, (String) message.obj);
                break;
            case ResponseCallBack.KQFETCHCOULDWORK:/**考勤--某个计划提交作业列表**/
                rs = parseKqPreHomeWorkEntity(message.what, (String) message.obj);
                break;
            case ResponseCallBack.PARTTIMETASK://任务列表
                rs = parseAssPartTimeTaskEntity(message.what, (String) message.obj);
                break;
            case ResponseCallBack.PARTTIMECORRECT://批改列表
                rs = parseAssPartTimeCorrectEntity(message.what, (String) message.obj);
                break;
            case ResponseCallBack.GETCONTACTPICTURES://自定义图片
                rs = parseCONTACTPICTURES(message.what, (String) message.obj);
                break;
            case ResponseCallBack.GETALLMARKNAME://获取所有备注名
                rs = parseGETALLMARKNAME(message.what, (String) message.obj);
                break;
            case ResponseCallBack.ADDCONTACTPICTURES://添加自定义图片
                rs = parseADDCONTACTPICTURES(message.what, (String) message.obj);
                break;
            case ResponseCallBack.DELCONTACTPICTURES://删除自定义图片
                rs = parseDELCONTACTPICTURES(message.what, (String) message.obj);
                break;
            case ResponseCallBack.KQCLASSLIST://批改
                rs = parseKqCorrectClassEntity(message.what, (String) message.obj);
                break;
            case ResponseCallBack.CORRECTSTATUS://修改批改状态
                rs = parseCorrectStatus(message.what, (String) message.obj);
                break;
            case ResponseCallBack.GETFULLIMG://获取完整图片
                rs = parseGETFULLIMG(message.what, (String) message.obj);
                break;
            case ResponseCallBack.GETSTUCLASSINFO://获取学生班级
                rs = parseGETSTUCLASSINFO(message.what, (String) message.obj);
                break;
            case ResponseCallBack.GETGROUPCLASSINFO://获取小组
                rs = parseGETGROUPCLASSINFO(message.what, (String) message.obj);
                break;
            case ResponseCallBack.GETCLASSPLAN://获取所报班级
                rs = parseGETCLASSPLAN(message.what, (String) message.obj);
                break;
            case ResponseCallBack.GETCHATMARKNAMECLASSLIST:/**获取拥有的标签**/
                rs = parseChatMarkNameClassesEntity(message.what, (String) message.obj);
                break;
            case ResponseCallBack.GTETEAMSTULIST:/**获取学生的服务团队**/
                rs = parseTeamStuEntity(message.what, (String) message.obj);
                break;
            case ResponseCallBack.GETDROPCONFIRM:/**提交脱课二次确认**/
                rs = parseGETDROPCONFIRM(message.what, (String) message.obj);
                break;
            case ResponseCallBack.GTEDROPUPLOAD:
                rs = parseGETDROPUPLOAD(message.what, (String) message.obj);
                break;

            case ResponseCallBack.GETAUTHTOKEN:/**获取token**/
                rs = parseGETAUTHTOKEN(message.what, (String) message.obj);
                break;

            case ResponseCallBack.CRMOPENROOM:/**创建群聊**/
                rs = parseCRMOPENROOM(message.what, (String) message.obj);
                break;
            case ResponseCallBack.GETAUTHTOKENCESHI:/**获取token测试**/
                rs = parseGETAUTHTOKENCESHI(message.what, (String) message.obj);
                break;
            case ResponseCallBack.GETTAGDETAIL:
                rs = parseGETTAGDETAIL(message.what, (String) message.obj);
                break;
            case ResponseCallBack.SELECTDISTURBTAG:
                rs = parseSELECTDISTURBTAG(message.what, (String) message.obj);
                break;
            case ResponseCallBack.ADDSTUDENTDISTURBTAG:
                rs = parseADDSTUDENTDISTURBTAG(message.what, (String) message.obj);
                break;
            case ResponseCallBack.DISTURBTAGNUMS:
                rs = parseDISTURBTAGNUMS(message.what, (String) message.obj);
                break;
            case ResponseCallBack.STUDETAILMYCLASSFORMATRIX:
                rs = parseStuDetailMyClassForMatrix(message.what, (String) message.obj);
                break;
            default:
                // An unmatched code gets a fresh entity with no flags, message or payload set.
                rs = new ResponseEntity();
                break;
        }
        return rs;
    }
}
