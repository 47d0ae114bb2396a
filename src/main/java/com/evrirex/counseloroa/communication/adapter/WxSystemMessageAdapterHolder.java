/*
 * Builds the row view holders for a RecyclerView list of system messages: a loading footer, plain
 * notices, voice or video call reminders and mass-send results. Each subclass finds its views once
 * in its constructor and fills them in its own bindListener, which is called with that row's data.
 * They all share the context and a ChatBll created in the base constructor. The ChatBll turns a
 * talker or recipient id into a visible contact name, and the raw id is shown when the lookup
 * gives null. Clicking a call reminder opens ChatActivity, and clicking a mass-send row opens
 * WxSystemMessageDetailActivity.
 */
package com.evrirex.counseloroa.communication.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.utils.TimeUtil;
import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;
import com.evrirex.counseloroa.communication.activity.ChatActivity;
import com.evrirex.counseloroa.communication.activity.WxSystemMessageDetailActivity;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.ChatContactEntity;
import com.evrirex.counseloroa.communication.entity.WxSystemMessageEntity;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;

import java.util.HashMap;
import java.util.Map;

public class WxSystemMessageAdapterHolder extends RecyclerView.ViewHolder {
    protected Context context;
    protected ChatBll chatBll;

    WxSystemMessageAdapterHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        // A new ChatBll is created for every holder instance, so each row view built by the list
        // gets its own, and subclasses use it only for contact-name lookups.
        chatBll = new ChatBll(context);
    }

    /**
     * 底部加载进度条holder
     */
    static class EndHolder extends WxSystemMessageAdapterHolder {

        private LinearLayout progressll;


        EndHolder(View itemView, Context context) {
            super(itemView, context);
            progressll = itemView.findViewById(R.id.ll_load);
        }

        /**
         * A defaultId of 0 hides the footer and shrinks it to zero width and height so it takes no
         * room in the list; any other value shows a full-width, wrap-height progress row.
         */
        void bindListener(long defaultId) {

            ViewGroup.LayoutParams layoutParams = progressll.getLayoutParams();
            // This cast only succeeds when ll_load is the item's root view, laid out directly by
            // the RecyclerView; params and layoutParams are the same object, so the size edits
            // below land on it.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) layoutParams;

            if (defaultId == 0) {
                progressll.setVisibility(View.GONE);
                layoutParams.height = 0;
                layoutParams.width = 0;
            } else {
                progressll.setVisibility(View.VISIBLE);
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            // Setting the same params object again requests a new layout, so the changed size
            // takes effect even though the object was edited in place.
            progressll.setLayoutParams(params);
        }
    }

    // 其他系统消息
    static class OtherHolder extends WxSystemMessageAdapterHolder {

        private TextView mOtherMsg;
        private TextView mTime;

        OtherHolder(View itemView, Context context) {
            super(itemView, context);
            mOtherMsg = itemView.findViewById(R.id.tv_wxsystem_other);
            mTime = itemView.findViewById(R.id.tv_wxsystem_other_time);
        }

        void bindListener(WxSystemMessageEntity message) {
            mOtherMsg.setText(message.getContent());
            // create_time is in seconds; the L suffix makes the multiplication long, so 60 becomes
            // 60000 milliseconds with no int overflow on large values.
            mTime.setText(TimeUtil.timeStampToFormatNoSe(message.getCreate_time() * 1000L));
        }
    }

    // 语音、视频通话
    static class MediaCommunicateHolder extends WxSystemMessageAdapterHolder {

        private TextView mWxSystemMedia;
        private TextView mTime;

        MediaCommunicateHolder(View itemView, Context context) {
            super(itemView, context);
            mWxSystemMedia = itemView.findViewById(R.id.tv_wxsystem_media);
            mTime = itemView.findViewById(R.id.tv_wxsystem_media_time);
        }

        void bindListener(final WxSystemMessageEntity message) {
            mTime.setText(TimeUtil.timeStampToFormatNoSe(message.getCreate_time() * 1000L));
            // If the talker has no contact entry, the lookup gives null and the raw talker id is
            // used as the name in the reminder text.
            ChatContactEntity contact = chatBll.findContactBinderGroupById(message.getTalker(), "");
            String name = contact != null ? contact.getVisiable_name() : message.getTalker();
            mWxSystemMedia.setText("语音通话提醒，收到 " + name + " 的语音/视频通话，请及时回复，点击私聊他。");
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click first records the event with Umeng analytics and the app's
                    // interaction log, then opens the chat with the talker id passed as room_id.
                    MobclickAgent.onEvent(context, "android_chat_msginto_chat");
                    Map<String, String> params = new HashMap<>();
                    params.put("action", "系统消息进入聊天");
                    params.put("businessid", "oa_all");
                    params.put("description", "android_chat_msginto_chat");
                    params.put("submitTime", "" + System.currentTimeMillis());
                    UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, params);
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("room_id", message.getTalker());
                    context.startActivity(intent);
                }
            });
        }
    }

    // 群发媒体
    static class MassMediaHolder extends WxSystemMessageAdapterHolder {

        private TextView mRecivePeople;
        private ImageView mContentImg;
        private TextView mContentText;
        private TextView mFailMsg;
        private TextView mTime;
        private TextView mTitle;

        MassMediaHolder(View itemView, Context context) {
            super(itemView, context);
            mRecivePeople = itemView.findViewById(R.id.tv_wxsystem_mass_media_receive);
            mContentText = itemView.findViewById(R.id.tv_wxsystem_mass_media_content_text);
            mContentImg = itemView.findViewById(R.id.tv_wxsystem_mass_media_content_img);
            mFailMsg = itemView.findViewById(R.id.tv_wxsystem_mass_media_fail);
            mTime = itemView.findViewById(R.id.tv_wxsystem_mass_media_time);
            mTitle = itemView.findViewById(R.id.tv_wxsystem_mass_media_title);
        }

        void bindListener(final WxSystemMessageEntity message) {
            mTime.setText(TimeUtil.timeStampToFormatNoSe(message.getCreate_time() * 1000L));
            // notice_msg_type 2 gets the assistant title; every other value gets the custom
            // mass-send title.
            if (message.getNotice_msg_type() == 2)
                mTitle.setText("群发助手");
            else
                mTitle.setText("自定义群发");
            // The two lists are joined as they are and split on ';', so ids are separated only by
            // the semicolons in the data: "a;b;" + "c;" gives a, b, c, and an empty total splits
            // into one empty entry that is counted as one recipient.
            String[] ids = (message.getSuccess_list() + message.getFail_list()).split(";");
            String[] names = new String[ids.length];
            // 收件人
            for (int i = 0; i < ids.length; i++) {
                // 只取前5个人的名字
                ChatContactEntity contact = null;
                // Only the first five ids are looked up, which matches the five names that can be
                // shown; later entries keep the raw id and count only toward the total.
                if (i < 5) {
                    contact = chatBll.findContactBinderGroupById(ids[i], "");
                }
                names[i] = contact != null ? contact.getVisiable_name() : ids[i];
            }
            StringBuilder display_name = new StringBuilder();
            // With more than five recipients, the first five names are shown followed by the
            // total, so 7 ids show five names and 等7人; with five or fewer, all names are shown
            // with 共n人.
            if (names.length > 5) {
                for (int i = 0; i < 5; i++) {
                    display_name.append(names[i]).append(";");
                }
                mRecivePeople.setText("收件人：" + display_name + "等" + names.length + "人");
            } else {
                for (String name : names) {
                    display_name.append(name).append(";");
                }
                mRecivePeople.setText("收件人：" + display_name + "共" + names.length + "人");
            }

            // 发送内容
            if (message.getMsg_type() == 3) { // 发送图片消息
                mContentImg.setVisibility(View.VISIBLE);
                mContentText.setVisibility(View.GONE);
                GlideApp.with(context)
                        .load(message.getContent())
                        .placeholder(R.drawable.ic_chat_image_default_round)
                        .override(400)
                        .into(mContentImg);
            } else {
                mContentText.setVisibility(View.VISIBLE);
                mContentImg.setVisibility(View.GONE);
                mContentText.setText("群发内容：" + message.getContent());
            }

            // 发送结果
            String fail_list = message.getFail_list();
            // An empty fail list hides the failure line; otherwise the entries are counted, and
            // "x;y;" splits into 2 because split drops the trailing empty string, giving 2人失败.
            if (fail_list.equals("")) {
                mFailMsg.setVisibility(View.GONE);
            } else {
                String[] failMsgs = fail_list.split(";");
                mFailMsg.setVisibility(View.VISIBLE);
                mFailMsg.setText(failMsgs.length + "人失败");
            }
            // 点击进入群发详情
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WxSystemMessageDetailActivity.class);
                    // The whole entity travels as the detail extra, which putExtra accepts only
                    // because WxSystemMessageEntity is Serializable or Parcelable.
                    intent.putExtra("detail", message);
                    context.startActivity(intent);
                }
            });
        }
    }

}
