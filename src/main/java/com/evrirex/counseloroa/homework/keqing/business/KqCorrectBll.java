/*
 * Manages stored data, file downloads and uploads for a teacher's homework-correction flow.
 * Preparatory resources for a courseware id are read from the database and downloaded one file at
 * a time through xUtils. Shared counters pass that progress to a DownloadProgress listener.
 * Submitting a correction takes two steps in order. First, uploadKqFiles sends local images and
 * audio to cloud storage. Its XesCloudResult is then passed to uploadKqHomeWork, which puts the
 * returned remote paths into a JSON body, checks that every uploaded path was used, and posts it;
 * on server success the local files and rows are removed.
 */
package com.evrirex.counseloroa.homework.keqing.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.counseloroa.base.business.BaseBll;
import com.evrirex.counseloroa.base.entity.ResponseEntity;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.impl.ResponseCallBack;
import com.evrirex.counseloroa.base.utils.FileConfig;
import com.evrirex.counseloroa.base.utils.LittleUtils;
import com.evrirex.counseloroa.base.utils.LogUtils;
import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.homework.cloud.CloudUploadCallback;
import com.evrirex.counseloroa.homework.cloud.XesCloudUploadBusiness;
import com.evrirex.counseloroa.homework.cloud.entity.CloudUploadEntity;
import com.evrirex.counseloroa.homework.cloud.entity.XesCloudResult;
import com.evrirex.counseloroa.homework.cloud.listener.XesStsUploadListener;
import com.evrirex.counseloroa.homework.impl.UploadCallBack;
import com.evrirex.counseloroa.homework.keqing.entity.KqCacheSmallTestEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqConstant;
import com.evrirex.counseloroa.homework.keqing.entity.KqHomeworkTestEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqPictureEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqPlanListEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqPreResourceEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqPreparedHomeWorkEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqStuHomeworkEntity;
import com.evrirex.counseloroa.homework.keqing.entity.KqTestPictureEntity;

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

