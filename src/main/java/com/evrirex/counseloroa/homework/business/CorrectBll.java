/*
 * Handles the teacher side of homework correction: rejecting a submission or a revision, uploading
 * the correction's local files to cloud storage, posting the correction JSON that points at the
 * uploaded URLs, and then wiping the local copies. The expected order is uploadFiles first, then
 * passing its XesCloudResult to uploadHomeWork or uploadRevisal, which check that every uploaded
 * URL was placed in the payload. Prepared-homework resources are downloaded through
 * downLoadPreHomeworkFile and the two downloadFile overloads, which share the in-flight URL list,
 * the total and finished counters, and the progress listener. The remaining methods pass straight
 * through to DAOs and stored preferences.
 */
package com.evrirex.counseloroa.homework.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.base.business.BaseBll;
import com.evrirex.counseloroa.base.entity.ResponseEntity;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.impl.ResponseCallBack;
import com.evrirex.counseloroa.base.utils.FileConfig;
import com.evrirex.counseloroa.base.utils.LogUtils;
import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.homework.cloud.CloudUploadCallback;
import com.evrirex.counseloroa.homework.cloud.XesCloudUploadBusiness;
import com.evrirex.counseloroa.homework.cloud.entity.CloudUploadEntity;
import com.evrirex.counseloroa.homework.cloud.entity.XesCloudResult;
import com.evrirex.counseloroa.homework.cloud.listener.XesStsUploadListener;
import com.evrirex.counseloroa.homework.entity.CacheSmallTestEntity;
import com.evrirex.counseloroa.homework.entity.HomeworkTestEntity;
import com.evrirex.counseloroa.homework.entity.KnowledgeEntity;
import com.evrirex.counseloroa.homework.entity.KnowledgePointEntity;
import com.evrirex.counseloroa.homework.entity.PictureEntity;
import com.evrirex.counseloroa.homework.entity.PlanPaperEntity;
import com.evrirex.counseloroa.homework.entity.PreAudioEntity;
import com.evrirex.counseloroa.homework.entity.PreImageEntity;
import com.evrirex.counseloroa.homework.entity.PreSmallTestEntity;
import com.evrirex.counseloroa.homework.entity.PreparedHomeWorkEntity;
import com.evrirex.counseloroa.homework.entity.SelectPreEntity;
import com.evrirex.counseloroa.homework.entity.StuHomeworkEntity;
import com.evrirex.counseloroa.homework.entity.TeacherHwClassEntity;
import com.evrirex.counseloroa.homework.entity.TestPictureEntity;
import com.evrirex.counseloroa.homework.impl.UploadCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Uses mContext, httpManager, dbManager and shareDataManager, which are not declared in this class
 * and so come from its superclass chain. The download methods keep state in instance fields, so
 * one instance handles one prepared-homework download batch at a time.
 */
public class CorrectBll extends BaseBll {


    /**
     * Optional listener, set through setDownloadProgress. Every call site checks for null first,
     * so downloads still run when no listener is set.
     */
    private DownloadProgress downloadProgress;//下载文件进度
    /**
     * URLs of downloads that have started but not finished. A URL already in this list is skipped,
     * a finished URL is removed, and any download error clears the whole list.
     */
    private LinkedList<String> downloadings = new LinkedList<String>();
    /**
     * Number of files the current batch expects: the audio count plus the image count for one work
     * id, set by downLoadPreHomeworkFile.
     */
    private int totleFileNum;
    /**
     * Files the current batch has finished, counting both fresh downloads and files already on
     * disk. It is reset to 0 when a batch starts and compared with totleFileNum to spot
     * completion.
     */
    private Integer currentNum = 0;

    public CorrectBll(Context mContext) {
        super(mContext);
    }

