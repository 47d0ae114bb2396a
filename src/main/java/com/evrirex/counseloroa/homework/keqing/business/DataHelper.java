/*
 * Loads one student's submitted homework for correcting, identified by a commit id, and keeps it
 * in memory for a screen to read and update. initData must run first. It reads the submission and
 * its pictures from the local database, and rebuilds and saves the picture list from the
 * submission's JSON when none is stored. It then builds the per-picture small-question lists and
 * the per-type flags and statuses. The getters expose this cached state, while the update and save
 * methods write changes straight to the database through CorrectDaoHelper and the application's
 * DAOs.
 */
package com.evrirex.counseloroa.homework.keqing.business;

import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.utils.FileConfig;
import com.evrirex.counseloroa.base.utils.FileUtil;
import com.evrirex.counseloroa.homework.keqing.db.CorrectDaoHelper;
import com.evrirex.counseloroa.homework.keqing.entity.KqConstant;
import com.evrirex.counseloroa.homework.keqing.entity.KqHomeworkTestEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqPictureEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqPreResourceEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqPreparedHomeWorkEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqStuHomeworkEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqTestPictureEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DataHelper {

    private KqStuHomeworkEntity mKqStuHomeworkEntity;
    private KqHomeworkTestEntity mKqHomeworkTestEntity;
    private List<KqPictureEntity> mKqPictureEntities;

    /**
     * Small-question lists keyed by a picture's test id. Filled by parsekqTestPictureEntities and
     * read through getTestPictureEntities and makeKqNoteSmallTestJudge.
     */
    private SparseArray<List<KqTestPictureEntity>> mAllTestEntities = new SparseArray<List<KqTestPictureEntity>>();
    /**
     * Set only to true, in parseStatus, when at least one picture has the matching kq type;
     * nothing here clears them again.
     */
    private boolean haveMustdo;
    private boolean haveNote;
    private boolean haveSpeak;
    /**
     * Correction statuses read from the submission's correct_status JSON; each keeps its earlier
     * value, 0 on a new instance, when its key is absent.
     */
    private int mustdoStatus;
    private int noteStatus;
    private int speakStatus;
    /**
     * Only stored and returned here; callers compute and set these counts.
     */
    private int objtiveTotalNum ;
    private int objtiveWrongnum;
    

    public void initData(int commitId){
        mKqStuHomeworkEntity = CorrectDaoHelper.selectStuHwEntity(commitId);
        mKqPictureEntities = CorrectDaoHelper.selectStuPictureEntities(commitId);
        // With no submission stored, stop here: test lists, flags and statuses stay unset, and the
        // picture list keeps whatever the first query returned.
        if (mKqStuHomeworkEntity == null) {
            return;
        }
        // Pictures not yet in the database are rebuilt from the commit_img_arr JSON, stamped with
        // this commit id so later queries by commit id find them, and saved.
        if(mKqPictureEntities == null || mKqPictureEntities.isEmpty()){
            mKqPictureEntities = JSON.parseArray(mKqStuHomeworkEntity.getCommit_img_arr(), KqPictureEntity.class);
            if(mKqPictureEntities != null){
                for (int i = 0; i < mKqPictureEntities.size(); i++) {
                    mKqPictureEntities.get(i).setCommit_id(commitId);
                }
            }
            saveKqPictureEntities(mKqPictureEntities);
            // An empty list replaces a failed parse so parseStatus and the index getters can
            // iterate without a null check.
            if(mKqPictureEntities == null){
                mKqPictureEntities = new ArrayList<>();
            }
        }
        // Small questions are built only when the courseware's test entity exists; the flags and
        // statuses are parsed either way.
        mKqHomeworkTestEntity = CorrectDaoHelper.selectKqHomeworkEntity(mKqStuHomeworkEntity.getKejian_id());
        if(mKqHomeworkTestEntity != null){
            parsekqTestPictureEntities();
        }
        parseStatus();
    }

    //解析状态
    private void parseStatus(){
        // Flags come from the picture types; statuses come from the JSON map, whose keys "3", "4"
        // and "5" fill the must-do, note and speak statuses.
        HashMap<String, Integer> correct_status_map = getCorrect_status_map(mKqStuHomeworkEntity);
        for (int i = 0;i < mKqPictureEntities.size(); i++){
            if(mKqPictureEntities.get(i).getKq_type() == KqConstant.KQ_MUST_DO){
                haveMustdo = true;
            }
            if(mKqPictureEntities.get(i).getKq_type() == KqConstant.KQ_NOTE){
                haveNote = true;

            }
            if(mKqPictureEntities.get(i).getKq_type() == KqConstant.KQ_SPEAK){
                haveSpeak = true;
            }
        }

        if(correct_status_map.get("3") != null){
            mustdoStatus = correct_status_map.get("3");
        }

        if(correct_status_map.get("4") != null){
            noteStatus = correct_status_map.get("4");
        }

        if(correct_status_map.get("5") != null){
            speakStatus = correct_status_map.get("5");
        }
    }
    /**
     * 解析所有图片对应的题
     */
    private void parsekqTestPictureEntities() {
        // The catch sits outside the loop, so a JSONException on any picture stops the whole pass;
        // pictures already handled keep their lists.
        try {
            for (int i = 0; i < mKqPictureEntities.size(); i++) {
                String test = mKqHomeworkTestEntity.getTest();
                // Questions already saved for this picture, looked up by its union id, are reused,
                // so the test JSON is parsed and saved only once per picture.
                List<KqTestPictureEntity> testPictureList = getKqTestPictureEntitiesByImgId(mKqPictureEntities.get(i).getUnion_id());
                if(testPictureList != null && testPictureList.size() != 0){
                    // SparseArray.append falls back to put when the key is not larger than the
                    // last one, so a repeated test id replaces the earlier list.
                    mAllTestEntities.append(mKqPictureEntities.get(i).getTest_id(), testPictureList);
                }else{
                    List<KqTestPictureEntity> kqTestPictureEntities = new ArrayList<>();

                    JSONObject object = new JSONObject(test);
                    if (object == null) {
                        return;
                    }
                    // The test JSON is an object keyed by test id; a picture with test id 8 reads
                    // the array stored at key "8".
                    List<KqTestPictureEntity> smallTestList = JSON.parseArray(object.optString(mKqPictureEntities.get(i).getTest_id() + ""), KqTestPictureEntity.class);
                    if(smallTestList == null || smallTestList.isEmpty()){
                        continue;
                    }else{
                        // Pictures with kq_status 5 keep only the questions whose id appears in
                        // the comma-separated small_test_ids. For example, "12,15" against ids 10,
                        // 12 and 15 keeps 12 and 15, in list order. An id repeated in the string
                        // adds that question twice.
                        if(mKqPictureEntities.get(i).getKq_status() == 5){
                            String small_test_ids = mKqPictureEntities.get(i).getSmall_test_ids();
                            String[] split = small_test_ids.split(",");
                            for (int j = 0; j < smallTestList.size(); j++) {
                                if(split != null && split.length > 0){
                                    for (String ids : split) {
                                        if(ids.equals(smallTestList.get(j).getId() + "")){
                                            kqTestPictureEntities.add(smallTestList.get(j));
                                        }
                                    }
                                }
                            }
                            smallTestList = kqTestPictureEntities;
                        }

                        // Each kept question is tied to its picture's union id and given the
                        // courseware's default audio before it is cached and saved.
                        for (int j = 0; j < smallTestList.size(); j++) {
                            KqTestPictureEntity entity = smallTestList.get(j);
                            entity.setImg_id(mKqPictureEntities.get(i).getUnion_id());
                            setDefaultSmallAudio(entity);
                        }
                        mAllTestEntities.append(mKqPictureEntities.get(i).getTest_id(), smallTestList);
                        saveTestPictureEntities(smallTestList);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 给小题获取默认语音，并拷贝到本地
     */
    private void setDefaultSmallAudio(KqTestPictureEntity entity) {
        // Looks up the courseware's preset audio for this question id. When one exists and the
        // question has no audio url yet, the preset's local file is copied to the default voice
        // folder as the question's union key followed by recorder.mp3. That path, with the
        // preset's remote url, becomes the question's audio.
        if(entity != null){
            KqPreResourceEntity mKqPreVioceEntity = getDefaultPreAudioEntity(
                    mKqStuHomeworkEntity.getKejian_id(), entity.getId()+"");
            if(mKqPreVioceEntity != null){
                if(TextUtils.isEmpty(entity.getAudio_url()) && !FileUtil.isFileExit(entity.getAudio_url())){
                    //该小题没有录音，把默认的那个拷贝下来
                    String mAudioPath = FileConfig.getDefaultVoiceSaveFile() + File.separator + entity.getUnion_key() + "recorder.mp3";
                    FileUtil.copyFile(mKqPreVioceEntity.getLocal_url(), mAudioPath);
                    entity.setAudio_url(mAudioPath, 0, mKqPreVioceEntity.getUrl());
                }
            }

        }
    }

    /**
     * Builds question lists from the submission's test_info JSON, whose keys are image ids. Each
     * question gets the image id, the commit id and a union key such as "7_42_3" for commit 7,
     * image "42", question 3. Lists are stored under the image id parsed as an integer, so a
     * non-numeric key throws NumberFormatException, which the JSONException catch does not handle.
     */
    private void parseTestInfo(int commitId) {
        try {
            String test_info = mKqStuHomeworkEntity.getTest_info();
            JSONObject jsonObject = new JSONObject(test_info);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String imgId = keys.next();
                List<KqTestPictureEntity> smallTestList = JSON.parseArray(jsonObject.getString(imgId), KqTestPictureEntity.class);
                if (smallTestList != null && !smallTestList.isEmpty()) {
                    int size = smallTestList.size();
                    for (int i = 0; i < size; i++) {
                        KqTestPictureEntity kqTestPictureEntity = smallTestList.get(i);
                        kqTestPictureEntity.setImg_id(imgId);
                        kqTestPictureEntity.setCommit_id(commitId);
                        kqTestPictureEntity.setUnion_key(commitId + "_" + imgId + "_" + kqTestPictureEntity.getId());
                    }

                    mAllTestEntities.append(Integer.valueOf(imgId), smallTestList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public KqStuHomeworkEntity getKqStuHomeworkEntity() {
        return mKqStuHomeworkEntity;
    }

    /**
     * Reads straight from the database, unlike getKqStuHomeworkEntity, which returns the instance
     * cached by initData.
     */
    public KqStuHomeworkEntity getmKqStuHomeworkEntityFromDb(int homeworkId) {
        return CorrectDaoHelper.selectStuHwEntity(homeworkId);
    }

    public KqHomeworkTestEntity getKqHomeworkTestEntity() {
        return mKqHomeworkTestEntity;
    }

    public List<KqPictureEntity> getKqPictureEntities() {
        return mKqPictureEntities;
    }

    public KqPictureEntity getCurKqPictureEntity(int index){
       // Returns null when the list is missing or the index is past its end; a negative index
       // still throws.
       return (mKqPictureEntities != null && mKqPictureEntities.size() > index) ? mKqPictureEntities.get(index) : null;
    }

    public int getCurKqPictureEntityKqType(int index){
        // Returns 0 when there is no picture at that index.
        return (getCurKqPictureEntity(index) != null) ?  getCurKqPictureEntity(index).getKq_type() : 0;
    }

    public SparseArray<List<KqTestPictureEntity>> getAllTestEntities() {
        return mAllTestEntities;
    }

    public List<KqTestPictureEntity> getTestPictureEntities(int imgId) {
        // Keys are picture test ids when the map is filled by initData; returns null when no list
        // was stored for the key.
        return mAllTestEntities == null ? null : mAllTestEntities.get(imgId);
    }

    public KqPreparedHomeWorkEntity getKqPreparedHomeWorkEntity(int kejian_id){
        return CorrectDaoHelper.getKqPreparedHomeWorkEntity(kejian_id);
    }

    public List<KqPreResourceEntity> getKqPreAudioResourceEntities(int kejian_id,int imgId){
        return CorrectDaoHelper.getKqPreAudioResourceEntities(kejian_id, imgId);
    }  

    public List<KqPreResourceEntity> getKqPreImgResourceEntities(int kejian_id,int imgId){
        return CorrectDaoHelper.getKqPreImgResourceEntities(kejian_id,imgId);
    }  

    public void updateKqTestPictureEntity(KqTestPictureEntity testPictureEntity,String... kqTestPictureUpdateFields){
        CorrectDaoHelper.updateTestPictureEntity(testPictureEntity,  kqTestPictureUpdateFields);
    }  

    public KqPreResourceEntity getDefaultPreAudioEntity(int kejian_id,String question_id){
        return CorrectDaoHelper.getDefaultPreAudioEntity(kejian_id, question_id);
    }

    /**
     * 更新StudentHomeWorkEntity某些列信息
     * @param entity
     * @param kqTestPictureUpdateFields 要更新的列名字符串的集合
     */
    public void updateKqStuHomeworkEntity(KqStuHomeworkEntity entity,String... kqTestPictureUpdateFields) {
        CRMBaseApplication.getApplication().dbManager.getKqPreHomeWorkEntityDao().updataColumn(entity,kqTestPictureUpdateFields);
    }

    public KqPreparedHomeWorkEntity getKqPreparedHomeWorkEntityByWorkId(int workId){
        return CRMBaseApplication.getApplication().dbManager.getKqPreHomeWorkEntityDao().getKqPreparedHomeWorkEntityByworkId(workId);

    }

    public void saveKqStuHomeworkEntity(KqStuHomeworkEntity mKqStuHomeworkEntity2) {
        CRMBaseApplication.getApplication().dbManager.getKqStuHomeworkEntityDao().saveOrUpdate(mKqStuHomeworkEntity2);
    }

    public KqPreResourceEntity getKqPreAdEntitiesByWorkIdtemId(int work_id,int item_id){
        return CRMBaseApplication.getApplication().dbManager.getKqPreResourceEntityDao().getKqHomeWorePreAudioEntitiesByWorkIdTemId(work_id,item_id);
    }

    private ArrayList<KqTestPictureEntity> getKqTestPictureEntitiesByImgId(String imgId) {
        // The DAO result is cast to ArrayList, so the DAO must return an ArrayList or null, or a
        // ClassCastException follows.
        ArrayList<KqTestPictureEntity> kqTestPictureEntitiesByImgId = (ArrayList<KqTestPictureEntity>) CRMBaseApplication.getApplication().dbManager.getKqTestPictureEntityDao().getKqTestPictureEntitiesByImgId(imgId);
        return kqTestPictureEntitiesByImgId;
    }

    public int getObjtiveTotalNum() {
        return objtiveTotalNum;
    }

    public void setObjtiveTotalNum(int objtiveTotalNum) {
        this.objtiveTotalNum = objtiveTotalNum;
    }

    public int getObjtiveWrongnum() {
        return objtiveWrongnum;
    }


    public void setObjtiveWrongnum(int objtiveWrongnum) {
        this.objtiveWrongnum = objtiveWrongnum;
    }

    private void saveTestPictureEntities(List<KqTestPictureEntity> kqTestPictureEntities){
        CRMBaseApplication.getApplication().dbManager.getKqTestPictureEntityDao().saveAll(kqTestPictureEntities);
    }

    private void saveKqPictureEntities(List<KqPictureEntity> kqPictureEntities) {
        CRMBaseApplication.getApplication().dbManager.getKqPictureEntityDao().saveAll(kqPictureEntities);
    }

    //给笔记下所有小题设置批改结果
    public void makeKqNoteSmallTestJudge(int correct_judge){
        // Every small question under each note-type picture gets the judge value, and only its
        // correct_judge column is written. If a note picture has no cached questions the method
        // returns, leaving later note pictures unchanged.
        if(mKqPictureEntities == null){
            return;
        }
        List<KqTestPictureEntity> kqTestPictureNoteEntities = null;
        for (int i = 0; i < mKqPictureEntities.size(); i++) {
            if(mKqPictureEntities.get(i).getKq_type() == KqConstant.KQ_NOTE){
                kqTestPictureNoteEntities = getTestPictureEntities(mKqPictureEntities.get(i).getTest_id());
                if(kqTestPictureNoteEntities == null){
                    return;
                }
                for (int j = 0; j < kqTestPictureNoteEntities.size(); j++) {
                    kqTestPictureNoteEntities.get(j).setCorrect_judge(correct_judge);
                    updateKqTestPictureEntity(kqTestPictureNoteEntities.get(j), "correct_judge");
                }
            }

        }
    }

    /**
     * Copies each key of the correct_status JSON into the map. optInt turns a non-numeric value
     * into 0, and malformed JSON is logged and yields an empty map.
     */
    private HashMap<String,Integer> getCorrect_status_map(KqStuHomeworkEntity entity){
        HashMap<String,Integer> correct_status = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(entity.getCorrect_status());
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String kqType = keys.next();
                int statusValue = jsonObject.optInt(kqType);
                correct_status.put(kqType, statusValue);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return correct_status;
    }

    public boolean isHaveMustdo() {
        return haveMustdo;
    }

    public boolean isHaveNote() {
        return haveNote;
    }

    public boolean isHaveSpeak() {
        return haveSpeak;
    }

    public int getMustdoStatus() {
        return mustdoStatus;
    }

    public int getNoteStatus() {
        return noteStatus;
    }

    public int getSpeakStatus() {
        return speakStatus;
    }
}
