/*
 * Uploads one file to an OSS bucket with temporary STS credentials. It reports progress, success
 * or an error code to an XesStsUploadListener through the XesCloudResult it was given.
 * setAliEntity must supply the bucket, hosts and credentials first. asyncUpload then refreshes the
 * shared OSS client through initOssClient and sends a put request whose server callback carries
 * the file's public URL. On success it fills the result's http path from the image or video host;
 * failures become codes 1, 2 or 3 and are also sent as a debug event with the exception details.
 */
package com.evrirex.counseloroa.homework.cloud.upload;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.evrirex.counseloroa.base.utils.umsagent.UmsAgentManager;
import com.evrirex.counseloroa.homework.cloud.entity.CloudEntity;
import com.evrirex.counseloroa.homework.cloud.entity.XesCloudResult;
import com.evrirex.counseloroa.homework.cloud.listener.XesStsUploadListener;

import java.util.HashMap;
import java.util.Map;

/**
 * @描述 阿里云上传
 */
public class AliCloud {

    Context mContext;
    /**
     * Shared across uploads: created on the first initOssClient call and kept for the life of this
     * object.
     */
    private OSS oss;
    private OSSCredentialProvider mCredentialProvider;

    /**
     * Last credentials copied from aliEntity; if aliEntity is null when initOssClient runs, the
     * previous values, or null, are used instead.
     */
    String secretId;
    String secretKey;
    String token;
    /**
     * Same endpoint for every client this object builds; only the bucket varies with aliEntity.
     */
    private String endpoint = "http://oss-cn-beijing.aliyuncs.com";

    CloudEntity aliEntity;


