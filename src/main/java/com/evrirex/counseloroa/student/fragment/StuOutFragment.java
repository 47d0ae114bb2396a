/*
 * Lists a second category of a class's students with the same layout, adapter and paging as
 * StuIntoFragment, but passes 2 to both the adapter and the list request and tracks its page in
 * AppStaticData.stuoutpage. Every load goes through initData, whose callback replaces datas when
 * stuoutpage is 1 at response time and appends otherwise. Fresh loads from creation, lazyLoad, the
 * empty view, onResume and refresh set stuoutpage to 1 before calling, while the scroll listener
 * computes the next page from the rows held. isLoadingMore stays true while a scroll-triggered
 * request is outstanding, so reaching the bottom repeatedly sends one request at a time.
 */
package com.evrirex.counseloroa.student.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.activity.CRMFragment;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.utils.umsagent.SharedPrefUtil;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.base.widget.MSwipeRefreshLayout;
import com.evrirex.counseloroa.student.activity.StuActivity;
import com.evrirex.counseloroa.student.adapter.StuSimpleAdapter;
import com.evrirex.counseloroa.student.business.StuListBll;
import com.evrirex.counseloroa.student.entity.StuEntity;
import com.evrirex.counseloroa.student.entity.StuSimpleEntity;
import com.evrirex.counseloroa.student.helper.MakeCallHelper;
import com.evrirex.counseloroa.student.impl.PlanSelectSuccessImpl;
import com.evrirex.counseloroa.student.impl.StuCategoryImpl;
import com.evrirex.counseloroa.student.widget.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class StuOutFragment extends CRMFragment {
    private Context mContext;
    private StuListBll stuListBll;
    private StuSimpleAdapter adapter;
    private MakeCallHelper makeCallHelper;
    private EmptyRecyclerView recyclerView;
    private TextView emptyView;
    private View contentView;
    /**
     * Begins empty; a page-1 response replaces it with the response list itself, later pages are
     * added to its end.
     */
    private ArrayList<StuSimpleEntity> datas = new ArrayList<>();
    private LoadingDialog dialog;
    private PlanSelectSuccessImpl planSelectSuccessImpl;
    /**
     * Passed with every list request; a new value set through setSelectType only affects later
     * loads.
     */
    private int selectType;
    private boolean isCreated;
    private static final String TAG = "StuOutFragment";
    private int stuId;
    /**
     * Guards the scroll listener so one page request is outstanding at a time.
     */
    private boolean isLoadingMore;

    public void setPlanSelectSuccessImpl(PlanSelectSuccessImpl planSelectSuccessImpl) {
        this.planSelectSuccessImpl = planSelectSuccessImpl;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_simplestu, null);
        stuListBll = new StuListBll((CRMBaseApplication) getActivity().getApplication());
        makeCallHelper = new MakeCallHelper(getActivity(), TAG);
        // Page 1 is set before the first load so its response replaces the empty list.
        AppStaticData.stuoutpage = 1;
        mContext = getActivity();
        initView();
        initData(AppStaticData.stuoutpage, null);
        // Set after the first load has started, so lazyLoad ignores calls made before the view
        // exists.
        isCreated = true;
        initListeners();
        return contentView;
    }

    @Override
    public void lazyLoad() {
        // Does nothing until the fragment is visible and created, then loads page 1 only if the
        // list is still empty.
        if (!isVisible || !isCreated) {
            return;
        }
        if(datas != null && datas.size() != 0) {
            return;
        }else{
            AppStaticData.stuoutpage = 1;
            initData(AppStaticData.stuoutpage,null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dialog.dialogCancle();
    }

    /**
     * 初始化页面
     */
    private void initView() {
        recyclerView = (EmptyRecyclerView) contentView.findViewById(R.id.lv_simplestu_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        emptyView = (TextView) contentView.findViewById(R.id.tv_simplestu_emptyview);
        // Mode 2, matching the 2 sent with each request below.
        adapter = new StuSimpleAdapter(getActivity(), 2);
        // Requires a StuActivity host; the loading dialog is shared with that activity.
        dialog = ((StuActivity) getActivity()).getDialog();
        recyclerView.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);

    }

    /**
     * 请求网络
     */
    public void initData(int selectpage, final MSwipeRefreshLayout mswipe) {
        // The callback reads AppStaticData.stuoutpage at response time, not selectpage, to choose
        // between replacing and appending.
        stuListBll.CRMRequestSimpleStuList(AppStaticData.classId, 2, selectType, new CRMResponseCallBack<StuSimpleEntity>() {
            @Override
            public void onSuccess(ArrayList<StuSimpleEntity> data) {
                dialog.cancel();
                if (planSelectSuccessImpl != null)
                    planSelectSuccessImpl.requestSuccess();
                // A null response on page 1 yields an empty list, while on later pages the loaded
                // rows are kept.
                if (data != null) {
                    if (AppStaticData.stuoutpage == 1)
                        datas = data;
                    else
                        datas.addAll(data);
                } else if (AppStaticData.stuoutpage == 1) {
                    datas = new ArrayList<>();
                }
                adapter.setDatas(datas);
                if(mswipe != null)
                    mswipe.setRefreshing(false);
                // Reset after success, error and failure alike, so paging can be retried by
                // scrolling again.
                isLoadingMore = false;
            }

            @Override
            public void onError(String msg) {
                //加载失败
                dialog.cancel();
                // mswipe is non-null only when the load came from refresh.
                if(mswipe != null)
                    mswipe.setRefreshing(false);
                XESToastUtils.showToast(mContext, msg);
                isLoadingMore = false;
            }

            @Override
            public void onFailed(String msg) {
                dialog.cancel();
                if(mswipe != null)
                    mswipe.setRefreshing(false);
                XESToastUtils.showToast(mContext, msg);
                isLoadingMore = false;
            }
        }, selectpage);
    }

    /**
     * 初始化监听
     */
    private void initListeners() {
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty placeholder retries the load from page 1.
                AppStaticData.stuoutpage = 1;
                initData(AppStaticData.stuoutpage, null);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reacts only when the list cannot scroll further down, meaning the last row is
                // visible.
                if (!recyclerView.canScrollVertically(1)) {
                    // Pages only while stuoutnum is above the loaded count, after page 1 has
                    // produced rows, and when stuoffset is non-zero, since it is the divisor
                    // below.
                    if (AppStaticData.stuoutnum > datas.size() && datas.size() != 0 && AppStaticData.stuoffset != 0 && !isLoadingMore) {
                        recyclerView.stopScroll();
                        isLoadingMore = true;
                        // For example 30 loaded rows with a stuoffset of 15 give 30 / 15 + 1, so
                        // page 3 is requested.
                        AppStaticData.stuoutpage = datas.size() / AppStaticData.stuoffset + 1;
                        initData(AppStaticData.stuoutpage, null);
                    }
                }
            }
        });
        adapter.setStuCategoryImpl(new StuCategoryImpl() {

            @Override
            public void onPhoneCall(StuEntity stuEntity) {
                // Stores the student's id before opening the call dialog with that id and the
                // student's name.
                stuId = stuEntity.getStu_id();
                makeCallHelper.showDialog(stuId, stuEntity.getStu_name());
            }
        });
    }


    private int totalTime;
    /**
     * Created on the fragment's thread, so messages sent from callToast's Timer thread are handled
     * there and shown as a toast with the remaining seconds.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                XESToastUtils.showToast(getActivity(), "请耐心等待" + msg.obj.toString() + "秒，如果还未接收到回拨电话，再重新拨打", 1000);
            }
        }
    };

    /**
     * A Timer fires at once and then every second, decrementing totalTime and posting it to
     * handler while it is still positive; at zero or below the task cancels itself.
     */
    private void callToast() {

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                --totalTime;
                if (totalTime <= 0) {
                    this.cancel();
                } else {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = totalTime;
                    handler.sendMessage(message);
                }
            }
        }, 0, 1 * 1000);
    }

    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPrefUtil sharedPrefUtil = SharedPrefUtil.getSharedPrefUtil(mContext);
        int source = sharedPrefUtil.getValue("studetailsource", 0);
        boolean modify = sharedPrefUtil.getValue("studetailmodifyname", false);
        // Reloads from page 1 only when source is 2 and the name-modified flag is set, then clears
        // both shared keys, which StuIntoFragment also reads and clears.
        if(source == 2 && modify){
            //刷新列表
            AppStaticData.stuoutpage = 1;
            initData(AppStaticData.stuoutpage, null);
            sharedPrefUtil.setValue("studetailsource", 0);
            sharedPrefUtil.setValue("studetailmodifyname", false);
        }
    }

    /**
     * 供下拉刷新使用的方法
     */
    public void refresh(MSwipeRefreshLayout swipeLayout) {
        // Starts again from page 1, so the response replaces the list.
        AppStaticData.stuoutpage = 1;
        // Passing the layout lets the callback stop the pull-to-refresh spinner on any outcome.
        initData(AppStaticData.stuoutpage, swipeLayout);
    }
}
