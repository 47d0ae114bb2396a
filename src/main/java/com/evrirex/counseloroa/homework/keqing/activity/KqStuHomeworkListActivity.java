/*
 * Shows the per-student entries for one plan within a class and course. initView reads class_id,
 * plan_id, course_id and kejian_id from the launching intent, and KqHwPaperListActivity supplies
 * all four. onResume or a pull-to-refresh calls getData, which asks AssignmentBll for the list
 * while a modal loading dialog is shown. Each of the three callbacks cancels the dialog and stops
 * the refresh indicator; success and failure replace the adapter's rows, while error keeps the old
 * ones. The adapter receives class_id and plan_id as integers.
 */
package com.evrirex.counseloroa.homework.keqing.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.assignment.business.AssignmentBll;
import com.evrirex.counseloroa.base.activity.CRMBaseActivity;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.homework.keqing.adapter.KqStuHomeworkListAdapter;
import com.evrirex.counseloroa.homework.keqing.entity.KqStuHomeworkEntity;

import java.util.ArrayList;

public class KqStuHomeworkListActivity extends CRMBaseActivity implements View.OnClickListener {
    private static final String TAG = "KqStuHomeworkListActivi";
    private String class_id = "";
    private String plan_id = "";
    private String course_id = "";
    private TextView title;
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private KqStuHomeworkListAdapter adapter;
    private AssignmentBll assignmentBll;
    private int kejian_id;
    /**
     * One dialog is reused for every request; it is created in initView before onResume first
     * calls getData.
     */
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homeworkclasslist);
        assignmentBll = new AssignmentBll((CRMBaseApplication) getApplication());
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        // Also performs the first load, since onResume follows onCreate.
        getData(plan_id, class_id, course_id, kejian_id);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    private void initView() {
        dialog = new LoadingDialog(this);
        // Outside taps do not dismiss the dialog, so it stays up until a callback cancels it.
        dialog.setCanceledOnTouchOutside(false);
        class_id = getIntent().getStringExtra("class_id");
        // Read as an int with default 0, so a missing or non-int extra yields 0.
        kejian_id = getIntent().getIntExtra("kejian_id", 0);
        plan_id = getIntent().getStringExtra("plan_id");
        course_id = getIntent().getStringExtra("course_id");
        listView = (ListView) findViewById(R.id.lv_homeworkclasslist_content);
        title = (TextView) findViewById(R.id.tv_homeworkclasslist_title);
        title.setText("课清批改");
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_homeworkclasslist_refresh);
        // Integer.valueOf needs both extras present and numeric, so "42" becomes 42, while null or
        // text such as "" throws NumberFormatException here.
        adapter = new KqStuHomeworkListAdapter(this, Integer.valueOf(class_id), Integer.valueOf(plan_id));
        listView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(plan_id, class_id, course_id, kejian_id);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Uses the same top-of-list test as the paper list, but with no rows there is no
                // child, so the else branch disables pulling and only onResume reloads.
                if (listView != null && listView.getChildCount() > 0 && firstVisibleItem == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop()) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_homeworkclasslist_back:
                finish();
                break;

            default:
                break;
        }
    }

    private void getData(String planId, String classId, String courseId, final int kejianId) {
        // Shown before the request; each callback below cancels it.
        dialog.show();
        assignmentBll.CRMKqStuHomeworkList(planId, classId, courseId, kejianId, new CRMResponseCallBack<KqStuHomeworkEntity>() {
            @Override
            public void onSuccess(ArrayList<KqStuHomeworkEntity> entityArrayList) {
                adapter.setEntities(entityArrayList);
                adapter.notifyDataSetChanged();
                // getData never turns the indicator on itself; the swipe gesture does, and this
                // clears it.
                swipeRefreshLayout.setRefreshing(false);

                dialog.cancel();
            }

            @Override
            public void onFailed(String desc) {
                // An empty list clears any rows from an earlier load before the toast is shown.
                ArrayList<KqStuHomeworkEntity> entityArrayList = new ArrayList<>();
                adapter.setEntities(entityArrayList);
                adapter.notifyDataSetChanged();
                XESToastUtils.showToast(KqStuHomeworkListActivity.this, desc);
                swipeRefreshLayout.setRefreshing(false);
                dialog.cancel();
            }

            @Override
            public void onError(String desc) {
                // Unlike onFailed, this path keeps the rows already shown.
                XESToastUtils.showToast(KqStuHomeworkListActivity.this, desc);
                swipeRefreshLayout.setRefreshing(false);
                dialog.cancel();
            }
        });
    }

}
