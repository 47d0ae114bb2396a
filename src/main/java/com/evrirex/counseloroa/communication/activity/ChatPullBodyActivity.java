/*
 * Lets the user pick contacts to invite into one group chat, then sends the invitation and closes
 * on success. onCreate reads the room from the intent, builds the views and the confirm dialog,
 * loads and sorts the contacts with their alphabet index, and then wires the listeners. The full
 * sorted list stays the source of truth for checked state. A search filters it into a second list
 * that the adapter, the side index and the floating section title use while the search box has
 * text. The confirm dialog gathers every checked contact from the full list and hands them to
 * ChatBll; only a successful reply finishes the screen.
 */
package com.evrirex.counseloroa.communication.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.ChatBaseActivity;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.dialoghelper.AlertDialoghelper;
import com.evrirex.counseloroa.communication.adapter.ChatPullBodyAdapter;
import com.evrirex.counseloroa.communication.business.ChatContactBll;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.comparator.ChatPullOrPushComparator;
import com.evrirex.counseloroa.communication.entity.ChatContactEntity;
import com.evrirex.counseloroa.communication.impl.OnClickChangeListener;
import com.evrirex.counseloroa.communication.utils.ScreenTimeUtils;
import com.evrirex.counseloroa.communication.view.WaveSideBar;
import com.evrirex.counseloroa.student.widget.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 拉群成员
 *
 */

public class ChatPullBodyActivity extends ChatBaseActivity{

    private EmptyRecyclerView recyclerView;
    private ChatPullOrPushComparator chatPullOrPushComparator;
    private ChatPullBodyAdapter chatPullOrPushAdapter;
    private ChatContactBll chatContactBll;
    private ChatBll chatBll;
    /**
     * The full sorted contact list, replaced in initDatas. Checked counts and the final invite are
     * always taken from here, so selections survive any search filter.
     */
    private List<ChatContactEntity> chatContactEntities = new ArrayList<>();
    private WaveSideBar waveSideBar;
    private TextView back,rightBt,itemTitle,emptyView;
    private EditText search;
    private View whiteMask;
    private View confirmView;
    private TextView confirm;
    private TextView cancle;
    private AlertDialoghelper dialoghelper;
    /**
     * Index letters of the full list, kept so that clearing the search can restore the side bar.
     * curStrings holds the letters of the current search results.
     */
    private String[] strings;
    private String[] curStrings;
    /**
     * Rebuilt on every non-empty search from the same entity objects as chatContactEntities. While
     * the search box has text, its positions are what the side bar lookup and the scroll title
     * read.
     */
    private ArrayList<ChatContactEntity> chatSearchContactEntities = new ArrayList<>();
    private ArrayList<ChatContactEntity> chatGroupMemberEntities = new ArrayList<>();
    /**
     * LinkedHashSet keeps first-insertion order, so letters come out in the order of the sorted
     * list. It is reassigned per search, so after a search it holds only that search's letters.
     */
    Set<String> alphabetSet = new LinkedHashSet<>();

    private String wx_id;
    private String room_id;
    private String room_nickname;
    private TextView dialogTitle;
    /**
     * Recomputed on each adapter click and read later by the confirm button to word the dialog
     * title.
     */
    private int checkedNum;
    private Intent intent;
    private TextView pullSearchCancel;
    private static final String TAG = "ChatPullBodyActivity";
    private ArrayList<String> memberUsernames = new ArrayList<>();


    /**
     * The init order matters: room_id must be read before initDatas queries members, and the
     * adapter, Bll objects and side bar built in initView must exist before initDatas and
     * initListener use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_pull_body);
        initIntent();
        initView();
        initDatas();
        initListener();
    }

    /**
     * Each extra is null when absent and is passed on unchanged to the member query and the invite
     * request.
     */
    private void initIntent(){
        intent = getIntent();
        wx_id = intent.getStringExtra("wx_id");
        room_id = intent.getStringExtra("room_id");
        room_nickname = intent.getStringExtra("room_nickname");
    }

