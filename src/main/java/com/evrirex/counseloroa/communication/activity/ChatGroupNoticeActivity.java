/*
 * Shows a chat group's announcement, lets the room owner edit and publish it, and copies it to the
 * clipboard on long press. onCreate reads the room id, account id and room nickname from the
 * launching Intent, builds the views and one shared confirm dialog, wires the listeners, then
 * fetches the account's chat rooms to find this room's notice. The fetched text is kept in notice
 * and compared against the editor's text to decide whether Complete is enabled and whether leaving
 * needs a prompt. One dialog serves both the exit-editing and the publish prompts. Its title text
 * decides which branch confirm and cancel take, so the title strings set and compared below must
 * stay identical.
 */
package com.evrirex.counseloroa.communication.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.ChatBaseActivity;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.SizeUtils;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.PopupWindowHelper;
import com.evrirex.counseloroa.base.widget.dialoghelper.AlertDialoghelper;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.ChatRoomDetailEntity;
import com.evrirex.counseloroa.communication.utils.ScreenTimeUtils;

import java.util.ArrayList;

public class ChatGroupNoticeActivity extends ChatBaseActivity {

    private static final String TAG = "ChatGroupNoticeActivity";

    private String room_id;
    private String wx_id;
    /**
     * Last notice loaded from the server. It starts empty, so before the load finishes, or after
     * it fails, an empty editor counts as unchanged and back exits without a prompt.
     */
    private String notice = "";
    private String nickName = "";

