/*
 * Shows a task dashboard with a header and a five-row list of task categories. The header holds a
 * completion rate, done and to-do counts, and a rank. onResume and lazyLoad post LOAD_DATA after
 * 500 ms; it turns the refresh spinner on and calls requestdatas, whose success callback passes
 * the response through initAdapterdatas and hands the rows to the adapter. Only the first entity
 * of the response is ever read. Tapping a row opens a screen chosen by its position, and
 * pull-to-refresh is enabled only while the list is at its top or has no rows.
 */
package com.evrirex.counseloroa.assignment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.assignment.adapter.AssignmentAdapter;
import com.evrirex.counseloroa.assignment.business.AssignmentBll;
import com.evrirex.counseloroa.assignment.entity.AssignmentTaskEntity;
import com.evrirex.counseloroa.assignment.entity.ViewdatasEntity;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.activity.CRMFragment;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.TimeUtil;
import com.evrirex.counseloroa.base.utils.XESToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AssignmentFragment extends CRMFragment {

    private View view;
    private TextView date;
    private TextView leftString;
    private TextView rightString;
    private TextView emptyView;
    private ListView listView;
    private AssignmentAdapter assignmentAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set only at the end of onCreateView, after initView has assigned swipeRefreshLayout;
     * lazyLoad checks it first so it never touches the views before they exist.
     */
    private boolean isCreate;//是否实例化
    private AssignmentBll assignmentBll;
    /**
     * Built with the fragment, so it posts to the looper of the constructing thread, normally the
     * main thread that owns the views.
     */
    private Handler handler = new Handler();
    /**
     * A single shared instance, so removeCallbacks in lazyLoad and onDestroyView can cancel a load
     * queued earlier by onResume or lazyLoad.
     */
    private Runnable LOAD_DATA = new Runnable() {
        @Override
        public void run() {
            swipeRefreshLayout.setRefreshing(true);
            requestdatas();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        assignmentBll = new AssignmentBll((CRMBaseApplication) getActivity().getApplication());
        view = View.inflate(getActivity(), R.layout.layout_assignment_headview, null);
        initView();
        initListeners();
        isCreate = true;
        return view;
    }

    @Override
    public void onResume() {
        // The spinner is switched on only when the runnable fires, 500 ms after resume, not here.
        handler.postDelayed(LOAD_DATA, 500);
        super.onResume();
    }

    @Override
    public void lazyLoad() {
        if (isCreate && isVisible) {
            handler.postDelayed(LOAD_DATA, 500);
        } else if (isCreate && !isVisible) {
            // When the fragment is hidden after creation, the spinner stops and any load still
            // waiting in the handler queue is cancelled.
            swipeRefreshLayout.setRefreshing(false);
            handler.removeCallbacks(LOAD_DATA);
        }
    }

    private void initView() {
        //总头部
        date = (TextView) view.findViewById(R.id.tv_assignment_date);
        leftString = (TextView) view.findViewById(R.id.tv_assignment_things);
        rightString = (TextView) view.findViewById(R.id.tv_assignment_addthing);
        emptyView = (TextView) view.findViewById(R.id.tv_assignment_emptyview_1);
        listView = (ListView) view.findViewById(R.id.lv_assignment_list_hv);
        listView.setEmptyView(emptyView);
        //总刷新
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_assignment_refresh);

        //总适配器
        assignmentAdapter = new AssignmentAdapter(getActivity());
        listView.setAdapter(assignmentAdapter);
    }

    /**
     * Returns exactly five row models, or an empty list when entities is null or empty, which
     * leaves the list showing emptyView. Row order matches the positions the click listener uses:
     * new students, refunds, homework, live class, questions.
     */
    private List<ViewdatasEntity> initAdapterdatas(List<AssignmentTaskEntity> entities) {

        List<ViewdatasEntity> datas = new ArrayList<>();
        int[] imageids = new int[]{
                R.mipmap.assignmentnewstu,
                R.mipmap.assignmentnewstu,
                R.mipmap.assignmenthomework,
                R.mipmap.assignmentlive,
                R.mipmap.assignmentanswer,

        };
        if (entities != null && entities.size() > 0) {
            // A length above 1 keeps both span ranges non-empty; for a 4-character value,
            // characters 0 to 2 get 36 dip and character 3 gets 22 dip. A null or one-character
            // rate leaves the date view with its previous text.
            if (entities.get(0).getComplete_rate() != null && entities.get(0).getComplete_rate().length() > 1) {
                SpannableString ss = new SpannableString(entities.get(0).getComplete_rate());
                // 数字部分大字号，最后一个字符小字号
                ss.setSpan(new AbsoluteSizeSpan(36, true), 0, ss.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new AbsoluteSizeSpan(22, true), ss.length() - 1, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                date.setText(ss);
            }
            // Shows done over to-be-done, so 3 and 10 give "3/10".
            leftString.setText(entities.get(0).getDone() + "/" + entities.get(0).getTo_be_done());
            // Appending "" passes setText a String; if getRank returns an int, setText(int) would
            // instead look it up as a string resource id.
            rightString.setText(entities.get(0).getRank() + "");

            // The warning and timeout counts are read once and spread over the right-hand and
            // bottom texts below.
            int NEWSTU_SOON = entities.get(0).getNewstu_soon_num();//新学员预警
            int CORRECT_SOON = entities.get(0).getCorrect_soon_num();//批改预警
            int QUESTION_SOON = entities.get(0).getQuestion_soon();//答疑预警
            int NEWSTU_TIMEOUT = entities.get(0).getNewstu_timeout_num();//新学员超时
            int CORRECT_TIMEOUT = entities.get(0).getCorrect_timeout_num();//批改超时
            int QUESTION_TIMEOUT = entities.get(0).getQuestion_timout();//答疑超时

            String[] titles = new String[]{"新学员沟通", "退费审核与沟通", "批改", "直播课", "答疑"};
            String[] lefttext;
            // Characters 0 to 9 go to TimeUtil.getWeek and characters 11 to 15 are appended, so
            // 16 characters are needed. Shorter values leave the live-class line blank.
            if (entities.get(0).getStime_format().length() >= 16) {
                lefttext = new String[]{"待联系 " + entities.get(0).getContact_num(), "待处理 " + entities.get(0).getRefund_contact(), "待批改 " + entities.get(0).getCorrect_num(), TimeUtil.getWeek(entities.get(0).getStime_format().substring(0, 10)) + entities.get(0).getStime_format().substring(11, 16) + " " + entities.get(0).getPlan_name(), "排班 " + entities.get(0).getQuestion_duty_task() + " 待回答 " + entities.get(0).getQuestion()};
            } else
                lefttext = new String[]{"待联系 " + entities.get(0).getContact_num(), "待处理 " + entities.get(0).getRefund_contact(), "待批改 " + entities.get(0).getCorrect_num(), "", "排班 " + entities.get(0).getQuestion_duty_task() + "    待回答 " + entities.get(0).getQuestion()};
            // The refund row shows only a warning, and the live-class row has neither warning nor
            // timeout text.
            String[] righttext = new String[]{"预警 " + NEWSTU_SOON, "预警 " + entities.get(0).getRefund_soon(), "预警 " + CORRECT_SOON, "", "预警 " + QUESTION_SOON};
            // The question timeout is hidden when it is zero, while the new-student and homework
            // timeouts are shown even as "已超时 0".
            String[] bottomtext = new String[]{"已超时 " + NEWSTU_TIMEOUT, "", "已超时 " + CORRECT_TIMEOUT, "", (QUESTION_TIMEOUT == 0 ? "" : "已超时 " + QUESTION_TIMEOUT)};

            ViewdatasEntity entity;
            // imageids sets the row count, so adding a row means extending all five arrays
            // together; a shorter array would throw ArrayIndexOutOfBoundsException here.
            for (int i = 0; i < imageids.length; i++) {
                entity = new ViewdatasEntity();
                entity.setImageId(imageids[i]);
                entity.setTitle(titles[i]);
                entity.setLefttext(lefttext[i]);
                entity.setRighttext(righttext[i]);
                entity.setBottomtext(bottomtext[i]);
                datas.add(entity);
            }
        }
        return datas;
    }

    private void initListeners() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestdatas();
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Because && binds tighter than ||, the test reads: the first row is visible and
                // its top is not above the list's top padding, or there are no child views.
                // Disabling the refresh layout in every other case lets the list scroll up without
                // the swipe gesture taking over.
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
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions map one-to-one onto the rows built in initAdapterdatas; any other
                // position does nothing.
                if (i == 0) {
                    Intent intent = new Intent(getActivity(), AssignmentNewstudentActivity.class);
                    startActivity(intent);
                } else if (i == 1) {
                    Intent intent = new Intent(getActivity(), AssignmentDropActivity.class);
                    startActivity(intent);
                } else if (i == 2) {
                    Intent intent = new Intent(getActivity(), AssignmentHomeworkActivity.class);
                    startActivity(intent);
                } else if (i == 3) {
                    Intent intent = new Intent(getActivity(), AssignmentLiveActivity.class);
                    startActivity(intent);
                } else if (i == 4) {
                    Intent intent = new Intent(getActivity(), AssignmentAnswerActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    //请求任务列表数据
    private void requestdatas() {
        // Every callback turns the spinner off. Success replaces all rows, so a null or empty
        // response clears the list; failure and error keep the current rows and show the message
        // as a toast.
        assignmentBll.CRMAssTaskList(new CRMResponseCallBack<AssignmentTaskEntity>() {
            @Override
            public void onSuccess(ArrayList<AssignmentTaskEntity> ts) {
                swipeRefreshLayout.setRefreshing(false);
                assignmentAdapter.setDatas(initAdapterdatas(ts));
                assignmentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String message) {
                swipeRefreshLayout.setRefreshing(false);
                XESToastUtils.showToast(getActivity(), message);
            }

            @Override
            public void onError(String str) {
                swipeRefreshLayout.setRefreshing(false);
                XESToastUtils.showToast(getActivity(), str);
            }
        });
    }


    @Override
    public void onDestroyView() {
        // Drops a load still waiting in the handler so it cannot start after the view has been
        // torn down.
        swipeRefreshLayout.setRefreshing(false);
        handler.removeCallbacks(LOAD_DATA);
        super.onDestroyView();
    }
}
