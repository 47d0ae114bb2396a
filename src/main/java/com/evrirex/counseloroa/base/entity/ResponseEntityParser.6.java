package com.evrirex.counseloroa.base.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrirex.counseloroa.assignment.entity.AssignmentCorrectEntity;
import com.evrirex.counseloroa.assignment.entity.AssignmentDropEntity;
import com.evrirex.counseloroa.assignment.entity.AssignmentPartTimeCorrectEntity;
import com.evrirex.counseloroa.assignment.entity.AssignmentPartTimeTaskListEntity;
import com.evrirex.counseloroa.base.manager.DBManager;
import com.evrirex.counseloroa.base.utils.TimeUtil;
import com.evrirex.counseloroa.communication.entity.ChatLearnMaterialsEntity;
import com.evrirex.counseloroa.communication.entity.ChatMarkNameEntity;
import com.evrirex.counseloroa.communication.entity.ChatPictureTagEntity;
import com.evrirex.counseloroa.communication.entity.WxSystemMessageEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqHomeworkTestEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqPictureEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqStuHomeworkEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each parse method gives a ResponseEntity with two flags: isSucess is true only for statuscode
 * 1000, and status comes from the body's "stat" or "status". A body that fails to parse, or a
 * missing field that causes a throw, gives status false with "解析数据出错".
 */
public class ResponseEntityParser {
    /**
     * Only parseKQCOMMITLIST uses this; it must be non-null before that method runs, or the call
     * ends in the catch as a parse error.
     */
    private DBManager manager;
    
    /**
     * Success needs statuscode 1000 and a stat of 1 or more; no data is returned, only the flags
     * and message.
     */
    private ResponseEntity parseSTUUNBIND(int statuscode, String str) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = statuscode == 1000;
        responseEntity.setIsSucess(isSucess);

