/*
 * Lists students with pending refund requests and lets the user call one, send an image, open the
 * student's details, or approve or cancel the refund. Data loads through initData, which runs on
 * every onResume, on pull-to-refresh and on a tap on the empty view. initData fills two counters
 * and the list from one HashMap response. Each adapter action stores its row in mCurEntity. The
 * two refund actions also set actionType and open one shared confirm dialog. Its confirm button
 * dispatches on actionType to refund, which sends the new status and reloads the list on success.
 */
package com.evrirex.counseloroa.assignment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.assignment.adapter.AssignmentDropAdapter;
import com.evrirex.counseloroa.assignment.business.AssignmentBll;
import com.evrirex.counseloroa.assignment.entity.AssignmentDropEntity;
import com.evrirex.counseloroa.base.activity.CRMBaseActivity;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.SizeUtils;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.dialoghelper.AlertDialoghelper;
import com.evrirex.counseloroa.communication.impl.CRMHashMapCallBack;
import com.evrirex.counseloroa.student.activity.StuDetailActivity;
import com.evrirex.counseloroa.student.helper.MakeCallHelper;
import com.evrirex.counseloroa.student.utils.SpaceItemDecoration;
import com.evrirex.counseloroa.student.widget.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AssignmentDropActivity extends CRMBaseActivity {
    private static final String TAG = "AssignmentDropActivity";


    private ImageView mBack;
    private TextView mDropAlarmTV;
    private TextView mDropWaitTV;
    private TextView mEmptyTV;
    private SwipeRefreshLayout mRefreshLayout;
    private EmptyRecyclerView mRecyclerView;
    private AssignmentDropAdapter mDropAdapter;
    private MakeCallHelper makeCallHelper;
    private AssignmentBll mAssignmentBll;

    /**
     * Replaced wholesale by the list from each successful load and passed to the adapter.
     */
    private List<AssignmentDropEntity> mList = new ArrayList<AssignmentDropEntity>();
    /**
     * The row the last action came from; refund reads it, so it must be set before the confirm
     * dialog appears.
     */
    private AssignmentDropEntity mCurEntity;
    private View mConfirmView;
    private TextView mMessageTV;
    /**
     * 2 means approve and 3 means cancel the refund. Its initial 0 matches no case in the confirm
     * switch, so confirm does nothing then.
     */
    private int actionType;
    private Button mCancelBTN;
    private Button mConfirmBTN;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_drop);

        // No data is requested here; onResume runs right after creation and does the first load.
        mAssignmentBll = new AssignmentBll(CRMBaseApplication.getApplication());
        // Tagged with this screen's TAG, and used by onCall to show a call dialog for a student.
        makeCallHelper = new MakeCallHelper(this, TAG);

        initView();
        initListener();
    }


    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_drop_back);

        mDropAlarmTV = (TextView) findViewById(R.id.tv_drop_alarm);
        mDropWaitTV = (TextView) findViewById(R.id.tv_drop_wait);

        mEmptyTV = (TextView) findViewById(R.id.tv_drop_empty);

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_drop_refresh);

        mRecyclerView = (EmptyRecyclerView) findViewById(R.id.rv_drop);
        mDropAdapter = new AssignmentDropAdapter();
        mRecyclerView.setAdapter(mDropAdapter);
        // The empty text view is handed to the recycler and also reloads data when tapped.
        mRecyclerView.setEmptyView(mEmptyTV);
        // 15dp is converted to pixels once and used for both spacing arguments of the decoration.
        int dp = SizeUtils.Dp2Px(this, 15.0f);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(dp, dp));

        // dialoghelper is not declared in this class, so it is an inherited field. The single
        // dialog built here is reused for both refund actions; only mMessageTV's text changes
        // between them.
        dialoghelper = new AlertDialoghelper(this);
        // Inflated without a parent because the view is placed in the dialog below.
        mConfirmView = LayoutInflater.from(this).inflate(R.layout.layout_correcthw_submit_confirm, null);
        mMessageTV = (TextView) mConfirmView.findViewById(R.id.tv_alertdialog_name);
        mCancelBTN = (Button) mConfirmView.findViewById(R.id.bt_alterdialog_cancle);
        mConfirmBTN = (Button) mConfirmView.findViewById(R.id.bt_alterdialog_confirm);
        dialoghelper.creatDialog(mConfirmView);
    }

    private void initListener() {

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEmptyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
            }
        });

        mDropAdapter.setOnActionListener(new AssignmentDropAdapter.OnActionListener() {
            @Override
            public void onCall(AssignmentDropEntity entity) {
                mCurEntity = entity;
                // Passes the student id and name so the call dialog can show and dial that
                // student.
                makeCallHelper.showDialog(entity.getStu_id(), entity.getStu_name());
            }

            @Override
            public void onSendImage(AssignmentDropEntity entity) {
                mCurEntity = entity;
                Intent intent = new Intent(AssignmentDropActivity.this, AssignmentDropImageActivity.class);
                // putExtra needs the entity to be Serializable or Parcelable for this call to
                // compile.
                intent.putExtra("entity", entity);
                startActivity(intent);
            }

            @Override
            public void onRefundConfirm(AssignmentDropEntity entity) {
                actionType = 2;
                mCurEntity = entity;
                mMessageTV.setText("确定要 通过 " + entity.getStu_name() + "的退费申请吗？");
                dialoghelper.show();
            }

            @Override
            public void onRefundCancel(AssignmentDropEntity entity) {
                actionType = 3;
                mCurEntity = entity;
                mMessageTV.setText("确定要 取消 " + entity.getStu_name() + "的退费申请吗？");
                dialoghelper.show();
            }

            @Override
            public void onItemClick(AssignmentDropEntity entity) {
                Intent intent = new Intent(AssignmentDropActivity.this, StuDetailActivity.class);
                // Opens the student detail screen with source 1, student name, class id and
                // student id taken from the tapped row.
                intent.putExtra("source", 1);
                intent.putExtra("stuName", entity.getStu_name());
                intent.putExtra("classId", entity.getClass_id());
                intent.putExtra("stuId", entity.getStu_id());
                startActivity(intent);
            }
        });

        mCancelBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; actionType and mCurEntity keep their values until
                // the next action overwrites them.
                dialoghelper.dismiss();
            }
        });

        mConfirmBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does not close the dialog itself; refund's callbacks dismiss it once the
                // request ends.
                switch (actionType) {
                    case 2:
                        refund(true);
                        break;
                    case 3:
                        refund(false);
                        break;
                }
            }
        });
    }

    private void refund(boolean confirm) {
        // Maps the action to the status sent for mCurEntity. Example: actionType 2 calls
        // refund(true) and sends status 2; actionType 3 calls refund(false) and sends status 1.
        int status = confirm ? 2 : 1;
        mAssignmentBll.CRMAssDropConfirm(mCurEntity, status, new CRMResponseCallBack<String>() {
            @Override
            public void onSuccess(ArrayList<String> arrayList) {
                dialoghelper.dismiss();
                // Reloads so the counters and list reflect the reviewed request.
                initData();
                XESToastUtils.showToast(AssignmentDropActivity.this, "审核成功");
            }

            @Override
            public void onFailed(String errStr) {
                // On failure the list is not reloaded and the error text is shown after a fixed
                // prefix.
                dialoghelper.dismiss();
                XESToastUtils.showToast(AssignmentDropActivity.this, "审核失败：" + errStr);
            }

            @Override
            public void onError(String errStr) {
                dialoghelper.dismiss();
                XESToastUtils.showToast(AssignmentDropActivity.this, "审核失败：" + errStr);
            }
        });
    }


    private void initData() {
        // Pull-to-refresh has already turned the spinner on; a reload from onResume, from the
        // empty view or after a refund has not, so it is switched on here.
        if (!mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(true);
        }

        mAssignmentBll.CRMAssDropStuList(new CRMHashMapCallBack<String, Object>() {
            @Override
            public void onSuccess(HashMap<String, Object> datas) {
                // String concatenation turns a missing key into the text "null" instead of
                // throwing. Example: refund_soon 4 shows "4" at 24dp followed by "人" at 10dp.
                SpannableString alarm = new SpannableString("" + datas.get("refund_soon"));
                SpannableString waiting = new SpannableString("" + datas.get("refund_contact"));
                // One unit suffix is appended to both counters.
                SpannableString people = new SpannableString("人");
                alarm.setSpan(new AbsoluteSizeSpan(24, true), 0, alarm.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                waiting.setSpan(new AbsoluteSizeSpan(24, true), 0, waiting.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                people.setSpan(new AbsoluteSizeSpan(10, true), 0, people.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                mDropAlarmTV.setText(alarm);
                mDropAlarmTV.append(people);

                mDropWaitTV.setText(waiting);
                mDropWaitTV.append(people);

                // The value under "list" is cast without a check; a value that is not a List
                // throws ClassCastException here, and a missing key passes null to the adapter.
                mList = (List<AssignmentDropEntity>) datas.get("list");
                mDropAdapter.setList(mList);
                mDropAdapter.notifyDataSetChanged();

                // The spinner stops only after the counters and list are updated.
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailed(String errStr) {
                mRefreshLayout.setRefreshing(false);
                // onFailed and onError both stop the spinner and leave the old list shown; only
                // the toast prefix differs.
                XESToastUtils.showToast(AssignmentDropActivity.this, "请求数据失败：" + errStr);
            }

            @Override
            public void onError(String errStr) {
                mRefreshLayout.setRefreshing(false);
                XESToastUtils.showToast(AssignmentDropActivity.this, "请求数据错误：" + errStr);
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Ends the page and session timing started in onResume with the same TAG.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume covers the first display and also returns from the detail or
        // image screens, so the list shows changes made there.
        initData();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
}
