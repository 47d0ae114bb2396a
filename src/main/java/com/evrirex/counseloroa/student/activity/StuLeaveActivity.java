/*
 * Loads a student's leave entries for one class and lets the user choose which enabled entries
 * count as leave, then submits that choice. Class and student ids come from the launching intent.
 * The fetched list is stored in the shared AppStaticData, and init() derives the selectable subset
 * and the starting selection from it. The submit button splits the enabled entries into chosen and
 * unchosen static lists and opens a confirm dialog. Confirming joins their plan ids into two comma
 * strings, sends the update, and on success a delayed handler message closes the screen after one
 * second.
 */
package com.evrirex.counseloroa.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseActivity;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.base.widget.dialoghelper.AlertDialoghelper;
import com.evrirex.counseloroa.student.adapter.StuLeaveAdapter;
import com.evrirex.counseloroa.student.business.StuDetailBll;
import com.evrirex.counseloroa.student.entity.StuLeaveEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One click listener serves both the screen's buttons and the confirm dialog's buttons, telling
 * them apart by view id.
 */
public class StuLeaveActivity extends CRMBaseActivity implements View.OnClickListener {

    private static final String TAG = "StuLeaveActivity";
    private StuDetailBll stuDetailBll;
    private ListView listView;
    private StuLeaveAdapter adapter;
    private Button selectAll;
    /**
     * confirm and cancle live in the inflated confirm dialog view; confirm1 is the submit button
     * in the activity layout.
     */
    private Button confirm, cancle, confirm1;
    private TextView teacherPhone;
    /**
     * Inflated in onCreate before initView, because initView looks up the dialog buttons inside
     * it.
     */
    private View confirmView;
    private AlertDialoghelper dialoghelper;
    private int classId;
    private int stuId;
    /**
     * Only changes what is logged after a successful submit.
     */
    private boolean isQuickLeave;
    /**
     * Created in init(), so it exists only after the leave list has loaded.
     */
    private LoadingDialog dialog;

    /**
     * Comma-joined plan ids of chosen and unchosen entries, rebuilt from empty on every dialog
     * confirm.
     */
    private String planidyes = "", planidno = "";

    /**
     * Created as a field on the UI thread, so messages run there; what == 1 is posted one second
     * after a successful update and closes both dialogs, shows a toast and finishes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                dialog.cancel();
                dialoghelper.dismiss();
                XESToastUtils.showToast(StuLeaveActivity.this, "操作成功");
                StuLeaveActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_leave);
        stuDetailBll = new StuDetailBll((CRMBaseApplication) getApplication());
        // Must run before requestDatas, which sends classId and stuId.
        initIntent();
        confirmView = LayoutInflater.from(this).inflate(R.layout.layout_correcthw_submit_confirm, null);
        initView();
        requestDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Missing extras fall back to 0 for the ids and false for quick leave.
        classId = intent.getIntExtra("classId", 0);
        stuId = intent.getIntExtra("stuId", 0);
        isQuickLeave = intent.getBooleanExtra("isQuickLeave", false);
    }

    /**
     * 获取学员请假列表
     */
    private void requestDatas() {
        // On success the shared list is replaced and init() runs; on failure or error only a toast
        // is shown, so init() never sets the select-all, submit and back listeners.
        stuDetailBll.CRMRequestStuDetailLeave(classId, stuId, new CRMResponseCallBack<StuLeaveEntity>() {
            @Override
            public void onSuccess(ArrayList<StuLeaveEntity> arrayListDatas) {
                //保存所有数据
                AppStaticData.stuLeaveEntities = arrayListDatas;
                init();
            }

            @Override
            public void onFailed(String message) {
                XESToastUtils.showToast(StuLeaveActivity.this, message);
            }

            @Override
            public void onError(String message) {
                XESToastUtils.showToast(StuLeaveActivity.this, message);
            }
        });
    }

    /**
     * 初始化视图
     */
    private void initView() {

        // These views are looked up in confirmView, not in the activity layout.
        confirm = (Button) confirmView.findViewById(R.id.bt_alterdialog_confirm);
        teacherPhone = (TextView) confirmView.findViewById(R.id.tv_alertdialog_name);
        cancle = (Button) confirmView.findViewById(R.id.bt_alterdialog_cancle);
        confirm.setOnClickListener(this);
        cancle.setOnClickListener(this);
        dialoghelper = new AlertDialoghelper(this);
        dialoghelper.creatDialog(confirmView);
        listView = (ListView) findViewById(R.id.lv_stuleave_stucontent);
        selectAll = (Button) findViewById(R.id.bt_stuleave_selectall);
        teacherPhone.setText("是否确定您的选择？");
        // AppStaticData outlives this screen, so the select-all flag is reset for each new visit.
        AppStaticData.haveSelectedAll = false;
        confirm1 = (Button) findViewById(R.id.bt_stuleave_confirm);
        adapter = new StuLeaveAdapter(this);
        listView.setAdapter(adapter);
    }

