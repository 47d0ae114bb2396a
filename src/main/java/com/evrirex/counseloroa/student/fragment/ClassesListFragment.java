/*
 * Shows the class list in three tabs (codes 4, 2 and 5) with pull-to-refresh and a search button.
 * Selecting a tab rebuilds the JSON sort query, restyles the labels and loads page 1 through
 * getEntities; the first load starts from initView inside onCreateView. Tab 4 chains a
 * "time_short" and a "time_long" request and shows both lists together, while other tabs use one
 * request. Each load bumps loadSeq, and a callback from an older load triggers a reload of the tab
 * and page last saved in AppStaticData instead of being shown. Visibility changes post or cancel a
 * delayed reload.
 */
package com.evrirex.counseloroa.student.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.activity.CRMFragment;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.student.activity.SearchStuActivity;
import com.evrirex.counseloroa.student.adapter.ClassRVAdapter;
import com.evrirex.counseloroa.student.business.ClassesListBll;
import com.evrirex.counseloroa.student.entity.SimpleClassEntity;
import com.evrirex.counseloroa.student.widget.EmptyRecyclerView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PackageName: com.evrirex.counseloroa.student.fragment.
 * Description: 课次列表fragment
 */

public class ClassesListFragment extends CRMFragment implements View.OnClickListener {

    /**
     * 正在上的课
     */
    private static final int CLASSINDATE = 4;
    /**
     * 已结束的课
     */
    private static final int CLASSOUTOFDATE = 2;
    /**
     * 未开始的课
     */
    private static final int CLASSBEFOREDATE = 5;

    private ClassRVAdapter rvAdapter;

    /**
     * Rows handed to the adapter. Each first response replaces them, and on tab 4 the second
     * response extends them.
     */
    private ArrayList<SimpleClassEntity> simpleClassEntities = new ArrayList<>();
    private ClassesListBll classesListBll;
    private Context mContext;
    private EmptyRecyclerView recyclerView;


    private TextView emptyView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView searchImg;
    private TextView validClassTv;
    private TextView outOfDateClassTv;
    private TextView beforeDateClassTv;
    private View view;
    /**
     * Sort order sent with every list request, rebuilt by setClassTypeSelect for the selected tab.
     */
    private JSONObject query;
    private boolean isSwiping;
    // 当前展示的课次列表的状态，已上 or 未上 or 未开始
    private int curClassType = CLASSINDATE;
    private Handler handler = new Handler();
    /**
     * Set only at the end of onCreateView, after initView has already started the first load.
     * lazyLoad does nothing before it is set.
     */
    private boolean isCreate;
    /**
     * Number of the newest load started by getEntities; a callback holding a smaller number
     * belongs to a superseded load.
     */
    private int loadSeq;

    /**
     * Resets to page 1 before loading the current tab, so a delayed reload always shows the first
     * page, unlike pull-to-refresh.
     */
    private Runnable LOAD_DATA = new Runnable() {
        @Override
        public void run() {
            AppStaticData.classpage = 1;
            getEntities(curClassType, AppStaticData.classpage);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before inflation because the first load, started from initView, calls into it.
        classesListBll = new ClassesListBll((CRMBaseApplication) getActivity().getApplication());
        view = inflater.inflate(R.layout.fragment_classeslist, null);
        mContext = getActivity();
        initView();
        setListeners();
        isCreate = true;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisible) {
            // A visible fragment reloads after 500 ms; if it is hidden or destroyed first,
            // lazyLoad or onDestroyView cancels the post.
            handler.postDelayed(LOAD_DATA, 500);
        } else {
            swipeRefreshLayout.setRefreshing(false);
            // A hidden fragment drops any pending reload and stops the spinner.
            handler.removeCallbacks(LOAD_DATA);
        }
    }

    @Override
    public void onDestroyView() {
        // Cancel before the view goes away so a pending LOAD_DATA cannot reach the swipe layout or
        // adapter afterwards.
        handler.removeCallbacks(LOAD_DATA);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the tap lock checked by onClick and stops the spinner when leaving the screen.
        isSwiping = false;
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * 初始化view
     */
    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_classlist_refresh);
        searchImg = (ImageView) view.findViewById(R.id.iv_classlist_search);
        validClassTv = (TextView) view.findViewById(R.id.tv_classlist_valid);
        outOfDateClassTv = (TextView) view.findViewById(R.id.tv_classlist_outofdate);
        beforeDateClassTv = (TextView) view.findViewById(R.id.tv_classlist_beforedate);

