/*
 * Shows a list of published entries for one class and course, and opens the per-student list for a
 * tapped entry. initView reads class_id and course_id from the launching intent, and onResume then
 * loads data through AssignmentBll, so the list is fetched on every return to the screen as well
 * as on pull-to-refresh. A successful load replaces both the activity's entities list and the
 * adapter's list, which keeps click positions aligned with the visible rows. The refresh gesture
 * is allowed only while the list is scrolled to its top or has no rows.
 */
package com.evrirex.counseloroa.homework.keqing.activity;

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
import com.evrirex.counseloroa.homework.keqing.adapter.KqPlanListAdapter;
import com.evrirex.counseloroa.homework.keqing.entity.KqPlanListEntity;

import java.util.ArrayList;

public class KqHwPaperListActivity extends CRMBaseActivity implements View.OnClickListener {
    private static final String TAG = "KqHwPaperListActivity";
    private String class_id = "";
    private String course_id = "";
    private TextView title;
    private ListView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private KqPlanListAdapter adapter;
    /**
     * Holds the same list the adapter shows; item clicks read from it by position, so it must be
     * swapped whenever the adapter's list is.
     */
    private ArrayList<KqPlanListEntity> entities = new ArrayList<>();
    private AssignmentBll assignmentBll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homeworkclasslist);
        // Created before initView and before onResume, which calls getData and needs it.
        assignmentBll = new AssignmentBll((CRMBaseApplication) getApplication());
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        // onResume also runs after onCreate, so this call performs the first load as well.
        getData(class_id, course_id);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    private void initView() {
        // getStringExtra returns null when the extra is absent, which replaces the empty-string
        // default.
        class_id = getIntent().getStringExtra("class_id");
        course_id = getIntent().getStringExtra("course_id");
        listView = (ListView) findViewById(R.id.lv_homeworkclasslist_content);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_homeworkclasslist_refresh);
        adapter = new KqPlanListAdapter(this, class_id);
        title = (TextView) findViewById(R.id.tv_homeworkclasslist_title);
        title.setText("课清发布列表");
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
                // Enables pulling only when row 0 is visible and not scrolled under the top
                // padding; for example, with padding 0, a first-child top of 0 enables it and a
                // top of -12 disables it.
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
                Intent intent = new Intent(KqHwPaperListActivity.this, KqStuHomeworkListActivity.class);
                // The next screen reads kejian_id with getIntExtra and plan_id with
                // getStringExtra, hence the +"" that turns plan_id into a String; that screen then
                // parses plan_id and class_id as integers.
                intent.putExtra("kejian_id", entities.get(position).getKejian_id());
                intent.putExtra("class_id", class_id);
                intent.putExtra("plan_id", entities.get(position).getPlan_id()+"");
                intent.putExtra("course_id", course_id);
                startActivity(intent);

            }
        });

    }

    @Override
    public void onClick(View v) {
        // The back icon closes the screen; any other view id is ignored.
        switch (v.getId()) {
            case R.id.iv_homeworkclasslist_back:
                finish();
                break;

            default:
                break;
        }
    }


    private void getData(String classId, String courseId) {
        // Each of the three callbacks below turns the indicator off again.
        swipeRefreshLayout.setRefreshing(true);
        assignmentBll.CRMKQPaperList(classId, courseId, new CRMResponseCallBack<KqPlanListEntity>() {
            @Override
            public void onSuccess(ArrayList<KqPlanListEntity> entityArrayList) {
                // Keeps entities and the adapter on the same list object so click positions match
                // the rows.
                entities = entityArrayList;
                adapter.setEntities(entityArrayList);
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailed(String desc) {
                // On failure or error the previous rows stay visible and only a toast is shown.
                XESToastUtils.showToast(KqHwPaperListActivity.this, desc);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(String desc) {
                XESToastUtils.showToast(KqHwPaperListActivity.this, desc);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
}
