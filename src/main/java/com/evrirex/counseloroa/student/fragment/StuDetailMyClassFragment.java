/*
 * Shows one student's classes as an expandable list: each group is a class, and its children are
 * that class's statistics, fetched when the group is opened. onCreateView reads stuId and stuName
 * from the arguments, builds the views, adapter and listeners, then asks for page 1. requestDatas
 * loads pages of classes through StuDetailBll, replacing the list on page 1 and appending
 * otherwise, then calls requestIntentChildDatas to fetch statistics for
 * AppStaticData.myclassintentid and open that class's group. Tapping a closed group goes through
 * the adapter's ExpandImpl to requestChildDatas, which stores the statistics in childdatas by
 * class id before expanding. The page number is shared through AppStaticData.lazypage, and the
 * loading dialog is borrowed from StuDetailActivity.
 */
package com.evrirex.counseloroa.student.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMFragment;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.base.widget.MSwipeRefreshLayout;
import com.evrirex.counseloroa.student.activity.StuDetailActivity;
import com.evrirex.counseloroa.student.adapter.StuDetailMyClassAdapter;
import com.evrirex.counseloroa.student.business.StuDetailBll;
import com.evrirex.counseloroa.student.entity.StuDetailMyclassEntity;
import com.evrirex.counseloroa.student.entity.StuDetailStatisticEntity;
import com.evrirex.counseloroa.student.impl.ExpandImpl;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 添加描述：学员详情——我的班级界面
 */
