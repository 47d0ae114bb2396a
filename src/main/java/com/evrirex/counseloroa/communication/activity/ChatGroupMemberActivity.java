/*
 * Shows the members of one chat room as an alphabetically grouped list, with a side index bar and
 * a floating group title, and opens an options dialog when a member is tapped. onCreate runs
 * initIntent, initView, initDatas and initListener in that order, because each step reads fields
 * the one before it fills. The room id, owner and wx_id come from the launching Intent. Members
 * are loaded from ChatContactBll, with the owner relabelled "群主", then sorted and handed to the
 * adapter. The dialog buttons then either open ChatActivity for the tapped member, open that
 * member's student detail page when a student is bound, or just close the dialog.
 */
package com.evrirex.counseloroa.communication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.ChatBaseActivity;
import com.evrirex.counseloroa.base.utils.LittleUtils;
import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.dialoghelper.AlertDialoghelper;
import com.evrirex.counseloroa.communication.adapter.ChatGroupMemberAdapter;
import com.evrirex.counseloroa.communication.business.ChatContactBll;
import com.evrirex.counseloroa.communication.comparator.ChatGroupMemberComparator;
import com.evrirex.counseloroa.communication.entity.ChatContactEntity;
import com.evrirex.counseloroa.communication.impl.ChatGroupMemberIml;
import com.evrirex.counseloroa.communication.utils.ScreenTimeUtils;
import com.evrirex.counseloroa.communication.view.WaveSideBar;
import com.evrirex.counseloroa.student.activity.StuDetailActivity;
import com.evrirex.counseloroa.student.widget.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * ChatGroupMemberActivity
 * 展示群成员
 */
public class ChatGroupMemberActivity extends ChatBaseActivity {

    /**
     * Used both as the analytics page name in onResume/onPause and as the log tag, so those page
     * start and end calls pair up.
     */
    private static final String TAG = "ChatGroupMemberActivity";

    private EmptyRecyclerView recyclerView;
    private WaveSideBar waveSideBar;
    private ImageView back;
    private ChatGroupMemberAdapter chatGroupMemberAdapter;
    /**
     * Starts empty, but initDatas replaces it with whatever getChatContactFromChatMember returns,
     * which the code allows to be null.
     */
    private ArrayList<ChatContactEntity> chatContactEntities = new ArrayList<>();

    private String room_id;
    private String room_owner;
    private String wx_id;

    private Intent intent;
    private ChatContactBll chatContactBll;

    /**
     * A LinkedHashSet keeps each alphabet label once, in the order it is first met in the sorted
     * list, so the side bar follows list order.
     */
    Set<String> alphabetSet = new LinkedHashSet<>();
    private String[] strings;

    private ChatGroupMemberComparator chatGroupMemberComparator;
    private TextView emptyView;

    private TextView intochat;      //进入聊天
    private TextView intoinfo;      //进入主页
    private TextView intocancle;    //取消
    private AlertDialoghelper dialoghelper;   //点击选项弹框
    private View confirmView;   //弹框主页面
    /**
     * Starts as a non-null placeholder so the dialog buttons have an object to read before any
     * member is tapped; each tap then replaces it.
     */
    private ChatContactEntity curChatContactEntity = new ChatContactEntity();       //当前点击的联系人
    private View intoLine;          //intochat和intoinfo之间的分割线