    public AliCloud(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * @功能描述 ossClient
     */
    public void initOssClient() {
        // Credentials are read from aliEntity on every call and passed to the client's provider.
        if (aliEntity != null) {
            secretId = aliEntity.getAccessKeyId();
            secretKey = aliEntity.getSecretKeyId();
            token = aliEntity.getSecurityToken();
        }

        // The client is built once and then reused. Its credential provider is replaced on later
        // calls so a new aliEntity takes effect.
        if (mCredentialProvider == null || oss == null) {
            mCredentialProvider = new OSSStsTokenCredentialProvider(secretId, secretKey, token);
            ClientConfiguration config = new ClientConfiguration();
            config.setConnectionTimeout(20 * 1000); // 连接超时
            config.setSocketTimeout(20 * 1000); // socket超时
            config.setMaxConcurrentRequest(3); // 最大并发请求数
            config.setMaxErrorRetry(4); // 失败后最大重试次数
            oss = new OSSClient(mContext, endpoint, mCredentialProvider, config);
        } else {
            mCredentialProvider = new OSSStsTokenCredentialProvider(secretId, secretKey, token);
            oss.updateCredentialProvider(mCredentialProvider);
        }
    }

    /**
     * @功能描述 上传文件
     */
    public void asyncUpload(final XesCloudResult xesCloudResult, final XesStsUploadListener xesStsUploadListener) {
        // Set before any check, so error results also carry cloud type 1.
        xesCloudResult.setCloudType(1);
        if (aliEntity == null) {
            xesCloudResult.setErrorCode("2");
            xesCloudResult.setErrorMsg("上传文件鉴权初始化错误AL");
            xesStsUploadListener.onError(xesCloudResult);
            return;
        }
        // aliEntity is non-null past the check above, which getHttpHost needs. Example: image host
        // h and cloud path a/b.jpg give asurl h/a/b.jpg.
        String httpHost = getHttpHost(xesCloudResult);
        final String asurl = httpHost + "/" + xesCloudResult.getCloudFilePath();
        // Runs on every upload, so the credentials from the latest setAliEntity replace those used
        // by the previous upload.
        initOssClient();
        // Reported with the same code 2 as a missing entity; only the message differs.
        if (oss == null) {
            xesCloudResult.setErrorCode("2");
            xesCloudResult.setErrorMsg("上传文件始化错误AL");
            xesStsUploadListener.onError(xesCloudResult);
            return;
        }
        // The object key is the cloud path, so two uploads to the same cloud path target the same
        // key in the bucket.
        PutObjectRequest put = new PutObjectRequest(aliEntity.getBucket(), xesCloudResult.getCloudFilePath(), xesCloudResult.getUploadFilePath());
        // Inside this anonymous HashMap subclass, put(...) calls HashMap.put on the map, not the
        // PutObjectRequest local of the same name.
        put.setCallbackParam(new HashMap<String, String>() {
            {
                put("callbackUrl", "upload.cloud.example/sync");
                put("callbackBodyType", "application/json");
                // The server callback gets the same URL that onSuccess later builds, unless
                // aliEntity changed in between.
                put("callbackBody", "{\"method\":\"T\",\"asurl\":\"" + asurl + "\"}");
            }
        });
        // 当前已上传大小，总大小
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // Double math keeps the fraction until the cast truncates it: 512 of 2048 bytes
                // gives 25.0 and then 25, and 1023 of 1024 gives 99.9 and then 99.
                double persent = currentSize * 100.0 / totalSize;
                int mPersent = (int) persent;
                Log.w("AliCloud", "progress =" + mPersent + "%");
                if (xesStsUploadListener != null) {
                    xesStsUploadListener.onProgress(xesCloudResult, mPersent);
                }
            }

        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                Log.d("PutObject", "UploadSuccess");
                Log.d("ETag", putObjectResult.getETag());
                Log.d("RequestId", putObjectResult.getRequestId());
                String objectKey = putObjectRequest.getObjectKey();
                // The host is looked up again from the current aliEntity when the callback runs,
                // not reused from asurl.
                String httpHost = getHttpHost(xesCloudResult);
                String uploadPath = httpHost + "/" + objectKey;
                xesCloudResult.setHttpPath(uploadPath);
                if (xesStsUploadListener != null) {
                    xesStsUploadListener.onSuccess(xesCloudResult);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // 请求异常
                Map<String,String> map = new HashMap<>();
                // This key starts as onFailure and is overwritten by each branch below, so when
                // both exceptions are present the service-exception entry is the one sent.
                map.put("cloud_ali", "onFailure");
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    // A local failure gets code 3 and no error message.
                    xesCloudResult.setErrorCode("3");
                    if (xesStsUploadListener != null) {
                        xesStsUploadListener.onError(xesCloudResult);
                    }
                    map.put("cloud_ali", "clientExcepion:"+JSON.toJSONString(clientExcepion));
                }
                if (serviceException != null) {
                    // 服务异常
                    onError(serviceException.getErrorCode(), xesCloudResult, xesStsUploadListener);
                    map.put("ErrorCode", "serviceException:"+serviceException.getErrorCode());
                    map.put("RequestId", "serviceException:"+serviceException.getRequestId());
                    map.put("HostId", "serviceException:"+serviceException.getHostId());
                    map.put("RawMessage", "serviceException:"+serviceException.getRawMessage());
                    map.put("cloud_ali", "serviceException:"+JSON.toJSONString(serviceException));
                }
                // Sent once per failure, after both branches have added their entries.
                setAliErrorLog(map);
            }
        });
    }

    /**
     * Must be called before asyncUpload. Its credentials are used on the next upload.
     */
    public void setAliEntity(CloudEntity aliEntity) {
        this.aliEntity = aliEntity;
    }

    /**
     * @功能描述 上传错误信息
     */
    private void onError(String erroCode, XesCloudResult xesCloudResult, XesStsUploadListener xesStsUploadListener) {
        // Calling equals on the literal sends a null erroCode to code 2 without a
        // NullPointerException; only a signature mismatch gets code 1.
        if ("SignatureDoesNotMatch".equals(erroCode)) {
            xesCloudResult.setErrorCode("1");
            if (xesStsUploadListener != null) {
                xesStsUploadListener.onError(xesCloudResult);
            }
        } else {
            xesCloudResult.setErrorCode("2");
            if (xesStsUploadListener != null) {
                xesStsUploadListener.onError(xesCloudResult);
            }
        }
    }

    private String getHttpHost(XesCloudResult xesCloudResult) {
        String httpHost;
        // fileType 1 selects the image host; every other value, including 0, selects the video
        // host. aliEntity must be set.
        if (xesCloudResult.getFileType() == 1) {
            httpHost = aliEntity.getImgHost();
        } else {
            httpHost = aliEntity.getVideoHost();
        }
        return httpHost;
    }

    private void setAliErrorLog(Map<String,String> map){
        // XesUpload reports under the same event name, so failures from both upload paths land
        // under one event.
        UmsAgentManager.umsAgentDebug(mContext, "app_android_cloud_upload_file_error",map);
    }

}
