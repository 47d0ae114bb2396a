/*
 * Shows one class's student homework submissions for a given work and plan, with pull-to-refresh.
 * initView reads the class, work and plan ids from intent extras and builds the
 * StuHomeworkListAdapter. The list is fetched through AssignmentBll on each onResume and on each
 * swipe. Callback results replace the adapter's entities and stop the refresh spinner. onResume
 * and onPause pair analytics page start and end calls under the same page name.
 */
package com.evrirex.counseloroa.homework.activity;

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
import com.evrirex.counseloroa.homework.entity.StuHomeworkEntity;

import java.util.ArrayList;

/**
 * 学生作业提交列表
 */
public class StuHomeworkListActivity extends CRMBaseActivity implements View.OnClickListener{

    private static final String TAG="StuHomeworkListActivity";

    private ListView listView;
    private AssignmentBll assignmentBll;
    private StuHomeworkListAdapter adapter;

    private TextView title;
    /**
     * initView overwrites these empty defaults with the intent extras, and getStringExtra gives
     * null for an absent extra.
     */
    private String classId="";
    private String workId="";
    private String planId="";
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homeworkclasslist);
        // Created before initView so that getData, first reached from onResume after onCreate, has
        // a business object to call.
        assignmentBll=new AssignmentBll((CRMBaseApplication) getApplication());
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("StuHomeworkListActivity");
        MobclickAgent.onResume(this);
        // Refetches every time the screen returns to the foreground, so the first load happens
        // here rather than in onCreate.
        getData(classId,workId,planId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StuHomeworkListActivity");
        MobclickAgent.onPause(this);
    }

    private void initView() {
        classId=this.getIntent().getStringExtra("class_id");
        workId=this.getIntent().getStringExtra("work_id");
        planId=this.getIntent().getStringExtra("plan_id");
        listView = (ListView) findViewById(R.id.lv_homeworkclasslist_content);
        title= (TextView) findViewById(R.id.tv_homeworkclasslist_title);
        title.setText("作业提交列表");
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_homeworkclasslist_refresh);
        // classId and planId must be integer strings, because Integer.valueOf throws
        // NumberFormatException on null or non-numeric extras. workId stays a string.
        adapter = new StuHomeworkListAdapter(this, Integer.valueOf(classId),Integer.valueOf(planId));
        listView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               getData(classId,workId,planId);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // pull-to-refresh only when the list is scrolled to the very top
                if (listView != null && listView.getChildCount() > 0
                        && i == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop()) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    // An empty list has no children, so swiping stays disabled until rows appear.
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back view's id is handled, and other clicks are ignored.
        if (view.getId() == R.id.iv_homeworkclasslist_back) {
            finish();
        }
    }

    /**
     * Takes the ids as parameters, but both callers pass the activity's own fields.
     */
    private void getData(String class_id,String work_id,String plan_id){
        assignmentBll.CRMStuHomeworkList(class_id, work_id, plan_id, new CRMResponseCallBack<StuHomeworkEntity>() {
            @Override
            public void onSuccess(ArrayList<StuHomeworkEntity> objList) {
                // The adapter does not notify itself, so each branch that changes entities calls
                // notifyDataSetChanged right after setEntities.
                adapter.setEntities(objList);
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailed(String resultDes) {
                // A failed request empties the list and shows the returned description. onError
                // keeps the previous rows and only shows the message.
                ArrayList<StuHomeworkEntity> objList = new ArrayList<>();
                adapter.setEntities(objList);
                adapter.notifyDataSetChanged();
                XESToastUtils.showToast(StuHomeworkListActivity.this,resultDes);
                // setRefreshing(false) runs on every outcome, so the spinner stops whether or not
                // the load succeeded.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(String error) {
                XESToastUtils.showToast(StuHomeworkListActivity.this,error);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }


}
