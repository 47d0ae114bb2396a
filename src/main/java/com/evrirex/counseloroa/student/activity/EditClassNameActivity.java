/*
 * Screen for renaming the current class, capped at 30 characters. The class name comes in through
 * the launching intent and is shown in an edit field whose watcher trims overflow, updates a
 * remaining-characters counter and enables or disables the save button. Save sends the name with
 * AppStaticData.classId through StuListBll and, on success, writes it back to
 * AppStaticData.currentClassName and closes the screen. Leaving with an edited, non-empty name
 * first asks for confirmation in a dialog built in initView.
 */
package com.evrirex.counseloroa.student.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseActivity;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.dialoghelper.AlertDialoghelper;
import com.evrirex.counseloroa.student.business.StuListBll;

import java.util.ArrayList;

public class EditClassNameActivity extends CRMBaseActivity {

    private final String TAG = "EditClassNameActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_class_name);
        intent = getIntent();
        // The launching intent must carry a "className" extra, because initView reads its length
        // right away.
        originContent = intent.getStringExtra("className");
        content = originContent;
        // Order matters: click and dialogClick attach listeners to views and buttons that initView
        // looks up, so initView must run first.
        initView();
        click();
        dialogClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking opened here is closed in onPause under the same TAG.
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this); //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    private EditText changeName;
    private ImageView back;
    private Intent intent;
    private TextView count;
    private String content;
    private String originContent;
    private TextView save;
    private StuListBll stuListBll;

    private void initView() {
        changeName = (EditText) findViewById(R.id.et_editname);
        // Text is set before the watcher is added in click, so this initial value does not trigger
        // afterTextChanged.
        changeName.setText(originContent);
        changeName.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        back = (ImageView) findViewById(R.id.iv_editname_back);
        save = (TextView) findViewById(R.id.tv_class_save);
        stuListBll = new StuListBll(this);
        count = (TextView) findViewById(R.id.tv_num_count);
        // Remaining characters, for example an original name of 8 characters shows 22.
        count.setText("" + (30 - originContent.length()));
        // The confirmation dialog is built once here and later only shown or dismissed by
        // backPressed and dialogClick.
        dialoghelper = new AlertDialoghelper(this);
        confirmView = LayoutInflater.from(this).inflate(R.layout.layout_correcthw_submit_confirm, null);
        textInfo = (TextView) confirmView.findViewById(R.id.tv_alertdialog_name);
        textInfo.setText("确定要放弃修改吗");
        confirm = (Button) confirmView.findViewById(R.id.bt_alterdialog_confirm);
        cancel = (Button) confirmView.findViewById(R.id.bt_alterdialog_cancle);
        dialoghelper.creatDialog(confirmView);
    }

    private void click() {
        changeName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Pasting 35 characters keeps the first 30 and sets them back into the field. That
                // runs this callback again with length 30, which takes the else branch, and the
                // counter shows 0.
                if (s.length() > 30) {
                    XESToastUtils.showToast(EditClassNameActivity.this, "班级名称不超过30个字符");
                    content = s.toString().substring(0, 30);
                    changeName.setText(content);
                    // Moves the cursor to the end, since setText would otherwise reset its
                    // position.
                    changeName.setSelection(content.length());
                } else {
                    content = s.toString();
                }
                count.setText("" + (30 - content.length()));
                // An empty field disables save, so an empty name cannot be sent.
                if (s.length() == 0) {
                    save.setClickable(false);
                    save.setTextColor(Color.GRAY);
                } else {
                    save.setClickable(true);
                    save.setTextColor(Color.parseColor("#BEE9FD"));
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressed();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the trimmed content, not the raw field text. On failure or error only a
                // toast is shown and the screen stays open for another try.
                stuListBll.classUpdateinfo(AppStaticData.classId, content, new CRMResponseCallBack<String>() {
                    @Override
                    public void onFailed(String message) {
                        XESToastUtils.showToast(EditClassNameActivity.this, message);
                    }

                    @Override
                    public void onError(String message) {
                        XESToastUtils.showToast(EditClassNameActivity.this, message);
                    }

                    @Override
                    public void onSuccess(ArrayList<String> datas) {
                        XESToastUtils.showToast(EditClassNameActivity.this, "保存成功");
                        // Updates the shared current class name only after the server accepts the
                        // change.
                        AppStaticData.currentClassName = content;
                        MobclickAgent.onEvent(EditClassNameActivity.this, "android_class_edit_classname");
                        finish();
                    }
                });
            }
        });
    }

    public void backPressed() {
        // The prompt appears only for a changed, non-empty name. Clearing the field or leaving it
        // unchanged exits at once.
        if (!originContent.equals(content) && !content.equals("")) {
            dialoghelper.show();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same check as the on-screen back arrow.
        backPressed();
    }

    private View confirmView;
    private TextView textInfo;
    private Button cancel, confirm;

    private void dialogClick() {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialoghelper.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the dialog before finishing so it is not left attached to a closing
                // activity.
                dialoghelper.dismiss();
                finish();
            }
        });
    }
}