    private void initView(){
        // 联系人的比较器
        chatPullOrPushComparator = new ChatPullOrPushComparator();
        // 右上方按钮
        rightBt = (TextView) findViewById(R.id.tv_chat_pull_button);
        // Disabled until at least one contact is checked; the adapter click callback toggles it.
        rightBt.setEnabled(false);
        rightBt.setBackgroundResource(R.drawable.bg_complete_no_btn);
        recyclerView = (EmptyRecyclerView) findViewById(R.id.rv_pull);
        emptyView = (TextView) findViewById(R.id.tv_no_pull_touch);
        recyclerView.setEmptyView(emptyView);
        // 侧边搜索
        waveSideBar = (WaveSideBar) findViewById(R.id.side_bar_pull);
        // 返回
        back = (TextView) findViewById(R.id.tv_chat_pull_back);
        // 搜索框
        search = (EditText) findViewById(R.id.et_chat_pull_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        chatPullOrPushAdapter = new ChatPullBodyAdapter(this);
        chatContactBll = new ChatContactBll(this);
        chatBll = new ChatBll(this);
        //点击确定后弹出框
        confirmView = LayoutInflater.from(this).inflate(R.layout.layout_correcthw_submit_confirm,null);
        dialoghelper = new AlertDialoghelper(this);
        dialoghelper.creatDialog(confirmView);
        dialogTitle = (TextView) confirmView.findViewById(R.id.tv_alertdialog_name);
        confirm = (TextView) confirmView.findViewById(R.id.bt_alterdialog_confirm);
        cancle = (TextView) confirmView.findViewById(R.id.bt_alterdialog_cancle);

        rightBt.setText("确定");

        whiteMask = findViewById(R.id.v_pull_white_mask);
        // Clickable so touches on the mask are consumed instead of reaching the list underneath;
        // its click listener drops focus from the search box.
        whiteMask.setClickable(true);
        pullSearchCancel = (TextView) findViewById(R.id.tv_pull_search_cancel);
        itemTitle = (TextView) findViewById(R.id.tv_pull_scroll_title);
    }

    private void initDatas(){
        chatContactEntities = chatContactBll.getChatContactNoGroupEntities();
        //已经在群里的人
        chatGroupMemberEntities = chatContactBll.getChatContactFromChatMember(room_id);
        // Only usernames are kept; they are what the adapter receives from the current group's
        // members.
        for (ChatContactEntity chatContactEntity : chatGroupMemberEntities) {
            memberUsernames.add(chatContactEntity.getUsername());
        }
        //传给adapter，做过滤用
        chatPullOrPushAdapter.setMemebers(memberUsernames);

        if(chatContactEntities != null){
            // Sorting must come before collecting letters, because the set keeps insertion order.
            // Sorted alphabets A, A, B, D give the index A, B, D.
            Collections.sort(chatContactEntities,chatPullOrPushComparator);
            for (ChatContactEntity chatContactEntity : chatContactEntities) {
                alphabetSet.add(chatContactEntity.getAlphabet());
            }
            strings = new String[alphabetSet.size()];
            alphabetSet.toArray(strings);
            chatPullOrPushAdapter.setDatas(chatContactEntities);
            recyclerView.setAdapter(chatPullOrPushAdapter);
            chatPullOrPushAdapter.notifyDataSetChanged();
            waveSideBar.setIndexItems(strings);
        }

        // Picks the list that is currently shown and scrolls so that its first item with the
        // tapped letter sits at the top. With shown alphabets A, A, B, tapping B scrolls to
        // position 2. An unmatched letter does nothing.
        waveSideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String index) {
                List<ChatContactEntity> shown = TextUtils.isEmpty(search.getText().toString().trim())
                        ? chatContactEntities : chatSearchContactEntities;
                for (int i=0;i<shown.size();i++){
                    if (shown.get(i).getAlphabet().equals(index)){
                        ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                        return;
                    }
                }
            }
        });



    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener(){
        // Keeps the floating title equal to the alphabet of the first visible row, read from
        // whichever list is shown.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (!(layoutManager instanceof LinearLayoutManager))return;

                LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                //最后一个可见项的位置
                int lastCompletelyVisibleItemPosition = linearManager.findLastVisibleItemPosition();
                //第一个可见项的位置
                int firstCompletelyVisibleItemPosition = linearManager.findFirstVisibleItemPosition();

                // An empty list makes both positions -1 (NO_POSITION), so the count is 1 and the
                // first >= 0 check below hides the title.
                int visibleCount = lastCompletelyVisibleItemPosition - firstCompletelyVisibleItemPosition + 1;
                if (visibleCount > 0) {
                    if (firstCompletelyVisibleItemPosition >= 0) {
                        itemTitle.setVisibility(View.VISIBLE);
                        if(!TextUtils.isEmpty(search.getText().toString().trim())){
                            // This bounds check keeps a position from the adapter from indexing
                            // past the list just chosen.
                            if(chatSearchContactEntities.size() > firstCompletelyVisibleItemPosition){
                                String title = chatSearchContactEntities.get(firstCompletelyVisibleItemPosition).getAlphabet();
                                itemTitle.setText(title);
                            }
                        }else{
                            if(chatContactEntities.size() > firstCompletelyVisibleItemPosition){
                                String title = chatContactEntities.get(firstCompletelyVisibleItemPosition).getAlphabet();
                                itemTitle.setText(title);
                            }
                        }
                    } else {
                        itemTitle.setVisibility(View.GONE);
                    }
                }
            }
        });

        //接口用于接收点击前后点击人的数量，控制右上方按钮样式的改变
        chatPullOrPushAdapter.setOnClickChangeListener(new OnClickChangeListener() {
            @Override
            public void click(int position) {
                // Counts over the full list rather than the shown one. Search results share the
                // same entity objects, so a check made while filtered is still counted. For
                // example, three checked gives an enabled button labelled 确定(3).
                checkedNum = 0;
                for (ChatContactEntity chatContactEntity : chatContactEntities) {
                    if(chatContactEntity.isChecked()){
                        checkedNum ++;
                    }
                }
                if(checkedNum < 1){
                    rightBt.setEnabled(false);
                    rightBt.setBackgroundResource(R.drawable.bg_complete_no_btn);
                }else{
                    rightBt.setEnabled(true);
                    rightBt.setBackgroundResource(R.drawable.bg_complete_btn);
                    rightBt.setClickable(true);
                }
                if(checkedNum < 1){
                    rightBt.setText("确定");
                }else{
                    rightBt.setText("确定(" + checkedNum + ")");
                }
            }
        });
        rightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mask is hidden so it does not stay over the screen behind the dialog.
                hideSoftKeyBoard();// 关闭键盘
                whiteMask.setVisibility(View.GONE);
                // checkedNum is the count from the last adapter click, which matches what confirm
                // will gather.
                dialogTitle.setText("确认要邀请" + checkedNum + "人进群？确认后需要等待一段时间哦！");
                dialoghelper.show();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is handled; any other action returns false and keeps its
                // default behaviour.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    search.clearFocus();
                    hideSoftKeyBoard();
                    checkEdittext(search.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs on every edit, so the search key only repeats the current filter.
                checkEdittext(search.getText().toString().trim());
                if (s.length() == 0) {
                    pullSearchCancel.setVisibility(View.GONE);
                    // With empty text the mask stays only while the box is focused, as the focus
                    // listener would set it.
                    whiteMask.setVisibility(search.hasFocus() ? View.VISIBLE : View.GONE);
                } else {
                    pullSearchCancel.setVisibility(View.VISIBLE);
                    whiteMask.setVisibility(View.GONE);
                }
            }
        });
        search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    whiteMask.setVisibility(View.VISIBLE);
                } else {
                    whiteMask.setVisibility(View.GONE);
                }
            }
        });
        whiteMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus fires the focus listener, which hides the mask.
                search.clearFocus();
                hideSoftKeyBoard();
            }
        });
        pullSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which restores the full list and its
                // index.
                search.setText("");
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collected from the full list so contacts checked under any earlier filter are
                // included.
                List<ChatContactEntity> checkedEntity = new ArrayList<>();
                for (ChatContactEntity chatContactEntity : chatContactEntities) {
                    if(chatContactEntity.isChecked()){
                        checkedEntity.add(chatContactEntity);
                    }
                }
                requestPullBody(checkedEntity);
                // The dialog closes as soon as the request is started; the result arrives later
                // through the callback.
                dialoghelper.dismiss();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialoghelper.dismiss();
            }
        });
    }

    /**
     * edittext检查
     * 显示最终的搜索结果
     *
     * @param editText edittext框的value
     */
    public void checkEdittext(String editText) {
        // Matches with String.contains on the visible name, so a match is a case-sensitive
        // substring. A non-empty query builds new result and letter collections, and an empty one
        // restores the saved full list and index.
        if (!TextUtils.isEmpty(editText)) {
            // A fresh set, so letters from a previous search never carry over. The full list's
            // letters are kept separately in strings.
            alphabetSet = new LinkedHashSet<>();
            chatSearchContactEntities = new ArrayList<>();
            for (ChatContactEntity chatContactEntity : chatContactEntities) {
                if (chatContactEntity.getVisiable_name().contains(editText)) {
                    chatSearchContactEntities.add(chatContactEntity);
                    alphabetSet.add(chatContactEntity.getAlphabet());
                }
            }
            //搜索后右侧索引的改变
            curStrings = new String[alphabetSet.size()];
            alphabetSet.toArray(curStrings);
            waveSideBar.setIndexItems(curStrings);
            // With no matches the title is hidden, since there is no first row to label.
            if (chatSearchContactEntities.size() > 0) {
                itemTitle.setVisibility(View.VISIBLE);
            } else {
                itemTitle.setVisibility(View.GONE);
            }
            // The adapter now shows the search list, and its row positions index into
            // chatSearchContactEntities.
            chatPullOrPushAdapter.setDatas(chatSearchContactEntities);
            chatPullOrPushAdapter.notifyDataSetChanged();
        } else {
            itemTitle.setVisibility(View.GONE);
            waveSideBar.setIndexItems(strings);
            chatPullOrPushAdapter.setDatas(chatContactEntities);
            chatPullOrPushAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 隐藏输入键盘
     */
    private void hideSoftKeyBoard() {
        // Called after focus may have been cleared, so it cannot rely on a focused view.
        InputMethodManager imm = (InputMethodManager) search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // 焦点被清除后可能没有焦点视图，此时使用搜索框的窗口
        View focus = getCurrentFocus();
        // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
        imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken() : search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 邀请群成员
     * @param contactEntities 被邀请的人的信息
     */
    public void requestPullBody(List<ChatContactEntity> contactEntities){
        // A null or empty list sends nothing and shows no message.
        if(contactEntities != null && contactEntities.size() > 0){
            // The invite carries the account, room id and room nickname read from the intent
            // together with the chosen entities.
            chatBll.pullGroupMember(wx_id, room_id, room_nickname, contactEntities, new CRMResponseCallBack<String>() {
                @Override
                public void onSuccess(ArrayList<String> datas) {
                    // On success the user is told, a count event is logged, and the screen closes.
                    XESToastUtils.showToast(ChatPullBodyActivity.this,"操作已发送！");
                    //统计通讯录邀请成员成功次数
                    MobclickAgent.onEvent(ChatPullBodyActivity.this,"android_chat_pull_member");
                    finish();
                }

                @Override
                public void onFailed(String err_msg) {
                    // Failure and error both keep the screen open with its selections, so the user
                    // can confirm again.
                    XESToastUtils.showToast(ChatPullBodyActivity.this,"操作失败！"+err_msg);
                }

                @Override
                public void onError(String err) {
                    XESToastUtils.showToast(ChatPullBodyActivity.this,"操作失败！"+err);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause under the same TAG: each visible period starts here and ends there,
        // and both also record the current time through ScreenTimeUtils with opposite flags.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(), false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(), true);
    }
}
