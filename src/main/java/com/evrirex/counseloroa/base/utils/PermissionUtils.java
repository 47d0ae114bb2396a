package com.evrirex.counseloroa.base.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.List;

/**
 * The runtime permissions the app needs to work: storage for pictures, logs and downloads, the
 * camera and the microphone for homework correction and chat.
 */
public class PermissionUtils {
    /** Request code of requestAllPermissions; LaunchActivity's @AfterPermissionGranted uses it. */
    public static final int REQUEST_CODE_ALL = 200;

    private static final String[] ALL_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    public static boolean selfPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasAllPermissions(Context context) {
        for (String permission : ALL_PERMISSIONS) {
            if (!selfPermissionGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static void requestAllPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, ALL_PERMISSIONS, REQUEST_CODE_ALL);
    }

    /**
     * The rationale shown for the denied permissions: one line for each.
     */
    public static String getPermissionContent(List<String> perms) {
        StringBuilder content = new StringBuilder("应用需要以下权限才能正常使用：");
        for (String perm : perms) {
            if (Manifest.permission.CAMERA.equals(perm)) {
                content.append("\n相机：拍照上传作业和图片");
            } else if (Manifest.permission.RECORD_AUDIO.equals(perm)) {
                content.append("\n麦克风：录制语音批改和语音消息");
            } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(perm)
                    || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(perm)) {
                if (content.indexOf("存储") < 0) {
                    content.append("\n存储：读写图片、语音和日志文件");
                }
            }
        }
        return content.toString();
    }

    /**
     * Tells why with a toast, then opens the app's details page in the system settings, where the
     * permission can be granted.
     */
    public static void getAppDetailSettingIntent(Context context, String message) {
        XESToastUtils.showToastLong(context, message);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
