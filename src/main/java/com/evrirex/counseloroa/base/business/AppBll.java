package com.evrirex.counseloroa.base.business;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.entity.ResponseEntity;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.impl.ResponseCallBack;
import com.evrirex.counseloroa.base.utils.AppUtils;
import com.evrirex.counseloroa.base.utils.FileConfig;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.base.widget.dialoghelper.AlertDialoghelper;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 版本更新：检查更新、弹出更新对话框、下载服务器给出的安装包并启动安装。
 * One instance for the app; each getInStance call hands it the screen that shows the dialogs.
 */
public class AppBll extends BaseBll {
    /** FileProvider authority declared in the manifest (res/xml/file_paths.xml). */
    private static final String FILE_PROVIDER_AUTHORITY = "com.evrirex.counseloroa.fileprovider";
    private static AppBll appBll;
    private AlertDialoghelper updateDialoghelper;

    private AppBll(Context context) {
        super(context);
    }

    /**
     * @param context the current screen (an Activity): the update dialog is built on it
     */
    public static synchronized AppBll getInStance(Context context) {
        if (appBll == null) {
            appBll = new AppBll(context);
        } else {
            appBll.mContext = context;
        }
        return appBll;
    }

    /**
     * Asks the server whether a newer version exists. The parser records it in AppStaticData
     * (needUpdate, needForceUpdate, versionCode, updateUrl). onSuccess (with the version notes)
     * only when there is one: the update dialog is then built on updateView and showAlterDialog
     * shows it. No update or a refused check goes to onFailed, a failed request to onError; with
     * isShowToast the user also gets that message as a toast.
     *
     * @param updateView layout_verify_dialog, its buttons already wired by the caller
     */
    public void checkUpdate(final boolean isShowToast, final View updateView, final CRMResponseCallBack<String> callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("version_code", AppUtils.getAppVersionCode(mContext) + "");
        params.put("version_name", AppUtils.getAppVersionName(mContext));
        params.put("os", "android");
        httpManager.CRMRequest("https://crm.example/api/oas/version/checkupdate", params, ResponseCallBack.GETVERSIONNUM, new ResponseCallBack() {
            @Override
            public void responseImpCallBack(ResponseEntity resEntity) {
                if (resEntity.isSucess()) {
                    // The parser sets the object (version_info) only when data.update is 1.
                    if (resEntity.getStatus() && resEntity.getObject() != null) {
                        String versionInfo = (String) resEntity.getObject();
                        initUpdateDialog(updateView, versionInfo);
                        ArrayList<String> datas = new ArrayList<>();
                        datas.add(versionInfo);
                        if (callBack != null) {
                            callBack.onSuccess(datas);
                        }
                    } else {
                        String msg = resEntity.getStatus() ? "当前已是最新版本" : resEntity.getErrorMsg();
                        if (isShowToast) {
                            XESToastUtils.showToast(mContext, msg);
                        }
                        if (callBack != null) {
                            callBack.onFailed(msg);
                        }
                    }
                } else {
                    if (isShowToast) {
                        XESToastUtils.showToast(mContext, "检查更新失败：" + resEntity.getErrorMsg());
                    }
                    if (callBack != null) {
                        callBack.onError(resEntity.getErrorMsg());
                    }
                }
            }
        });
    }

    private void initUpdateDialog(View updateView, String versionInfo) {
        if (updateDialoghelper != null) {
            updateDialoghelper.dismiss();
        }
        // A view checked with again (LaunchActivity keeps one) must leave its old dialog first.
        if (updateView.getParent() != null) {
            ((ViewGroup) updateView.getParent()).removeView(updateView);
        }
        ((TextView) updateView.findViewById(R.id.tv_verify_title)).setText(
                TextUtils.isEmpty(AppStaticData.versionCode) ? "发现新版本" : "发现新版本 " + AppStaticData.versionCode);
        ((TextView) updateView.findViewById(R.id.tv_verify_content)).setText(
                AppStaticData.needForceUpdate ? versionInfo + "\n\n本次为强制更新，不更新将无法使用" : versionInfo);
        updateDialoghelper = new AlertDialoghelper(mContext);
        updateDialoghelper.creatDialog(updateView);
        // Only the dialog's own buttons close it.
        updateDialoghelper.getAlertDialog().setCancelable(false);
    }

    /**
     * Shows the dialog built by the last successful checkUpdate.
     */
    public void showAlterDialog() {
        if (updateDialoghelper != null) {
            updateDialoghelper.show();
        }
    }

    /**
     * The user declined the update: the dialog closes.
     */
    public void updateCancle() {
        if (updateDialoghelper != null) {
            updateDialoghelper.dismiss();
        }
    }

    /**
     * Downloads AppStaticData.updateUrl into the app's download folder and then starts its
     * install. With showProgress the loading dialog shows the progress and the user waits (a
     * failed download opens the update dialog again); without it the download runs in the
     * background while the app goes on.
     */
    public void startUpdate(final LoadingDialog loadingDialog, final boolean showProgress) {
        updateCancle();
        final Context appContext = mContext.getApplicationContext();
        String dir = FileConfig.getAppUpdateDownloadPathDir();
        if (dir == null || TextUtils.isEmpty(AppStaticData.updateUrl)) {
            XESToastUtils.showToast(appContext, dir == null ? "存储卡不存在" : "更新地址为空");
            return;
        }
        String fileName = Uri.parse(AppStaticData.updateUrl).getLastPathSegment();
        if (TextUtils.isEmpty(fileName) || !fileName.endsWith(".apk")) {
            fileName = "update_" + AppStaticData.versionCode + ".apk";
        }
        final File apkFile = new File(dir, fileName);
        if (apkFile.exists()) {
            apkFile.delete();
        }
        RequestParams params = new RequestParams(AppStaticData.updateUrl);
        params.setSaveFilePath(apkFile.getAbsolutePath());
        params.setAutoRename(false);
        params.setAutoResume(false);
        if (showProgress) {
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setMessage("正在下载新版本...");
            loadingDialog.show();
        } else {
            XESToastUtils.showToast(appContext, "正在后台下载新版本，完成后将提示安装");
        }
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (showProgress && total > 0) {
                    loadingDialog.setMessage("正在下载新版本 " + (current * 100 / total) + "%");
                }
            }

            @Override
            public void onSuccess(File result) {
                installApk(appContext, result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                XESToastUtils.showToastLong(appContext, "下载更新失败：" + ex.getMessage());
                if (showProgress) {
                    loadingDialog.dismiss();
                    showAlterDialog();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                if (showProgress && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * From Android 7.0 a file reaches the installer only through the FileProvider.
     */
    private void installApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
