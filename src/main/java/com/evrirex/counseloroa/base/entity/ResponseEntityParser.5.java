package com.evrirex.counseloroa.base.entity;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.evrirex.counseloroa.assignment.entity.AssignmentAnswerEntity;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.manager.DBManager;
import com.evrirex.counseloroa.base.manager.ShareDataManager;
import com.evrirex.counseloroa.communication.db.ChatContactDao;
import com.evrirex.counseloroa.communication.entity.ChatClassEntity;
import com.evrirex.counseloroa.communication.entity.ChatCollectEntity;
import com.evrirex.counseloroa.communication.entity.ChatContactEntity;
import com.evrirex.counseloroa.communication.entity.ChatGroupContactEntity;
import com.evrirex.counseloroa.communication.entity.ChatRoomDetailEntity;
import com.evrirex.counseloroa.communication.entity.ChatSearchContactEntity;
import com.evrirex.counseloroa.student.entity.SearchStuEntity;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Private parsers that turn a result code and a response body into a ResponseEntity.
 */
public class ResponseEntityParser {
    /**
     * Only parseGetPhoneNum uses this. It must be assigned before that call, or the call fails
     * inside its try block and reports the parse error.
     */
    private ShareDataManager shareDataManager;
    /**
     * Chat contacts and room members are saved through this. It must be assigned before
     * parseCHATCONTACTOBJ or parseROOMMEMBEROBJ runs.
     */
    private DBManager manager;

    /**
     * Transport success is result code 1000 only. Any other code copies the raw body into the
     * error message. Business success needs "stat" to be exactly 1. A missing "stat" reads as 0
     * and so counts as failure.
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

                    // These two counters are static and shared with the rest of the app. They are
                    // written before the list is parsed, so they keep the new values even if the
                    // list parse then fails.
                    AppStaticData.AQtoAnswerNum = jsonObject01.optInt("toAnswerNum");
                    AppStaticData.AQwarningNum = jsonObject01.optInt("warningNum");

                    // A missing "data" or "list" throws a NullPointerException here. The catch
                    // below turns it into the parse-error message, and the status is set back to
                    // false.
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
     * This is the only parser that shows a fixed network-failure text instead of the raw body when
     * the code is not 1000. Any "stat" of 1 or more counts as success.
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
                    // "data" is read as text and parsed again. An embedded object gives its JSON
                    // text through optString, so both an object and a JSON string holding one are
                    // accepted.
                    String data = dataJSON.optString("data");
                    JSONObject jsonObject = new JSONObject(data);
                    String apiKey = jsonObject.optString("apiKey");
                    int teacherId = jsonObject.optInt("teacherId");
                    users.setUserKey(apiKey);
                    users.setTeacherId(teacherId);
                    users.setPhone(jsonObject.optString("phone"));
                    // The object is attached before the phone number is stored in shared data. If
                    // that store throws, the result already carries the user but ends with status
                    // false.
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
     * Success needs "status" or "stat" to be true. optBoolean accepts only a JSON boolean or the
     * strings "true"/"false", so either field alone is enough.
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
                    // The student list sits two levels down, at data.data. Each level is re-read
                    // as text, so the inner value may be a real array or a string holding one.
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
     * On success this sets an empty list, so callers get a non-null object but no data. Success
     * uses the same status-or-stat rule as parseSEARCHSTUDENT.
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
     * This follows the same rule as parseSTUDENTUPDATEINFO and carries only an empty list on
     * success.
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
     * Any "stat" of 1 or more counts as success. A missing "data" array ends in the parse-error
     * message through the catch.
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
                    // The empty list made above is always replaced by the parsed one.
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
     * On success the result always holds an empty list. Nothing from the response body reaches the
     * caller here.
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
     * On success this carries an empty list only. The "data" array is not read into it.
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
     * Any "stat" of 1 or more gives success with an empty list.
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
     * On success this carries an empty list only, the same as parsePUSHGROUPMEMBER.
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
     * On success this carries an empty list only, the same as parsePUllGROUPMEMBER.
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

    /**
     * Unlike most parsers here, only "stat" equal to 2 is success. A value of 1 falls into the
     * error branch.
     */
    private ResponseEntity parseCHATCONTACTOBJ(int statusCode, String responseString) {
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
                    List<ChatContactEntity> chatContactEntities = new ArrayList<>();
                    chatContactEntities = JSON.parseArray(jsonArray.toString(), ChatContactEntity.class);
                    // Contacts are written to the local database before the result is filled. A
                    // failed save is caught below and reported as the parse error with status
                    // false.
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
     * Only "stat" equal to 2 is success. Members are flattened to one row per member, each tagged
     * with its room's "chatroom_name". They go only to the database, and the result carries an
     * empty list.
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
                    // This inner catch handles only JSONException. A room without "member_list"
                    // throws a NullPointerException, which skips the rest of this block and
                    // reaches the outer catch. The save in finally still runs first.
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
                        // The loop stops at the first bad entry. Later rooms are not read, but the
                        // result can still report success.
                        Log.e("====", e.toString());
                    } finally {
                        // members read so far are saved even when parsing stops early
                        manager.getChatContactDao().saveChatAll(contactEntityList);
                    }
                    // Callers get an empty list here. Room members must be read back from the
                    // database.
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
     * Any "stat" of 1 or more gives success with an empty list and no data from the body.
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

    /**
     * "data" must be an object holding "favorite_sum" and "favorite_list". If either is missing,
     * the catch reports the parse error.
     */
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
                    // The total is stored in a shared static field before the list is parsed. A
                    // later failure leaves the new total in place.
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
     * Success sets only the status. No object is attached for any outcome.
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
     * Success sets only the status. No object is attached.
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
     * The contacts are read from data.contacts. A missing "data" object or "contacts" array ends
     * in the parse-error message.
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
                    // The empty list made above is always replaced by the parsed one.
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
     * Success sets only the status. No object is attached.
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
     * Success sets only the status. No object is attached.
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
     * The classes are read from data.class_list. A missing "data" object or "class_list" array
     * ends in the parse-error message.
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
                    // The empty list made above is always replaced by the parsed one.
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
}
