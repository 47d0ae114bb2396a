/*
 * Loads the members of one chat room, sorts them into alphabet buckets, and filters the list by
 * visible name as the user types. onCreate calls initIntent, initView, initListener and getDatas
 * in that order: room_id must be read before getDatas queries members, and the views must exist
 * before listeners are attached. Tapping a row whose username ends with "@chatroom" opens
 * ChatActivity directly. Any other row opens a dialog offering chat, student details (shown only
 * when a student id is bound) or cancel. curChatContactEntity carries the tapped row from the list
 * click to the dialog buttons.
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
 * 群成员搜索
 */
public class SearchGroupMemberActivity extends ChatBaseActivity {
    /**
     * Passed as the page name to MobclickAgent.onPageStart in onResume and onPageEnd in onPause,
     * so both calls use the same name.
     */
    private static final String TAG = "SearchGroupMemberActivi";
    private ListView listView;
    private SearchContactsAdapter adapter;
    /**
     * Full member list, sorted by getDatas; checkEdittext hands it back to the adapter when the
     * query is empty, and searchDatas holds the filtered subset.
     */
    private List<ChatContactEntity> datas;
    private EditText searchFilter;
    private ChatContactBll chatContactBll;
    private TextView emptyView, back, cancle;
    private PinyinComparator pinyinComparator;
    private View whiteMask;
    /**
     * Distinct alphabet buckets in sorted order, filled once by getDatas.
     */
    private String[] strings;
    private List<ChatContactEntity> searchDatas;
    private AlertDialoghelper dialoghelper;
    private View confirmView, intoLine;
    private TextView intochat, intoinfo, intocancle;
    /**
     * Starts non-null, so the dialog buttons' null checks pass even before a row is tapped; each
     * non-group row tap overwrites it.
     */
    private ChatContactEntity curChatContactEntity = new ChatContactEntity();
    /**
     * LinkedHashSet drops duplicate buckets and keeps first-seen order, which follows the sorted
     * list order.
     */
    Set<String> alphabetSet = new LinkedHashSet<>();
    /**
     * The "" default is replaced in initIntent; if the "room_id" extra is absent, getStringExtra
     * returns null and getDatas receives that null.
     */
    private String room_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_group_member);

        // Created before getDatas and the click handlers, which both query it.
        chatContactBll = new ChatContactBll(this);
        initIntent();
        initView();
        initListener();
        getDatas();
    }

    /**
     * 初始化Intent
     */
    private void initIntent() {
        room_id = getIntent().getStringExtra("room_id");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    private void initView() {
        // The dialog content is inflated once and reused for every tap; only the visibility of the
        // info option and its divider changes per tap.
        confirmView = LayoutInflater.from(this).inflate(R.layout.layout_chatitem_dialoghelper, null);
        intoLine = confirmView.findViewById(R.id.chatitem_line);
        dialoghelper = new AlertDialoghelper(this);
        dialoghelper.creatDialog(confirmView);
        intochat = (TextView) confirmView.findViewById(R.id.tv_chatitem_intochat);
        intoinfo = (TextView) confirmView.findViewById(R.id.tv_chatitem_intocontactsinfo);
        intocancle = (TextView) confirmView.findViewById(R.id.tv_chatitem_intocancle);

        adapter = new SearchContactsAdapter(this);
        listView = (ListView) findViewById(R.id.lv_search_group_member);
        emptyView = (TextView) findViewById(R.id.tv_no_group_member_touch);
        searchFilter = (EditText) findViewById(R.id.et_search_group_member);
        listView.setAdapter(adapter);
        // The ListView shows emptyView whenever the adapter has no rows, for example when a query
        // matches nobody.
        listView.setEmptyView(emptyView);
        pinyinComparator = new PinyinComparator();
        back = (TextView) findViewById(R.id.tv_group_member_search_back);
        cancle = (TextView) findViewById(R.id.tv_group_member_search_cancel);
        whiteMask = findViewById(R.id.v_group_member_white_mask);
        // Being clickable, the mask consumes touches on the list beneath it; afterTextChanged
        // shows it only while the query is empty.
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
        searchFilter.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled and consumed; other actions return false
                // so default handling continues. This path trims the query, but afterTextChanged
                // passes the raw text.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftKeyBoard();//隐藏键盘
                    checkEdittext(searchFilter.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        searchFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including setText("") from the cancel button, which routes
                // to checkEdittext's empty branch and restores the full list.
                checkEdittext(s.toString());
                if (s.length() == 0) {
                    cancle.setVisibility(View.GONE);
                    whiteMask.setVisibility(View.VISIBLE);
                } else {
                    cancle.setVisibility(View.VISIBLE);
                    whiteMask.setVisibility(View.GONE);
                }

            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchFilter.setText("");
            }
        });
        adapter.setOnItemClick(new SearchContactsAdapter.OnItemClick() {
            @Override
            public void onClick(ChatContactEntity chatContactEntity) {
                // Group rows are recognised by this suffix and open the chat directly, without the
                // dialog.
                if (chatContactEntity.getUsername().endsWith("@chatroom")) {
                    Intent start = new Intent(SearchGroupMemberActivity.this, ChatActivity.class);
                    start.putExtra("room_id", chatContactEntity.getUsername());
                    start.putExtra("name", chatContactEntity.getNickname());
                    start.putExtra("alias", chatContactEntity.getAlias());
                    start.putExtra("remarkName", chatContactEntity.getRemark_name());
                    start.putExtra("head_img_url", chatContactEntity.getHead_img_url());
                    start.putExtra("custom_name", chatContactEntity.getCustom_name());
                    start.putExtra("visiable_name", chatContactEntity.getVisiable_name());
                    startActivity(start);
                } else {
                        curChatContactEntity = chatContactEntity;
                        if (curChatContactEntity != null) {
                            // A result of 0 means no student is bound to this username, so the
                            // student-details option and its divider line are hidden.
                            if (chatContactBll.getStuIdFromBinder(chatContactEntity.getUsername()) == 0) {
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
                        dialoghelper.show();
                }
            }
        });
        intochat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialoghelper.dismiss();
                if (curChatContactEntity != null) {
                    // contact_type is parsed only when numeric, otherwise treated as 0. Example:
                    // "260" gives 260 & 0xff = 4, so chat is refused with a toast; "5" gives 5 and
                    // chat proceeds.
                    int contactType = LittleUtils.isNumeric(curChatContactEntity.getContact_type()) ? Integer
                            .valueOf(curChatContactEntity.getContact_type()) : 0;
                    if ((contactType & 0xff) != 4) {//低8位为4时不能进入聊天
                        //埋点进入面对面聊天
                        Map<String, String> map = new HashMap();
                        map.put("action", "chatactivity.instance");
                        map.put("businessid", "oa_all");
                        map.put("submitTime", System.currentTimeMillis() + "");
                        try {
                            // Any existing ChatActivity instance is finished before the new one
                            // starts; if that throws, the exception text replaces "进入" as the
                            // logged description.
                            if (ChatActivity.instance != null) {
                                ChatActivity.instance.finish();
                            }
                            map.put("description", "进入");
                        } catch (Exception e) {
                            e.printStackTrace();
                            map.put("description", e.toString());
                        }
                        // The event log is uploaded whether or not finishing the old instance
                        // threw, and before the new chat starts.
                        UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
                        Intent start = new Intent(SearchGroupMemberActivity.this, ChatActivity.class);
                        start.putExtra("room_id", curChatContactEntity.getUsername());
                        start.putExtra("name", curChatContactEntity.getNickname());
                        start.putExtra("alias", curChatContactEntity.getAlias());
                        start.putExtra("remarkName", curChatContactEntity.getRemark_name());
                        start.putExtra("head_img_url", curChatContactEntity.getHead_img_url());
                        start.putExtra("custom_name", curChatContactEntity.getCustom_name());
                        start.putExtra("visiable_name", curChatContactEntity.getVisiable_name());
                        startActivity(start);
                    } else {
                        XESToastUtils.showToastLong(SearchGroupMemberActivity.this, "对方不是你的好友，请在网页上添加好友!");
                    }
                }
            }
        });
        intoinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialoghelper.dismiss();
                if (curChatContactEntity != null) {
                    // The student id is looked up again at click time rather than reusing the
                    // value computed when the row was tapped.
                    int stuID = chatContactBll.getStuIdFromBinder(curChatContactEntity.getUsername());
                    if (stuID != 0) {
                        Intent start = new Intent(SearchGroupMemberActivity.this, StuDetailActivity.class);
                        start.putExtra("stuId", stuID);
                        start.putExtra("stuName", curChatContactEntity.getVisiable_name());
                        startActivity(start);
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
     * 获取数据
     */
    public void getDatas() {
        // The members are sorted first, so the bucket set below is filled in display order. If the
        // query returns null, the adapter is left untouched and strings stays unset.
        datas = chatContactBll.getChatContactFromChatMember(room_id);
        if (datas != null) {
            Collections.sort(datas, pinyinComparator);
            for (ChatContactEntity chatContactEntity : datas) {
                alphabetSet.add(chatContactEntity.getAlphabet());
            }
            strings = new String[alphabetSet.size()];
            alphabetSet.toArray(strings);
            adapter.setDatas(datas);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 逐字搜索
     */
    public void checkEdittext(String s) {
        if (!TextUtils.isEmpty(s)) {
            // Both collections are rebuilt on each non-empty query, so the buckets reflect only
            // the current matches, in sorted order.
            alphabetSet = new LinkedHashSet<>();
            searchDatas = new ArrayList<>();
            // A null member list is iterated as empty, so the search simply yields no rows.
            for (ChatContactEntity chatContactEntity : datas != null ? datas : new ArrayList<ChatContactEntity>()) {
                // Case-sensitive substring match on the visible name; for example the query "ang"
                // matches "Zhang Wei" but "ANG" does not.
                if (chatContactEntity.getVisiable_name().contains(s)) {
                    searchDatas.add(chatContactEntity);
                    alphabetSet.add(chatContactEntity.getAlphabet());
                }
            }
            String[] ss = new String[alphabetSet.size()];
            alphabetSet.toArray(ss);
            adapter.setDatas(searchDatas);
            adapter.notifyDataSetChanged();
        } else {
            // An empty query restores the full sorted list.
            adapter.setDatas(datas);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 关闭软键盘
     */
    private void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) searchFilter.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden using the token of the window that has focus; with no focused
        // view, the search box's window.
        View focus = getCurrentFocus();
        // HIDE_NOT_ALWAYS leaves the keyboard open if it was explicitly forced open, rather than
        // merely shown by focus.
        imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken() : searchFilter.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Orders ordinary buckets ascending, then "#", then "群组" last. Example: buckets "B", "#", "A",
     * "群组" sort to A, B, #, 群组; comparing "#" with "群组" hits the first rule (o2 is "群组", o1 is
     * not) and returns -1.
     */
    private class PinyinComparator implements Comparator<ChatContactEntity> {
        @Override
        public int compare(ChatContactEntity o1, ChatContactEntity o2) {
            if (o2.getAlphabet().equals("群组") && !o1.getAlphabet().equals("群组")) {
                return -1;
            }
            if (o1.getAlphabet().equals("群组") && !o2.getAlphabet().equals("群组")) {
                return 1;
            }
            if (o2.getAlphabet().equals("#") && !o1.getAlphabet().equals("#")) {
                return -1;
            }
            if (o1.getAlphabet().equals("#") && !o2.getAlphabet().equals("#")) {
                return 1;
            }
            // Rows in the same bucket are tie-broken by username, so their order does not depend
            // on the order the query returned them in.
            if (o1.getAlphabet().compareTo(o2.getAlphabet()) == 0) {
                return o1.getUsername().compareTo(o2.getUsername());
            }
            return o1.getAlphabet().compareTo(o2.getAlphabet());
        }
    }
}
