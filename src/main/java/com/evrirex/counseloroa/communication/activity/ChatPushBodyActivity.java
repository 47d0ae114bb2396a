/*
 * Lets the user tick members of a chat room, filtered by name and indexed by initial letter, and
 * send one request to remove the ticked members from the group. The room contacts are loaded and
 * sorted once. The adapter then shows either the full list or a filtered list whose entries are
 * the same objects, so checked flags survive filtering. The side bar, the sticky letter title and
 * the scroll listener all read whichever list matches the current search text. The confirm button
 * opens a reused dialog. Its confirm action gathers the checked entries and hands them to ChatBll,
 * and the screen closes only on success.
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
import com.evrirex.counseloroa.communication.adapter.ChatPushBodyAdapter;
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

public class ChatPushBodyActivity extends ChatBaseActivity {

    /**
     * Used as the analytics page name in onResume and onPause.
     */
    private static final String TAG = "ChatPushBodyActivity";

    private TextView rightBt;
    private TextView back;

    private EmptyRecyclerView recyclerView;
    private ChatPushBodyAdapter chatPushAdapter;

    private EditText search;

    private WaveSideBar waveSideBar;

    /**
     * Full contact list in sorted order. It is the source for filtering, counting checks and
     * building the request, whatever the adapter currently shows.
     */
    private List<ChatContactEntity> chatContactEntities = new ArrayList<>();
    /**
     * Current search result. It is rebuilt by checkEdittext and holds references into
     * chatContactEntities rather than copies.
     */
    private ArrayList<ChatContactEntity> chatSearchContactEntities = new ArrayList<>();

    /**
     * Insertion-ordered set of letters. Because the list is sorted first, the letters come out in
     * list order with duplicates dropped; for example, initials A, A, B give index A, B.
     */
    Set<String> alphabetSet = new LinkedHashSet<>();

    private ChatContactBll chatContactBll;
    private ChatBll chatBll;

    private String wx_id;
    private String room_id;
    private String room_nickname;

    private TextView emptyView;

    private View confirmView;
    private TextView confirm;
    private TextView cancle;
    private AlertDialoghelper dialoghelper;
    private TextView dialogTitle;

    /**
     * Checked count across the full list. The member click listener recomputes it, and the confirm
     * button's dialog text reads it.
     */
    private int checkedNum;

    private View whiteMask;

    private TextView pushSearchCancel;

    private ChatPullOrPushComparator chatPullOrPushComparator;

    /**
     * Side bar index for the current search result; it is replaced on every non-empty search.
     */
    private String[] curStrings;

    private TextView itemTitle;

    /**
     * Side bar index for the full list, built once in initDatas and restored when the search box
     * is cleared.
     */
    private String[] strings;

    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_push_body);
        // The ids must be read before initDatas queries contacts, and initView must create the
        // adapter and side bar before initDatas and initListener use them.
        initIntent();
        initView();
        initDatas();
        initListener();
    }

    private void initIntent() {
        intent = getIntent();
        wx_id = intent.getStringExtra("wx_id");
        room_id = intent.getStringExtra("room_id");
        room_nickname = intent.getStringExtra("room_nickname");
    }

    private void initView() {
        chatPullOrPushComparator = new ChatPullOrPushComparator();
        rightBt = (TextView) findViewById(R.id.tv_chat_push_button);
        // The button stays disabled with the grey background until at least one member is checked.
        rightBt.setEnabled(false);
        rightBt.setBackgroundResource(R.drawable.bg_complete_no_btn);

        recyclerView = (EmptyRecyclerView) findViewById(R.id.rv_push);
        emptyView = (TextView) findViewById(R.id.tv_no_push_touch);
        recyclerView.setEmptyView(emptyView);

        waveSideBar = (WaveSideBar) findViewById(R.id.side_bar_push);
        back = (TextView) findViewById(R.id.tv_chat_push_back);
        search = (EditText) findViewById(R.id.et_chat_push_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        chatPushAdapter = new ChatPushBodyAdapter(this);
        chatContactBll = new ChatContactBll(this);
        chatBll = new ChatBll(this);
        confirmView = LayoutInflater.from(this).inflate(R.layout.layout_correcthw_submit_confirm, null);
        dialoghelper = new AlertDialoghelper(this);
        // The confirm dialog is created once here and only shown or dismissed afterwards; its
        // title text is replaced before each showing.
        dialoghelper.creatDialog(confirmView);
        dialogTitle = (TextView) confirmView.findViewById(R.id.tv_alertdialog_name);
        confirm = (TextView) confirmView.findViewById(R.id.bt_alterdialog_confirm);
        cancle = (TextView) confirmView.findViewById(R.id.bt_alterdialog_cancle);
        rightBt.setText("确定");
        whiteMask = findViewById(R.id.v_push_white_mask);
        // Being clickable makes the mask consume taps, so while the search box is focused a tap
        // lands on the mask instead of the list rows below it.
        whiteMask.setClickable(true);
        pushSearchCancel = (TextView) findViewById(R.id.tv_push_search_cancel);
        itemTitle = (TextView) findViewById(R.id.tv_push_scroll_title);
    }

    private void initDatas() {
        // The contacts are looked up by room id and account id; everything inside the following
        // null check is skipped if the lookup returns null.
        chatContactEntities = chatContactBll.getChatContactFromChatMemberNoMe(room_id, wx_id);

        if (chatContactEntities != null) {
            // The list is sorted before collecting letters so that alphabetSet's insertion order
            // matches row order.
            Collections.sort(chatContactEntities, chatPullOrPushComparator);

            for (ChatContactEntity ce : chatContactEntities) {
                alphabetSet.add(ce.getAlphabet());
            }

            strings = new String[alphabetSet.size()];
            alphabetSet.toArray(strings);
            chatPushAdapter.setDatas(chatContactEntities);
            recyclerView.setAdapter(chatPushAdapter);
            chatPushAdapter.notifyDataSetChanged();
            waveSideBar.setIndexItems(strings);
        }

        // A tapped letter scrolls to the first row with that letter in the list currently shown,
        // with offset 0 so that row sits at the top. For example, with rows A, A, B, tapping B
        // scrolls to position 2.
        waveSideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {

            @Override
            public void onSelectIndexItem(String index) {
                // This picks the same list the adapter is showing: a blank trimmed search means
                // the full list, otherwise the search result.
                List<ChatContactEntity> shown = TextUtils.isEmpty(search.getText().toString().trim()) ? chatContactEntities : chatSearchContactEntities;
                for (int i = 0; i < shown.size(); i++) {
                    if (shown.get(i).getAlphabet().equals(index)) {
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                        return;
                    }
                }
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

                    int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

                    // When nothing is laid out, both positions are -1, so the count is 1 and the
                    // firstItemPosition >= 0 check hides the title.
                    int visibleItemCount = lastItemPosition - firstItemPosition + 1;

                    if (visibleItemCount > 0) {
                        if (firstItemPosition >= 0) {
                            itemTitle.setVisibility(View.VISIBLE);

                            if (!TextUtils.isEmpty(search.getText().toString().trim())) {
                                // The size check keeps the lookup in range if the adapter and the
                                // chosen list briefly disagree in length.
                                if (chatSearchContactEntities.size() > firstItemPosition) {
                                    itemTitle.setText(chatSearchContactEntities.get(firstItemPosition).getAlphabet());
                                }
                            } else {
                                if (chatContactEntities.size() > firstItemPosition) {
                                    itemTitle.setText(chatContactEntities.get(firstItemPosition).getAlphabet());
                                }
                            }
                        } else {
                            itemTitle.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        chatPushAdapter.setOnClickChangeListener(new OnClickChangeListener() {
            @Override
            public void click(int position) {
                // The count is redone from scratch over the full list on each click, so checks
                // made while a filter was active are included.
                checkedNum = 0;
                for (ChatContactEntity ce : chatContactEntities) {
                    if (ce.isChecked()) {
                        checkedNum++;
                    }
                }

                if (checkedNum < 1) {
                    rightBt.setEnabled(false);
                    rightBt.setBackgroundResource(R.drawable.bg_complete_no_btn);
                } else {
                    rightBt.setEnabled(true);
                    rightBt.setBackgroundResource(R.drawable.bg_complete_btn);
                    rightBt.setClickable(true);
                }

                // The label shows the count, for example "确定(3)" when three members are checked,
                // and falls back to the plain label at zero.
                if (checkedNum < 1) {
                    rightBt.setText("确定");
                } else {
                    rightBt.setText("确定" + "(" + checkedNum + ")");
                }
            }
        });

        rightBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard and mask are dismissed first so the dialog is not covered, and the
                // title embeds the current checkedNum.
                hideSoftKeyBoard();
                whiteMask.setVisibility(View.GONE);
                dialogTitle.setText("确认要将" + checkedNum + "人移出该微信群？确认后需要等待一段时间哦！");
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
                // Only the search action is consumed. Filtering has already run in
                // afterTextChanged, so this mainly drops focus and the keyboard.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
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
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filters on every edit. An empty box restores the full list and shows the mask
                // only while the box has focus.
                checkEdittext(search.getText().toString().trim());

                if (editable.length() == 0) {
                    pushSearchCancel.setVisibility(View.GONE);
                    whiteMask.setVisibility(search.hasFocus() ? View.VISIBLE : View.GONE);
                } else {
                    pushSearchCancel.setVisibility(View.VISIBLE);
                    whiteMask.setVisibility(View.GONE);
                }
            }
        });

        search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // The mask tracks focus: it is shown while the box is focused and hidden
                // otherwise.
                if (b) {
                    whiteMask.setVisibility(View.VISIBLE);
                } else {
                    whiteMask.setVisibility(View.GONE);
                }
            }
        });

        whiteMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing focus fires the focus listener, which hides the mask.
                search.clearFocus();
                hideSoftKeyBoard();
            }
        });

        pushSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying the text fires afterTextChanged, which restores the full list and index
                // and hides this cancel button.
                search.setText("");
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked members are collected from the full list, so members hidden by the
                // current filter but still checked are included in the request.
                List<ChatContactEntity> chatContactEntities1 = new ArrayList<>();
                for (ChatContactEntity chatContactEntity : chatContactEntities) {
                    if (chatContactEntity.isChecked()) {
                        chatContactEntities1.add(chatContactEntity);
                    }
                }

                requestPushBody(chatContactEntities1);
                // The dialog is dismissed right after the request is handed off; the result is
                // reported later by the callback.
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

    public void checkEdittext(String s) {
        // A non-empty query rebuilds the letter set and the result list from the full list, then
        // points the side bar and adapter at them. An empty query switches back to the saved
        // full-list index and list.
        if (!TextUtils.isEmpty(s)) {
            alphabetSet = new LinkedHashSet<>();
            chatSearchContactEntities = new ArrayList<>();

            for (ChatContactEntity ce : chatContactEntities) {
                // Matching is a plain substring test on the visible name, so it is case-sensitive
                // and matches at any position.
                if (ce.getVisiable_name().contains(s)) {
                    chatSearchContactEntities.add(ce);
                    alphabetSet.add(ce.getAlphabet());
                }
            }

            curStrings = new String[alphabetSet.size()];
            alphabetSet.toArray(curStrings);
            waveSideBar.setIndexItems(curStrings);

            // The sticky title is hidden when nothing matches, since there is no row to label.
            if (chatSearchContactEntities.size() > 0) itemTitle.setVisibility(View.VISIBLE);
            else itemTitle.setVisibility(View.GONE);

            chatPushAdapter.setDatas(chatSearchContactEntities);
            chatPushAdapter.notifyDataSetChanged();
        } else {
            itemTitle.setVisibility(View.GONE);

            waveSideBar.setIndexItems(strings);
            chatPushAdapter.setDatas(chatContactEntities);
            chatPushAdapter.notifyDataSetChanged();
        }
    }

    private void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // 焦点被清除后可能没有焦点视图，此时使用搜索框的窗口
        View focus = getCurrentFocus();
        imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken() : search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void requestPushBody(List<ChatContactEntity> chatContactEntities) {
        // An empty selection sends nothing, and the dialog still closes.
        if (chatContactEntities == null || chatContactEntities.size() <= 0) {
            return;
        }

        // The account id, room id and room nickname from the launching intent are sent along with
        // the selected members.
        chatBll.pushGroupMember(wx_id, room_id, room_nickname, chatContactEntities, new CRMResponseCallBack<String>() {
            @Override
            public void onSuccess(ArrayList<String> arrayList) {
                XESToastUtils.showToast(ChatPushBodyActivity.this, "操作已发送！");
                MobclickAgent.onEvent(ChatPushBodyActivity.this, "android_chat_push_member");
                finish();
            }

            @Override
            public void onFailed(String message) {
                // On failure or error only a toast with the server message is shown; the screen
                // and its checked state stay in place so the user can retry.
                XESToastUtils.showToast(ChatPushBodyActivity.this, "操作失败！" + message);
            }

            @Override
            public void onError(String message) {
                XESToastUtils.showToast(ChatPushBodyActivity.this, "操作失败！" + message);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);     //统计时长
        // Called with the current time and false on resume; onPause makes the matching call with
        // true.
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
