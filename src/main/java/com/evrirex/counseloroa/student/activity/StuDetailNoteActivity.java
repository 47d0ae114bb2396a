/*
 * Lets the user edit one student's note and then either save it or, when the text is emptied,
 * delete it. The student id and starting note come from the launching intent. The field `string`
 * mirrors the edit box through a text watcher, and it decides two things: which server request the
 * finish button sends, and whether leaving asks for confirmation. A counter under the box turns
 * red and shows an over-limit notice at 500 characters or more. Page start and end are reported to
 * the analytics agent in onResume and onPause.
 */
package com.evrirex.counseloroa.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseActivity;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.base.widget.dialoghelper.AlertDialoghelper;
import com.evrirex.counseloroa.student.business.StuDetailBll;

import java.util.ArrayList;

public class StuDetailNoteActivity extends CRMBaseActivity implements View.OnClickListener {
    private EditText editText;
    private ImageView back;
    private TextView finishTV;
    private TextView name;
    /**
     * Current note text, kept equal to the edit box by the watcher in initView; empty means the
     * finish button deletes the note instead of saving it, and it also decides whether leaving
     * asks for confirmation.
     */
    private String string = "";
    private String stuName;
    private int stuId;
    private TextView textCountTV;
    private TextView overCountTV;
    private LoadingDialog dialog;
    private StuDetailBll stuDetailBll;
    private Button confirm;
    private Button cancle;
    private AlertDialoghelper dialoghelper;
    /**
     * Layout for the leave-confirmation dialog, inflated in onCreate so initView can set its
     * message and wire its two buttons to this activity's onClick.
     */
    private View confirmView;
    private TextView teacherPhone;
    private static final String TAG = "StuDetailNoteActivity";

    /**
     * Message 1 closes the screen; both success callbacks in requestDatas post it with an 800 ms
     * delay, so the screen closes shortly after the success toast appears.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                finish();
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_detail_note);
        stuDetailBll=new StuDetailBll(this);
        confirmView=getLayoutInflater().inflate(R.layout.layout_correcthw_submit_confirm,null);
        // initIntent has to run before initView, which puts the passed note into the edit box and
        // sizes the counter from it.
        initIntent();

        initView();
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

    private void initIntent(){
        Intent intent=getIntent();
        stuId=intent.getIntExtra("stuId",0);
        stuName=intent.getStringExtra("stuName");
        string=intent.getStringExtra("note");
    }
    private void initView(){
        dialog=new LoadingDialog(this);
        editText= (EditText) findViewById(R.id.tv_studetailnote);
        editText.setText(string);
        // Puts the cursor after the last character of the loaded note.
        editText.setSelection(editText.getText().length());
        name= (TextView) findViewById(R.id.tv_studetailnote_name);
        back= (ImageView) findViewById(R.id.iv_studetailnote_back);
        finishTV= (TextView) findViewById(R.id.tv_studetailnote_bt);
        textCountTV= (TextView) findViewById(R.id.tv_studetailnote_count);
        overCountTV= (TextView) findViewById(R.id.tv_studetailnote_over_count);
        overCountTV.setVisibility(View.GONE);
        name.setText("修改备注");
        finishTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDatas();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt appears whenever any text is present, even if it was never changed;
                // an empty box closes at once without sending the delete request.
                if (string.equals("")) {
                    finish();
                }else {
                    dialoghelper.show();
                }
            }
        });
        teacherPhone=confirmView.findViewById(R.id.tv_alertdialog_name);
        teacherPhone.setText("已修改内容，是否保存更改?");
        confirm=confirmView.findViewById(R.id.bt_alterdialog_confirm);
        cancle=confirmView.findViewById(R.id.bt_alterdialog_cancle);
        confirm.setOnClickListener(this);
        cancle.setOnClickListener(this);
        dialoghelper=new AlertDialoghelper(this);
        dialoghelper.creatDialog(confirmView);
        // Sets the counter for the preloaded note, since the watcher added below fires only on
        // later edits.
        stringCounter(string);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box sets `string` to empty, which switches the finish button from
                // the save request to the delete request and lets back close without a prompt.
                if (!TextUtils.isEmpty(s)) {
                    string=s.toString();
                }else {
                    string="";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
               // Recounts after every change; for example, pasting up to 520 characters shows 520
               // in red with the over-limit notice.
               stringCounter(s.toString());
            }
        });

    }
    /**
     * Shows the length of s in Java chars: at 500 or more the count turns red and the over-limit
     * view appears, and below 500 the count is grey and the view is hidden. So 499 stays grey and
     * 500 turns red. Nothing here shortens the text.
     */
    private void stringCounter(@NonNull String s){
        int count=s.length();
        if (count>=500) {
            textCountTV.setText(""+count);
            textCountTV.setTextColor(getResources().getColor(R.color.color_FA5454));
            overCountTV.setVisibility(View.VISIBLE);
        }else {
            textCountTV.setText(""+count);
            textCountTV.setTextColor(getResources().getColor(R.color.color_c9c9c9));
            overCountTV.setVisibility(View.GONE);
        }
    }
    /**
     * The loading dialog is closed in every callback. Success closes the screen after 800 ms. A
     * failed save keeps the screen and its text for another try, while a failed delete closes it
     * at once.
     */
    private void requestDatas(){
        dialog.show();
        // Chooses the request from `string`: non-empty sends the box's current text as the new
        // note, while empty asks the server to delete the student's note.
        if (!string.equals("")) {
            stuDetailBll.CRMRequestStuDetailNote(stuId, editText.getText().toString(), new CRMResponseCallBack<String>() {
                @Override
                public void onSuccess(ArrayList<String> list) {
                    XESToastUtils.showToast(StuDetailNoteActivity.this,"备注保存成功");
                    handler.sendEmptyMessageDelayed(1,800);
                   dialog.cancel();
                }

                @Override
                public void onFailed(String msg) {
                    dialog.cancel();
                    XESToastUtils.showToast(StuDetailNoteActivity.this,"保存失败，请重试 "+msg);

                }

                @Override
                public void onError(String msg) {
                    dialog.cancel();
                    XESToastUtils.showToast(StuDetailNoteActivity.this,"保存失败，请重试 "+msg);
                }
            });
        }else {
            stuDetailBll.CRMRequestStuDetailDeleteNote(stuId, new CRMResponseCallBack<String>() {
                @Override
                public void onSuccess(ArrayList<String> list) {
                    XESToastUtils.showToast(StuDetailNoteActivity.this,"更新成功");
                    handler.sendEmptyMessageDelayed(1,800);
                    dialog.cancel();
                }

                @Override
                public void onFailed(String msg) {
                    dialog.cancel();
                    XESToastUtils.showToast(StuDetailNoteActivity.this,"删除备注失败");
                    finish();
                }

                @Override
                public void onError(String msg) {
                    dialog.cancel();
                    XESToastUtils.showToast(StuDetailNoteActivity.this,msg);
                    finish();
                }
            });
        }
    }

    /**
     * Handles the two buttons of the leave-confirmation dialog. Cancel drops the edits and closes;
     * confirm runs the same save-or-delete path as the finish button, which closes the screen only
     * after success.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_alterdialog_cancle:
                dialoghelper.dismiss();
                finish();
                break;
            case R.id.bt_alterdialog_confirm:
                dialoghelper.dismiss();
                requestDatas();
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same rule as the back icon: close when empty, otherwise ask
        // whether to save.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (string.equals("")) {
                finish();
            }else {
                dialoghelper.show();
            }
        }
        return false;
    }
}
