/*
 * Lets a counselor pick one text-message template for a group of students, preview the text,
 * confirm it and send it through SendMessageBll. The students come from the shared list
 * AppStaticData.shortMessageEntities. The "filter" and "intentPosition" extras decide which
 * template buttons are enabled and which are visible. Each button click sets msgType and flag,
 * highlights that button and renders a preview. Some types first open a date picker or a
 * course-type list. Sending checks the selection, shows a confirmation dialog, then posts the JSON
 * built by packageData. Each finish() call here is preceded by replacing the shared student list
 * with a new empty one.
 */
package com.evrirex.counseloroa.shortMessage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseActivity;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.base.widget.MyDatePicker;
import com.evrirex.counseloroa.base.widget.PopupWindowHelper;
import com.evrirex.counseloroa.base.widget.dialoghelper.AlertDialoghelper;
import com.evrirex.counseloroa.base.widget.impl.MyDatePickerSelectedListener;
import com.evrirex.counseloroa.communication.business.SendMessageBll;
import com.evrirex.counseloroa.communication.impl.SendMsgAck;
import com.evrirex.counseloroa.shortMessage.entity.ShortMessageEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortMessageSendActivity extends CRMBaseActivity implements View.OnClickListener {
    private LoadingDialog dialog;
    /**
     * teacherPhone is not a phone field: it is the message TextView inside the confirmation dialog
     * layout, and onClick writes the chosen type's label into it before showing the dialog.
     */
    private TextView cancle, send, stuNames, msgModeleTv, teacherPhone;
    private Button confirm, canclebt, newStuBtn, attendanceBtn, submitBtn, renewBtn, reviseBtn,
            newStuBtnWeiChat, SwingclassBtn, pressMeetingBtn, mornReadPointBtn, mornReadTotalBtn,
            keqingUnCommit, keqingUnCorrect, keqingUnmid, hwUnmid;
    /**
     * confirmView is inflated in onCreate before initView, because initView looks up the dialog's
     * confirm and cancel buttons inside it and hands it to the AlertDialoghelper.
     */
    private View confirmView, reNewView;
    private PopupWindowHelper popupWindowHelper;
    private ListView selectLv;
    private Context mContext;

    private SendMessageBll sendMessageBll;
    /**
     * selectDate is written only by the date picker callback and is read by the templates and
     * payloads of types 1043, 1049 and 1326; counselorName and weixinId are read once in onCreate
     * from the shared data manager.
     */
    private String names = "", selectDate = "", counselorName, weixinId;
    /**
     * The order of this array is a contract: setSelectBtnsColors and msgTypeStrToBt both address
     * buttons by index, so index 0 is the new-student button and 13 is the homework mid button, as
     * filled in initView.
     */
    private Button[] selectBtns;
    private PopupWindow popupWindow;
    private LinearLayout datePickerLayout;
    private Button dpCancle, dpConfirm;
    private MyDatePicker myDatePicker;
    private View view;
    /**
     * flag becomes true once any template type is chosen (or preselected for intentPosition 3);
     * hadSelectTime becomes true on the first date pick and is never set back to false in this
     * class.
     */
    private boolean flag, hadSelectTime;
    /**
     * msgType is the selected template code, shared by preview, send validation, packageData and
     * the success analytics; 0 means nothing chosen, which the send handler rejects.
     */
    private int mornMessType, msgType, intentPosition;
    /**
     * Items of the renewal popup list; the clicked item's text is stored in
     * AppStaticData.courseType and then appears in the 1045 and 1326 texts and payloads.
     */
    private String[] renewStrs = new String[]{"寒假班和春季班", "寒假班", "春季班", "暑期班和秋季班", "暑期班", "秋季班"};
    private ListView mornselectLv;
    private View mornPopView;
    private static final String TAG = "ShortMessageSendActivit";
    /**
     * Enable keys are matched by substring, so one filter string can enable several buttons, e.g.
     * "hw_uncommit,un_revise_keqing" enables both the submit and the keqing-uncorrect buttons.
     */
    private String filter = "";

    /**
     * Replaced in initIntent by a reference to the shared static list, so this initial empty list
     * only matters before that assignment.
     */
    private ArrayList<ShortMessageEntity> entities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);
        mContext = this;
        confirmView = LayoutInflater.from(this).inflate(R.layout.layout_correcthw_submit_confirm, null);
        // sendMessageBll must exist before the next two lines, which read the counselor name and
        // WeChat id from its shareDataManager.
        sendMessageBll = new SendMessageBll((CRMBaseApplication) getApplication());
        counselorName = sendMessageBll.shareDataManager.getCounselorName();
        weixinId = sendMessageBll.shareDataManager.getTeacherWechatNum();
        // initIntent has to run before initView, because initView reads filter, intentPosition and
        // the student list (for the names line and button states).
        initIntent();
        initView();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent; that case is normalized to ""
        // below so the contains() checks in initView never see null.
        filter = intent.getStringExtra("filter");
        // This points at the same list object as the static field; later code replaces the static
        // field with a new list and leaves this reference as it is.
        entities = AppStaticData.shortMessageEntities;
        // Default 0 when the extra is missing, which takes the last branch of the visibility setup
        // in initView.
        intentPosition = intent.getIntExtra("intentPosition", 0);
        if (filter == null) {
            filter = "";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page and session timing for the analytics agent, keyed by TAG; onPause closes the same
        // page with onPageEnd.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The date popup is dismissed before destruction so that no popup window stays attached to
        // a finished activity.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }

    private void initView() {
        confirm = (Button) confirmView.findViewById(R.id.bt_alterdialog_confirm);
        teacherPhone = (TextView) confirmView.findViewById(R.id.tv_alertdialog_name);
        canclebt = (Button) confirmView.findViewById(R.id.bt_alterdialog_cancle);
        // Both dialog buttons route to this activity's onClick, which tells them apart by view id.
        confirm.setOnClickListener(this);
        canclebt.setOnClickListener(this);
        dialoghelper = new AlertDialoghelper(this);
        dialoghelper.creatDialog(confirmView);
        myDatePicker = new MyDatePicker(mContext);
        // The loading dialog is not cancelable, so it stays up until the send callback cancels it
        // on success or failure.
        dialog = LoadingDialog.createDialog(this);
        dialog.setMessage("发送中，请稍等...");
        dialog.setCancelable(false);
        cancle = (TextView) findViewById(R.id.tv_send_cancle);
        send = (TextView) findViewById(R.id.tv_send_send);
        stuNames = (TextView) findViewById(R.id.tv_send_stus);
        msgModeleTv = (TextView) findViewById(R.id.tv_send_msgmodele);
        // packgeStuNames also sets curstuname, which the previews need, so it must run before any
        // packageMsgModele call, including the preselection for intentPosition 3 below.
        stuNames.setText(packgeStuNames());
        cancle.setOnClickListener(this);
        send.setOnClickListener(this);
        newStuBtn = (Button) findViewById(R.id.bt_send_newstu);
        attendanceBtn = (Button) findViewById(R.id.bt_send_attendance);
        submitBtn = (Button) findViewById(R.id.bt_send_submit);
		// Disabled buttons are also skipped by setSelectBtnsColors, so they keep their layout
		// colors whatever gets selected.
		submitBtn.setEnabled(filter.contains("hw_uncommit"));
        renewBtn = (Button) findViewById(R.id.bt_send_renew);
        reviseBtn = (Button) findViewById(R.id.bt_send_revise);
		reviseBtn.setEnabled(filter.contains("hw_unrevisal"));
        newStuBtnWeiChat = (Button) findViewById(R.id.bt_send_newstu_weichat);
        SwingclassBtn = (Button) findViewById(R.id.bt_send_newstu_swingclass);
        pressMeetingBtn = (Button) findViewById(R.id.bt_send_press_meeting);
        mornReadPointBtn = (Button) findViewById(R.id.bt_send_mornreadpoint);
        mornReadTotalBtn = (Button) findViewById(R.id.bt_send_mornreadtotal);
        keqingUnCommit = (Button) findViewById(R.id.bt_send_keqing_uncommit);
        keqingUnCorrect = (Button) findViewById(R.id.bt_send_keqing_uncorrect);
        keqingUnmid = (Button) findViewById(R.id.bt_send_keqing_mid);
        keqingUnCommit.setOnClickListener(this);
        keqingUnCorrect.setOnClickListener(this);
        keqingUnmid.setOnClickListener(this);
        keqingUnCommit.setEnabled(filter.contains("un_commit_keqing"));
        keqingUnCorrect.setEnabled(filter.contains("un_revise_keqing"));
        keqingUnmid.setEnabled(filter.contains("mid_buy_keqing"));
        hwUnmid = (Button) findViewById(R.id.bt_send_hw_mid);
        hwUnmid.setOnClickListener(this);
        hwUnmid.setEnabled(filter.contains("hw_mid_uncommit"));
        // Index positions here must match the literals passed to setSelectBtnsColors in onClick
        // and the cases of msgTypeStrToBt; reordering this array breaks both.
        selectBtns = new Button[]{newStuBtn, attendanceBtn, submitBtn, renewBtn,
                reviseBtn, newStuBtnWeiChat, SwingclassBtn, pressMeetingBtn, mornReadPointBtn,
                mornReadTotalBtn, keqingUnCommit, keqingUnCorrect, keqingUnmid,
                hwUnmid};
        newStuBtn.setOnClickListener(this);
        attendanceBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        renewBtn.setOnClickListener(this);
        reviseBtn.setOnClickListener(this);
        newStuBtnWeiChat.setOnClickListener(this);
        SwingclassBtn.setOnClickListener(this);
        pressMeetingBtn.setOnClickListener(this);
        mornReadPointBtn.setOnClickListener(this);
        mornReadTotalBtn.setOnClickListener(this);
        // Position 3 preselects type 1041 with flag set and hides every template button, so the
        // user can only send that one type; unlike the button path, it does not switch to 1325
        // when shortClassType is 1.
        if (intentPosition == 3) {
            msgType = 1041;
            flag = true;
            msgModeleTv.setText(packageMsgModele(msgType));
            newStuBtn.setVisibility(View.INVISIBLE);
            attendanceBtn.setVisibility(View.INVISIBLE);
            submitBtn.setVisibility(View.INVISIBLE);
            renewBtn.setVisibility(View.INVISIBLE);
            reviseBtn.setVisibility(View.INVISIBLE);
            newStuBtnWeiChat.setVisibility(View.INVISIBLE);
            SwingclassBtn.setVisibility(View.INVISIBLE);
            pressMeetingBtn.setVisibility(View.INVISIBLE);
            mornReadTotalBtn.setVisibility(View.INVISIBLE);
            mornReadPointBtn.setVisibility(View.INVISIBLE);
            keqingUnCommit.setVisibility(View.INVISIBLE);
            keqingUnCorrect.setVisibility(View.INVISIBLE);
            keqingUnmid.setVisibility(View.INVISIBLE);
            hwUnmid.setVisibility(View.INVISIBLE);
        } else if (intentPosition == 2) {
            newStuBtn.setVisibility(View.VISIBLE);
            attendanceBtn.setVisibility(View.VISIBLE);
            submitBtn.setVisibility(View.VISIBLE);
            renewBtn.setVisibility(View.VISIBLE);
            reviseBtn.setVisibility(View.VISIBLE);
            newStuBtnWeiChat.setVisibility(View.VISIBLE);
            SwingclassBtn.setVisibility(View.VISIBLE);
            pressMeetingBtn.setVisibility(View.VISIBLE);
            if (AppStaticData.mornread != 0) {
                mornReadPointBtn.setVisibility(View.INVISIBLE);
                mornReadTotalBtn.setVisibility(View.VISIBLE);
            } else {
                mornReadPointBtn.setVisibility(View.INVISIBLE);
                mornReadTotalBtn.setVisibility(View.INVISIBLE);
            }
            keqingUnCommit.setVisibility(View.VISIBLE);
            keqingUnCorrect.setVisibility(View.VISIBLE);
            keqingUnmid.setVisibility(View.VISIBLE);
            hwUnmid.setVisibility(View.VISIBLE);
        } else {
            newStuBtn.setVisibility(View.VISIBLE);
            attendanceBtn.setVisibility(View.VISIBLE);
            submitBtn.setVisibility(View.VISIBLE);
            renewBtn.setVisibility(View.VISIBLE);
            reviseBtn.setVisibility(View.VISIBLE);
            newStuBtnWeiChat.setVisibility(View.VISIBLE);
            SwingclassBtn.setVisibility(View.VISIBLE);
            pressMeetingBtn.setVisibility(View.VISIBLE);
            if (AppStaticData.mornPlanRead != 0) {
                if (AppStaticData.mornreadMsg != 0) {
                    mornReadPointBtn.setVisibility(View.VISIBLE);
                    mornReadTotalBtn.setVisibility(View.VISIBLE);
                } else {
                    mornReadPointBtn.setVisibility(View.INVISIBLE);
                    mornReadTotalBtn.setVisibility(View.VISIBLE);
                }
            } else {
                mornReadPointBtn.setVisibility(View.INVISIBLE);
                mornReadTotalBtn.setVisibility(View.INVISIBLE);
            }
            keqingUnCommit.setVisibility(View.VISIBLE);
            keqingUnCorrect.setVisibility(View.VISIBLE);
            keqingUnmid.setVisibility(View.VISIBLE);
            hwUnmid.setVisibility(View.VISIBLE);
        }
        // The picker callback only records the date; the send handler checks hadSelectTime, and
        // the confirm button in showPopup checks the length of selectDate.
        myDatePicker.setMyDatePickerSelectedListener(new MyDatePickerSelectedListener() {
            @Override
            public void selectedFinish(String time) {
                hadSelectTime = true;
                selectDate = time;
            }
        });
        popupWindowHelper = new PopupWindowHelper();
        LayoutInflater inflater = LayoutInflater.from(this);
        reNewView = inflater.inflate(R.layout.layout_stuactivity_popupwindow, null);
        selectLv = (ListView) reNewView.findViewById(R.id.lv_pop_list);
        selectLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes renewStrs directly, which holds because the adapter set when
                // the renew button is clicked is built from the same array.
                AppStaticData.courseType = renewStrs[position];
                // With shortClassType 1, the 1326 text also needs a deadline date, so the date
                // picker opens right after the course type is picked; otherwise only the 1045
                // preview is refreshed with the new course type.
                if (AppStaticData.shortClassType == 1) {
                    msgModeleTv.setText(packageMsgModele(1326));
                    showPopup(send, 1326);
                } else {
                    msgModeleTv.setText(packageMsgModele(1045));
                }
                popupWindowHelper.dismiss();
            }
        });
        mornPopView = inflater.inflate(R.layout.layout_sendmorn_popwindow, null);
        mornselectLv = (ListView) mornPopView.findViewById(R.id.lv_popmorn_list);
        mornselectLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    msgType = 1064;
                    mornMessType = 1064;
                } else if (position == 1) {
                    msgType = 1063;
                    mornMessType = 1063;
                }
                popupWindowHelper.dismiss();
                msgModeleTv.setText(packageMsgModele(mornMessType));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // This empty Intent is only the result data for setResult; the caller receives result code
        // 2 on cancel, successful send and back.
        Intent it = new Intent();
        switch (v.getId()) {
            case R.id.iv_sendactivity_add:
                AppStaticData.shortMessageEntities = new ArrayList<>();
                finish();
                break;
            case R.id.tv_send_cancle:
                setResult(2, it);
                // The shared list is replaced with a new empty one so the next time this screen
                // opens it does not see the current students.
                AppStaticData.shortMessageEntities = new ArrayList<>();
                finish();
                break;
            case R.id.tv_send_send:
                // The date check runs before the type check. Example: the attendance button sets
                // 1043 and opens the picker; if the picker is closed without a pick, send shows
                // the select-time toast and nothing else happens.
                if (hadSelectTime == false) {
                    if ((msgType == 1043 || msgType == 1049 || msgType == 1326)) {
                        XESToastUtils.showToast(mContext, "请先选择时间");
                        return;
                    }
                }
                if (!flag || msgType == 0) {
                    XESToastUtils.showToast(mContext, "请选择短信类型");
                    return;
                } else {
                    // The dialog names the chosen type by the label of its button (via
                    // msgTypeStrToBt), so the text follows whatever the layout labels say.
                    teacherPhone.setText("本次发送短信类型为：" + msgTypeStrToBt(msgType) + "，" +
                            "为避免" + "打扰用户，一天最好发送一条短信哦！");
                    dialoghelper.show();
                }
                break;
            case R.id.bt_alterdialog_confirm:
                // The loading dialog is shown before the request, and both callbacks below cancel
                // it.
                dialog.show();

                MobclickAgent.onEvent(mContext, "android_sendText_event");
                sendMessageBll.CRMSendMessage(packageData(), new SendMsgAck() {

                    @Override
                    public void onSuccess() {
                        // On success both dialogs close, the result is set, the shared list is
                        // cleared and the activity finishes. After that, one type-specific
                        // analytics event is logged; 1045 and 1326 share the renew event, and
                        // types such as 1041, 1048, 1049, 1063, 1064 and 1325 log none.
                        dialog.cancel();
                        dialoghelper.dismiss();
                        XESToastUtils.showToast(mContext, "发送成功");
                        setResult(2, it);
                        AppStaticData.shortMessageEntities = new ArrayList<>();
                        finish();
                        if (msgType == 1260) {
                            MobclickAgent.onEvent(mContext, "android_urgeSubmit_event");
                        } else if (msgType == 1261) {
                            MobclickAgent.onEvent(mContext, "android_urgeRevise_event");
                        } else if (msgType == 1042) {
                            MobclickAgent.onEvent(mContext, "android_urgeNewstudent_event");
                        } else if (msgType == 1043) {
                            MobclickAgent.onEvent(mContext, "android_urgeLive_event");
                        } else if (msgType == 1045 || msgType == 1326) {
                            MobclickAgent.onEvent(mContext, "android_urgeRenew_event");
                        } else if (msgType == 1047) {
                            MobclickAgent.onEvent(mContext, "android_urgeNotfeedback_event");
                        } else if (msgType == 1180) {
                            MobclickAgent.onEvent(mContext, "android_un_commit_keqing_event");
                        } else if (msgType == 1181) {
                            MobclickAgent.onEvent(mContext, "android_un_revise_keqing_event");
                        } else if (msgType == 1182) {
                            MobclickAgent.onEvent(mContext, "android_mid_buy_keqing_event");
                        } else if (msgType == 1262) {
                            MobclickAgent.onEvent(mContext, "android_mid_buy_hw_event");
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        // On failure the activity stays open with the same selection and the
                        // server message in a toast, so pressing send again repeats the
                        // confirm-and-send cycle.
                        dialog.cancel();
                        dialoghelper.dismiss();
                        XESToastUtils.showToast(mContext, msg);
                    }
                });
                break;
            case R.id.bt_alterdialog_cancle:
                dialoghelper.dismiss();
                break;
            case R.id.bt_send_newstu:
                msgType = 1042;
                flag = true;
                // The index passed to setSelectBtnsColors is the button's slot in selectBtns (0
                // here), not anything derived from msgType.
                setSelectBtnsColors(0);
                msgModeleTv.setText(packageMsgModele(1042));
                break;
            case R.id.bt_send_keqing_uncommit:
                flag = true;
                msgType = 1180;
                setSelectBtnsColors(10);
                msgModeleTv.setText(packageMsgModele(1180));
                break;
            case R.id.bt_send_keqing_uncorrect:
                flag = true;
                msgType = 1181;
                setSelectBtnsColors(11);
                msgModeleTv.setText(packageMsgModele(1181));
                break;
            case R.id.bt_send_keqing_mid:
                flag = true;
                msgType = 1182;
                setSelectBtnsColors(12);
                msgModeleTv.setText(packageMsgModele(1182));
                break;
            case R.id.bt_send_attendance:
                flag = true;
                msgType = 1043;
                setSelectBtnsColors(1);
                // The picker opens right away. The preview rendered on the next line uses whatever
                // selectDate currently holds (empty on first use), and the picker's confirm button
                // renders it again with the new date.
                showPopup(send, msgType);
                msgModeleTv.setText(packageMsgModele(1043));
                break;
            case R.id.bt_send_submit:
                flag = true;
                msgType = 1260;
                setSelectBtnsColors(2);
                msgModeleTv.setText(packageMsgModele(1260));
                break;
            case R.id.bt_send_revise:
                flag = true;
                msgType = 1261;
                setSelectBtnsColors(4);
                msgModeleTv.setText(packageMsgModele(1261));
                break;
            case R.id.bt_send_newstu_weichat:
                //newstudent
                flag = true;
                // The same button yields 1325 when shortClassType is 1 and 1041 otherwise;
                // msgTypeStrToBt maps both to index 5, so the confirmation label is the same.
                if (AppStaticData.shortClassType == 1) {
                    msgType = 1325;
                } else {
                    msgType = 1041;
                }
                setSelectBtnsColors(5);
                msgModeleTv.setText(packageMsgModele(msgType));
                break;
            case R.id.bt_send_newstu_swingclass:
                flag = true;
                msgType = 1048;
                setSelectBtnsColors(6);
                msgModeleTv.setText(packageMsgModele(1048));
                break;
            case R.id.bt_send_press_meeting:
                flag = true;
                msgType = 1049;
                setSelectBtnsColors(7);
                showPopup(send, msgType);
                msgModeleTv.setText(packageMsgModele(1049));
                break;
            case R.id.bt_send_renew:
                flag = true;
                // The adapter is rebuilt from renewStrs on every click, and the list popup is
                // anchored below the send view.
                selectLv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, renewStrs));
                popupWindowHelper.showPopupWindow(send, reNewView, PopupWindowHelper.DOWNPARENT, 0, 2);
                // msgType is set before the user picks a course type, so this preview shows the
                // previous AppStaticData.courseType until an item click refreshes it.
                if (AppStaticData.shortClassType == 1) {
                    msgType = 1326;
                } else {
                    msgType = 1045;
                }
                setSelectBtnsColors(3);
                msgModeleTv.setText(packageMsgModele(msgType));
                break;
            case R.id.bt_send_mornreadpoint:
                flag = true;
                msgType = 1063;
                setSelectBtnsColors(8);
                msgModeleTv.setText(packageMsgModele(1063));
                break;
            case R.id.bt_send_mornreadtotal:
                flag = true;
                msgType = 1064;
                setSelectBtnsColors(9);
                msgModeleTv.setText(packageMsgModele(1064));
                break;
            case R.id.bt_send_hw_mid:
                // 作业课前购买
                flag = true;
                msgType = 1262;
                setSelectBtnsColors(13);
                msgModeleTv.setText(packageMsgModele(1262));
                break;
            default:
                break;
        }
    }

    /**
     * Builds {"query":{"counselor_id","msg_type","data":[...]}} with one element per student,
     * holding stu_id, class_id and a positional "data" array whose contents and order depend on
     * msgType. Example: for 1043 each student gets [counselorName, that student's subject,
     * selectDate]. A type with no branch below gets an empty array. On a JSONException the trace
     * is printed and whatever was built so far is returned as a string.
     */
    private String packageData() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            JSONObject queryObject = new JSONObject();
            queryObject.put("counselor_id", sendMessageBll.shareDataManager.getTeacherId());
            queryObject.put("msg_type", msgType);
            JSONArray jsonArray = new JSONArray();
            JSONObject dataObject;
            JSONArray valueArray;
            for (int i = 0; i < entities.size(); i++) {
                dataObject = new JSONObject();
                dataObject.put("stu_id", entities.get(i).getStu_id());
                dataObject.put("class_id", entities.get(i).getClass_id());
                valueArray = new JSONArray();
                // Each branch adds values in a fixed order per type, so changing the order or
                // count of values changes the payload for that type.
                if (msgType == 1042) {
                    //newstudent
                    valueArray.put(entities.get(i).getSubject_name());
                    valueArray.put(counselorName);
                    valueArray.put(sendMessageBll.getTeacherPhoneNum());
                } else if (msgType == 1043) {
                    //提醒直播课
                    valueArray.put(counselorName);
                    valueArray.put(entities.get(i).getSubject_name());
                    valueArray.put(selectDate);
                } else if (msgType == 1045) {
                    // 1045 mixes per-student data (subject) with screen-wide values (the picked
                    // course type and counselor name).
                    valueArray.put(entities.get(i).getSubject_name());
                    valueArray.put(AppStaticData.courseType);
                    valueArray.put(counselorName);
                } else if (msgType == 1326) {
                    valueArray.put(AppStaticData.courseType);
                    valueArray.put(selectDate);
                    valueArray.put(counselorName);
                } else if (msgType == 1041) {
                    //newstudent
                    valueArray.put(entities.get(i).getStu_name());
                    valueArray.put(entities.get(i).getSubject_name());
                    valueArray.put(counselorName);
                    valueArray.put(weixinId);
                } else if (msgType == 1325) {
                    //newstudent
                    valueArray.put(entities.get(i).getStu_name());
                    valueArray.put(entities.get(i).getSubject_name());
                    valueArray.put(counselorName);
                    // 1325 adds the subject twice, matching its preview text, which uses
                    // subjectName in two places.
                    valueArray.put(entities.get(i).getSubject_name());
                    valueArray.put(weixinId);
                } else if (msgType == 1048) {
                    valueArray.put(entities.get(i).getStu_name());
                    valueArray.put(entities.get(i).getSubject_name());
                    valueArray.put(counselorName);
                } else if (msgType == 1049) {
                    //提醒家长会
                    valueArray.put(counselorName);
                    valueArray.put(selectDate);
                } else if (msgType == 1063) {
                    // The plan name is sent with literal double quotes added around it; 1064 sends
                    // a fixed text. Neither uses per-student fields, but each student still gets
                    // its own entry with stu_id and class_id.
                    valueArray.put("\"" + AppStaticData.planName + "\"");
                } else if (msgType == 1064) {
                    valueArray.put("督促晨读");
                } else if (msgType == 1180) {
                    valueArray.put(entities.get(i).getStu_name());
                    valueArray.put(entities.get(i).getSubject_name());
                    // Types 1180 to 1182 and 1260 to 1262 send name, subject and the plan list
                    // wrapped in literal quotes, the same quoting getMessageText uses for the
                    // preview.
                    valueArray.put("\"" + entities.get(i).getPlan_list() + "\"");
                } else if (msgType == 1181) {
                    valueArray.put(entities.get(i).getStu_name());
                    valueArray.put(entities.get(i).getSubject_name());
                    valueArray.put("\"" + entities.get(i).getPlan_list() + "\"");
                } else if (msgType == 1182) {
                    valueArray.put(entities.get(i).getStu_name());
                    valueArray.put(entities.get(i).getSubject_name());
                    valueArray.put("\"" + entities.get(i).getPlan_list() + "\"");
                } else if (msgType == 1260) {
                    valueArray.put(entities.get(i).getStu_name());
                    valueArray.put(entities.get(i).getSubject_name());
                    valueArray.put("\"" + entities.get(i).getPlan_list() + "\"");
                } else if (msgType == 1261) {
                    valueArray.put(entities.get(i).getStu_name());
                    valueArray.put(entities.get(i).getSubject_name());
                    valueArray.put("\"" + entities.get(i).getPlan_list() + "\"");
                } else if (msgType == 1262) {
                    // 作业课前购买
                    valueArray.put(entities.get(i).getStu_name());
                    valueArray.put(entities.get(i).getSubject_name());
                    valueArray.put("\"" + entities.get(i).getPlan_list() + "\"");
                }
                dataObject.put("data", valueArray);
                jsonArray.put(dataObject);
            }
            queryObject.put("data", jsonArray);
            jsonObject.put("query", queryObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject == null ? "" : jsonObject.toString();
    }

    /**
     * Joins the student names (or ids when a name is empty) with "、" and remembers the first one.
     *
     * @return the joined names
     */
    private String packgeStuNames() {
        // Example: names "A", empty, "C" with the second id 7 give "A、7、C" once the trailing
        // separator is removed, and curstuname becomes "A". An empty list yields "" for both.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < entities.size(); i++) {
            builder.append((!TextUtils.isEmpty(entities.get(i).getStu_name()) ?
                    entities.get(i).getStu_name() + "、" : entities.get(i).getStu_id() + "、"));
        }
        names = builder.toString();
        if (names.endsWith("、")) names = names.substring(0, names.length() - 1);
        if (names.contains("、")) {
            curstuname = names.split("、")[0];
        } else {
            curstuname = names;
        }

        return names;
    }

    /**
     * Disabled buttons are left out entirely. Among enabled ones, only the one at position gets
     * white text on the 0xff2f8cae background, and all others go back to black on white, so
     * exactly one enabled button looks selected.
     */
    private void setSelectBtnsColors(int position) {
        for (int i = 0; i < selectBtns.length; i++) {
            if (!selectBtns[i].isEnabled()) {
                continue;
            }
            if (i == position) {
                selectBtns[i].setTextColor(Color.WHITE);
                selectBtns[i].setBackgroundColor(0xff2f8cae);
            } else {
                selectBtns[i].setTextColor(Color.BLACK);
                selectBtns[i].setBackgroundColor(Color.WHITE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with result 2 and clears the shared list only when the helper's
        // list popup is not showing; otherwise this method does nothing more.
        if (keyCode == KeyEvent.KEYCODE_BACK && !popupWindowHelper.isShowing()) {
            Intent it = new Intent();
            setResult(2, it);
            AppStaticData.shortMessageEntities = new ArrayList<>();
            finish();
        }
        return false;
    }

    /**
     * subjectName and curPlanNo are refreshed by getMessageText from the first student only, and
     * curstuname comes from packgeStuNames, so the preview shows one student's values while the
     * send carries each student's own.
     */
    private String subjectName = "";
    private String curPlanNo = "";
    private String curstuname = "";

    /**
     * Calls getMessageText first to refresh subjectName and curPlanNo, then fills the template
     * selected by the msgType parameter. getMessageText reads the field msgType, so callers set
     * the field before calling. Types not listed return "".
     */
    private String packageMsgModele(int msgType) {
        String msgModele = "";
        getMessageText();
        switch (msgType) {
            case 1041:
                // 1041 and 1325 both put weixinId into the text; 1325 also puts the subject in
                // twice and is the variant used when shortClassType is 1.
                msgModele = "【学而思网校】" + curstuname + "你好，我是" + subjectName + "辅导老师" + counselorName + "。为了保证及时沟通和进入班级群，请搜索微信号：" + weixinId + ",可添加好友，记得备注姓名哦，感谢配合!";
                break;
            case 1042:
                msgModele = "【学而思网校】" + subjectName + "课的" + counselorName + "在学而思网校App给您发了重要的消息，提醒您赶快去查看吧!老师电话是："
                        + sendMessageBll.getTeacherPhoneNum() + "，有任何疑问可以联系哦（若未下载学而思网校APP，请点击下载www.evrirex.com/d）";
                break;
            case 1043:
                msgModele = "【学而思网校】" + counselorName + "提醒，你的" + subjectName + "课在" + selectDate + "有一场直播课，请按时参加，如不能参加，请联系辅导老师请假哦！";
                break;
            case 1045:
                msgModele = "【学而思网校】" + subjectName + "课的" + AppStaticData.courseType +
                        "课程已经上线，孩子如果还要继续学习，要抓紧时间报名啦！" +
                        "有任何问题请联系" + counselorName + "吧！";
                break;
            case 1048:
                msgModele = "【学而思网校】" + curstuname + "家长您好，我是" + subjectName + "辅导老师" + counselorName
                        + "，由于一些原因，我将不能继续带孩子完成本期课程的学习，详细情况我在微信和APP私信您了，辛苦您查看。" +
                        "之后会有其他辅导老师尽快联系您，谢谢您的理解！";
                break;
            case 1049:
                msgModele = "【学而思网校】家长您好，" + counselorName + "提醒来了~您在“" + selectDate + "”有一场家长会哦" +
                        "，请按时参加，如不能参加，记得联系辅导老师请假哦！";
                break;
            case 1063:
                msgModele = "【学而思网校】同学，" + AppStaticData.planName
                        + "的晨读还没完成哦！流利的口语需要多听多说多练，快去 APP 完成吧！";
                break;
            case 1064:
                msgModele = "【学而思网校】同学，近一个月的晨读完成的较少！" +
                        "流利的口语需要多听多说多练，快去 APP 完成吧！" +
                        "坚持就会有收获！Fighting！";
                break;
            case 1180:
                msgModele = "【学而思网校】" + curstuname + "同学，你的" + subjectName + "课的" + curPlanNo + "还有课清任务没有提交哦~" +
                        "课清是巩固学习效果的重要方式，快去完成吧！如有问题可以去观看回放或者联系辅导老师哈~";
                break;
            case 1181:
                msgModele = "【学而思网校】" + curstuname + "同学，你的" + subjectName + "课的" + curPlanNo + "还有课清没有修改哦~" +
                        "战胜疑难问题，就是战胜自己！如有问题可以去观看回放或者联系辅导老师哈~";
                break;
            case 1182:
                msgModele = "【学而思网校】" + curstuname + "同学，你的" + subjectName + "课的" + curPlanNo + "还有学习任务哦~" +
                        "建议先观看回放，再完成课清！这样知识才能尽在掌握，快去完成吧~";
                break;
            case 1260:
                msgModele = "【学而思网校】" + curstuname + "同学，你的" + subjectName + "课的" + curPlanNo + "的课堂巩固没有提交哦！" +
                        "课程的连贯性很重要哦，希望可以尽快追赶上其他同学的步伐哦！如果补看回放有什么问题，及时联系辅导老师哈，坚持就是胜利哦！";
                break;
            case 1261:
                msgModele = "【学而思网校】" + curstuname + "同学，你的" + subjectName + "课的" + curPlanNo + "的课堂巩固没有订正哦~" +
                        "发现问题及时去改正才会有更大进步哦，相信你是最棒的！尽快完成哦！" +
                        "如果有问题可以观看回放或者及时联系辅导老师哈，坚持就是胜利哦！";
                break;
            case 1262:
                msgModele = "【学而思网校】" + curstuname + "同学，你的" + subjectName + "课的" + curPlanNo + "的课堂巩固没有提交哦~" +
                        "课堂巩固是检测学习效果最明显的方式，只有自己去思考才会发现很多学习疑问哦，" +
                        "尽快完成哦！如果有问题可以观看回放或者及时联系辅导老师哈，坚持就是胜利哦！";
                break;
            case 1325:
                //newstudent
                msgModele = "【学而思网校】重要！开课提醒！\n" + curstuname + "家长您好，我是（" + subjectName + "）辅导老师" + counselorName + "，您给孩子报的学而思网校（" + subjectName + "）优选课程马上开课了，班级里您还没加我微信。因为有一些课程信息和资料需要发给您，也会把您拉到班级群，请您务必加上我微信哈：" + weixinId + "，一定记得备注宝贝的姓名和您购课手机号哦，感谢配合!";
                break;
            case 1326:
                // 1326 uses selectDate as the offer deadline, which is why its flow opens the date
                // picker after a course type is chosen.
                msgModele = "【学而思网校】限时优惠！咱们的" + AppStaticData.courseType + "课程已经上线，目前报名可以享受最大优惠，优惠"
                        + selectDate + "截止，孩子如果还要继续学习，要抓紧时间报名啦！有任何问题请联系优选课辅导老师" + counselorName + "吧！";
                break;
        }
        return msgModele;
    }

    /**
     * The popup window, its layout and the picker view are created only on the first call and then
     * reused, so the picker view is added to its container just once. The listeners are attached
     * again on every call, so the confirm button always uses the msgType of the latest call.
     */
    private void showPopup(View v, final int msgType) {
        if (popupWindow == null) {
            view = LayoutInflater.from(this).inflate(R.layout.layout_timepicker, null);
            datePickerLayout = (LinearLayout) view.findViewById(R.id.ll_send_datetimepicker);
            datePickerLayout.addView(myDatePicker.getDatePick());
            dpCancle = (Button) view.findViewById(R.id.bt_dp_cancle);
            dpConfirm = (Button) view.findViewById(R.id.bt_dp_confirm);
            popupWindow = new PopupWindow(view, RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }

        dpCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        dpConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A date is accepted only when selectDate has at least two characters; on
                // acceptance the preview of the matching type is rendered again with the date and
                // the popup closes, otherwise a toast asks for a time.
                if (selectDate.length() > 1) {
                    if (msgType == 1043) {
                        msgModeleTv.setText(packageMsgModele(1043));
                    } else if (msgType == 1049) {
                        msgModeleTv.setText(packageMsgModele(1049));
                    } else if (msgType == 1326) {
                        msgModeleTv.setText(packageMsgModele(1326));
                    }
                    popupWindow.dismiss();
                } else {
                    XESToastUtils.showToast(mContext, "请选择时间");
                }
            }
        });
        // Not focusable and not outside-touchable; in this class it closes through its own cancel
        // and confirm buttons, or in onDestroy.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAsDropDown(v);

    }

    /**
     * Created in initView with confirmView as its content; the send click shows it, and cancel,
     * success and failure dismiss it.
     */
    private AlertDialoghelper dialoghelper;

    /**
     * Maps a type code to its button's slot in selectBtns and returns that button's label. Paired
     * codes share a slot (1045 and 1326 use 3; 1041 and 1325 use 5), and unknown codes, including
     * 0, give "".
     */
    private String msgTypeStrToBt(int msgType) {

        switch (msgType) {
            case 1042:
                return selectBtns[0].getText().toString();
            case 1043:
                return selectBtns[1].getText().toString();
            case 1260:
                return selectBtns[2].getText().toString();
            case 1045:
            case 1326:
                return selectBtns[3].getText().toString();
            case 1261:
                return selectBtns[4].getText().toString();
            case 1041:
            case 1325:
                return selectBtns[5].getText().toString();
            case 1048:
                return selectBtns[6].getText().toString();
            case 1049:
                return selectBtns[7].getText().toString();
            case 1063:
                return selectBtns[8].getText().toString();
            case 1064:
                return selectBtns[9].getText().toString();
            case 1180:
                return selectBtns[10].getText().toString();
            case 1181:
                return selectBtns[11].getText().toString();
            case 1182:
                return selectBtns[12].getText().toString();
            case 1262:
                return selectBtns[13].getText().toString();
            default:
                return "";
        }
    }

    /**
     * Reads only the first student. Example: a plan_list of "L3" makes curPlanNo "\"L3\"" with the
     * quotes included. curPlanNo is set only for the six plan-based types and otherwise keeps its
     * previous value. With an empty list neither field changes and both stay "".
     */
    public void getMessageText() {
        if (entities.size() > 0) {

            switch (msgType) {
                case 1260:
                case 1261:
                case 1262:
                case 1180:
                case 1181:
                case 1182:
                    curPlanNo = "\"" + entities.get(0).getPlan_list() + "\"";
                    break;
            }
        }
        if (entities.size() > 0) {
            subjectName = entities.get(0).getSubject_name();
        }
    }
}
