/*
 * Lists the students of category 3 for the class in AppStaticData.classId, with scroll paging, a
 * retry on the empty view and a phone-call action per row. initData calls
 * StuListBll.CRMRequestSimpleStuList with classId, 3, selectType and a page number; its callback
 * replaces or extends datas and hands the list to the adapter. The page number lives in the static
 * AppStaticData.studroppage: creation, lazyLoad, the empty-view tap, onResume after a name change
 * and refresh all set it to 1, and reaching the bottom of the list computes the next page from the
 * count loaded. The loading dialog is borrowed from StuActivity, and planSelectSuccessImpl is told
 * of each successful load.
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

/**
 * 添加描述：流失学员界面
 */

public class StuDropFragment extends CRMFragment {
    /**
     * Also passed to MakeCallHelper.
     */
    private static final String TAG = "StuDropFragment";
    private EmptyRecyclerView recyclerView;
    private TextView emptyView;
    private View contentView;

    private StuListBll stuListBll;

    private StuSimpleAdapter adapter;
    private ArrayList<StuSimpleEntity> datas = new ArrayList<>();

    private int stuId;
    private boolean isCreated;
    private Context mContext;
    private LoadingDialog dialog;
    /**
     * Blocks the scroll listener from starting another page while one is loading; every callback
     * clears it.
     */
    private boolean isLoadingMore;
    private MakeCallHelper makeCallHelper;
    private PlanSelectSuccessImpl planSelectSuccessImpl;
    private int totalTime;
    /**
     * Turns the what == 1 messages posted by callToast's timer, which carry the seconds left, into
     * a toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    XESToastUtils.showToast(getActivity(),"请耐心等待"+msg.obj.toString()+"秒，如果还未接收到回拨电话，再重新拨打",1000);
                    break;
            }
        }
    };

    /**
     * Filter sent with each request; it takes effect on the next initData call after
     * setSelectType.
     */
    private int selectType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_simplestu, null);
        stuListBll = new StuListBll((CRMBaseApplication) getActivity().getApplication());
        mContext = getActivity();
        makeCallHelper = new MakeCallHelper(getActivity(),TAG);
        AppStaticData.studroppage = 1;
        initView();
        initData(AppStaticData.studroppage, null);
        // Set only after the first request, so lazyLoad does nothing before the views exist.
        isCreated = true;
        initListeners();
        return contentView;
    }

    @Override
    public void lazyLoad() {
        // Reloads only when the list is empty, so coming back to a filled list makes no request.
        if (isVisible && isCreated) {
            if (datas == null || datas.size() == 0) {
                AppStaticData.studroppage = 1;
                initData(AppStaticData.studroppage, null);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the shared dialog so it does not stay up while the fragment is paused.
        dialog.cancel();
    }

    private void initView() {
        recyclerView = (EmptyRecyclerView) contentView.findViewById(R.id.lv_simplestu_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        emptyView = (TextView) contentView.findViewById(R.id.tv_simplestu_emptyview);
        //3-流失
        adapter = new StuSimpleAdapter(getActivity(),3);
        // The host must be a StuActivity.
        dialog = ((StuActivity)getActivity()).getDialog();
        recyclerView.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
    }

    public void initData(int pageNo, final MSwipeRefreshLayout swipeRefreshLayout) {
        // AppStaticData.classId is read when the request is made.
        stuListBll.CRMRequestSimpleStuList(AppStaticData.classId, 3,selectType,
                new CRMResponseCallBack<StuSimpleEntity>() {
                    @Override
                    public void onSuccess(ArrayList<StuSimpleEntity> data) {
        dialog.cancel();
        // The listener is notified before the list is updated.
        if (planSelectSuccessImpl!=null) {
            planSelectSuccessImpl.requestSuccess();
        }

        if (data != null) {
            // The branch reads the shared AppStaticData.studroppage at response time, not the
            // pageNo argument.
            if (AppStaticData.studroppage == 1) {
                // Page 1 adopts the returned list object itself as datas, and later pages append
                // to it. A null first page empties the list.
                datas = data;
            } else {
                datas.addAll(data);
            }
        } else if (AppStaticData.studroppage == 1) {
            datas = new ArrayList<>();
        }
        adapter.setDatas(datas);
        // Only refresh passes a layout; the other callers pass null, so no spinner needs stopping.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        isLoadingMore = false;
    }

    @Override
    public void onError(String errorMsg) {
        dialog.cancel();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        XESToastUtils.showToast(mContext, errorMsg);
        isLoadingMore = false;
    }

    @Override
    public void onFailed(String errorMsg) {
        dialog.cancel();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        XESToastUtils.showToast(mContext, errorMsg);
        isLoadingMore = false;
    }
}, pageNo);
    }

    private void initListeners() {
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppStaticData.studroppage = 1;
                initData(AppStaticData.studroppage, null);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) is false once the list can't scroll down any further,
                // meaning the bottom is reached.
                if (!recyclerView.canScrollVertically(1)) {
                    // More pages are loaded only while the total in AppStaticData.studropnum
                    // exceeds the rows loaded, the list is not empty, and no load is running; the
                    // nonzero stuoffset check prevents a division by zero below.
                    if (AppStaticData.studropnum > datas.size() && datas.size() != 0 && AppStaticData.stuoffset != 0&& !isLoadingMore) {
                        recyclerView.stopScroll();
                        isLoadingMore = true;
                        // Integer division gives the next page; e.g. with stuoffset 20, 40 rows
                        // give page 3, and 45 rows also give page 3.
                        AppStaticData.studroppage = datas.size() / AppStaticData.stuoffset + 1;
                        initData(AppStaticData.studroppage, null);
                    }
                }
            }
        });
        adapter.setStuCategoryImpl(new StuCategoryImpl() {
            @Override
            public void onPhoneCall(final StuEntity stu) {
                // Keeps the id of the last student called.
                stuId = stu.getStu_id();
                makeCallHelper.showDialog(stuId,stu.getStu_name());
            }
        });
    }

    public void setPlanSelectSuccessImpl(PlanSelectSuccessImpl planSelectSuccessImpl) {
        this.planSelectSuccessImpl = planSelectSuccessImpl;
    }

    private void callToast(){
        // The timer fires at once and then each second, counting down before it posts; e.g.
        // totalTime 3 posts 2, then 1, then cancels the task when it reaches 0.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                totalTime--;
                if (totalTime<=0) {
                    cancel();
                } else {
                    Message message = new Message();
                    message.what = 1;
                    message.obj = totalTime;
                    handler.sendMessage(message);
                }
            }
        },0,1000);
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
        // 从服务器修改完姓名后成功之后，刷新本界面
        SharedPrefUtil prefUtil = SharedPrefUtil.getSharedPrefUtil(mContext);
        // Both flags are read from SharedPrefUtil and default to 0 and false when unset.
        int source = prefUtil.getValue("studetailsource", 0);
        boolean result = prefUtil.getValue("studetailmodifyname", false);
        // 如果从学员详情修改姓名回来并且成功了,则需要刷新本界面
        if (source == 2&&result) {
            // Source 2 with a successful name change reloads page 1, and both flags are cleared so
            // the reload runs once.
            AppStaticData.studroppage = 1;
            initData(AppStaticData.studroppage,null);
            prefUtil.setValue("studetailsource",0);
            prefUtil.setValue("studetailmodifyname",false);
        }
    }

    /**
     * Starts again from page 1, so the response replaces the list.
     */
    public void refresh(MSwipeRefreshLayout swipeRefreshLayout) {
        // The layout is handed on so each callback can stop its spinner.
        AppStaticData.studroppage = 1;
        initData(AppStaticData.studroppage,swipeRefreshLayout);
    }
}
