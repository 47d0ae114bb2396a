/*
 * Shows a confirm-call dialog for one student and, on confirm, asks StuPhoneBll to place the call,
 * then counts down a wait shown as toasts. The dialog view is inflated once in the constructor and
 * reused. Each showDialog stores the student id, name and channel, logs the event, fetches disturb
 * counts, fills the three message rows and shows the dialog whatever the fetch outcome. The
 * confirm button runs MakeCall, whose callbacks dismiss the dialog, log and report to the optional
 * OnCallStuListener. On success a Timer ticks on a background thread and hands each remaining
 * second to the Handler for display.
 */
package com.evrirex.counseloroa.student.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.base.widget.dialoghelper.AlertDialoghelper;
import com.evrirex.counseloroa.communication.impl.CRMHashMapCallBack;
import com.evrirex.counseloroa.student.business.StuPhoneBll;
import com.evrirex.counseloroa.student.impl.OnCallStuListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 学员拨号助手
 */
public class MakeCallHelper implements View.OnClickListener {
    private Context context;
    private AlertDialoghelper mAlertDialoghelper;
    private StuPhoneBll mStuPhoneBll;
    private LoadingDialog dialog;
    private int mStuId;
    private String mStuName;
    private int channel;
    /**
     * Rows filled by assemblyView, in this order: name, calls received today, who marked
     * do-not-disturb; Copywriting uses the same indexes.
     */
    private TextView[] messages;
    private OnCallStuListener onCallStuListener;
    private String className;
    /**
     * Built without a Looper argument, so it uses the looper of the thread running the
     * constructor; the Timer thread posts here so toasts are shown on that thread.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    XESToastUtils.showToast(context,"请耐心等待"+msg.obj.toString()+"秒，如果还未接收到回拨电话，再重新拨打",1000);
                    break;
            }
            return false;
        }
    });
    private static final String Copywriting[] = {"学员姓名：", "今日已收到来电：", "被谁标记了免打扰："};
    /**
     * Seconds left in the countdown; MakeCall seeds it and the Timer task decrements it.
     */
    private int totalTime;
    /**
     * The Timer of the countdown now running, if any.
     */
    private Timer countdownTimer;
    public MakeCallHelper(Context context,String className) {
        this.context = context;
        this.className=className;
        dialog = new LoadingDialog(context);
        mStuPhoneBll = new StuPhoneBll(context);
        init();
    }

    private void init() {
        mAlertDialoghelper = new AlertDialoghelper(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_make_call, null);
        messages = new TextView[3];
        TextView mStuNameTV = (TextView) view.findViewById(R.id.tv_call_stu_name);
        TextView mCountTV = (TextView) view.findViewById(R.id.tv_call_times);
        TextView mLabelTV = (TextView) view.findViewById(R.id.tv_call_label);
        TextView mCallPhoneTV = (TextView) view.findViewById(R.id.tv_call_phone);
        // The teacher number is read only here, so the prompt keeps the number known when this
        // helper was built.
        bindTextColor(mCallPhoneTV, "确定使用 ", mStuPhoneBll.shareDataManager.getTeacherPhoneNum(), " 的号码继续拨打吗？");
        messages[0] = mStuNameTV;
        messages[1] = mCountTV;
        messages[2] = mLabelTV;
        Button cancelBT = (Button) view.findViewById(R.id.bt_call_cancel);
        cancelBT.setOnClickListener(this);
        Button confirmBT = (Button) view.findViewById(R.id.bt_call_confirm);
        confirmBT.setOnClickListener(this);
        mAlertDialoghelper.creatDialog(view);
        // Outside touches do not close the dialog, so it ends only through a button or a call
        // result, each of which notifies the listener or handles the call.
        mAlertDialoghelper.getAlertDialog().setCanceledOnTouchOutside(false);
    }

    public void showDialog(int stuId, String stuName) {
        // Channel 0 is used when the caller gives none.
        showDialog(stuId,stuName,0);
    }

