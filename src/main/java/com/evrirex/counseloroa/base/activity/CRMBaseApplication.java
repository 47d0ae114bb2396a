/*
 * Process-wide application object that, only in the app's main process, builds the shared
 * managers, opens the per-user database for a remembered login, starts logging, push and
 * device-info capture, and publishes itself through a static field. Other components reach the
 * managers through the getters or the static getApplication(). ShareDataManager is built before
 * everything that takes it as an argument, so the build order in onCreate matters. In a secondary
 * process none of these fields is set.
 */
package com.evrirex.counseloroa.base.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.ixlatra.pushsdk.MixPush;
import com.evrirex.counseloroa.base.business.BaseBll;
import com.evrirex.counseloroa.base.business.NotificationHelper;
import com.evrirex.counseloroa.base.callback.PushMessageCallback;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.manager.DBManager;
import com.evrirex.counseloroa.base.manager.HttpManager;
import com.evrirex.counseloroa.base.manager.ShareDataManager;
import com.evrirex.counseloroa.base.utils.AppUtils;
import com.evrirex.counseloroa.base.utils.FileLogger;
import com.evrirex.counseloroa.base.utils.HttpUtil;
import com.evrirex.counseloroa.base.utils.SystemUtils;
import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;

import org.xutils.x;

public class CRMBaseApplication extends MultiDexApplication {
    private BaseBll baseBll;
    public DBManager dbManager;
    public HttpManager httpManager;
    public ShareDataManager shareDataManager;
    private NotificationHelper notificationHelper;
    protected static String TAG;
    private Handler mHandler;
    /**
     * Assigned only in onCreate of the main process, so it stays null in other processes and
     * before onCreate runs.
     */
    public static CRMBaseApplication baseApplication;
    protected HttpUtil httpUtil;


    public HttpManager getHttpManager(){
        return httpManager;
    }

    public DBManager getDbManager(){
        return dbManager;
    }

    public BaseBll getBaseBll(){
        return baseBll;
    }

    /**
     * When the field is still null, as in a non-main process, each call returns a new
     * ShareDataManager that is not stored.
     */
    public ShareDataManager getShareDataManager() {
        if (shareDataManager==null) {
            return new ShareDataManager(this);
        }
        return shareDataManager;
    }

    public NotificationHelper getNotificationHelper(){
        return this.notificationHelper;
    }


    /**
     * 获取全局的Application
     *
     * @return
     */
    public static CRMBaseApplication getApplication() {
        return baseApplication;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }



    @Override
    public void onCreate() {
        super.onCreate();
        // 只在主进程中初始化
        if (isMain()) {
            x.Ext.init(this);
            baseBll = new BaseBll(this);
            dbManager = new DBManager(this);
            httpUtil = new HttpUtil();
            httpManager = new HttpManager(httpUtil,this);
            shareDataManager = new ShareDataManager(this);
            notificationHelper= new NotificationHelper(this, shareDataManager);
            // A database is opened for the remembered user only when a login name is stored and
            // the already-logged-in flag is set; a first launch or a logged-out user skips it.
            if (shareDataManager.getAppInfoEntity().getLoginUserName() != null && shareDataManager.getIsAlreadyLogin()) {
                dbManager.createDataBase(shareDataManager.getAppInfoEntity().getLoginUserName());
            }
            // Set after the managers and database exist, so code reaching the application through
            // getApplication() from here on finds them built.
            baseApplication = this;
            UpLoadLogUtil.init(this,shareDataManager);
            initYunPush(this);
            getSystemInfo();
            FileLogger.init("/CrmOA/errorlog/","/CrmOA/exceptionlog/");
            AppUtils.initAppDataInApplication(this,shareDataManager);
        }
    }


    /**
     * Finds this process's name by matching its pid in the running-process list and compares it,
     * ignoring case, with the package name, which is the main process's name. It answers true when
     * the pid is not listed, the name is empty or any exception occurs, so initialization runs
     * rather than being skipped.
     */
    private boolean isMain() {
        try {
            int pid = android.os.Process.myPid();
            String processName = "";
            ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    processName = process.processName;
                    break;
                }
            }
            // 获取包名
            String mainProcessName = getPackageName();
            if (TextUtils.isEmpty(processName)){
                return true;
            }
            if (processName.equalsIgnoreCase(mainProcessName)){
                return true;
            }
            return false;
        } catch (Exception e) {
           e.printStackTrace();
            return true;
        }
    }

    private static void initYunPush(Context context) {
        MixPush.getInstance().startPushSdk(context, new PushMessageCallback(), null, true);
    }

    /**
     * Copies device model, language, OS version and brand into static AppStaticData fields at
     * startup so other code can read them from there.
     */
    private static void getSystemInfo(){
        AppStaticData.SystemModel = SystemUtils.getSystemModel();
        AppStaticData.SystemLanguage = SystemUtils.getSystemLanguage();
        AppStaticData.SystemVersion = SystemUtils.getSystemVersion();
        AppStaticData.DeviceBrand = SystemUtils.getDeviceBrand();
    }
}
