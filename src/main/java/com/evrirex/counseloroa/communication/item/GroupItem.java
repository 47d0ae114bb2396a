/*
 * Shows a group notice as a single line of text plus an optional timestamp, with no avatar and no
 * listeners. The notice text comes from ItemContentParse, which gets the raw message content, the
 * ChatBll inherited from ChatItem, and the conversation's talker id.
 */
package com.evrirex.counseloroa.communication.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.communication.entity.ChatMessageEntity;
import com.evrirex.counseloroa.communication.item.contentpaser.ItemContentParse;

/**
 * @description: 群消息
 */
public class GroupItem extends ChatItem {

    private TextView tvGroupTip;
    private TextView tvTime;

    public GroupItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_chat_group;
    }

    @Override
    public void initViews(View itemView) {
        tvGroupTip=(TextView)itemView.findViewById(R.id.item_chatgroup_tv_chat_message_group_tip);
        tvTime=(TextView)itemView.findViewById(R.id.item_chatgroup_tv_message_time);
    }

    /**
     * Left empty, so tapping a group notice does nothing.
     */
    @Override
    public void bindListener() {

    }

    @Override
    public void updateViews(ChatMessageEntity bean, int position, Object object) {
        super.updateViews(bean,position,object);
        tvGroupTip.setText(ItemContentParse.getGroupMsgFromContent(bean.getContent(),chatBll,bean.getTalker_id()));
        setTime(tvTime,bean);
    }
}
