/*
 * Search screen that looks up OA students by text and returns the chosen one to the caller. Each
 * text change schedules a debounced search through mHandler. Every search the handler starts gets
 * a fresh requestTag, and a response with any other tag is dropped, so only the newest search
 * fills the list. Input that passes LittleUtils.isNumeric and isFiveToEleven is sent with type 1,
 * and other input with type 2. Input matching isNumberAndLetter1 is rejected locally. Tapping a
 * result finishes the screen with code 2 and the student's id and name.
 */
package com.evrirex.counseloroa.communication.activity;

import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.ChatBaseActivity;
import com.evrirex.counseloroa.base.utils.LittleUtils;
import com.evrirex.counseloroa.base.utils.SizeUtils;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.communication.adapter.ChatBindOASearchAdapter;
import com.evrirex.counseloroa.communication.business.ChatContactBll;
import com.evrirex.counseloroa.communication.impl.ChatSearchCallBack;
import com.evrirex.counseloroa.student.entity.SearchStuEntity;
import com.evrirex.counseloroa.student.utils.SpaceItemDecoration;
import com.evrirex.counseloroa.student.widget.EmptyRecyclerView;

import java.util.ArrayList;

public class ChatBindOASearchActivity extends ChatBaseActivity {
    private ImageView mBack;
    private TextView mNum;
    private TextView mEmptyView;
    private EditText mSearchContent;
    private EmptyRecyclerView mRecyclerView;
    private ChatBindOASearchAdapter mAdapter;

    private static final String TAG = "ChatBindOASearchActivit";

    private ArrayList<SearchStuEntity> mData = new ArrayList<>();
    private ChatContactBll mChatContactBll;
    /**
     * Debounce delay in milliseconds: a search runs only after 500 ms pass with no further text
     * change.
     */
    private static long INTERVAL = 500;
    private final static int MESSAGE_SEARCH = 1;
    /**
     * Stays null until the first debounced search. onSuccess compares every reply's tag against
     * it.
     */
    private String requestTag;  //数据请求tag
    /**
     * Created during construction on the main thread, so searches and list updates run on the UI
     * thread. Returns true only for MESSAGE_SEARCH.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MESSAGE_SEARCH) {
                // A new millisecond stamp makes every reply still in flight under the old stamp
                // stale.
                requestTag = "" + System.currentTimeMillis();
                searchOAStu();
                return true;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_bind_oasearch);
        mChatContactBll = new ChatContactBll(this);
        initView();
        initListener();
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_chat_bind_search_back);
        mNum = (TextView) findViewById(R.id.tv_chat_bind_num);
        // Stays hidden until a search succeeds with non-empty text or the input is rejected.
        mNum.setVisibility(View.INVISIBLE);
        mSearchContent = (EditText) findViewById(R.id.et_chat_bind_search);
        mRecyclerView = (EmptyRecyclerView) findViewById(R.id.rv_chat_bind_search);
        mAdapter = new ChatBindOASearchAdapter(this);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(0, SizeUtils.Dp2Px(this, 1.0F)));
        mEmptyView = (TextView) findViewById(R.id.tv_oa_chat_touch);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setEmptyView(mEmptyView);
    }

    private void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Searches at once with the current requestTag rather than a new one, and leaves
                // any queued debounced message in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyBoard();
                    searchOAStu();
                    return true;
                } else {
                    return false;
                }
            }
        });
        mSearchContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Canceling the pending message restarts the countdown on each change. For
                // example, edits at 0, 200 and 400 ms give one search, at 900 ms.
                if (mHandler.hasMessages(MESSAGE_SEARCH)) {
                    mHandler.removeMessages(MESSAGE_SEARCH);
                }
                Message message = new Message();
                message.what = MESSAGE_SEARCH;
                // handleMessage never reads obj; searchOAStu reads the EditText when it runs, so
                // it uses the text as it is at that moment.
                message.obj = s.toString();
                mHandler.sendMessageDelayed(message, INTERVAL);
            }
        });
        mAdapter.setmOnItemClickListener(new ChatBindOASearchAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int postion) {
                // Ignores positions past the current list, for example after mData is replaced by
                // a shorter result.
                if (mData != null && postion < mData.size()) {
                    Intent intent = new Intent();
                    intent.putExtra("stu_id", mData.get(postion).getStu_id());
                    intent.putExtra("stu_name", mData.get(postion).getStu_name());
                    // The caller receives result code 2 with stu_id and stu_name extras.
                    setResult(2, intent);
                    finish();
                }
            }
        });
    }

    private void hideKeyBoard() {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) mSearchContent.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the focused view's window token; getCurrentFocus returns null
        // when no view has focus.
        imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 搜索OA学员
     */
    private void searchOAStu() {
        // t is the search type sent to CRMOASearchStudent. It is 1 when both numeric checks pass
        // and 2 otherwise, unless isNumberAndLetter1 matches, in which case no request is sent.
        int t = 2;
        if (LittleUtils.isNumeric(mSearchContent.getText().toString()) && LittleUtils.isFiveToEleven(mSearchContent.getText().toString())) {
            t = 1;
        } else if (LittleUtils.isNumberAndLetter1(mSearchContent.getText().toString())) {
            invalidInput(); //非法输入
            return;
        }
        mChatContactBll.CRMOASearchStudent(requestTag, mSearchContent.getText().toString(), t, new ChatSearchCallBack<SearchStuEntity>() {
            @Override
            public void onSuccess(ArrayList<SearchStuEntity> searchStuList, String mRequestTag) {
                // A reply for an older tag is ignored, so a slow earlier request cannot overwrite
                // newer results.
                if (!TextUtils.equals(requestTag, mRequestTag)) {
                    return;
                }
                mData = searchStuList;
                // The count label appears only for a non-null result while the text is non-empty,
                // but the adapter receives the list either way.
                if (mData != null && !mSearchContent.getText().toString().isEmpty()) {
                    mNum.setVisibility(View.VISIBLE);
                    mNum.setText("OA学员(" + searchStuList.size() + ")");
                } else {
                    mNum.setVisibility(View.INVISIBLE);
                }
                mAdapter.setDatas(mData);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errorInfo) {
                // Errors skip the tag check, so a failing older request still shows a toast.
                XESToastUtils.showToast(ChatBindOASearchActivity.this, "搜索异常！" + errorInfo);
            }
        });
    }

    /**
     * 非法输入
     *
     */
    private void invalidInput() {
        // Shows a zero count and clears the list without sending any request.
        mNum.setVisibility(View.VISIBLE);
        mNum.setText("OA学员(0)");
        mData = new ArrayList<>();
        mAdapter.setDatas(mData);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);  //手动统计页面
        MobclickAgent.onResume(this);      //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Drops any queued search so handleMessage does not start one after the activity is
        // destroyed.
        mHandler.removeMessages(MESSAGE_SEARCH);
        super.onDestroy();
    }
}
