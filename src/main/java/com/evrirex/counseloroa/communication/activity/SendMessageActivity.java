/*
 * Shows the students held in the shared AppStaticData.AssOfflineEntities list, all preselected,
 * and lets the counselor narrow the view by name or id and toggle selection. When the counselor
 * taps the call button, a confirm dialog opens. Its confirm button posts a JSON body built by
 * createJson through StuListBll.CRMRequestTTS while a blocking loading dialog is shown. Success,
 * failure and error each close the dialogs and upload an interaction event. On success a message
 * is posted to the handler, which after three seconds shows a toast and closes the screen.
 */
package com.evrirex.counseloroa.communication.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.assignment.entity.OfflineStuListEntity;
import com.evrirex.counseloroa.base.activity.CRMBaseActivity;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.base.widget.dialoghelper.AlertDialoghelper;
import com.evrirex.counseloroa.communication.adapter.SendMsgAdapter;
import com.evrirex.counseloroa.student.business.StuListBll;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description ：没打卡的学生群拨打电话
 */

public class SendMessageActivity extends CRMBaseActivity implements View.OnClickListener {

    private static final String TAG = "SendMessageActivity";
    private StuListBll stuListBll;
    /**
     * After initView this points at the same list object as AppStaticData.AssOfflineEntities, so
     * selection flags set here change the entities other holders of that list see; createJson and
     * select-all always read this full list.
     */
    private List<OfflineStuListEntity> entities = new ArrayList<>();
    private ListView listView;
    private SendMsgAdapter adapter;
    private Button cancle, confirm, confirm1;
    private AlertDialoghelper dialoghelper;
    private View confirmView;
    private String currentClassName;
    private TextView selectAll, searchCancelBt;
    private TextView teacherPhone;
    private TextView msgTypeTx;//选中信息类型
    private EditText searchEt;
    private LoadingDialog dialog;