        if (isSucess) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(str);
                // A missing "stat" reads as 0 and counts as failure; any value of 1 or more counts
                // as success.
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
            // When statuscode is not 1000, the raw response text itself becomes the error message.
            responseEntity.setErrorMsg(str);
        }
        return responseEntity;
    }
    
    /**
     * Same rules as parseSTUUNBIND: statuscode 1000 and stat of 1 or more, with no data returned.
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
        // The result is a map with Integer values under "refund_contact" and "refund_soon" and the
        // parsed list under "list"; callers read it by these keys.
        ResponseEntity responseEntity = new ResponseEntity();
        Map<String,Object> map = new HashMap<>();
        responseEntity.setIsSucess(statuscode == 1000);
        // An empty body is treated like a bad status code, with the fixed message "数据异常" and not
        // the body text.
        if (statuscode==1000 && !TextUtils.isEmpty(str)){
            try {
                JSONObject jsonObject = new JSONObject(str);
                // status follows the body's boolean flag; a missing "status" reads as false.
                boolean status = jsonObject.optBoolean("status");
                responseEntity.setStatus(status);
                if (status){
                    // A missing "data" or "list" throws here and is reported through the catch as
                    // a parse error.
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
        ResponseEntity responseEntity = new ResponseEntity();
        ArrayList<KqStuHomeworkEntity> entities = new ArrayList<>();
        boolean isSucess = statuscode == 1000;
        responseEntity.setIsSucess(isSucess);

        if (isSucess) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(str);
                KqHomeworkTestEntity kqHomeworkTestEntity;
                // Only stat equal to 1 counts as success here; any other value, including 2 or a
                // missing stat, goes to the else branch.
                if (jsonObject.optInt("stat") == 1) {
                    responseEntity.setStatus(true);
                    JSONObject data = jsonObject.optJSONObject("data");
                    JSONArray jsonArray = data.optJSONArray("all");
                    // The text of an empty JSON array is "[]", two characters, so a length above 2
                    // means at least one element; an absent or empty "all" is taken as failure.
                    if (jsonArray != null && jsonArray.toString().length() > 2) {
                        entities = (ArrayList<KqStuHomeworkEntity>) JSON.parseArray(jsonArray.toString(), KqStuHomeworkEntity.class);
                        // The entity list is written to the database before its pictures, and
                        // before the homework block below runs.
                        manager.getKqStuHomeworkEntityDao().mSaveAll(entities);
                        if (entities != null) {
                            for (int j = 0; j < entities.size(); j++) {
                                // Pictures are read from the raw JSON at the same index j, so this
                                // relies on entities keeping the order of the "all" array.
                                List<KqPictureEntity> kqPictureEntities = JSON.parseArray(jsonArray.optJSONObject(j).optString("commit_img_arr"), KqPictureEntity.class);
                                Map<String, Integer> map = new HashMap<>();
                                try {
                                    // correct_status holds a JSON object as text; its keys are
                                    // matched against each picture's kq_type in string form below.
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
                                        // A picture whose union_id is already stored is skipped,
                                        // so its saved kq_status and commit_id are kept rather
                                        // than overwritten.
                                        KqPictureEntity kqPictureEntity = manager.getKqPictureEntityDao().getEntityByImgId(kqPictureEntities.get(i).getUnion_id());
                                        if (kqPictureEntities == null || kqPictureEntity != null) {
                                            continue;
                                        }
                                        // The lookup key is kq_type turned into text, e.g. kq_type
                                        // 3 looks up "3"; a type with no entry in correct_status
                                        // gets null from the map.
                                        kqPictureEntities.get(i).setKq_status(map.get("" + kqPictureEntities.get(i).getKq_type()));
                                        kqPictureEntities.get(i).setCommit_id(entities.get(j).getCommit_id());
                                        manager.getKqPictureEntityDao().saveOrUpdate(kqPictureEntities.get(i));
                                    }
                                }
                            }
                        }
                    } else {
                        // An empty "all" list sets status false with the server's msg, but the
                        // empty list is still set as the result and "homework" is still read
                        // below.
                        responseEntity.setStatus(false);
                        responseEntity.setErrorMsg(jsonObject.optString("msg"));
                    }
                    responseEntity.setObject(entities);
                    // This block runs whether or not "all" had entries, so homework data is stored
                    // even for an empty list.
                    JSONObject hwData = data.optJSONObject("homework");
                    System.out.println("======homework======="+hwData);
                    if (hwData!=null){
                        kqHomeworkTestEntity = JSON.parseObject(hwData.toString(),KqHomeworkTestEntity.class);
                        // "test" is kept as its raw JSON text; when it is absent, opt returns
                        // null, the call throws, and the catch reports a parse error after the
                        // writes above have already happened.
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
                    // The tag list sits under data's "msg" key; "next" is stored in the map as a
                    // Long next to it.
                    List<ChatPictureTagEntity> list = JSON.parseArray(jsonArray.toString(),ChatPictureTagEntity.class);
                    if (list!=null){
                        for (ChatPictureTagEntity entity : list){
                            // Each tag gets its display date derived from create_time before it is
                            // returned.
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
        // Only the flags and message are filled; a stat of 1 or more counts as success.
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
        // Only the flags and message are filled; a stat of 1 or more counts as success.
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
                    // Only the "list" of the first element of "data" is used; an empty "data"
                    // array leaves the empty list made above.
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

    private ResponseEntity parseGETFULLIMG(int statuscode, String str) {
        ResponseEntity responseEntity = new ResponseEntity();
        boolean isSucess = statuscode == 1000;
        responseEntity.setIsSucess(isSucess);

        if (isSucess) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(str);
                // Any positive stat counts as success here; no data is read from the body.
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
                // status is set from the body before the branch, so the else branch only needs to
                // add the message.
                responseEntity.setStatus(status);
                if (status){
                    JSONObject dataObject =  jsonObject.optJSONObject("data");
                    // The whole "data" object is mapped onto one AssignmentPartTimeTaskListEntity;
                    // a missing "data" throws and is reported as a parse error.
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
                    // The array is read from a "data" key nested inside the outer "data" object.
                    JSONArray jsonArray = dataObject.optJSONArray("data");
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
                        // Both conditions must hold; any other type or class_status is dropped, so
                        // the result can be empty even when status is true.
                        if (jsonArray.optJSONObject(i).optInt("type") == 1 && jsonArray.optJSONObject(i).optInt("class_status") == 2) {
                            entity = new AssignmentCorrectEntity();
                            // Only id, course_id and name come from the response; the fields set
                            // after this are fixed values: zero counts, homework_type 1 and the
                            // temporary flag.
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
                    // A missing "flag" yields 0.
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
                    // The result is a list with exactly one element, the phone string from "data".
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
                    // next_id is read as an int and widened, so it always stays within int range.
                    long next_id = message.optInt("next_id");
                    JSONArray jsonArray = message.optJSONArray("system_msg");
                    WxSystemMessageEntity entity;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        entity = new WxSystemMessageEntity();
                        entity.setCreate_time(jsonArray.optJSONObject(i).optLong("create_time"));
                        // The outer msg_type goes to notice_msg_type; the msg_type inside
                        // system_msg_item goes to msg_type.
                        entity.setNotice_msg_type(jsonArray.optJSONObject(i).optInt("msg_type"));
                        JSONObject object = jsonArray.optJSONObject(i).optJSONObject("system_msg_item");
                        // An entry without system_msg_item is still added, holding only its
                        // create_time and notice type.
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
                    // The result map always has exactly one entry: next_id mapped to the messages
                    // of this page.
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
     * Same stat rule as parseSTUUNBIND, with no data returned.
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
                    // The same "rows" value from "data" is copied onto every item so each entity
                    // carries it.
                    int rows = message.optInt("rows");
                    // A missing "datumList" throws here and is reported as a parse error, not as
                    // an empty list.
                    list = JSON.parseArray(message.optJSONArray("datumList").toString(), ChatLearnMaterialsEntity.class);
                    for (ChatLearnMaterialsEntity entity : list) {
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

}