    private TextView itemTitle;     //recyclerview的滑动分组的标记

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_group_member);
        // The order matters: initView builds the adapter with room_id, and initDatas attaches
        // listeners to views that initView creates.
        initIntent();
        initView();
        initDatas();
        initListener();
    }

    private void initIntent() {
        // Created here rather than in initDatas because initDatas and the dialog handlers all use
        // this one instance.
        chatContactBll = new ChatContactBll(this);
        intent = getIntent();
        room_id = intent.getStringExtra("room_id");
        room_owner = intent.getStringExtra("room_owner");
        wx_id = intent.getStringExtra("wx_id");
    }

    private void initView() {
        // The dialog content view is inflated once and reused for every tap; only the visibility
        // of the info button and its divider changes between taps.
        confirmView = LayoutInflater.from(this).inflate(R.layout.layout_chatitem_dialoghelper, null);
        intoLine = confirmView.findViewById(R.id.chatitem_line);
        dialoghelper = new AlertDialoghelper(this);
        dialoghelper.creatDialog(confirmView);
        intochat = (TextView) confirmView.findViewById(R.id.tv_chatitem_intochat);
        intoinfo = (TextView) confirmView.findViewById(R.id.tv_chatitem_intocontactsinfo);
        intocancle = (TextView) confirmView.findViewById(R.id.tv_chatitem_intocancle);

        chatGroupMemberComparator = new ChatGroupMemberComparator();
        recyclerView = (EmptyRecyclerView) findViewById(R.id.rv_chat_group_member);
        emptyView = (TextView) findViewById(R.id.tv_no_member_touch);
        // The EmptyRecyclerView shows this text view in place of the list when there are no items.
        recyclerView.setEmptyView(emptyView);    //当返回数据为空时显示
        waveSideBar = (WaveSideBar) findViewById(R.id.side_bar_chat_group_member);
        back = (ImageView) findViewById(R.id.iv_chat_group_member_back);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // room_id has to be set by initIntent before this line runs, since the adapter is given it
        // at construction.
        chatGroupMemberAdapter = new ChatGroupMemberAdapter(this, room_id);
        itemTitle = (TextView) findViewById(R.id.tv_member_scroll_title);
    }

    private void initDatas() {
        // Nothing in this block runs on a null result, so in that case the adapter is never
        // attached to the list and the side bar gets no index items.
        chatContactEntities = chatContactBll.getChatContactFromChatMember(room_id);
        if (chatContactEntities != null) {
            for (ChatContactEntity contactEntity : chatContactEntities) {
                // Only the first member whose username matches room_owner is relabelled, so that
                // the comparator can place the owner under its own group label.
                if (contactEntity.getUsername().equals(room_owner)) {
                    contactEntity.setAlphabet("群主");
                    break;
                }
            }
            Collections.sort(chatContactEntities, chatGroupMemberComparator);

            // Must run after the sort. For example, sorted labels 群主, A, A, C give the index array
            // {群主, A, C}.
            for (ChatContactEntity contactEntity : chatContactEntities) {
                alphabetSet.add(contactEntity.getAlphabet());
            }
            strings = new String[alphabetSet.size()];
            alphabetSet.toArray(strings);
            chatGroupMemberAdapter.setDatas(chatContactEntities);
            recyclerView.setAdapter(chatGroupMemberAdapter);
            chatGroupMemberAdapter.notifyDataSetChanged();

            waveSideBar.setIndexItems(strings);
        }
        waveSideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String index) {
                for (int i = 0; i < chatContactEntities.size(); i++) {
                    if (chatContactEntities.get(i).getAlphabet().equals(index)) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // The adapter position is the list index plus one, the same mapping the
                        // scroll listener undoes with firstItemPosition - 1. The first member
                        // labelled "B" at index 3 scrolls adapter position 4 to the top.
                        layoutManager.scrollToPositionWithOffset(i + 1, 0);
                        break;
                    }
                }
            }
        });

        chatGroupMemberAdapter.setChatGroupMemberIml(new ChatGroupMemberIml() {
            @Override
            public void click(ChatContactEntity chatContactEntity) {
                // The dialog buttons read this field later, so the member is stored before the
                // dialog is shown.
                curChatContactEntity = chatContactEntity;
                if (chatContactEntity != null) {
                    int stuId = chatContactBll.getStuIdFromBinder(chatContactEntity.getUsername());
                    // A stuId of 0 means no student is bound to this username, so the "into info"
                    // button and its divider are hidden for this tap.
                    if (stuId == 0) {
                        if (intoinfo != null) {
                            intoinfo.setVisibility(View.GONE);
                            intoLine.setVisibility(View.GONE);
                        }
                    } else {
                        if (intoinfo != null) {
                            intoinfo.setVisibility(View.VISIBLE);
                            intoLine.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Shown even for a null entity; the button handlers then skip their work because
                // of their null checks.
                dialoghelper.show();
            }
        });

        intochat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialoghelper.dismiss();
                if (curChatContactEntity != null) {
                    int contactType = 0;
                    // A contact type that is not numeric falls back to 0, and 0 counts as the
                    // friend case in the check below.
                    if (LittleUtils.isNumeric(curChatContactEntity.getContact_type())) {
                        contactType = Integer.valueOf(curChatContactEntity.getContact_type());
                    }

                    // Only the low byte is compared. For example, "3" gives 3 and opens the chat,
                    // while "260" gives 260 & 0xFF = 4 and shows the toast instead.
                    boolean ishaoyou = (contactType & 0x000000FF) != 0x00000004;
                    if (ishaoyou) {
                        //打日志
                        Map<String, String> logMap = new HashMap<>();
                        logMap.put("action", "chatactivity.instance");
                        logMap.put("businessid", "oa_all");
                        logMap.put("submitTime", System.currentTimeMillis() + "");
                        try {
                            // Any ChatActivity that is already open is finished before a new one
                            // starts, so that two chat screens are not stacked.
                            if (ChatActivity.instance != null) {
                                ChatActivity.instance.finish();
                            }
                            logMap.put("description", "进入");
                        } catch (Exception e) {
                            e.printStackTrace();
                            logMap.put("description", e.toString());
                        }
                        // The event log is uploaded whether finishing the old chat screen
                        // succeeded or not; the description holds either "进入" or the exception
                        // text.
                        UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, logMap);
                        Intent loginIntent = new Intent(ChatGroupMemberActivity.this, ChatActivity.class);
                        // The member's username is passed as ChatActivity's room_id, which opens a
                        // one-to-one chat with that member.
                        loginIntent.putExtra("room_id", curChatContactEntity.getUsername());
                        loginIntent.putExtra("name", curChatContactEntity.getNickname());
                        loginIntent.putExtra("alias", curChatContactEntity.getAlias());
                        loginIntent.putExtra("remarkName", curChatContactEntity.getRemark_name());
                        loginIntent.putExtra("head_img_url", curChatContactEntity.getHead_img_url());
                        loginIntent.putExtra("custom_name", curChatContactEntity.getCustom_name());
                        loginIntent.putExtra("visiable_name", curChatContactEntity.getVisiable_name());
                        startActivity(loginIntent);
                    } else {
                        XESToastUtils.showToastLong(ChatGroupMemberActivity.this, "对方不是你的好友，请在网页上添加好友!");
                    }

                }
            }
        });

        intoinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialoghelper.dismiss();
                if (curChatContactEntity != null) {
                    // The binding is looked up again instead of trusting the button's visibility;
                    // a result of 0 only closes the dialog.
                    int stuId = chatContactBll.getStuIdFromBinder(curChatContactEntity.getUsername());
                    if (stuId != 0) {
                        Intent intent = new Intent(ChatGroupMemberActivity.this, StuDetailActivity.class);
                        intent.putExtra("stuId", stuId);
                        intent.putExtra("stuName", curChatContactEntity.getVisiable_name());
                        startActivity(intent);
                    }
                }
            }
        });

        intocancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialoghelper.dismiss();
            }
        });

    }

    private void initListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layout = recyclerView.getLayoutManager();
                if (layout instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layout;
                    int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition(); //获取当前最后一个可见的ItemPosition
                    int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition(); //获取当前可见的第一个ItemPosition
                    // If nothing is visible, both positions are -1 (NO_POSITION), so the count is
                    // 1 and the else branch hides the title.
                    int visibleItemCount = lastItemPosition - firstItemPosition + 1;//算出当前显式的Item数量。
                    if (visibleItemCount > 0) {
                        if (firstItemPosition > 0) {
                            itemTitle.setVisibility(View.VISIBLE);
                            // Adapter position p maps to list index p - 1. For example, with
                            // position 5 at the top, the title shows the label of
                            // chatContactEntities.get(4).
                            itemTitle.setText(chatContactEntities.get(firstItemPosition - 1).getAlphabet());
                        } else {
                            itemTitle.setVisibility(View.GONE);
                        }

                    }
                }
            }


        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each page start here is paired with a page end in onPause, both using the same TAG.
        MobclickAgent.onPageStart(TAG);  //统计页面
        MobclickAgent.onResume(this);          //统计时长
        ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(), false);  //更新停留计时
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG); //统计页面
        MobclickAgent.onPause(this);
        // Called with true on pause and with false on resume, using the current time, so the dwell
        // timer is updated at both ends of each visible period.
        ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(), true);  //更新停留计时
    }
}
