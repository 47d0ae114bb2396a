/*
 * Shows the user's phone number and the app version on a pull-to-refresh screen, and handles
 * logout, update checks, phone number changes and log upload. onCreateView creates the business
 * objects, then initView binds the views and the popup used to edit the number, then setListeners
 * wires the handlers. Those handlers share one LoadingDialog and one ClassesListBll. The shown
 * number is read from classesListBll's stored value, so it changes after a refresh through
 * getdatas and after a successful edit. Loading is deferred: lazyLoad posts LOAD_DATA half a
 * second after the fragment is both created and visible, and cancels it when the fragment is
 * hidden.
 */
package com.evrirex.counseloroa.student.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlatra.pushsdk.MixPush;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.activity.CRMFragment;
import com.evrirex.counseloroa.base.activity.LoginActivity;
import com.evrirex.counseloroa.base.business.AppBll;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.data.Constants;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.PermissionUtils;
import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.base.widget.PopupWindowHelper;
import com.evrirex.counseloroa.communication.business.ChatEnter;
import com.evrirex.counseloroa.communication.business.MyMessageBll;
import com.evrirex.counseloroa.communication.business.RoomBll;
import com.evrirex.counseloroa.student.business.ClassesListBll;
import com.evrirex.counseloroa.student.impl.ActionImpl;
import com.evrirex.counseloroa.student.utils.UploadDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息界面
 */

