/*
 * Requests an STS token through XesCloudHttp as soon as it is constructed; the success callback
 * stores the returned XesCloudEntity. asyncUpload passes whatever entity is stored at that moment
 * to a new XesCloudUpload, together with the file list and listener, starts it and returns it. The
 * entity is null until the token request has succeeded.
 */
package com.evrirex.counseloroa.homework.cloud;

import android.content.Context;
import android.util.Log;

import com.evrirex.counseloroa.homework.cloud.entity.CloudUploadEntity;
import com.evrirex.counseloroa.homework.cloud.entity.XesCloudEntity;
import com.evrirex.counseloroa.homework.cloud.listener.AbstractBusinessDataCallBack;
import com.evrirex.counseloroa.homework.cloud.listener.XesStsUploadListener;
import com.evrirex.counseloroa.homework.cloud.sts.XesCloudHttp;
import com.evrirex.counseloroa.homework.cloud.thread.XesCloudUpload;

import java.util.List;

public class XesCloudUploadBusiness {

    XesCloudHttp xesCloudHttp;
    AbstractBusinessDataCallBack httpCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            // Only the first argument is read, cast to the entity used by later uploads.
            xesCloudEntity = (XesCloudEntity) objData[0];
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            // A failure is only logged, and any earlier entity stays in place.
            Log.e("====abstractbusiness",failMsg);
        }
    };
    XesCloudEntity xesCloudEntity;
    Context context;

    public XesCloudUploadBusiness(Context context) {
        this.context = context;
        xesCloudHttp = new XesCloudHttp(context);
        initSts();

    }

    private void initSts() {
        xesCloudHttp.getStsToken(httpCallBack);
    }


    /**
     * 异步上传多个文件
     */
    public XesCloudUpload asyncUpload(List<CloudUploadEntity> cloudUploadMsg, XesStsUploadListener callBack) {

        XesCloudUpload fileUpload = new XesCloudUpload(context, xesCloudEntity, cloudUploadMsg,
                callBack);
        fileUpload.asyncUpload();
        return fileUpload;

    }
}
