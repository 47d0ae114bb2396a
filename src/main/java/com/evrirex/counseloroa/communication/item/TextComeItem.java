/*
 * Renders a received text message in the chat list and wires up its interactions. initViews must
 * run before bindListener and updateViews, because both use the views and helpers it creates.
 * updateViews stores the entity that the listeners read when they fire. When the text mentions 请假
 * and the sender maps to a student, each mention becomes a blue link; the link fetches the
 * student's classes and opens the leave screen. Up to three parsed robot reply suggestions are
 * shown, and tapping a suggestion's companion view posts that reply on the EventBus. Long-pressing
 * the text opens a copy or favorite popup at the last touch point.
 */
package com.evrirex.counseloroa.communication.item;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.communication.business.ChatContactBll;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.ChatMessageEntity;
import com.evrirex.counseloroa.communication.event.ChatEvent;
import com.evrirex.counseloroa.communication.item.contentpaser.ItemContentParse;
import com.evrirex.counseloroa.communication.view.PopWindowWrapper;
import com.evrirex.counseloroa.student.activity.StuLeaveActivity;
import com.evrirex.counseloroa.student.entity.StuDetailMyclassEntity;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 用于显示聊天列表中的文本消息
 */
public class TextComeItem extends ChatItem {

    /**
     * Entity last passed to updateViews; every listener reads it when the event happens, so it
     * always reflects the most recent binding.
     */
    private ChatMessageEntity mEntity;
    private ChatBll chatBll;
    private ChatContactBll chatContactBll;
    /**
     * Student id resolved for the sender in updateViews; 0 means no match, and then no leave links
     * are built.
     */
    private int stuId;
    /**
     * Written only by getCurrentClass, from the first class in the response with status 1.
     */
    private int classId;

    private ImageView civUserHead;
    private TextView tvUserLevelName;
    private TextView tvNickName;
    private TextView tvSendTime;
    private EmojiconTextView tvMessageContent;
    private EmojiconTextView tvRobotMsg1;
    private TextView tvReferRobotMsg1;
    private EmojiconTextView tvRobotMsg2;
    private TextView tvReferRobotMsg2;
    private EmojiconTextView tvRobotMsg3;
    private TextView tvReferRobotMsg3;
    /**
     * Parallel arrays: index i of each holds the i-th suggestion text view and its companion view,
     * so both must keep the same length.
     */
    private EmojiconTextView[] mRobotMessages;
    private TextView[] mReferRobotMessages;

    private ProgressBar mpProgressBar;

    /**
     * Set only when the bound entity has robot suggestions; the companion-view clicks index into
     * it.
     */
    private List<String> robotReply;
    /**
     * Screen coordinates of the latest touch on the message text, used to place the long-press
     * popup.
     */
    private int rawX;
    private int rawY;

    public TextComeItem(Context activity) {
        super(activity);
    }

    /**
     * Creates the business helpers and looks up every view; bindListener dereferences the arrays
     * built here, so this must run first.
     */
    @Override
    public void initViews(View layout) {
        chatBll = new ChatBll(mContext);
        chatContactBll = new ChatContactBll(mContext);
        civUserHead = (ImageView) layout.findViewById(R.id.item_chatcometext_civ_chat_message_user_head);
        tvUserLevelName = (TextView) layout.findViewById(R.id.item_chatcometext_tv_chat_message_user_levelname);
        tvNickName = (TextView) layout.findViewById(R.id.item_chatcometext_tv_chat_message_username);
        tvSendTime = (TextView) layout.findViewById(R.id.item_chatcometext_tv_chat_message_sendtime);
        tvMessageContent = (EmojiconTextView) layout.findViewById(R.id.item_chatcometext_tv_chat_message_content);

        tvRobotMsg1 = (EmojiconTextView) layout.findViewById(R.id.item_chatcometext_tv_robotmsg1);
        tvReferRobotMsg1 = (TextView) layout.findViewById(R.id.item_chatcometext_tv_refer_robotmsg1);
        tvRobotMsg2 = (EmojiconTextView) layout.findViewById(R.id.item_chatcometext_tv_robotmsg2);
        tvReferRobotMsg2 = (TextView) layout.findViewById(R.id.item_chatcometext_tv_refer_robotmsg2);
        tvRobotMsg3 = (EmojiconTextView) layout.findViewById(R.id.item_chatcometext_tv_robotmsg3);
        tvReferRobotMsg3 = (TextView) layout.findViewById(R.id.item_chatcometext_tv_refer_robotmsg3);

        mRobotMessages = new EmojiconTextView[]{tvRobotMsg1, tvRobotMsg2, tvRobotMsg3};
        mReferRobotMessages = new TextView[]{tvReferRobotMsg1, tvReferRobotMsg2, tvReferRobotMsg3};

        mpProgressBar = (ProgressBar) layout.findViewById(R.id.item_chatcometext_pb_leave_progress);
    }

