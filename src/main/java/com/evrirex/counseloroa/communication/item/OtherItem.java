/*
 * Fallback chat row for an incoming message of a type no other row handles. It inflates the
 * incoming text layout and looks up its views, but updateViews fills in only the send time and a
 * fixed placeholder text. No listeners are attached.
 */
package com.evrirex.counseloroa.communication.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.communication.entity.ChatMessageEntity;

public class OtherItem extends ChatItem {

    private ImageView civUserHead;
    private TextView tvUserLevelName, tvUserNickName, tvMessageContent, tvSendTime;

    public OtherItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_chat_come_text;
    }

    @Override
    public void initViews(View view) {
        civUserHead = (ImageView) view.findViewById(R.id.item_chatcometext_civ_chat_message_user_head);
        tvUserLevelName = (TextView) view.findViewById(R.id.item_chatcometext_tv_chat_message_user_levelname);
        tvUserNickName = (TextView) view.findViewById(R.id.item_chatcometext_tv_chat_message_username);
        tvMessageContent = (TextView) view.findViewById(R.id.item_chatcometext_tv_chat_message_content);
        tvSendTime = (TextView) view.findViewById(R.id.item_chatcometext_tv_chat_message_sendtime);
    }

    @Override
    public void updateViews(ChatMessageEntity entity, int position, Object object) {
        setTime(tvSendTime, entity);
        // The entity's content, name and avatar are ignored; every such row shows the same
        // placeholder string whatever the message holds.
        tvMessageContent.setText("未知消息");
    }

    @Override
    public void bindListener() {

    }
}
