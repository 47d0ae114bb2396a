/*
 * Uploads a batch of local files to cloud storage and reports one combined result to the caller's
 * listener. asyncUpload checks every entry and treats paths containing "http" as already uploaded.
 * It wraps the rest in XesCloudResult jobs with task ids 1..n and runs one XesUploadTask per job
 * on the shared thread pool. Each task reports through the inner listener, whose callbacks are
 * posted to the main looper, so progressMap, listResult and progress are changed on that thread.
 * Progress is averaged and throttled, success fires once listResult holds an entry for every input
 * file, and the first error stops all further reporting.
 */
package com.evrirex.counseloroa.homework.cloud.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.evrirex.counseloroa.homework.cloud.entity.CloudUploadEntity;
import com.evrirex.counseloroa.homework.cloud.entity.XesCloudEntity;
import com.evrirex.counseloroa.homework.cloud.entity.XesCloudResult;
import com.evrirex.counseloroa.homework.cloud.listener.XesStsUploadListener;
import com.evrirex.counseloroa.homework.cloud.sts.XesCloudHttp;
import com.evrirex.counseloroa.homework.cloud.upload.AliCloud;
import com.evrirex.counseloroa.homework.cloud.upload.XesUpload;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class XesCloudUpload {
    Context mContext;

    /**
     * One job per file that really needs uploading; its size is the divisor when averaging
     * progress.
     */
    List<XesCloudResult> listUpload = new ArrayList<>();
    /**
     * Latest percentage per task id; a later report for the same task replaces the earlier one.
     */
    Map<Integer,Integer> progressMap = new HashMap<>();
    /**
     * Highest combined percentage sent so far, so reported progress never goes backwards.
     */
    int progress = 0;
    AliCloud aliCloud;
    XesUpload xesUpload;
    XesCloudHttp xesCloudHttp;
    /**
     * Finished files keyed by task id (i+1). Remote files are stored here before any upload
     * starts. A repeated success for the same task replaces its entry instead of adding one, so
     * the size check against files stays an exact count.
     */
    Hashtable<Integer,CloudUploadEntity> listResult = new Hashtable<>();
    XesStsUploadListener uploadListener;
    int fileSize = 0;
    boolean isComplete = false;
    /**
     * Time of the last progress evaluation, used to drop evaluations that come within 500 ms of
     * it.
     */
    long systemTime;
    String taskId;
    private long fileId;
    /**
     * Reused to carry validation error messages out of asyncUpload.
     */
    XesCloudResult callBack;
    List<CloudUploadEntity> files;
    XesCloudEntity xesCloudEntity;
    /**
     * Receives callbacks from every XesUploadTask, possibly on pool threads, and reposts them to
     * the main looper. Setting this field to null in onError cancels the batch, because each
     * posted runnable checks it first.
     */
    XesStsUploadListener xesStsUploadListener = new XesStsUploadListener() {
        @Override
        public void onProgress(XesCloudResult result,int progress) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (xesStsUploadListener!=null){
                        progressMap.put(result.getTaskId(),progress);
                        getProcess(result);
                    }
                }
            });

        }

        @Override
        public synchronized void onSuccess(XesCloudResult result) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (xesStsUploadListener!=null){
                        Log.e("====hashcode",xesStsUploadListener.hashCode()+"");
                        CloudUploadEntity entity = new CloudUploadEntity();
                        entity.setFileId(result.getFileId());
                        entity.setHttpFilePath(result.getHttpPath());
                        entity.setFilePath(result.getUploadFilePath());
                        entity.setType(result.getFileType());
                        entity.setTestId(result.getTestId());
                        entity.setSmallTestId(result.getSmallTestId());
                        listResult.put(result.getTaskId(),entity);
                        if (result.getCloudType() == 2 && xesCloudHttp != null){
                            xesCloudHttp.postCallBack(result.getHttpPath());
                        }
                        if (listResult.size() == files.size()){
                            XesCloudResult callBack = new XesCloudResult();
                            ArrayList<CloudUploadEntity> entities = new ArrayList<>(listResult.values());
                            callBack.setHttpPathList(entities);
                            uploadListener.onProgress(listUpload.get(0),100);
                            isComplete = true;
                            if (uploadListener!=null){
                                uploadListener.onSuccess(callBack);
                            }
                        }

                    }
                }
            });

        }

        @Override
        public void onError(XesCloudResult result) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Only the first error reaches the caller; after the field is nulled, later
                    // error, progress and success posts do nothing.
                    if (xesStsUploadListener!=null) {
                        if (uploadListener != null) {
                            uploadListener.onError(result);
                        }
                        xesStsUploadListener = null;
                    }
                }
            });

        }
    };

    public XesCloudUpload(Context context,XesCloudEntity xesCloudEntity,List<CloudUploadEntity> files,
                          XesStsUploadListener listener){
        this.mContext = context;
        this.uploadListener = listener;
        this.xesCloudEntity = xesCloudEntity;
        setTaskId();
            fileId = System.currentTimeMillis();
        this.files = files;
        callBack = new XesCloudResult();
    }

    public void setTaskId(){
        taskId = UUID.randomUUID().toString();
    }

    /**
     * Call once after construction. Validation stops at the first bad entry with an error
     * callback, and since jobs start only after the loop, no upload has begun at that point.
     */
    public void asyncUpload(){
        if (files == null || files.size() == 0){
            callBack.setErrorMsg("上传内容不能为空");
            uploadListener.onError(callBack);
            return;
        }
        //多文件
        fileSize = files.size();
        for(int i = 0;i < files.size();i++){
            if (TextUtils.isEmpty(files.get(i).getFilePath())){
                callBack.setErrorMsg("上传文件地址不能为空");
                uploadListener.onError(callBack);
                return;
            }
            if (files.get(i).getCloudPath() == null){
                callBack.setErrorMsg("上传文件云地址不能为空");
                uploadListener.onError(callBack);
                return;
            }
            // A path containing "http" counts as already uploaded. It is recorded as finished
            // under key i+1, the key its task id would have had, so it counts toward completion
            // without a job.
            if (files.get(i).getFilePath().contains("http")){
                CloudUploadEntity entity = new CloudUploadEntity();
                entity.setFileId(files.get(i).getFileId());
                entity.setHttpFilePath(files.get(i).getFilePath());
                listResult.put(i+1,entity);
                continue;
            }
            if (!checkFile(files.get(i).getFilePath())){
                callBack.setErrorMsg("请确认"+files.get(i).getFilePath()+"文件是否存在");
                uploadListener.onError(callBack);
               Log.d("cloudUploadTag=", "XesCloudUpload_checkFile_error" + files.get(i).getFilePath());
                return;
            }
            XesCloudResult data = new XesCloudResult();
            data.setFileId(files.get(i).getFileId());
            data.setCloudDir(files.get(i).getCloudPath());
            data.setCloudFilePath(setCloudFileName(files.get(i).getFilePath(),data.getCloudDir()));
            data.setUploadFilePath(files.get(i).getFilePath());
            data.setFileType(files.get(i).getType());
            data.setUploadListener(uploadListener);
            // Task ids start at 1 and match the listResult keys, so each success fills the slot
            // for its own file.
            data.setTaskId(i + 1);
            data.setTestId(files.get(i).getTestId());
            data.setSmallTestId(files.get(i).getSmallTestId());
            listUpload.add(data);
        }
        // Every file was already remote, so success is reported at once with a null progress
        // result.
        if (listUpload == null || listUpload.size() == 0){
            XesCloudResult callBack = new XesCloudResult();
            ArrayList<CloudUploadEntity> entities = new ArrayList<>(listResult.values());
            callBack.setHttpPathList(entities);
            uploadListener.onProgress(null,100);
            isComplete = true;
            uploadListener.onSuccess(callBack);
            return;
        }
        for(int i  = 0;i < listUpload.size();i++){
            ThreadPoolManager.getInstance().execute(new XesUploadTask(mContext,xesCloudEntity,listUpload.get(i),xesStsUploadListener));
        }

    }
    /**
     * Builds the object key as directory, slash, current millis, underscore and last path segment.
     * For example "/sdcard/hw/a.jpg" with directory "img" gives "img/<millis>_a.jpg", so uploading
     * the same file again yields a new key.
     */
    private String setCloudFileName(String filePath,String cloudFilePath) {
        String[] split = filePath.split("/");
        String fileName = split[split.length-1];
        StringBuffer stringBuffer = new StringBuffer();
        cloudFilePath = cloudFilePath + "/";
        stringBuffer.append(cloudFilePath);
        stringBuffer.append(Calendar.getInstance().getTimeInMillis());
        stringBuffer.append("_");
        stringBuffer.append(fileName);
        return stringBuffer.toString();
    }

    /**
     * Divides each task's percentage by the job count before summing. For example, three jobs at
     * 50 give 16+16+16 = 48, so the total can stay short of 100 until the final 100 sent on
     * success.
     */
    private void getProcess(XesCloudResult result){
        if (System.currentTimeMillis()-systemTime < 500){
            return;
        }
        int process = 0;
        for(int x : progressMap.values()){
            process += x/listUpload.size();
        }
        if (progress < process && !isComplete) {
            progress = process;
            if (uploadListener != null) {
                uploadListener.onProgress(result, progress);
            }
        }

        systemTime = System.currentTimeMillis();
    }

    /**
     * Returns false when the file is absent or File throws, logging either case.
     */
    private boolean checkFile(String filepath){
        try {
            File file = new File(filepath);
            if (!file.exists()){
                Log.d("cloudUploadTag","checkFile_not_exists"+filepath);
                return false;
            }
            Log.d("cloudUploadTag","checkFile_exists"+filepath+"=="+"size:"+file.length());
            return true;
        }catch (Exception e){
            Log.d("cloudUploadTag","checkFile_exception"+filepath+JSON.toJSONString(e));
            return false;
        }
    }

}
