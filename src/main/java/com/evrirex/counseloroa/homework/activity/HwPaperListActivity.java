/*
 * Lists the homework plans for one class and course, fetched through AssignmentBll, and opens the
 * student submission list for a tapped row. initView reads the class and course ids from the
 * launching intent. onResume and the pull-to-refresh listener both call getData. Its callback
 * replaces the entities field and hands that same list to the adapter. Row taps read entities by
 * position, so the field must stay in step with what the adapter shows.
 */
package com.evrirex.counseloroa.homework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.assignment.business.AssignmentBll;
import com.evrirex.counseloroa.base.activity.CRMBaseActivity;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.homework.entity.PlanPaperEntity;

import java.util.ArrayList;

/**
 * 作业发布列表：一个批改班级、一门课的作业计划（homework_type 1）。
 * 每行可下载/更新/删除备课，点行进入该计划的学生提交列表 StuHomeworkListActivity。
 */
public class HwPaperListActivity extends CRMBaseActivity implements View.OnClickListener {
    private static final String TAG = "HwPaperListActivity";
    /**
     * Both start as empty strings, but initView replaces them with getStringExtra, which gives
     * null when the intent lacks the extra. That null then goes unchanged to the adapter and to
     * every request.
     */
    private String class_id = "";
    private String course_id = "";
    private TextView title;
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private HwPaperListAdapter adapter;
    /**
     * Replaced, not refilled, on each successful fetch; until the first one it is empty.
     */
    private ArrayList<PlanPaperEntity> entities = new ArrayList<>();
    private AssignmentBll assignmentBll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homeworkclasslist);
        // Must exist before onResume, the first caller of getData; onCreate always runs before it.
        assignmentBll = new AssignmentBll((CRMBaseApplication) getApplication());
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        // 每次回到本页都重新拉取，批改后的数量随之更新
        getData(class_id, course_id);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    private void initView() {
        class_id = getIntent().getStringExtra("class_id");
        course_id = getIntent().getStringExtra("course_id");
        listView = (ListView) findViewById(R.id.lv_homeworkclasslist_content);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_homeworkclasslist_refresh);
        // The adapter needs class_id, so the extras are read above before it is built.
        adapter = new HwPaperListAdapter(this, class_id);
        title = (TextView) findViewById(R.id.tv_homeworkclasslist_title);
        title.setText("作业发布列表");
        listView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(class_id, course_id);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 列表在顶部（或为空）时才允许下拉刷新
                if (listView != null && listView.getChildCount() > 0 && firstVisibleItem == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop()) {
                    swipeRefreshLayout.setEnabled(true);
                } else if (listView != null && listView.getChildCount() == 0) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 下一页用 getStringExtra 读取这三个值
                Intent intent = new Intent(HwPaperListActivity.this, StuHomeworkListActivity.class);
                intent.putExtra("class_id", class_id);
                // position indexes entities directly, because no header row is added to this list
                // view and the adapter holds the same list.
                intent.putExtra("work_id", entities.get(position).getWork_id());
                intent.putExtra("plan_id", entities.get(position).getPlan_id());
                startActivity(intent);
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

    private void getData(String classId, String courseId) {
        // The spinner shows for both pull and onResume loads; each of the three callbacks below
        // turns it off again.
        swipeRefreshLayout.setRefreshing(true);
        assignmentBll.CRMHomeworkPaperList(classId, courseId, new CRMResponseCallBack<PlanPaperEntity>() {
            @Override
            public void onSuccess(ArrayList<PlanPaperEntity> entityArrayList) {
                // The field and the adapter get the same list, which keeps click positions aligned
                // with rows.
                entities = entityArrayList;
                adapter.setEntities(entityArrayList);
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailed(String desc) {
                XESToastUtils.showToast(HwPaperListActivity.this, desc);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(String desc) {
                XESToastUtils.showToast(HwPaperListActivity.this, desc);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