    /**
     * Built fresh on each filter change from the same entity objects held in entities, not copies,
     * so a flag change on a shown row is a change in entities too.
     */
    private List<OfflineStuListEntity> searchEntities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendmessage);
        // Inflated without a parent because it becomes the content of the confirm dialog; initView
        // looks up the dialog buttons in it, so this must run before initView.
        confirmView = LayoutInflater.from(this).inflate(R.layout.layout_correcthw_submit_confirm, null);
        currentClassName = getIntent().getStringExtra("currentClassName");
        initView();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name matches the one ended in onPause so the analytics page session is paired.
        MobclickAgent.onPageStart("SendMessageActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SendMessageActivity");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        confirm = confirmView.findViewById(R.id.bt_alterdialog_confirm);
        teacherPhone = confirmView.findViewById(R.id.tv_alertdialog_name);
        cancle = confirmView.findViewById(R.id.bt_alterdialog_cancle);

        confirm.setOnClickListener(this);
        cancle.setOnClickListener(this);
        dialoghelper = new AlertDialoghelper(this);
        // The confirm dialog is built once here and reused; the call button only shows it, and the
        // confirm handler dismisses it.
        dialoghelper.creatDialog(confirmView);

        listView = findViewById(R.id.lv_sendmsg_stucontent);
        stuListBll = new StuListBll(getApplication());

        selectAll = findViewById(R.id.bt_sendmsg_selectall);

        teacherPhone.setText("确定要一键拨号？");

        searchEt = findViewById(R.id.sv_message_search);
        searchCancelBt = findViewById(R.id.iv_message_search_cancelbt);
        confirm1 = findViewById(R.id.bt_sendmsg_confirm);
        confirm1.setText("拨打电话");
        msgTypeTx = findViewById(R.id.tv_sendmsg_msgtype);
        if (!TextUtils.isEmpty(currentClassName)) {
            msgTypeTx.setText("选择收信人");
        } else {
            msgTypeTx.setText("选择收信人");
        }

        adapter = new SendMsgAdapter(this);
        listView.setAdapter(adapter);

        // Plain reference assignment; if the shared list is empty, nothing is listed and the call
        // button only shows the "select at least one" toast.
        entities = AppStaticData.AssOfflineEntities;


        // This label means "everything is selected". onClick compares the label text to decide
        // which way to toggle, so the label must stay in step with the flags set just below.
        selectAll.setText("取消");

        //默认选中所有学生
        for (OfflineStuListEntity entity : entities) {
            entity.setIsSelected(true);
        }

        adapter.setofflineDatas(entities);
        adapter.notifyDataSetChanged();

        selectAll.setOnClickListener(this);
        confirm1.setOnClickListener(this);

        dialog = LoadingDialog.createDialog(this);
        // The loading dialog cannot be dismissed by the user; only the request callbacks or the
        // delayed handler message close it.
        dialog.setMessage("正在给未出勤学员自动电话提醒，15分钟后返回接通状况");
        dialog.setCancelable(false);
    }

    public void initListener() {
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including one that empties the field, so clearing the
                // text restores the full list.
                textChangeRefresh(s.toString());
            }
        });
        searchCancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText also fires the watcher above, so the list is refreshed by both this call
                // and the next line.
                searchEt.setText("");
                textChangeRefresh("");
            }
        });
    }

    /**
     * Matching is a case-sensitive substring test on the name or on stu_id as a decimal string.
     * For example, filter "12" keeps a student with id 3120 and any name containing "12". An empty
     * filter shows every entity and hides the clear button. The adapter is always switched to
     * searchEntities, so after a search it no longer holds entities itself.
     */
    private void textChangeRefresh(String filterStr) {

        searchEntities = new ArrayList<>();
        if (!TextUtils.isEmpty(filterStr)) {
            for (int i = 0; i < entities.size(); i++) {
                // Each entity needs a non-null name here, or contains would throw.
                if ((entities.get(i).getStu_name().contains(filterStr))
                        || (String.valueOf(entities.get(i).getStu_id()).contains(filterStr))) {
                    searchEntities.add(entities.get(i));
                }
            }
            searchCancelBt.setVisibility(View.VISIBLE);
        } else {
            searchCancelBt.setVisibility(View.GONE);
            searchEntities.addAll(entities);
        }

        // 搜索时禁用全选
        if (TextUtils.isEmpty(searchEt.getText().toString())) {
            selectAll.setEnabled(true);
            selectAll.setTextColor(Color.WHITE);
        } else {
            selectAll.setEnabled(false);
            // Opaque grey, shown while the button is disabled.
            selectAll.setTextColor(0xff7d7d7d);
        }

        adapter.setofflineDatas(searchEntities);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        Map<String, String> properties;
        switch (v.getId()) {
            // Replaces the shared static list with an empty one; entities still points at the old
            // list.
            case R.id.iv_sendmsg_back:
                AppStaticData.AssOfflineEntities = new ArrayList<>();
                this.finish();

            // Cancel button of the confirm dialog: it only closes the dialog and records the
            // cancel event.
            case R.id.bt_alterdialog_cancle:
                dialoghelper.dismiss();
                // 收集埋点
                properties = new HashMap<>();
                properties.put("action", "onClick");
                properties.put("event", "groupCallCancle");
                properties.put("description", "取消直播提醒列表群拨打电话");
                properties.put("pagerId", getClass().getSimpleName());
                UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, properties);
                break;
            case R.id.bt_alterdialog_confirm://点击弹出框的确认按钮
                // The request body is built from the selection as it stands at confirm time, not
                // when the dialog was opened.
                dialog.show();
                stuListBll.CRMRequestTTS(createJson().toString(), new CRMResponseCallBack<String>() {
                    @Override
                    public void onSuccess(ArrayList<String> list) {
                        // The loading dialog is closed at once below; the message with what 1
                        // makes the handler show the success toast and finish three seconds later.
                        handler.sendEmptyMessageDelayed(1, 3000);
                        dialoghelper.dismiss();
                        dialog.cancel();
                        // 收集埋点
                        Map<String, String> properties = new HashMap<>();
                        properties.put("action", "onClick");
                        properties.put("event", "groupCallSuccess");
                        properties.put("description", "群拨打电话成功");
                        properties.put("pagerId", getClass().getSimpleName());
                        UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, properties);
                    }

                    @Override
                    public void onFailed(String status) {
                        dialoghelper.dismiss();
                        dialog.cancel();
                        // The server status text is shown directly as the toast.
                        XESToastUtils.showToast(SendMessageActivity.this, status);
                        Map<String, String> properties = new HashMap<>();
                        properties.put("action", "onClick");
                        properties.put("event", "groupCallFailed");
                        properties.put("description", "群拨打电话失败");
                        properties.put("pagerId", getClass().getSimpleName());
                        UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, properties);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        dialoghelper.dismiss();
                        dialog.cancel();
                        // 收集埋点
                        Map<String, String> properties = new HashMap<>();
                        properties.put("action", "onClick");
                        properties.put("event", "groupCallError");
                        properties.put("description", "群拨打电话出错");
                        properties.put("pagerId", getClass().getSimpleName());
                        UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, properties);
                        XESToastUtils.showToast(SendMessageActivity.this, errorMsg);
                    }
                });

                break;
            case R.id.bt_sendmsg_confirm://点击发送按钮
                // Requires at least one selected student; createJson adds the "data" field only
                // when one is selected.
                if (entities == null || entities.size() <= 0 || !createJson().has("data")) {
                    XESToastUtils.showToast(this, "请选中最少一个人");
                    return;
                }
                // Only opens the confirm dialog; the request itself is sent from the dialog's
                // confirm button.
                dialoghelper.show();//显示确认对话框

                break;
            case R.id.bt_sendmsg_selectall://点击全选
                // The label text, not a separate flag, records the current select-all state: a
                // "取消" label deselects everything, and a "全选" label selects everything.
                if (selectAll.getText().equals("取消")) {
                    selectAll.setText("全选");
                    for (OfflineStuListEntity entity : entities) {
                        entity.setIsSelected(false);
                    }
                } else if (selectAll.getText().equals("全选")) {
                    for (OfflineStuListEntity entity : entities) {
                        entity.setIsSelected(true);
                    }
                    selectAll.setText("取消");
                }
                // Only notifies; the adapter keeps whichever list was last given to it, and the
                // flags it shows are on the same entity objects.
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Selected entities are collected from the full list, so students hidden by an active search
     * still count. For example, with three students of whom two are selected, the body holds
     * counselor_id and a data array of two {stu_id, stu_name} objects. With none selected, the
     * data key is omitted, which the call button checks. A JSONException is only printed, so the
     * object returned may be partly filled.
     */
    public JSONObject createJson() {
        JSONObject jsonObject = new JSONObject();
        ArrayList<OfflineStuListEntity> activityJsonEntities = new ArrayList<>();
        for (OfflineStuListEntity entity : entities) {
            if (entity.isSelected()) {
                activityJsonEntities.add(entity);
            }
        }

        try {
            jsonObject.put("counselor_id", stuListBll.getTeacherId());
            JSONArray jsonArray = new JSONArray();
            if (activityJsonEntities.size() > 0) {
                for (int i = 0; i < activityJsonEntities.size(); i++) {
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("stu_id", activityJsonEntities.get(i).getStu_id());
                    resultJson.put("stu_name", activityJsonEntities.get(i).getStu_name());
                    jsonArray.put(resultJson);
                }
                jsonObject.put("data", jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key clears the shared list the same way as the back button and closes the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppStaticData.AssOfflineEntities = new ArrayList<>();
            this.finish();
        }
        return false;
    }

    /**
     * Created with the no-argument constructor during construction, so it uses the looper of the
     * thread building the activity; only message 1, sent after a successful call request, is
     * handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 1){
                dialog.cancel();
                XESToastUtils.showToast(SendMessageActivity.this,"成功");
                finish();
            }
        }
    };
}
