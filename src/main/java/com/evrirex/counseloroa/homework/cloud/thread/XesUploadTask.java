/*
 * Runs the upload of one file on a pool thread and picks its backend. run calls uploadFile, which
 * uses the Ali client when the entity has Ali settings and cloudFirst is 1, and the Xes client
 * otherwise. With no entity it first requests an STS token; httpCallBack then resumes with
 * uploadFile on success, or falls back to the Xes client on failure or an empty answer. Results
 * are relayed to the listener passed in by XesCloudUpload, and errors drive a token refresh or a
 * fallback.
 */
package com.evrirex.counseloroa.homework.cloud.thread;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.counseloroa.homework.cloud.entity.XesCloudEntity;
import com.evrirex.counseloroa.homework.cloud.entity.XesCloudResult;
import com.evrirex.counseloroa.homework.cloud.listener.AbstractBusinessDataCallBack;
import com.evrirex.counseloroa.homework.cloud.listener.XesStsUploadListener;
import com.evrirex.counseloroa.homework.cloud.sts.XesCloudHttp;
import com.evrirex.counseloroa.homework.cloud.upload.AliCloud;
import com.evrirex.counseloroa.homework.cloud.upload.XesUpload;

import java.util.UUID;

public class XesUploadTask implements Runnable {

    Context mContext;
    XesCloudEntity xesCloudEntity;
    XesStsUploadListener uploadListener;
    XesCloudHttp xesCloudHttp;
    String taskId;
    AliCloud aliCloud;
    XesUpload xesUpload;
    XesCloudResult xesCloudResult;
    /**
     * The token answer replaces xesCloudEntity, so later choices in uploadFile and onError use the
     * refreshed settings.
     */
    AbstractBusinessDataCallBack httpCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... entities) {
            xesCloudEntity = (XesCloudEntity) entities[0];
            if (xesCloudEntity != null){
                aliCloud.setAliEntity(xesCloudEntity.getAliEntity());
                uploadFile();
            }else {
                asyncXesUpload();
            }
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            asyncXesUpload();
        }
    };

    XesStsUploadListener xesStsUploadListener = new XesStsUploadListener() {
        @Override
        public void onProgress(XesCloudResult result,int progress) {
            if (uploadListener!=null){
                uploadListener.onProgress(result,progress);
            }
        }

        @Override
        public void onSuccess(XesCloudResult result) {
            if (uploadListener!=null){
                Log.e("====xeshashcode",uploadListener.hashCode()+"");
                uploadListener.onSuccess(result);
            }
        }

        @Override
        public void onError(XesCloudResult result) {
            //sts 失效
            if ("1".equals(result.getErrorCode())){
                //重新获取Token
                initSts(true);
            }else if (1 == result.getCloudType() && xesCloudEntity.getCloudFirst() == 1){//阿里上传失败 使用 xes上传模式
                // The same result object goes to the Xes client, so its paths and task id carry
                // over to the fallback upload.
                xesUpload.asyncUpload(result,xesStsUploadListener);
            } else if (3 == result.getCloudType()){
                if (TextUtils.isEmpty(result.getErrorMsg())){
                    result.setErrorMsg("上传文件错误");
                }
                if (uploadListener!=null){
                    uploadListener.onError(result);
                }
            }
        }
    };


    /**
     * Each task creates its own HTTP, Ali and Xes client instances.
     */
    public XesUploadTask(Context context, XesCloudEntity xesCloudEntity, XesCloudResult xesCloudResult,
                         XesStsUploadListener uploadListener){
        this.mContext = context;
        xesCloudHttp = new XesCloudHttp(mContext);
        this.uploadListener = uploadListener;
        this.xesCloudEntity = xesCloudEntity;
        aliCloud = new AliCloud(context);
        xesUpload = new XesUpload(mContext);
       this.xesCloudResult = xesCloudResult;
    }

    public void setTaskId(){
        taskId = UUID.randomUUID().toString();
    }

    //初始化Sts
    private void initSts(boolean needRefresh) {
        xesCloudHttp.getStsToken(httpCallBack,needRefresh);
    }

    private void uploadFile(){
        // Without settings, a forced token refresh is requested and the upload resumes from
        // httpCallBack.
        if (xesCloudEntity == null){
            initSts(true);
            return;
        }
        Log.d("cloudUploadTag", "XesUploadTask-uploadFile---start");
        if (xesCloudEntity.getAliEntity() != null && xesCloudEntity.getCloudFirst() == 1){
            aliCloud.setAliEntity(xesCloudEntity.getAliEntity());
            aliCloud.asyncUpload(xesCloudResult,xesStsUploadListener);
            Log.v("cloudUploadTag", "XesUploadTask-uploadFile---ali");
        }else {
            xesUpload.asyncUpload(xesCloudResult,xesStsUploadListener);
            Log.v("cloudUploadTag", "XesUploadTask-uploadFile---xes");
        }
    }

    /**
     * 每个文件由xes 上传
     */
    private void asyncXesUpload(){
        xesUpload.asyncUpload(xesCloudResult,xesStsUploadListener);
    }

    @Override
    public void run() {
        uploadFile();
    }
}