    private void init() {
        // With an empty list the shared selection lists are left as they were and the adapter gets
        // no data.
        if (AppStaticData.stuLeaveEntities.size() > 0) {
            AppStaticData.selectedStuLeave.clear();
            AppStaticData.selectedStuLeaveNo.clear();
            AppStaticData.stuCanLeaveEntities.clear();
            AppStaticData.haveSelectedAll = false;
            for (StuLeaveEntity entity : AppStaticData.stuLeaveEntities) {
                // Only entries with is_enable 1 become selectable; their starting selection
                // follows is_vacation. Example: (enable 1, vac 0), (enable 1, vac 1), (enable 0)
                // gives two selectable entries marked false and true, and the third keeps its
                // current flag.
                if (entity.is_enable == 1) {
                    AppStaticData.stuCanLeaveEntities.add(entity);
                    if (entity.is_vacation == 0) {
                        entity.setIsSelected(false);
                    } else {
                        entity.setIsSelected(true);
                    }
                }
            }
            adapter.setDatas(AppStaticData.stuLeaveEntities);
            adapter.notifyDataSetChanged();
        }
        // After a non-empty load the flag was just cleared, so this shows the select-all label.
        if (AppStaticData.haveSelectedAll) {
            selectAll.setText("取消全选");
        } else {
            selectAll.setText("全选");
        }
        adapter.notifyDataSetChanged();
        selectAll.setOnClickListener(this);
        confirm1.setOnClickListener(this);
        findViewById(R.id.iv_stuleave_back).setOnClickListener(this);
        dialog = LoadingDialog.createDialog(this);
        dialog.setMessage("");
        // Cannot be dismissed by the user while the update request is running.
        dialog.setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_stuleave_back:
                finish();
                break;
            case R.id.bt_stuleave_selectall:
                // Toggles the flag; the label changes only if selectable entries exist.
                if (AppStaticData.haveSelectedAll) {
                    AppStaticData.haveSelectedAll = false;
                    if (AppStaticData.stuCanLeaveEntities.size() != 0) {
                        selectAll.setText("全选");
                    }
                } else {
                    if (AppStaticData.stuCanLeaveEntities.size() != 0) {
                        selectAll.setText("取消全选");
                    }
                    AppStaticData.haveSelectedAll = true;
                }
                // Disabled entries keep their own selection flag.
                for (StuLeaveEntity entity : AppStaticData.stuLeaveEntities) {
                    if (entity.is_enable == 0) {
                        continue;
                    }
                    entity.setIsSelected(AppStaticData.haveSelectedAll);
                }
                adapter.notifyDataSetChanged();
                break;
            //提交
            case R.id.bt_stuleave_confirm:
                // Partitions every enabled entry into the chosen and unchosen lists that the
                // dialog confirm turns into plan id strings.
                AppStaticData.selectedStuLeave.clear();
                AppStaticData.selectedStuLeaveNo.clear();
                for (StuLeaveEntity entity : AppStaticData.stuLeaveEntities) {
                    if (entity.is_enable == 0) {
                        continue;
                    }
                    if (entity.isSelected()) {
                        AppStaticData.selectedStuLeave.add(entity);
                    } else {
                        AppStaticData.selectedStuLeaveNo.add(entity);
                    }
                }
                // Shows a toast instead of the dialog when nothing is selectable.
                if (AppStaticData.stuLeaveEntities == null || AppStaticData.stuCanLeaveEntities.size() <= 0) {
                    XESToastUtils.showToast(this, "没有可选择的学员");
                } else {
                    dialoghelper.show();
                }
                break;
            // Cancelling only closes the dialog and uploads an interaction log entry.
            case R.id.bt_alterdialog_cancle:
                dialoghelper.dismiss();
                Map<String, String> logInfo = new HashMap<>();
                logInfo.put("action", "onClick");
                logInfo.put("event", "requestLeave");
                logInfo.put("description", "请假");
                logInfo.put("pagerId", getClass().getSimpleName());
                UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, logInfo);
                break;
            case R.id.bt_alterdialog_confirm:
                dialog.show();
                planidyes = "";
                planidno = "";
                // Example: chosen plan ids 12 and 15 build "12,15," and the trim below makes
                // "12,15"; no chosen entries leave "".
                for (int i = 0; i < AppStaticData.selectedStuLeave.size(); i++) {
                    planidyes += AppStaticData.selectedStuLeave.get(i).getPlan_id() + ",";
                }
                for (int i = 0; i < AppStaticData.selectedStuLeaveNo.size(); i++) {
                    planidno += AppStaticData.selectedStuLeaveNo.get(i).getPlan_id() + ",";
                }
                // The check keeps substring from receiving -1 when nothing was appended.
                if (planidyes.length() > 0) {
                    planidyes = planidyes.substring(0, planidyes.length() - 1);
                }
                if (planidno.length() > 0) {
                    planidno = planidno.substring(0, planidno.length() - 1);
                }
                // Note the argument order here is stuId then classId, the reverse of the list
                // request.
                stuDetailBll.CRMRequestStuDetailUpdateLeave(stuId, classId, planidyes, planidno, new CRMResponseCallBack<String>() {
                    @Override
                    public void onSuccess(ArrayList<String> arrayListDatas) {
                        // Quick leave submissions also record an analytics event and a log entry.
                        if (isQuickLeave) {
                            MobclickAgent.onEvent(StuLeaveActivity.this, "chat_quick_leave_success");
                            Map<String, String> logInfo = new HashMap<>();
                            logInfo.put("action", "quick_leave_success");
                            logInfo.put("businessid", "oa_all");
                            logInfo.put("description", "快速请假成功");
                            logInfo.put("submitTime", System.currentTimeMillis() + "");
                            UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, logInfo);
                        }
                        // Keeps the loading dialog up for one second before message 1 closes the
                        // screen.
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessageDelayed(message, 1000);
                    }

                    @Override
                    public void onFailed(String message) {
                        // On failure both dialogs close and the screen stays open, so the user can
                        // change the choice and submit again.
                        dialoghelper.dismiss();
                        dialog.cancel();
                        XESToastUtils.showToast(StuLeaveActivity.this, message);
                    }

                    @Override
                    public void onError(String message) {
                        dialoghelper.dismiss();
                        dialog.cancel();
                        XESToastUtils.showToast(StuLeaveActivity.this, message);
                    }
                });
                break;
            default:
                break;
        }
    }
}