public class StuDetailMyClassFragment extends CRMFragment {
    /**
     * Serves both pull-to-refresh and load-more, and its spinner state is reset in every request
     * callback.
     */
    private MSwipeRefreshLayout swipeRefreshLayout;
    private Context mContext;
    private ArrayList<StuDetailMyclassEntity> datas = new ArrayList<>();
    /**
     * Statistics per class id; the same map is passed to the adapter on each success, so entries
     * build up across expansions and a new fetch for a class replaces its entry.
     */
    private HashMap<Integer, ArrayList<StuDetailStatisticEntity>> childdatas =
            new HashMap<Integer, ArrayList<StuDetailStatisticEntity>>();
    private StuDetailBll stuDetailBll;
    private StuDetailMyClassAdapter adapter;
    private ExpandableListView expandableListView;
    private View contentView;
    private TextView emptyView;
    private int stuId;
    /**
     * Index of the last closed group that was tapped; it is set after requestChildDatas starts and
     * read in its success callback to choose the group to expand.
     */
    private int curgroupPosition;
    private String stuName;
    private Button cancle;
    private Button confirm;
    private LoadingDialog dialog;
    private boolean isCreate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // The inflated view is kept across calls, but the views, adapter and listeners below are
        // set up again each time.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_studetail_myclass, null);
        }
        stuDetailBll = new StuDetailBll(getContext());
        this.mContext = getActivity();
        // stuId and stuName must come from the arguments before initView, because the adapter
        // receives them there.
        if (isAdded()) {
            stuId = getArguments().getInt("stuId");
            stuName = getArguments().getString("stuName");
        }
        // initView must run before initListeners, since the listeners are attached to the views
        // and adapter it creates.
        initView();
        initListeners();
        // Resetting the shared page to 1 makes the first response replace the list rather than
        // append to it.
        AppStaticData.lazypage =1;
        requestDatas(AppStaticData.lazypage);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        swipeRefreshLayout.setRefreshing(false);
        super.onDestroyView();
    }

    private void initView() {
        swipeRefreshLayout = (MSwipeRefreshLayout) contentView.findViewById(R.id.srl_studetailmyclass_refresh);
        swipeRefreshLayout.setItemCount(AppStaticData.lazyoffset);
        // The host must be a StuDetailActivity; its dialog is shared and cancelled by every
        // callback here.
        dialog = ((StuDetailActivity)getActivity()).getDialog();
        adapter = new StuDetailMyClassAdapter(getActivity());
        adapter.setStuId(stuId);
        adapter.setStuName(stuName);
        expandableListView = (ExpandableListView) contentView.findViewById(R.id.elv_studetailmyclass);
        expandableListView.setAdapter(adapter);
        emptyView = (TextView) contentView.findViewById(R.id.tv_studetailmyclass_emptyview);
        // Shown while the adapter has no groups; tapping it reloads page 1.
        expandableListView.setEmptyView(emptyView);
    }

    private void initListeners() {
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppStaticData.lazypage = 1;
                requestDatas(AppStaticData.lazypage);
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Every group is collapsed before the reload, so no group stays open over rows
                // that page 1 will replace.
                if (datas != null) {
                    for (int i = 0; i < datas.size(); i++) {
                        if (expandableListView.isGroupExpanded(i)) {
                            expandableListView.collapseGroup(i);
                        }
                    }
                }
                AppStaticData.lazypage = 1;
                requestDatas(AppStaticData.lazypage);
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new MSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page, boolean canLoadMore) {
                // When the layout reports no more pages, only its loading indicator is cleared and
                // no request is made.
                if (canLoadMore) {
                    swipeRefreshLayout.setLoading(true);
                    AppStaticData.lazypage = page;
                    requestDatas(AppStaticData.lazypage);
                } else {
                    swipeRefreshLayout.setLoading(false);
                }
            }
        });
        adapter.setImpl(new ExpandImpl() {
            @Override
            public void onGropExpan(int position, boolean isExpan) {
                // An open group is closed locally without a request; a closed one is opened only
                // after its statistics arrive.
                if (isExpan) {
                    expandableListView.collapseGroup(position);
                    adapter.notifyDataSetChanged();
                } else {
                    requestChildDatas(datas.get(position).getClass_id());
                    curgroupPosition = position;
                }
            }
        });
    }


    /**
     * 请求班级数据
     * @param pageNo
     */
    public void requestDatas(final int pageNo) {
        // The spinner is forced on only while nothing is shown yet; a pull-to-refresh already
        // shows its own.
        if (datas == null||datas.size() == 0) {
            swipeRefreshLayout.setRefreshing(true);
        }
        stuDetailBll.CRMRequestStuDetailMyclass(stuId, new CRMResponseCallBack<StuDetailMyclassEntity>() {

        @Override
        public void onSuccess(ArrayList<StuDetailMyclassEntity> data) {
            swipeRefreshLayout.setCountnum(AppStaticData.lazynum);
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setLoading(false);
            dialog.cancel();
            // This checks the page this request asked for, so only a page-1 response replaces
            // the list and later pages append.
            if (pageNo == 1) {
                datas.clear();
            }
            datas.addAll(data);
            if (adapter != null) {
                adapter.setGroupDatas(datas);
                adapter.notifyDataSetChanged();
            }
            // Every successful page triggers one statistics request for the class in
            // AppStaticData.myclassintentid.
            requestIntentChildDatas(AppStaticData.myclassintentid);
        }

        @Override
        public void onError(String errorMsg) {
            // onError and onFailed handle failure the same way: message, spinners off, dialog
            // closed, list unchanged.
            XESToastUtils.showToast(mContext, errorMsg);
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setLoading(false);
            dialog.cancel();
        }

        @Override
        public void onFailed(String errorMsg) {
            XESToastUtils.showToast(mContext, errorMsg);
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setLoading(false);
            dialog.cancel();
        }
    },pageNo);
}

    /**
     * 请求班级详情
     * @param classId
     */
    public void requestChildDatas(final int classId) {
        // The dialog stays up until one of the three callbacks cancels it.
        this.dialog.show();
        stuDetailBll.CRMRequestStuDetailStatistic(classId, stuId, new CRMResponseCallBack<StuDetailStatisticEntity>() {
            @Override
            public void onSuccess(ArrayList<StuDetailStatisticEntity> data) {
                ArrayList<StuDetailStatisticEntity> detailDatas = new ArrayList<>();
                dialog.cancel();
                if (adapter!=null) {
                    childdatas.put(classId, data);
                    adapter.setChildDatas(childdatas);
                    // The group is taken from curgroupPosition, not looked up in datas by classId.
                    expandableListView.expandGroup(curgroupPosition);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String errorMsg) {
                XESToastUtils.showToast(mContext, errorMsg);
                dialog.cancel();
            }

            @Override
            public void onFailed(String errorMsg) {
                XESToastUtils.showToast(mContext, errorMsg);
                dialog.cancel();
            }
        });
    }

    /**
     * 自动选中班级并请求班级详情
     * @param classId
     */
    public void requestIntentChildDatas(final int classId) {
        this.dialog.show();
        stuDetailBll.CRMRequestStuDetailStatistic(classId, stuId, new CRMResponseCallBack<StuDetailStatisticEntity>() {
            @Override
            public void onSuccess(ArrayList<StuDetailStatisticEntity> data) {
                ArrayList<StuDetailStatisticEntity> detailDatas = new ArrayList<>();
                dialog.cancel();
                if (adapter!=null) {
                    childdatas.put(classId, data);
                    adapter.setChildDatas(childdatas);
                    // MAX_VALUE marks "not found"; e.g. class ids [5, 8, 9] with classId 8 give
                    // position 1, while classId 7 leaves MAX_VALUE, so the statistics are stored
                    // but no group expands.
                    int position = Integer.MAX_VALUE;
                    for (int i = 0; i < datas.size(); i++) {
                        if (datas.get(i).getClass_id() == classId) {
                            position = i;
                            break;
                        }
                    }
                    if (position!=Integer.MAX_VALUE) {
                        expandableListView.expandGroup(position);
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                XESToastUtils.showToast(mContext, errorMsg);
                dialog.cancel();
            }

            @Override
            public void onFailed(String errorMsg) {
                XESToastUtils.showToast(mContext, errorMsg);
                dialog.cancel();
            }
        });
    }

    /**
     * Left empty because this fragment loads in onCreateView instead.
     */
    @Override
    public void lazyLoad() {

    }

}
