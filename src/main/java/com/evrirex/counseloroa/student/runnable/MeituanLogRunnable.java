/*
 * Zips chosen entries of the crmoa_logan_v1 folder on external storage into one archive, describes
 * it in an XesCloudResult and hands it to ChatUploadBusiness with a listener. On upload success
 * the archive is deleted and the returned link is copied to the clipboard; on error it is deleted,
 * a long toast shows and an event log is sent. The ActionImpl is told false when the upload ends
 * either way or when run throws; nothing here reports true.
 */
package com.evrirex.counseloroa.student.runnable;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;

import com.evrirex.counseloroa.base.utils.FileUtil;
import com.evrirex.counseloroa.base.utils.MD5Utils;
import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.communication.upload.ChatUploadBusiness;
import com.evrirex.counseloroa.communication.upload.ChatUploadListener;
import com.evrirex.counseloroa.homework.cloud.entity.XesCloudResult;
import com.evrirex.counseloroa.student.impl.ActionImpl;
import com.evrirex.counseloroa.student.utils.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 美团日志上传runnalbe
 */

public class MeituanLogRunnable implements Runnable {
    /**
     * 压缩到的目标路径
     */
    private static final String DESTFILE = Environment
            .getExternalStorageDirectory().getAbsolutePath() + File.separator + "CrmOA" + File.separator + "logUpload.zip";
    /**
     * Selection passed to ZipUtils.ZipFolder alongside the source folder; used as given.
     */
    private List<String> choosen;
    private Context context;
    private ActionImpl onAction;

    /**
     * Stores references only; onAction may be null because every call to it is null-checked.
     */
    public MeituanLogRunnable(Context context, ActionImpl onAction, List<String> paths) {
        this.context = context;
        this.onAction = onAction;
        this.choosen = paths;
    }

    @Override
    public void run() {
        try {
            ZipUtils.ZipFolder(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + "crmoa_logan_v1", DESTFILE, choosen);

            // Wrapped in a final local so the upload listener can delete it later.
            final File logFile = new File(DESTFILE);
            // Without an archive nothing is uploaded and onAction is not called.
            if (!logFile.exists()) {
                return;
            }
            XesCloudResult xesCloudResult = new XesCloudResult();
            xesCloudResult.setSize(logFile.length());
            xesCloudResult.setCloudDir("oa/android/log");
            xesCloudResult.setFileType(5);
            // The same Integer.MAX_VALUE is passed to FileUtil.setCloudFileName below.
            xesCloudResult.setTaskId(Integer.MAX_VALUE);
            // File id is the MD5 digest of the archive contents, via MD5Utils.
            xesCloudResult.setFileId(MD5Utils.disgestFile(logFile.getPath()));
            String cloudFileName = FileUtil.setCloudFileName(context, logFile.getPath(), xesCloudResult.getCloudDir(),
                    Integer.MAX_VALUE);
            xesCloudResult.setCloudFilePath(cloudFileName);
            xesCloudResult.setUploadFilePath(logFile.getAbsolutePath());
            List<XesCloudResult> xesCloudResultList = new ArrayList<>();
            xesCloudResultList.add(xesCloudResult);

            logUpload(xesCloudResultList, logFile);

        } catch (Exception e) {
            // Failures in zipping, hashing or naming still clear the busy state.
            if (null != onAction) onAction.onAction(false);
            e.printStackTrace();
        }
    }

    /**
     * 上传压缩后的日志文件，成功后把链接复制到剪贴板
     */
    private void logUpload(List<XesCloudResult> xesCloudResultList, File logFile) {
        new ChatUploadBusiness(context, xesCloudResultList, new ChatUploadListener() {
            @Override
            public void onSuccess(XesCloudResult xesCloudResult) {
                if (null != onAction) onAction.onAction(false);
                // DESTFILE is rebuilt on every run, so the uploaded copy is removed.
                logFile.delete();
                // Clipboard or toast failures are caught so they only show a retry toast.
                try {
                    ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setPrimaryClip(ClipData.newPlainText("text", xesCloudResult.getHttpPath()));
                    XESToastUtils.showToast(context, "日志链接已经复制至剪贴板");
                } catch (Exception e) {
                    XESToastUtils.showToast(context, "日志链接复制至剪贴板失败，请稍后重试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(XesCloudResult xesCloudResult) {
                if (null != onAction) onAction.onAction(false);
                XESToastUtils.showToastLong(context, "日志上传异常");
                logFile.delete();
                // Event log records the error message and submit time in milliseconds under
                // business id oa_all.
                Map<String, String> extralMap = new HashMap<>();
                extralMap.put("action", "日志上传异常");
                extralMap.put("businessid", "oa_all");
                extralMap.put("description", xesCloudResult.getErrorMsg());
                extralMap.put("submitTime", System.currentTimeMillis() + "");
                UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, extralMap);
            }
        });
    }

}
