/*
 * Loads the chat contacts from ChatContactBll, sorts them into letter groups and filters them by
 * substring as the user types. datas holds the full sorted list, and the adapter is switched
 * between it and a new filtered list on every text change or keyboard search action. Tapping a row
 * whose username ends in "@chatroom" opens ChatActivity directly. Tapping any other row stores it
 * in curChatContactEntity and opens a dialog: its chat entry opens ChatActivity, and its info
 * entry, shown only when a student id is bound, opens StuDetailActivity. onCreate builds the views
 * before attaching listeners and loads data last, because both of those steps use the adapter and
 * views.
 */
package com.evrirex.counseloroa.communication.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.ChatBaseActivity;
import com.evrirex.counseloroa.base.utils.LittleUtils;
import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.dialoghelper.AlertDialoghelper;
import com.evrirex.counseloroa.communication.adapter.SearchContactsAdapter;
import com.evrirex.counseloroa.communication.business.ChatContactBll;
import com.evrirex.counseloroa.communication.entity.ChatContactEntity;
import com.evrirex.counseloroa.student.activity.StuDetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @Objective 实现聊天列表的搜索功能
 */

public class ChatSearchActivity extends ChatBaseActivity {
    private TextView back;
    private ListView listView;
    private EditText searchFilter;
    /**
     * Full contact list sorted by PinyinComparator; getDatas replaces a null result from the
     * business layer with an empty list, so the filter loop can always iterate it.
     */
    private List<ChatContactEntity> datas;
    /**
     * Rebuilt from scratch by each non-empty filter; the full list in datas is never modified by
     * searching.
     */
    private List<ChatContactEntity> searchDatas;
    private SearchContactsAdapter adapter;
    private PinyinComparator pinyinComparator;
    private TextView emptyView;
    private TextView cancle;
    private View whiteMask;
    private static final String TAG = "ChatSearchActivity";
    /**
     * Distinct group letters in first-seen order; since datas is sorted first, the order follows
     * the displayed grouping.
     */
    Set<String> alphabetSet = new LinkedHashSet<>();
    /**
     * Contact chosen for the dialog; the chat and info button handlers read it after the dialog
     * closes.
     */
    private ChatContactEntity curChatContactEntity = new ChatContactEntity();
    private View confirmView;
    private TextView intochat;
    private TextView intoinfo;
    private TextView intocancle;
    private View intoLine;
    private AlertDialoghelper dialoghelper;
    private String[] strings;
    private String wx_id = "";
    private ChatContactBll chatContactBll;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_search);
        // Must be created before getDatas and before any click handler calls getStuIdFromBinder.
        chatContactBll = new ChatContactBll(this);
        initIntent();
        initView();
        initListener();
        getDatas();
    }

    private void initIntent() {
        wx_id = getIntent().getStringExtra("wx_id");
    }

    //友盟统计部分
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ChatSearchActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChatSearchActivity");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        // The dialog content is inflated without a parent and given to AlertDialoghelper; its
        // buttons are looked up on confirmView, so they exist even though they are not in the
        // activity layout.
        confirmView = LayoutInflater.from(this).inflate(R.layout.layout_chatitem_dialoghelper, null);
        intoLine = confirmView.findViewById(R.id.chatitem_line);
        dialoghelper = new AlertDialoghelper(this);
        dialoghelper.creatDialog(confirmView);
        intochat = (TextView) confirmView.findViewById(R.id.tv_chatitem_intochat);
        intoinfo = (TextView) confirmView.findViewById(R.id.tv_chatitem_intocontactsinfo);
        intocancle = (TextView) confirmView.findViewById(R.id.tv_chatitem_intocancle);
        adapter = new SearchContactsAdapter(this);
        listView = (ListView) findViewById(R.id.lv_chat_search_contact);
        emptyView = (TextView) findViewById(R.id.tv_no_chat_search_touch);
        searchFilter = (EditText)findViewById(R.id.et_chat_search_constacts);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        // Created here because getDatas sorts with it right after initView.
        pinyinComparator = new PinyinComparator();
        back = (TextView) findViewById(R.id.tv_chat_search_back);
        cancle = (TextView)findViewById(R.id.tv_chat_search_cancle);
        whiteMask = findViewById(R.id.v_chat_contact_white_mask);
        // A clickable view consumes taps, so while the mask is visible (empty search box) rows
        // underneath do not receive them.
        whiteMask.setClickable(true);
    }

    private void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                finish();
            }
        });
        //点击键盘的Search按钮进行搜索
        searchFilter.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for other actions leaves
                // them to the default editor handling.
                if(actionId== EditorInfo.IME_ACTION_SEARCH){
                    hideSoftKeyBoard();
                    // The keyboard search uses trimmed text, while afterTextChanged filters with
                    // the raw text, so typing " ab" filters by " ab" until search is pressed.
                    checkEdittext(searchFilter.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        //监听搜索框中的输入,实现实时的匹配功能
        searchFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit refilters; empty text restores the full list, hides the clear button
                // and shows the mask again.
                checkEdittext(s.toString());
                if(s.length() == 0){
                    cancle.setVisibility(View.GONE);
                    whiteMask.setVisibility(View.VISIBLE);
                }else{
                    cancle.setVisibility(View.VISIBLE);
                    whiteMask.setVisibility(View.GONE);
                }
            }
        });
        //清除按钮点击事件，点击清除输入框中的内容
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text triggers afterTextChanged, which restores the full list and
                // toggles the button and mask.
                searchFilter.setText("");
            }
        });

        adapter.setOnItemClick(new SearchContactsAdapter.OnItemClick() {
            @Override
            public void onClick(ChatContactEntity chatContactEntity) {
                // Group chats bypass the dialog and open ChatActivity with the room id and the
                // same name extras as single chats.
                if (chatContactEntity.getUsername().endsWith("@chatroom")) {
                    Intent intent = new Intent(ChatSearchActivity.this, ChatActivity.class);
                    intent.putExtra("room_id", chatContactEntity.getUsername());
                    intent.putExtra("name", chatContactEntity.getNickname());
                    intent.putExtra("alias", chatContactEntity.getAlias());
                    intent.putExtra("remarkName", chatContactEntity.getRemark_name());
                    intent.putExtra("head_img_url", chatContactEntity.getHead_img_url());
                    intent.putExtra("custom_name", chatContactEntity.getCustom_name());
                    intent.putExtra("visiable_name", chatContactEntity.getVisiable_name());
                    startActivity(intent);
                } else {
                    curChatContactEntity = chatContactEntity;
                    if (chatContactEntity != null) {
                        // A result of 0 means no student is bound; the info entry and its divider
                        // are then hidden so only chat and cancel remain.
                        int student_id = chatContactBll.getStuIdFromBinder(chatContactEntity.getUsername()); //获取学生ID
                        if (student_id == 0)//没有找到学生ID
                        {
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

                    // The dialog is shown even when the contact is null; the button handlers check
                    // curChatContactEntity again.
                    dialoghelper.show();

                }
            }
        });
        intochat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialoghelper.dismiss();
                if (curChatContactEntity != null) {
                    // A non-numeric contact type counts as 0; only the low 8 bits are compared, so
                    // for example 260 (0x104) masks to 4 and shows the not-a-friend toast instead
                    // of opening chat.
                    int contact_type = LittleUtils.isNumeric(curChatContactEntity.getContact_type()) ?
                            Integer.valueOf(curChatContactEntity.getContact_type()) : 0;
                    contact_type = contact_type & 0xff; //取后8位
                    if (contact_type != 4) {
                        /** 上传聊天进入日志 */
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("action", "chatactivity.instance");
                        params.put("businessid", "oa_all");
                        params.put("submitTime", System.currentTimeMillis() + "");

                        try {
                            // Any running ChatActivity is finished before a new one starts; the
                            // log description records "进入" or, if finishing throws, the exception
                            // text.
                            if (ChatActivity.instance != null) {
                                ChatActivity.instance.finish();
                            }
                            params.put("description", "进入");
                        } catch (Exception e) {
                            e.printStackTrace();
                            params.put("description", e.toString());
                        }

                        UpLoadLogUtil
                                .upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, params);

                        Intent intent = new Intent(ChatSearchActivity.this, ChatActivity.class);
                        intent.putExtra("room_id", curChatContactEntity.getUsername());
                        intent.putExtra("name", curChatContactEntity.getNickname());
                        intent.putExtra("alias", curChatContactEntity.getAlias());
                        intent.putExtra("remarkName", curChatContactEntity.getRemark_name());
                        intent.putExtra("head_img_url", curChatContactEntity.getHead_img_url());
                        intent.putExtra("custom_name", curChatContactEntity.getCustom_name());
                        intent.putExtra("visiable_name", curChatContactEntity.getVisiable_name());
                        startActivity(intent);
                    } else {
                        XESToastUtils.showToastLong(ChatSearchActivity.this, "对方不是你的好友，请在网页上添加好友!");
                    }
                }
            }
        });
        intoinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialoghelper.dismiss();
                if (curChatContactEntity != null) {
                    // The student id is looked up again at click time rather than reused from the
                    // row tap; nothing opens when it is 0.
                    int student_id = chatContactBll.getStuIdFromBinder(curChatContactEntity.getUsername()); //获取学生ID
                    if (student_id != 0)
                    {
                        Intent intent = new Intent(ChatSearchActivity.this, StuDetailActivity.class);
                        intent.putExtra("stuId", student_id);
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

    /**
     * 元数据为datas,搜索数据都将放入到searchDatas中
     */
    public void getDatas() {
        // If the business layer returns null, the list becomes empty and the method returns before
        // the adapter is given any data.
        datas = chatContactBll.getChatContactEntities();
        if(datas == null) {
            datas = new ArrayList<>();
            return;
        }
        // Sorting comes before collecting letters, so alphabetSet and strings follow display
        // order.
        Collections.sort(datas, pinyinComparator);
        for(ChatContactEntity chatContactEntity : datas){
            alphabetSet.add(chatContactEntity.getAlphabet());
        }
        strings = new String[alphabetSet.size()];
        alphabetSet.toArray(strings);
        adapter.setDatas(datas);
        adapter.notifyDataSetChanged();
    }

    /**
     * 搜索框实时运行
     *
     * @param text
     */
    public void checkEdittext(String text) {
        // Empty or null text restores the unfiltered list on the adapter.
        if (!TextUtils.isEmpty(text)) {
            //执行过滤
            alphabetSet = new LinkedHashSet<>();
            searchDatas = new ArrayList<>();
            for (ChatContactEntity list : datas) {
                // String.contains is a case-sensitive substring test on the visible name; for
                // example "张" matches "小张", and no pinyin matching happens here.
                if(list.getVisiable_name().contains(text)){
                    searchDatas.add(list);
                    alphabetSet.add(list.getAlphabet());
                }
            }
            String[] strings = new String[alphabetSet.size()];
            alphabetSet.toArray(strings);
            adapter.setDatas(searchDatas);
            adapter.notifyDataSetChanged();
        } else {
            adapter.setDatas(datas);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Orders contacts by group letter ascending, then "#", then "群组" last; contacts within one
     * letter are ordered by username. For example, letters "B", "群组", "#", "A" sort as A, B, #,
     * 群组.
     */
    private class PinyinComparator implements Comparator<ChatContactEntity> {
        @Override
        public int compare(ChatContactEntity con1ChatContactEntity, ChatContactEntity con2ChatContactEntity) {
            if (con1ChatContactEntity.getAlphabet().equals(con2ChatContactEntity.getAlphabet())) {
                return con1ChatContactEntity.getUsername().compareTo(con2ChatContactEntity.getUsername());
            } else if (con2ChatContactEntity.getAlphabet().equals("群组")){
               return -1;
            } else if(con1ChatContactEntity.getAlphabet().equals("群组")){
                return 1;
            }else if (con2ChatContactEntity.getAlphabet().equals("#")) {
                return -1;
            } else if (con1ChatContactEntity.getAlphabet().equals("#")) {
                return 1;
            } else if(con1ChatContactEntity.getAlphabet().compareTo(con2ChatContactEntity.getAlphabet()) == 0) {
                return con1ChatContactEntity.getUsername().compareTo(con2ChatContactEntity.getUsername());
            } else {
                return con1ChatContactEntity.getAlphabet().compareTo(con2ChatContactEntity.getAlphabet());
            }
        }
    }


    //隐藏输入法键盘
    private void hideSoftKeyBoard(){
        ((InputMethodManager) searchFilter.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).
                hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
