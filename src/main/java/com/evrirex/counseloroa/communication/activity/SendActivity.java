/*
 * Lets a counselor pick an SMS template for students chosen on a previous screen, preview its
 * text, confirm and send it. The chosen students and several values the templates share live in
 * static fields of AppStaticData. AppStaticData.intentPosition picks which student list is read: 3
 * reads selectedAssNew, 2 reads selectedStus, and any other value reads selectedPlanStus. The same
 * value picks which list screen is reopened afterwards. Each template button sets msgType and
 * flag, recolours the buttons and renders a preview through packageMsgModele. Send checks the
 * choice and opens a confirm dialog, whose confirm button passes the JSON from packageData to
 * SendMessageBll.
 */
package com.evrirex.counseloroa.communication.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.assignment.activity.AssignmentNewstudentActivity;
import com.evrirex.counseloroa.assignment.entity.AssignmentNewEntity;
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
import com.evrirex.counseloroa.student.activity.PlanStuActivity;
import com.evrirex.counseloroa.student.activity.StuActivity;
import com.evrirex.counseloroa.student.entity.PlanstuEntity;
import com.evrirex.counseloroa.student.entity.StuEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendActivity extends CRMBaseActivity implements View.OnClickListener
{
	/**
	 * The ten template buttons. Their order in selectbtns, built in initView, is the index used by
	 * setselectbtnscolors, msgTypeStrToBt and judgeBt.
	 */
	private Button renewBtn, revisebtn, newstubtn, attendancebtn, submitbtn, newstubtn_weichat,pressMeetingBtn,SwingclassBtn;
	private Button mornReadPointBtn,mornReadTotalBtn;
	private Button[] selectbtns;
	private TextView send, cancle, stunames, msgmodeletv,teacherPhone;
	private ListView selectlv;
	private ListView mornselectLv;
	private PopupWindow popupWindow;
	/**
	 * msgType is the code sent as msg_type, set by the last template chosen; it stays 0 until a
	 * choice is made. mornMessType holds the code picked from the morning-read list popup.
	 */
	private int msgType,mornMessType;
	/**
	 * flag turns true once any template is picked. hadSelectTime turns true when the date picker
	 * reports a date and is not reset in this class, so a date picked for one dated template also
	 * passes the check for the other.
	 */
	private boolean flag,hadSelectTime;
	private View view,confirmView, reNewView,mornPopView;
	private LinearLayout datePickerLayout;
	private SendMessageBll sendMessageBll;
	private Button dpCancle, dpConfirm;
	private MyDatePicker myDatePicker;
	private PopupWindowHelper popupWindowHelper;
	/**
	 * names is filled once by packgeStuNames with the selected students' display list. selectDate
	 * holds the picker's last date string, which goes into both the text and the data of the dated
	 * templates.
	 */
	private String counselorName, weixinId, names = "", selectDate = "";
	private LoadingDialog dialog;
	private Button confirm, canclebt;
	private AlertDialoghelper dialoghelper;
	/** 选择续费的选项 */
	private String[] renewStrs = new String[]
	{ "寒假班和春季班", "寒假班", "春季班", "暑期班和秋季班", "暑期班", "秋季班" };

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send);
		// Inflated once and reused as the body of the confirm dialog; its name text view shows the
		// chosen template type before sending.
		confirmView = LayoutInflater.from(this).inflate(R.layout.layout_correcthw_submit_confirm, null);
		sendMessageBll = new SendMessageBll((CRMBaseApplication) getApplication());
		// Counselor name and WeChat id are read once here, so every later preview and payload uses
		// these cached values.
		counselorName = sendMessageBll.shareDataManager.getCounselorName();
		weixinId = sendMessageBll.shareDataManager.getTeacherWechatNum();
		initView();
		// Must run after initView, because judgeBt indexes selectbtns, which initView creates.
		judgeBt(AppStaticData.msgflag);
	}

	private void initView()
	{
		confirm = (Button) confirmView.findViewById(R.id.bt_alterdialog_confirm);
		teacherPhone = (TextView) confirmView.findViewById(R.id.tv_alertdialog_name);
		canclebt = (Button) confirmView.findViewById(R.id.bt_alterdialog_cancle);
		confirm.setOnClickListener(this);
		canclebt.setOnClickListener(this);
		dialoghelper = new AlertDialoghelper(this);
		dialoghelper.creatDialog(confirmView);
		myDatePicker = new MyDatePicker(SendActivity.this);
		dialog = LoadingDialog.createDialog(this);
		dialog.setMessage("发送中，请稍等...");
		dialog.setCancelable(false);
		cancle = (TextView) findViewById(R.id.tv_send_cancle);
		send = (TextView) findViewById(R.id.tv_send_send);
		stunames = (TextView) findViewById(R.id.tv_send_stus);
		msgmodeletv = (TextView) findViewById(R.id.tv_send_msgmodele);
		// packgeStuNames also sets AppStaticData.curstuname, which the per-student template
		// previews read, so it must run before any preview is rendered.
		stunames.setText(packgeStuNames());
		cancle.setOnClickListener(this);
		send.setOnClickListener(this);
		newstubtn = (Button) findViewById(R.id.bt_send_newstu);
		attendancebtn = (Button) findViewById(R.id.bt_send_attendance);
		submitbtn = (Button) findViewById(R.id.bt_send_submit);
		renewBtn = (Button) findViewById(R.id.bt_send_renew);
		revisebtn = (Button) findViewById(R.id.bt_send_revise);
		newstubtn_weichat = (Button) findViewById(R.id.bt_send_newstu_weichat);
		SwingclassBtn = (Button) findViewById(R.id.bt_send_newstu_swingclass);
		pressMeetingBtn = (Button) findViewById(R.id.bt_send_press_meeting);
		mornReadPointBtn = (Button) findViewById(R.id.bt_send_mornreadpoint);
		mornReadTotalBtn = (Button) findViewById(R.id.bt_send_mornreadtotal);
		// Index order matters: indexes 0 to 9 pair with codes 1042, 1043, 1044, 1045, 1046, 1041,
		// 1048, 1049, 1063 and 1064 in the click handlers and in msgTypeStrToBt.
		selectbtns = new Button[]
		{ newstubtn, attendancebtn, submitbtn, renewBtn, revisebtn, newstubtn_weichat ,SwingclassBtn,pressMeetingBtn,mornReadPointBtn,mornReadTotalBtn};
		newstubtn.setOnClickListener(this);
		attendancebtn.setOnClickListener(this);
		submitbtn.setOnClickListener(this);
		renewBtn.setOnClickListener(this);
		revisebtn.setOnClickListener(this);
		newstubtn_weichat.setOnClickListener(this);
		SwingclassBtn.setOnClickListener(this);
		pressMeetingBtn.setOnClickListener(this);
		mornReadPointBtn.setOnClickListener(this);
		mornReadTotalBtn.setOnClickListener(this);
		// For intentPosition 3, code 1041 is preselected with flag set and every template button
		// is hidden, so send can go out at once; packageData fills arguments only for 1041 in this
		// case.
		if (AppStaticData.intentPosition == 3)
		{
			msgType = 1041;
			flag = true;
			msgmodeletv.setText(packageMsgModele(1041));
			newstubtn.setVisibility(View.INVISIBLE);
			attendancebtn.setVisibility(View.INVISIBLE);
			submitbtn.setVisibility(View.INVISIBLE);
			renewBtn.setVisibility(View.INVISIBLE);
			revisebtn.setVisibility(View.INVISIBLE);
			newstubtn_weichat.setVisibility(View.INVISIBLE);
			SwingclassBtn.setVisibility(View.INVISIBLE);
			pressMeetingBtn.setVisibility(View.INVISIBLE);
			mornReadTotalBtn.setVisibility(View.INVISIBLE);
			mornReadPointBtn.setVisibility(View.INVISIBLE);
		}
		else if (AppStaticData.intentPosition == 2)
		{
			newstubtn.setVisibility(View.VISIBLE);
			attendancebtn.setVisibility(View.VISIBLE);
			submitbtn.setVisibility(View.VISIBLE);
			renewBtn.setVisibility(View.VISIBLE);
			revisebtn.setVisibility(View.VISIBLE);
			newstubtn_weichat.setVisibility(View.VISIBLE);
			SwingclassBtn.setVisibility(View.VISIBLE);
			pressMeetingBtn.setVisibility(View.VISIBLE);
			// On the student screen the per-plan morning-read button stays hidden, and the total
			// button shows only when AppStaticData.mornread is nonzero.
			if (AppStaticData.mornread !=0)
			{
					mornReadPointBtn.setVisibility(View.INVISIBLE);
					mornReadTotalBtn.setVisibility(View.VISIBLE);
			}else{
					mornReadPointBtn.setVisibility(View.INVISIBLE);
					mornReadTotalBtn.setVisibility(View.INVISIBLE);
			}			
		}
		else
		{
			newstubtn.setVisibility(View.VISIBLE);
			attendancebtn.setVisibility(View.VISIBLE);
			submitbtn.setVisibility(View.VISIBLE);
			renewBtn.setVisibility(View.VISIBLE);
			revisebtn.setVisibility(View.VISIBLE);
			newstubtn_weichat.setVisibility(View.VISIBLE);
			SwingclassBtn.setVisibility(View.VISIBLE);
			pressMeetingBtn.setVisibility(View.VISIBLE);
			// Elsewhere the total button shows when mornPlanRead is nonzero, and the per-plan
			// button is added only when mornreadMsg is also nonzero.
			if (AppStaticData.mornPlanRead !=0)
			{
				if (AppStaticData.mornreadMsg !=0){
					mornReadPointBtn.setVisibility(View.VISIBLE);
					mornReadTotalBtn.setVisibility(View.VISIBLE);
				}else{
					mornReadPointBtn.setVisibility(View.INVISIBLE);
					mornReadTotalBtn.setVisibility(View.VISIBLE);
				}
			}else{
					mornReadPointBtn.setVisibility(View.INVISIBLE);
					mornReadTotalBtn.setVisibility(View.INVISIBLE);
			}	
		}
		// The listener only records the date; the preview is refreshed later by the confirm button
		// inside showPopup.
		myDatePicker.setMyDatePickerSelectedListener(new MyDatePickerSelectedListener()
		{

			@Override
			public void selectedFinish(String date)
			{
				hadSelectTime = true;
				selectDate = date;
			}
		});
		popupWindowHelper = new PopupWindowHelper();
		// 续费
		LayoutInflater inflater = LayoutInflater.from(this);
		// List popup for the renew template. The row tapped is stored in AppStaticData.courseType,
		// which both the 1045 preview and the 1045 payload read.
		reNewView = inflater.inflate(R.layout.layout_stuactivity_popupwindow, null);
		selectlv = (ListView) reNewView.findViewById(R.id.lv_pop_list);
		selectlv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
			{
				// position indexes renewStrs directly, matching the adapter set in onClick;
				// tapping row 1 stores the second string, and the preview is redrawn before the
				// popup closes.
				AppStaticData.courseType = renewStrs[position];
				msgmodeletv.setText(packageMsgModele(1045));
				popupWindowHelper.dismiss();
			}
		});
		//晨读消息
		mornPopView = inflater.inflate(R.layout.layout_sendmorn_popwindow,null);
		// Row 0 of this list selects code 1064 and row 1 selects 1063, writing both msgType and
		// mornMessType.
		mornselectLv = (ListView) mornPopView.findViewById(R.id.lv_popmorn_list);
		mornselectLv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
			{
				// Any other row leaves both codes unchanged, so the preview repeats the last
				// morning-read code, or is empty while mornMessType is still 0.
				if(position == 0){
					msgType = 1064;
					mornMessType = 1064;
				}else if(position == 1){
					msgType = 1063;
					mornMessType = 1063;
				}
				popupWindowHelper.dismiss();
				msgmodeletv.setText(packageMsgModele(mornMessType));
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onClick(View v)
	{
		// All three intents are built on every click so the anonymous SendMsgAck below can capture
		// them; only the one matching intentPosition is started.
		final Intent intent = new Intent(SendActivity.this, StuActivity.class);
		final Intent intentp = new Intent(SendActivity.this, PlanStuActivity.class);
		final Intent intentass = new Intent(SendActivity.this, AssignmentNewstudentActivity.class);
		switch (v.getId())
		{
		// 返回
			case R.id.iv_sendactivity_add:
				finish();
				break;
			case R.id.tv_send_cancle:
				// Clearing the shared selections and unselecting every entity of the matching list
				// means the reopened screen starts with nothing checked.
				AppStaticData.selectedAssNew.clear();
				AppStaticData.selectedStus.clear();
				AppStaticData.selectedPlanStus.clear();
				AppStaticData.haveSelectedAll = false;
				if (AppStaticData.intentPosition == 3)
				{
					for (AssignmentNewEntity entity : AppStaticData.AssNewEntities)
					{
						entity.setIsSelected(AppStaticData.haveSelectedAll);
					}
					startActivity(new Intent(SendActivity.this, AssignmentNewstudentActivity.class));
				}
				else if (AppStaticData.intentPosition == 2)
				{
					for (StuEntity entity : AppStaticData.allStuEntities)
					{
						entity.setIsSelected(AppStaticData.haveSelectedAll);
					}
					startActivity(intent);
				}
				else
				{
					for (PlanstuEntity entity : AppStaticData.planStuEntities)
					{
						entity.setIsSelected(AppStaticData.haveSelectedAll);
					}
					startActivity(intentp);
				}
				finish();
				break;
			case R.id.tv_send_send:
				// Codes 1043 and 1049 carry selectDate, so sending is blocked until the picker has
				// reported a date. Because this check comes first, its toast wins over the type
				// toast.
				if ((!hadSelectTime) && (msgType == 1043||msgType == 1049))
				{
					XESToastUtils.showToast(SendActivity.this, "请先选择时间");
					break;
				}
				// msgType is 0 until a template is chosen, except for intentPosition 3, where
				// initView presets 1041 and flag.
				if ((!flag) || (msgType == 0))
				{
					XESToastUtils.showToast(SendActivity.this, "请选择短信类型");
					break;
				}
				// The confirm text names the template by reading its button label through
				// msgTypeStrToBt; the message itself is sent only from the dialog's confirm
				// button.
				teacherPhone.setText("本次发送短信类型为：" + msgTypeStrToBt(msgType) + "，为避免打扰用户，一天最好发送一条短信哦！");
				dialoghelper.show();
				break;
           case R.id.bt_alterdialog_confirm:
             	// The loading dialog was made non-cancelable, so it covers the screen until one of
             	// the callbacks below cancels it.
             	dialog.show();
            	MobclickAgent.onEvent(this, "android_sendText_event");

             	// packageData is evaluated here, from the msgType and selections current at the
             	// moment of confirming.
             	sendMessageBll.CRMSendMessage(packageData(), new SendMsgAck()
          		{

          			@Override
          			public void onSuccess()
          			{
          				dialog.cancel();
          				dialoghelper.dismiss();
          				XESToastUtils.showToast(SendActivity.this, "发送成功");
          				// On success the selections are cleared before the list screen for the
          				// current intentPosition is opened and this activity finishes.
          				AppStaticData.selectedAssNew.clear();
          				AppStaticData.selectedStus.clear();
          				AppStaticData.selectedPlanStus.clear();
          				AppStaticData.haveSelectedAll = false;
          				if (AppStaticData.intentPosition == 3)
          				{
          					startActivity(intentass);
          				}
          				else if (AppStaticData.intentPosition == 2)
          				{
          					startActivity(intent);
          				}
          				else
          				{
          					startActivity(intentp);
          				}
          				finish();
         				// Only codes 1044, 1046, 1042, 1043, 1045 and 1047 log an extra analytics
         				// event; other codes log only the generic send event recorded before the
         				// request.
         				if (msgType == 1044) {
         					MobclickAgent.onEvent(SendActivity.this, "android_urgeSubmit_event");
             			} else if (msgType == 1046) {
             				MobclickAgent.onEvent(SendActivity.this, "android_urgeRevise_event");
             			}else if (msgType == 1042) {
             				MobclickAgent.onEvent(SendActivity.this, "android_urgeNewstudent_event");
             			}else if (msgType == 1043) {
             				MobclickAgent.onEvent(SendActivity.this, "android_urgeLive_event");
             			}else if (msgType == 1045) {
             				MobclickAgent.onEvent(SendActivity.this, "android_urgeRenew_event");
             			}
             			else if (msgType == 1047) {
             				MobclickAgent.onEvent(SendActivity.this, "android_urgeNotfeedback_event");
             			}
          			}

          			@Override
          			public void onFailed(String failString)
          			{
          				// On failure the user stays here with template and selections unchanged,
          				// and the server's message is shown as a toast.
          				dialog.cancel();
          				dialoghelper.dismiss();
          				XESToastUtils.showToast(SendActivity.this, failString);
          			}
          		});
           	   break;
           case R.id.bt_alterdialog_cancle:
        	   dialoghelper.dismiss();
        	   break;
			// Each template case sets flag and msgType, highlights its button by index and renders
			// the preview; the two dated cases also open the date popup under the send view.
			case R.id.bt_send_newstu:
				msgType = 1042;
				flag = true;
				setselectbtnscolors(0);
				msgmodeletv.setText(packageMsgModele(1042));
				break;
			case R.id.bt_send_attendance:
				flag = true;
				msgType = 1043;
				setselectbtnscolors(1);
				// showPopup runs before the preview, so the preview first uses the previous
				// selectDate until the popup's confirm button redraws it.
				showPopup(send, msgType);
				msgmodeletv.setText(packageMsgModele(1043));
				break;
			case R.id.bt_send_submit:
				flag = true;
				msgType = 1044;
				setselectbtnscolors(2);
				msgmodeletv.setText(packageMsgModele(1044));
				break;
			case R.id.bt_send_renew:
				flag = true;
				// A fresh adapter is set on each tap. The preview shown below uses whatever
				// courseType was stored earlier, until a row is picked in the popup.
				selectlv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, renewStrs));
				popupWindowHelper.showPopupWindow(send, reNewView, PopupWindowHelper.DOWNPARENT, 0, 2);
				msgType = 1045;
				setselectbtnscolors(3);
				msgmodeletv.setText(packageMsgModele(1045));
				break;
			case R.id.bt_send_revise:
				flag = true;
				msgType = 1046;
				setselectbtnscolors(4);
				msgmodeletv.setText(packageMsgModele(1046));
				break;
			case R.id.bt_send_newstu_weichat:
				flag = true;
				msgType = 1041;
				setselectbtnscolors(5);
				msgmodeletv.setText(packageMsgModele(1041));
				break;
			case R.id.bt_send_newstu_swingclass:
				flag = true;
				msgType = 1048;
				setselectbtnscolors(6);
				msgmodeletv.setText(packageMsgModele(1048));
				break;
			case R.id.bt_send_press_meeting:
				flag = true;
				msgType = 1049;
				setselectbtnscolors(7);
				showPopup(send, msgType);
				msgmodeletv.setText(packageMsgModele(1049));
				break;
			case R.id.bt_send_mornreadpoint:
				flag = true;
				msgType = 1063;
				setselectbtnscolors(8);
				msgmodeletv.setText(packageMsgModele(1063));
				break;
			case R.id.bt_send_mornreadtotal:
				flag = true;
				msgType = 1064;
				setselectbtnscolors(9);
				msgmodeletv.setText(packageMsgModele(1064));
				break;
			default:
				break;
		}

	}

	/**
	 * 封装一个发消息的json
	 */
	private String packageData()
	{
		// Output shape:
		// {"query":{"counselor_id":…,"msg_type":msgType,"data":[{"stu_id","class_id","phone","data":[args]},…]}},
		// where args fill the template's blanks in an order fixed per code.
		JSONObject jobj = new JSONObject();
		JSONObject jqueyobj = new JSONObject();
		try
		{
			jqueyobj.put("counselor_id", sendMessageBll.shareDataManager.getTeacherId());
			jqueyobj.put("msg_type", msgType);
			JSONArray jarray = new JSONArray();
			// Students with an empty phone are skipped, so three selected students with one phone
			// missing yield two entries.
			if (AppStaticData.intentPosition == 1)
			{
				for (int i = 0; i < AppStaticData.selectedPlanStus.size(); i++)
				{
					if (TextUtils.isEmpty(AppStaticData.selectedPlanStus.get(i).getStu_phone()))
					{
						continue;
					}
					JSONObject obj = new JSONObject();
					obj.put("stu_id", AppStaticData.selectedPlanStus.get(i).getStu_id());
					obj.put("class_id", AppStaticData.selectedPlanStus.get(i).getClass_id());
					obj.put("phone", AppStaticData.selectedPlanStus.get(i).getStu_phone());
					JSONArray jsonarray = new JSONArray();
					// The argument lists match the previews' blanks. For plan students, 1044 and
					// 1046 send the quoted plan name and a fixed count of 1.
					if (msgType == 1042)
					{
						jsonarray.put(AppStaticData.subjectName);
						jsonarray.put(counselorName);
						jsonarray.put(sendMessageBll.getTeacherPhoneNum());
					} else if (msgType == 1043)
					{
						jsonarray.put(counselorName);
						jsonarray.put(AppStaticData.subjectName);
						jsonarray.put(selectDate);

					}

					else if (msgType == 1044)
					{
						jsonarray.put(AppStaticData.selectedPlanStus.get(i).getStu_name());
						jsonarray.put(AppStaticData.subjectName);
						jsonarray.put("\"" + AppStaticData.planName + "\"");
						jsonarray.put(1);
					}

					else if (msgType == 1045)
					{
						jsonarray.put(AppStaticData.subjectName);
						jsonarray.put(AppStaticData.courseType);
						jsonarray.put(counselorName);
					}

					else if (msgType == 1046)
					{
						jsonarray.put(AppStaticData.selectedPlanStus.get(i).getStu_name());
						jsonarray.put(AppStaticData.subjectName);
						jsonarray.put("\"" + AppStaticData.planName + "\"");
						jsonarray.put(1);
					}

					else if (msgType == 1041)
					{
						jsonarray.put(AppStaticData.selectedPlanStus.get(i).getStu_name());
						jsonarray.put(AppStaticData.subjectName);
						jsonarray.put(counselorName);
						jsonarray.put(weixinId);
					}

					else if (msgType == 1048)
					{
						jsonarray.put(AppStaticData.selectedPlanStus.get(i).getStu_name());
						jsonarray.put(AppStaticData.subjectName);
						jsonarray.put(counselorName);
					}
					else if (msgType == 1049)
					{
						jsonarray.put(counselorName);
						jsonarray.put(selectDate);
					}
					else if (msgType == 1064)
					{
						jsonarray.put("督促晨读");
					}
					else if (msgType == 1063)
					{
						jsonarray.put("\"" + AppStaticData.planName + "\"");
					}
					// A code with no branch above still adds an entry, with an empty data array.
					obj.put("data", jsonarray);
					jarray.put(obj);
				}
			} else if (AppStaticData.intentPosition == 2)
			{
				for (int i = 0; i < AppStaticData.selectedStus.size(); i++)
				{
					if (TextUtils.isEmpty(AppStaticData.selectedStus.get(i).getStu_phone()))
					{
						continue;
					}
					JSONObject obj = new JSONObject();
					obj.put("stu_id", AppStaticData.selectedStus.get(i).getStu_id());
					obj.put("class_id", AppStaticData.selectedStus.get(i).getClass_id());
					obj.put("phone", AppStaticData.selectedStus.get(i).getStu_phone());
					JSONArray jsonarray = new JSONArray();
					if (msgType == 1042)
					{
						jsonarray.put(AppStaticData.subjectName);
						jsonarray.put(counselorName);
						jsonarray.put(sendMessageBll.getTeacherPhoneNum());
					} else if (msgType == 1043)
					{
						jsonarray.put(counselorName);
						jsonarray.put(AppStaticData.subjectName);
						jsonarray.put(selectDate);

					} else if (msgType == 1044)
					{
						jsonarray.put(AppStaticData.selectedStus.get(i).getStu_name());
						jsonarray.put(AppStaticData.subjectName);
						// Here each student's own plan list and plan count are used, so the
						// arguments can differ per recipient, while the preview shows only the
						// first student's values.
						jsonarray.put("\"" + AppStaticData.selectedStus.get(i).getPlan_list() + "\"");
						jsonarray.put(AppStaticData.selectedStus.get(i).getPlancount());
					} else if (msgType == 1045)
					{
						jsonarray.put(AppStaticData.subjectName);
						jsonarray.put(AppStaticData.courseType);
						jsonarray.put(counselorName);
					} else if (msgType == 1046)
					{
						jsonarray.put(AppStaticData.selectedStus.get(i).getStu_name());
						jsonarray.put(AppStaticData.subjectName);
						jsonarray.put("\"" + AppStaticData.selectedStus.get(i).getPlan_list() + "\"");
						jsonarray.put(AppStaticData.selectedStus.get(i).getPlancount());
					}

					else if (msgType == 1041)
					{
						jsonarray.put(AppStaticData.selectedStus.get(i).getStu_name());
						jsonarray.put(AppStaticData.subjectName);
						jsonarray.put(counselorName);
						jsonarray.put(weixinId);
					}
					
					else if (msgType == 1048)
					{
						jsonarray.put(AppStaticData.selectedStus.get(i).getStu_name());
						jsonarray.put(AppStaticData.subjectName);
						jsonarray.put(counselorName);
					}
					else if (msgType == 1049)
					{
						jsonarray.put(counselorName);
						jsonarray.put(selectDate);
					}
					else if (msgType == 1064)
					{
						jsonarray.put("督促晨读");
					}
					obj.put("data", jsonarray);
					jarray.put(obj);
				}
			} else if (AppStaticData.intentPosition == 3)
			{
				// Only code 1041 adds arguments here, matching initView, which preselects that
				// code for this position.
				for (int i = 0; i < AppStaticData.selectedAssNew.size(); i++)
				{
					if (TextUtils.isEmpty(AppStaticData.selectedAssNew.get(i).getStu_phone()))
					{
						continue;
					}
					JSONObject obj = new JSONObject();
					obj.put("stu_id", AppStaticData.selectedAssNew.get(i).getStu_id());
					obj.put("class_id", AppStaticData.selectedAssNew.get(i).getClass_id());
					obj.put("phone", AppStaticData.selectedAssNew.get(i).getStu_phone());
					JSONArray jsonarray = new JSONArray();
					if (msgType == 1041)
					{
						jsonarray.put(AppStaticData.selectedAssNew.get(i).getStu_name());
						jsonarray.put(AppStaticData.subjectName);
						jsonarray.put(counselorName);
						jsonarray.put(weixinId);
					}

					obj.put("data", jsonarray);
					jarray.put(obj);
				}
			}
			jqueyobj.put("data", jarray);
			jobj.put("query", jqueyobj);
		} catch (JSONException e)
		{
			// On a JSONException the trace is printed and jobj is still returned; it may be "{}"
			// if the failure came before the query was attached.
			e.printStackTrace();
		}
		return jobj == null ? "" : jobj.toString();
	}

	/**
	 * 封装学生名字
	 */
	private String packgeStuNames()
	{

		// A student with an empty name falls back to the id, and every entry is followed by 、. For
		// example, a name A and an unnamed student with id 7 give "A、7" once the trailing mark is
		// cut.
		if (AppStaticData.intentPosition == 3)
		{
			for (int i = 0; i < AppStaticData.selectedAssNew.size(); i++)
			{
				if (!TextUtils.isEmpty(AppStaticData.selectedAssNew.get(i).getStu_name()))
				{
					names += AppStaticData.selectedAssNew.get(i).getStu_name() + "、";
				} else
				{
					names += AppStaticData.selectedAssNew.get(i).getStu_id() + "、";
				}
			}

		}
		else if(AppStaticData.intentPosition == 1){
			for (int i = 0; i < AppStaticData.selectedPlanStus.size(); i++)
			{
				if (!TextUtils.isEmpty(AppStaticData.selectedPlanStus.get(i).getStu_name()))
				{
					names += AppStaticData.selectedPlanStus.get(i).getStu_name() + "、";
				} else
				{
					names += AppStaticData.selectedPlanStus.get(i).getStu_id() + "、";
				}
			}
		}
		else
		{
			for (int i = 0; i < AppStaticData.selectedStus.size(); i++)
			{
				if (!TextUtils.isEmpty(AppStaticData.selectedStus.get(i).getStu_name()))
				{
					names += AppStaticData.selectedStus.get(i).getStu_name() + "、";
				} else
				{
					names += AppStaticData.selectedStus.get(i).getStu_id() + "、";
				}
			}
		}
		// names is the field, starting as "", so the result depends on this method running only
		// once per activity.
		if (names.endsWith("、"))
		{
			names = names.substring(0, names.length() - 1);
		}
		// The first name becomes AppStaticData.curstuname, which the 1044, 1046, 1041 and 1048
		// previews read; with one student it is the whole string, with none it is empty.
		if (names.contains("、"))
		{
			AppStaticData.curstuname = names.split("、")[0];
		} else
		{
			AppStaticData.curstuname = names;
		}
		return names;
	}

	/**
	 * @param position
	 *            :被选择（点击）的按钮的下标
	 */
	private void setselectbtnscolors(int position)
	{
		// Buttons disabled by judgeBt are skipped and keep their grey text. The chosen index gets
		// white text on blue, and the other enabled buttons get black text on white.
		for (int i = 0; i < selectbtns.length; i++)
		{
			if(selectbtns[i].isEnabled()){
				if (i == position)
				{
					selectbtns[i].setTextColor(0xFFFFFFFF);
					selectbtns[i].setBackgroundColor(0xFF2F8CAE);
				}
				else
				{
					selectbtns[i].setTextColor(0xFF000000);
					selectbtns[i].setBackgroundColor(Color.WHITE);
				}
				
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// While a popupWindowHelper popup is showing, back does nothing here. Otherwise, the
			// selections are cleared and the matching list screen reopens with a keyPosition extra
			// of 1 for students or 0 for plan students.
			if (!popupWindowHelper.isShowing())
			{
				AppStaticData.haveSelectedAll = false;
				if (AppStaticData.intentPosition == 3)
				{
					Intent intent = new Intent(SendActivity.this, AssignmentNewstudentActivity.class);
					for (AssignmentNewEntity entity : AppStaticData.AssNewEntities)
					{
						entity.setIsSelected(AppStaticData.haveSelectedAll);
					}
					AppStaticData.selectedAssNew.clear();
					startActivity(intent);
				} else if (AppStaticData.intentPosition == 2)
				{
					Intent intent = new Intent(SendActivity.this, StuActivity.class);
					intent.putExtra("keyPosition", 1);
					for (StuEntity entity : AppStaticData.allStuEntities)
					{
						entity.setIsSelected(AppStaticData.haveSelectedAll);
					}
					AppStaticData.selectedStus.clear();
					startActivity(intent);

				}
				else
				{
					final Intent intentp = new Intent(SendActivity.this, PlanStuActivity.class);
					intentp.putExtra("keyPosition", 0);

					for (PlanstuEntity entity : AppStaticData.planStuEntities)
					{
						entity.setIsSelected(AppStaticData.haveSelectedAll);
					}
					AppStaticData.selectedPlanStus.clear();
					startActivity(intentp);
				}
				finish();
			}
		}
		// The method returns false for every key, so it never reports the event as consumed.
		return false;
	}

	/**
	 * 生成不同模版下的短信内容
	 * 
	 * @param msgType
	 */
	private String packageMsgModele(int msgType)
	{
		// Any code without a case, such as 0, returns an empty string.
		String backMessage = "";
		// Must run first: it refreshes the shared subject name, plan text and plan count read
		// below. It chooses by the field msgType, not by this parameter, so callers set the field
		// first.
		getMessageText();
		switch (msgType)
		{
			case 1042:
				backMessage = "【示例课堂】" + AppStaticData.subjectName + "课的" + counselorName
						+ "在示例课堂App给您发了重要的消息，提醒您赶快去查看吧!老师电话是：" + sendMessageBll.getTeacherPhoneNum() + "，有任何疑问可以联系哦（若未下载示例课堂APP，请点击下载www.school.example/d）";
				return backMessage;
			case 1043:
				backMessage = "【示例课堂】" + counselorName + "提醒，你的" + AppStaticData.subjectName + "课在" + selectDate
						+ "有一场直播课，请按时参加，如不能参加，请联系辅导老师请假哦！";
				return backMessage;
			case 1045:
				backMessage = "【示例课堂】" + AppStaticData.subjectName + "课的" + AppStaticData.courseType + "课程已经上线，孩子如果还要继续学习，要抓紧时间报名啦！有任何问题请联系" + counselorName + "吧！";
				return backMessage;
			case 1044:
				// 1044 and 1046 use curstuname plus the plan text and count that getMessageText
				// took from the first selected student, so with several students the preview shows
				// only that first student's values.
				backMessage = "【示例课堂】" + AppStaticData.curstuname + "同学，你的" + AppStaticData.subjectName + "课，讲次有" + AppStaticData.curPlanNo + "，一共" + AppStaticData.curplansum
						+ "讲作业还没有提交哇，抓紧时间，不会的问老师哦！";
				break;
			case 1046:
				backMessage = "【示例课堂】" + AppStaticData.curstuname + "同学，你的" + AppStaticData.subjectName + "课，讲次有" + AppStaticData.curPlanNo + "，一共"
						+ AppStaticData.curplansum + "讲作业还没有订正哇，抓紧时间，不会的问老师哦！";
				break;

			case 1041:
				backMessage = "【示例课堂】" + AppStaticData.curstuname + "你好，我是" + AppStaticData.subjectName + "辅导老师" + counselorName + "。为了保证及时沟"
						+ "通和进入班级群，请搜索微信号：" + weixinId + ",可添加好友，记得备注姓名哦，感谢配合!";
				break;
			case 1048:
				backMessage = "【示例课堂】" + AppStaticData.curstuname + "家长您好，我是" + AppStaticData.subjectName + "辅导老师" + counselorName + "，由于一些原因，我将不能继续带孩子完成本期课程的学习，详细情况我在微信和APP私信您了，辛苦您查看。之后会有其他辅导老师尽快联系您，谢谢您的理解！";
				break;
			case 1049:
				backMessage = "【示例课堂】家长您好，" + counselorName + "提醒来了~您在“" + selectDate + "”有一场家长会哦，请按时参加，如不能参加，记得联系辅导老师请假哦！";
				break;
			case 1063:
				backMessage = "【示例课堂】同学，"+AppStaticData.planName+"的晨读还没完成哦！流利的口语需要多听多说多练，快去 APP 完成吧！";
				break;
			case 1064:
				backMessage = "【示例课堂】同学，近一个月的晨读完成的较少！流利的口语需要多听多说多练，快去 APP 完成吧！坚持就会有收获！Fighting！";
				break;
		}
		return backMessage;
	}

	private void showPopup(View parent, final int msgType)
	{
		// The popup and its picker are built only on the first call; adding the picker view more
		// than once would fail, because it would already have a parent.
		if (popupWindow == null)
		{
			view = LayoutInflater.from(this).inflate(R.layout.layout_timepicker, null);
			datePickerLayout = (LinearLayout) view.findViewById(R.id.ll_send_datetimepicker);
			datePickerLayout.addView(myDatePicker.getDatePick());
			dpCancle = (Button) view.findViewById(R.id.bt_dp_cancle);
			dpConfirm = (Button) view.findViewById(R.id.bt_dp_confirm);
			popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		// Listeners are set again on each call, so confirm redraws the template for the msgType
		// passed this time.
		dpCancle.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();
			}
		});
		dpConfirm.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// A date counts as chosen only when selectDate is longer than one character;
				// otherwise a toast asks for a time and the popup stays open.
				if (selectDate.length() > 1)
				{
					if (msgType == 1043)
					{
						msgmodeletv.setText(packageMsgModele(1043));
					}
					else if(msgType == 1049)
					{
						msgmodeletv.setText(packageMsgModele(1049));
					}
					popupWindow.dismiss();
				} else
				{
					XESToastUtils.showToast(SendActivity.this, "请选择时间");
				}
			}
		});
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(parent);
	}

	// 此处 msgTypeStr 就是code码
	private String msgTypeStrToBt(int msgTypeStr)
	{
		// Maps a code back to its button's label using the selectbtns order; an unknown code
		// yields an empty string.
		String str = "";
		switch (msgTypeStr)
		{

			case 1042:
				str = selectbtns[0].getText().toString();
				break;
			case 1043:
				str = selectbtns[1].getText().toString();
				break;
			case 1044:
				str = selectbtns[2].getText().toString();
				break;
			case 1045:
				str = selectbtns[3].getText().toString();
				break;
			case 1046:
				str = selectbtns[4].getText().toString();
				break;
			case 1041:
				str = selectbtns[5].getText().toString();
				break;
			case 1048:
				str = selectbtns[6].getText().toString();
				break;
			case 1049:
				str = selectbtns[7].getText().toString();
				break;
			case 1063:
				str = selectbtns[8].getText().toString();
				break;
			case 1064:
				str = selectbtns[9].getText().toString();
				break;
			default:
				break;
		}
		return str;

	}
	public void judgeBt(int msgflag){
		// Every button is enabled again first, then msgflag picks the ones to grey out. Value 3
		// disables indexes 2 and 4, 1 disables index 4, and 2 disables index 2. Any other value
		// disables none, because the loop passes changeState only indexes 0 to 9, never 10.
		for(int i=0;i<selectbtns.length;i++){
			selectbtns[i].setEnabled(true);
		}
		if(msgflag == 3){
			selectbtns[2].setEnabled(false);
			selectbtns[2].setTextColor(0xff9d9d9d);
			selectbtns[4].setEnabled(false);
			selectbtns[4].setTextColor(0xff9d9d9d);
			selectbtns[5].setClickable(true);
			selectbtns[5].setTextColor(0xFF000000);
			selectbtns[0].setClickable(true);
			selectbtns[0].setTextColor(0xFF000000);
			selectbtns[1].setClickable(true);
			selectbtns[1].setTextColor(0xFF000000);
			selectbtns[3].setClickable(true);
			selectbtns[3].setTextColor(0xFF000000);
			selectbtns[6].setClickable(true);
			selectbtns[6].setTextColor(0xFF000000);
			selectbtns[7].setClickable(true);
			selectbtns[7].setTextColor(0xFF000000);
			selectbtns[8].setClickable(true);
			selectbtns[8].setTextColor(0xFF000000);
			selectbtns[9].setClickable(true);
			selectbtns[9].setTextColor(0xFF000000);
		}else if(msgflag == 1){
			selectbtns[4].setEnabled(false);
			selectbtns[4].setTextColor(0xff9d9d9d);
			selectbtns[2].setClickable(true);
			selectbtns[2].setTextColor(0xFF000000);
			selectbtns[5].setClickable(true);
			selectbtns[5].setTextColor(0xFF000000);
			selectbtns[0].setClickable(true);
			selectbtns[0].setTextColor(0xFF000000);
			selectbtns[1].setClickable(true);
			selectbtns[1].setTextColor(0xFF000000);
			selectbtns[3].setClickable(true);
			selectbtns[3].setTextColor(0xFF000000);
			selectbtns[6].setClickable(true);
			selectbtns[6].setTextColor(0xFF000000);
			selectbtns[7].setClickable(true);
			selectbtns[7].setTextColor(0xFF000000);
			selectbtns[8].setClickable(true);
			selectbtns[8].setTextColor(0xFF000000);
			selectbtns[9].setClickable(true);
			selectbtns[9].setTextColor(0xFF000000);
		}else if(msgflag == 2){
			selectbtns[2].setEnabled(false);
			selectbtns[2].setTextColor(0xff9d9d9d);
			selectbtns[4].setClickable(true);
			selectbtns[4].setTextColor(0xFF000000);
			selectbtns[5].setClickable(true);
			selectbtns[5].setTextColor(0xFF000000);
			selectbtns[0].setClickable(true);
			selectbtns[0].setTextColor(0xFF000000);
			selectbtns[1].setClickable(true);
			selectbtns[1].setTextColor(0xFF000000);
			selectbtns[3].setClickable(true);
			selectbtns[3].setTextColor(0xFF000000);
			selectbtns[6].setClickable(true);
			selectbtns[6].setTextColor(0xFF000000);
			selectbtns[7].setClickable(true);
			selectbtns[7].setTextColor(0xFF000000);
			selectbtns[8].setClickable(true);
			selectbtns[8].setTextColor(0xFF000000);
			selectbtns[9].setClickable(true);
			selectbtns[9].setTextColor(0xFF000000);
		}else{
			for(int i=0;i<selectbtns.length;i++){
				changeState(i,10,selectbtns);
			}			
		}
	}
	/**
	 * Disables bt[num] with grey text when num equals sum, and otherwise makes it clickable with
	 * black text.
	 */
	public void changeState(int num,int sum,Button[] bt){
		if(num == sum){
			bt[num].setEnabled(false);
			bt[num].setTextColor(0xff9d9d9d);
		}else{
			bt[num].setClickable(true);
			bt[num].setTextColor(0xFF000000);
		}
	}
	/**
	 * Copies values from the first selected student into AppStaticData before a preview. For
	 * position 3 with 1041 it copies the subject name. For position 2 with 1044 or 1046, unless
	 * msgflag is 3, it copies the quoted plan list and count. For position 1 with those codes it
	 * sets the quoted plan name and a count of 1. All other cases leave the shared values
	 * unchanged.
	 */
	public void getMessageText(){
		if(AppStaticData.intentPosition == 3){
			 if(AppStaticData.selectedAssNew.size()>0 && msgType == 1041){
				AppStaticData.subjectName = AppStaticData.selectedAssNew.get(0).getSubject_name();
			}
		}else if(AppStaticData.intentPosition == 2){
			if(AppStaticData.msgflag != 3){
				if(AppStaticData.selectedStus.size() > 0 && msgType == 1044){
					AppStaticData.curPlanNo = "\"" + AppStaticData.selectedStus.get(0).getPlan_list() + "\"";
					AppStaticData.curplansum = AppStaticData.selectedStus.get(0).getPlancount();
					
				}else if(AppStaticData.selectedStus.size() > 0 && msgType == 1046){
					AppStaticData.curPlanNo = "\"" + AppStaticData.selectedStus.get(0).getPlan_list() + "\"";
					AppStaticData.curplansum = AppStaticData.selectedStus.get(0).getPlancount();
				}
			}
			
		}else if(AppStaticData.intentPosition == 1){
			if(AppStaticData.selectedPlanStus.size() > 0 && msgType == 1044){
				AppStaticData.curPlanNo = "\"" + AppStaticData.planName + "\"";
				AppStaticData.curplansum = 1;
			}else if(AppStaticData.selectedPlanStus.size() > 0 && msgType == 1046){
				AppStaticData.curPlanNo = "\"" + AppStaticData.planName + "\"";
				AppStaticData.curplansum = 1;
			}
		}
	}
}
