/*
 * Lists the classes bound to a chat and opens the learning-materials screen for the class the user
 * picks. Intent extras choose the query: group chats send the room id with the teacher id, and
 * single chats send the room id with the api key and student id. Pull-to-refresh and tapping the
 * empty view both call getData, which shows the spinner until a success, failure or error callback
 * stops it. The chat's intent extras are forwarded to ChatLearnMaterialsActivity, and if it
 * returns result code 2 this screen finishes too.
 */
package com.evrirex.counseloroa.communication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.ChatBaseActivity;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.manager.ShareDataManager;
import com.evrirex.counseloroa.base.utils.StringUtils;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.communication.adapter.ChatStudyClassDataAdapter;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.ChatClassEntity;
import com.evrirex.counseloroa.communication.utils.ScreenTimeUtils;
import com.evrirex.counseloroa.student.widget.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ChatStudyDataActivity extends ChatBaseActivity {
    private static final String TAG = "ChatStudyDataActivity";
    private boolean isGroup;
    private int stuid;
    private String room_id;
    private String show_name;
    private String nickName;
    private String alias;
    private String remarkName;
    private String head_img_url;
    private int teacherId;
    private String apikey;
    private EmptyRecyclerView mRecyclerView;
    private ChatStudyClassDataAdapter mAdapter;
    /**
     * Replaced with a new list on every successful load and handed to the adapter again; the item
     * click reads class names from it by position, so it must match what the adapter shows.
     */
    private List<ChatClassEntity> mData = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mEmptyView;
    private ChatBll mChatBll;
    private ShareDataManager mShareDataManager;
    private ImageView mBack;
    /**
     * Value 1, the same literal that onActivityResult checks for.
     */
    private static final int REQUESTCODE = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_study_data);
        mShareDataManager = new ShareDataManager(this);
        mChatBll = new ChatBll(this);
        // Intent values and teacher id/api key are filled before getData sends them; views exist
        // before initListener attaches handlers to them.
        initIntent();
        initView();
        initData();
        initListener();
        getData();
    }

    private void initIntent(){
        Intent intent = getIntent();
        isGroup = intent.getBooleanExtra("is_group",false);
        stuid = intent.getIntExtra("stu_id",0);
        room_id = intent.getStringExtra("wx_id");
        // Missing string extras go through nullToString before they are stored and later forwarded
        // to the materials screen.
        nickName = StringUtils.nullToString(intent.getStringExtra("nickName"));
        alias = StringUtils.nullToString(intent.getStringExtra("alias")); //微信号
        remarkName = StringUtils.nullToString(intent.getStringExtra("remarkName")); //备注
        show_name = StringUtils.nullToString(intent.getStringExtra("show_name")); //显示的名字，
        head_img_url = StringUtils.nullToString(intent.getStringExtra("head_img_url"));
    }
    private void initView(){
        mRecyclerView = (EmptyRecyclerView)findViewById(R.id.rv_chat_study_data);
        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.sr_chat_study_data);
        mSwipeRefreshLayout.setRefreshing(false);
        mBack = (ImageView)findViewById(R.id.iv_chat_study_data_back);
        mEmptyView = (TextView)findViewById(R.id.tv_chat_study_data_emptyview);
        mRecyclerView.setEmptyView(mEmptyView);
        mAdapter = new ChatStudyClassDataAdapter(this);
        mAdapter.setmData(mData);
        mRecyclerView.setAdapter(mAdapter);
    }
    private void initData(){
       teacherId = mShareDataManager.getTeacherId();
       apikey = mShareDataManager.getApiKey();
    }
    private void initListener(){
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        mAdapter.setMiOnItemClick(new ChatStudyClassDataAdapter.onItemClick() {
            @Override
            public void onclick(int position,int courseId) {
                Intent intent = new Intent(ChatStudyDataActivity.this,ChatLearnMaterialsActivity.class);
                intent.putExtra("stu_id",stuid);
                intent.putExtra("room_id",room_id);
                intent.putExtra("is_group", isGroup);
                intent.putExtra("nickName", nickName);
                intent.putExtra("alias",alias);
                intent.putExtra("remarkName", remarkName);
                intent.putExtra("head_img_url", head_img_url);
                intent.putExtra("show_name", show_name);
                intent.putExtra("courseId",courseId);
                intent.putExtra("folderId","");
                intent.putExtra("className",mData.get(position).getClass_name());
                startActivityForResult(intent,REQUESTCODE);
            }
        });
    }
    private void getData(){
        mSwipeRefreshLayout.setRefreshing(true);
        // Group query: teacher id, empty api key and student id 0. Single chat: teacher id 0, the
        // stored api key and the student id from the intent.
        if(isGroup){
            request(room_id,teacherId,"",0);
        }else {
            request(room_id,0,apikey,stuid);
        }
    }
    private void request(String wx_id,int teacher_id,String apikey,int stuId){
        mChatBll.CRMGetChatClassInfo(wx_id, teacher_id, apikey, stuId, new CRMResponseCallBack<ChatClassEntity>() {
            @Override
            public void onSuccess(ArrayList<ChatClassEntity> result) {
                // An empty or null result shows a toast but still falls through, so a previously
                // shown list is cleared to empty.
                if(result == null || result.size() == 0){
                    XESToastUtils.showToast(ChatStudyDataActivity.this,"无班级绑定关系");
                }
                mSwipeRefreshLayout.setRefreshing(false);
                mData = new ArrayList<>();
                // A null result leaves mData empty rather than null, so the adapter and the click
                // handler can always read it.
                if (result != null) {
                    mData.addAll(result);
                }
                mAdapter.setmData(mData);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String failedMsg) {
                mSwipeRefreshLayout.setRefreshing(false);
                XESToastUtils.showToast(ChatStudyDataActivity.this,"查询异常 "+failedMsg);
            }

            @Override
            public void onError(String errorMsg) {
                mSwipeRefreshLayout.setRefreshing(false);
                XESToastUtils.showToast(ChatStudyDataActivity.this,"查询失败 "+errorMsg);
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ChatStudyDataActivity");
        MobclickAgent.onResume(this);
        ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(),false);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChatStudyDataActivity");
        MobclickAgent.onPause(this);
        ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(),true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 for request 1 from the materials screen closes this screen as well.
        if(resultCode == 2 && requestCode == 1){
            finish();
        }
    }
}
