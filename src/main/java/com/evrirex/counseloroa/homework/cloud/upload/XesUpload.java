/*
 * Uploads one file as a multipart POST to a cloud upload service, signed with a token from
 * XesCloudHttp. It reports progress, success or error to an XesStsUploadListener through the
 * XesCloudResult it was given. asyncUpload fetches a fresh sign, checks the local file, posts it,
 * and on success takes the public path from the JSON reply. Every failure uses error code 2 with a
 * message, and transport errors are also sent as a debug event.
 */
package com.evrirex.counseloroa.homework.cloud.upload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.counseloroa.base.impl.CommonRequestCallBack;
import com.evrirex.counseloroa.base.utils.umsagent.UmsAgentManager;
import com.evrirex.counseloroa.homework.cloud.entity.XesCloudResult;
import com.evrirex.counseloroa.homework.cloud.listener.XesStsUploadListener;
import com.evrirex.counseloroa.homework.cloud.sts.XesCloudHttp;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @描述 学而思云上传
 */
public class XesUpload {

    Context mContext;
    XesCloudHttp xesCloudHttp;
    /**
     * Fetched again by initOssClient at the start of every upload.
     */
    String signToken;

    public XesUpload(Context mContext) {
        this.mContext = mContext;
        this.xesCloudHttp = new XesCloudHttp(mContext);
    }

    /**
     * @功能描述 ossClient
     */
    public void initOssClient() {
        signToken = xesCloudHttp.getSign();
    }

    /**
     * @功能描述 上传文件
     */
    public void asyncUpload(final XesCloudResult xesCloudResult, final XesStsUploadListener xesStsUploadListener) {
        Log.d("cloudUploadTag", "XesUploadTask-xesUpload---asyncUpload");
        // Set before any check, so error results carry cloud type 3.
        xesCloudResult.setCloudType(3);
        initOssClient();
        String url = "https://upload.cloud.example/postapp";
        RequestParams entity = new RequestParams(url);
        // Multipart lets the file part and the text fields travel in one request.
        entity.setMultipart(true);
        //设置请求超时
        entity.setConnectTimeout(100000);
        //设置重试次数
        entity.setMaxRetryCount(5);
        // Text fields go in first; the file part is only added after the check below passes.
        entity.addBodyParameter("sign", signToken);
        entity.addBodyParameter("dstPath", xesCloudResult.getCloudFilePath());//要上传到云上的路径
        entity.addBodyParameter("appid", "YOUR_APP_ID");
        // The File only wraps the path. A missing file is reported before posting.
        File file = new File(xesCloudResult.getUploadFilePath());
        // isFile is false for a directory as well as for a missing path, so both end here with
        // code 2.
        if (!file.isFile()) {
            // 提交的文件为空
            xesCloudResult.setErrorMsg("文件为空");
            setError(xesCloudResult, xesStsUploadListener);
            return;
        }
        entity.addBodyParameter("file", file);
        x.http().post(entity, new CommonRequestCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                // Expects a reply shaped as result, then data, then filePath. Any other shape
                // gives an empty path, which is reported as an error, not a success.
                String path = parseFilePath(result);
                if (TextUtils.isEmpty(path)) {
                    xesCloudResult.setErrorMsg("返回文件路径为空");
                    setError(xesCloudResult, xesStsUploadListener);
                } else {
                    xesCloudResult.setHttpPath(path);
                    if (xesStsUploadListener != null) {
                        xesStsUploadListener.onSuccess(xesCloudResult);
                    }
                }
                // Logged after the listener has run, for both outcomes.
                Log.d("XesUpload", "onPmSuccess" + result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The exception's toString becomes the message the listener sees.
                xesCloudResult.setErrorMsg(ex.toString());
                setError(xesCloudResult, xesStsUploadListener);
                Map<String, String> map = new HashMap<>();
                map.put("cloud_xes", "onPmError:" + ex.toString());
                setXesErrorLog(map);
                Log.d("XesUpload", "onPmError" + ex.toString());
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (xesStsUploadListener != null) {
                    // Long integer division truncates: 1 of 3 bytes gives 33.
                    xesStsUploadListener.onProgress(xesCloudResult, (int) (current * 100 / total));
                }
            }

        });
    }

    /**
     * @功能描述 错误处理
     */
    private void setError(XesCloudResult xesCloudResult, XesStsUploadListener xesStsUploadListener) {
        // Every failure in this class uses code 2; the message set before the call tells the cases
        // apart.
        xesCloudResult.setErrorCode("2");
        if (xesStsUploadListener != null) {
            xesStsUploadListener.onError(xesCloudResult);
        }
    }

    /**
     * @功能描述 解析数据
     */
    private String parseFilePath(String result) {
        String filePath = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject != null) {
                // optString gives an empty string when filePath is absent. A missing result or
                // data object throws instead, is caught, and leaves the empty default.
                filePath = jsonObject.getJSONObject("result").getJSONObject("data").optString("filePath");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return filePath;
    }

    private void setXesErrorLog(Map<String, String> map){
        UmsAgentManager.umsAgentDebug(mContext, "app_android_cloud_upload_file_error",map);
    }
}
