/*
 * Shows a list of questions waiting for an answer, with two counters above it, loaded through
 * AssignmentBll. onCreate builds the views, sends the first request, then attaches the listeners.
 * Every load, whether first, pull-to-refresh or a tap on the empty view, goes through
 * requestdatas. requestdatas shows a loading dialog and, on any outcome, cancels it and stops the
 * refresh spinner. On success getData writes both counters and hands the list to the adapter; on
 * failure or error only a toast is shown and the old list stays.
 */
package com.evrirex.counseloroa.assignment.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.assignment.adapter.AssignmentAnswerAdapter;
import com.evrirex.counseloroa.assignment.business.AssignmentBll;
import com.evrirex.counseloroa.assignment.entity.AssignmentAnswerEntity;
import com.evrirex.counseloroa.base.activity.CRMBaseActivity;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.base.widget.MSwipeRefreshLayout;

import java.util.ArrayList;

public class AssignmentAnswerActivity extends CRMBaseActivity implements View.OnClickListener {

    /**
     * Created in initView and shown on every request; it must exist before requestdatas runs.
     */
    private LoadingDialog dialog;
    private static final String TAG = "AssignmentAnswerActivity";

    private ListView listView;
    private TextView emptyView;
    /**
     * Counter labels; getData fills them with a large number followed by a small unit character.
     */
    private TextView lefttext,righttext;
    private MSwipeRefreshLayout swipeRefreshLayout;
    private ImageView back;
    private TextView left,right;
    /**
     * 列表适配器
     */
    private AssignmentAnswerAdapter assignmentAnswerAdapter;
    /**
     * 是否兼职
     */
    private boolean isPartTime;

    private LinearLayout linearLayout;
    private AssignmentBll assignmentBll;
    private RelativeLayout relativeLayout;

    private TextView toptitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_answer);
        // The cast requires the running application object to be a CRMBaseApplication; any other
        // type throws ClassCastException here.
        assignmentBll = new AssignmentBll((CRMBaseApplication) getApplication());
        initView();
        // Must follow initView, because requestdatas uses dialog and swipeRefreshLayout, which are
        // still null before it. Listeners are attached afterwards, so a tap cannot start a second
        // load before this first one is sent.
        requestdatas();
        initListeners();
    }

    private void initView() {
        // If the extra is absent the default false applies, so the top bar is shown.
        isPartTime = getIntent().getBooleanExtra("isPartTime",false);

        linearLayout = (LinearLayout) findViewById(R.id.ll_assansweractivity);
        relativeLayout = (RelativeLayout) findViewById(R.id.rl_assansweractivity);

        if(isPartTime){//兼职不显示顶部栏
            relativeLayout.setVisibility(View.GONE);
        }else {
            relativeLayout.setVisibility(View.VISIBLE);
        }


        swipeRefreshLayout = (MSwipeRefreshLayout) findViewById(R.id.srl_assansweractivity_refresh);

        assignmentAnswerAdapter = new AssignmentAnswerAdapter(this);
        listView = (ListView) findViewById(R.id.lv_assansweractivity_list);
        emptyView = (TextView) findViewById(R.id.tv_assansweractivity_emptyview);

        toptitle = (TextView) findViewById(R.id.tv_assansweractivity_toptitle);
        toptitle.setText("答疑");


        dialog = new LoadingDialog(this);

        listView.setAdapter(assignmentAnswerAdapter);

        lefttext = (TextView) findViewById(R.id.tv_assansweractivity_leftt);
        righttext = (TextView) findViewById(R.id.tv_assansweractivity_rightt);

        back = (ImageView) findViewById(R.id.iv_assansweractivity_back);
        back.setOnClickListener(this);

        left = (TextView) findViewById(R.id.tv_assansweractivity_left);
        right = (TextView) findViewById(R.id.tv_assansweractivity_right);
        left.setText("即将超时");
        right.setText("待回答");
    }

    private void initListeners() {
        //点击空白重新加载
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestdatas();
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
     * The counters come from static fields in AppStaticData, not from datas; datas only decides
     * whether they are redrawn. Example: AQwarningNum 3 gives "3" at 24dp followed by "个" at 10dp.
     * When datas is null the labels keep their old text, but the adapter still receives null.
     */
    private void getData(ArrayList<AssignmentAnswerEntity> datas) {
        if(datas != null){
            SpannableString ss = new SpannableString(""+AppStaticData.AQwarningNum);
            SpannableString ss1 = new SpannableString(""+AppStaticData.AQtoAnswerNum);

            SpannableString ss2 = new SpannableString("个");
            SpannableString ss3 = new SpannableString("道");

            // The true argument makes the size density-independent pixels rather than raw pixels.
            ss.setSpan(new AbsoluteSizeSpan(24,true), 0, ss.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss1.setSpan(new AbsoluteSizeSpan(24, true), 0, ss1.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            ss2.setSpan(new AbsoluteSizeSpan(10,true), 0, ss2.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss3.setSpan(new AbsoluteSizeSpan(10,true), 0, ss3.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // setText followed by append keeps each part's own span, so number and unit show at
            // different sizes in one view.
            lefttext.setText(ss);
            lefttext.append(ss2);

            righttext.setText(ss1);
            righttext.append(ss3);
        }
        if (assignmentAnswerAdapter != null){
            assignmentAnswerAdapter.setDatas(datas);
            assignmentAnswerAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the spinner so it does not stay on if the screen is left while a pull-to-refresh
        // is still running.
        swipeRefreshLayout.setRefreshing(false);
        // Ends the page and session timing started in onResume with the same TAG.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    /**
     * Each call shows the dialog again. All three callbacks cancel it and stop the spinner first,
     * so neither stays visible after any response.
     */
    private void requestdatas() {
        dialog.show();

        assignmentBll.CRMAssAnswerList(new CRMResponseCallBack<AssignmentAnswerEntity>() {
            @Override
            public void onSuccess(ArrayList<AssignmentAnswerEntity> datas) {
                dialog.cancel();
                swipeRefreshLayout.setRefreshing(false);
                // Runs only after the dialog and spinner are cleared, so an exception while
                // binding data does not leave them showing.
                getData(datas);
            }

            @Override
            public void onFailed(String errStr) {
                dialog.cancel();
                swipeRefreshLayout.setRefreshing(false);
                XESToastUtils.showToast(AssignmentAnswerActivity.this,errStr);
            }

            @Override
            public void onError(String errStr) {
                dialog.cancel();
                swipeRefreshLayout.setRefreshing(false);
                XESToastUtils.showToast(AssignmentAnswerActivity.this,errStr);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so any other id falls through and
        // does nothing.
        switch (v.getId()) {
            case R.id.iv_assansweractivity_back:
                finish();
                break;
        }
    }




}