    @Override
    public void bindListener() {
        for (int i = 0; i < mReferRobotMessages.length; i++) {
            // Copy of the loop index so each listener keeps its own slot: view i sends suggestion
            // i.
            final int finalI = i;
            mReferRobotMessages[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Fewer than three suggestions may have been parsed, hence the size check. The
                    // chosen reply is stored on the entity before posting, so subscribers receive
                    // it inside the event.
                    if (robotReply != null && robotReply.size() > finalI) {
                        mEntity.setCurr_robot_msg(robotReply.get(finalI));
                        EventBus.getDefault().post(new ChatEvent.ChatItemRobotMsg(mEntity));
                    }
                }
            });
        }

        tvMessageContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed, so the long-click listener still
                // fires and reads these coordinates.
                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();
                return false;
            }
        });

        tvMessageContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                String[] mData;
                // Favorite is offered only for non-empty content of msg_type 1. Otherwise the
                // popup has a single item, and position 1 cannot be chosen.
                if (!TextUtils.isEmpty(mEntity.getContent()) && mEntity.getMsg_type() == 1) {
                    mData = new String[]{"复制", "收藏"};
                } else {
                    mData = new String[]{"复制"};
                }

                PopWindowWrapper.getInstance(mContext).setLocationView(tvMessageContent).setItemPadding(12, 0, 12, 0)
                        .setTextSize(15).setItemData(mData)
                        .setmItemClickListener(new PopWindowWrapper.OnItemClickListener() {
                            @Override
                            public void itemClick(int position) {
                                switch (position) {
                                    case 0:
                                        copyText(tvMessageContent.getText().toString());
                                        break;
                                    case 1:
                                        addToFavorite(mEntity.getContent(), mEntity.getMsg_type());
                                        break;
                                }
                            }
                        }).show(rawX, rawY);

                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
        bindUserHeadImageListener(civUserHead);
        bindUserHeadImageLongClick(civUserHead);
    }

    @Override
    public void updateViews(ChatMessageEntity entity, int position, Object object) {
        super.updateViews(entity, position, object);

        this.mEntity = entity;

        setTime(tvSendTime, entity);

        // Group messages resolve the student through the group user name, one-to-one chats through
        // the talker id.
        if (mEntity.isIs_group()) {
            stuId = chatContactBll.getStuIdFromBinder(mEntity.getGroup_user_name());
        } else {
            stuId = chatContactBll.getStuIdFromBinder(mEntity.getTalker_id());
        }

        // Links are added only when a student was resolved and the text contains no http, https or
        // rtsp address; otherwise the content is set as plain text.
        if (mEntity.getContent().contains("请假") && stuId != 0 &&
                !mEntity.getContent().contains("http://") && !mEntity.getContent().contains("https://") &&
                !mEntity.getContent().contains("rtsp://")) {
            SpannableString spannableString = new SpannableString(entity.getContent());

            List<Integer> list = new ArrayList<>();
            // Collects start offsets of 请假 by searching from i and skipping one extra character
            // after each hit; for 请假请假 this yields 0 and 2.
            for (int i = 0; i < entity.getContent().length(); i++) {
                if (entity.getContent().indexOf("请假", i) > -1) {
                    list.add(entity.getContent().indexOf("请假", i));
                    i++;
                }
            }

            // Each span covers the two characters from i to i+2; the exclusive flags keep text
            // inserted at either edge out of the span.
            for (final int i : list) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().
                        getColor(R.color.normal_blue));
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View view) {
                        getCurrentClass();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(false);
                    }
                };
                spannableString.setSpan(clickableSpan, i, i + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(colorSpan, i, i + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // LinkMovementMethod routes taps to the ClickableSpan; without it the words turn blue
            // but do nothing when tapped.
            tvMessageContent.setMovementMethod(LinkMovementMethod.getInstance());

            tvMessageContent.setText(spannableString);
        } else {
            tvMessageContent.setText(mEntity.getContent());
        }

        // For groups, the display name and avatar are looked up from the group user name, and the
        // name is written back onto the entity before it is shown.
        if (mEntity.isIs_group()) {
            mEntity.setShow_name(chatBll.findGroupUserName(mEntity.getGroup_user_name(), mEntity.getTalker_id()));
            updateUserHeadImage(civUserHead, chatBll.findGroupUserHead(mEntity.getGroup_user_name()));
        } else {
            updateUserHeadImage(civUserHead, mEntity.getHead_img_url());
        }

        tvNickName.setText(mEntity.getShow_name());

        // 机器人建议回复
        hideRobotMsgs();
        // All suggestion views were hidden just before this, so nothing from an earlier entity
        // stays visible. Only entities flagged to show suggestions and carrying a non-empty robot
        // message are parsed and displayed.
        if (mEntity.isShow_robotmsg() && !TextUtils.isEmpty(mEntity.getRobot_msg())) {
            robotReply = ItemContentParse.getRobotMsg(mEntity.getRobot_msg());
            if (robotReply != null && robotReply.size() > 0) {
                // 避免角标越界
                for (int i = 0; i < robotReply.size() && i < mRobotMessages.length; i++) {
                    // At most three suggestions appear, one per view pair; any further parsed
                    // replies are not shown.
                    mRobotMessages[i].setText(robotReply.get(i));
                    mRobotMessages[i].setVisibility(View.VISIBLE);
                    mReferRobotMessages[i].setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Hides both views of every suggestion pair.
     */
    private void hideRobotMsgs() {
        for (int i = 0; i < mRobotMessages.length; i++) {
            mRobotMessages[i].setVisibility(View.GONE);
            mReferRobotMessages[i].setVisibility(View.GONE);
        }
    }

    /**
     * Shows the progress bar, requests the student's classes, and on success opens the quick-leave
     * screen for the first class with status 1. The student id and entity are copied first, so a
     * later updateViews on this item cannot change what the response acts on.
     */
    private void getCurrentClass() {
        mpProgressBar.setVisibility(View.VISIBLE);
        final int reqStuId = stuId;
        final ChatMessageEntity reqEntity = mEntity;
        chatBll.CRMgetClass(reqStuId, new CRMResponseCallBack<StuDetailMyclassEntity>() {
            @Override
            public void onSuccess(ArrayList<StuDetailMyclassEntity> list) {
                mpProgressBar.setVisibility(View.GONE);
                // Used unchanged when no class has status 1; the leave screen then opens only if
                // its class id is non-zero.
                StuDetailMyclassEntity stuDetailMyclassEntity = new StuDetailMyclassEntity();
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getStatus() == 1) {// 取第一个 status=1 的班级
                        stuDetailMyclassEntity = list.get(i);
                        break;
                    }
                }

                classId = stuDetailMyclassEntity.getClass_id();
                if (reqStuId != 0 && classId != 0) {
                    // Records an analytics event and an interaction log carrying the message text.
                    // It then launches the leave screen with the student id, the class id and a
                    // quick-leave flag.
                    MobclickAgent.onEvent(mContext, "chat_quick_leave");
                    Map<String, String> map = new HashMap<>();
                    map.put("action", "quick_leave");
                    map.put("businessid", "oa_all");
                    map.put("description", "进入快速请假");
                    map.put("submitTime", System.currentTimeMillis() + "");
                    map.put("leave_msg", reqEntity.getContent());
                    UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);

                    Intent intent = new Intent(mContext, StuLeaveActivity.class);
                    intent.putExtra("stuId", reqStuId);
                    intent.putExtra("classId", classId);
                    intent.putExtra("isQuickLeave", true);
                    mContext.startActivity(intent);
                } else {
                    XESToastUtils.showToast(mContext, "无法快速标注请假");
                }
            }

            @Override
            public void onFailed(String msg) {
                // The progress bar is hidden and the toast shown only after a 3000 ms delay; the
                // error path below does the same.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mpProgressBar.setVisibility(View.GONE);
                        XESToastUtils.showToast(mContext, "无法快速标注请假");
                    }
                }, 3000);
            }

            @Override
            public void onError(String msg) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mpProgressBar.setVisibility(View.GONE);
                        XESToastUtils.showToast(mContext, "无法快速标注请假");
                    }
                }, 3000);
            }
        });

    }

    /**
     * Layout inflated for received text rows; its view ids are the ones initViews looks up.
     */
    @Override
    public int getLayoutResId() {
        return R.layout.item_chat_come_text;
    }
}
