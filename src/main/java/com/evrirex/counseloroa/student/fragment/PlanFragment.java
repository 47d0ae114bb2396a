/*
 * Shows the plan list for the class in AppStaticData.classId, using the host StuActivity's shared
 * loading dialog. onCreateView resets the shared page counter AppStaticData.planpage to 1 and
 * requests it right away. Later loads come from three places: a tap on the empty view, lazyLoad
 * while the list is still empty, and refresh called with a SwipeRefreshLayout. Each successful
 * response replaces the adapter's data instead of appending to it. Every outcome cancels the
 * dialog and stops the given spinner when one is passed.
 */
package com.evrirex.counseloroa.student.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMFragment;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.student.activity.StuActivity;
import com.evrirex.counseloroa.student.adapter.PlanAdapter;
import com.evrirex.counseloroa.student.business.PlanBll;
import com.evrirex.counseloroa.student.business.StuListBll;
import com.evrirex.counseloroa.student.entity.PlanEntity;
import com.evrirex.counseloroa.student.widget.EmptyRecyclerView;

import java.util.ArrayList;

/**
 * 我的计划界面
 */

public class PlanFragment extends CRMFragment {
    private Context mContext;
    private View contentView;
    private EmptyRecyclerView recyclerView;
    private TextView emptyView;
    private PlanAdapter planAdapter;
    private ArrayList<PlanEntity> datas = new ArrayList<>();
    private PlanBll planBll;
    private LoadingDialog dialog;
    private StuListBll stuListBll;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the inflated view if onCreateView runs again on this instance, but initView, the
        // listeners and the first request still run every time.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_plan, null);
        }
        planBll = new PlanBll(getActivity().getApplication());
        mContext = getActivity();
        stuListBll = new StuListBll(getActivity().getApplication());
        // planpage is static shared state; every path that loads here resets it to 1 before
        // requesting.
        AppStaticData.planpage = 1;
        initView();
        // The dialog is only assigned in initView, so initView must run before this line.
        dialog.show();
        requestPlanList(AppStaticData.planpage, null);
        initListeners();
        isCreate = true;
        return contentView;
    }

    private boolean isCreate;

    private void initView() {
        recyclerView = contentView.findViewById(R.id.lv_plan);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The host activity must be StuActivity; the dialog belongs to it and other screens may
        // use it too.
        dialog = ((StuActivity) getActivity()).getDialog();
        emptyView = (TextView) contentView.findViewById(R.id.tv_plan_emptyview_head);
        planAdapter = new PlanAdapter(getActivity());
        recyclerView.setEmptyView(emptyView);
        recyclerView.setAdapter(planAdapter);
    }

    private void initListeners() {
        // The empty view is also a retry button that reloads page 1.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppStaticData.planpage = 1;
                requestPlanList(AppStaticData.planpage, null);
            }
        });
    }

    /**
     * swipeRefreshLayout is null for requests not started by a pull gesture, which is why each
     * callback checks it before stopping the spinner.
     */
    private void requestPlanList(int page, SwipeRefreshLayout swipeRefreshLayout) {
        planBll.CRMPlanListRequest(AppStaticData.classId, new CRMResponseCallBack<PlanEntity>() {
            @Override
            public void onSuccess(ArrayList<PlanEntity> s) {
                dialog.cancel();
                // Keeping the returned list lets lazyLoad's null-or-empty check decide whether to
                // load again.
                datas = s;
                planAdapter.setDatas(datas);
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                dialog.cancel();
                XESToastUtils.showToast(mContext, errorMsg);
            }

            @Override
            public void onFailed(String failedMsg) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                dialog.cancel();
                XESToastUtils.showToast(mContext, failedMsg);
            }
        }, page);
    }

    @Override
    public void lazyLoad() {
        if (isVisible && isCreate) {
            // Reloads only when nothing has loaded. For example, after a failed first request
            // datas is still the initial empty list, so showing the fragment again retries it.
            if (datas == null || datas.size() == 0) {
                AppStaticData.planpage = 1;
                requestPlanList(AppStaticData.planpage, null);
            }
        }
    }

    /**
     * Called with the caller's SwipeRefreshLayout so the request can stop that spinner when it
     * finishes.
     */
    public void refresh(SwipeRefreshLayout swipeRefreshLayout) {
        AppStaticData.planpage = 1;
        requestPlanList(AppStaticData.planpage, swipeRefreshLayout);
    }
}
