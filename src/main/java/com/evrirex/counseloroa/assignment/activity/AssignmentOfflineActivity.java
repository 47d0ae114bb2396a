/*
 * Shows a screen listing the offline students of one class plan, using the class id, plan id and
 * class name passed in the launching intent. requestdatas asks AssignmentBll for the list. Its
 * callback fills the adapter, stores the row count in AppStaticData.offlinenum and shows that
 * count in the title. Pulling down or tapping the empty view asks again. Tapping a row's call
 * action opens the MakeCallHelper dialog. The header button copies the loaded rows into
 * AppStaticData.AssOfflineEntities, logs a group-call event and opens SendMessageActivity.
 */
package com.evrirex.counseloroa.assignment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.assignment.adapter.AssignmentOfflineAdapter;
import com.evrirex.counseloroa.assignment.business.AssignmentBll;
import com.evrirex.counseloroa.assignment.entity.OfflineStuListEntity;
import com.evrirex.counseloroa.base.activity.CRMBaseActivity;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.SizeUtils;
import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.communication.activity.SendMessageActivity;
import com.evrirex.counseloroa.student.entity.StuEntity;
import com.evrirex.counseloroa.student.helper.MakeCallHelper;
import com.evrirex.counseloroa.student.impl.StuCategoryImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：直播提醒列表
 */

public class AssignmentOfflineActivity extends CRMBaseActivity implements View.OnClickListener {

    /**
     * Used as the analytics page name in onResume/onPause and handed to MakeCallHelper.
     */
    private static final String TAG = "AssignmentOfflineActivity";
    private AssignmentBll assignmentBll;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AssignmentOfflineAdapter assignmentOfflineAdapter;
    private List<OfflineStuListEntity> datas;
    private LoadingDialog dialog;
    private ListView listView;
    /**
     * Class and plan ids from the intent; each is 0 when its extra is absent, and both are sent
     * unchanged with every list request.
     */
    private int classid;
    private int planid;
    /**
     * Id of the student whose call action was tapped last; set only from the adapter's callback.
     */
    private int stuId;
    private TextView emptyView;
    private TextView toptitle;
    private MakeCallHelper makeCallHelper;
    private TextView sendmessage;
    private ImageView back;
    private LinearLayout linearLayout;