    /**工具 */
    private ClipboardManager clipboardManager;
    /**Dialog */
    private PopupWindowHelper popupWindowHelper;
    private AlertDialoghelper dialoghelper;
    private Intent intent;
    private ChatBll chatBll;
    /**view */
    private TextView btComplete;
    private EditText edContent;
    private TextView tvContent;
    private ImageView tvBack;
    private View confirmView;
    private TextView confirm;
    private TextView cancle;
    private TextView dialogTitle;
    private View popView;
    private View listcopy;
    /**
     * Text captured on long press and written to the clipboard when the copy item in the popup is
     * tapped.
     */
    private CharSequence copyStr = "";
    private TextView btEdited;
    private ProgressBar loadingProgress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_group_notice);
        // Order matters: wx_id and room_id must be read before initRequest uses them, and initView
        // must create the views and dialog before initListener attaches handlers to them.
        initIntent();
        initView();
        initListener();
        initRequest();
        }
    @Override
    public void onResume() {
        super.onResume();
        ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(), false);
        MobclickAgent.onPageStart(TAG);

        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(), true);
        MobclickAgent.onPageEnd(TAG);

        MobclickAgent.onPause(this);
    }
    /**
     * 初始化intent
     */
    private void initIntent() {
        intent = getIntent();
        room_id = intent.getStringExtra("room_id");
        wx_id = intent.getStringExtra("wx_id");
        nickName = intent.getStringExtra("room_nickname");
    }
    /**
     * 初始化control
     */
    private void initView() {
        chatBll = new ChatBll(this);
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Inflated without a parent because it becomes the shared dialog's content at creatDialog.
        // Its title, confirm and cancel views are relabelled for each prompt rather than built
        // twice.
        confirmView = LayoutInflater.from(this).inflate(R.layout.layout_correcthw_submit_confirm,null);
        popView = LayoutInflater.from(this).inflate(R.layout.layout_stuactivity_popupwindow_list,null);
        popupWindowHelper = new PopupWindowHelper();
        listcopy = popView.findViewById(R.id.list_copy);
        dialoghelper = new AlertDialoghelper(this);
        dialoghelper.creatDialog(confirmView);
        dialogTitle = (TextView) confirmView.findViewById(R.id.tv_alertdialog_name);
        confirm = (TextView) confirmView.findViewById(R.id.bt_alterdialog_confirm);
        cancle = (TextView) confirmView.findViewById(R.id.bt_alterdialog_cancle);
        tvBack = (ImageView) findViewById(R.id.iv_chat_group_notice_back);
        btEdited = (TextView) findViewById(R.id.bt_chat_group_notice);//编辑
        btComplete = (TextView) findViewById(R.id.bt_chat_group_notice_complete);//完成
        edContent = (EditText) findViewById(R.id.ed_chat_group_notice);
        tvContent = (TextView) findViewById(R.id.tv_chat_group_notice_content);
        loadingProgress = (ProgressBar) findViewById(R.id.pb_chat_group_notice);
    }
    /**
     * 初始化监听
     */
    private void initListener(){
        //群公告长按粘贴板
        tvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                popupWindowHelper.showPopupWindow(edContent,popView, PopupWindowHelper.UPPARENT,1,1);
                // Copies the editor's text. It was loaded with the same notice as tvContent, and
                // tvContent is only visible while the editor is hidden. Returning false leaves the
                // long click unconsumed.
                copyStr = edContent.getText();
                return false;
            }
        });
        listcopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipData clipData = ClipData.newPlainText("copystr",copyStr);
                clipboardManager.setPrimaryClip(clipData);
                XESToastUtils.showToast(ChatGroupNoticeActivity.this,"复制成功");
                popupWindowHelper.dismiss();
            }
        });
        //返回键监听
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the editor still equals the loaded notice there is nothing to lose, so the
                // screen closes at once. A viewer who never opened the editor always takes this
                // path.
                if (edContent.getText().toString().equals(notice)) {
                    finish();
                }else{
                    // These exact strings are what the confirm and cancel handlers compare the
                    // title against.
                    dialogTitle.setText("退出本次编辑？");
                    confirm.setText("继续编辑");
                    cancle.setText("退出");
                    dialoghelper.show();
                }

            }
        });
        /**
         * 弹窗保存与取消
         */
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialoghelper.dismiss();
                // In the exit prompt, confirm means continue editing. The keyboard is reopened 500
                // ms later through a Handler, after the dialog dismissal above.
                if (dialogTitle.getText().toString().equals("退出本次编辑？")){
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run(){
                            SizeUtils.showKeyBoard(edContent,ChatGroupNoticeActivity.this);
                        }

                    },500);
                }else if (dialogTitle.getText().toString().equals("该公告会通知全部群成员，是否发布？")){
                    // Publishes the editor's current text for this room. On success it toasts,
                    // logs the analytics event and closes. On failure or error it only toasts the
                    // prefixed message and leaves the dialog closed, so the edit stays in place
                    // and the user can press Complete again.
                    chatBll.GROUPOPERATION(wx_id,room_id,nickName,edContent.getText().toString(),new CRMResponseCallBack<String>() {

                        @Override
                        public void onSuccess(ArrayList<String> result) {
                            XESToastUtils.showToastLong(ChatGroupNoticeActivity.this,"发送中，请稍后...");
                            MobclickAgent.onEvent(ChatGroupNoticeActivity.this, "android_chat_public_group_notice");
                            finish();
                        }

                        @Override
                        public void onFailed(String msg) {
                            XESToastUtils.showToastLong(ChatGroupNoticeActivity.this,"群公告："+msg);
                        }

                        @Override
                        public void onError(String msg) {
                            XESToastUtils.showToastLong(ChatGroupNoticeActivity.this,"群公告："+msg);

                        }
                    });
                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialoghelper.dismiss();
                // In the exit prompt, cancel is the exit button, so finishing discards the edit.
                // In the publish prompt, cancel only closes the dialog, keeping the edit.
                if (dialogTitle.getText().toString().equals("退出本次编辑？")){
                    finish();
                }else if (dialogTitle.getText().toString().equals("该公告会通知全部群成员，是否发布？")){
                }
            }
        });
        //完成键
        btComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rejects only empty text. An unchanged notice is blocked by the TextWatcher,
                // which disables this button, even though the toast mentions both cases.
                if (TextUtils.isEmpty(edContent.getText().toString())) {
                    XESToastUtils.showToastLong(ChatGroupNoticeActivity.this,"请检查内容是否为空或未修改");
                }else {
                    dialogTitle.setText("该公告会通知全部群成员，是否发布？");
                    confirm.setText("发布");
                    cancle.setText("取消");
                    dialoghelper.show();
                }

            }
        });
        edContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every edit. Complete is enabled only while the text differs from notice.
                // For example, with notice "AB", typing "ABC" enables it and deleting back to "AB"
                // disables it again.
                if (edContent.getText().toString().equals(notice)) {
                    btComplete.setEnabled(false);
                    btComplete.setBackgroundResource(R.drawable.bg_complete_no_btn);
                }else{
                    btComplete.setEnabled(true);
                    btComplete.setBackgroundResource(R.drawable.bg_complete_btn);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        /**
         * 编辑按钮
         */
        btEdited.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches from read-only mode to editing: the editor takes the text view's place,
                // gains focus and shows the keyboard. Complete replaces Edit and starts disabled,
                // because the text still equals notice.
                edContent.setVisibility(View.VISIBLE);
                edContent.requestFocus();
                SizeUtils.showKeyBoard(edContent,ChatGroupNoticeActivity.this);
                if (!TextUtils.isEmpty(edContent.getText().toString())){
                    // Puts the caret after the last character. With "hello", the selection becomes
                    // 5. It is skipped for empty text.
                    edContent.setSelection(edContent.getText().toString().length());
                }
                tvContent.setVisibility(View.GONE);
                btEdited.setVisibility(View.GONE);
                btComplete.setVisibility(View.VISIBLE);
                btComplete.setEnabled(false);
                btComplete.setBackgroundResource(R.drawable.bg_complete_no_btn);
            }
        });
    }

    private void initRequest() {
        // The spinner stays visible until one of the three callbacks hides it.
        loadingProgress.setVisibility(View.VISIBLE);
        chatBll.CRMCHATROOMS(wx_id, new CRMResponseCallBack<ChatRoomDetailEntity>() {
            @Override
            public void onSuccess(ArrayList<ChatRoomDetailEntity> result) {
                loadingProgress.setVisibility(View.GONE);
                // Scans every room returned for the account, and the one whose chatroom_name
                // equals room_id supplies the notice. If several match, the last wins. If none
                // match, the views keep their layout state and notice stays empty.
                for (ChatRoomDetailEntity chatRoomDetailEntity : result) {
                    if (chatRoomDetailEntity.getChatroom_name().equals(room_id)) {
                        // setText fires the TextWatcher while notice still holds its old value.
                        // Complete is hidden just below, and it is reset to disabled when editing
                        // starts, so that stale comparison is never seen.
                        edContent.setText(chatRoomDetailEntity.getChatroom_notice());
                        tvContent.setText(chatRoomDetailEntity.getChatroom_notice());
                        notice = chatRoomDetailEntity.getChatroom_notice();
                        // Only the room owner, whose id equals wx_id, gets the Edit button. Other
                        // members see the same read-only text with no buttons.
                        if (chatRoomDetailEntity.getRoom_owner().equals(wx_id)) {
                            btEdited.setVisibility(View.VISIBLE);
                            btComplete.setVisibility(View.GONE);
                            edContent.setVisibility(View.GONE);
                            tvContent.setVisibility(View.VISIBLE);
                        }else {
                            btComplete.setVisibility(View.GONE);
                            btEdited.setVisibility(View.GONE);
                            edContent.setVisibility(View.GONE);
                            tvContent.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onFailed(String msg) {
                // A failed load clears both text views and shows read-only mode without buttons.
                // notice stays empty, so the empty editor matches it and back exits without a
                // prompt.
                loadingProgress.setVisibility(View.GONE);
                edContent.setText("");
                tvContent.setText("");
                edContent.setVisibility(View.GONE);
                tvContent.setVisibility(View.VISIBLE);
                btComplete.setVisibility(View.GONE);
                btEdited.setVisibility(View.GONE);

            }

            @Override
            public void onError(String msg) {
                // Same handling as onFailed: empty read-only view, no edit or publish buttons.
                loadingProgress.setVisibility(View.GONE);
                edContent.setText("");
                tvContent.setText("");
                edContent.setVisibility(View.GONE);
                tvContent.setVisibility(View.VISIBLE);
                btComplete.setVisibility(View.GONE);
                btEdited.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 退出键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back mirrors the back icon: it finishes if the text is unchanged and otherwise shows the
        // exit prompt.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (edContent.getText().toString().equals(notice)) {
                finish();
            }else{
                dialogTitle.setText("退出本次编辑？");
                confirm.setText("继续编辑");
                cancle.setText("退出");
                dialoghelper.show();
            }
        }
        // Returns false for every key, back included, and never calls the superclass handler.
        return false;
    }

}
