/*
 * Shows the class members passed in through the intent, lets the user check them one by one or all
 * at once, filter them by name and jump to a letter group, then asks the server to add (type 1) or
 * remove the checked members from a group chat. onCreate reads the intent before building views
 * and only then loads the data, because the title depends on type and initData needs the side bar
 * and adapter. The field list holds every member, and currList is whatever the adapter currently
 * shows; the list decorations and the side bar read currList. Confirming in the dialog hands the
 * checked members to MemberAction, whose callback closes the screen on success.
 */
package com.evrirex.counseloroa.communication.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArraySet;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.ChatBaseActivity;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.GroupDividerDecoration;
import com.evrirex.counseloroa.base.widget.ItemSectionDecoration;
import com.evrirex.counseloroa.base.widget.dialoghelper.AlertDialoghelper;
import com.evrirex.counseloroa.communication.adapter.ChatClassTeamAdapter;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.ChatClassinfoEntity;
import com.evrirex.counseloroa.communication.entity.ChatTeamMemberEntity;
import com.evrirex.counseloroa.communication.utils.ScreenTimeUtils;
import com.evrirex.counseloroa.communication.view.WaveSideBar;
import com.evrirex.counseloroa.student.widget.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatClassTeamActivity extends ChatBaseActivity {
    private static final String TAG = "ChatClassTeamActivity";
    private ChatClassTeamAdapter adapter;
    private EmptyRecyclerView recyclerView;
    /**
     * Full member list from the "stu_info" extra; initData sorts it in place and it is never
     * replaced, so select-all and the final request always work on every member, even while a
     * filter is active.
     */
    private List<ChatTeamMemberEntity> list;
    /**
     * Members on screen: either the same object as list or a filtered copy. The decorations look
     * up rows by adapter position in it, so it must change together with adapter.setList.
     */
    private List<ChatTeamMemberEntity> currList;
    /**
     * Distinct group letters of the full list in sorted order, kept so the side bar can be
     * restored when the search is cleared.
     */
    private List<String> alphabets = new ArrayList<>();
    private WaveSideBar sideBar;
    private TextView mBackTV, mChooseTV, mTitleTV, mSearchCancelTV, mCountTV;
    private EditText mSearchET;
    /**
     * 1 means add to the group, anything else means remove; it picks the title, the dialog
     * wording, the log action and which ChatBll call is made.
     */
    private int type;
    /**
     * Checked members; its size drives the confirm button and is compared with list.size() to pick
     * the select-all label.
     */
    private Set<ChatTeamMemberEntity> checkSet = new ArraySet<>();
    private View mMask;
    private View confirmView;
    private TextView textInfo;
    private Button confirm, cancel;
    private AlertDialoghelper mDialoghelper;
    private MemberAction memberAction;
    private ChatBll chatBll;
    private ChatClassinfoEntity classinfoEntity;
    private String room_id;
    private String wx_id;
    private String room_nickname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_class_team);
        chatBll = new ChatBll(this);
        memberAction = new MemberAction();
        // initIntent must run first: initView reads type for the title, and initData sorts list.
        initIntent();
        initView();
        initData();
        initDialog();
        initListener();
    }

    private void initData() {
        // After sorting, the loop below collects each letter the first time it appears, so the
        // side bar letters come out in display order with "#" last.
        Collections.sort(list, new PinyinComparator());
        alphabets.clear();
        for (int i = 0; i < list.size(); i++) {
            ChatTeamMemberEntity entity = list.get(i);
            if (!alphabets.contains(entity.getAlphabet())) {
                alphabets.add(entity.getAlphabet());
            }
        }
        // Same object as list, not a copy, so an unfiltered view shows the full list.
        currList = list;
        sideBar.setIndexItems(alphabets.toArray(new String[0]));
        adapter.setList(list);
        adapter.notifyDataSetChanged();
    }

    private void initDialog() {
        mDialoghelper = new AlertDialoghelper(this);
        confirmView = LayoutInflater.from(this).inflate(R.layout.layout_correcthw_submit_confirm, null);
        textInfo = (TextView) confirmView.findViewById(R.id.tv_alertdialog_name);
        // Placeholder only; the count button's handler rewrites this text with the real count and
        // action before each show.
        textInfo.setText("确定要将xx人移出该微信群？确认后需要等待一段时间哦！");
        confirm = (Button) confirmView.findViewById(R.id.bt_alterdialog_confirm);
        cancel = (Button) confirmView.findViewById(R.id.bt_alterdialog_cancle);
        mDialoghelper.creatDialog(confirmView);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is not dismissed here; on success the callback finishes the activity,
                // and on failure only a toast appears.
                memberAction.pullOrPush();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialoghelper.dismiss();
            }
        });
    }

    private void initListener() {
        mBackTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mChooseTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label text itself is the toggle state. Both branches walk the full list, so
                // members hidden by the current filter are checked or unchecked too.
                if (mChooseTV.getText().equals("全选")) {
                    for (ChatTeamMemberEntity entity : list) {
                        entity.setChecked(true);
                        checkSet.add(entity);
                    }
                    mChooseTV.setText("取消全选");
                } else {
                    for (ChatTeamMemberEntity entity : list) {
                        entity.setChecked(false);
                        checkSet.remove(entity);
                    }
                    mChooseTV.setText("全选");
                }
                // Redraws all rows so their check boxes follow the flags just changed.
                adapter.notifyDataSetChanged();
                showCountState();
            }
        });
        mSearchCancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSearchET.setText("");
            }
        });
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Filters on every edit with the raw text; the search key below filters again with
                // trimmed text.
                checkText(editable.toString());
                if (editable.length() == 0) {
                    mSearchCancelTV.setVisibility(View.GONE);
                    // With empty text the mask covers the list only while the box has focus; once
                    // text is typed it is hidden so results can be tapped.
                    mMask.setVisibility(mSearchET.hasFocus() ? View.VISIBLE : View.GONE);
                } else {
                    mSearchCancelTV.setVisibility(View.VISIBLE);
                    mMask.setVisibility(View.GONE);
                }
            }
        });
        mSearchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action is consumed; returning false leaves other actions to the
                // default handling.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    mSearchET.clearFocus();
                    hideSoftKeyBoard();
                    checkText(mSearchET.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        mSearchET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    mMask.setVisibility(View.VISIBLE);
                } else {
                    mMask.setVisibility(View.GONE);
                }
            }
        });
        mMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing focus makes the focus listener above hide the mask.
                mSearchET.clearFocus();
                hideSoftKeyBoard();
            }
        });
        sideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String index) {
//                先确认位置索引
                for (int i = 0; i < currList.size(); i++) {
                    if (currList.get(i).getAlphabet().equals(index)) {
                        LinearLayoutManager mLayoutManager =
                                (LinearLayoutManager) recyclerView.getLayoutManager();
                        mLayoutManager.scrollToPositionWithOffset(i, 0);
                        return;
                    }
                }
            }
        });
        adapter.setOnCheckListener(new ChatClassTeamAdapter.OnCheckListener() {
            @Override
            public void onClick(ChatTeamMemberEntity entity) {
                // Copies the entity's current checked flag into checkSet so the count and the
                // label stay in step with the row.
                if (entity.isChecked()) {
                    checkSet.add(entity);
                } else {
                    checkSet.remove(entity);
                }
                showCountState();
                // Compared against the full list, e.g. 30 of 30 checked shows "取消全选", 29 shows
                // "全选".
                mChooseTV.setText(checkSet.size() == list.size() ? "取消全选" : "全选");
            }
        });
        mCountTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, 3 checked with type 1 gives "确定要将3人加入该微信群？确认后需要等待一段时间哦！".
                textInfo.setText("确定要将" + checkSet.size() + "人" + (type == 1 ? "加入" : "移出") + "该微信群？确认后需要等待一段时间哦！");
                mDialoghelper.show();
            }
        });
    }

    /**
     * 底部状态修改
     */
    private void showCountState() {
        // With nothing checked the button is disabled, so the dialog cannot be opened for an empty
        // selection.
        if (checkSet.size() == 0) {
            mCountTV.setText("确认");
            mCountTV.setEnabled(false);
        } else {
            mCountTV.setText("确认(" + checkSet.size() + ")");
            mCountTV.setEnabled(true);
        }
    }

    //    强制取消键盘输入，显示输入结果；
    private void hideSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) mSearchET.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // 焦点被清除后可能没有焦点视图，此时使用搜索框的窗口
        View focus = getCurrentFocus();
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with a forced request.
        imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken() : mSearchET.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /***
     *
     * 搜索
     *
     */
    private void checkText(String name) {
        // Matching is a plain substring test on the visible name, e.g. "明" matches both "明华" and
        // "小明". An empty string restores the full list and its saved letters.
        if (!TextUtils.isEmpty(name)) {
            List<ChatTeamMemberEntity> filterList = new ArrayList<>();
            List<String> filterString = new ArrayList<>();
            for (ChatTeamMemberEntity entity : list) {
                if (entity.getVisiable_name().contains(name)) {
                    filterList.add(entity);
                    if (!filterString.contains(entity.getAlphabet())) {
                        filterString.add(entity.getAlphabet());
                    }
                }
            }
            currList = filterList;
            // The side bar then lists only the letters that still have rows, in the order they
            // occur in the filtered list.
            sideBar.setIndexItems(filterString.toArray(new String[0]));
            adapter.setList(filterList);
            adapter.notifyDataSetChanged();
        } else {
            currList = list;
            sideBar.setIndexItems(alphabets.toArray(new String[0]));
            adapter.setList(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Orders members by pinyin with the "#" group after all others.
     */
    private class PinyinComparator implements Comparator<ChatTeamMemberEntity> {

        @Override
        public int compare(ChatTeamMemberEntity o1, ChatTeamMemberEntity o2) {
            //按拼音排序，"#"分组排在最后
            if (o2.getAlphabet().equals("#")) {
                // Two "#" members are equal; a lettered o1 against a "#" o2 returns -1, so o1
                // comes first.
                return o1.getAlphabet().equals("#") ? 0 : -1;
            } else if (o1.getAlphabet().equals("#")) {
                return 1;
            } else {
                // Plain String comparison of the pinyin values, so it is lexicographic by
                // character code.
                return o1.getPinyin().compareTo(o2.getPinyin());
            }
        }
    }

    private void initView() {
        mBackTV = (TextView) findViewById(R.id.tv_class_team_back);
        mChooseTV = (TextView) findViewById(R.id.tv_class_team_choose);
        mTitleTV = (TextView) findViewById(R.id.tv_class_team_title);
        // Relies on initIntent having already set type.
        if (type == 1) {
            mTitleTV.setText("一键进群");
        } else {
            mTitleTV.setText("一键移出");
        }
        mSearchCancelTV = (TextView) findViewById(R.id.tv_class_team_reduct);
        mCountTV = (TextView) findViewById(R.id.tv_class_team_count);
        mCountTV.setEnabled(false);
        mSearchET = (EditText) findViewById(R.id.et_class_team_search);
        recyclerView = (EmptyRecyclerView) findViewById(R.id.rv_class_team);
        GroupDividerDecoration decoration1 = new GroupDividerDecoration(this);
        decoration1.setDrawable(getResources().getDrawable(R.drawable.item_left_divider_102dp));
        // Draws dividers based on the group of each row, looked up in currList so filtered
        // positions line up.
        decoration1.setListener(new GroupDividerDecoration.GroupChangeListener() {
            @Override
            public String getGroupName(int position) {
//获取分组字母
                return currList.get(position).getAlphabet();
            }
        });
        ItemSectionDecoration decoration = new ItemSectionDecoration(this,
                new ItemSectionDecoration.GroupChangeListener() {
                    @Override
                    public String getGroupName(int position) {
                        //获取分组字母
                        return currList.get(position).getAlphabet();
                    }
                });
        // Styling of the letter headers: height, grey text, margins, light background and text
        // size, passed as these raw values.
        decoration.setHeight(19)
                .setTextColor(0xff999999)
                .setTextMargin(15, 0, 4, 0)
                .setBackground(0xfff6f8fb)
                .setTextSize(12);
        recyclerView.addItemDecoration(decoration1);
        recyclerView.addItemDecoration(decoration);
        adapter = new ChatClassTeamAdapter(this);
        recyclerView.setAdapter(adapter);
        sideBar = (WaveSideBar) findViewById(R.id.sb_class_team);
        // Empty index until initData supplies the letters.
        sideBar.setIndexItems();
        mMask = findViewById(R.id.v_class_team_mask);
        // Clickable so taps on the mask are consumed by it rather than reaching the list
        // underneath.
        mMask.setClickable(true);
    }

    private void initIntent() {
//        type 1进群，否则移出
//        获取intent
        Intent intent = getIntent();
        // A missing extra falls back to 1, the add mode.
        type = intent.getIntExtra("type", 1);
        wx_id = intent.getStringExtra("wx_id");
        room_id = intent.getStringExtra("room_id");
        room_nickname = intent.getStringExtra("room_nickname");
        classinfoEntity = (ChatClassinfoEntity) intent.getSerializableExtra("class_info");
        // Unchecked cast of the serialized extra; initData sorts this list in place.
        list = (List<ChatTeamMemberEntity>) intent.getSerializableExtra("stu_info");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page timing is started here and ended in onPause under the same tag.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        // Passes false on resume and true on pause, with the current time in milliseconds.
        ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(), false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(), true);
    }

    /**
     * Builds the add/remove request from the checked members and reports the result.
     */
    private class MemberAction {
        /**
         * "username:stu_id" strings of the last request, kept only for logUpload, so logUpload
         * must run after pullOrPush.
         */
        private List<String> chooseInfo;

        /**
         * Picks members by their checked flag from the full list rather than from checkSet, so
         * filtered-out checked members are included.
         */
        private void pullOrPush() {
            List<ChatTeamMemberEntity> chooseList = new ArrayList<>();
            chooseInfo = new ArrayList<>();
            for (ChatTeamMemberEntity entity : list) {
                if (entity.isChecked()) {
                    chooseList.add(entity);
                    chooseInfo.add(entity.getUsername() + ":" + entity.getStu_id());
                }
            }
            if (type == 1) {
                // type 1 calls pullClassTeamMember, any other value pushClassTeamMember, with the
                // same room fields and members.
                chatBll.pullClassTeamMember(wx_id, room_id, room_nickname, chooseList, responseCallBack);
            } else {
                chatBll.pushClassTeamMember(wx_id, room_id, room_nickname, chooseList, responseCallBack);
            }
        }

        /**
         * On success the user sees a toast, the event is logged and the screen closes; on failure
         * or error only a toast with the server message or error text appears, and the selection
         * stays as it was.
         */
        private CRMResponseCallBack<String> responseCallBack = new CRMResponseCallBack<String>() {
            @Override
            public void onSuccess(ArrayList<String> arrayList) {
                XESToastUtils.showToast(ChatClassTeamActivity.this, "操作已发送！");
                logUpload();
                finish();
            }

            @Override
            public void onFailed(String ret_msg) {
                XESToastUtils.showToast(ChatClassTeamActivity.this, "操作失败！" + ret_msg);
            }

            @Override
            public void onError(String error) {
                XESToastUtils.showToast(ChatClassTeamActivity.this, "操作失败！" + error);
            }
        };

        private void logUpload() {
            Map<String, String> logMap = new HashMap<String, String>();
            logMap.put("action", type == 1 ? "一键进群" : "一键移出");
            logMap.put("businessid", "oa_all");
            logMap.put("eventId", "chatPullOrPushClassMember");
            // The class id is turned into a string by concatenation with "".
            logMap.put("class_id", classinfoEntity.getClass_id() + "");
            logMap.put("room_id", room_id);
            logMap.put("submitTime", System.currentTimeMillis() + "");
            // Formatted like "[a:101, b:102]", one entry per checked member.
            logMap.put("member", Arrays.toString(chooseInfo.toArray(new String[0])));
            UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, logMap);
        }
    }
}
