/*
 * Lets the user check members of one chat room, other than their own account, and hands the
 * checked ones to a group-send detail screen. onCreate reads the room and account ids from the
 * launching intent, builds the views, loads and filters the members into chatGroupMemberEntities
 * and then wires the listeners. That list holds the checked state, and checkNum counts it. The
 * adapter shows either that list or a search subset that holds the same entity objects, so checks
 * made while searching count too. A label starting with "下一步" on the right button means "go next";
 * any other label means select all or clear all.
 */
package com.evrirex.counseloroa.communication.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.ChatBaseActivity;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.utils.LittleUtils;
import com.evrirex.counseloroa.communication.adapter.ChatPullBodyAdapter;
import com.evrirex.counseloroa.communication.business.ChatContactBll;
import com.evrirex.counseloroa.communication.comparator.ChatPullOrPushComparator;
import com.evrirex.counseloroa.communication.entity.ChatContactEntity;
import com.evrirex.counseloroa.communication.impl.OnClickChangeListener;
import com.evrirex.counseloroa.communication.utils.ScreenTimeUtils;
import com.evrirex.counseloroa.communication.view.WaveSideBar;
import com.evrirex.counseloroa.student.widget.EmptyRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ChatGroupSendActivity extends ChatBaseActivity {

    private static final String TAG = "ChatGroupSendActivity";
    /**
     * 联系人列表
     **/
    private EmptyRecyclerView recyllerView;
    /**
     * 当空时提示
     **/
    private TextView emptyView;
    /**
     * 右侧字母
     **/
    private WaveSideBar sideBar;
    private TextView back;
    private TextView rightBt;
    /**
     * 搜索框
     **/
    private EditText searchEdit;
    private ChatContactBll chatContactBll;
    /**
     * Replaced with a new list on each non-empty search. It holds references taken from
     * chatGroupMemberEntities, so checking an item while filtered marks that member in the full
     * list.
     */
    private ArrayList<ChatContactEntity> chatSearchContactEntities = new ArrayList<>();
    /**
     * Members kept after filtering and sorting in initDatas. It is not rebuilt after that, and it
     * is what checkNum, select all and toNextActivity go over.
     */
    private ArrayList<ChatContactEntity> chatGroupMemberEntities = new ArrayList<>();
    private ChatPullBodyAdapter chatSendFriendsAdapter;
    /**
     * Number of checked members in chatGroupMemberEntities. An item click recounts it, and select
     * all or clear all sets it directly; comparing it with the list size picks between "全选" and
     * "取消全选".
     */
    private int checkNum;
    /**
     * Letters in the order they first appear in the sorted list. checkEdittext replaces it with
     * the letters of the search result, so after a search it no longer matches strings.
     */
    Set<String> alphabetSet = new LinkedHashSet<>();
    /**
     * Side-bar letters for the full list, built once in initDatas and put back when the search
     * text is cleared. It stays null if the member query returned null.
     */
    private String[] strings;
    private String[] curStrings;
    private TextView searchCancel;
    private View whiteMask;
    private TextView itemTitle;
    private ChatPullOrPushComparator chatPullOrPushComparator;
    /**
     * Only a result for this request code, together with result code 10, closes this screen in
     * onActivityResult.
     */
    private static final int REQUEST_CODE = 1000;
    private TextView mSendNext;
    private String wx_id;
    private String room_id;
    private String room_nickname;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_group_send);
        // initIntent runs before initDatas because the member query needs room_id and wx_id.
        // initView runs before both initDatas and initListener because it creates the adapter, the
        // side bar and the views they use.
        initIntent();
        initView();
        initDatas();
        initListener();
    }

    //初始化Intent拿到房间号(room_id)、微信号(wx_id)和房间昵称(room_nickname)
    private void initIntent() {
        intent = getIntent();
        wx_id = intent.getStringExtra("wx_id");
        room_id = intent.getStringExtra("room_id");
        room_nickname = intent.getStringExtra("room_nickname");
    }

    private void initView() {
        // Used in initDatas to sort the members before the letters are collected, so the side-bar
        // letters come out in the order the sorted list first shows them.
        chatPullOrPushComparator = new ChatPullOrPushComparator();
        rightBt = (TextView) findViewById(R.id.tv_chat_send_button);
        recyllerView = (EmptyRecyclerView) findViewById(R.id.rv_send_friends);
        emptyView = (TextView) findViewById(R.id.tv_no_send_touch);
        recyllerView.setEmptyView(emptyView);
        sideBar = (WaveSideBar) findViewById(R.id.side_bar_send);
        back = (TextView) findViewById(R.id.tv_chat_send_back);
        searchEdit = (EditText) findViewById(R.id.et_chat_send_search);
        recyllerView.setLayoutManager(new LinearLayoutManager(this));
        chatSendFriendsAdapter = new ChatPullBodyAdapter(this);
        chatContactBll = new ChatContactBll(this);
        whiteMask = findViewById(R.id.v_send_white_mask);
        // A clickable view takes the taps itself, so while the mask shows, the list items under it
        // cannot be hit.
        whiteMask.setClickable(true);
        searchCancel = (TextView) findViewById(R.id.tv_send_search_cancel);
        itemTitle = (TextView) findViewById(R.id.tv_send_scroll_title);
        mSendNext = (TextView) findViewById(R.id.tv_group_send_next);
        // Nothing is checked yet. The item listener and select all enable this button once
        // checkNum is above zero.
        mSendNext.setEnabled(false);
        mSendNext.setTextColor(Color.GRAY);
        // This label does not start with "下一步", so the first tap on the right button selects all.
        rightBt.setText("全选");
    }

    //取出该房间(room_id)中除自己(wx_id)外的群成员，过滤掉类型为4、群聊及已删除的联系人，排序后建立右侧字母索引
    private void initDatas() {
        // If this returns null, none of the block below runs: the list stays empty and strings
        // stays null.
        List<ChatContactEntity> chatContactEntities = chatContactBll.getChatContactFromChatMemberNoMe(room_id, wx_id);
        if (chatContactEntities != null) {

            for (int i = 0; i < chatContactEntities.size(); i++) {
                // contact_type must be numeric before Integer.valueOf parses it, so rows with a
                // non-numeric type are dropped. Only the low 8 bits are compared with 4. For
                // example, type 260 (0x104) & 255 = 4 and is dropped, while type 3 is kept.
                if (LittleUtils.isNumeric(chatContactEntities.get(i).getContact_type())) {
                    if ((Integer.valueOf(chatContactEntities.get(i).getContact_type()) & 255) != 4 && !chatContactEntities.get(i).getUsername().contains("@chatroom")) {
                        if (!chatContactEntities.get(i).getDelete_flag().equals("1")) {
                            chatGroupMemberEntities.add(chatContactEntities.get(i));
                        }
                    }
                }
            }
            // The list is sorted before the letters are collected so the set's insertion order
            // follows the display order.
            Collections.sort(chatGroupMemberEntities, chatPullOrPushComparator);
            for (ChatContactEntity chatContactEntity : chatGroupMemberEntities) {
                alphabetSet.add(chatContactEntity.getAlphabet());
            }
            strings = new String[alphabetSet.size()];
            alphabetSet.toArray(strings);

            chatSendFriendsAdapter.setDatas(chatGroupMemberEntities);
            recyllerView.setAdapter(chatSendFriendsAdapter);
            chatSendFriendsAdapter.notifyDataSetChanged();
            sideBar.setIndexItems(strings);
        }
        // The listener is set even when the query returned null. In that case the member list is
        // empty and a tap does nothing. Otherwise a tap jumps to the first member with that letter
        // in the list the adapter is showing.
        sideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String alpha) {
                List<ChatContactEntity> shown = TextUtils.isEmpty(searchEdit.getText().toString().trim()) ? chatGroupMemberEntities : chatSearchContactEntities;
                for (int i = 0; i < shown.size(); i++) {
                    if (shown.get(i).getAlphabet().equals(alpha)) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyllerView.getLayoutManager();
                        // An offset of 0 puts the first member with that letter at the very top of
                        // the list.
                        linearLayoutManager.scrollToPositionWithOffset(i, 0);
                        return;
                    }
                }
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        /**
         * 滚动时更新悬浮的字母标题
         * */
        recyllerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    int lastVisibleItemPosition = linearManager.findLastVisibleItemPosition();
                    int firstVisibleItemPosition = linearManager.findFirstVisibleItemPosition();
                    // With no visible item, both positions are -1, so the count is -1 - (-1) + 1 =
                    // 1. The check on firstVisibleItemPosition below then hides the title.
                    int visibleItemCount = lastVisibleItemPosition - firstVisibleItemPosition + 1;
                    if (visibleItemCount > 0) {
                        if (firstVisibleItemPosition >= 0) {
                            itemTitle.setVisibility(View.VISIBLE);
                            // Uses the same trimmed-text test as checkEdittext, so the title is
                            // read from the list the adapter is showing.
                            if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                                // The size check keeps the index inside the list if the adapter's
                                // rows and this list differ in length.
                                if (chatSearchContactEntities.size() > firstVisibleItemPosition) {
                                    itemTitle.setText(chatSearchContactEntities.get(firstVisibleItemPosition).getAlphabet());
                                }
                            } else {
                                if (chatGroupMemberEntities.size() > firstVisibleItemPosition) {
                                    itemTitle.setText(chatGroupMemberEntities.get(firstVisibleItemPosition).getAlphabet());
                                }
                            }
                        } else {
                            itemTitle.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        /**
         * 选中状态的监听
         * */
        chatSendFriendsAdapter.setOnClickChangeListener(new OnClickChangeListener() {
            @Override
            public void click(int position) {
                // Recounts over the full member list, not the filtered one, so checks that the
                // search hides still count.
                checkNum = 0;
                for (ChatContactEntity chatContactEntity : chatGroupMemberEntities) {
                    if (chatContactEntity.isChecked()) {
                        checkNum = checkNum + 1;
                    }
                }
                // Enabled by default. Only the branch for no checks while search text is present
                // disables it again.
                rightBt.setEnabled(true);
                if (checkNum < chatGroupMemberEntities.size()) {
                    rightBt.setText("全选");
                } else {
                    rightBt.setText("取消全选");
                }
                if (checkNum < 1) {
                    // While the search box holds text, the right button acts as the next button.
                    // For example, 2 checked gives "下一步(2)", and 0 checked gives a disabled "下一步".
                    if (searchEdit.getText().length() > 0) {
                        rightBt.setText("下一步");
                        rightBt.setEnabled(false);
                    }
                    mSendNext.setEnabled(false);
                    mSendNext.setText("下一步");
                    mSendNext.setTextColor(Color.GRAY);
                } else {
                    if (searchEdit.getText().length() > 0) {
                        rightBt.setText("下一步" + "(" + checkNum + ")");
                        rightBt.setEnabled(true);
                    }
                    mSendNext.setEnabled(true);
                    mSendNext.setText("下一步" + "(" + checkNum + ")");
                    mSendNext.setTextColor(Color.parseColor("#4a82f7"));
                }
            }
        });
        rightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label decides the action, and the focus and item listeners keep it up to
                // date.
                if (rightBt.getText().toString().startsWith("下一步")) {
                    toNextActivity();
                } else {
                    // Checks everyone if at least one member is unchecked. Otherwise it clears
                    // everyone. In both cases checkNum is set directly instead of being recounted.
                    if (checkNum < chatGroupMemberEntities.size()) {
                        for (ChatContactEntity chatContactEntity : chatGroupMemberEntities) {
                            chatContactEntity.setChecked(true);
                        }
                        MobclickAgent.onEvent(ChatGroupSendActivity.this, "chat_group_send_selectAll");
                        checkNum = chatGroupMemberEntities.size();
                        rightBt.setText("取消全选");
                        mSendNext.setText("下一步" + "(" + checkNum + ")");
                        mSendNext.setEnabled(true);
                        mSendNext.setTextColor(Color.parseColor("#4a82f7"));
                    } else {
                        for (ChatContactEntity chatContactEntity : chatGroupMemberEntities) {
                            chatContactEntity.setChecked(false);
                        }
                        checkNum = 0;
                        rightBt.setText("全选");
                        mSendNext.setText("下一步");
                        mSendNext.setEnabled(false);
                        mSendNext.setTextColor(Color.GRAY);
                    }
                    // The checked flags were changed outside the adapter, so the rows must be
                    // redrawn to show the new state.
                    chatSendFriendsAdapter.notifyDataSetChanged();
                }
            }
        });

        /**
         * 返回按钮事件
         * */
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         * 搜索键 去除焦点并且隐藏键盘
         * */
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled and consumed. Any other editor action returns
                // false and keeps its default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchEdit.clearFocus();
                    hideSoftKeyBoard();
                    // afterTextChanged already filters on each edit, so this runs the same filter
                    // again after the focus is cleared.
                    checkEdittext(searchEdit.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        /**
         * 搜索框中文本为空和非空的情况下 布局的呈现
         * */
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filters on every edit, and the empty case puts the full list and letters back.
                checkEdittext(searchEdit.getText().toString().trim());
                if (s.length() == 0) {
                    searchCancel.setVisibility(View.GONE);
                    // After the text is cleared, the mask stays only if the box still has focus,
                    // for example after the clear button is tapped.
                    whiteMask.setVisibility(searchEdit.hasFocus() ? View.VISIBLE : View.GONE);
                    mSendNext.setVisibility(View.VISIBLE);
                } else {
                    searchCancel.setVisibility(View.VISIBLE);
                    whiteMask.setVisibility(View.GONE);
                    // While text is present the right button takes the role of next, so the bottom
                    // button is hidden.
                    mSendNext.setVisibility(View.GONE);
                }
            }
        });
        /**
         *搜索框获得焦点和失去焦点控制
         */
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    whiteMask.setVisibility(View.VISIBLE);
                    mSendNext.setVisibility(View.GONE);
                    // With focus, the right button becomes next and shows the count. For example,
                    // 3 checked gives "下一步(3)"; with 0 checked it is disabled.
                    rightBt.setText(checkNum > 0 ? "下一步" + "(" + checkNum + ")" : "下一步");
                    rightBt.setEnabled(checkNum > 0);
                } else {
                    whiteMask.setVisibility(View.GONE);
                    mSendNext.setVisibility(View.VISIBLE);
                    // Losing focus puts back the select-all label, chosen by comparing checkNum
                    // with the member count.
                    rightBt.setText(checkNum < chatGroupMemberEntities.size() ? "全选" : "取消全选");
                    rightBt.setEnabled(true);
                }
            }
        });
        /**
         * 白色蒙版的点击事件监听及处理
         */
        whiteMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the focus triggers the focus listener, which hides the mask and
                // restores the right button's label.
                searchEdit.clearFocus();
                hideSoftKeyBoard();
            }
        });
        /**
         *清空按钮的点击事件监听及处理
         */
        searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which restores the full list and
                // hides this button.
                searchEdit.setText("");
            }
        });
        mSendNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toNextActivity();
            }
        });
    }

    /**
     * 把选中的联系人带到群发详情页
     */
    private void toNextActivity() {
        searchEdit.clearFocus();
        hideSoftKeyBoard();
        // This local list shadows the field. The loop reads the field through
        // ChatGroupSendActivity.this and collects the checked members in display order.
        List<ChatContactEntity> chatGroupMemberEntities = new ArrayList<>();
        for (ChatContactEntity chatContactEntity : ChatGroupSendActivity.this.chatGroupMemberEntities) {
            if (chatContactEntity.isChecked()) {
                chatGroupMemberEntities.add(chatContactEntity);
            }
        }
        try {
            Intent intent = new Intent(ChatGroupSendActivity.this, ChatGroupSendDetailActivity.class);
            Bundle bundle = new Bundle();
            // The account id passed on is AppStaticData.wx_id, not the wx_id extra read in
            // initIntent.
            bundle.putString("wx_id", AppStaticData.wx_id);
            // ArrayList implements Serializable, so the cast satisfies putSerializable. The
            // entities in it go into the bundle as well.
            bundle.putSerializable("grouplist", (Serializable) chatGroupMemberEntities);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 搜索关键字后 对应界面上的显示改变
     */
    public void checkEdittext(String info) {
        // Callers pass trimmed text, so a query of only spaces counts as empty and restores the
        // full list.
        if (!TextUtils.isEmpty(info)) {
            // Overwrites the shared alphabetSet field rather than a local one, so the set built in
            // initDatas is lost.
            alphabetSet = new LinkedHashSet<>();
            chatSearchContactEntities = new ArrayList<>();
            for (ChatContactEntity chatContactEntity : chatGroupMemberEntities) {
                // Plain String.contains, so the match is a case-sensitive substring test: "an"
                // matches "Zhang" but not "AN".
                if (chatContactEntity.getVisiable_name().contains(info)) {
                    chatSearchContactEntities.add(chatContactEntity);
                    alphabetSet.add(chatContactEntity.getAlphabet());
                }
            }
            curStrings = new String[alphabetSet.size()];
            alphabetSet.toArray(curStrings);
            sideBar.setIndexItems(curStrings);
            // The floating title shows only when there are results, and the scroll listener sets
            // its letter.
            if (chatSearchContactEntities.size() > 0) {
                itemTitle.setVisibility(View.VISIBLE);
            } else {
                itemTitle.setVisibility(View.GONE);
            }
            chatSendFriendsAdapter.setDatas(chatSearchContactEntities);
            chatSendFriendsAdapter.notifyDataSetChanged();
        } else {
            itemTitle.setVisibility(View.GONE);
            // Puts back the letters built in initDatas, which may be null if the member query
            // returned null.
            sideBar.setIndexItems(strings);
            chatSendFriendsAdapter.setDatas(chatGroupMemberEntities);
            chatSendFriendsAdapter.notifyDataSetChanged();
        }
    }

    private void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = getCurrentFocus();
        // The keyboard is hidden from the focused view's window. With no focused view, the search
        // box's window is used.
        if (currentFocus == null) {
            currentFocus = searchEdit;
        }
        if (currentFocus != null) {
            // HIDE_NOT_ALWAYS leaves the keyboard open if it was forced open rather than opened
            // implicitly.
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking here is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("ChatGroupSendActivity");
        MobclickAgent.onResume(this);
        // Called with the current time and false on resume; onPause makes the same call with true.
        ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(), false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChatGroupSendActivity");
        MobclickAgent.onPause(this);
        ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(), true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 10 from the detail screen closes this screen too. Any other result returns
        // here with the checks unchanged.
        if (resultCode == 10 && requestCode == REQUEST_CODE) {
            finish();
        }
    }
}
