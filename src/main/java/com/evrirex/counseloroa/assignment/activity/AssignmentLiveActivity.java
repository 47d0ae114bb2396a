/*
 * Shows a list of live classes that loads from the server on open, on swipe-down refresh or on a
 * tap of the empty view. Each load goes through AssignmentBll.CRMAssLiveList; on success the
 * received list replaces the datas field and is handed to the adapter. On failure or error a toast
 * shows the message and the old rows stay. A tap on a row opens AssignmentOfflineActivity with
 * that row's class and plan ids and class name. The back button closes the screen, and
 * onResume/onPause report the page to MobclickAgent.
 */
package com.evrirex.counseloroa.assignment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.assignment.adapter.AssignmentLiveAdapter;
import com.evrirex.counseloroa.assignment.business.AssignmentBll;
import com.evrirex.counseloroa.assignment.entity.AssignmentLiveEntity;
import com.evrirex.counseloroa.base.activity.CRMBaseActivity;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.SizeUtils;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class AssignmentLiveActivity extends CRMBaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView sendmessage;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout relativeLayout;
    private TextView emptyView;
    private ListView listView;
    private TextView toptitle;
    private LinearLayout linearLayout;
    /**
     * Built in onCreate from the application object; each data request goes through it.
     */
    private AssignmentBll assignmentBll;
    /**
     * Blocking loading dialog, shown only while no rows are loaded yet.
     */
    private LoadingDialog dialog;
    /********************* adapter ********************/
    private AssignmentLiveAdapter assignmentLiveAdapter;
    /********************* tag ********************/
    private static final String TAG = "AssignmentLiveActivity";
    //数据
    private List<AssignmentLiveEntity> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignmentnewstu);
        assignmentBll = new AssignmentBll((CRMBaseApplication) getApplication());
        // initView must run before requestdatas, because requestdatas uses the dialog, adapter and
        // refresh layout that initView creates.
        initView();
        requestdatas();
        initListeners();
    }

    private void initView() {
        linearLayout = (LinearLayout) findViewById(R.id.ll_3);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        // The layout is shared with AssignmentNewstudentActivity, which sets this header to 175dp
        // and shows the summary block. Here the header is cut to 55dp and the block is hidden just
        // below.
        layoutParams.height = SizeUtils.Dp2Px(this, 55);
        linearLayout.setLayoutParams(layoutParams);

        relativeLayout = (RelativeLayout) findViewById(R.id.ll_assignment);
        relativeLayout.setVisibility(View.GONE);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_assignment_refresh);
        assignmentLiveAdapter = new AssignmentLiveAdapter(AssignmentLiveActivity.this);
        dialog = new LoadingDialog(AssignmentLiveActivity.this);
        listView = (ListView) findViewById(R.id.lv_assnewstu_list);
        emptyView = (TextView) findViewById(R.id.tv_assignmentnewstu_emptyview);
        toptitle = (TextView) findViewById(R.id.tv_assignment_toptitle);
        toptitle.setText("直播");
        listView.setAdapter(assignmentLiveAdapter);
        sendmessage = (TextView) findViewById(R.id.tv_assnewstuactivity_message);
        // This screen offers no message action, so the shared layout's send-message label is
        // hidden.
        sendmessage.setVisibility(View.GONE);
        back = (ImageView) findViewById(R.id.iv_assnewstuactivity_back);
        back.setOnClickListener(AssignmentLiveActivity.this);
    }

    private void initListeners() {
        // A tap on the empty view retries the load the same way a refresh does.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestdatas();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                //下拉刷新
                if ((listView != null && listView.getChildCount() > 0 && firstVisibleItem == 0 &&
                        listView.getChildAt(0).getTop() >= listView.getPaddingTop()
                ) || (listView != null && listView.getChildCount() == 0)) {
                    // Refresh is enabled only when the list is empty, or when its first row is
                    // visible and not scrolled above the top padding. Otherwise a downward drag
                    // scrolls the list back up instead of starting a refresh.
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the whole list; there is no paging on this screen.
                requestdatas();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The position indexes datas, the same list handed to the adapter, so row and
                // entity line up.
                Intent intent = new Intent(AssignmentLiveActivity.this, AssignmentOfflineActivity.class);
                intent.putExtra("class_id", datas.get(position).getClass_id());
                intent.putExtra("plan_id", datas.get(position).getPlan_id());
                intent.putExtra("class_name", datas.get(position).getClass_name());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any refresh spinner still running when the screen leaves the foreground.
        swipeRefreshLayout.setRefreshing(false);
        MobclickAgent.onPageEnd("AssignmentLiveActivity");
        MobclickAgent.onPause(AssignmentLiveActivity.this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AssignmentLiveActivity");
        MobclickAgent.onResume(AssignmentLiveActivity.this);
    }

    /**
     * @note 获取数据的方法。
     */
    private void requestdatas() {
        // With rows already shown, only the swipe spinner signals a reload. The blocking dialog
        // appears just on the first load or after an empty result.
        if (datas == null || datas.size() == 0) {
            dialog.show();
        }
        assignmentBll.CRMAssLiveList(new CRMResponseCallBack<AssignmentLiveEntity>() {
            @Override
            public void onSuccess(ArrayList<AssignmentLiveEntity> data) {
                // Every outcome cancels the dialog and the spinner, so neither stays up after the
                // request ends.
                dialog.cancel();
                swipeRefreshLayout.setRefreshing(false);
                // The received list replaces the old one outright rather than being merged with
                // it.
                datas = data;
                assignmentLiveAdapter.setDatas(datas);
                assignmentLiveAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String msg) {
                dialog.cancel();
                swipeRefreshLayout.setRefreshing(false);
                // On failure the previous rows stay on screen; only the message is shown.
                XESToastUtils.showToast(AssignmentLiveActivity.this, msg);
            }

            @Override
            public void onError(String ex) {
                dialog.cancel();
                swipeRefreshLayout.setRefreshing(false);
                XESToastUtils.showToast(AssignmentLiveActivity.this, ex);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered to this listener; any other id falls through.
        switch (view.getId()) {
            /****************** 返回 ******************/
            case R.id.iv_assnewstuactivity_back:
                finish();
                break;
            default:
                break;
        }
    }
}
