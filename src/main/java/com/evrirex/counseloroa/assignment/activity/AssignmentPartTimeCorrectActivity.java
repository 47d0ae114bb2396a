/*
 * Shows the part-time assistant's list of work waiting to be corrected, loaded from AssignmentBll
 * with no parameters. Results go through getDatas into a RecyclerView adapter. The
 * EmptyRecyclerView is given a tappable empty view, and tapping that view, like pulling down,
 * sends the request again. A blocking dialog is used only while nothing has been loaded, and the
 * back button closes the screen.
 */
package com.evrirex.counseloroa.assignment.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.assignment.adapter.AssignmentPartTimeCorrectAdapter;
import com.evrirex.counseloroa.assignment.business.AssignmentBll;
import com.evrirex.counseloroa.assignment.entity.AssignmentPartTimeCorrectEntity;
import com.evrirex.counseloroa.base.activity.CRMBaseActivity;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.student.widget.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：兼职助理的待批改列表
 */

public class AssignmentPartTimeCorrectActivity extends CRMBaseActivity implements View.OnClickListener {

    private static final String TAG = "AssignmentPartTimeCorre";
    private AssignmentBll assignmentBll;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AssignmentPartTimeCorrectAdapter partTimeCorrectAdapter;
    /**
     * Last list received. It stays null until the first successful response and is not replaced by
     * a null response.
     */
    private List<AssignmentPartTimeCorrectEntity> datas;
    private LoadingDialog dialog;
    private EmptyRecyclerView recyclerView;
    private TextView emptyView;
    private TextView toptitle;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_assignment_parttime_correct);
        assignmentBll = new AssignmentBll((CRMBaseApplication) getApplication());
        // initView has to come before requestdatas, which uses dialog and swipeRefreshLayout.
        initView();
        requestdatas();
        initListeners();
    }

    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_assignment_parttime_correct);
        partTimeCorrectAdapter = new AssignmentPartTimeCorrectAdapter(this);
        dialog = new LoadingDialog(this);
        emptyView = (TextView) findViewById(R.id.tv_assignment_parttime_correct_no_data_touch);
        recyclerView = (EmptyRecyclerView) findViewById(R.id.rv_assignment_parttime_correct);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The empty view is registered with the EmptyRecyclerView and also gets a retry click
        // listener in initListeners.
        recyclerView.setEmptyView(emptyView);
        recyclerView.setAdapter(partTimeCorrectAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        toptitle = (TextView) findViewById(R.id.tv_assignment_parttime_correct_toptitle);
        toptitle.setText("批改");
        back = (ImageView) findViewById(R.id.iv_assignment_parttime_correct_back);
        back.setOnClickListener(this);
    }

    private void initListeners() {
        // Tapping the empty-state text sends the request again.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestdatas();
            }
        });

        //刷新的监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestdatas();
            }
        });
    }


    /**
     * A null list changes nothing, so the rows already shown stay. A non-null list, including an
     * empty one, replaces datas and redraws the adapter.
     */
    private void getDatas(ArrayList<AssignmentPartTimeCorrectEntity> list) {
        datas = list;
        if (datas != null && partTimeCorrectAdapter != null) {
            partTimeCorrectAdapter.setDatas(datas);
            partTimeCorrectAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the refresh spinner so it does not keep spinning after the page returns.
        swipeRefreshLayout.setRefreshing(false);
        MobclickAgent.onPageEnd(TAG); // 保证 onPageEnd 在onPause
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);  //统计页面
        MobclickAgent.onResume(this);
    }

    private void requestdatas() {
        // The dialog appears only while nothing is loaded. A refresh of a filled list relies on
        // the swipe spinner alone.
        if (datas == null || datas.size() == 0) {
            dialog.show();
        }
        assignmentBll.CRMAssPartTimeCorrectList(new CRMResponseCallBack<AssignmentPartTimeCorrectEntity>() {
            @Override
            public void onSuccess(ArrayList<AssignmentPartTimeCorrectEntity> list) {
                // The dialog and spinner are closed before the data is applied, whatever the list
                // contains.
                dialog.cancel();
                swipeRefreshLayout.setRefreshing(false); //刷新消失
                getDatas(list);
            }

            @Override
            public void onFailed(String msg) {
                // On failure the old rows remain and the message is shown as a toast.
                dialog.cancel();
                swipeRefreshLayout.setRefreshing(false); //刷新消失
                XESToastUtils.showToast(AssignmentPartTimeCorrectActivity.this, msg);
            }

            @Override
            public void onError(String msg) {
                dialog.cancel();
                swipeRefreshLayout.setRefreshing(false); //刷新消失
                XESToastUtils.showToast(AssignmentPartTimeCorrectActivity.this, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so other ids need no case.
        switch (v.getId()) {
            case R.id.iv_assignment_parttime_correct_back:
                finish();
                break;
        }
    }
}
