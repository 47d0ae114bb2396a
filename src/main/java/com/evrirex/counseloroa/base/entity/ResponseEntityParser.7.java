package com.evrirex.counseloroa.base.entity;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.communication.entity.ChatClassinfoEntity;
import com.evrirex.counseloroa.student.entity.StuDetailTagEntity;
import com.evrirex.counseloroa.student.entity.StuEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseEntityParser {

    /**
     * Shape shared by the parsers in this class: isSucess records whether whta is 1000, and status
     * records the server's own verdict. When whta is not 1000, the body string itself becomes the
     * error message.
     */
    private ResponseEntity parseGETSTUCLASSINFO(int whta, String object) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = whta == 1000;
        responseEntity.setIsSucess(isSucess);
        if (isSucess) {
            try {
                JSONObject obj = new JSONObject(object);
                // optInt gives 0 when stat is missing or not numeric, so those cases land in the
                // failure branch. A numeric string such as "1" is coerced and passes.
                int status = obj.optInt("stat");

                if (status > 0) {
                    responseEntity.setStatus(true);

                    // optString hands the data array to fastjson as JSON text for binding.
                    List<ChatClassinfoEntity> classlist = JSON.parseArray(obj.optString("data"), ChatClassinfoEntity.class);
                    responseEntity.setObject(classlist);
                } else {
                    responseEntity.setStatus(false);
                    // optString gives "" when msg is absent, so the error message can be empty.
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
     * Parses exactly as parseGETSTUCLASSINFO does, into the same entity type.
     */
    private ResponseEntity parseGETGROUPCLASSINFO(int whta, String object) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = whta == 1000;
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
     * Parses exactly as parseGETSTUCLASSINFO does, into the same entity type.
     */
    private ResponseEntity parseGETCLASSPLAN(int whta, String object) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = whta == 1000;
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
     * Reads "status", not "stat", and expects data nested twice: the outer data holds an object
     * whose own data is the student array. Example: {"status":true,"data":{"data":[{…},{…}]}}
     * yields a two-element list.
     */
    public ResponseEntity parseTeamStuEntity(int whta, String object) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = whta == 1000;
        responseEntity.setIsSucess(isSucess);
        if (isSucess) {
            try {
                JSONObject json = new JSONObject(object);
                // optBoolean is true only for JSON true or the string "true"; a missing key or a
                // number such as 1 gives false.
                boolean status = json.optBoolean("status");
                // Status is set before data is parsed, so if parsing throws, the catch has to
                // reset it to false.
                responseEntity.setStatus(status);
                if (status) {
                    // optString turns a nested object into its JSON text, so this works whether
                    // data arrives as an object or as an encoded string.
                    String message = json.optString("data");
                    json = new JSONObject(message);
                    message = json.optString("data");
                    // If the inner data key is missing, optString gives "" and this throws, which
                    // the catch reports as a parse error.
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

    /**
     * Reports only success or failure and sets no object. stat is read as boolean here, unlike the
     * int stat in the class-info parsers, so only true or "true" passes and a numeric 1 counts as
     * failure.
     */
    private ResponseEntity parseGETDROPCONFIRM(int whta, String object) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = whta == 1000;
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

    /**
     * Same success test and result shape as parseGETDROPCONFIRM.
     */
    private ResponseEntity parseGETDROPUPLOAD(int whta, String object) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = whta == 1000;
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

    /**
     * On success the token goes into the static AppStaticData.authorizationToken, which is shared
     * by everything that reads it; the entity's object is left unset.
     */
    private ResponseEntity parseGETAUTHTOKEN(int whta, String object) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = whta == 1000;
        responseEntity.setIsSucess(isSucess);
        if (isSucess) {
            try {
                JSONObject obj = new JSONObject(object);
                int status = obj.optInt("stat");
                if (status > 0) {
                    responseEntity.setStatus(true);
                    // optJSONObject gives null when data is missing or not an object. The next
                    // line then throws, and the catch replaces the true status set above with a
                    // parse error.
                    JSONObject json = obj.optJSONObject("data");
                    // An empty or missing token leaves whatever token was stored before.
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
     * The body is never parsed. Success depends only on whta, and the body is used only as the
     * error text when whta is not 1000.
     */
    private ResponseEntity parseCRMOPENROOM(int whta, String object) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = whta == 1000;
        responseEntity.setIsSucess(isSucess);
        if (isSucess) {
            responseEntity.setStatus(true);
        } else {
            responseEntity.setStatus(false);
            responseEntity.setErrorMsg(object);
        }
        return responseEntity;
    }

    /**
     * On success the object is the whole response as a one-element list of strings.
     */
    private ResponseEntity parseGETAUTHTOKENCESHI(int whta, String object) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = whta == 1000;
        responseEntity.setIsSucess(isSucess);
        if (isSucess) {
            try {
                List<String> list = null;
                JSONObject obj = new JSONObject(object);
                int status = obj.optInt("stat");
                if (status > 0) {
                    responseEntity.setStatus(true);
                    list = new ArrayList<>();
                    // toString re-encodes the parsed object, so spacing and key order may differ
                    // from the raw body.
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

    /**
     * Either boolean field can signal success. The single data object is wrapped in a list so
     * callers read it the same way as the list results.
     */
    private ResponseEntity parseGETTAGDETAIL(int whta, String object) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = whta == 1000;
        responseEntity.setIsSucess(isSucess);
        if (isSucess) {
            try {
                List<StuDetailTagEntity> lists = null;
                JSONObject obj = new JSONObject(object);
                boolean status = obj.optBoolean("status");
                boolean status2 = obj.optBoolean("stat");
                // Only JSON true or "true" counts. An int stat of 1 reads as false through
                // optBoolean, so it lands in the failure branch.
                if (status || status2) {
                    responseEntity.setStatus(true);
                    lists = new ArrayList<>();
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
     * Same success test as parseGETTAGDETAIL, but data is bound as an array.
     */
    private ResponseEntity parseSELECTDISTURBTAG(int whta, String object) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = whta == 1000;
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

    private ResponseEntity parseADDSTUDENTDISTURBTAG(int whta, String object) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = whta == 1000;
        responseEntity.setIsSucess(isSucess);
        if (isSucess) {
            try {
                JSONObject obj = new JSONObject(object);
                boolean status = obj.optBoolean("status");
                boolean status2 = obj.optBoolean("stat");
                if (status || status2) {
                    responseEntity.setStatus(true);
                    // An empty list rather than null, so a success here always carries a non-null
                    // object.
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

    /**
     * On success the object is a map of counts under "call", "is_disturb" and "other".
     */
    private ResponseEntity parseDISTURBTAGNUMS(int whta, String object) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = whta == 1000;
        responseEntity.setIsSucess(isSucess);
        if (isSucess) {
            try {
                JSONObject obj = new JSONObject(object);
                boolean status = obj.optBoolean("status");
                boolean status2 = obj.optBoolean("stat");
                if (status || status2) {
                    responseEntity.setStatus(true);
                    Map<String, Integer> map = new HashMap<>();
                    // A missing or non-object data gives an empty map, not zeros. When data is
                    // present, each absent count reads 0; for example {"call":3} gives call=3,
                    // is_disturb=0, other=0.
                    JSONObject dataJson = obj.optJSONObject("data");
                    if (dataJson != null) {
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
     * Routes a response to its parser by request code. whta here is the request code the caller
     * picks, while each parser is given message.what, the transport result, where 1000 means the
     * request went through. Codes with no case, such as 7, 11 or 16, fall to default and get an
     * empty ResponseEntity.
     */
    public ResponseEntity parse(int whta, Message message) {
        ResponseEntity rs = null;
        switch (whta) {
            case 1:/**登陆**/
                // Every case except 9 casts obj to String, so any other type throws
                // ClassCastException out of parse instead of producing an entity.
                rs = parseLoginResult(message.what, (String) message.obj);
                break;
            case 2:/**平台获取班级**/
                rs = parseClassesEntity(message.what, (String) message.obj);
                break;
            case 3:/**平台获取学生**/
                rs = parseStuEntity(message.what, (String) message.obj);
                break;
            case 4:/**搜索学生**/
                rs = parseSEARCHSTUDENT(message.what, (String) message.obj);
                break;
            case 5:/**STUDENTUPDATEINFO**/
                rs = parseSTUDENTUPDATEINFO(message.what, (String) message.obj);
                break;
            case 6:/**学生作息计划**/
                rs = parseStuPlanDetailEntity(message.what, (String) message.obj);
                break;
            case 8:
                rs = parseMessageEntity(message.what, (String) message.obj);
                break;
            case 9:
                // Passes obj through unchanged, with no cast and no parsing, and sets neither
                // isSucess nor status.
                rs = new ResponseEntity();
                rs.setObject(message.obj);
                break;
            case 10: /**版本**/
                rs = parseGetVersion(message.what, (String) message.obj);
                break;
            case 12: /**学生发送信箱**/
                rs = parseSendMsg(message.what, (String) message.obj);
                break;
            case 13: /**学生首页**/
                rs = parseStuDetailEntity(message.what, (String) message.obj);
                break;
            case 14: /**学生作息时间列表**/
                rs = parsePlanEntity(message.what, (String) message.obj);
                break;
            case 15:
                rs = parseMsgtuSimpleEntity(message.what, (String) message.obj, true);
                break;
            case 18:
                rs = parseHomeworkReject(message.what, (String) message.obj);
                break;
            case 22: /**外呼**/
                rs = parseCallStu(message.what, (String) message.obj);
                break;
            case 23:
                rs = paserHwClassListEntity(message.what, (String) message.obj);
                break;
            case 24:
                rs = paserHwPaperListEntity(message.what, (String) message.obj);
                break;
            case 25:
                rs = paserStuHomeworkEntity(message.what, (String) message.obj);
                break;
            case 26: /**作业拒绝**/
                rs = paserRefusedHw(message.what, (String) message.obj);
                break;
            case 27:
                rs = parseModifyResult(message.what, (String) message.obj);
                break;
            case 28:
                rs = parsePreHomeWorkEntity(message.what, (String) message.obj);
                break;
            case 29: /**统计**/
                rs = parseClassStastic(message.what, (String) message.obj);
                break;
            case 30: /**学生作息计划**/
                rs = parsePlanStuEntity(message.what, (String) message.obj);
                break;
            case 31:
                // Cases 31 to 33 share one parser and differ only in the last argument.
                rs = parseStuSimpleEntity(message.what, (String) message.obj, 1);
                break;
            case 32:
                rs = parseStuSimpleEntity(message.what, (String) message.obj, 2);
                break;
            case 33:
                rs = parseStuSimpleEntity(message.what, (String) message.obj, 3);
                break;
            case 34: /**计划内容 表格形式**/
                rs = parsePlanStuDetailInfo(message.what, (String) message.obj);
                break;
            case 35:
                rs = parsePlanStuDetailBuy(message.what, (String) message.obj);
                break;
            case 36: /**获取tts地址**/
                rs = parseTTS(message.what, (String) message.obj);
                break;
            case 37:
                rs = parseDetailTable(message.what, (String) message.obj);
                break;
            case 38: /**获取任务消息新增学员**/
                rs = parseMsgNewStuEntity(message.what, (String) message.obj);
                break;
            case 39:
                rs = parseAssNewStuEntity(message.what, (String) message.obj);
                break;
            case 40:
                rs = parseAssTaskEntity(message.what, (String) message.obj);
                break;
            case 41:/**任务--批改记录**/
                rs = parseAssCorrectEntity(message.what, (String) message.obj);
                break;
            case 42: /**任务--直播情况**/
                rs = parseAssLiveEntity(message.what, (String) message.obj);
                break;
            case 43: /**任务--线下任务**/
                rs = parseAssOfflineEntity(message.what, (String) message.obj);
                break;
            case 44:/**学生详情--所报班级**/
                rs = parseStuDetailMyClass(message.what, (String) message.obj);
                break;
            case 45:/**学生详情--课耗**/
                rs = parseStuDetailStastic(message.what, (String) message.obj);
                break;
            case 46: /**学生详情--请假记录***/
                rs = parseStuDetailLeave(message.what, (String) message.obj);
                break;
            case 47:/**学生首页作息表***/
                rs = parseStuPlandetailH5(message.what, (String) message.obj);
                break;
            case 48: /**课表--学习详情**/
                rs = parsePlanDetailLearnInfo(message.what, (String) message.obj);
                break;
            case 49: /**用户备注**/
                rs = parseStuDetailNote(message.what, (String) message.obj);
                break;
            case 50: /**请假**/
                rs = parseStuLeaveUpdate(message.what, (String) message.obj);
                break;
            case 51:
                rs = parseDeleteNote(message.what, (String) message.obj);
                break;
            case 52:/**专家问答历史**/
                rs = parseAnswerQuestion(message.what, (String) message.obj);
                break;
            case 53:/**获取绑定手机号**/
                rs = parseGetPhoneNum(message.what, (String) message.obj);
                break;
            case 54:
                // Cases 54 and 67 share parseMsgRecord, with 0 and 1 as the last argument.
                rs = parseMsgRecord(message.what, (String) message.obj, 0);
                break;
            case 55:
                rs = parseChatContacts(message.what, (String) message.obj);
                break;
            case 56:
                rs = parseTeacherWxid(message.what, (String) message.obj);
                break;
            case 57:
                rs = parseCHATROOMMEMBERS(message.what, (String) message.obj);
                break;
            case 58:/**查看所有学生授课信息**/
                rs = parseGetAllStuBindinfo(message.what, (String) message.obj);
                break;
            case 59: /**获取群聊列表**/
                rs = parseChatRooms(message.what, (String) message.obj);
                break;
            case 60:
                rs = parseGrouPoperation(message.what, (String) message.obj);
                break;
            case 61:
                rs = parseCONTACTSREADMSGID(message.what, (String) message.obj);
                break;
            case 62:
                rs = parseCLASSDATEINFO(message.what, (String) message.obj);
                break;
            case 63:
                rs = parsePUllGROUPMEMBER(message.what, (String) message.obj);
                break;
            case 64:
                rs = parsePUSHGROUPMEMBER(message.what, (String) message.obj);
                break;
            case 65:
                rs = parseCHATCONTACTOBJ(message.what, (String) message.obj);
                break;
            case 66:
                rs = parseROOMMEMBEROBJ(message.what, (String) message.obj);
                break;
            case 67:
                rs = parseMsgRecord(message.what, (String) message.obj, 1);
                break;
            case 68:
                rs = parseFavoriteEntity(message.what, (String) message.obj);
                break;
            case 69:
                rs = parseREPOERACTIVE(message.what, (String) message.obj);
                break;
            case 70:
                rs = parseGETFAVORITES(message.what, (String) message.obj);
                break;
            case 71:
                rs = parseSETTOPPING(message.what, (String) message.obj);
                break;
            case 72:
                rs = parseDELFAVORITE(message.what, (String) message.obj);
                break;
            case 73:
                rs = parseCHATSEARCHCONTACTS(message.what, (String) message.obj);
                break;
            case 74:
                rs = parseMASSMESSAGE(message.what, (String) message.obj);
                break;
            case 75:
                rs = parseFRIENDSCIRCLE(message.what, (String) message.obj);
                break;
            case 76:/**获取学习资料**/
                rs = parseCHATLEARNMATERIALS(message.what, (String) message.obj);
                break;
            case 77:/**获取班级信息**/
                rs = parseCHATCLASSINFO(message.what, (String) message.obj);
                break;
            case 78:/**获取系统消息**/
                rs = parseGETSYSTEMMSG(message.what, (String) message.obj);
                break;
            case 79:/**绑定**/
                rs = parseSTUBIND(message.what, (String) message.obj);
                break;
            case 80:/**解绑**/
                rs = parseSTUUNBIND(message.what, (String) message.obj);
                break;
            case 81:/**同步**/
                rs = parseUPDATEALLCONTACT(message.what, (String) message.obj);
                break;
            case 82:/**获取学生电话**/
                rs = parseGETSTUPHONE(message.what, (String) message.obj);
                break;
            case 83:
                rs = parseAssDropStuEntity(message.what, (String) message.obj);
                break;
            case 84:/**考勤--获取作业计划总列表**/
                rs = parseKQPLANLIST(message.what, (String) message.obj);
                break;
            case 85:/**考勤--提交作业按计划**/
                rs = parseKQCOMMITLIST(message.what, (String) message.obj);
                break;
            case 86:/**考勤--某个计划提交作业列表**/
                rs = parseKqPreHomeWorkEntity(message.what, (String) message.obj);
                break;
            case 87://任务列表
                rs = parseAssPartTimeTaskEntity(message.what, (String) message.obj);
                break;
            case 88://批改列表
                rs = parseAssPartTimeCorrectEntity(message.what, (String) message.obj);
                break;
            case 89://自定义图片
                rs = parseCONTACTPICTURES(message.what, (String) message.obj);
                break;
            case 90://获取所有备注名
                rs = parseGETALLMARKNAME(message.what, (String) message.obj);
                break;
            case 91://添加自定义图片
                rs = parseADDCONTACTPICTURES(message.what, (String) message.obj);
                break;
            case 92://删除自定义图片
                rs = parseDELCONTACTPICTURES(message.what, (String) message.obj);
                break;
            case 93://批改
                rs = parseKqCorrectClassEntity(message.what, (String) message.obj);
                break;
            case 94://修改批改状态
                rs = parseCorrectStatus(message.what, (String) message.obj);
                break;
            case 95://获取完整图片
                rs = parseGETFULLIMG(message.what, (String) message.obj);
                break;
            case 96://获取学生班级
                rs = parseGETSTUCLASSINFO(message.what, (String) message.obj);
                break;
            case 97://获取小组
                rs = parseGETGROUPCLASSINFO(message.what, (String) message.obj);
                break;
            case 98://获取所报班级
                rs = parseGETCLASSPLAN(message.what, (String) message.obj);
                break;
            case 99:/**获取拥有的标签**/
                rs = parseChatMarkNameClassesEntity(message.what, (String) message.obj);
                break;
            case 100:/**获取学生的服务团队**/
                rs = parseTeamStuEntity(message.what, (String) message.obj);
                break;
            case 101:/**提交脱课二次确认**/
                rs = parseGETDROPCONFIRM(message.what, (String) message.obj);
                break;
            case 102:
                rs = parseGETDROPUPLOAD(message.what, (String) message.obj);
                break;

            case 103:/**获取token**/
                rs = parseGETAUTHTOKEN(message.what, (String) message.obj);
                break;

            case 104:/**创建群聊**/
                rs = parseCRMOPENROOM(message.what, (String) message.obj);
                break;
            case 105:/**获取token测试**/
                rs = parseGETAUTHTOKENCESHI(message.what, (String) message.obj);
                break;
            case 106:
                rs = parseGETTAGDETAIL(message.what, (String) message.obj);
                break;
            case 107:
                rs = parseSELECTDISTURBTAG(message.what, (String) message.obj);
                break;
            case 108:
                rs = parseADDSTUDENTDISTURBTAG(message.what, (String) message.obj);
                break;
            case 109:
                rs = parseDISTURBTAGNUMS(message.what, (String) message.obj);
                break;
            case 110:
                rs = parseStuDetailMyClassForMatrix(message.what, (String) message.obj);
                break;
            default:
                rs = new ResponseEntity();
                break;
        }
        return rs;
    }

}
