/*
 * Shows one category of a class's students as a paged RecyclerView list inside StuActivity, loaded
 * through StuListBll. initData is the single loading path: onCreateView, lazyLoad, the empty-view
 * tap, onResume, refresh and the bottom-of-list scroll listener all call it. Its callback replaces
 * or appends to datas depending on the shared AppStaticData.stuintopage value read when the
 * response arrives. Callers wanting a fresh list set stuintopage to 1 first, while the scroll
 * listener sets it to the next page number. isLoadingMore keeps the scroll listener from starting
 * a second page request while one is pending.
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

public class StuIntoFragment extends CRMFragment {
    private Context mContext;
    private StuListBll stuListBll;
    private StuSimpleAdapter adapter;
    private EmptyRecyclerView recyclerView;
    private TextView emptyView;
    private View contentView;
    /**
     * Starts empty and is replaced outright by a page-1 response, so the adapter then holds the
     * response list itself; later pages are appended to it.
     */
    private ArrayList<StuSimpleEntity> datas = new ArrayList<>();
    private LoadingDialog dialog;
    private static final String TAG = "StuIntoFragment";
    private PlanSelectSuccessImpl planSelectSuccessImpl;

    /**
     * Sent with every list request; changing it through setSelectType affects only requests made
     * afterwards.
     */
    private int selectType;

    private int stuId;
    private boolean isCreated;
    /**
     * True from the moment a scroll-triggered page request is sent until any of its callbacks
     * runs.
     */
    private boolean isLoadingMore;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_simplestu, null);
        // Page 1 is set before the first request so its response replaces the list rather than
        // appending to it.
        AppStaticData.stuintopage = 1;
        stuListBll = new StuListBll((CRMBaseApplication) getActivity().getApplication());
        mContext = getActivity();
        makeCallHelper = new MakeCallHelper(getActivity(), TAG);
        initView();
        initData(AppStaticData.stuintopage, null);
        // Set only after the first load has started, so a lazyLoad call arriving earlier does
        // nothing.
        isCreated = true;
        initListeners();
        return contentView;
    }

    @Override
    public void lazyLoad() {
        // Loads only when the fragment is visible and its view exists, and only if nothing has
        // been loaded yet; a list that already has rows is left as it is.
        if (!isVisible || !isCreated) {
            return;
        }
        if(datas != null && datas.size() != 0) {
            return;
        }else{
            AppStaticData.stuintopage = 1;
            initData(AppStaticData.stuintopage, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dialog.cancel();
    }

    /**
     * 初始化页面
     */
    private void initView() {
        recyclerView = (EmptyRecyclerView) contentView.findViewById(R.id.lv_simplestu_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        emptyView = (TextView) contentView.findViewById(R.id.tv_simplestu_emptyview);
        // Mode 1 here and as the second request argument pairs this fragment with StuOutFragment,
        // which passes 2 to both and uses the same layout.
        adapter = new StuSimpleAdapter(getActivity(), 1);
        // The host activity must be a StuActivity for this cast; the loading dialog is borrowed
        // from it rather than created here.
        dialog = ((StuActivity) getActivity()).getDialog();
        recyclerView.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 网络请求学生列表
     */
    public void initData(int selectpage, final MSwipeRefreshLayout mswipe) {
        // Replace versus append is decided from AppStaticData.stuintopage when the response
        // arrives, not from selectpage; the two match because every caller sets the static value
        // just before calling.
        stuListBll.CRMRequestSimpleStuList(AppStaticData.classId, 1, selectType, new CRMResponseCallBack<StuSimpleEntity>() {
            @Override
            public void onSuccess(ArrayList<StuSimpleEntity> data) {
                dialog.cancel();
                if (planSelectSuccessImpl != null)
                    planSelectSuccessImpl.requestSuccess();
                // A null response for a page beyond the first leaves the current list unchanged.
                if (data != null) {
                    if (AppStaticData.stuintopage == 1)
                        datas = data;
                    else
                        datas.addAll(data);
                } else if (AppStaticData.stuintopage == 1) {
                    // A null first page becomes an empty list so the adapter and the scroll check
                    // never see null.
                    datas = new ArrayList<>();
                }
                adapter.setDatas(datas);
                if(mswipe != null)
                    mswipe.setRefreshing(false);
                // Cleared on every outcome so the scroll listener can ask for the next page again.
                isLoadingMore = false;
            }

            @Override
            public void onError(String msg) {
                //加载失败
                dialog.cancel();
                // Only refresh passes a swipe layout; every other caller passes null, so the
                // spinner is stopped only when one exists.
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
                // The empty placeholder doubles as a retry control that reloads from page 1.
                AppStaticData.stuintopage = 1;
                initData(AppStaticData.stuintopage, null);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) returns false once the list sits at its bottom edge.
                if (!recyclerView.canScrollVertically(1)) {
                    // More rows remain when stuintonum exceeds the loaded count; the non-empty
                    // check stops paging before page 1 has arrived, and the stuoffset check
                    // prevents division by zero below.
                    if (AppStaticData.stuintonum > datas.size() && datas.size() != 0 && AppStaticData.stuoffset != 0 && !isLoadingMore) {
                        recyclerView.stopScroll();
                        // Set before the request so further scroll callbacks during loading don't
                        // send duplicate requests.
                        isLoadingMore = true;
                        // Next page from the rows already loaded: with 20 rows and a stuoffset of
                        // 10, 20 / 10 + 1 gives page 3.
                        AppStaticData.stuintopage = datas.size() / AppStaticData.stuoffset + 1;
                        initData(AppStaticData.stuintopage, null);
                    }
                }
            }
        });
        adapter.setStuCategoryImpl(new StuCategoryImpl() {

            @Override
            public void onPhoneCall(StuEntity stuEntity) {
                // The tapped student's id is kept in stuId, then the call dialog is shown for that
                // id and name.
                stuId = stuEntity.getStu_id();
                makeCallHelper.showDialog(stuId, stuEntity.getStu_name());
            }
        });
    }

    public void setPlanSelectSuccessImpl(PlanSelectSuccessImpl planSelectSuccessImpl) {
        this.planSelectSuccessImpl = planSelectSuccessImpl;
    }


    private int totalTime;
    /**
     * Handler() binds to the looper of the thread that creates the fragment, so toasts requested
     * from the Timer thread in callToast run there; what 1 carries the seconds left.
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
     * Counts totalTime down once a second on a Timer thread, starting immediately, and posts each
     * remaining value to handler; once the count reaches zero or less the task cancels itself and
     * that tick posts nothing.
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

    private MakeCallHelper makeCallHelper;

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
        // Reloads only when the stored source is 2 and the modified-name flag is set; both keys
        // are then reset so later resumes don't reload again, and StuOutFragment reads and resets
        // the same keys.
        if(source == 2 && modify){
            //刷新列表
            AppStaticData.stuintopage = 1;
            initData(AppStaticData.stuintopage, null);
            sharedPrefUtil.setValue("studetailsource", 0);
            sharedPrefUtil.setValue("studetailmodifyname", false);
        }
    }

    /**
     * 供下拉刷新使用的方法
     */
    public void refresh(MSwipeRefreshLayout swipeLayout) {
        // Restarts from page one, so the response replaces the list.
        AppStaticData.stuintopage = 1;
        // The swipe layout is handed on so the callback can stop its spinner.
        initData(AppStaticData.stuintopage, swipeLayout);
    }
}
