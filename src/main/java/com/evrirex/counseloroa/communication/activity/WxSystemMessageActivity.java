/*
 * Lists WeChat system messages page by page, using a base number that the server returns with each
 * page. The first load and pull-to-refresh request with base 0. Reaching the bottom requests the
 * next page with the last base received, and load-more stops once the server answers with 0.
 * getData merges each response into mData, replacing it during a refresh and appending otherwise.
 * Failures go to resetList, which either keeps the list and reports a network problem or clears it
 * when the account id or host is missing.
 */
package com.evrirex.counseloroa.communication.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.ChatBaseActivity;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.data.Constants;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.communication.adapter.WxSystemMessageAdapter;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.WxSystemMessageEntity;
import com.evrirex.counseloroa.communication.impl.CRMHashMapCallBack;
import com.evrirex.counseloroa.student.widget.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * description :系统消息
 */

public class WxSystemMessageActivity extends ChatBaseActivity {

    private static final String TAG = "SystemMessageActivity";
    private WxSystemMessageAdapter mAdapter;
    /**
     * Cursor for the next request: 0 asks for the first page, and the value from the last response
     * is sent for the next. A returned 0 also ends load-more.
     */
    private long wx_system_base_num;//系统消息基准序号 默认为0
    private List<WxSystemMessageEntity> mData = new ArrayList<>();
    private EmptyRecyclerView mRecyclerView;
    private TextView mEmptyView;
    private ImageView mBack;
    private SwipeRefreshLayout mrRefreshLayout;
    private ChatBll chatBll;
    /**
     * Guards the scroll listener so only one load-more request is in flight; every callback clears
     * it.
     */
    private boolean mLoadingMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxsystem_message);
        chatBll = new ChatBll(this);
        initView();
        getData();
        initListener();
    }

    private void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WxSystemMessageActivity.this.finish();
            }
        });
        mrRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor makes the request fetch the first page, and the success
                // handler sees isRefreshing and replaces the list.
                wx_system_base_num = 0;
                getData();
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false at the bottom edge. An empty list or a zero
                // cursor means there is nothing further to page, so no request is made.
                if (!mLoadingMore && !recyclerView.canScrollVertically(1) && mData.size() != 0 && (wx_system_base_num != 0)) {
                    recyclerView.stopScroll();
                    mLoadingMore = true;
                    getData();
                }
            }
        });
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.rv_wxsystem_message);
        mEmptyView = findViewById(R.id.tv_wxsystem_emptyview_head);
        mRecyclerView.setEmptyView(mEmptyView);
        mAdapter = new WxSystemMessageAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mBack = findViewById(R.id.iv_back);
        mrRefreshLayout = findViewById(R.id.sw_wxsystem_refresh);
    }


    private void getData() {
        chatBll.CRMGetSystemMsg(wx_system_base_num, new CRMHashMapCallBack<Long, List<WxSystemMessageEntity>>() {

            @Override
            public void onSuccess(HashMap<Long, List<WxSystemMessageEntity>> hashMap) {
                mLoadingMore = false;
                // The response map is expected to carry one entry, keyed by the new cursor; the
                // loop keeps the last key it sees as the cursor.
                for (Long baseNum : hashMap.keySet()) {
                    wx_system_base_num = baseNum;
                }
                List<WxSystemMessageEntity> tempData = hashMap.get(wx_system_base_num);
                // Example: the first load gets key 20 with the list empty and no refresh, so the
                // else branch below appends to the empty list. Scrolling then sends 20, gets key
                // 0, and appends, after which load-more stops. A refresh that gets key 20 replaces
                // the list.
                if (wx_system_base_num == 0) {
                    //已有数据且不在刷新时追加，否则替换列表
                    if (mData.size() > 0 && !mrRefreshLayout.isRefreshing()) {
                        mData.addAll(tempData);
                    } else {
                        mData = tempData;
                    }

                } else if (mrRefreshLayout.isRefreshing()) {
                    mData = tempData;
                } else {
                    mData.addAll(tempData);
                }
                mAdapter.setmData(mData);
                // The adapter also receives the cursor along with the data.
                mAdapter.setBase_num(wx_system_base_num);
                mAdapter.notifyDataSetChanged();
                if (mrRefreshLayout.isRefreshing()) {
                    mrRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailed(String status) {
                mLoadingMore = false;
                if (mrRefreshLayout.isRefreshing()) {
                    mrRefreshLayout.setRefreshing(false);
                }
                // The list is left as is unless resetList finds the account id or host empty.
                resetList(status);
            }

            @Override
            public void onError(String errorMsg) {
                mLoadingMore = false;
                if (mrRefreshLayout.isRefreshing()) {
                    mrRefreshLayout.setRefreshing(false);
                }
                resetList(errorMsg);
            }
        });
    }

    private void resetList(String errmsg) {
        // With both the account id and the host present, the failure is reported as a network
        // problem and the current list stays.
        if (!TextUtils.isEmpty(AppStaticData.wx_id) && !TextUtils.isEmpty(Constants.MATRIXHOST)) {
            mEmptyView.setText("暂无数据");
            XESToastUtils.showToast(this, "请求异常，请检查网络" + " " + errmsg);
        } else {
            mEmptyView.setText("账号异常，无法获取到数据");
            // With the id or host missing, the cursor and list are reset so the empty view shows,
            // and load-more stays off because the list is empty. The toast names the id first when
            // both are missing.
            wx_system_base_num = 0;
            mData = new ArrayList<>();
            mAdapter.setmData(mData);
            mAdapter.setBase_num(wx_system_base_num);
            mAdapter.notifyDataSetChanged();
            if (TextUtils.isEmpty(AppStaticData.wx_id)) {
                XESToastUtils.showToast(WxSystemMessageActivity.this, "老师wx_id为空");
            } else {
                XESToastUtils.showToast(WxSystemMessageActivity.this, "host为空");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same page name as SystemMessageActivity, paired with the end call in onPause.
        MobclickAgent.onPageStart("SystemMessageActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SystemMessageActivity");
        MobclickAgent.onPause(this);
    }
}
