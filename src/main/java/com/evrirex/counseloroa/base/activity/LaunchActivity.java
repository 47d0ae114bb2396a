/*
 * Launch screen that, once runtime permissions are held, runs an update check and an automatic
 * re-login with saved credentials side by side, then opens a home screen or the login screen. The
 * flags isRequestLogin and isRequestUpdate mark each branch as settled; each settled branch calls
 * loginByReloginType, which navigates only when both are set, no earlier than 1.5 seconds after
 * startTime. A forced update never sets isRequestUpdate, so the screen waits for the install or
 * finishes on cancel. Missing permissions are requested first, and on denial the app settings
 * screen is offered.
 */
package com.evrirex.counseloroa.base.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.business.AppBll;
import com.evrirex.counseloroa.base.business.LoginBll;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.impl.LoginImp;
import com.evrirex.counseloroa.base.manager.ShareDataManager;
import com.evrirex.counseloroa.base.utils.AppUtils;
import com.evrirex.counseloroa.base.utils.HomeWatcher;
import com.evrirex.counseloroa.base.utils.NetWorkHelper;
import com.evrirex.counseloroa.base.utils.PermissionUtils;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class LaunchActivity extends FragmentActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
    private static final String TAG = "LaunchActivity";
    public CRMBaseApplication application;
    public ShareDataManager shareDataManager;
    /**
     * True only after a successful automatic login; chooses between the home and login screens
     * when the splash delay ends.
     */
    private boolean isLogin;
    private LoginBll loginBll;
    private AppBll appBll;
    private HomeWatcher mHomeWatcher;
    private View updateView;
    public long startTime;
    /**
     * Set once the update check has settled (failed, errored, cancelled, or an optional update
     * started); together with isRequestLogin it gates navigation.
     */
    private boolean isRequestUpdate;
    private boolean isRequestLogin;
    /**
     * Request code for the API 26+ unknown-sources settings screen, matched again in
     * onActivityResult.
     */
    private static final int INSTALL_APP_SOURCES = 1000;
    /**
     * Role code returned by login; values 6 and 10 route to PartTimeHomeActivity, all others to
     * HomeActivity.
     */
    private int teacher_type;

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.openActivityDurationTrack(false);
        setContentView(R.layout.activity_launch);
        initData();
        initListener();
        permissionsTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        application = (CRMBaseApplication) getApplication();
        shareDataManager = application.getShareDataManager();
        shareDataManager.setCurrentPager("LaunchActivity");
        // The update dialog layout is inflated once here so initListener can wire its buttons
        // before checkUpdate shows it.
        updateView = LayoutInflater.from(this).inflate(R.layout.layout_verify_dialog,null);
        loginBll = new LoginBll((CRMBaseApplication) getApplication());
        appBll = AppBll.getInStance(this);
    }

    private void initAppData(){
        // App setting data is loaded here only when AppStaticData.isInitAppSetting is still false.
        if(!AppStaticData.isInitAppSetting) {
            AppUtils.initAppData(this, shareDataManager);
        }
        try {
            // A throwaway WebView is created only to clear the app's WebView cache and history;
            // failures are logged and ignored so startup continues.
            WebView webview = new WebView(this);
            if (webview != null) {
                webview.clearCache(true);
                webview.clearHistory();
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }
    private void initListener() {
        updateView.findViewById(R.id.bt_verify_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling a forced update closes the launch screen; cancelling an optional one
                // marks the update branch settled and lets navigation proceed.
                appBll.updateCancle();
                if (AppStaticData.needForceUpdate){
                    finish();
                }else {
                    isRequestUpdate = true;
                    loginByReloginType();
                }
            }
        });
        updateView.findViewById(R.id.bt_verify_verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ensureInstallPermission();
            }
        });
        registerHomeWatch();
        /**
         * 此判断，在AppStaticData.homeActivity实例存活时使用，销毁时不再使用
         */
        if(getIntent().getFlags() == Intent.FLAG_ACTIVITY_NEW_TASK || getIntent().getFlags() == 270532608) {
        }else if(!AppStaticData.homeActivity) {
        }
        else {
            // Reached only when the intent flags are not exactly FLAG_ACTIVITY_NEW_TASK or the
            // other listed value and AppStaticData.homeActivity is true; flags are compared for
            // exact equality, so any extra flag bit fails the first test. onCreate still calls
            // permissionsTask afterwards, but SplashHome and SplashLogin do nothing once the
            // activity is finishing.
            finish();
        }
    }

    /**
     * On API 26+ the update starts only if the app may install packages; otherwise the user is
     * sent to the unknown-sources settings and the flow resumes in onActivityResult. Below API 26
     * the update starts at once. Only an optional update releases the wait on isRequestUpdate.
     */
    private void ensureInstallPermission(){
        LoadingDialog loadingDialog = new LoadingDialog(this);
        if (Build.VERSION.SDK_INT >= 26) {
            //兼容android8.0
            boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();
            if (haveInstallPermission) {
                appBll.startUpdate(loadingDialog, AppStaticData.needForceUpdate);
                if (!AppStaticData.needForceUpdate) {
                    isRequestUpdate = true;
                    loginByReloginType();
                }
            } else {
                XESToastUtils.showToast(this,"请授予安装未知应用权限");
                //请求安装未知应用来源的权限
                Uri packageUrl = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUrl);
                startActivityForResult(intent, INSTALL_APP_SOURCES);
            }
        } else {
            appBll.startUpdate(loadingDialog, AppStaticData.needForceUpdate);
            if (!AppStaticData.needForceUpdate) {
                isRequestUpdate = true;
                loginByReloginType();
            }
        }
    }

    private void updateVersion(){
        // On success the update dialog is shown and the update branch stays unsettled until a
        // dialog button is used; failure or error counts as no update and lets navigation proceed.
        appBll.checkUpdate(false,updateView, new CRMResponseCallBack<String>() {
            @Override
            public void onSuccess(ArrayList<String> list) {
                appBll.showAlterDialog();
            }

            @Override
            public void onFailed(String message) {
                isRequestUpdate = true;
                loginByReloginType();
            }

            @Override
            public void onError(String message) {
                isRequestUpdate = true;
                loginByReloginType();
            }
        });
    }
    private void SplashHome() {
        // The isFinishing guard means a runnable that fires after the activity has finished starts
        // no screen; the logged-in flag set here is what relogin checks on the next launch.
        if (!this.isFinishing()){
            application.shareDataManager.setIsAlreadyLogin(true);
            Intent intent;
            if(teacher_type==6 || teacher_type==10) {
                intent = new Intent(LaunchActivity.this, PartTimeHomeActivity.class);
            }
            else {
                intent = new Intent(LaunchActivity.this, HomeActivity.class);
            }
            startActivity(intent);
            finish();
        }
    }

    private void SplashLogin() {
        if (!this.isFinishing()){
            // Clearing the flag makes the next launch skip automatic login.
            application.shareDataManager.setIsAlreadyLogin(false);
            Intent intent = new Intent(LaunchActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    public void registerHomeWatch() {
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                //需要更新时点击HOME退出
                if (AppStaticData.needUpdate) {
                    finish();
                }
            }

            @Override
            public void onHomeLongPressed() {

            }
        });
        mHomeWatcher.startWatch();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHomeWatcher != null) {
            // Stops the watcher started in registerHomeWatch so it no longer reacts once this
            // screen is destroyed.
            mHomeWatcher.stopWatch();
        }
    }


    /**
     * Resets both settle flags and startTime, then starts the update check and, if a user name, a
     * password and the logged-in flag are all stored, an automatic login; without them the login
     * branch settles at once as not logged in.
     */
    private void relogin() {
        startTime = System.currentTimeMillis();
        isRequestLogin = false;
        isRequestUpdate = false;
        initAppData();
        updateVersion();
        if (!TextUtils.isEmpty(loginBll.getUserName())
                && !TextUtils.isEmpty(loginBll.getPassWord())
                &&application.shareDataManager.getIsAlreadyLogin()) {
            Log.e("====","重新登录");
            loginBll.CRMLogin(loginBll.getUserName(), loginBll.getPassWord(), new LoginImp() {
                @Override
                public void loginSucess(String message,int teacher_type) {
                    LaunchActivity.this.teacher_type =teacher_type;
                    isLogin = true;
                    isRequestLogin = true;
                    loginByReloginType();
                }

                @Override
                public void loginFail(String message) {
                    XESToastUtils.showToastLong(LaunchActivity.this, message);
                    isLogin = false;
                    isRequestLogin = true;
                    loginByReloginType();
                }
                @Override
                public void loginError(String message) {
                    // The toast tells apart no connection, a connection without internet access,
                    // and any other failure, which shows the given message; all three settle the
                    // branch as not logged in.
                    if (!NetWorkHelper.isNetworkConnected(LaunchActivity.this)) {
                        XESToastUtils.showToastLong(LaunchActivity.this,"网络没有连接，请检查网络！");
                    }
                    else if(!NetWorkHelper.isNetworkOnline(LaunchActivity.this)){
                        XESToastUtils.showToastLong(LaunchActivity.this,"应用没有连接到网络，请检查网络！");
                    }
                    else{
                        XESToastUtils.showToastLong(LaunchActivity.this,message);
                    }
                    isLogin = false;
                    isRequestLogin = true;
                    loginByReloginType();
                }
            });
        } else {
            isLogin = false;
            isRequestLogin = true;
            loginByReloginType();
        }
    }

    private void loginByReloginType(){
        // Runs only once both branches have settled. The wait is 1500 ms minus the time spent
        // since startTime, floored at 0: 400 ms spent gives a 1100 ms delay, 2000 ms spent gives
        // 0.
        if(isRequestLogin && isRequestUpdate){
            //当前耗时
            long spendTime = System.currentTimeMillis() - startTime ;
            long delayTime = 1500;
            delayTime = delayTime - spendTime;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isLogin) {
                        SplashHome();
                    } else {
                        SplashLogin();
                    }
                }
            },delayTime>=0?delayTime:0);
        }
    }

    /**
     * The annotation makes EasyPermissions call this method again once request code 200 is fully
     * granted, so relogin starts then; with all permissions already held it starts immediately.
     */
    @AfterPermissionGranted(200)
    public void permissionsTask(){
        //判断是否已经获取权限
        if(PermissionUtils.hasAllPermissions(this))
            relogin();
        else
            PermissionUtils.requestAllPermissions(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to EasyPermissions, which dispatches them to the granted and denied
        // callbacks and to the annotated permissionsTask.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.size());

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());

        // Offers the app settings screen with a rationale listing the denied permissions; the
        // return from it arrives in onActivityResult with DEFAULT_SETTINGS_REQ_CODE.
        if (!this.isFinishing()) {
            new AppSettingsDialog.Builder(this)
                    .setRationale(PermissionUtils.getPermissionContent(perms))
                    .setTitle("权限要求")
                    .build()
                    .show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: ");

        // Back from app settings: the launch flow restarts if every permission is now held,
        // otherwise the screen closes. Back from unknown-sources settings on API 26+: the update
        // starts only if install permission was granted, as in ensureInstallPermission.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            //从设置权限页返回
            if(PermissionUtils.hasAllPermissions(this)) {
                relogin();
            }
            else {
                finish();
            }
        }else if(requestCode==INSTALL_APP_SOURCES && Build.VERSION.SDK_INT >= 26
                && getPackageManager().canRequestPackageInstalls()){
            LoadingDialog loadingDialog = new LoadingDialog(this);
            appBll.startUpdate(loadingDialog,AppStaticData.needForceUpdate);
            if (!AppStaticData.needForceUpdate) {
                isRequestUpdate = true;
                loginByReloginType();
            }
        }
    }


    @Override
    public void onRationaleAccepted(int requestCode) {
        Log.d(TAG, "onRationaleAccepted:" + requestCode);
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        Log.d(TAG, "onRationaleDenied:" + requestCode);
    }
}
