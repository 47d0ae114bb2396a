/*
 * Static helpers that read this app's package data through PackageManager and ActivityManager,
 * plus two start-up entry points. Both entry points run setVersionAndId. It stores the version
 * name, stores a device UUID kept in ShareDataManager, starts UmsAgent with a per-launch id hashed
 * from that UUID, and records a start event. The application variant initializes logging and sets
 * AppStaticData.isInitAppSetting only when PermissionUtils reports every permission granted. The
 * metadata getters swallow lookup failures and return "", 0 or false instead.
 */
package com.evrirex.counseloroa.base.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.manager.ShareDataManager;
import com.evrirex.counseloroa.base.utils.umsagent.UmsAgent;

import java.util.List;
import java.util.UUID;

/**
 * 工具方法类
 */
public class AppUtils {
    /**
     * Private constructor, so the class is only used through its static methods.
     */
    private AppUtils() {
    }

    private static final String TAG = AppUtils.class.getSimpleName();

    /**
     * 初始化一些app_data
     */
    public static void initAppData(Context context, ShareDataManager shareDataManager) {
        // Logging is initialized here without the permission check that initAppDataInApplication
        // applies.
        setVersionAndId(context, shareDataManager);
        LogUtils.logan_init(context);
    }

    /**
     * 在 application 中初始化一些app_data
     */
    public static void initAppDataInApplication(Context context, ShareDataManager shareDataManager) {
        setVersionAndId(context, shareDataManager);
        // Without every permission, logging is not initialized and isInitAppSetting keeps its
        // previous value; the version and UUID steps above have already run either way.
        if (PermissionUtils.hasAllPermissions(context)) {
            //日志
            LogUtils.logan_init(context);
            AppStaticData.isInitAppSetting = true;
        }
    }

    /**
     * 判断是否安装目标应用
     *
     * @param context     应用上下文对象
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        boolean installed = true;
        try {
            // Only NameNotFoundException means not installed; any successful lookup counts as
            // installed, and the returned activity info is discarded.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * 获取app版本名
     *
     * @param context 应用上下文
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            // A null versionName becomes "", and so does any exception, so callers never receive
            // null.
            if (versionName == null) {
                return "";
            }
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * 获取app包名
     *
     * @param context 应用上下文
     */
    public static String getAppPackageName(Context context) {
        String packageName = "";
        try {
            PackageManager pm = context.getPackageManager();
            packageName = context.getPackageName();
        } catch (Exception e) {
        }
        return packageName;
    }

    /**
     * 获取app版本号
     *
     * @param context 应用上下文
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // Returns 0 when the lookup fails, which callers cannot tell apart from a real code of
            // 0.
            versionCode = pi.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    /**
     * 判断当前app是否时debug模式
     *
     * @param context
     * @return
     */
    public static boolean isAppDebug(Context context) {
        return isAppDebug(context, context.getPackageName());
    }

    /**
     * 判断某app是否时debug模式
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isAppDebug(Context context, String packageName) {
        // A null or empty name returns false without asking PackageManager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    packageName, 0);
            // Tests the FLAG_DEBUGGABLE bit; an unknown package prints its stack trace and falls
            // through to false.
            return info != null
                    && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * @param mName 服务名 （string类型）
     * @return true 服务正在运行    false 服务未启动
     * 功能描述：判断服务是否正在运行
     */
    public static boolean isServiceRun(Context context, String mName) {
        // 校验服务是否还存在
        ActivityManager am = (ActivityManager) context.getSystemService
                (Context.ACTIVITY_SERVICE);
        // 获取应用服务的最大长度
        List<ActivityManager.RunningServiceInfo> services = am
                .getRunningServices(Integer.MAX_VALUE);
        // 循环判断服务是否存在
        for (ActivityManager.RunningServiceInfo info : services) {
            // 得到当前正在运行的服务
            String className = info.service.getClassName();
            // 找到存在的服务
            if (className.equals(mName)) {
                // info.service.getClassName() is fully qualified, so mName must be the full class
                // name; a simple name such as "MyService" never matches.
                return true;
            }
        }
        return false;
    }

    /**
     * 获取可用内存
     *
     * @param context
     * @return
     */
    public static Long getAvailMemory(Context context) {
        // Stays 0 if anything throws; otherwise it holds MemoryInfo.availMem, which is in bytes.
        Long availMem = 0l;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context
                    .ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            availMem = memoryInfo.availMem;
        } catch (Exception e) {
        }
        return availMem;
    }

    /**
     * Shared by both init paths; the UUID and analytics steps run even when the version lookup
     * fails.
     */
    private static void setVersionAndId(Context context, ShareDataManager shareDataManager) {
        PackageManager manager = context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // The version goes to both ShareDataManager and AppStaticData; on
            // NameNotFoundException neither is updated.
            shareDataManager.setVersion(info.versionName);
            AppStaticData.versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Passes the stored "app_device_id_uuid" value to setUUID when one exists, otherwise a
        // freshly generated random UUID.
        shareDataManager.setUUID(shareDataManager.getString("app_device_id_uuid", UUID
                .randomUUID().toString()));
        // Reads the same key again with a new random default, so this uuid equals the one above
        // only when the key already holds a value.
        String uuid = shareDataManager.getString("app_device_id_uuid", UUID
                .randomUUID().toString());
        // The last argument is an unsigned MurmurHash of the uuid followed by the current
        // millisecond time, printed in hex, so it differs on every launch.
        UmsAgent.init(context, "http://ums-server.example", uuid, MurmurHash.hashUnsigned(uuid +
                System.currentTimeMillis()).toBigInteger
                ().toString(16));
        // Fires on every call of either init method.
        MobclickAgent.onEvent(context, "android_app_start");
    }


}
