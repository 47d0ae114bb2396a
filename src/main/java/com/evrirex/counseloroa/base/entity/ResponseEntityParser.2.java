package com.evrirex.counseloroa.base.entity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrirex.counseloroa.assignment.entity.AssignmentNewEntity;
import com.evrirex.counseloroa.assignment.entity.AssignmentTaskEntity;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.manager.DBManager;
import com.evrirex.counseloroa.communication.entity.NewStudentEntity;
import com.evrirex.counseloroa.homework.entity.CacheSmallTestEntity;
import com.evrirex.counseloroa.homework.entity.HomeworkTestEntity;
import com.evrirex.counseloroa.homework.entity.PictureEntity;
import com.evrirex.counseloroa.homework.entity.PreAudioEntity;
import com.evrirex.counseloroa.homework.entity.PreSmallTestEntity;
import com.evrirex.counseloroa.homework.entity.PreparedHomeWorkEntity;
import com.evrirex.counseloroa.homework.entity.StuHomeworkEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqPreResourceEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqPreparedHomeWorkEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses server responses into ResponseEntity. isSucess records only whether the transport status
 * was 1000. status records the server's own success flag, and for that some endpoints use stat ==
 * 1 and others use a boolean "status". Any exception during parsing keeps isSucess true, sets
 * status false and uses the fixed parse-error text as the message.
 */
public class ResponseEntityParser {
    /**
     * Methods that persist data call this DAO manager, so it must be set before they run.
     */
    private DBManager manager;