public class KqCorrectBll extends BaseBll {
    private final static String TAG = "KqCorrectBll";
    /**
     * Listener for download progress; when null, progress is not reported. It is set through
     * setDownloadProgress and read by the download paths and by the handler.
     */
    private DownloadProgress downloadProgress;//预习作业下载进度
    /**
     * Number of resource rows for the courseware being downloaded; set by
     * downLoadKqPreHomeworkFile and compared with currentNum to detect that the batch is done.
     */
    private int totleFileNum;//预习作业资源文件总数
    /**
     * URLs with a request in flight. downloadFile uses it to skip a URL that is already being
     * fetched; onSuccess removes one entry and onError clears them all.
     */
    private LinkedList<String> downloadings = new LinkedList<>();//下载的路径列表
    /**
     * Files finished in the current batch, whether downloaded or already on disk; reset to 0 by
     * each downLoadKqPreHomeworkFile call.
     */
    private Integer currentNum = 0;//当前下载文件数
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this object; message 1 re-sends the final progress once a batch completes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onSuccess sends message 1 with a 20 ms delay after the last file is counted.
            if (msg.what == 1) {
                if (downloadProgress != null) {
                    downloadProgress.progress(totleFileNum, currentNum, 0);
                }
            }
        }
    };


    public KqCorrectBll(Context mContext) {
        super(mContext);
    }

    /**
     * 根据课件id获取预习作业
     *
     * @param kejianId
     */
    public KqPreparedHomeWorkEntity getKqPreparedHomeWorkEntityByWorkId(int kejianId) {
        return dbManager.getKqPreHomeWorkEntityDao().getKqPreparedHomeWorkEntityByworkId(kejianId);
    }

    /**
     * 更新课件
     *
     * @param planListEntity
     * @param columns
     */
    public void updateKqPlanListEntity(KqPlanListEntity planListEntity, String... columns) {
        dbManager.getKqPreHomeWorkEntityDao().updataColumn(planListEntity, columns);
    }


    /**
     * 开始下载预习作业文件
     */
    public void downLoadKqPreHomeworkFile(KqPreparedHomeWorkEntity homeWorkEntity) {
        // Resources are looked up by the homework's courseware id; a null list is treated like an
        // empty one.
        List<KqPreResourceEntity> preResourceEntities = dbManager.getKqPreResourceEntityDao().getKqPreResourceEntityByWorkId(homeWorkEntity.getKejian_id());
        currentNum = 0;
        if (preResourceEntities != null) {
            totleFileNum = preResourceEntities.size();
        } else {
            totleFileNum = 0;
        }
        // With nothing to download, the listener gets (0, 0, 0) here and again from the final
        // report below.
        if (totleFileNum == 0) {//总数是0，直接提示
            XESToastUtils.showToast(mContext, "没有需要下载的文件");
            if (downloadProgress != null) {
                downloadProgress.progress(0, 0, 0);
            }
        }
        // Each resource starts its own asynchronous request, while files already on disk are
        // counted synchronously inside downloadFile.
        if (preResourceEntities != null && preResourceEntities.size() > 0) {
            for (KqPreResourceEntity kqPreResourceEntity : preResourceEntities) {
                downloadFile(kqPreResourceEntity);
            }
        }
        // Reports the count right after the requests start; for example, 5 resources with 2
        // already on disk report (5, 2, 0) here, and onSuccess later raises the count toward 5.
        if (downloadProgress != null) {
            downloadProgress.progress(totleFileNum, currentNum, 0);
        }
    }

    /**
     * 删除预习作业文件
     *
     * @param homeWorkEntity
     */
    public void deleteKqPrepareFile(KqPreparedHomeWorkEntity homeWorkEntity) {
        if (homeWorkEntity == null) {
            return;
        }
        //删除资源
        List<KqPreResourceEntity> preResourceEntities = dbManager.getKqPreResourceEntityDao().getKqPreResourceEntityByWorkId(homeWorkEntity.getKejian_id());
        if (preResourceEntities != null && preResourceEntities.size() > 0) {
            for (KqPreResourceEntity kqPreResourceEntity : preResourceEntities) {
                // Each row is deleted before its file; a row with an empty local_url has no file
                // to remove.
                dbManager.getKqPreResourceEntityDao().delete(kqPreResourceEntity);
                if (TextUtils.isEmpty(kqPreResourceEntity.getLocal_url())) {
                    continue;
                }
                File file = new File(kqPreResourceEntity.getLocal_url());
                if (file.exists()) {
                    file.delete();
                }
            }
        }
        //删除课件试卷等信息
        dbManager.getKqPreHomeWorkEntityDao().delete(homeWorkEntity);
    }

    /**
     * Fetches the prepared homework for one courseware id from the server and reports through
     * exactly one callback method: onError when the response is missing or the request failed,
     * onFailed when it succeeded with a false status, onSuccess with the list otherwise. Nothing
     * is reported when callBack is null, and an exception while sending is only printed.
     */
    public void CRMKqPreHomeworkEntity(int planId, final CRMResponseCallBack<KqPreparedHomeWorkEntity> callBack) {
        try {
            Map<String, String> parmer = new HashMap<>();
            // The teacher id comes from shareDataManager; both ids are sent as strings.
            parmer.put("teacher_id", shareDataManager.getTeacherId() + "");
            parmer.put("kejian_id", planId + "");
            System.out.println("=============CRMPreHomeworkList==" + parmer.toString());
            httpManager.CRMRequest("https://service.example/teakeqing/fetchcouldwork", parmer, ResponseCallBack.KQFETCHCOULDWORK, new ResponseCallBack() {
                @Override
                public void responseImpCallBack(ResponseEntity entity) {
                    if (callBack == null) {
                        return;
                    }
                    if (entity == null) {
                        callBack.onError("数据丢失");
                        return;
                    }
                    if (entity.isSucess()) {
                        if (entity.getStatus()) {
                            // The response object is cast to a list, so the parser tied to
                            // KQFETCHCOULDWORK must produce an ArrayList of this entity.
                            callBack.onSuccess((ArrayList<KqPreparedHomeWorkEntity>) entity.getObject());
                        } else {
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
     * 设置下载接口
     *
     * @param downloadProgress
     */
    public void setDownloadProgress(DownloadProgress downloadProgress) {
        // Must be set before a download starts for its progress to be seen; passing null turns
        // reporting off.
        this.downloadProgress = downloadProgress;
    }

    /**
     * 下载文件路径
     *
     * @param preResourceEntity
     */
    public void downloadFile(final KqPreResourceEntity preResourceEntity) {
        // Downloads one resource into the preparatory homework directory. Progress goes to the
        // listener with status 0 for normal progress and 1 for an error. A null resource counts as
        // a failure: a toast and (0, 0, 1).
        if (preResourceEntity == null) {
            XESToastUtils.showToast(mContext, "下载出错,资源文件地址为空");
            if (downloadProgress != null) {
                downloadProgress.progress(0, 0, 1);
            }
            return;
        }
        final String fileUrl = preResourceEntity.getUrl();
        // A URL already in flight is not counted again; the current count is re-reported and the
        // call returns.
        if (downloadings.contains(fileUrl)) {//正在下载
            synchronized (currentNum) {
                if (downloadProgress != null) {
                    downloadProgress.progress(totleFileNum, currentNum, 0);
                }
            }
            return;
        }
        downloadings.add(fileUrl);
        // The local name is the text after the last slash, e.g. "files/a/b.mp3" gives "b.mp3", so
        // URLs ending in the same name share one local path.
        String fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1, fileUrl.length());
        final String savePath = FileConfig.getDownPreHomeworkDir() + File.separator + fileName;
        RequestParams params = new RequestParams(fileUrl);
        // xUtils retries a failed request up to 3 times before onError runs.
        params.setMaxRetryCount(3);
        File saveFile = new File(savePath);
        // A file already saved under that name counts as finished with no request, and its URL
        // leaves the in-flight list.
        if (saveFile.exists()) {
            downloadings.remove(fileUrl);
            currentNum++;
            if (downloadProgress != null) {
                downloadProgress.progress(totleFileNum, currentNum, 0);
            }
            return;
        }
        params.setSaveFilePath(savePath);
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File file) {
                // Each success counts one file; when the count reaches the total, message 1 is
                // queued to report the final state again after 20 ms.
                downloadings.remove(fileUrl);
                synchronized (currentNum) {
                    currentNum++;
                    if (downloadProgress != null) {
                        downloadProgress.progress(totleFileNum, currentNum, 0);
                    }
                    if (totleFileNum == currentNum) {
                        handler.sendEmptyMessageDelayed(1, 20);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Any failure clears the whole in-flight list and reports (0, 0, 1). If a prepared
                // homework record exists for the resource's courseware id, it is passed to the
                // delete method of getPreHomeWorkEntityDao.
                downloadings.clear();
                if (downloadProgress != null) {
                    downloadProgress.progress(0, 0, 1);
                }
                //下载失败删除数据库数据
                if (getKqPreparedHomeWorkEntityByWorkId(preResourceEntity.getKejian_id()) != null) {
                    dbManager.getPreHomeWorkEntityDao().delete(getKqPreparedHomeWorkEntityByWorkId(preResourceEntity.getKejian_id()));
                }

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 课件作业下载列表回调接口
     */
    public interface DownloadProgress {
        /**
         * totle is the file count, currentNum the finished count, and status is 0 for progress and
         * 1 for failure as this class sends it.
         */
        void progress(int totle, int currentNum, int status);
    }

    /**
     * 上传图片+音频（最新）
     */
    public void uploadKqFiles(Context context, DataHelper dataHelper, KqStuHomeworkEntity homeworkEntity, final CloudUploadCallback callBack) {
        // Collects local files into CloudUploadEntity items: type 1 for question images, 2 for
        // small-question audio, 3 for the total audio. Uploads them with XesCloudUploadBusiness
        // and forwards progress and the final XesCloudResult to callBack. With no pictures it only
        // shows a toast, and callBack is not called.
        List<KqPictureEntity> pictures = dataHelper.getKqPictureEntities();
        if (pictures == null || pictures.size() == 0) {
            XESToastUtils.showToastLong(mContext, "数据库中图片数据为空");
            return;
        }
        ArrayList<CloudUploadEntity> uploads = new ArrayList<>();
        for (int i = 0; i < pictures.size(); i++) {
            //大题图片
            CloudUploadEntity pictrueUpload = new CloudUploadEntity();
            // An image is queued when it has a local path, unless it is a KQ_SPEAK picture whose
            // img_url is empty.
            if (!TextUtils.isEmpty(pictures.get(i).getLocal_url())) {
                if (pictures.get(i).getKq_type() != KqConstant.KQ_SPEAK || !TextUtils.isEmpty(pictures.get(i).getImg_url())) {
                    pictrueUpload.setFilePath(pictures.get(i).getLocal_url());
                    pictrueUpload.setType(1);
                    pictrueUpload.setTestId(pictures.get(i).getTest_id() + "");
                    pictrueUpload.setSmallTestId("");
                    pictrueUpload.setCloudPath("oa/android/images");
                    uploads.add(pictrueUpload);
                }
            }
            //小题音频
            List<KqTestPictureEntity> testPictureEntities = dataHelper.getTestPictureEntities(pictures.get(i).getTest_id());
            if (testPictureEntities == null || testPictureEntities.size() == 0) {
                continue;
            }
            for (int j = 0; j < testPictureEntities.size(); j++) {
                // Audio is queued only when it has a path and is_from_pre_audio is not 0; for 0,
                // uploadKqHomeWork sends the entry's web_url instead.
                if (TextUtils.isEmpty(testPictureEntities.get(j).getAudio_url())) {
                    continue;
                }
                if (testPictureEntities.get(j).getIs_from_pre_audio() == 0) {
                    continue;
                }
                CloudUploadEntity videoUpload = new CloudUploadEntity();
                videoUpload.setFilePath(testPictureEntities.get(j).getAudio_url());//小题音频
                videoUpload.setType(2);
                videoUpload.setTestId(pictures.get(i).getTest_id() + "");
                // TestId plus SmallTestId form the key that uploadKqHomeWork uses to match the
                // returned URL back to this small question.
                videoUpload.setSmallTestId(testPictureEntities.get(j).getId() + "");
                videoUpload.setCloudPath("oa/android/smallvideo");
                uploads.add(videoUpload);
            }
        }
        //总音频
        if (homeworkEntity.getIs_from_pre_audio() != 0 && !TextUtils.isEmpty(homeworkEntity.getAudio_url()) && dataHelper.isHaveMustdo() && dataHelper.getMustdoStatus() == 1 && !homeworkEntity.isMustdo_reject()) {
            CloudUploadEntity totalUpload = new CloudUploadEntity();
            totalUpload.setFilePath(homeworkEntity.getAudio_url());
            totalUpload.setType(3);
            totalUpload.setSmallTestId("");
            totalUpload.setTestId("");
            totalUpload.setCloudPath("oa/android/totalvideo");
            uploads.add(totalUpload);
        }
        final long starttime = System.currentTimeMillis();
        // Timeout guard: unless an upload callback cancels it first, after 2 * 1000000 ms
        // (2,000,000 ms, about 33 minutes) it posts an error to the main thread, because a
        // TimerTask runs on the Timer's own thread.
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.e("====", Thread.currentThread().getName());
                Log.e("====取消时间", "" + (System.currentTimeMillis() - starttime));
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError("上传资源超时，请检查网络或者重新提交！");
                    }
                });
                t.cancel();

            }
        }, 2 * 1000000);
        // An event log describing the submission is sent before any upload starts.
        Map<String, String> params = new HashMap<>();
        params.put("status", "0");
        params.put("action", "upload");
        params.put("commit_id", homeworkEntity.getCommit_id() + "");
        params.put("businessid", "oa_homework");
        params.put("studentId", homeworkEntity.getStu_id() + "");
        params.put("description", "提交资源");
        params.put("submitTime", "" + System.currentTimeMillis());
        params.put("classId", homeworkEntity.getClass_id() + "");
        params.put("courseId", homeworkEntity.getCourse_id() + "");
        UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, params);
        // With nothing to upload, the timer is cancelled and success is reported with an empty
        // XesCloudResult, synchronously on the caller's thread.
        if (uploads.size() == 0) {
            t.cancel();
            callBack.onSuccess(new XesCloudResult());
            Log.v("====请求成功时间", "无资源上传");
            return;
        }

        // Progress is forwarded without touching the timer; success and error both cancel it so
        // the timeout error cannot follow a final result.
        new XesCloudUploadBusiness(context).asyncUpload(uploads, new XesStsUploadListener() {
            @Override
            public void onProgress(XesCloudResult result, int progress) {
                callBack.onProgress(result, progress);
            }

            @Override
            public void onSuccess(XesCloudResult result) {
                t.cancel();
                callBack.onSuccess(result);
                Log.v("====请求成功时间", "" + (System.currentTimeMillis() - starttime));
            }

            @Override
            public void onError(XesCloudResult result) {
                t.cancel();
                callBack.onError(result.getErrorMsg());
                Log.v("====请求失败时间", "" + (System.currentTimeMillis() - starttime));

            }
        });
    }

    /**
     * 上传到服务端
     *
     * @param dataHelper
     * @param callBack
     */
    public void uploadKqHomeWork(DataHelper dataHelper, KqStuHomeworkEntity homeworkEntity, final UploadCallBack callBack, XesCloudResult result) {
        // Builds the correction JSON from stored data and the cloud result of uploadKqFiles, then
        // posts it as the "homework" body parameter. Status 1 goes to the save endpoint and status
        // 5 to the revise endpoint; any other status reports onError and sends nothing. Missing
        // pictures stop it with only a toast.
        List<KqPictureEntity> pictures = dataHelper.getKqPictureEntities();
        if (pictures == null || pictures.size() == 0) {
            XESToastUtils.showToastLong(mContext, "数据库中图片数据为空");
            return;
        }
        JSONObject json = new JSONObject();
        JSONObject picturejson = new JSONObject();
        RequestParams params;
        if (homeworkEntity.getStatus() == 1) {
            params = new RequestParams("https://service.example/teakeqing/savekeqing");
        } else if (homeworkEntity.getStatus() == 5) {
            params = new RequestParams("https://service.example/teakeqing/saverevisekeqing");
        } else {
            if (callBack != null) {
                callBack.onError("作业类型出错！");
            }
            return;
        }
        // The connect timeout is 100 * 1000 ms, that is 100 seconds.
        params.setConnectTimeout(100 * 1000);
        // Counts every uploaded path the JSON actually uses; this count is compared with the
        // result's path count before posting.
        int count = 0;
        try {
            json.put("commit_id", homeworkEntity.getCommit_id());
            json.put("create_id", shareDataManager.getTeacherId());
            json.put("source", 2);
            // The comment, like the total audio, is sent only when a must-do part exists, its
            // status is 1 and it was not rejected.
            if (dataHelper.isHaveMustdo() && dataHelper.getMustdoStatus() == 1 && !homeworkEntity.isMustdo_reject()) {
                json.put("correct_comment", homeworkEntity.getCorrect_comment());
            }

            json.put("keqing_type", homeworkEntity.getKeqing_type());
            // score_info holds one object per section that is present; see getScoreInfoGson.
            json.put("score_info", getScoreInfoGson(homeworkEntity, dataHelper));

            List<CloudUploadEntity> paths = result.getHttpPathList();
            // Small-question audio URLs keyed by test id followed by small-test id as text, e.g.
            // test 12 with small test 3 gives "123".
            Map<String, String> voicepaths = new HashMap<>();
            for (int i = 0; i < paths.size(); i++) {
                if (paths.get(i).getType() == 2) {
                    voicepaths.put(paths.get(i).getTestId() + paths.get(i).getSmallTestId(), paths.get(i).getHttpFilePath());
                }
            }
            if (dataHelper.isHaveMustdo() && dataHelper.getMustdoStatus() == 1 && !homeworkEntity.isMustdo_reject()) {
                // When is_from_pre_audio is 0, the stored web_url is sent and nothing is counted;
                // otherwise the first type 3 path is used and counted once.
                if (homeworkEntity.getIs_from_pre_audio() == 0) {
                    json.put("audio_url", homeworkEntity.getWeb_url());
                } else {
                    if (paths != null && paths.size() > 0) {
                        for (int i = 0; i < paths.size(); i++) {
                            if (paths.get(i).getType() == 3) {
                                json.put("audio_url", paths.get(i).getHttpFilePath());
                                count++;
                                break;
                            }
                        }
                    }
                }
            }
            if (paths != null && paths.size() > 0) {
                for (int i = 0; i < paths.size(); i++) {
                    // Each image URL is stored under its test id, and every type 1 path adds one
                    // to count.
                    if (paths.get(i).getType() == 1) {
                        picturejson.put(paths.get(i).getTestId(), paths.get(i).getHttpFilePath());
                        count++;
                    }
                }
            }
            json.put("img_urls", picturejson);

            JSONObject testjson = new JSONObject();
            for (int i = 0; i < pictures.size(); i++) {
                JSONArray smalltestid = new JSONArray();
                // test_info maps each picture's test id to an array of its small questions, each
                // with type, number, judgement and audio URL.
                List<KqTestPictureEntity> testPictureEntities = dataHelper.getTestPictureEntities(pictures.get(i).getTest_id());
                if (testPictureEntities != null) {
                    for (int j = 0; j < testPictureEntities.size(); j++) {
                        JSONObject childtestjson = new JSONObject();
                        childtestjson.put("id", testPictureEntities.get(j).getId());
                        childtestjson.put("kq_type", testPictureEntities.get(j).getKq_type());
                        childtestjson.put("kq_num", testPictureEntities.get(j).getKq_num());
                        childtestjson.put("correct_judge", testPictureEntities.get(j).getCorrect_judge());
                        // Audio has three cases. With no audio, an empty string is sent. With
                        // is_from_pre_audio 0, the stored web_url is sent. Otherwise the uploaded
                        // URL is found under the key built in uploadKqFiles and counted; when it
                        // is not found, the audio_url key is left out.
                        if (TextUtils.isEmpty(testPictureEntities.get(j).getAudio_url())) {
                            childtestjson.put("audio_url", "");
                        } else if (testPictureEntities.get(j).getIs_from_pre_audio() == 0) {
                            //预习作业
                            childtestjson.put("audio_url", testPictureEntities.get(j).getWeb_url());
                        } else {// 普通小题
                            if (voicepaths.keySet().contains(pictures.get(i).getTest_id() + "" + testPictureEntities.get(j).getId())) {
                                childtestjson.put("audio_url", voicepaths.get(pictures.get(i).getTest_id() + "" + testPictureEntities.get(j).getId()));
                                count++;
                            }
                        }
                        smalltestid.put(j, childtestjson);
                    }
                }
                testjson.put("" + pictures.get(i).getTest_id(), smalltestid);
            }
            json.put("test_info", testjson);
        } catch (JSONException e) {
            // A JSON error is only logged; the partly built object is still sent through the check
            // below.
            e.printStackTrace();
            Log.e("=====uplaodjsonerror", "" + e.toString());
        }
        params.addBodyParameter("homework", json.toString());
        LogUtils.logan_w("homework " + json.toString());
        // The full JSON is also sent as an event log, with the status in the action name.
        Map<String, String> parmer = new HashMap<>();
        parmer.put("action", "课清json" + homeworkEntity.getStatus());
        parmer.put("businessid", "课清提交内容");
        parmer.put("description", json.toString());
        parmer.put("submitTime", "" + System.currentTimeMillis());
        UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, parmer);
        //校验资源
        if (count == result.getHttpPathList().size()) {
            // Reached only when the used paths match the uploaded ones: e.g. 2 images, 1 small
            // audio and 1 total audio give 4 paths, so count must reach 4. A mismatch reports
            // onFailed instead of posting.
            Log.e("====upload", json.toString());
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String o) {
                    try {
                        JSONObject responseresult = new JSONObject(o);
                        // The response field stat decides the outcome. With 1, success is reported
                        // and then local files and rows are deleted. With 0, the msg field is
                        // reported as a failure. Other values call neither. A body that is not
                        // JSON or lacks stat reports onFailed.
                        int stat = responseresult.getInt("stat");
                        if (stat == 1) {
                            if (callBack != null) {
                                callBack.onSuccess();
                                deleteFile(homeworkEntity);
                            }
                        } else if (stat == 0) {
                            if (callBack != null) {
                                callBack.onFailed("上传失败:" + responseresult.get("msg").toString());
                            }
                        }
                        LogUtils.v("====链接上传返回", o);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callBack != null) {
                            callBack.onFailed("上传失败:" + e.toString());
                        }
                    }

                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    if (callBack != null) {
                        callBack.onError("上传出错" + throwable.toString());
                    }
                    throwable.printStackTrace();
                    Log.e("====链接上传失败返回", "" + throwable.toString());
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {

                }

                @Override
                public void onFinished() {
                    // onFinished runs after either success or error, so onFinish follows whichever
                    // result was reported.
                    if (callBack != null) {
                        callBack.onFinish();
                    }
                }
            });
        } else {
            callBack.onFailed("链接上传校验失败");
        }
    }

    /**
     * 上传成功删除图片和音频
     *
     * @param homeworkEntity
     */
    private void deleteFile(KqStuHomeworkEntity homeworkEntity) {
        // Removes the local data of a submitted homework. It deletes the total audio file, then
        // each picture file and its small-question audio files, then their rows, and finally the
        // homework row. Any exception is printed and stops the remaining steps.
        try {
            if (!TextUtils.isEmpty(homeworkEntity.getAudio_url())) {
                File audiofile = new File(homeworkEntity.getAudio_url());
                if (audiofile.exists()) {
                    audiofile.delete();
                }
            }
            // Pictures are found by commit id, and their small questions by each picture's union
            // id.
            List<KqPictureEntity> pictures = getKqPictureEntitiesByCommitId(homeworkEntity.getCommit_id());
            if (pictures != null && pictures.size() > 0) {
                for (int i = 0; i < pictures.size(); i++) {
                    ArrayList<KqTestPictureEntity> testPictures = getKqTestPictureEntitiesByImgId(pictures.get(i).getUnion_id());
                    File picturefile = new File(pictures.get(i).getLocal_url());
                    if (picturefile.exists()) {
                        picturefile.delete();
                    }
                    if (testPictures != null && testPictures.size() > 0) {
                        for (int j = 0; j < testPictures.size(); j++) {
                            if (!TextUtils.isEmpty(testPictures.get(j).getAudio_url())) {
                                File smallfile = new File(testPictures.get(j).getAudio_url());
                                if (smallfile.exists()) {
                                    smallfile.delete();
                                }
                            }
                        }
                        dbManager.getKqTestPictureEntityDao().deleteAll(testPictures);
                    }
                    dbManager.getKqPictureEntityDao().deleteAll(pictures);
                }
            }
            //删除数据库作业列表
            dbManager.getKqStuHomeworkEntityDao().delete(homeworkEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新图片
     *
     * @param pictureEntity
     */
    public void updatePictureEntity(KqPictureEntity pictureEntity, String... columns) {
        // Picture column updates go through updataColumn of the prepared-homework DAO, as do the
        // plan-list and homework-entry updates in this class.
        dbManager.getKqPreHomeWorkEntityDao().updataColumn(pictureEntity, columns);
    }

    /**
     * 更新课清列表
     *
     * @param stuHomeworkEntity
     * @param columns
     */
    public void updateKqStuHomeworkEntity(KqStuHomeworkEntity stuHomeworkEntity, String... columns) {
        dbManager.getKqPreHomeWorkEntityDao().updataColumn(stuHomeworkEntity, columns);
    }

    /**
     * 根据id获取 课清数据
     *
     * @param id
     */
    public KqHomeworkTestEntity getKqHomeworkTestEntity(int id) {
        return dbManager.getKqHomeworkTestEntityDao().getEntity(id);
    }

    /**
     * 根据试卷Id获取小题
     *
     * @param testPictureId
     * @return
     */
    public ArrayList<KqTestPictureEntity> getKqTestPictureEntitiesByImgId(String testPictureId) {
        // The DAO result is cast, so it must be an ArrayList.
        return (ArrayList<KqTestPictureEntity>) dbManager.getKqTestPictureEntityDao().getKqTestPictureEntitiesByImgId(testPictureId);
    }

    /**
     * 根据unionId获取缓存课清
     *
     * @param unionKey
     * @return
     */
    public KqCacheSmallTestEntity getKqCacheSmallTestEntityByUnionKey(String unionKey) {
        return dbManager.getKqCacheSmallTestEntityDao().getKqCacheSmallTestEntityByUnionKey(unionKey);
    }

    /**
     * 根据temId获取预习默认音频
     *
     * @param temId
     * @return
     */
    public KqPreResourceEntity getDefaultPreAudioEntity(int temId, String type) {
        return dbManager.getKqPreResourceEntityDao().getDefaultPreAudioEntity(temId, type);
    }


    /**
     * 根据unionKey获取缓存课清
     *
     * @param unionkey
     * @return
     */
    public KqCacheSmallTestEntity getCacheSmallTestEntityByUnionKey(String unionkey) {
        // Runs the same query as getKqCacheSmallTestEntityByUnionKey.
        return dbManager.getKqCacheSmallTestEntityDao().getKqCacheSmallTestEntityByUnionKey(unionkey);
    }


    /**
     * Saves the whole list in one call to the test-picture DAO.
     */
    public void saveKqTestPictures(ArrayList<KqTestPictureEntity> testPictures) {
        dbManager.getKqTestPictureEntityDao().saveAll(testPictures);
    }

    public void updateKqTestPictureEntity(KqTestPictureEntity testPictureEntity, String... columns) {
        dbManager.getKqTestPictureEntityDao().updataColumn(testPictureEntity, columns);
    }

    /**
     * 根据workId获取预习音频
     *
     * @param testId
     * @return
     */
    public List<KqPreResourceEntity> getKqPreAudioEntitiesByWorkId(int testId) {
        return dbManager.getKqPreResourceEntityDao().getKqHomeWorePreAudioEntitiesByWorkId(testId);
    }

    /**
     * 根据workId,smallTestId获取预习音频
     *
     * @param testId
     * @return
     */
    public List<KqPreResourceEntity> getKqPreAudioEntitiesBySmallTestId(int testId, int smallTestId) {
        return dbManager.getKqPreResourceEntityDao().getKqPreAudioEntitiesBySmallTestId(testId, smallTestId);
    }

    /**
     * 根据workId,smallTestId获取预习图片
     *
     * @param testId
     * @return
     */
    public List<KqPreResourceEntity> getKqPreImageEntitiesBySmallTestId(int testId, int smallTestId) {
        return dbManager.getKqPreResourceEntityDao().getKqPreImageEntitiesBySmallTestId(testId, smallTestId);
    }

    /**
     * 根据workId,smallTestId获取预习音频
     *
     * @param workId
     * @return
     */
    public KqPreResourceEntity getKqPreAdEntitiesByWorkIdtemId(int workId, int smallTestId) {
        return dbManager.getKqPreResourceEntityDao().getKqHomeWorePreAudioEntitiesByWorkIdTemId(workId, smallTestId);
    }

    /**
     * 根据commitId获取小图列表
     *
     * @return
     */
    public List<KqPictureEntity> getKqPictureEntitiesByCommitId(int commitId) {
        return dbManager.getKqPictureEntityDao().getKqEntitiesByCommitId(commitId);
    }

    public void saveKqPictureEntities(ArrayList<KqPictureEntity> pictureEntities) {
        dbManager.getKqPictureEntityDao().saveAll(pictureEntities);
    }

    /**
     * 上传评语含评价
     *
     * @param homeworkEntity
     * @param dataHelper
     * @return
     */
    private JSONObject getScoreInfoGson(KqStuHomeworkEntity homeworkEntity, DataHelper dataHelper) {
        // Keys "3", "4" and "5" hold the must-do, note and speak results, each with is_reject,
        // reject_reason and score. A section is added only when dataHelper reports it present, so
        // with none the object is empty. These codes match the first part of kq_num read by
        // showTitleName.
        JSONObject job = new JSONObject();
        try {
            if (dataHelper.isHaveMustdo()) {
                JSONObject mustdo = new JSONObject();
                mustdo.put("is_reject", homeworkEntity.isMustdo_reject());
                mustdo.put("reject_reason", homeworkEntity.getMustdo_reject_reason());
                mustdo.put("score", homeworkEntity.getMustdo_grade());
                job.put("3", mustdo);
            }
            if (dataHelper.isHaveNote()) {
                JSONObject note = new JSONObject();
                note.put("is_reject", homeworkEntity.isNote_reject());
                note.put("reject_reason", homeworkEntity.getNote_reject_reason());
                note.put("score", homeworkEntity.getNote_grade());
                job.put("4", note);
            }
            if (dataHelper.isHaveSpeak()) {
                JSONObject speak = new JSONObject();
                speak.put("is_reject", homeworkEntity.isSpeak_reject());
                speak.put("reject_reason", homeworkEntity.getSpeak_reject_reason());
                speak.put("score", homeworkEntity.getSpeak_grade());
                job.put("5", speak);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return job;
    }

    /**
     * 获取客观题开关状态
     *
     * @return
     */
    public boolean getIsShowObjTest() {
        // The switch value is kept in shared preferences through shareDataManager.
        return shareDataManager.getIsShowObjTest();
    }

    /**
     * 保存客观题开关状态
     *
     * @param
     */
    public void saveIsShowObjTest(boolean isShowObjTest) {
        shareDataManager.saveIsShowObjTest(isShowObjTest);
    }

    /**
     * 根据大题编号返回标题：必做、笔记、口述加序号
     *
     * @return
     */
    public String showTitleName(KqPictureEntity pictureEntity) {
        // kq_num is read as "section,index", e.g. "3,2" gives "必做" followed by
        // LittleUtils.numToChinese(2). Without a comma the title is empty. An unknown section
        // gives only the number, and a non-numeric index leaves only the section name.
        if (pictureEntity == null) {
            return "";
        }
        String titleName = "";
        String[] types = pictureEntity.getKq_num().trim().split(",");
        if (types.length > 1) {
            if (types[0].equals("3")) {
                titleName += "必做";
            }
            if (types[0].equals("4")) {
                titleName += "笔记";
            }
            if (types[0].equals("5")) {
                titleName += "口述";
            }
            try {
                titleName += LittleUtils.numToChinese(Integer.valueOf(types[1]));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return titleName;
    }
}
