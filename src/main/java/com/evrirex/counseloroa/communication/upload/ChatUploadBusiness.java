/*
 * Uploads a batch of files. The constructor requests an STS token at once, and either callback
 * calls startUpload. startUpload reports a missing local file as error code "2" and hands each
 * remaining file to an XesUploadTask on the shared thread pool. Worker-thread callbacks pass
 * through firstReport so each file reports at most once. Every report is posted to the main looper
 * before the listener, which may be null, sees it.
 */
package com.evrirex.counseloroa.communication.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrirex.counseloroa.homework.cloud.entity.XesCloudEntity;
import com.evrirex.counseloroa.homework.cloud.entity.XesCloudResult;
import com.evrirex.counseloroa.homework.cloud.listener.AbstractBusinessDataCallBack;
import com.evrirex.counseloroa.homework.cloud.listener.XesStsUploadListener;
import com.evrirex.counseloroa.homework.cloud.sts.XesCloudHttp;
import com.evrirex.counseloroa.homework.cloud.thread.ThreadPoolManager;
import com.evrirex.counseloroa.homework.cloud.thread.XesUploadTask;

import java.io.File;
import java.util.List;

/**
 * 聊天、朋友圈、日志等的文件上传：创建即开始。
 * 调用方给出的每个 XesCloudResult 已带本地路径（uploadFilePath）和云存路径（cloudFilePath），
 * 先取 STS 凭证，再逐个交给云上传任务；每个文件的成功或失败单独在主线程回调。
 */
public class ChatUploadBusiness {

    private final Context context;
    private final List<XesCloudResult> cloudResults;
    private final ChatUploadListener listener;
    /**
     * Task callbacks arrive on pool threads; posting through this handler is what moves them onto
     * the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ChatUploadBusiness(Context context, List<XesCloudResult> cloudResults, ChatUploadListener listener) {
        this.context = context;
        this.cloudResults = cloudResults;
        this.listener = listener;
        // Construction starts the whole upload; there is no separate start call, and a second
        // object over the same list uploads it again.
        new XesCloudHttp(context).getStsToken(new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objs) {
                startUpload((XesCloudEntity) objs[0]);
            }

            @Override
            public void onDataFail(int errStatus, String strMsg) {
                // 取不到凭证时任务自己再取一次，仍失败则走自有云上传
                startUpload(null);
            }
        });
    }

    private void startUpload(XesCloudEntity xesCloudEntity) {
        // An empty list posts nothing, so the listener hears neither success nor error.
        for (final XesCloudResult result : cloudResults) {
            // A missing path is reported without starting a task; e.g. three results with one
            // absent file give one immediate error and two tasks.
            if (TextUtils.isEmpty(result.getUploadFilePath()) || !new File(result.getUploadFilePath()).exists()) {
                result.setErrorCode("2");
                result.setErrorMsg("请确认" + result.getUploadFilePath() + "文件是否存在");
                postError(result);
                continue;
            }
            // 一个文件只回调一次（阿里云失败会转自有云重传，可能先后报多次）
            final boolean[] reported = {false};
            // Each task gets its own reported flag, so one file's report never suppresses
            // another's.
            ThreadPoolManager.getInstance().execute(new XesUploadTask(context, xesCloudEntity, result,
                    new XesStsUploadListener() {
                        @Override
                        public void onSuccess(final XesCloudResult xesCloudResult) {
                            // A duplicate success, or one arriving after an error, returns here
                            // without posting.
                            if (!firstReport(reported)) {
                                return;
                            }
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onSuccess(xesCloudResult);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(XesCloudResult xesCloudResult) {
                            if (firstReport(reported)) {
                                postError(xesCloudResult);
                            }
                        }

                        // Progress is not forwarded to the listener.
                        @Override
                        public void onProgress(XesCloudResult xesCloudResult, int currentSize) {
                        }
                    }));
        }
    }

    /**
     * Locks on the per-file array, so a success and an error racing on two threads let exactly one
     * through; the first caller sets the flag and gets true, every later caller gets false.
     */
    private static boolean firstReport(boolean[] reported) {
        synchronized (reported) {
            if (reported[0]) {
                return false;
            }
            reported[0] = true;
            return true;
        }
    }

    /**
     * The listener is checked inside the Runnable, at delivery time on the main thread, not when
     * the error is posted.
     */
    private void postError(final XesCloudResult result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(result);
                }
            }
        });
    }
}
