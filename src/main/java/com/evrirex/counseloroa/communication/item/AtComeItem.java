/*
 * Binds an incoming @-mention chat message to a row with two parts: the normal message block and a
 * failed-mention block. updateViews picks the sender name and avatar. For group chats these come
 * from ChatBll lookups, otherwise from the entity. visiableBottom then parses the content as JSON
 * to choose which block shows and what text it carries. initViews must run before bindListener and
 * updateViews, since it finds the views and creates the ChatBll that both use.
 */
package com.evrirex.counseloroa.communication.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseActivity;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.ChatContactEntity;
import com.evrirex.counseloroa.communication.entity.ChatMessageEntity;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天页面中对方发来的@消息item
 */

public class AtComeItem extends ChatItem {

    //底部显示
    private TextView atContent;
    private ImageView ivBottomError;
    private ImageView ivHeadErrror;
    private RelativeLayout atFailed;

    //顶部显示
    private TextView tvSendTime, tvUserNickName;
    private ImageView civUserHead;
    private EmojiconTextView tvMessageContent;
    private RelativeLayout messageTop;

    /**
     * Cleared on each binding and set only when a message has a non-empty failed_list.
     */
    private String bottomMessage = "";

    private ChatMessageEntity mEntity;
    private ChatBll chatBll;
    /**
     * This initializer runs after the superclass constructor, so it casts the inherited mContext
     * as set by then. A context that is not a CRMBaseActivity makes construction throw
     * ClassCastException.
     */
    private CRMBaseActivity crmBaseActivity = (CRMBaseActivity) mContext;

    public AtComeItem(Context mContext) {
        super(mContext);
    }

    @Override
    public void initViews(View rootView) {
        messageTop = (RelativeLayout) rootView.findViewById(R.id.item_chatcomeat_rl_come_at_content);
        civUserHead = (ImageView) rootView.findViewById(R.id.item_chatcomeat_civ_chat_message_user_head);
        tvSendTime = (TextView) rootView.findViewById(R.id.item_chatcomeat_tv_chat_message_sendtime);
        tvUserNickName = (TextView) rootView.findViewById(R.id.item_chatcomeat_tv_chat_message_username);
        tvMessageContent = (EmojiconTextView) rootView.findViewById(R.id.item_chatcomeat_tv_chat_message_content);
        // One ChatBll per item, reused by the group lookups in updateViews and the failed_list
        // lookup in visiableBottom.
        chatBll = new ChatBll(mContext);

        atFailed = (RelativeLayout) rootView.findViewById(R.id.item_chatcomeat_rl_come_at_failed);
        atContent = (TextView) rootView.findViewById(R.id.item_chatcomeat_tv_chat_at_failed_content);
        ivBottomError = (ImageView) rootView.findViewById(R.id.item_chatcomeat_tv_at_failed_error_icon);
        ivHeadErrror = (ImageView) rootView.findViewById(R.id.item_chatcomeat_civ_chat_at_failed_user_head);

    }

    @Override
    public void bindListener() {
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

        // For a group message the display name is looked up and written back into the entity
        // itself, so later reads of getShow_name see it. Both avatars get the same image.
        if (mEntity.isIs_group()) {
            mEntity.setShow_name(chatBll.findGroupUserName(mEntity.getGroup_user_name(), mEntity.getTalker_id()));
            updateUserHeadImage(civUserHead, chatBll.findGroupUserHead(mEntity.getGroup_user_name()));
            updateUserHeadImage(ivHeadErrror, chatBll.findGroupUserHead(mEntity.getGroup_user_name()));
        } else {
            updateUserHeadImage(civUserHead, mEntity.getHead_img_url());
            updateUserHeadImage(ivHeadErrror, mEntity.getHead_img_url());
        }

        tvUserNickName.setText(mEntity.getShow_name());
        // Set to the raw content first; visiableBottom may then replace it with the parsed text.
        tvMessageContent.setText(item.getContent());
        setTime(tvSendTime, mEntity);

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
                    // Only the first failed_list entry is shown. With content
                    // {"content":"hi","failed_list":["u1"]}, a contact found for u1 gives "@" plus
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

        // In state 1 the message block is hidden, so the raw text set in updateViews stays but is
        // not seen.
        if (state == 1) {
            messageTop.setVisibility(View.GONE);
            atFailed.setVisibility(View.VISIBLE);
            atContent.setText(bottomMessage);
        } else if (state == 2) {
            messageTop.setVisibility(View.VISIBLE);
            atFailed.setVisibility(View.VISIBLE);
            // State 2 shows the parsed text, "hi" in the example, instead of the raw JSON.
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
        return R.layout.item_chat_come_at;
    }


}