    public void showDialog(int stuId, String stuName, int channel) {
        this.mStuId = stuId;
        this.mStuName = stuName;
        this.channel = channel;
        Map<String, String> logmap = new HashMap<>();
        logmap.put("action", "onClick");
        logmap.put("event", "personalCall");
        logmap.put("description", "个人拨打电话");
        logmap.put("pagerId", className);
        UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, logmap);
        // The log is uploaded before the fetch, so it is recorded even if the fetch fails.
        requestDisturbInfo();
    }

    /**
     * The loading dialog is dismissed in all three callbacks; failure or error only hides the two
     * count rows, and the dialog is still shown.
     */
    private void requestDisturbInfo() {
        dialog.show();
        mStuPhoneBll.CRMgetDisturbNum(mStuId, new CRMHashMapCallBack<String, Integer>() {
            @Override
            public void onSuccess(HashMap<String, Integer> result) {
                dialog.dismiss();
                assemblyView(result);
                mAlertDialoghelper.show();

            }

            @Override
            public void onFailed(String message) {
                dialog.dismiss();
                assemblyView(null);
                mAlertDialoghelper.show();
            }

            @Override
            public void onError(String error) {
                dialog.dismiss();
                assemblyView(null);
                mAlertDialoghelper.show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_call_cancel:
                mAlertDialoghelper.dismiss();
                if (onCallStuListener!=null)onCallStuListener.onCancel();
                break;
            case R.id.bt_call_confirm:
                // The dialog stays open here; MakeCall's callbacks dismiss it once the request
                // returns.
                MakeCall();
                break;
        }
    }

    private void MakeCall() {
        MobclickAgent.onEvent(context, "android_clickTelephone_event");
        mStuPhoneBll.callStuById(mStuId, channel, new CRMResponseCallBack<String>() {
            @Override
            public void onSuccess(ArrayList<String> result) {
                mAlertDialoghelper.dismiss();
                // Eleven, not ten, because the first tick runs at once and decrements before it
                // shows anything.
                totalTime=11;
                callToast();
                Map<String, String> logmap = new HashMap<>();
                logmap.put("action", "onClick");
                logmap.put("event", "personalCall");
                logmap.put("description", "单人拨打电话成功");
                logmap.put("pagerId", className);
                UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, logmap);
                if (onCallStuListener!=null)onCallStuListener.onCall(true);
            }

            @Override
            public void onFailed(String message) {
                mAlertDialoghelper.dismiss();
                Map<String, String> logmap = new HashMap<>();
                logmap.put("action", "onClick");
                logmap.put("event", "personalCall");
                logmap.put("description", "单人拨打电话失败=="+message);
                logmap.put("pagerId", className);
                UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, logmap);
                XESToastUtils.showToast(context, "拨打失败: " + message);
                if (onCallStuListener!=null)onCallStuListener.onCall(false);
            }

            @Override
            public void onError(String error) {
                mAlertDialoghelper.dismiss();
                Map<String, String> logmap = new HashMap<>();
                logmap.put("action", "onClick");
                logmap.put("event", "personalCall");
                logmap.put("description", "单人拨打电话失败=="+error);
                logmap.put("pagerId", className);
                UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, logmap);
                XESToastUtils.showToast(context, "拨打失败: " + error);
                if (onCallStuListener!=null)onCallStuListener.onCall(false);
            }
        });

    }

    /**
     * 每秒倒计时一次并提示剩余等待时间
     */
    private void callToast(){
        // The first tick runs at once and turns 11 into 10, so the toasts read 10 down to 1, one
        // per second. At 0 the timer cancels instead of posting.
        if (countdownTimer != null) countdownTimer.cancel();
        final Timer timer = new Timer();
        countdownTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                totalTime--;
                if(totalTime<=0){
                    // The task holds the local Timer, so it cancels itself even if countdownTimer
                    // has since been replaced.
                    timer.cancel();//停止倒计时任务
                }else{
                    Message message = new Message();
                    message.what = 1;
                    message.obj = totalTime;
                    handler.sendMessage(message);
                }
            }
        },0,1000);
    }

    /**
     * A null result shows only the name row. Otherwise result must hold "call", "is_disturb" and
     * "other". Example: is_disturb 1 and other 2 give "您和其他2位老师"; is_disturb 0 and other 3 give
     * "其他3位老师"; both 0 hide the third row.
     */
    private void assemblyView(HashMap<String, Integer> result) {
        if (result == null) {
            // An empty name falls back to the id, so id 1024 shows as "1024".
            bindTextColor(messages[0], Copywriting[0], TextUtils.isEmpty(mStuName) ? "" + mStuId : mStuName, "");
            messages[1].setVisibility(View.GONE);
            messages[2].setVisibility(View.GONE);
        } else {
            bindTextColor(messages[0], Copywriting[0], TextUtils.isEmpty(mStuName) ? "" + mStuId : mStuName, "");
            bindTextColor(messages[1], Copywriting[1], "" + String.valueOf(result.get("call")), "次");
            if (result.get("is_disturb") == 0 && result.get("other") == 0) {
                // Hidden because the view is reused and an earlier student may have shown this
                // row.
                messages[2].setVisibility(View.GONE);
                return;
            }
            String other = "", me = "";
            if (result.get("is_disturb") > 0) {
                me = "您";
                other = "您";
            }
            if (result.get("other") > 0)
                other = other.isEmpty() ? "其他" + String.valueOf(result.get("other")) + "位老师"
                        : other + "和" + "其他" + String.valueOf(result.get("other")) + "位老师";
            bindTextColor(messages[2], Copywriting[2], other, "");
        }
    }

    /**
     * Colours only the name part blue. Example: copywriting of length 5 and name "Tom" give a span
     * from 5 to 8, while the trailing message stays uncoloured. Setting the view visible undoes
     * any earlier GONE.
     */
    private void bindTextColor(TextView textView, String copywriting, String name, String message) {
        String contacts = copywriting + name;
        SpannableString ss = new SpannableString(contacts + message);
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.normal_blue)), copywriting.length(), contacts.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(ss);
        textView.setVisibility(View.VISIBLE);
    }

    public void setOnCallStuListener(OnCallStuListener onCallStuListener){
        // Optional; every notification checks for null first.
        this.onCallStuListener=onCallStuListener;
    }
}