    private String classname;
    private RelativeLayout relativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignmentnewstu);
        assignmentBll = new AssignmentBll((CRMBaseApplication) getApplication());
        makeCallHelper = new MakeCallHelper(this, TAG);
        // initIntent has to run before requestdatas so the request carries the intent's ids.
        // initView has to run before it too, because requestdatas uses dialog and
        // swipeRefreshLayout.
        initIntent();
        initView();
        requestdatas();
        initListeners();
    }

    private void initIntent() {
        Intent intent = getIntent();
        classid = intent.getIntExtra("class_id", 0);
        planid = intent.getIntExtra("plan_id", 0);
        classname = intent.getStringExtra("class_name");
    }

    private void initView() {

        linearLayout = (LinearLayout) findViewById(R.id.ll_3);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        // Sets the ll_3 row to a fixed height of 55dp, converted to pixels by SizeUtils for this
        // screen.
        int height = SizeUtils.Dp2Px(this, 55);
        layoutParams.height = height;
        linearLayout.setLayoutParams(layoutParams);

        relativeLayout = (RelativeLayout) findViewById(R.id.ll_assignment);
        // The ll_assignment section that shares this layout is not used on this screen.
        relativeLayout.setVisibility(View.GONE);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_assignment_refresh);
        assignmentOfflineAdapter = new AssignmentOfflineAdapter(this);
        dialog = new LoadingDialog(this);
        listView = (ListView) findViewById(R.id.lv_assnewstu_list);
        emptyView = (TextView) findViewById(R.id.tv_assignmentnewstu_emptyview);
        toptitle = (TextView) findViewById(R.id.tv_assignment_toptitle);
        listView.setAdapter(assignmentOfflineAdapter);
        // Turns the header text view into a one-tap dial button labelled 一键拨号. Its clicks are
        // handled in onClick.
        sendmessage = (TextView) findViewById(R.id.tv_assnewstuactivity_message);
        sendmessage.setVisibility(View.VISIBLE);
        sendmessage.setText("一键拨号");
        sendmessage.setOnClickListener(this);
        back = (ImageView) findViewById(R.id.iv_assnewstuactivity_back);
        back.setOnClickListener(this);
    }


    private void initListeners() {

        // Tapping the empty-state text sends the list request again.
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
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh is allowed only at the very top of the list. With
                // firstVisibleItem 0 and the first child's top equal to the padding top, it is
                // enabled. After scrolling so that item 3 is first, or while row 0 is partly
                // scrolled off, it is disabled.
                boolean enable = false;
                if (listView != null && listView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = firstVisibleItem == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() >= listView.getPaddingTop();
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                } else if (listView != null && listView.getChildCount() == 0) {
                    // With no child views there is nothing to scroll, so refresh stays enabled and
                    // an empty list can still be pulled.
                    enable = true;
                }
                swipeRefreshLayout.setEnabled(enable);
            }
        });//滑动刷新的监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestdatas();
            }
        });

        // The adapter reports call taps here. The student's id is kept, and the dialog is shown
        // with that id and the student's name.
        assignmentOfflineAdapter.setStuCategoryImpl(new StuCategoryImpl() {
            @Override
            public void onPhoneCall(StuEntity stuEntity) {
                stuId = stuEntity.getStu_id();
                makeCallHelper.showDialog(stuId, stuEntity.getStu_name());
            }
        });

    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG); // 保证 onPageEnd 在onPause
        MobclickAgent.onPause(this);
        // Stops any running refresh spinner, so it is not still spinning when the page comes back.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);  //统计页面
        MobclickAgent.onResume(this);
    }

    private void requestdatas() {
        // The blocking dialog is shown only for a first or empty load. Refreshing a list that
        // already has rows shows just the swipe spinner.
        if (datas == null || datas.size() == 0) {
            dialog.show();
        }
        assignmentBll.CRMAssOfflineList(classid, planid, new CRMResponseCallBack<OfflineStuListEntity>() {
            @Override
            public void onSuccess(ArrayList<OfflineStuListEntity> list) {
                dialog.cancel();
                swipeRefreshLayout.setRefreshing(false); //刷新消失
                // A null list leaves the static offlinenum unchanged, so the title repeats the old
                // count. With 12 rows the title reads 直播提醒 （12）.
                datas = list;
                if ( datas != null) {
                  AppStaticData.offlinenum=datas.size();
                }
                toptitle.setText("直播提醒" + " （"+AppStaticData.offlinenum+"）");
                if (assignmentOfflineAdapter != null) {
                    assignmentOfflineAdapter.setDatas(datas);
                    assignmentOfflineAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(String msg) {
                // On failure the earlier rows and the count are kept, and the server message is
                // shown as a toast.
                dialog.cancel();
                swipeRefreshLayout.setRefreshing(false); //刷新消失
                XESToastUtils.showToast(AssignmentOfflineActivity.this, msg);
            }

            @Override
            public void onError(String msg) {
                dialog.cancel();
                swipeRefreshLayout.setRefreshing(false); //刷新消失
                XESToastUtils.showToast(AssignmentOfflineActivity.this, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_assnewstuactivity_back:
                finish();
                break;
            case R.id.tv_assnewstuactivity_message:
                // The button works only when rows are loaded; with a null or empty list a tap does
                // nothing.
                if (datas != null && datas.size() > 0) {
                    Intent intent = new Intent(this, SendMessageActivity.class);
                    intent.putExtra("currentClassName", classname);
                    // Copies the current rows into a new list in the static field, replacing the
                    // previous one. A later refresh assigns a new list to datas and leaves this
                    // copy as it is.
                    AppStaticData.AssOfflineEntities = new ArrayList<OfflineStuListEntity>();
                    if (datas != null) {
                        AppStaticData.AssOfflineEntities.addAll(datas);
                    }
                    // Interaction-log event describing the group call from this list; the page id
                    // is this class's simple name.
                    Map<String, String> map = new HashMap<>();
                    map.put("action", "onClick");
                    map.put("event", "groupCall");
                    map.put("description", "直播提醒列表群拨打电话");
                    map.put("pagerId", this.getClass().getSimpleName());
                    map.put("currentPosition", "666");
                    UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
