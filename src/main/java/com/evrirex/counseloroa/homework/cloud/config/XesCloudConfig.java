/*
 * Constants shared by the upload code: string error codes, cloud type codes, upload and file
 * kinds, task states, the signing app id, the upload endpoint URLs and SharedPreferences keys.
 * XesCloudHttp compares parsed cloud types against CLOUD_ALI and CLOUD_QQ and uses the SP keys as
 * its credential cache.
 */
package com.evrirex.counseloroa.homework.cloud.config;

public class XesCloudConfig {

    /*** 上传失败，签名失败 */
    public static final String ERROR_SIGN = "1";
    /*** 上传失败，其他错误 */
    public static final String ERROR_OTHER = "2";
    /*** 上传失败，网络问题 */
    public static final String ERROR_NET = "3";

    /*** 上传到阿里云 */
    public static final int CLOUD_ALI = 1;
    /*** 上传到腾讯云 */
    public static final int CLOUD_QQ = 2;
    /*** 上传到自有云 */
    public static final int CLOUD_XES = 3;

    /*** 上传图片 */
    public static final int UPLOAD_IMAGE = 1;

    /*** 其他上传 默认为mv类型 */
    public static final int UPLOAD_OTHER = 2;

    /***单文件*/
    public static final int FILE_SINGLE = 1;

    /***多文件*/
    public static final int FILE_MULTI = 2;

    /***task状态，准备状态*/
    public static final int TASK_STATUS_READY = 1;

    /***task状态，开始 上传状态*/
    public static final int TASK_STATUS_START = 2;

    /***task状态，完成状态*/
    public static final int TASK_STATUS_COMPLETE = 3;

    public static final String SIGN_APP_ID = "YOUR_APP_ID";
    public static final String HOSTUPLOAD = "https://upload.example/";
    /**
     * All three endpoint URLs append a path to HOSTUPLOAD, so changing the host moves every
     * request at once.
     */
    public static final String URL_CLOUD_STS = HOSTUPLOAD + "stsapp";
    public static final String URL_CLOUD_CALL_BACK = HOSTUPLOAD + "sync";
    public static final String URL_UPLOAD_POST_APP = HOSTUPLOAD + "postapp";

    public static final String APP_ANDROID_CLOUD_UPLOAD_FILE_ERROR = "app_android_cloud_upload_file_error";

    /**
     * These three keys together form the STS cache: the raw response JSON, its lifetime in
     * seconds, and the epoch millis when it was fetched; a cached copy is reused only while its
     * age is below the lifetime.
     */
    public static final String SP_CLOUD_STS_SIGN_DATA = "sp_cloud_sts_sign_data";
    public static final String SP_CLOUD_STS_SIGN_DATA_DURATION = "sp_cloud_sts_sign_data_duration";
    public static final String SP_CLOUD_STS_SIGN_DATA_POST_DATE = "sp_cloud_sts_sign_data_post_data";

}