public class MineFragment extends CRMFragment {
    private static final String TAG = "MineFragment";
    /**
     * 退出登录按钮
     */
    private Button logoutBtn;
    /***
     * 版本更新
     */
    private Button checkUpdateBtn;
    /***
     * 修改电话号码View
     */
    private View confirmView;
    /**
     * 当前手机号码textView
     */
    private TextView phoneTv;
    /**
     * 确认按钮
     */
    private Button confirmBtn;
    /**
     * 取消按钮
     */
    private Button cancleBtn;
    /**
     * 修改电话号码按钮
     */
    private Button modifyBtn;
    /**
     * 输入电话号码Et
     */
    private EditText phoneNumEt;
    /**
     * popwindow
     */
    private PopupWindowHelper popupWindowHelper;
    /**
     * 请求网络等待条
     */
    private LoadingDialog dialog;
    /**
     * Reports through ActionImpl when its work starts and stops, so that setListeners can show or
     * hide the shared wait dialog.
     */
    private UploadDialogUtils uploadDialogUtils;
    /**
     * 提交日志
     */
    private TextView uploadLogs;
    /**
     * Root view of this screen; the main screen's views are found through it.
     */
    private View view;
    private Context mContext;
    /**
     * 班级接口容器
     */
    private ClassesListBll classesListBll;
    /**
     * Content of the update dialog, inflated again on every check-update click so each check gets
     * fresh button listeners.
     */
    private View updateView;
    private AppBll appBll;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView versionTv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mine, null);
        // classesListBll must exist before initView runs, because initView reads the stored phone
        // number from it.
        classesListBll = new ClassesListBll((CRMBaseApplication) getActivity().getApplication());
        mContext = getActivity();
        appBll = AppBll.getInStance(getActivity());
        popupWindowHelper = new PopupWindowHelper();
        // initView must run before setListeners, since every listener is attached to a field that
        // initView assigns.
        initView();
        setListeners();
        // Set last so that lazyLoad does nothing until all views and listeners exist.
        isCreate = true;
        return view;
    }

    /**
     * True once onCreateView has finished; lazyLoad checks it together with the inherited
     * isVisible.
     */
    private boolean isCreate;

    private void initView() {
        uploadDialogUtils = new UploadDialogUtils(mActivity);
        dialog = new LoadingDialog(mActivity);
        // Stops a tap outside from closing the wait dialog while a request is still running.
        dialog.setCanceledOnTouchOutside(false);
        swipeRefreshLayout = view.findViewById(R.id.srl_mine_refresh);
        logoutBtn = view.findViewById(R.id.mine_logout);
        checkUpdateBtn = view.findViewById(R.id.mine_checkupdate_btn);
        modifyBtn = view.findViewById(R.id.bt_mineheader_modify);
        phoneTv = view.findViewById(R.id.tv_mineheader_phonenum);
        phoneTv.setText("您当前的电话号码是：\n" + classesListBll.getTeacherPhoneNum());
        // The edit popup reuses a reject-reason layout: its text field and buttons are renamed
        // here for phone input. It is inflated once and shown again on each modify click, so typed
        // text stays between openings.
        confirmView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_homedetail_rejectpop, null);
        phoneNumEt = confirmView.findViewById(R.id.et_reject_reason);
        phoneNumEt.setHint("请输入您要修改后的手机号！");
        // Only switches the soft keyboard to digits; the length and format of the number are not
        // checked.
        phoneNumEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        confirmBtn = confirmView.findViewById(R.id.bt_reject_confirm);
        cancleBtn = confirmView.findViewById(R.id.bt_reject_quit);
        versionTv = view.findViewById(R.id.fragment_mine_version);
        versionTv.setText("V" + AppStaticData.versionName);
        uploadLogs = view.findViewById(R.id.fragment_mine_uploadlogs);
    }

    private void setListeners() {
        uploadDialogUtils.setOnAction(new ActionImpl() {
            @Override
            public void onAction(boolean flag) {
                if (flag) {
                    dialog.show();
                } else {
                    dialog.dismiss();
                }
            }
        });
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored API key and login flag are cleared first. Then message state is
                // reset, the push user is unbound, the room and chat services are stopped, and the
                // login screen replaces the host activity. The later lines still run after
                // finish(), resetting static flags and the host, then logging the logout event
                // with a millisecond timestamp.
                classesListBll.shareDataManager.saveApiKey("");
                classesListBll.shareDataManager.setIsAlreadyLogin(false);
                MyMessageBll.clearMessageBll();
                MixPush.getInstance().unBindUser();
                RoomBll.getInstance(mContext).unbindService();
                ChatEnter.destoryService(mContext);
                Intent intent = new Intent(mContext, LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
                AppStaticData.homeActivity = false;
                AppStaticData.isNoticeBinded = false;
                AppStaticData.wx_id = "";
                Constants.MATRIXHOST = "";
                Map<String, String> logArgs = new HashMap<>();
                logArgs.put("action", "退出登录");
                logArgs.put("businessid", "oa_all");
                logArgs.put("description", "退出登录主动杀死服务");
                logArgs.put("submitTime", System.currentTimeMillis() + "");
                UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, logArgs);
            }
        });
        checkUpdateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On Android 8.0 and later, installing a downloaded package needs the per-app
                // unknown-sources permission. Without it, this opens that settings page and
                // returns, so the user must tap again after granting it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 如果 API level 是大于等于 26 则判断是否可以请求应用安装
                    boolean haveInstallPermission = mContext.getPackageManager().canRequestPackageInstalls();
                    if (!haveInstallPermission) {// 没有权限
                        XESToastUtils.showToast(mContext, "请授予安装未知应用权限");
                        Uri packageURI = Uri.parse("package:" + mContext.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                        startActivity(intent);
                        return;
                    }
                }
                updateView = null;
                updateView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_verify_dialog, null);
                updateView.findViewById(R.id.bt_verify_cancle).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        appBll.updateCancle();
                    }
                });
                // Each confirm tap creates its own LoadingDialog and passes it to startUpdate with
                // true.
                updateView.findViewById(R.id.bt_verify_verify).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoadingDialog loadingView = new LoadingDialog(getContext());
                        appBll.startUpdate(loadingView, true);
                    }
                });
                // The toast appears before the request, so the user sees feedback even if the
                // check later fails.
                XESToastUtils.showToastLong(getActivity(), "检测更新中请稍等");
                // Only onSuccess shows the update dialog. Errors and failures are toasted by
                // checkUpdate itself (isShowToast is true).
                appBll.checkUpdate(true, updateView, new CRMResponseCallBack<String>() {
                    @Override
                    public void onSuccess(ArrayList<String> datas) {
                        appBll.showAlterDialog();
                    }

                    @Override
                    public void onError(String errorMsg) {
                    }

                    @Override
                    public void onFailed(String failedMsg) {

                    }
                });
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull gesture already shows the spinner, so this only fetches; getdatas stops
                // the spinner in every outcome.
                getdatas();
            }
        });
        modifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the shared edit popup below modifyBtn with zero offsets.
                popupWindowHelper.showPopupWindow(modifyBtn, confirmView, PopupWindowHelper.DOWNPARENT, 0, 0);
            }
        });
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowHelper.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wait dialog opens before validation, so the empty-input branch has to cancel
                // it again. Only emptiness is rejected; any digits are sent.
                dialog.show();
                String phone = phoneNumEt.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    XESToastUtils.showToast(getActivity(), "号码不能为空");
                    dialog.cancel();
                    return;
                }
                classesListBll.motifyPhoneNum(phone, new CRMResponseCallBack<String>() {
                    @Override
                    public void onSuccess(ArrayList<String> datas) {
                        // On success, the label is updated and the new number is saved locally, so
                        // later reads through getTeacherPhoneNum return it.
                        phoneTv.setText("您当前的电话号码是：\n" + phone);
                        classesListBll.saveTeacherPhoneNum(phone);
                        dialog.cancel();
                        popupWindowHelper.dismiss();
                    }

                    @Override
                    public void onFailed(String failedMsg) {
                        // On failure or error the popup closes, but the typed text stays in the
                        // reused field for the next attempt.
                        popupWindowHelper.dismiss();
                        dialog.cancel();
                        XESToastUtils.showToast(mContext, failedMsg);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        popupWindowHelper.dismiss();
                        dialog.cancel();
                        XESToastUtils.showToast(mContext, errorMsg);
                    }
                });
            }
        });
        uploadLogs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With read-storage permission, the log dialog opens directly. Otherwise, after
                // 500 ms the app's detail settings page opens with the given message.
                if (PermissionUtils.selfPermissionGranted(mActivity,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {//读取内存权限
                    uploadDialogUtils.showLogDialog();
                } else {
                    //跳转到设置
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PermissionUtils.getAppDetailSettingIntent(mActivity, "请授予内存读取权限，否则无法上传日志！");
                        }
                    }, 500);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Removes a pending LOAD_DATA so it cannot touch the refresh layout after the view is
        // gone.
        handler.removeCallbacks(LOAD_DATA);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The wait dialog is dismissed on both pause and destroy so it is not left showing over a
        // screen that has gone.
        dialog.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        dialog.dismiss();
    }

    /**
     * Fetches the phone number from the server. Every outcome stops the refresh spinner; on
     * success the label is re-read from classesListBll's stored value rather than from datas.
     */
    private void getdatas() {
        classesListBll.CRMGetPhoneNum(new CRMResponseCallBack<String>() {
            @Override
            public void onSuccess(ArrayList<String> datas) {
                swipeRefreshLayout.setRefreshing(false);
                phoneTv.setText("您当前的电话号码是：\n" + classesListBll.getTeacherPhoneNum());
            }

            @Override
            public void onError(String errorMsg) {
                swipeRefreshLayout.setRefreshing(false);
                XESToastUtils.showToast(mContext, errorMsg);
            }

            @Override
            public void onFailed(String failedMsg) {
                swipeRefreshLayout.setRefreshing(false);
                XESToastUtils.showToast(mContext, failedMsg);
            }
        });
    }

    private Handler handler = new Handler();
    /**
     * A single runnable instance, so removeCallbacks in lazyLoad and onDestroyView matches what
     * was posted. It shows the spinner before fetching.
     */
    private Runnable LOAD_DATA = new Runnable() {
        @Override
        public void run() {
            swipeRefreshLayout.setRefreshing(true);
            getdatas();
        }
    };

    @Override
    public void lazyLoad() {
        // Created and visible: load after 500 ms. Created but hidden: drop any pending load and
        // stop the spinner. Not yet created: nothing happens.
        if (isVisible && isCreate) {
            handler.postDelayed(LOAD_DATA, 500);
        } else {
            if (isCreate && !isVisible) {
                handler.removeCallbacks(LOAD_DATA);
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }
}