    /**
     * Rejects a student's submission. It posts the JSON as the form field "homework" and maps the
     * response onto the callback. A null response calls onError. Success with a true status calls
     * onSuccess with a one-element list and then deletes local data. Success with a false status
     * calls onFailed, and anything else calls onError.
     */
    public void CRMRefusedHomeWork(final String reasons, final StuHomeworkEntity entity, final CRMResponseCallBack<String> callBack) {

        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("commit_id", entity.getCommit_id());
            jsonObject.put("reject_reason", reasons);
            jsonObject.put("create_id", shareDataManager.getTeacherId());
            // Source is always 2 in every payload this class builds.
            jsonObject.put("source", 2);
            jsonObject.put("stu_name", entity.getRealname());

            Map<String, String> map = new HashMap<>();
            map.put("homework", jsonObject.toString());
            // Logs the outgoing payload at error level so it shows in default log filters.
            Log.e("====CRMrefusehomework", jsonObject.toString());
            // Uses the same request type constant as CRMRefusedRevisal. Only the endpoint and the
            // payload fields differ between the two.
            httpManager.CRMRequest("https://assist.example/api/oat/teahomework/rejectedhomeowrk", map, ResponseCallBack.CORRECTREFUSE, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity responseEntity) {
                    // With no callback the method returns before deleteFile, so a rejection sent
                    // without a callback leaves the local files and rows in place.
                    if (callBack == null) {
                        return;
                    }
                    if (responseEntity == null) {
                        callBack.onError("数据丢失");
                        return;
                    }
                    if (responseEntity.isSucess()) {
                        if (responseEntity.getStatus()) {
                            ArrayList<String> list = new ArrayList<>();
                            // Expects the response object to be a String. Any other type makes
                            // this cast throw.
                            list.add((String) responseEntity.getObject());
                            callBack.onSuccess(list);
                            // Runs after onSuccess has returned, so the callback can still read
                            // the local rows. It removes the audio, images and database rows for
                            // this commit.
                            deleteFile(entity);
                            MobclickAgent.onEvent(mContext, "android_rejectHomeWork_event");
                        } else {
                            callBack.onFailed(responseEntity.getErrorMsg());
                        }

                    } else {
                        callBack.onError(responseEntity.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            // A JSON build failure only prints the stack trace. No request is sent and the
            // callback is never called.
            e.printStackTrace();
        }


    }

    /**
     * Rejects a student's revision. It works like CRMRefusedHomeWork, but the payload also lists
     * which tests were marked wrong, and a different analytics event fires on success.
     */
    public void CRMRefusedRevisal(final String reasons, final StuHomeworkEntity entity, final CRMResponseCallBack<String> callBack) {

        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("commit_id", entity.getCommit_id());
            jsonObject.put("reject_reason", reasons);
            jsonObject.put("source", 2);
            jsonObject.put("create_id", shareDataManager.getTeacherId());
            jsonObject.put("stu_name", entity.getRealname());


            // Reads the commit's picture rows straight from the DAO. This is the same query that
            // getPictureEntitiesByCommitId runs.
            List<PictureEntity> pictureEntities = dbManager.getPictureEntityDao().getEntitiesByCommitId(entity.getCommit_id());
            if (pictureEntities != null && pictureEntities.size() > 0) {
                for (int i = 0; i < pictureEntities.size(); i++) {
                    // Each picture's test id goes in as a string. For pictures with test ids 5 and
                    // 7 the array is ["5","7"]; a test id shared by two pictures appears twice.
                    jsonArray.put("" + pictureEntities.get(i).getTestId());
                }
            }
            // The key is sent even when no pictures exist, with an empty array as its value.
            jsonObject.put("wrong_test_ids", jsonArray);


            Map<String, String> map = new HashMap<>();
            map.put("homework", jsonObject.toString());
            httpManager.CRMRequest("https://assist.example/api/oat/teahomework/rejectedreviseHomework", map, ResponseCallBack.CORRECTREFUSE, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity responseEntity) {
                    if (callBack == null) {
                        return;
                    }
                    if (responseEntity == null) {
                        callBack.onError("数据丢失");
                        return;
                    }
                    if (responseEntity.isSucess()) {

                        if (responseEntity.getStatus()) {
                            ArrayList<String> list = new ArrayList<>();
                            list.add((String) responseEntity.getObject());
                            callBack.onSuccess(list);
                            deleteFile(entity);
                            MobclickAgent.onEvent(mContext, "android_rejectRevise_event");
                        } else {
                            callBack.onFailed(responseEntity.getErrorMsg());
                        }


                    } else {
                        callBack.onError(responseEntity.getErrorMsg());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * 上传重做批改的内容
     *
     * @param entity
     * @param uploadCallBack
     */
    public void uploadRevisal(final StuHomeworkEntity entity, final UploadCallBack uploadCallBack, XesCloudResult cloudResult) {
        // Expects cloudResult to come from uploadFiles for the same entity, because the payload
        // pairs uploaded URLs with local picture and small-test rows by test id.
        final List<PictureEntity> mpictureEntities = getPictureEntitiesByCommitId(entity.getCommit_id());

        // With no local pictures it only shows a toast. No UploadCallBack method runs, not even
        // onFinish.
        if (mpictureEntities == null || mpictureEntities.size() == 0) {
            XESToastUtils.showToastLong(mContext, "数据库中图片数据为空");
            return;
        }
        final JSONObject reobjectResult = new JSONObject();
        final JSONObject reimageObject = new JSONObject();
        // Counts every uploaded URL written into the payload. The count is compared with the
        // number of cloud results before posting.
        int length = 0;
        RequestParams requestParams = new RequestParams("https://assist.example/api/oat/teahomework/saverevisehomework");
        // Sets a connect timeout of 100000 ms (100 s).
        requestParams.setConnectTimeout(100000);

        try {
            reobjectResult.put("commit_id", entity.getCommit_id());
            reobjectResult.put("source", 2);
            reobjectResult.put("create_id", shareDataManager.getTeacherId());
            reobjectResult.put("stu_name", entity.getRealname());

            // Type codes as assigned in uploadFiles: 1 is a picture image, 2 is a small test's
            // recorded audio, 3 is the whole-homework recorded audio.
            List<CloudUploadEntity> pathEntities = cloudResult.getHttpPathList();
            //上传映射表
            Map<String, String> map = new HashMap<>();
            // Builds a lookup for audio URLs keyed by the string concatenation of test id and
            // small-test id. For example, test "12" with small test "3" gives the key "123".
            for (int i = 0; i < pathEntities.size(); i++) {
                if (pathEntities.get(i).getType() == 2) {
                    map.put(pathEntities.get(i).getTestId() + pathEntities.get(i).getSmallTestId(), pathEntities.get(i).getHttpFilePath());
                }
            }

            // img_urls is added only when there is at least one cloud result.
            if (pathEntities != null && pathEntities.size() > 0) {

                for (int i = 0; i < pathEntities.size(); i++) {
                    if (pathEntities.get(i).getType() == 1) {
                        // Maps each image's test id to its uploaded URL and counts that URL toward
                        // length.
                        reimageObject.put(pathEntities.get(i).getTestId(), pathEntities.get(i).getHttpFilePath());
                        length++;
                    }

                }

                reobjectResult.put("img_urls", reimageObject);
            }

            // test_info maps each picture's test id to an array holding one object per small test
            // on that picture.
            final JSONObject testInfoObject = new JSONObject();
            for (int i = 0; i < mpictureEntities.size(); i++) {
                JSONArray typeArray = new JSONArray();
                ArrayList<TestPictureEntity> testPictureEntities = getTestPictureEntitiesByImgId(mpictureEntities.get(i).getUnionId());
                // A null small-test list gives an empty array for that picture instead of skipping
                // it.
                for (int j = 0; testPictureEntities != null && j < testPictureEntities.size(); j++) {
                    JSONObject img2Object = new JSONObject();
                    img2Object.put("id", testPictureEntities.get(j).getId());

                    img2Object.put("is_wrong", testPictureEntities.get(j).getIs_wrong());

                    // The audio field has three cases. No local audio gives an empty string.
                    // Preset audio (isfromPreAudio 0) reuses its web URL and is not counted.
                    // Recorded audio takes its uploaded URL from the map and is counted.
                    if (TextUtils.isEmpty(testPictureEntities.get(j).getAudio_url())) {
                        img2Object.put("audio_url", "");
                    } else {
                        if (testPictureEntities.get(j).getIsfromPreAudio() == 0) {
                            img2Object.put("audio_url", testPictureEntities.get(j).getWebUrl());
                        } else {
                            // The key has to be built exactly as the map key was: picture test id
                            // followed by small-test id. If it is not found, audio_url is left out
                            // and length is not increased, so the count check below fails.
                            if (map.keySet().contains(mpictureEntities.get(i).getTestId() + testPictureEntities.get(j).getId())) {

                                img2Object.put("audio_url", map.get(mpictureEntities.get(i).getTestId() + testPictureEntities.get(j).getId()));
                                length++;
                            }
                        }
                    }


                    // Index j runs from 0 upward, so putting at j gives the same array as
                    // appending.
                    typeArray.put(j, img2Object);
                }
                //以大图testId作为key
                testInfoObject.put("" + mpictureEntities.get(i).getTestId(), typeArray);
            }


            reobjectResult.put("test_info", testInfoObject);


        } catch (JSONException e) {
            e.printStackTrace();

        }
        // The body is added even when a JSONException stopped the payload partway; the count check
        // then decides whether to send.
        requestParams.addBodyParameter("homework", reobjectResult.toString());
        final int finalLength = length;
        // Worked example: two uploaded images plus one recorded small-test audio give a cloud
        // result list of 3. The payload counts 2 images and 1 matched audio, which is 3, so the
        // request goes out. Any shortfall stops it here.
        if (finalLength != cloudResult.getHttpPathList().size()) {
            // Returns before the request, so onFinish is not called on this path.
            uploadCallBack.onFailed("链接数量校验失败！");
            return;
        }

        Log.e("====revupload", reobjectResult.toString());
        org.xutils.x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {


                try {

                    JSONObject jsonObjectmsg = new JSONObject(result);
                    // getInt throws when "stat" is missing or not numeric. The catch below turns
                    // that into onFailed.
                    int stat = jsonObjectmsg.getInt("stat");
                    if (stat == 1) {
                        if (uploadCallBack != null) {
                            // A stat of 1 whose message contains this phrase is still treated as a
                            // failure, and the local data is kept.
                            if (jsonObjectmsg.optString("msg").contains("抢先批改")) {
                                uploadCallBack.onFailed("上传失败:" + jsonObjectmsg.get("msg").toString());
                            } else {
                                uploadCallBack.onSuccess();
                                MobclickAgent.onEvent(mContext, "android_revisesubmit_success");
                                // Local files and rows are removed only on a real success, after
                                // the caller has been told.
                                deleteFile(entity);
                            }
                        }

                    } else if (stat == 0) {

                        if (uploadCallBack != null) {
                            uploadCallBack.onFailed("上传失败:" + jsonObjectmsg.get("msg"));
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (uploadCallBack != null) {
                        uploadCallBack.onFailed("上传失败:" + e.toString());
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (uploadCallBack != null) {
                    uploadCallBack.onError("上传出错" + ex.toString());
                }
                ex.printStackTrace();
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                if (uploadCallBack != null) {
                    uploadCallBack.onFinish();
                }
            }
        });
    }


    /**
     * 上传文件
     *
     * @param context
     * @param entity
     * @param cloudUploadCallback
     */
    public void uploadFiles(Context context, final StuHomeworkEntity entity, final CloudUploadCallback cloudUploadCallback) {
        // Creates a new upload helper for each call; nothing from it is kept on this instance.
        XesCloudUploadBusiness sXesCloudUploadBusiness = new XesCloudUploadBusiness(context);

        List<PictureEntity> mpictureEntities = getPictureEntitiesByCommitId(entity.getCommit_id());
        // With no local pictures it shows a toast and returns without calling cloudUploadCallback.
        if (mpictureEntities == null || mpictureEntities.size() == 0) {
            XESToastUtils.showToastLong(mContext, "数据库中图片数据为空");
            return;
        }
        // Collects the files to upload and tags each with a type, test id, small-test id and cloud
        // folder. uploadHomeWork and uploadRevisal later use these tags to place each returned
        // URL.
        ArrayList<CloudUploadEntity> fileInfoEntities = new ArrayList();
        for (int i = 0; i < mpictureEntities.size(); i++) {
            CloudUploadEntity fileInfoEntity = new CloudUploadEntity();
            // Pictures without a local path add no image entry, so no img_urls entry is built for
            // them later.
            if (!TextUtils.isEmpty(mpictureEntities.get(i).getLocal_url())) {
                fileInfoEntity.setFilePath(mpictureEntities.get(i).getLocal_url());
                fileInfoEntity.setType(1);
                // The test id is turned into a string so it can be joined with the small-test id
                // into the lookup key used in the upload methods.
                fileInfoEntity.setTestId(mpictureEntities.get(i).getTestId() + "");
                fileInfoEntity.setSmallTestId("");
                fileInfoEntity.setCloudPath("oa/android/images");
                fileInfoEntities.add(fileInfoEntity);
            }
            ArrayList<TestPictureEntity> testPictureEntities = getTestPictureEntitiesByImgId(mpictureEntities.get(i).getUnionId());
            if (testPictureEntities == null || testPictureEntities.size() == 0) {
                continue;
            }
            for (int j = 0; j < testPictureEntities.size(); j++) {
                // Only recorded audio (isfromPreAudio not 0) is uploaded; preset audio already has
                // a web URL.
                if (!TextUtils.isEmpty(testPictureEntities.get(j).getAudio_url()) && testPictureEntities.get(j).getIsfromPreAudio() != 0) {
                    CloudUploadEntity fileInfoEntity2 = new CloudUploadEntity();
                    fileInfoEntity2.setFilePath(testPictureEntities.get(j).getAudio_url());
                    fileInfoEntity2.setType(2);
                    fileInfoEntity2.setTestId(mpictureEntities.get(i).getTestId() + "");
                    // The small-test id becomes the second half of the audio lookup key, after the
                    // picture's test id.
                    fileInfoEntity2.setSmallTestId(testPictureEntities.get(j).getId());
                    fileInfoEntity2.setCloudPath("oa/android/smallvideo");
                    fileInfoEntities.add(fileInfoEntity2);
                }
            }
        }
        // The whole-homework audio is added only when it was recorded and has a path. It carries
        // empty ids because it is looked up by type 3 alone.
        if (entity.getIsfromPreAudio() != 0 && !TextUtils.isEmpty(entity.getAudio_url())) {
            CloudUploadEntity fileInfoEntity2 = new CloudUploadEntity();
            fileInfoEntity2.setFilePath(entity.getAudio_url());
            fileInfoEntity2.setType(3);
            fileInfoEntity2.setSmallTestId("");
            fileInfoEntity2.setTestId("");
            fileInfoEntity2.setCloudPath("oa/android/totalvideo");
            fileInfoEntities.add(fileInfoEntity2);
        }

        // Start time for the elapsed-time logs written at timeout, success and failure.
        final long starttime = System.currentTimeMillis();
        // Watchdog timer. The task fires after 200 * 10000 = 2,000,000 ms, which is 2000 s or
        // about 33 minutes.
        final Timer timer = new Timer();

        //设置定时处理任务
        timer.schedule(new TimerTask() {
            // Runs on the Timer's own background thread, so the error is posted to the main looper
            // before the callback runs.
            @Override
            public void run() {
                Log.e("====", Thread.currentThread().getName());
                Log.e("====取消时间", "" + (System.currentTimeMillis() - starttime));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The timeout only reports an error to the caller; nothing here stops the
                        // cloud upload.
                        cloudUploadCallback.onError("上传资源超时，请检查网络或者重新提交！");
                    }
                });
                // Cancelling ends the Timer thread once the timeout has fired.
                timer.cancel();
            }
        }, 200 * 10000);//2000s


        // Event-log fields for the start of the submission; submitTime is in epoch milliseconds.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("status", "0");
        paramsMap.put("action", "upload");
        paramsMap.put("commit_id", entity.getCommit_id());
        paramsMap.put("businessid", "oa_homework");
        paramsMap.put("studentId", entity.getStuId());
        paramsMap.put("description", "提交资源");
        paramsMap.put("submitTime", System.currentTimeMillis() + "");
        paramsMap.put("classId", entity.getClassId());
        paramsMap.put("courseId", entity.getCourseId());
        // The event log is sent before the upload starts, whatever the upload's outcome.
        UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, paramsMap);
        sXesCloudUploadBusiness.asyncUpload(fileInfoEntities, new XesStsUploadListener() {
            @Override
            public void onSuccess(XesCloudResult result) {
                // Cancels the watchdog first so the timeout task cannot fire after a result has
                // arrived.
                timer.cancel();
                cloudUploadCallback.onSuccess(result);
                Log.v("====请求成功时间", "" + (System.currentTimeMillis() - starttime));
            }

            @Override
            public void onError(XesCloudResult result) {
                // Failure also cancels the watchdog and passes on only the error message from the
                // result.
                timer.cancel();
                cloudUploadCallback.onError(result.getErrorMsg());
                Log.v("====请求失败时间", "" + (System.currentTimeMillis() - starttime));
            }

            @Override
            public void onProgress(XesCloudResult result, int percent) {
                // Progress is passed straight through and does not reset the watchdog.
                cloudUploadCallback.onProgress(result, percent);
            }
        });

    }



    /**
     * 提交批改内容
     *
     * @param entity
     * @param uploadCallBack
     */
    public void uploadHomeWork(final StuHomeworkEntity entity, final UploadCallBack uploadCallBack, XesCloudResult cloudResult) {
        // Same precondition as uploadRevisal: cloudResult should come from uploadFiles for this
        // entity, and the commit's picture rows must still be in the database.
        final List<PictureEntity> mpictureEntities = getPictureEntitiesByCommitId(entity.getCommit_id());

        if (mpictureEntities == null || mpictureEntities.size() == 0) {
            XESToastUtils.showToastLong(mContext, "数据库中图片数据为空");
            return;
        }

        final JSONObject objectResult = new JSONObject();
        final JSONObject imageObject = new JSONObject();

        // Counts every uploaded URL placed in the payload, including the whole-homework audio, for
        // the check before posting.
        int length = 0;

        RequestParams requestParams = new RequestParams("https://assist.example/api/oat/teahomework/savehomework");
        requestParams.setConnectTimeout(100000);
        try {
            objectResult.put("commit_id", entity.getCommit_id());
            // Negative values are sent as 0. A gold count of -1 goes out as 0, and 5 goes out
            // unchanged.
            objectResult.put("gold_num", entity.getGold_num() < 0 ? 0 : entity.getGold_num());
            objectResult.put("score", entity.getScore() < 0 ? 0 : entity.getScore());
            objectResult.put("source", 2);
            // Payload fields are named by the server; in this method they also carry the overall
            // score, gold count and comment.
            objectResult.put("correct_comment", entity.getCorrectComment());
            objectResult.put("create_id", shareDataManager.getTeacherId());
            objectResult.put("stu_name", entity.getRealname());


            List<CloudUploadEntity> pathEntityList = cloudResult.getHttpPathList();
            //上传映射表
            Map<String, String> map = new HashMap<>();
            for (int i = 0; i < pathEntityList.size(); i++) {
                if (pathEntityList.get(i).getType() == 2) {
                    map.put(pathEntityList.get(i).getTestId() + pathEntityList.get(i).getSmallTestId(), pathEntityList.get(i).getHttpFilePath());
                }
            }


            // Homework-level audio: preset audio sends the entity's web URL and is not counted.
            // Recorded audio sends the first type-3 URL and counts it once.
            if (pathEntityList != null && pathEntityList.size() > 0) {
                if (entity.getIsfromPreAudio() == 0) {

                    objectResult.put("audio_url", entity.getWebUrl());
                } else {
                    for (int i = 0; i < pathEntityList.size(); i++) {
                        if (pathEntityList.get(i).getType() == 3) {
                            objectResult.put("audio_url", pathEntityList.get(i).getHttpFilePath());
                            length++;
                            // Only the first type-3 entry is used, so at most one whole-homework
                            // audio is counted.
                            break;
                        }
                    }
                }
                for (int i = 0; i < pathEntityList.size(); i++) {
                    if (pathEntityList.get(i).getType() == 1) {
                        // Maps each image's test id to its uploaded URL and counts it, the same as
                        // in uploadRevisal.
                        imageObject.put(pathEntityList.get(i).getTestId(), pathEntityList.get(i).getHttpFilePath());
                        length++;
                    }

                }

                objectResult.put("img_urls", imageObject);
            }

            final JSONObject testInfoObject = new JSONObject();
            for (int i = 0; i < mpictureEntities.size(); i++) {
                JSONArray typeArray = new JSONArray();
                ArrayList<TestPictureEntity> testPictureEntities = getTestPictureEntitiesByImgId(mpictureEntities.get(i).getUnionId());
                for (int j = 0; testPictureEntities != null && j < testPictureEntities.size(); j++) {
                    JSONObject img2Object = new JSONObject();
                    // Sends the test's full score minus the stored correct_score. A test worth 10
                    // with a stored 3 sends 7.
                    img2Object.put("correct_score", testPictureEntities.get(j).getTestScore() - testPictureEntities.get(j).getCorrect_score());
                    img2Object.put("id", testPictureEntities.get(j).getId());
                    img2Object.put("is_wrong", testPictureEntities.get(j).getIs_wrong());
                    // The small test's full score is sent next to the computed value above.
                    img2Object.put("score", testPictureEntities.get(j).getTestScore());
                    if (TextUtils.isEmpty(testPictureEntities.get(j).getAudio_url())) {
                        img2Object.put("audio_url", "");
                    } else {
                        if (testPictureEntities.get(j).getIsfromPreAudio() == 0) {
                            img2Object.put("audio_url", testPictureEntities.get(j).getWebUrl());
                        } else {
                            // Looks up recorded small-test audio with the same test id plus
                            // small-test id key as the map. A miss leaves audio_url out and stops
                            // the count check from passing.
                            if (map.keySet().contains(mpictureEntities.get(i).getTestId() + testPictureEntities.get(j).getId())) {

                                img2Object.put("audio_url", map.get(mpictureEntities.get(i).getTestId() + testPictureEntities.get(j).getId()));
                                length++;
                            }
                        }
                    }

                    typeArray.put(j, img2Object);
                }
                //以大图testId作为key
                testInfoObject.put("" + mpictureEntities.get(i).getTestId(), typeArray);
            }

            // test_info holds the per-small-test arrays keyed by picture test id.
            objectResult.put("test_info", testInfoObject);


        } catch (JSONException e) {
            e.printStackTrace();
            // Logs the JSON error. The partial payload is still sent if the count check passes.
            Log.e("=====uplaodjsonerror", e.toString());
        }
        requestParams.addBodyParameter("homework", objectResult.toString());


        // Worked example: 3 images, 1 recorded whole audio and 2 recorded small-test audios give 6
        // cloud results. The payload counts 3 + 1 + 2 = 6, so the request is posted.
        if (length != cloudResult.getHttpPathList().size()) {
            uploadCallBack.onFailed("链接上传校验失败");
            return;
        }

        Log.e("====upload", objectResult.toString());
        org.xutils.x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                try {

                    JSONObject jsonObjectmsg = new JSONObject(result);
                    int stat = jsonObjectmsg.getInt("stat");
                    // stat 1 is treated as accepted unless the message holds the phrase checked
                    // below; stat 0 is a refusal.
                    if (stat == 1) {
                        if (uploadCallBack != null) {
                            if (jsonObjectmsg.optString("msg").contains("抢先批改")) {
                                uploadCallBack.onFailed("上传失败:" + jsonObjectmsg.get("msg").toString());
                            } else {
                                uploadCallBack.onSuccess();
                                MobclickAgent.onEvent(mContext, "android_correctsubmit_success");
                                deleteFile(entity);
                            }
                        }

                    } else if (stat == 0) {

                        if (uploadCallBack != null) {
                            uploadCallBack.onFailed("上传失败:" + jsonObjectmsg.get("msg").toString());
                        }


                    }
                    // The raw server response is logged for every parsed reply, whatever its stat.
                    LogUtils.v("====链接上传返回", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (uploadCallBack != null) {
                        uploadCallBack.onFailed("上传失败:" + e.toString());
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (uploadCallBack != null) {
                    uploadCallBack.onError("上传出错" + ex.toString());
                }
                ex.printStackTrace();
                // Logs transport failures after the caller has been told.
                Log.e("====链接上传失败返回", ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // onFinish is the last callback for every posted request.
                if (uploadCallBack != null) {
                    uploadCallBack.onFinish();
                }
            }
        });
    }


    /**
     * Removes everything stored locally for one submission: the whole audio file, each picture
     * file, each small test's audio file and cache row, the small-test rows, the picture rows, and
     * finally the homework row. Any exception is printed and ends the cleanup at that step,
     * leaving the later items.
     */
    private void deleteFile(StuHomeworkEntity entity) {
        try {
            // Whole-homework audio is deleted only when a path is set and the file exists.
            if (!TextUtils.isEmpty(entity.getAudio_url())) {
                File file = new File(entity.getAudio_url());
                if (file.exists()) {
                    file.delete();
                }
            }

            // Picture rows are read again here, not passed in, so the method works from any caller
            // that holds only the homework entity.
            List<PictureEntity> pictureEntities = getPictureEntitiesByCommitId(entity.getCommit_id());

            if (pictureEntities != null && pictureEntities.size() > 0) {
                for (int i = 0; i < pictureEntities.size(); i++) {

                    // Small-test rows are loaded before any deletion so their audio paths are
                    // still known.
                    ArrayList<TestPictureEntity> testPictureEntities = getTestPictureEntitiesByImgId(pictureEntities.get(i).getUnionId());

                    // A null local path makes the File constructor throw. The outer catch absorbs
                    // that, and the remaining cleanup is skipped.
                    File file = new File(pictureEntities.get(i).getLocal_url());
                    if (file.exists()) {
                        file.delete();
                    }
                    if (testPictureEntities != null && testPictureEntities.size() > 0) {
                        for (int j = 0; j < testPictureEntities.size(); j++) {
                            // Cache rows are keyed by commit id followed by small-test id,
                            // matching getCacheSmallTestEntityByUnionKey.
                            CacheSmallTestEntity cacheSmallTestEntity = getCacheSmallTestEntityByUnionKey(entity.getCommit_id() + testPictureEntities.get(j).getId());

                            if (!TextUtils.isEmpty(testPictureEntities.get(j).getAudio_url())) {
                                File smallFile = new File(testPictureEntities.get(j).getAudio_url());
                                if (smallFile.exists()) {
                                    smallFile.delete();
                                }
                            }

                            if (cacheSmallTestEntity != null) {
                                dbManager.getCacheSmallTestEntityDao().delete(cacheSmallTestEntity);
                            }


                        }
                        // Small-test rows are deleted after their audio files and cache rows have
                        // been handled.
                        dbManager.getTestPictureEntityDao().deleteAll(testPictureEntities);
                    }
                    // Deletes every picture row of this commit, passing the full list each time.
                    dbManager.getPictureEntityDao().deleteAll(pictureEntities);

                }
            }


            // The homework row is deleted last, so a failure earlier keeps it and the submission
            // can still be found.
            dbManager.getStuHomeworkEntityDao().delete(entity);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据知识点id获取知识点
     *
     * @param knowledgePointId
     */
    public KnowledgePointEntity getKnowledgePointEntity(String knowledgePointId) {
        // Looks up one knowledge point by its id.
        return dbManager.getKnowledgePointEntityDao().getKnowledgePoints(knowledgePointId);
    }

    /**
     * 获取所有的知识点
     *
     * @param grade
     */
    public ArrayList<KnowledgePointEntity> getKnowledgePointEntities(int grade) {
        // Casts the DAO result to ArrayList, so the DAO has to return an ArrayList or this throws.
        return (ArrayList<KnowledgePointEntity>) dbManager.getKnowledgePointEntityDao().getKnowledgePoints(grade);
    }

    /**
     * 保存知识点与题目关联
     */
    public void saveKnowledgeEntity(KnowledgeEntity knowledgeEntities) {
        // Saves or updates one knowledge-to-test link.
        dbManager.getKnowledgeDao().saveOrUpdate(knowledgeEntities);
    }


    /**
     * 保存知识点
     */
    public void saveKnowledgeEntities(ArrayList<KnowledgeEntity> entities) {

        // Saves a batch of links through the DAO's batch method.
        dbManager.getKnowledgeDao().saveKnowledges(entities);
    }

    /**
     * 获取班级
     */
    public ArrayList<TeacherHwClassEntity> getTeacherHwClassEntities() {
        // All stored classes, with the same ArrayList cast precondition as the other list getters.
        return (ArrayList<TeacherHwClassEntity>) dbManager.getTeacherHwClassEntityDao().findClasses();
    }

    /**
     * 根据新旧班级获取班级
     *
     * @param position
     */
    public ArrayList<TeacherHwClassEntity> getTeacherHwClassEntityByIsnew(int position) {
        // The value is passed unchanged as the DAO's is-new filter.
        return (ArrayList<TeacherHwClassEntity>) dbManager.getTeacherHwClassEntityDao().findClassesByIsNew(position);
    }

    public int getCorrectType() {
        // Read from stored preferences; saveCorrectType writes it.
        return shareDataManager.getCorrectType();
    }

    /**
     * 保存批改的类型
     *
     * @param type
     */
    public void saveCorrectType(int type) {
        // Stored through shareDataManager, so it outlives this instance.
        shareDataManager.saveCorrectType(type);
    }


    public int getDbType() {
        // Read from stored preferences; saveDbType writes it.
        return shareDataManager.getDbType();
    }

    /**
     * 保存数据库变更类型
     *
     * @param type
     */
    public void saveDbType(int type) {
        // Stored through shareDataManager, so it outlives this instance.
        shareDataManager.saveDbType(type);
    }


    public PictureEntity getPictureEntityByImgId(String Imgid) {

        // Finds a single picture row by its image id.
        return dbManager.getPictureEntityDao().getEntityByImgId(Imgid);
    }

    /**
     * 根据作业提交id获取图片列表
     *
     * @param commitId
     */
    public List<PictureEntity> getPictureEntitiesByCommitId(String commitId) {
        // The one lookup the upload, file-list and cleanup methods use to find a commit's
        // pictures.
        return dbManager.getPictureEntityDao().getEntitiesByCommitId(commitId);
    }

    /**
     * 保存图片列表
     */
    public void savePictureEntities(ArrayList<PictureEntity> pictureEntities) {
        // Saves the whole list through the DAO's batch save.
        dbManager.getPictureEntityDao().saveAll(pictureEntities);
    }


    /**
     * 根据图片id获取测试题列表
     */

    public ArrayList<TestPictureEntity> getTestPictureEntitiesByImgId(String imgId) {
        // May return null, which is why callers check for null before iterating. The ArrayList
        // cast is a precondition on the DAO.
        return (ArrayList<TestPictureEntity>) dbManager.getTestPictureEntityDao().getTestPictureEntitiesByImgId(imgId);
    }


    /**
     * 根据图片id获取测试题
     */

    public TestPictureEntity getTestPictureEntityByImgId(int imgId) {
        // Same small-test table as the list lookup, but takes an int id and returns one row.
        return dbManager.getTestPictureEntityDao().getTestPictureEntityByImgId(imgId);
    }


    public TestPictureEntity getTestPictureEntityByUnionKey(String unionKey) {
        // Finds one small-test row by its union key.
        return dbManager.getTestPictureEntityDao().getTestPictureEntityByUnionKey(unionKey);
    }


    public void updateTestPictureEntity(TestPictureEntity testPictureEntity, String... cols) {
        // Writes only the named columns of the given row.
        dbManager.getTestPictureEntityDao().updataColumn(testPictureEntity, cols);
    }

    public void updatePictureEntity(PictureEntity pictureEntity, String... cols) {
        // Writes only the named columns of the picture row.
        dbManager.getPictureEntityDao().updataColumn(pictureEntity, cols);
    }

    public void updatePreAudioEntity(PreAudioEntity preAudioEntity, String... cols) {
        // Writes only the named columns of the preset audio row.
        dbManager.getPreAudioEntityDao().updataColumn(preAudioEntity, cols);
    }

    public void updatePreImageEntity(PreImageEntity preImageEntity, String... cols) {
        // Writes only the named columns of the preset image row.
        dbManager.getPreImageEntityDao().updataColumn(preImageEntity, cols);
    }

    /**
     * 根据testId获取知识点与题目的关联
     */
    public HomeworkTestEntity getHomeworkTestEntity(String testId) {
        // Finds the stored link between a test and its knowledge points.
        return dbManager.getHomeworkKnowledgeEntityDao().getEntity(testId);
    }

    /**
     * 保存测试题
     */
    public void saveTestPictures(ArrayList<TestPictureEntity> testPictureEntities) {
        // Saves the small-test rows in one batch.
        dbManager.getTestPictureEntityDao().saveAll(testPictureEntities);
    }


    public void saveTestPictureEntity(TestPictureEntity testPictureEntity) {
        // Inserts the row or updates it if it already exists.
        dbManager.getTestPictureEntityDao().saveOrUpdate(testPictureEntity);
    }


    /**
     * 何种作业类型
     */
    public int getHomeworkType() {
        // Read from stored preferences.
        return shareDataManager.getHomeworkType();
    }


    public void saveHomeworkType(int type) {
        // Stored through shareDataManager.
        shareDataManager.saveHomeworkType(type);
    }


    /**
     * Downloads one preset image into the prepared-homework folder, taking part in the counters of
     * the batch that downLoadPreHomeworkFile started.
     */
    public void downloadFile(PreImageEntity entity) {
        // A null entity reports failure (0, 0, 1) and does not add to currentNum.
        if (entity == null) {
            XESToastUtils.showToast(mContext, "下载出错,资源文件地址为空");
            if (downloadProgress != null) {
                downloadProgress.progress(0, 0, 1);
            }

            return;
        }
        final String fileUrl = entity.getUrl();
        // A URL already in flight is not started again. It only reports current progress and does
        // not add to currentNum.
        if (downloadings.contains(fileUrl)) {
            if (downloadProgress != null) {
                downloadProgress.progress(totleFileNum, currentNum, 0);

            }
            return;
        } else {
            downloadings.add(fileUrl);
        }


        // The local name is the URL text after its last "/". A URL ending in "/img/p1.jpg" saves
        // as "p1.jpg", so two URLs with the same last segment share one file.
        String filePath = FileConfig.getDownPreHomeworkDir() + File.separator + fileUrl.substring(fileUrl.lastIndexOf("/") + 1, fileUrl.length());

        RequestParams params = new RequestParams(fileUrl);
        // xUtils retries a failed request up to 3 times before onError.
        params.setMaxRetryCount(3);

        //判断当前文件是否已经下载，如果已经下载不再下载
        File file = new File(filePath);
        // An existing file counts as downloaded without a request, and its URL leaves the
        // in-flight list.
        if (file.exists()) {
            downloadings.remove(fileUrl);
            // Counting here can reach totleFileNum, but only onSuccess sends the delayed final
            // report.
            currentNum++;

            if (downloadProgress != null) {
                downloadProgress.progress(totleFileNum, currentNum, 0);
            }
            return;

        }
        // Downloads straight to the computed path, which the existence check looks at next time.
        params.setSaveFilePath(filePath);
        org.xutils.x.http().get(params, new Callback.CommonCallback<File>() {

            @Override
            public void onSuccess(File result) {
                // Removed before counting, so a later call for the same URL takes the
                // existing-file path instead of being skipped as in flight.
                downloadings.remove(fileUrl);

                // The counter update, progress report and completion check all happen inside one
                // block.
                synchronized (currentNum) {
                    currentNum++;

                    if (downloadProgress != null) {
                        downloadProgress.progress(totleFileNum, currentNum, 0);
                    }

                    // When the last file finishes, a final report is sent again after 20 ms
                    // through the handler.
                    if (totleFileNum == currentNum) {
                        handler.sendEmptyMessageDelayed(1, 20);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // One failed file clears every in-flight URL and reports failure (0, 0, 1).
                // Downloads already running still finish or fail on their own.
                downloadings.clear();
                if (downloadProgress != null) {
                    downloadProgress.progress(0, 0, 1);
                }
                // Deletes the prepared-homework row for this work id if it exists, looking it up
                // once for the check and again for the delete.
                if (getPreparedHomeWorkEntityByWorkId(entity.getWork_id()) != null) {
                    dbManager.getPreHomeWorkEntityDao().delete(getPreparedHomeWorkEntityByWorkId(entity.getWork_id()));
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * CorrectBll. Message 1 sends the final (total, current) report.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    if (downloadProgress != null) {
                        downloadProgress.progress(totleFileNum, currentNum, 0);
                    }
                    break;
            }
        }
    };

    /**
     * Audio version of downloadFile. It has the same naming, skip, existing-file and error rules
     * as the image version.
     */
    public void downloadFile(PreAudioEntity entity) {
        if (entity == null) {
            XESToastUtils.showToast(mContext, "下载出错,资源文件地址为空");
            if (downloadProgress != null) {
                downloadProgress.progress(0, 0, 1);
            }
            return;
        }


        final String fileUrl = entity.getUrl();
        if (downloadings.contains(fileUrl)) {
            // Unlike the image version, the duplicate-URL report runs inside a block synchronized
            // on currentNum.
            synchronized (currentNum) {
                if (downloadProgress != null) {
                    downloadProgress.progress(totleFileNum, currentNum, 0);
                }
                return;
            }

        } else {
            downloadings.add(fileUrl);
        }

        // Audio and images share one download folder and are named by the last URL segment.
        String filePath = FileConfig.getDownPreHomeworkDir() + File.separator + fileUrl.substring(fileUrl.lastIndexOf("/") + 1, fileUrl.length());
        RequestParams params = new RequestParams(fileUrl);
        params.setMaxRetryCount(3);

        File file = new File(filePath);
        // An existing file is counted as done without a request, and its URL is removed from the
        // in-flight list.
        if (file.exists()) {
            downloadings.remove(fileUrl);
            currentNum++;

            if (downloadProgress != null) {
                downloadProgress.progress(totleFileNum, currentNum, 0);
            }
            return;
        }
        params.setSaveFilePath(filePath);
        // xUtils writes the response body to the save path set just above.
        org.xutils.x.http().get(params, new Callback.CommonCallback<File>() {

            @Override
            public void onSuccess(File result) {
                downloadings.remove(fileUrl);

                synchronized (currentNum) {
                    currentNum++;
                    if (downloadProgress != null) {
                        downloadProgress.progress(totleFileNum, currentNum, 0);
                    }
                    if (totleFileNum == currentNum) {
                        // The final report follows the last completion by 20 ms, as for images.
                        handler.sendEmptyMessageDelayed(1, 20);

                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failure handling matches the image version: in-flight list cleared, (0, 0, 1)
                // reported, prepared-homework row deleted.
                downloadings.clear();
                if (downloadProgress != null) {
                    downloadProgress.progress(0, 0, 1);
                }
                if (getPreparedHomeWorkEntityByWorkId(entity.getWork_id()) != null) {
                    dbManager.getPreHomeWorkEntityDao().delete(getPreparedHomeWorkEntityByWorkId(entity.getWork_id()));
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * 删除预批改作业相关的信息
     */
    public void deletePrepareFile(PreparedHomeWorkEntity preparedHomeWorkEntity) {

        // A null entity is ignored and nothing is deleted.
        if (preparedHomeWorkEntity == null) {
            return;
        }
        // All three lists are read before anything is deleted, so rows deleted below don't change
        // these lookups.
        List<PreSmallTestEntity> preSmallTestEntities = dbManager.getPreSmallTestEntityDao().getPreSmallTestEntitiesByWorkId(preparedHomeWorkEntity.getWork_id());
        List<PreAudioEntity> preAudioEntities = dbManager.getPreAudioEntityDao().getPreAudioEntitiesByWorkId(preparedHomeWorkEntity.getWork_id());
        List<PreImageEntity> preImageEntities = dbManager.getPreImageEntityDao().getPreImageEntitiesByWorkId(preparedHomeWorkEntity.getWork_id());


        if (preAudioEntities != null && preAudioEntities.size() > 0) {
            for (PreAudioEntity preAudioEntity : preAudioEntities) {

                // Each audio row is deleted whether or not it has a local file, and its file is
                // then removed if present.
                dbManager.getPreAudioEntityDao().delete(preAudioEntity);

                if (!TextUtils.isEmpty(preAudioEntity.getLocal_url())) {
                    File file = new File(preAudioEntity.getLocal_url());
                    if (file.exists()) {
                        file.delete();
                    }
                }

            }
        }
        if (preImageEntities != null && preImageEntities.size() > 0) {
            for (PreImageEntity preImageEntity : preImageEntities) {
                // Image rows without a local path keep their database row; only rows with a path
                // are deleted along with their file.
                if (!TextUtils.isEmpty(preImageEntity.getLocal_url())) {
                    File file = new File(preImageEntity.getLocal_url());
                    if (file.exists()) {
                        file.delete();
                    }
                    // The image row is deleted even when its file was already gone.
                    dbManager.getPreImageEntityDao().delete(preImageEntity);
                }
            }
        }
        // The homework row goes before the small-test rows; the small-test list is deleted with
        // one call.
        dbManager.getPreHomeWorkEntityDao().delete(preparedHomeWorkEntity);
        // Passes the whole list fetched at the top to one delete call.
        dbManager.getPreSmallTestEntityDao().delete(preSmallTestEntities);

    }


    /**
     * Listener for batch downloads. Calls seen in this class are (0, 0, 1) for any failure, (0, 0,
     * 0) when nothing needs downloading, and (total, finished, 0) for progress.
     */
    public static interface DownloadProgress {

        /**
         * 下载进度
         *
         * @param totleFileNum  文件总数
         * @param currentFileNo 当前文件序号
         * @param state         下载状态 0下载成功  1下载失败
         */
        void progress(int totleFileNum, int currentFileNo, int state);
    }

    /**
     * 下载文件
     *
     * @param preparedHomeWorkEntity
     */
    public void downLoadPreHomeworkFile(PreparedHomeWorkEntity preparedHomeWorkEntity) {

        // The batch is all preset audio and image rows for this work id.
        List<PreAudioEntity> preAudioEntities = dbManager.getPreAudioEntityDao().getPreAudioEntitiesByWorkId(preparedHomeWorkEntity.getWork_id());
        List<PreImageEntity> preImageEntities = dbManager.getPreImageEntityDao().getPreImageEntitiesByWorkId(preparedHomeWorkEntity.getWork_id());
        // Counters are reset before any download starts, since files already on disk are counted
        // straight away.
        currentNum = 0;
        totleFileNum = preAudioEntities.size() + preImageEntities.size();
        // With nothing to download it reports (0, 0, 0). The loops below then do nothing, and the
        // final report sends (0, 0, 0) again.
        if (totleFileNum == 0) {
            XESToastUtils.showToast(mContext, "没有需要下载的文件");
            if (downloadProgress != null) {
                downloadProgress.progress(0, 0, 0);
            }
        }
        if (preAudioEntities != null && preAudioEntities.size() > 0) {

            for (PreAudioEntity entity : preAudioEntities) {
                // Starts each audio download; they run in parallel while this loop keeps going.
                downloadFile(entity);
            }
        }

        if (preImageEntities != null && preImageEntities.size() > 0) {

            for (PreImageEntity entity : preImageEntities) {
                // Images are started after the audio files; both share the same counters.
                downloadFile(entity);
            }
        }

        // Runs after all requests have started, so it counts only files already on disk. For 3
        // files with 1 already present it reports (3, 1, 0).
        if (downloadProgress != null) {
            downloadProgress.progress(totleFileNum, currentNum, 0);
        }
    }


    /**
     * Fetches prepared-homework data for a work id, using the stored teacher id. Callback handling
     * matches the rejection methods, except a successful response is passed on as a list.
     */
    public void CRMPreHomeworkEntity(final String work_id, final CRMResponseCallBack<PreparedHomeWorkEntity> callBack) {


        try {

            Map<String, String> map = new HashMap<>();
            map.put("teacher_id", "" + shareDataManager.getTeacherId());
            map.put("work_id", "" + work_id);
            // Prints the request parameters to standard output.
            System.out.println("=============CRMPreHomeworkList==" + map.toString());
            httpManager.CRMRequest("https://assist.example/api/oat/teahomework/fetchcouldwork", map, ResponseCallBack.PREPAREHOMEWORK, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity responseEntity) {
                    if (callBack == null) {
                        return;
                    }
                    if (responseEntity == null) {
                        callBack.onError("数据丢失");
                        return;
                    }
                    if (responseEntity.isSucess()) {
                        if (responseEntity.getStatus()) {

                            // Expects the response object to be a list of PreparedHomeWorkEntity;
                            // any other type makes the cast throw.
                            callBack.onSuccess((ArrayList<PreparedHomeWorkEntity>) responseEntity.getObject());
                        } else {
                            callBack.onFailed(responseEntity.getErrorMsg());
                        }

                    } else {
                        callBack.onError(responseEntity.getErrorMsg());
                    }
                }
            });

        } catch (Exception e) {
            // Any exception while building or sending the request is only printed, and the
            // callback is not called.
            e.printStackTrace();
        }

    }


    public List<PreImageEntity> getPreImageEntitiesBySmallTestId(String workId, String smallTestId) {
        // Queries the preset image DAO for one small test of a work id, through the DAO method of
        // that name.
        return dbManager.getPreImageEntityDao().getPreAudioEntitiesBySmallTestId(workId, smallTestId);
    }

    public List<PreAudioEntity> getPreAudioEntitiesBySmallTestId(String workId, String smallTestId) {
        // Preset audio rows for one small test of a work id.
        return dbManager.getPreAudioEntityDao().getPreAudioEntitiesBySmallTestId(workId, smallTestId);
    }

    public PreAudioEntity getDefaultPreAudioEntity(String workId, String smallTestId) {
        // Asks the audio DAO for the default preset audio of one small test.
        return dbManager.getPreAudioEntityDao().getDefaultPreAudioEntity(workId, smallTestId);
    }


    public List<PreAudioEntity> getPreAudioEntitiesByWorkId(String workId) {
        // Preset audio rows for a whole work id, using the DAO's homework-level query.
        return dbManager.getPreAudioEntityDao().getHomeWorePreAudioEntitiesByWorkId(workId);
    }

    public PreAudioEntity getPreAdEntitiesByWorkIdtemId(String workId, int itemId) {
        // Finds one preset audio row by work id and item id.
        return dbManager.getPreAudioEntityDao().getHomeWorePreAudioEntitiesByWorkIdTemId(workId, itemId);
    }

    public void saveSelectPreEntity(SelectPreEntity entity) {
        // Selection rows are saved through the preset audio DAO.
        dbManager.getPreAudioEntityDao().saveSelectPreEntitise(entity);
    }

    public void delectSelectPreEntities(String workId) {
        // Removes the selection rows of a work id.
        dbManager.getPreAudioEntityDao().delectSelectPreEntities(workId);
    }



    public SelectPreEntity getSelectPreEntity(String unionId, String workId,String sourceType,String smalltestId) {
        // All four values are passed in the same order to the DAO's selection lookup.
        return dbManager.getPreAudioEntityDao().getSelectPreEntity(unionId, workId,sourceType,smalltestId);
    }

    public PreparedHomeWorkEntity getPreparedHomeWorkEntityByWorkId(String workId) {
        // Also used by the download error handlers to find the row they delete.
        return dbManager.getPreHomeWorkEntityDao().getPreparedHomeWorkEntityByworkId(workId);
    }

    public void setDownloadProgress(DownloadProgress downloadProgress) {
        // Set this before downLoadPreHomeworkFile so the early reports reach the listener.
        this.downloadProgress = downloadProgress;
    }


    public List<CacheSmallTestEntity> getCacheSmallTestEntitiesByCommitId(String commitId) {
        // Cache rows for every small test of one commit.
        return dbManager.getCacheSmallTestEntityDao().getCacheSmallTestEntitiesByCommitId(commitId);
    }

    public CacheSmallTestEntity getCacheSmallTestEntityByUnionKey(String unionKey) {
        // Takes the commit id + small-test id key that deleteFile builds.
        return dbManager.getCacheSmallTestEntityDao().getCacheSmallTestEntityByUnionKey(unionKey);
    }

    public StuHomeworkEntity getStuHomeworkEntity(String commit_id) {
        // Finds a student's homework row by its commit id.
        return dbManager.getStuHomeworkEntityDao().getEntityById(commit_id);
    }

    public void updatePlanPaperEntity(PlanPaperEntity planPaperEntity, String... col) {
        // Writes only the named columns of the plan paper row.
        dbManager.getPlanPaperEntityDao().updataColumn(planPaperEntity, col);
    }

    public boolean getIsShowObjTest() {
        // Read from stored preferences.
        return shareDataManager.getIsShowObjTest();
    }

    public void saveIsShowObjTest(boolean isShow) {
        // Stored through shareDataManager, read back by getIsShowObjTest.
        shareDataManager.saveIsShowObjTest(isShow);
    }
}
