/*
 * Downloads a remote file into the camera image directory through xUtils and reports the local
 * path through a DownloadProgress callback. A file already saved for the same URL is returned
 * without a network request. Results arrive only as 100 with isError 0 and the path, or as 0 with
 * isError 1 and an empty path; no intermediate progress is sent. One process-wide instance keeps
 * the Context from the first getInstance call.
 */
package com.evrirex.counseloroa.base.utils.chat;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.counseloroa.base.utils.FileConfig;
import com.evrirex.counseloroa.base.utils.XESToastUtils;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 下载类
 */
public class DownLoadUtils {
    private Context mContext;
    private static DownLoadUtils mInstance;
    public static interface DownloadProgress{
        void progress(int progress, int isError, String path);
    }

    /**
     * Later calls get the instance that already exists, so their context is ignored; that first
     * context is the one used for toasts.
     */
    public static synchronized DownLoadUtils getInstance(Context context){
        if(mInstance==null){
            mInstance=new DownLoadUtils(context);
        }
        return mInstance;
    }

    private DownLoadUtils(Context content){
        mContext=content;
    }
    /**
     * @param fileUrl 文件网络地址
     * @param downloadProgress 文件下载完成回调
     */
    public void downloadFile(String fileUrl, final DownloadProgress downloadProgress){
        if(TextUtils.isEmpty(fileUrl)){
            XESToastUtils.showToast(mContext,"下载出错,资源文件地址为空");
            if(downloadProgress!=null){
                downloadProgress.progress(0,1,"");
            }
            return;
        }
        //本地保存地址
        String localFileUrl=FileConfig.getCamersImageDir()+ File.separator+Integer.toHexString(fileUrl.hashCode())+"_"+fileUrl.substring(fileUrl.lastIndexOf("/")+1,fileUrl.length());
        RequestParams params=new RequestParams(fileUrl);
        params.setMaxRetryCount(3);//最大下载重试数
        File file=new File(localFileUrl);
        // The cache check is by path alone; a hit reports the file at once and makes no request.
        if(file.exists()) {//缓存文件存在
            if(downloadProgress!=null){
                downloadProgress.progress(100,0,file.getAbsolutePath());
            }
            return;
        }
        params.setSaveFilePath(localFileUrl);
        x.http().get(params, new Callback.CommonCallback<File>() {

            @Override
            public void onSuccess(File result) {
                if(downloadProgress!=null){
                    downloadProgress.progress(100,0,result.getAbsolutePath());
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if(downloadProgress!=null){
                    downloadProgress.progress(0,1,"");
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

}
