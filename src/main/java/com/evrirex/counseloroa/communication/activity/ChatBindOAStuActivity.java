/*
 * Lets the user link a chat, identified by the room_id and wx_id extras, to a student record with
 * a family role. The student comes back from ChatBindOASearchActivity through onActivityResult,
 * and the role comes from the spinner. The bind button is enabled only after both have been
 * chosen. bindStu sends the link through ChatBll. On success it raises a shared static flag and
 * closes the screen; on failure or error it shows the reused dialog with the message.
 */
package com.evrirex.counseloroa.communication.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.ChatBaseActivity;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.dialoghelper.AlertDialoghelper;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;

import java.util.ArrayList;

public class ChatBindOAStuActivity extends ChatBaseActivity {

    private final static String TAG = "ChatBindOAStuActivity";

    private ChatBll mChatBll;

    private ImageView mBack;
    private TextView mBind;
    private TextView mSearchStu;
    private Spinner mSelectRole;
    private String room_id;
    private String wx_id;
    /**
     * Stays 0 until the search screen returns a student, and 0 counts as "no student chosen".
     */
    private int stu_id;
    /**
     * Spinner position plus one, so it ranges from 1 for the first entry up to 9 for the
     * placeholder.
     */
    private int role;

    /**
     * Marks the search request so onActivityResult can tell its reply apart; the reply must also
     * carry result code 2.
     */
    private static final int REQUESTCODE = 1000;

    private TextView textInfo;
    private View confirmView;
    private Button confirm;
    private Button cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_bind_oastu);
        mChatBll = new ChatBll(this);
        initIntent();
        initView();
        initDialog();
        initListener();

        // Index 8 is the "请选择" placeholder, so the spinner starts with no real role shown. The
        // bind button starts disabled until both a student and a real role are set.
        mSelectRole.setSelection(8, true);
        mBind.setEnabled(false);
    }

    private void initIntent() {
        Intent intent = getIntent();
        room_id = intent.getStringExtra("room_id");
        wx_id = intent.getStringExtra("wx_id");
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_chat_bind_oa_back);
        mBind = (TextView) findViewById(R.id.iv_chat_bind_oa_do);
        mSearchStu = (TextView) findViewById(R.id.tv_chat_bind_oa_search);
        mSelectRole = (Spinner) findViewById(R.id.sp_chat_bind_oa_select);
        String[] roles = new String[]{"学生", "爸爸", "妈妈",
                "家长1", "家长2", "家长3", "家长4", "家长5", "请选择"};
        SpAdapter adapter = new SpAdapter(this,
                android.R.layout.simple_list_item_1, roles);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        mSelectRole.setAdapter(adapter);
    }

    private void initDialog() {
        // dialoghelper is not declared here, so it is inherited from ChatBaseActivity.
        dialoghelper = new AlertDialoghelper(this);
        confirmView = LayoutInflater.from(this)
                .inflate(R.layout.layout_correcthw_submit_confirm, null);
        textInfo = (TextView) confirmView.findViewById(R.id.tv_alertdialog_name);
        textInfo.setText("绑定失败！请重新选择！");
        confirm = (Button) confirmView.findViewById(R.id.bt_alterdialog_confirm);
        cancel = (Button) confirmView.findViewById(R.id.bt_alterdialog_cancle);
        // The dialog is built once here and reused, and the failure callbacks only swap the text
        // in textInfo before showing it.
        dialoghelper.creatDialog(confirmView);
    }

    private void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindStu();
            }
        });
        mSearchStu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatBindOAStuActivity.this,
                        ChatBindOASearchActivity.class);
                startActivityForResult(intent, REQUESTCODE);
            }
        });
        mSelectRole.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the position to a role number, for example "妈妈" at position 2 becomes role
                // 3.
                role = position + 1;
                ((TextView) view).setTextColor(0xff999999);
                // The button is enabled only once a student exists; onActivityResult covers the
                // opposite order, where the role is picked first.
                if (stu_id != 0) {
                    mBind.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialoghelper.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialoghelper.dismiss();
            }
        });
    }

    private void bindStu() {
        // All four values are sent as they are when the button is tapped; the enable checks are
        // what keep stu_id from being 0.
        mChatBll.CRMOABindStu(wx_id, room_id, stu_id, role, new CRMResponseCallBack<String>() {
            @Override
            public void onSuccess(ArrayList<String> resposeList) {
                MobclickAgent.onEvent(ChatBindOAStuActivity.this, "chat_bind_oa_stu");
                XESToastUtils.showToast(ChatBindOAStuActivity.this, "绑定成功");
                // The flag is static, so it stays set after this activity finishes.
                AppStaticData.isRefreshChatTitle = true;
                finish();
            }

            @Override
            public void onFailed(String errorMsg) {
                textInfo.setText("绑定失败！" + errorMsg + "请重新选择！");
                // Shows the dialog only while the activity is still alive, because showing a
                // dialog for a finishing activity can fail.
                if(!ChatBindOAStuActivity.this.isFinishing()){
                    dialoghelper.show();
                }
            }

            @Override
            public void onError(String error) {
                textInfo.setText("绑定失败！" + error);
                if(!ChatBindOAStuActivity.this.isFinishing()){
                    dialoghelper.show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores replies from any other request and any other result code, including a cancelled
        // search.
        if (requestCode == REQUESTCODE && resultCode == 2) {
            if (data != null) {
                // If stu_id is missing it falls back to 0, which keeps the bind button disabled.
                stu_id = data.getIntExtra("stu_id", 0);
                String stuName = data.getStringExtra("stu_name");
                mSearchStu.setText(stuName + "(" + stu_id + ")");
                // Position 8 is the placeholder, so the button stays disabled until a real role is
                // picked.
                if(mSelectRole.getSelectedItemPosition()!=8){
                    mBind.setEnabled(true);
                }
            }
        }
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

    /**
     * Hides the trailing placeholder from the dropdown while leaving it in the backing array, so
     * setSelection(8) can still show it.
     */
    private class SpAdapter<T> extends ArrayAdapter<T> {

        public SpAdapter(@NonNull Context context, int resource, @NonNull T[] objects) {
            super(context, resource, objects);
        }

        //Hack! 隐藏最后一项“请选择”
        @Override
        public int getCount() {
            int count = super.getCount();
            // With the nine roles this returns 8, so only positions 0 to 7 appear in the list. An
            // empty adapter returns 0 rather than -1.
            return count > 0 ? count - 1 : count;
        }
    }
}
