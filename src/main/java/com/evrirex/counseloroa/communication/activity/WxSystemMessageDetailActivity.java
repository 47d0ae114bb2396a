/*
 * Shows the detail of one mass-message record passed in the launching Intent: its time, title,
 * text or image, and the contacts it reached or failed to reach. onCreate runs initIntent,
 * initView, initData, initDialog and initListener in that order. While showList builds the failure
 * line it also collects the failed contacts into mData. A resend goes through a confirmation
 * dialog, then ChatBll.CRMMassMessageassis with that list. On success the screen returns result
 * code 10 and closes. On failure or error it shows a toast and uploads an event log.
 */
package com.evrirex.counseloroa.communication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.ChatBaseActivity;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.TimeUtil;
import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.dialoghelper.AlertDialoghelper;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.ChatContactEntity;
import com.evrirex.counseloroa.communication.entity.WxSystemMessageEntity;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WxSystemMessageDetailActivity extends ChatBaseActivity {
    private static final String TAG = "WxSystemMessageDetailAc";
    private TextView mTitle, mContent, mTime, mReceive, mResend, textInfo, mFailList;
    private ImageView mImg, mBack;
    private Button confirm, cancel;
    /**
     * The record read from the "detail" extra; it is never null after initIntent.
     */
    private WxSystemMessageEntity entity;
    private ChatBll chatBll;
    private View confirmView;
    /**
     * Contacts from the failure list that resolved locally; this is the recipient list a resend
     * sends to.
     */
    private List<ChatContactEntity> mData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initIntent must run before initData, which reads entity. initDialog must run before
        // initListener, which attaches to the confirm and cancel buttons it creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_system_message_detail);
        chatBll = new ChatBll(this);
        initIntent();
        initView();
        initData();
        initDialog();
        initListener();

    }

    private void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A tap on the image opens the gallery with the message content, which is the image URL
        // for image messages.
        mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WxSystemMessageDetailActivity.this, ChatPhotoGallaryActivity.class);
                intent.putExtra("imageUrl", entity.getContent());
                startActivity(intent);
            }
        });
        mResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialoghelper.show();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request is started before the dialog closes; its result comes back through
                // the callback.
                resendMessage();
                dialoghelper.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialoghelper.dismiss();
            }
        });
    }

    private void initDialog() {
        confirmView = LayoutInflater.from(this).inflate(R.layout.layout_correcthw_submit_confirm, null);
        textInfo = (TextView) confirmView.findViewById(R.id.tv_alertdialog_name);
        textInfo.setText("群发需要很长时间，会导致后面的消息不能及时发送，请确保现在没有更重要的事情要处理。");
        confirm = (Button) confirmView.findViewById(R.id.bt_alterdialog_confirm);
        cancel = (Button) confirmView.findViewById(R.id.bt_alterdialog_cancle);
        // dialoghelper is not declared in this class; the resend handler shows it and the dialog
        // buttons dismiss it.
        dialoghelper = new AlertDialoghelper(this);
        dialoghelper.creatDialog(confirmView);
    }

    private void resendMessage() {
        int type = 1;
        // Only msg_type 3 maps to request type 3. Any other value, including the 0 of a blank
        // record, is sent as type 1.
        if (entity.getMsg_type() != 3) {
            type = 1;//文本
        } else {
            type = 3;//图片
        }
        chatBll.CRMMassMessageassis(AppStaticData.wx_id, type, entity.getMd5(), mData, entity.getContent(), new CRMResponseCallBack<String>() {
            @Override
            public void onSuccess(ArrayList<String> list) {
                MobclickAgent.onEvent(WxSystemMessageDetailActivity.this, "android_chat_resend_success");
                XESToastUtils.showToast(WxSystemMessageDetailActivity.this, "群发已发送");
                Intent intent = new Intent();
                // Result code 10 tells the caller that the resend went out, before this screen
                // closes.
                setResult(10, intent);
                finish();
            }

            @Override
            public void onFailed(String errorMsg) {
                XESToastUtils.showToast(WxSystemMessageDetailActivity.this, "群发信息失败" + errorMsg);
                // The log entry pairs the content with the raw failure list, so the failed resend
                // can be traced to its recipients.
                Map<String,String> map = new HashMap<>();
                map.put("action","重发信息失败");
                map.put("businessid","oa_all");
                map.put("description",entity.getContent() +" "+entity.getFail_list());
                map.put("submitTime", System.currentTimeMillis()+"");
                UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
            }

            @Override
            public void onError(String errorMsg) {
                XESToastUtils.showToast(WxSystemMessageDetailActivity.this, "群发信息错误" + errorMsg);
                Map<String,String> map = new HashMap<>();
                map.put("action","重发信息错误");
                map.put("businessid","oa_all");
                map.put("description",entity.getContent() +" "+entity.getFail_list());
                map.put("submitTime", System.currentTimeMillis()+"");
                UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
            }
        });


    }

    private void initData() {
        // The stored creation time is multiplied by the long 1000L, so the product is computed in
        // long arithmetic before formatting.
        mTime.setText(TimeUtil.timeStampToFormatNoSe(entity.getCreate_time() * 1000L));
        if (entity.getNotice_msg_type() == 2) {
            mTitle.setText("群发助手");
        } else {
            mTitle.setText("自定义群发");
        }
        if (entity.getMsg_type() == 3) {
            mImg.setVisibility(View.VISIBLE);
            mContent.setVisibility(View.GONE);
            GlideApp.with(this).load(entity.getContent())
                    .placeholder(R.drawable.ic_chat_image_default_round)
                    .override(400)
                    .into(mImg);
        } else {
            mImg.setVisibility(View.GONE);
            mContent.setText("群发内容：" + entity.getContent());
            mContent.setVisibility(View.VISIBLE);
        }
        // Resend is offered only for notice type 2 records that still have a non-empty failure
        // list.
        if (entity.getNotice_msg_type() == 2 && !TextUtils.isEmpty(entity.getFail_list())) {
            mResend.setVisibility(View.VISIBLE);
        } else {
            mResend.setVisibility(View.GONE);
        }

        // Only the failure call passes true, so only failed contacts are added to mData.
        showList(mReceive, entity.getSuccess_list(), "群发成功列表：", false);
        showList(mFailList, entity.getFail_list(), "群发失败列表：", true);
    }

    private void showList(TextView view, String str, String startTitle, boolean isFail) {
        if (!TextUtils.isEmpty(str)) {
            // The value is a ";"-separated list of ids. For "a;b" the result is two ids. For ";"
            // split drops the trailing empty strings and returns an empty array.
            String[] list = str.split(";");
            String[] listName = new String[list.length];
            for (int i = 0; i < list.length; i++) {
                // Each id resolves to a local contact when one exists. An unknown id is shown as
                // the raw id and is left out of mData.
                ChatContactEntity entity = chatBll.findContactBinderGroupById(list[i], "");
                if (entity != null) {
                    if (isFail) {
                        mData.add(entity);
                    }
                    listName[i] = entity.getVisiable_name();
                } else {
                    listName[i] = list[i];
                }
            }
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < listName.length; i++) {
                builder.append(listName[i]).append(";");
            }
            // This is empty only when the split produced no ids, as with ";". Otherwise every name
            // adds at least a ";", so the line is shown with its count.
            if (builder.length() == 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                view.setText(startTitle + builder + " 共" + listName.length + "人");
            }
        } else {
            view.setVisibility(View.GONE);
        }

    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.tv_wxsystem_detail_title);
        mReceive = (TextView) findViewById(R.id.tv_wxsystem_detail_receive);
        mContent = (TextView) findViewById(R.id.tv_wxsystem_detail_content_text);
        mFailList = (TextView) findViewById(R.id.tv_wxsystem_detail_fail);
        mTime = (TextView) findViewById(R.id.tv_wxsystem_detail_time);
        mImg = (ImageView) findViewById(R.id.tv_wxsystem_detail_content_img);
        mResend = (TextView) findViewById(R.id.tv_wxsystem_detail_resend);
        mBack = (ImageView) findViewById(R.id.iv_back);
    }

    private void initIntent() {
        // A missing extra is replaced by an empty record, so the later getters have an object to
        // read from.
        entity = (WxSystemMessageEntity) getIntent().getSerializableExtra("detail");
        if (entity == null) {
            entity = new WxSystemMessageEntity();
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
}
