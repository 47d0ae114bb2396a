/*
 * Shows two summary cards for a part-time assistant, one for correction and one for Q&A, both
 * built from a single task-list object returned by AssignmentBll. Loads are not run at once. The
 * shared LOAD_DATA runnable is posted 500 ms later from onResume, and from lazyLoad while the
 * fragment is visible. It is removed again when the fragment is hidden or its view is destroyed.
 * Tapping card 0 opens the correction list, and card 1 opens the answer screen in part-time mode.
 */
package com.evrirex.counseloroa.assignment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.assignment.adapter.AssignmentPartTimeAdapter;
import com.evrirex.counseloroa.assignment.business.AssignmentBll;
import com.evrirex.counseloroa.assignment.entity.AssignmentPartTimeTaskListEntity;
import com.evrirex.counseloroa.assignment.entity.ViewdatasEntity;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.activity.CRMFragment;
import com.evrirex.counseloroa.base.impl.CRMResponseObjectCallBack;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.student.widget.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AssignmentParttimeFragment extends CRMFragment {
    /**
     * Handler and runnable shared by onResume, lazyLoad and onDestroyView. Using one runnable
     * instance lets removeCallbacks cancel any pending load.
     */
    private Handler handler=new Handler();
    private Runnable LOAD_DATA = new Runnable() {
        @Override
        public void run() {
            // Shows the spinner before requesting, since this screen has no loading dialog.
            swipeRefreshLayout.setRefreshing(true);
            requestdatas();
        }
    };
    private AssignmentBll assignmentBll;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View view;
    private EmptyRecyclerView recyclerView;
    private AssignmentPartTimeAdapter assignmentPartTimeAdapter;
    private TextView emptyView;
    /**
     * Set once the view exists. lazyLoad checks it so it never touches swipeRefreshLayout before
     * onCreateView has run.
     */
    private boolean isCreate;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The business object and views are created here and not in onCreate, so each new view
        // gets fresh references.
        assignmentBll = new AssignmentBll((CRMBaseApplication) getActivity().getApplication());
        view = View.inflate(getActivity(), R.layout.layout_assignment_parttime_tasklist, null);
        initView();
        initListeners();
        isCreate=true;
        return view;
    }

    @Override
    public void onResume() {
        // Every resume schedules a load 500 ms later.
        handler.postDelayed(LOAD_DATA,500);
        super.onResume();
    }

    @Override
    public void lazyLoad() {
        // While visible, a delayed load is queued. When hidden, any pending load is cancelled and
        // the spinner is stopped.
        if (isCreate&&isVisible){
            handler.postDelayed(LOAD_DATA,500);
        }else if (isCreate&&!isVisible){
            swipeRefreshLayout.setRefreshing(false);
            handler.removeCallbacks(LOAD_DATA);
        }
    }

    private void initView() {
        assignmentPartTimeAdapter = new AssignmentPartTimeAdapter(mActivity);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_assignment_parttime_tasklist);
        recyclerView = (EmptyRecyclerView) view.findViewById(R.id.rv_assignment_parttime_tasklist);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        emptyView = (TextView) view.findViewById(R.id.tv_assignment_parttime_tasklist_no_data_touch);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setAdapter(assignmentPartTimeAdapter);
    }

    /**
     * Turns the task-list object into the two cards. A null object gives an empty list, and the
     * adapter then shows no cards.
     */
    private List<ViewdatasEntity> initAdapterdatas(AssignmentPartTimeTaskListEntity data) {
        List<ViewdatasEntity> list = new ArrayList<>();
        int[] imgs = new int[]{R.mipmap.assignmenthomework, R.mipmap.assignmentanswer};
        if (data == null) {
            return list;
        }
        String[] titleStr = {"批改", "答疑"};
        // The arrays run in parallel by card index: 0 is correction, 1 is Q&A. With correct_total
        // 5, correct_soon 2 and correct_timeout 1, card 0 shows 待批改 5, 预警 2 and 已超时 1.
        String[] leftStr = {"待批改 " + data.getCorrect_total(), "排班 " + data.getQuestion_duty_task() + "    " + "待回答 " + data.getQuestion_total()};
        String[] rightStr = {"预警 " + data.getCorrect_soon(), "预警 " + data.getQuestion_soon()};
        // The Q&A timeout line is left blank when the count is 0. The correction line always shows
        // its count.
        String[] bottomStr = {"已超时 " + data.getCorrect_timeout(), data.getQuestion_timout() == 0 ? "" : "已超时 " + data.getQuestion_timout()};
        int[] type = {0, 2};
        // The loop length comes from imgs, so every other array must hold at least as many
        // entries.
        for (int i = 0; i < imgs.length; i++) {
            ViewdatasEntity viewdatasEntity = new ViewdatasEntity();
            viewdatasEntity.setImageId(imgs[i]);
            viewdatasEntity.setTitle(titleStr[i]);
            viewdatasEntity.setLefttext(leftStr[i]);
            viewdatasEntity.setRighttext(rightStr[i]);
            viewdatasEntity.setBottomtext(bottomStr[i]);
            viewdatasEntity.setType(type[i]);
            list.add(viewdatasEntity);
        }
        return list;
    }

    private void initListeners() {
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestdatas();
            }
        });
        //刷新的监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestdatas();
            }
        });
        assignmentPartTimeAdapter.setOnItemClick(new AssignmentPartTimeAdapter.OnItemClick() {
            @Override
            public void onClick(int po) {
                Intent intent;
                switch (po) {
                    case 0:
                        intent = new Intent(getActivity(), AssignmentPartTimeCorrectActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        intent=new Intent(getActivity(), AssignmentAnswerActivity.class);
                        intent.putExtra("isPartTime",true);
                        startActivity(intent);
                        break;
                }

            }
        });
    }

    private void requestdatas() {
        // The result is a single object rather than a list, so it is rebuilt into cards on each
        // success. On failure the cards already shown are kept.
        assignmentBll.CRMAssPartTimeTaskList(new CRMResponseObjectCallBack<AssignmentPartTimeTaskListEntity>() {
            @Override
            public void onSuccess(AssignmentPartTimeTaskListEntity data) {
                swipeRefreshLayout.setRefreshing(false); //刷新消失
                assignmentPartTimeAdapter.setDatas(initAdapterdatas(data));
                assignmentPartTimeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String errcode) {
                swipeRefreshLayout.setRefreshing(false); //刷新消失
                XESToastUtils.showToast(getActivity(), errcode);
            }

            @Override
            public void onError(String error) {
                swipeRefreshLayout.setRefreshing(false); //刷新消失
                XESToastUtils.showToast(getActivity(), error);
            }
        });
    }


    @Override
    public void onDestroyView() {
        // Cancelling LOAD_DATA here keeps a pending load from running after the view is gone.
        swipeRefreshLayout.setRefreshing(false);
        handler.removeCallbacks(LOAD_DATA);
        super.onDestroyView();
    }
}
