/*
 * Binds the user's own @-mention message to a row with a normal message block, a failed-mention
 * block and send-state views. Both avatars come from AppStaticData.user_head_url. Time and send
 * tips go through superclass helpers. visiableBottom parses the JSON content to pick the visible
 * block and its text. A tap on the send-error icon marks the entity and posts a ReSend event on
 * EventBus. initViews must come first, because it finds the views and creates the ChatBll the
 * other methods use.
 */
package com.evrirex.counseloroa.communication.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseActivity;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.ChatContactEntity;
import com.evrirex.counseloroa.communication.entity.ChatMessageEntity;
import com.evrirex.counseloroa.communication.event.ChatEvent;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的@（发送中和发送失败要控制）
 */

public class AtSelfItem extends ChatItem {

    //底部显示
    private TextView atContent;
    private ImageView ivBottomError;
    private ImageView ivHeadErrror;
    private RelativeLayout atFailed;

    //顶部显示
    private TextView tvSendTime;
    private ImageView civUserHead;
    private EmojiconTextView tvMessageContent;
    private RelativeLayout messageTop;
    private ImageView ivSendMessageError;
    private ProgressBar probarImageLoading;

    private ChatMessageEntity mEntity;
    private ChatBll chatBll;

    /**
     * Cleared on each binding and set only when a message has a non-empty failed_list.
     */
    private String bottomMessage = "";
    /**
     * This initializer runs after the superclass constructor, so it casts the inherited mContext
     * as set by then. A context that is not a CRMBaseActivity makes construction throw
     * ClassCastException.
     */
    private CRMBaseActivity crmBaseActivity = (CRMBaseActivity) mContext;


    public AtSelfItem(Context mContext) {
        super(mContext);
    }


    @Override
    public void initViews(View rootView) {
        messageTop = (RelativeLayout) rootView.findViewById(R.id.item_chatselfat_rl_self_at_content);
        civUserHead = (ImageView) rootView.findViewById(R.id.item_chatselfat_civ_chat_message_user_head);
        tvSendTime = (TextView) rootView.findViewById(R.id.item_chatselfat_tv_chat_message_sendtime);
        tvMessageContent = (EmojiconTextView) rootView.findViewById(R.id.item_chatselfat_tv_chat_textmessage_content);
        probarImageLoading = (ProgressBar) rootView.findViewById(R.id.item_chatselfat_probar_chat_textmessage_sending);
        ivSendMessageError = (ImageView) rootView.findViewById(R.id.item_chatselfat_tv_text_error_icon);
        // tvSelfShowNoReadMessage is not declared in this class, so it is a superclass field
        // filled from this layout.
        tvSelfShowNoReadMessage = (TextView) rootView.findViewById(R.id.item_chatselfat_tv_chat_message_show_unread);

        // Created here and used by the failed_list lookup in visiableBottom, so updateViews
        // depends on initViews having run.
        chatBll = new ChatBll(mContext);

        atFailed = (RelativeLayout) rootView.findViewById(R.id.item_chatselfat_rl_self_at_failed);
        atContent = (TextView) rootView.findViewById(R.id.item_chatselfat_tv_chat_at_failed_content);
        ivBottomError = (ImageView) rootView.findViewById(R.id.item_chatselfat_tv_at_failed_error_icon);
        ivHeadErrror = (ImageView) rootView.findViewById(R.id.item_chatselfat_civ_chat_at_failed_user_head);

    }

    @Override
    public void bindListener() {
        ivSendMessageError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XESToastUtils.showToast(mContext, "正在重新发送消息");
                // Acts on the entity from the latest updateViews, so a binding must precede the
                // tap. is_success is set to 1 on that entity, and then the ReSend event carries it
                // with 0 as its second argument.
                mEntity.setIs_success(1);
                EventBus.getDefault().post(new ChatEvent.ReSend(mEntity, 0));
            }
        });

        // The toast reads bottomMessage at click time, so it names the contact from the most
        // recent binding with a fixed suffix appended. It is only the suffix when that binding had
        // no failed_list.
        ivBottomError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XESToastUtils.showToast(mContext, bottomMessage + "失败");
            }
        });
    }

    @Override
    public void updateViews(ChatMessageEntity item, int position, Object object) {
        super.updateViews(item, position, object);
        mEntity = item;
        this.mPosition = position;
        // Both avatars use the same stored head URL, whatever the message's own sender fields
        // hold.
        updateUserHeadImage(civUserHead, AppStaticData.user_head_url);
        updateUserHeadImage(ivHeadErrror, AppStaticData.user_head_url);
        setTime(tvSendTime, mEntity);
        // Handed the progress bar and the send-error icon; what they show for this entity is
        // decided in the superclass.
        visiableTips(probarImageLoading, ivSendMessageError);
        /*@消息处理*/
        visiableBottom(mEntity.getAt_success(), mEntity);
    }

    /**
     * state 为 1 时只显示@失败提示，
     * 为 2 时同时显示消息内容和@失败提示，
     * 其余显示原消息
     */
    public void visiableBottom(int state, ChatMessageEntity item) {
        String content = "";
        bottomMessage = "";
        // Content is read as JSON. Text that does not parse leaves content and bottomMessage
        // empty.
        if (!TextUtils.isEmpty(item.getContent())) {
            try {
                JSONObject jsonObject = new JSONObject(item.getContent());
                content = jsonObject.optString("content");
                JSONArray jsonArray = jsonObject.optJSONArray("failed_list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    // Only the first failed_list entry is used. With
                    // {"content":"hi","failed_list":["u1"]}, a contact found for u1 gives "@" and
                    // its visible name, otherwise the text is "@u1".
                    String id = jsonArray.optString(0);
                    ChatContactEntity entity = chatBll.findContactBinderGroupById(id, item.getTalker_id());
                    if (entity != null) {
                        bottomMessage = "@" + entity.getVisiable_name();
                    } else {
                        bottomMessage = "@" + jsonArray.optString(0);
                    }
                }
                if (TextUtils.isEmpty(content)) {
                    content = "";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // updateViews never sets tvMessageContent in this class, so in state 1 the hidden block
        // keeps whatever text it held before.
        if (state == 1) {
            messageTop.setVisibility(View.GONE);
            atFailed.setVisibility(View.VISIBLE);
            atContent.setText(bottomMessage);
        } else if (state == 2) {
            messageTop.setVisibility(View.VISIBLE);
            atFailed.setVisibility(View.VISIBLE);
            // State 2 shows the parsed text, "hi" in the example. Any state other than 1 or 2
            // falls to the raw content below.
            tvMessageContent.setText(content);
            atContent.setText(bottomMessage);
        } else {
            messageTop.setVisibility(View.VISIBLE);
            atFailed.setVisibility(View.GONE);
            tvMessageContent.setText(item.getContent());
        }
    }


    @Override
    public int getLayoutResId() {
        return R.layout.item_chat_self_at;
    }
}
