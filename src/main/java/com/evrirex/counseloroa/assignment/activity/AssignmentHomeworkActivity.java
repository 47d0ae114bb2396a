/*
 * Shows the homework-correction list, merged from two requests that requestdatas starts together:
 * CRMAssCorrectList fills entities and CRMKQCorrectClassList fills otherEntities. Each callback,
 * success or not, sets its own flag, isOa or isKq, and calls removeRepeat, which does nothing
 * until both flags are true. The last callback to arrive drops otherEntities rows whose class id
 * already appears in entities and appends the rest. It then passes the result to getDatas for the
 * adapter and closes the loading dialog and spinner. The screen reuses the new-student layout with
 * a new title and a taller header.
 */
package com.evrirex.counseloroa.assignment.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.assignment.adapter.AssignmentHomeworkAdapter;
import com.evrirex.counseloroa.assignment.business.AssignmentBll;
import com.evrirex.counseloroa.assignment.entity.AssignmentCorrectEntity;
import com.evrirex.counseloroa.base.activity.CRMBaseActivity;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.SizeUtils;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class AssignmentHomeworkActivity extends CRMBaseActivity implements View.OnClickListener {
    private static final String TAG = "AssignmentHomeworkActivity";
    private ListView listView;
    private TextView emptyView;
    private AssignmentHomeworkAdapter assignmentHomeworkAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView lefttext;
    private TextView righttext;
    private TextView sendmessage;
    private ImageView back;
    private LoadingDialog dialog;
    private TextView left;
    private TextView right;
    private TextView toptitle;
    private LinearLayout linearLayout;
    private RelativeLayout relativeLayout;
    /**
     * The rows last handed to the adapter; while this is null or empty, requestdatas also shows
     * the blocking loading dialog.
     */
    private List<AssignmentCorrectEntity> datas;
    private ArrayList<AssignmentCorrectEntity> entities;
    private ArrayList<AssignmentCorrectEntity> otherEntities;
    /**
     * Both flags are reset to false at the start of each requestdatas call, so the merge runs at
     * most once per round.
     */
    private boolean isKq;//是否快答数据加载完成
    private boolean isOa;//是否OA数据加载完成
    private AssignmentBll assignmentBll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignmentnewstu);
        assignmentBll = new AssignmentBll((CRMBaseApplication) getApplication());
        initView();
        requestdatas();
        initListeners();
    }

    private void initView() {
        linearLayout = (LinearLayout) findViewById(R.id.ll_3);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        // The header height is fixed at 175 dp, converted to pixels for the current screen.
        params.height = SizeUtils.Dp2Px(this, 175.0F);
        linearLayout.setLayoutParams(params);
        relativeLayout = (RelativeLayout) findViewById(R.id.ll_assignment);
        // The shared layout is adapted here: this block is made visible and, below, the
        // send-message view is hidden.
        relativeLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_assignment_refresh);
        assignmentHomeworkAdapter = new AssignmentHomeworkAdapter(AssignmentHomeworkActivity.this);
        dialog = new LoadingDialog(this);
        listView = (ListView) findViewById(R.id.lv_assnewstu_list);
        emptyView = (TextView) findViewById(R.id.tv_assignmentnewstu_emptyview);
        toptitle = (TextView) findViewById(R.id.tv_assignment_toptitle);
        toptitle.setText("批改");
        listView.setAdapter(assignmentHomeworkAdapter);

        lefttext = (TextView) findViewById(R.id.tv_assnewstu_left);
        righttext = (TextView) findViewById(R.id.tv_assnewstu_right);
        sendmessage = (TextView) findViewById(R.id.tv_assnewstuactivity_message);
        sendmessage.setVisibility(View.GONE);
        back = (ImageView) findViewById(R.id.iv_assnewstuactivity_back);
        back.setOnClickListener(this);

        left = (TextView) findViewById(R.id.tv_assignmentnewstu_left);
        right = (TextView) findViewById(R.id.tv_assignmentnewstu_right);
        left.setText("即将超时");
        right.setText("待批改");
    }

    private void initListeners() {
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestdatas();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (listView != null && (listView.getChildCount() > 0
                        && firstVisibleItem == 0
                        && listView.getChildAt(0).getTop() >= listView.getPaddingTop()
                        || listView != null && listView.getChildCount() == 0)) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestdatas();
            }
        });
    }


    /**
     * The header counts come from the static fields AppStaticData.hwsoon_num and correct_num, not
     * from the list. Each count is drawn at 24 dip and followed by "份" at 10 dip, so hwsoon_num 3
     * makes the left view read "3份". The one ss2 span string is appended to both views.
     */
    private void getDatas(ArrayList<AssignmentCorrectEntity> entities) {
        datas = entities;
        // removeRepeat calls this only with a non-null list, so on that path the header is always
        // refreshed.
        if (datas != null) {
            SpannableString ss = new SpannableString(AppStaticData.hwsoon_num + "");
            SpannableString ss1 = new SpannableString(AppStaticData.correct_num + "");
            SpannableString ss2 = new SpannableString("份");
            ss.setSpan(new AbsoluteSizeSpan(24, true), 0, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss2.setSpan(new AbsoluteSizeSpan(10, true), 0, ss2.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss1.setSpan(new AbsoluteSizeSpan(24, true), 0, ss1.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            lefttext.setText(ss);
            lefttext.append(ss2);
            righttext.setText(ss1);
            righttext.append(ss2);
        }
        if (assignmentHomeworkAdapter != null) {
            assignmentHomeworkAdapter.setDatas(datas);
            assignmentHomeworkAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the spinner when the screen is left; the analytics page name has to match the one
        // passed to onPageStart in onResume.
        swipeRefreshLayout.setRefreshing(false);
        MobclickAgent.onPageEnd("AssignmentHomeworkActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AssignmentHomeworkActivity");
        MobclickAgent.onResume(this);
    }

    private void requestdatas() {
        isKq = false;
        isOa = false;
        // The blocking dialog appears only when no rows are shown yet; later refreshes rely on the
        // spinner alone.
        if (datas == null || datas.size() == 0) {
            dialog.show();
        }
        // Both lists start empty each round, so a failed second request leaves otherEntities empty
        // and nothing from the previous round is merged.
        entities = new ArrayList<>();
        otherEntities = new ArrayList<>();
        swipeRefreshLayout.setRefreshing(true);
        assignmentBll.CRMAssCorrectList(new CRMResponseCallBack<AssignmentCorrectEntity>() {
            @Override
            public void onSuccess(ArrayList<AssignmentCorrectEntity> ts) {
                isOa = true;
                // A null result becomes an empty list so that the null check on entities in
                // removeRepeat still lets the merge finish.
                entities = ts != null ? ts : new ArrayList<AssignmentCorrectEntity>();
                removeRepeat(entities, otherEntities);
            }

            @Override
            public void onFailed(String message) {
                isOa = true;
                // A failed first request still counts as finished, with no rows of its own, so the
                // screen can complete using only second-request rows.
                entities = new ArrayList<>();
                removeRepeat(entities, otherEntities);
                XESToastUtils.showToast(AssignmentHomeworkActivity.this, message);
            }

            @Override
            public void onError(String str) {
                isOa = true;
                entities = new ArrayList<>();
                removeRepeat(entities, otherEntities);
                XESToastUtils.showToast(AssignmentHomeworkActivity.this, str);
            }
        });

        assignmentBll.CRMKQCorrectClassList(new CRMResponseCallBack<AssignmentCorrectEntity>() {
            @Override
            public void onSuccess(ArrayList<AssignmentCorrectEntity> ts) {
                isKq = true;
                // This may be null; removeRepeat then skips the duplicate removal and shows
                // entities alone.
                otherEntities = ts;
                removeRepeat(entities, otherEntities);
            }

            @Override
            public void onFailed(String message) {
                // On failure, otherEntities keeps the empty list set at the start of the round, so
                // only first-request rows are shown.
                isKq = true;
                removeRepeat(entities, otherEntities);
                XESToastUtils.showToast(AssignmentHomeworkActivity.this, message);
            }

            @Override
            public void onError(String str) {
                isKq = true;
                removeRepeat(entities, otherEntities);
                XESToastUtils.showToast(AssignmentHomeworkActivity.this, str);
            }
        });
    }

    //检查OA列表和快答列表的重复班级，重复则快答列表中的去除该班级数据
    private void removeRepeat(ArrayList<AssignmentCorrectEntity> entities, ArrayList<AssignmentCorrectEntity> otherEntities) {
        // Only the call made by the second callback to arrive passes this test; the earlier one
        // returns without effect.
        if (entities != null && isOa && isKq) {
            if (otherEntities != null) {
                // Suppose entities has class ids 5 and 7 and otherEntities has 7 and 9. The
                // iterator removes the 7 row, and entities ends as 5, 7, 9, with first-request
                // rows first.
                ArrayList<Integer> classList = new ArrayList<>();
                for (int i = 0; i < entities.size(); i++) {
                    classList.add(entities.get(i).getClass_id());
                }
                synchronized (otherEntities) {
                    ListIterator<AssignmentCorrectEntity> it = otherEntities.listIterator();
                    while (it.hasNext()) {
                        AssignmentCorrectEntity entity = it.next();
                        if (classList.contains(entity.getClass_id())) {
                            // Removing through the iterator keeps the loop valid, whereas removing
                            // through the list inside the loop would throw
                            // ConcurrentModificationException.
                            it.remove();
                        }
                    }
                }
                // addAll changes the very list held by the entities field, which getDatas then
                // also stores as datas.
                entities.addAll(otherEntities);
            }
            getDatas(entities);
            // The dialog and spinner close only after both requests have answered.
            dialog.cancel();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back image is registered with this listener.
        if (view.getId() == R.id.iv_assnewstuactivity_back) {
            finish();
        }

    }

}
