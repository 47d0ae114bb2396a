/*
 * Runs a search screen for chat friends, chat groups and OA students. Each edit of the search box
 * posts a search message that is debounced on a Handler; when it fires, it stamps requestTag with
 * the current time and calls checkEdittext. checkEdittext queries CRM chat contacts through
 * ChatContactBll, marks each result as a group (2) or a friend (1), then chains an OA student
 * search whose results are added as type 3. Both callbacks compare their tag with requestTag, so
 * only the latest search changes datas. curType (0 all, 1 friends, 2 groups, 3 students) picks
 * which part of datas selectChatSearchDatas gives the adapter, and setSelectLine highlights the
 * matching tab.
 */
package com.evrirex.counseloroa.communication.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.ChatBaseActivity;
import com.evrirex.counseloroa.base.utils.LittleUtils;
import com.evrirex.counseloroa.communication.adapter.ChatSearchAdapter;
import com.evrirex.counseloroa.communication.business.ChatContactBll;
import com.evrirex.counseloroa.communication.entity.ChatSearchContactEntity;
import com.evrirex.counseloroa.communication.impl.ChatSearchCallBack;
import com.evrirex.counseloroa.student.activity.StuDetailActivity;
import com.evrirex.counseloroa.student.entity.SearchStuEntity;

import java.util.ArrayList;

/**
 * 搜索联系人界面
 */