    /**
     * On success the object is the list of homework entities. As side effects it caches each
     * entity, its small tests and its pictures, and also the last teacher-corrected homework.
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
                    // The length check skips an empty array, whose text form is "[]" with length
                    // 2. That case takes the else branch and reports failure with the server's
                    // msg. The empty list is still set as the object and the homework below is
                    // still cached.
                    if (array != null && array.toString().length() > 2) {
                        list = JSON.parseArray(array.toString(), StuHomeworkEntity.class);
                        // Entities are saved before their pictures and small tests are processed.
                        // If a later step throws, the rows saved so far stay in the database, but
                        // the result still reports failure.
                        manager.getStuHomeworkEntityDao().mSaveAll(list);
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                // The image list is read from the raw array at the same index i,
                                // so this relies on the parsed entity list keeping the server's
                                // order and having one entry per array element.
                                List<PictureEntity> imgs = JSON.parseArray(array.optJSONObject(i).optString
                                        ("commit_img_arr"), PictureEntity
                                        .class);
                                if (!TextUtils.isEmpty(list.get(i).getTest_info())) {
                                    // Only a test_info longer than 8 characters is parsed as an
                                    // object. Shorter non-empty values are skipped without error.
                                    // Each key of the object must map to an array. Otherwise
                                    // optJSONArray returns null, the toString call throws, and the
                                    // whole parse goes to the catch block.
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
                                        PictureEntity pictureEntity = manager.getPictureEntityDao().getEntityByImgId
                                                (imgs.get(j).getUnionId());
                                        // An image is saved only if no record exists for its union
                                        // id or the existing record has no commit id. An image
                                        // already tied to a commit keeps that first commit id.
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
                    res.setObject(list);
                    //同时缓存上次习题教师批改结果
                    JSONObject homework = data.optJSONObject("homework");
                    System.out.println("======homework=======" + homework);
                    if (homework != null) {
                        HomeworkTestEntity health = JSON.parseObject(homework.toString(), HomeworkTestEntity.class);
                        // The test field is stored as the string form of the raw "test" value. A
                        // missing key makes opt return null, the toString call throws, and the
                        // parse fails.
                        health.setTest(homework.opt("test").toString());
                        manager.getHomeworkKnowledgeEntityDao().saveHomeworkKnowledgeEntity(health);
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
            // When the transport status is not 1000, the raw body becomes the error message.
            // parseModifyResult, parseCallStu and the two preview parsers use the fixed
            // network-error text instead.
            res.setErrorMsg(object);
        }
        return res;
    }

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
                    // A stat of 1 whose msg contains this marker text is still reported as a
                    // failure, with msg as the error. Any other stat-1 response succeeds and
                    // carries msg as its object.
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
                    // On success the object is always an empty list. Callers only need the status.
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
                    JSONObject data = obj.optJSONObject("data").optJSONObject("CallLog");
                    list.add(data.optString("calling_num"));
                    list.add(data.optString("called_num"));
                    // The call sid is inserted at index 0 after the two numbers are added, so the
                    // list ends up as [call_sid, calling_num, called_num]. For example, sid "s1",
                    // caller "a" and callee "b" give ["s1", "a", "b"]. Callers read the list by
                    // position, so this order must be kept.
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
                    // The whole data object is mapped first. The pre_struct fields are then
                    // overwritten with their string forms, so nested JSON is kept as text in the
                    // entity.
                    PreparedHomeWorkEntity preparedHomeWorkEntity = JSON.parseObject(data.toString(), PreparedHomeWorkEntity.class);
                    JSONObject pre_structObj = data.optJSONObject("pre_struct");
                    // A missing pre_struct makes this call throw, so the response fails as a parse
                    // error.
                    preparedHomeWorkEntity.setPre_struct(pre_structObj.toString());
                    preparedHomeWorkEntity.setTotal_audios(pre_structObj.optString("total_audios"));
                    preparedHomeWorkEntity.setCall_name(pre_structObj.optString("call_name"));
                    preparedHomeWorkEntity.setComments(pre_structObj.optString("comments"));
                    preparedHomeWorkEntity.setPrepare_test(pre_structObj.optString("prepare_test"));
                    String audios = pre_structObj.optString("total_audios");
                    // The homework row is saved before its audios and tests. A later exception
                    // leaves this row stored while the result reports failure.
                    manager.getPreHomeWorkEntityDao().saveOrUpdate(preparedHomeWorkEntity);
                    if (!TextUtils.isEmpty(audios)) {
                        // Audio text of 4 characters or fewer is not parsed. Entries without a url
                        // are dropped before saving, so only playable audios reach the table.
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
                    // prepare_test is read as an object whose keys each hold an array of small
                    // tests. Every key's tests are saved under the same work id. A key whose value
                    // is not an array makes toString throw and fails the whole parse.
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
                    // On failure the error text comes from data.error, not from msg as in the
                    // other parsers. A missing data object throws here and is reported by the
                    // catch block.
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
                            // The list is used without a null check. Text longer than 4 characters
                            // that fastjson cannot map to a list fails the parse here.
                            for (Iterator<KqPreResourceEntity> iterator = preResourceEntityArrayList
                                    .iterator(); iterator.hasNext(); ) {
                                KqPreResourceEntity preResourceEntity = iterator.next();
                                // Entries from total_audios get resource type 2 and an empty small
                                // test id, so they are stored as course-level audio, not linked to
                                // any small test.
                                preResourceEntity.setResource_type(2);
                                preResourceEntity.setSmall_test_id("");
                                preResourceEntity.setKejian_id(kqPreparedHomeWorkEntity.getKejian_id());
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
                            // Each element is one small test holding its own audios, images,
                            // small_test_id and kq_type.
                            for (int i = 0; i < array.length(); i++) {
                                jsonObject = array
                                        .optJSONObject(i);
                                JSONArray audio_arry = jsonObject.optJSONArray("audios");
                                JSONArray img_arry = jsonObject.optJSONArray("images");

                                // A missing audios or images array is parsed from an empty string.
                                // The resulting list may be null, and the loops below check for
                                // that before use.
                                List<KqPreResourceEntity> audioList = JSON.parseArray(audio_arry != null ?
                                        audio_arry.toString() : "", KqPreResourceEntity.class);
                                List<KqPreResourceEntity> imgList = JSON.parseArray(img_arry != null ? img_arry
                                        .toString() : "", KqPreResourceEntity.class);
                                String s_id = jsonObject
                                        .optString("small_test_id");

                                int kq_type = jsonObject.optInt("kq_type");
                                if (audioList != null && audioList.size() > 0) {
                                    for (Iterator<KqPreResourceEntity> iterator1 = audioList.iterator(); iterator1.hasNext(); ) {
                                        KqPreResourceEntity preAudioEntity = iterator1.next();
                                        preAudioEntity.setSmall_test_id(s_id);
                                        preAudioEntity.setKejian_id(kqPreparedHomeWorkEntity.getKejian_id());
                                        preAudioEntity.setKq_type(kq_type);
                                        // Resource type 2 marks audio and 1 marks an image,
                                        // matching the type used for the total_audios entries
                                        // above.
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
                                // Both lists are saved once per small test element, tagged with
                                // that element's small_test_id, kejian id and kq_type. Entries
                                // with an empty url have already been removed.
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
                    // On success the object is an empty list. Only the status is meaningful.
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
                    // Both data levels are read as strings and parsed again. This accepts data
                    // either as a nested object or as JSON-encoded text, since optString turns an
                    // object into its JSON text.
                    String data = obj.optString("data");
                    JSONObject dataObj = new JSONObject(data);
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
        // An empty body skips parsing and is passed on unchanged as the error message.
        if (hasData && !TextUtils.isEmpty(object)) {
            try {
                JSONObject obj = new JSONObject(object);
                boolean stat = obj.optBoolean("status");
                res.setStatus(stat);
                if (stat) {
                    JSONObject data = obj.optJSONObject("data");
                    // The static counters are written before the list is built. If the array is
                    // missing or an element is not an object, they keep the new values even though
                    // the result reports failure.
                    AppStaticData.assnewnum = data.optInt("total");
                    JSONArray array = data.optJSONArray("data");
                    AppStaticData.soon_num = data.optInt("soon_num");
                    // wait_num and assnewnum are both taken from total.
                    AppStaticData.wait_num = data.optInt("total");
                    List<AssignmentNewEntity> list = new ArrayList<>();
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
                    // Counts are taken straight from the data object, with optInt or optString
                    // defaults when a key is absent. The result is a single-element list.
                    AssignmentTaskEntity assTaskEntity = new AssignmentTaskEntity();
                    JSONObject data = obj.optJSONObject("data");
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
                    JSONArray live_remind = data.optJSONArray("live_remind");
                    if (live_remind != null) {
                        if (live_remind.length() > 0) {
                            // Only the first live reminder is used. Any later entries are ignored.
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
}