        emptyView = (TextView) view.findViewById(R.id.empty_view);
        recyclerView = (EmptyRecyclerView) view.findViewById(R.id.classes_content_lv);
        rvAdapter = new ClassRVAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setEmptyView(emptyView);
        recyclerView.setAdapter(rvAdapter);
        // Applies the default tab, which also starts the first load, so every view used by the
        // load must already be found above.
        setClassTypeSelect(curClassType);
    }

    /**
     * 设置各种监听
     */
    private void setListeners() {
        searchImg.setOnClickListener(this);
        validClassTv.setOnClickListener(this);
        outOfDateClassTv.setOnClickListener(this);
        beforeDateClassTv.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(true);
                // Reloads the current tab at the page stored in AppStaticData.classpage, without
                // resetting it to 1.
                getEntities(curClassType, AppStaticData.classpage);
            }
        });
    }

    /**
     * 获取apikey
     *
     * @return apikey
     */
    private String getApiKey() {
        return this.classesListBll.getApiKey();
    }

    @Override
    public void lazyLoad() {
        // Acts only after onCreateView, because before that the views LOAD_DATA uses do not exist.
        if (isVisible && isCreate) {
            handler.postDelayed(LOAD_DATA, 500);
        } else if (isCreate && !isVisible) {
            swipeRefreshLayout.setRefreshing(false);
            handler.removeCallbacks(LOAD_DATA);
        }
    }

    /**
     * HttpManager drops a request while one for the same URL is in flight, so the answer to an
     * older load may be the only one: the last requested tab and page are then loaded again.
     */
    private boolean reloadIfStale(int seq) {
        if (seq == loadSeq) {
            return false;
        }
        // getEntities updated AppStaticData on its most recent call, so this repeats the latest
        // tab. It also takes a new loadSeq, which makes its own answers the current ones.
        getEntities(AppStaticData.classType, AppStaticData.classpage);
        return true;
    }

    /**
     * 获取simplEntity list
     * 加载列表数据
     */
    private void getEntities(final int type, final int page) {
        // Recorded first so reloadIfStale can repeat this request.
        AppStaticData.classType = type;
        // Captured per load; request() reads the same value for the chained second call, so both
        // halves count as one load.
        final int seq = ++loadSeq;
        swipeRefreshLayout.setRefreshing(true);
        if (type == CLASSINDATE) {
            // Tab 4 first fetches the "time_short" list. Every outcome continues to request() for
            // the "time_long" list; on error or failure, it starts from an empty list after
            // showing a toast.
            classesListBll.CRMRequestClassesList("time_short", query, page,
                    getApiKey(), type, new CRMResponseCallBack<SimpleClassEntity>() {
                        @Override
                        public void onSuccess(ArrayList<SimpleClassEntity> data) {
                            if (reloadIfStale(seq)) return;
                            simpleClassEntities = data;
                            if (simpleClassEntities == null) {
                                simpleClassEntities = new ArrayList<>();
                            }
                            request(type, page);
                        }

                        @Override
                        public void onError(String code) {
                            if (reloadIfStale(seq)) return;
                            simpleClassEntities = new ArrayList<>();
                            XESToastUtils.showToast(mContext, code);
                            request(type, page);
                        }

                        @Override
                        public void onFailed(String errMsg) {
                            if (reloadIfStale(seq)) return;
                            simpleClassEntities = new ArrayList<>();
                            XESToastUtils.showToast(mContext, errMsg);
                            request(type, page);
                        }
                    });
        } else {
            // Other tabs use a single request whose result replaces the list and is shown at once.
            classesListBll.CRMRequestClassesList(null, query, page, getApiKey(),
                    type, new CRMResponseCallBack<SimpleClassEntity>() {
                        @Override
                        public void onSuccess(ArrayList<SimpleClassEntity> data) {
                            if (reloadIfStale(seq)) return;
                            simpleClassEntities = data;
                            if (simpleClassEntities == null) {
                                simpleClassEntities = new ArrayList<>();
                            }
                            swipeRefreshLayout.setRefreshing(false);
                            rvAdapter.Changelist(simpleClassEntities, type);
                            scrollTop();
                        }

                        @Override
                        public void onError(String code) {
                            // On these paths the staleness check is skipped and the list is
                            // untouched, so the adapter keeps its previous rows while the spinner
                            // stops and the message appears.
                            swipeRefreshLayout.setRefreshing(false);
                            XESToastUtils.showToast(mContext, code);
                        }

                        @Override
                        public void onFailed(String errMsg) {
                            swipeRefreshLayout.setRefreshing(false);
                            XESToastUtils.showToast(mContext, errMsg);
                        }
                    });
        }
    }

    /**
     * 请求网络获取数据
     */
    public void request(final int type, int page) {
        // Reads loadSeq without incrementing it, which ties this second request to the load that
        // started it.
        final int seq = loadSeq;
        classesListBll.CRMRequestClassesList("time_long", query, page,
                getApiKey(), type, new CRMResponseCallBack<SimpleClassEntity>() {
                    @Override
                    public void onSuccess(ArrayList<SimpleClassEntity> data) {
                        if (reloadIfStale(seq)) return;
                        // Appends to the short list; a null answer adds nothing.
                        if (data != null) simpleClassEntities.addAll(data);
                        // Teacher ids that already have a visible entry.
                        ArrayList<Integer> isDropClassTeacherId = new ArrayList<>();
                        for (SimpleClassEntity entity : simpleClassEntities) {
                            // Shows at most one entry per teacher, and only when is_xiaoying is 1,
                            // the tab is 4, is_long is 1 and term_id is 1 or 3. Example: two
                            // qualifying entries for teacher 9 mark the first true and the second
                            // false. Every entry on other tabs is false.
                            if (entity.getIs_xiaoying() == 1 && type == CLASSINDATE && entity.getIs_long() == 1 && (entity.getTerm_id() == 1 || entity.getTerm_id() == 3) && !isDropClassTeacherId.contains(entity.getTeacher_id())) {
                                entity.setIs_show(true);
                                isDropClassTeacherId.add(entity.getTeacher_id());
                            } else {
                                entity.setIs_show(false);
                            }
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        rvAdapter.Changelist(simpleClassEntities, type);
                        scrollTop();
                    }

                    @Override
                    public void onError(String code) {
                        // Reports only while the view exists and is visible. The adapter is not
                        // refreshed here, so the rows from the first request are not shown.
                        if (isCreate && isVisible) {
                            swipeRefreshLayout.setRefreshing(false);
                            XESToastUtils.showToast(mContext, code);
                        }
                    }

                    @Override
                    public void onFailed(String errMsg) {
                        if (isCreate && isVisible) {
                            swipeRefreshLayout.setRefreshing(false);
                            XESToastUtils.showToast(mContext, errMsg);
                        }
                    }
                });
    }

    /**
     * 预加载班级数据
     *
     * @param type
     */
    public void getDataFromDb(int type) {
        // Replaces the in-memory list from the local database without refreshing the adapter.
        simpleClassEntities = this.classesListBll.getSimpleEntitiesFromDb(type);
        if (simpleClassEntities != null) {
            for (int i = 0; i < simpleClassEntities.size(); i++) {
                // Fills the shared id-to-name map; a repeated class_id keeps the last name seen.
                AppStaticData.classIdName.put(simpleClassEntities.get(i).getClass_id(), simpleClassEntities.get(i).getClass_name());
            }
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Taps are ignored while isSwiping is set.
        if (isSwiping) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_classlist_search:
                // 搜索
                startActivity(new Intent(getActivity(), SearchStuActivity.class));
                break;

            case R.id.tv_classlist_valid:
                // 切换到上课
                curClassType = CLASSINDATE;
                // Each tab tap reloads page 1, even when that tab is already selected.
                setClassTypeSelect(curClassType);
                break;
            case R.id.tv_classlist_outofdate:
                // 切换到下课
                curClassType = CLASSOUTOFDATE;
                setClassTypeSelect(curClassType);
                break;
            case R.id.tv_classlist_beforedate:
                // 未来课次
                curClassType = CLASSBEFOREDATE;
                setClassTypeSelect(curClassType);
                break;
            default:
                break;
        }
    }

    /**
     * 按课次状态重新拉取第一页数据
     *
     * @param isHistory 课次状态
     */

    private void filterDatas(int isHistory) {
        // Any tab switch restarts paging at 1.
        AppStaticData.classpage = 1;
        getEntities(isHistory, AppStaticData.classpage);
    }

    /**
     * 滑动到顶部
     */
    public void scrollTop() {
        // Skips the scroll when the list is empty.
        if (simpleClassEntities.size() != 0) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * 切换当前课程 (上课/下课/未开始)
     *
     * @param type
     */
    private void setClassTypeSelect(int type) {
        switch (type) {
            case CLASSINDATE:
                // A new query object per tab, so keys from the previous tab never carry over.
                query = new JSONObject();
                try {
                    // Current classes: earliest start first, with ties broken by ascending class
                    // id.
                    query.put("class_start_time", "asc");
                    query.put("class_id", "asc");
                } catch (JSONException e) {
                    // put cannot fail with these string keys and values, so the catch only
                    // satisfies the checked exception.
                    e.printStackTrace();
                }
                // The selected tab is white and bold; the other two use class_unclick at normal
                // weight.
                validClassTv.setTextColor(Color.WHITE);
                validClassTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                outOfDateClassTv.setTextColor(getResources().getColor(R.color.class_unclick));
                outOfDateClassTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                beforeDateClassTv.setTextColor(getResources().getColor(R.color.class_unclick));
                beforeDateClassTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;

            case CLASSOUTOFDATE:
                query = new JSONObject();
                try {
                    // Ended classes: latest start first, with ties broken by descending class id.
                    query.put("class_start_time", "desc");
                    query.put("class_id", "desc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                validClassTv.setTextColor(getResources().getColor(R.color.class_unclick));
                validClassTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                outOfDateClassTv.setTextColor(Color.WHITE);
                outOfDateClassTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                beforeDateClassTv.setTextColor(getResources().getColor(R.color.class_unclick));
                beforeDateClassTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            case CLASSBEFOREDATE:
                query = new JSONObject();
                try {
                    // Upcoming classes sort by plan_now_sort, then by class id, both ascending.
                    query.put("plan_now_sort", "asc");
                    query.put("class_id", "asc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                validClassTv.setTextColor(getResources().getColor(R.color.class_unclick));
                validClassTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                outOfDateClassTv.setTextColor(getResources().getColor(R.color.class_unclick));
                outOfDateClassTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                beforeDateClassTv.setTextColor(Color.WHITE);
                beforeDateClassTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            default:
                break;
        }
        // Loads only after the query is built, because getEntities sends the query field as it
        // stands.
        filterDatas(type);
    }
}