public class SearchContactsActivity extends ChatBaseActivity {
    /**
     * 日志tag
     */
    private static final String TAG = "SearchContactsActivity";
    /**
     * 页面控件
     */
    private ListView listView;
    /**
     * Its text drives every search: each edit cancels any pending search message and posts a new
     * one.
     */
    private EditText searchFilter;
    private TextView back;
    /**
     * Shown only while the search word is non-empty; clicking it empties the box, which fires the
     * text watcher and so posts a search with an empty word.
     */
    private TextView cancle;
    /**
     * Set as the list's empty view in initView, so it appears whenever the adapter has no rows.
     */
    private TextView emptyView;
    /**
     * The four tab labels map to curType 0 to 3 in this order, and each has a matching line view
     * below; setSelectLine keeps exactly one line visible for types 0 to 3.
     */
    private TextView allTv;
    private TextView contactsTv;
    private TextView groupsTv;
    private TextView studentsTv;
    private TextView allLineTv;
    private TextView contactsLineTv;
    private TextView groupsLineTv;
    private TextView studentsLineTv;
    /**
     * Made visible when a CRM request is sent, and hidden by its success callback or by the error
     * callback of the current search.
     */
    private RelativeLayout progressBar;
    /**
     * 请求tag
     */
    private String requestTag;
    /**
     * 列表
     */
    private ArrayList<ChatSearchContactEntity> datas;
    /**
     * 间隔时间
     */
    private static long INTERVAL = 500;
    /**
     * 适配器
     */
    private ChatSearchAdapter adapter;
    //整个搜索联系人的连接层
    private ChatContactBll chatContactBll;
    /**
     * 当前列表类型
     */
    private int curType;
    /**
     * 发送延迟请求的标识
     */
    private static final int MESSAGE_SEARCH = 1;
    /**
     * The no-arg Handler is bound to the looper of the thread building the activity. Stamping
     * requestTag before calling checkEdittext makes the callbacks of any earlier search carry an
     * older tag, so they are ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // UI操作
            super.handleMessage(msg);

            switch (msg.what) {
                case MESSAGE_SEARCH:
                    String word = (String) msg.obj;
                    //把请求tag设为发起时间戳
                    requestTag = System.currentTimeMillis() + "";
                    checkEdittext(word);

                    // An empty word hides the cancel button and shows the white mask over the
                    // results; a non-empty word does the reverse.
                    if (word.length() == 0) {
                        cancle.setVisibility(View.GONE);
                        whiteMask.setVisibility(View.VISIBLE);
                    } else {
                        cancle.setVisibility(View.VISIBLE);
                        whiteMask.setVisibility(View.GONE);
                    }
                    break;
            }

        }
    };
    /**
     * Assigned in initView; since initView makes it clickable, it takes taps meant for the list
     * while it is visible.
     */
    private View whiteMask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_contact);
        // Must exist before the first search message fires. initView runs before initListener
        // because the listeners attach to the views it finds, and getDatas runs last because
        // setSelectLine uses the tab views.
        chatContactBll=new ChatContactBll(this);
        initView();
        initListener();
        getDatas();

    }


    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and is ended in onPause, so each visible period is counted
        // once.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending debounced search so checkEdittext does not run against a destroyed
        // activity.
        mHandler.removeMessages(MESSAGE_SEARCH);
        super.onDestroy();
    }

    //初始化View
    private void initView() {
        // The screen opens on the All tab.
        curType = 0;
        adapter = new ChatSearchAdapter(this);
        listView = (ListView) findViewById(R.id.lv_search_contact);
        emptyView = (TextView) findViewById(R.id.tv_no_chat_touch);
        searchFilter = (EditText) findViewById(R.id.et_search_constacts);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        back = (TextView) findViewById(R.id.tv_search_back);
        cancle = ((TextView) findViewById(R.id.tv_search_cancle));
        whiteMask = findViewById(R.id.v_contact_white_mask);
        // Makes the mask consume touches, so results under it cannot be clicked while the word is
        // empty.
        whiteMask.setClickable(true);

        allTv = (TextView) findViewById(R.id.activity_search_contact_tv_all);
        contactsTv = (TextView) findViewById(R.id.activity_search_contact_tv_contacts);
        groupsTv = (TextView) findViewById(R.id.activity_search_contact_tv_groups);
        studentsTv = (TextView) findViewById(R.id.activity_search_contact_tv_students);

        allLineTv = (TextView) findViewById(R.id.activity_search_contact_tv_all_line);
        contactsLineTv = (TextView) findViewById(R.id.activity_search_contact_tv_contacts_line);
        groupsLineTv = (TextView) findViewById(R.id.activity_search_contact_tv_groups_line);
        studentsLineTv = (TextView) findViewById(R.id.activity_search_contact_tv_students_line);

        progressBar = (RelativeLayout) findViewById(R.id.activity_search_contact_pgb);
    }

    //初始化事件
    private void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before finish so it does not stay open over the previous
                // screen.
                hideSoftKeyBoard();
                finish();
            }
        });
        searchFilter.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                // Returning true consumes the search action; any other action returns false and
                // keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftKeyBoard();
                    // The IME search key searches at once with trimmed text, in place of the
                    // pending debounced search, which passes the text untrimmed.
                    mHandler.removeMessages(MESSAGE_SEARCH);
                    // The IME search key searches at once with the trimmed text, in place of the
                    // pending debounced search.
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_SEARCH, searchFilter.getText().toString().trim()));
                    return true;
                }

                return false;
            }
        });
        searchFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable text) {
                //发一个延迟请求
                if (mHandler.hasMessages(MESSAGE_SEARCH)) {
                    mHandler.removeMessages(MESSAGE_SEARCH);
                }
                android.os.Message message = new android.os.Message();
                message.what = MESSAGE_SEARCH;
                message.obj = text.toString();
                mHandler.sendMessageDelayed(message, INTERVAL);
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFilter.setText("");
            }
        });
        adapter.setOnItemClick(new ChatSearchAdapter.OnItemClick() {
            @Override
            public void onClick(ChatSearchContactEntity contact) {
                // Students (type 3) open the student detail page, and only when their stu_id is
                // non-zero; every other type opens ChatActivity with the username as room_id.
                if (contact != null) {
                    if (contact.getType() != 3) {
                        Intent intent = new Intent(SearchContactsActivity.this, ChatActivity.class);
                        intent.putExtra("room_id", contact.getUsername());
                        startActivity(intent);
                    } else {
                        if (contact.getStu_id() != 0) {
                            //跳转到学生页面
                            Intent intent = new Intent(SearchContactsActivity.this, StuDetailActivity.class);
                            intent.putExtra("stuId", contact.getStu_id());
                            intent.putExtra("stuName", contact.getDisplay_name());
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        //点击bottom切换列表
        adapter.setOnItemBottomClick(new ChatSearchAdapter.OnItemBottomClick() {
            @Override
            public void onBottomClick(ChatSearchContactEntity contact) {
                if (contact != null) {
                    // A bottom row's type becomes the current tab, which switches from the
                    // three-row preview to that category's full list.
                    curType = contact.getType();
                    setSelectLine(curType);
                    selectChatSearchDatas(datas, curType);
                }
            }
        });
        allTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab clicks only re-filter the datas already loaded; they send no new request.
                curType = 0;
                setSelectLine(curType);
                selectChatSearchDatas(datas, curType);
            }
        });
        contactsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curType = 1;
                setSelectLine(curType);
                selectChatSearchDatas(datas, curType);
            }
        });
        groupsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curType = 2;
                setSelectLine(curType);
                selectChatSearchDatas(datas, curType);
            }
        });
        studentsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curType = 3;
                setSelectLine(curType);
                selectChatSearchDatas(datas, curType);
            }
        });
    }

    //初始化数据
    public void getDatas() {
        // Starts with an empty list and the tab highlight for curType, which is 0 at this point.
        datas = new ArrayList<>();
        setSelectLine(curType);
        if (datas != null) {
            adapter.setDatas(datas);
            adapter.notifyDataSetChanged();
        }
    }

    public void checkEdittext(String word) {
        // An empty word clears the list without touching the tabs or sending any request.
        if (!TextUtils.isEmpty(word)) {
            // When LittleUtils.isNumberAndLetter1 accepts the word, no request is sent and the
            // list is cleared, keeping the current tab.
            if (LittleUtils.isNumberAndLetter1(word) || TextUtils.isEmpty(word)) {
                datas = new ArrayList<>();
                setSelectLine(curType);
                selectChatSearchDatas(datas, curType);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                // Captured because onError receives no tag; it is compared with requestTag when
                // the callback runs to tell whether this search is still the latest.
                final String searchTag = requestTag;
                chatContactBll.CRMChatSearchcontacts(requestTag, word, new ChatSearchCallBack<ChatSearchContactEntity>() {

                    @Override
                    public void onSuccess(ArrayList<ChatSearchContactEntity> arrayList, String tag) {
                        progressBar.setVisibility(View.GONE);
                        // A response with an older tag leaves datas and the adapter as they are.
                        if (tag.equals(requestTag)) {
                            // datas is replaced, not appended to, so rows from an earlier search
                            // are dropped before the new ones are added.
                            datas = new ArrayList<>();
                            for (int i = 0; i < arrayList.size(); i++) {
                                // The type is set only from the username: a username containing
                                // "@chatroom" is a group, and any other is a friend.
                                if (arrayList.get(i).getUsername().contains("@chatroom")) {
                                    //是群
                                    arrayList.get(i).setType(2);
                                } else {
                                    //是朋友
                                    arrayList.get(i).setType(1);
                                }
                                // The word field receives the callback's tag, which is the request
                                // timestamp string.
                                arrayList.get(i).setWord(tag);
                            }
                            datas.addAll(arrayList);
                            setSelectLine(curType);
                            selectChatSearchDatas(datas, curType);
                            //成功返回再去调服务请求数据
                            getOAContact(word, tag);
                        }

                    }

                    @Override
                    public void onError(String message) {
                        // A failed CRM search clears the list but still queries OA, so students
                        // can show without chat contacts. A failure of an older search is dropped.
                        if (!searchTag.equals(requestTag)) {
                            return;
                        }
                        // The progress bar is hidden only for the current search, since an older
                        // failure has already returned.
                        progressBar.setVisibility(View.GONE);
                        datas = new ArrayList<>();
                        adapter.setDatas(datas);
                        adapter.notifyDataSetChanged();

                        //失败后再去服务器请求OA数据
                        getOAContact(word, searchTag);
                    }
                });

            }
        } else {
            datas = new ArrayList<>();
            adapter.setDatas(datas);
            adapter.notifyDataSetChanged();
        }
    }

    //隐藏键盘
    private void hideSoftKeyBoard() {
        // The keyboard is hidden by the window token of the focused view in this activity.
        InputMethodManager imm = (InputMethodManager) searchFilter.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(SearchContactsActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    //获取OA接口数据
    private void getOAContact(String word, String tag) {
        //接口的type 1：手机号，2：学生姓名
        int type;
        // The OA interface type is 1 for a phone number and 2 for a student name.
        if (TextUtils.isEmpty(word)) {
            return;
        }
        // A numeric word is searched only as a phone number, and only when
        // LittleUtils.isPhoneHead1 accepts it; otherwise no request is sent. A non-numeric word is
        // skipped when isNumberAndLetter1 accepts it, and otherwise is searched as a name.
        if (LittleUtils.isNumeric(word)) {
            //如果是手机号需要判断手机的格式
            if (LittleUtils.isPhoneHead1(word)) {
                type = 1;
            } else {
                return;
            }
        } else {
            if (LittleUtils.isNumberAndLetter1(word)) {
                return;
            }
            type = 2;
        }

        // The tag passed in is the one the CRM search used, so the OA results are also matched
        // against requestTag.
        chatContactBll.CRMOASearchStudent(tag, word, type, new ChatSearchCallBack<SearchStuEntity>() {
            @Override
            public void onSuccess(ArrayList<SearchStuEntity> arrayList, String tag) {
                // Results from a search that is not the latest are ignored. Each student becomes a
                // type 3 entity holding the name, stu_id and class name, and is appended to the
                // current datas.
                if (tag.equals(requestTag)) {
                    ArrayList<ChatSearchContactEntity> list = new ArrayList<ChatSearchContactEntity>();
                    for (int i = 0; i < arrayList.size(); i++) {
                        ChatSearchContactEntity chatSearchContactEntity = new ChatSearchContactEntity();
                        chatSearchContactEntity.setDisplay_name(arrayList.get(i).getStu_name());
                        chatSearchContactEntity.setStu_id(arrayList.get(i).getStu_id());
                        chatSearchContactEntity.setClass_name(arrayList.get(i).getClass_name());
                        chatSearchContactEntity.setType(3);
                        chatSearchContactEntity.setWord(tag);
                        list.add(chatSearchContactEntity);
                    }
                    if (datas != null) {
                        datas.addAll(list);
                        setSelectLine(curType);
                        selectChatSearchDatas(datas, curType);
                    }
                }

            }

            // An OA failure is ignored, so the list keeps any CRM results already shown.
            @Override
            public void onError(String message) {
            }

        });
    }

    /**
     * The items are shared with datas, so flags set here stay on them until the next call resets
     * them.
     */
    private void selectChatSearchDatas(ArrayList<ChatSearchContactEntity> datas, int type) {
        ArrayList<ChatSearchContactEntity> adapterList = new ArrayList<>();
        ArrayList<ChatSearchContactEntity> groupList = new ArrayList<>();
        ArrayList<ChatSearchContactEntity> studentList = new ArrayList<>();
        ArrayList<ChatSearchContactEntity> friendList = new ArrayList<>();
        for (ChatSearchContactEntity chatSearchContactEntity : datas) {
            //在这里先把列表的bottom给置为false，为了不出现重复的bottom
            chatSearchContactEntity.setBottom(false);
            // Entities of any type other than 1, 2 or 3 fall into no list and are never shown.
            if (chatSearchContactEntity.getType() == 1) {
                friendList.add(chatSearchContactEntity);
            } else if (chatSearchContactEntity.getType() == 2) {
                groupList.add(chatSearchContactEntity);
            } else if (chatSearchContactEntity.getType() == 3) {
                studentList.add(chatSearchContactEntity);
            }
        }
        // Case 0 builds a preview of at most three rows per category, in the order friends,
        // groups, students. The first row's title holds the category's total count, and the third
        // row is flagged bottom only when the category has more than three items. With five
        // friends: i=0 gets the title "好友(5)", i=1 is added, i=2 is flagged bottom, added, and the
        // loop stops. With exactly three friends, i=2 is the last item, so no flag is set.
        switch (type) {
            case 0:
                for (int i = 0; i < friendList.size(); i++) {
                    if (i == 0) {
                        //加显示数量的第一项
                        friendList.get(i).setTitle("好友(" + friendList.size() + ")");
                        adapterList.add(friendList.get(i));
                    } else if (i == friendList.size() - 1 || i == 2) {
                        //显示最后一项和size大于2是第三项
                        if (friendList.size() > 3 && i >= 2) {
                            friendList.get(i).setBottom(true);
                        }
                        adapterList.add(friendList.get(i));
                        // This break leaves only the for loop, not the switch, so the group and
                        // student previews still run.
                        break;
                    } else {
                        adapterList.add(friendList.get(i));
                    }
                }
                for (int i = 0; i < groupList.size(); i++) {
                    if (i == 0) {
                        //加显示数量的第一项
                        groupList.get(i).setTitle("群聊(" + groupList.size() + ")");
                        adapterList.add(groupList.get(i));
                    } else if (i == groupList.size() - 1 || i == 2) {
                        //显示最后一项和size大于2是第三项
                        if (groupList.size() > 3 && i >= 2) {
                            groupList.get(i).setBottom(true);
                        }
                        adapterList.add(groupList.get(i));
                        break;
                    } else {
                        adapterList.add(groupList.get(i));
                    }
                }
                for (int i = 0; i < studentList.size(); i++) {
                    if (i == 0) {
                        //加显示数量的第一项
                        studentList.get(i).setTitle("OA学员(" + studentList.size() + ")");
                        adapterList.add(studentList.get(i));
                    } else if (i == studentList.size() - 1 || i == 2) {
                        //显示最后一项和size大于2是第三项
                        if (studentList.size() > 3 && i >= 2) {
                            studentList.get(i).setBottom(true);
                        }
                        adapterList.add(studentList.get(i));
                        break;
                    } else {
                        adapterList.add(studentList.get(i));
                    }
                }
                break;
            // Cases 1 to 3 show the whole category with no bottom flags, because they were all
            // cleared above; any other type leaves the list empty.
            case 1:
                adapterList.addAll(friendList);
                break;
            case 2:
                adapterList.addAll(groupList);
                break;
            case 3:
                adapterList.addAll(studentList);
                break;
            default:
                break;
        }
        // The adapter always receives a new list, so later changes to datas do not reach it until
        // this method runs again.
        adapter.setDatas(adapterList);
        adapter.notifyDataSetChanged();
    }

    /**
     * The selected tab's text turns blue (#4a82f7) and the others turn black, and only the
     * selected tab's line stays visible; a type outside 0 to 3 changes nothing.
     */
    private void setSelectLine(int type) {
        switch (type) {
            case 0:
                allTv.setTextColor(Color.parseColor("#4a82f7"));
                contactsTv.setTextColor(Color.parseColor("#000000"));
                groupsTv.setTextColor(Color.parseColor("#000000"));
                studentsTv.setTextColor(Color.parseColor("#000000"));

                allLineTv.setVisibility(View.VISIBLE);
                contactsLineTv.setVisibility(View.GONE);
                groupsLineTv.setVisibility(View.GONE);
                studentsLineTv.setVisibility(View.GONE);
                break;
            case 1:
                allTv.setTextColor(Color.parseColor("#000000"));
                contactsTv.setTextColor(Color.parseColor("#4a82f7"));
                groupsTv.setTextColor(Color.parseColor("#000000"));
                studentsTv.setTextColor(Color.parseColor("#000000"));

                allLineTv.setVisibility(View.GONE);
                contactsLineTv.setVisibility(View.VISIBLE);
                groupsLineTv.setVisibility(View.GONE);
                studentsLineTv.setVisibility(View.GONE);
                break;
            case 2:
                allTv.setTextColor(Color.parseColor("#000000"));
                contactsTv.setTextColor(Color.parseColor("#000000"));
                groupsTv.setTextColor(Color.parseColor("#4a82f7"));
                studentsTv.setTextColor(Color.parseColor("#000000"));

                allLineTv.setVisibility(View.GONE);
                contactsLineTv.setVisibility(View.GONE);
                groupsLineTv.setVisibility(View.VISIBLE);
                studentsLineTv.setVisibility(View.GONE);
                break;
            case 3:
                allTv.setTextColor(Color.parseColor("#000000"));
                contactsTv.setTextColor(Color.parseColor("#000000"));
                groupsTv.setTextColor(Color.parseColor("#000000"));
                studentsTv.setTextColor(Color.parseColor("#4a82f7"));

                allLineTv.setVisibility(View.GONE);
                contactsLineTv.setVisibility(View.GONE);
                groupsLineTv.setVisibility(View.GONE);
                studentsLineTv.setVisibility(View.VISIBLE);
                break;
        }
    }
}
