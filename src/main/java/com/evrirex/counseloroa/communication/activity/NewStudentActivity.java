/*
 * Shows the new-student entries for the message in AppStaticData.currentMsgId, fetched from the
 * server through CommunicationBll. The list is re-requested on every resume. Each request also
 * registers the pull-to-refresh listener, which calls requestData again. It also registers the
 * adapter's phone-call callback, which opens the MakeCallHelper dialog for the tapped student. The
 * scroll listener enables pull-to-refresh only while the list sits at its top.
 */
package com.evrirex.counseloroa.communication.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseActivity;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.communication.adapter.NewStudentAdapter;
import com.evrirex.counseloroa.communication.business.CommunicationBll;
import com.evrirex.counseloroa.communication.entity.NewStudentEntity;
import com.evrirex.counseloroa.student.helper.MakeCallHelper;

import java.util.ArrayList;

public class NewStudentActivity extends CRMBaseActivity implements View.OnClickListener {

    private static final String TAG = "NewStudentActivity";
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private NewStudentAdapter adapter;
    private CommunicationBll communicationBll;
    private MakeCallHelper makeCallHelper;
    /**
     * Holds the entry whose call button was tapped last.
     */
    private NewStudentEntity currentEntity;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newstudent);
        communicationBll = new CommunicationBll(this);
        makeCallHelper = new MakeCallHelper(this, TAG);
        initView();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        // Fetching in onResume reloads the list every time the page returns to the foreground,
        // including after a call.
        requestData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_comment_refresh);
        listView = (ListView) findViewById(R.id.lv_comment_content);
        back = (ImageView) findViewById(R.id.iv_comment_back);
        back.setOnClickListener(this);
        adapter = new NewStudentAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Each call re-registers the refresh listener and the phone-call callback, replacing the ones
     * set before; it does not only fetch.
     */
    private void requestData() {
        communicationBll.CRMMsgContent(AppStaticData.currentMsgId, new CRMResponseCallBack<NewStudentEntity>() {
            @Override
            public void onSuccess(ArrayList<NewStudentEntity> responseEntitys) {
                // A successful response replaces the whole list in the adapter.
                adapter.setDatas(responseEntitys);
            }

            @Override
            public void onFailed(String error) {
                // On failure or error the current list stays as it is and only a toast is shown.
                XESToastUtils.showToast(NewStudentActivity.this, error);
            }

            @Override
            public void onError(String error) {
                XESToastUtils.showToast(NewStudentActivity.this, error);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });
        adapter.setPhoneCall(new NewStudentAdapter.PhoneCall() {
            @Override
            public void onCall(NewStudentEntity entity) {
                currentEntity = entity;
                // The dialog receives the student's id and name from the tapped entry.
                makeCallHelper.showDialog(currentEntity.getStu_id(), currentEntity.getStu_name());
            }
        });
    }

    private void setListeners() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // The list counts as at its top when it has no children, or when the first visible
                // item is position 0 and its top is not above the list's top padding. For example,
                // with paddingTop 0 and the first child at top 0, refresh is enabled; scrolled so
                // that i is 2, it is disabled. This stops a pull from starting a refresh in the
                // middle of the list.
                boolean topState = false;
                if ((listView != null && listView.getChildCount() > 0
                        && i == 0 && listView.getChildAt(0).getTop()
                        >= listView.getPaddingTop())
                        || (listView != null && listView.getChildCount() == 0)) {
                    topState = true;
                }
                if (topState) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back icon has this listener registered, so other views never reach here.
        if (view.getId() == R.id.iv_comment_back) {
            finish();
        }
    }
}
