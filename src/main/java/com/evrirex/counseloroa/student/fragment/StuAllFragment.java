/*
 * Shows the class's full student list, and the list is always rebuilt from stuListBll's local
 * store (getEntitiesFromDb) rather than taken straight from a network reply. onCreateView resets
 * the shared page counter to 1, fills the list from the store at once, and sends a request for
 * page 1. Each successful requestAllstu call, whether from creation, paging, the empty view,
 * lazyLoad or onResume, ends by rebuilding the list from the store again. Paging state lives in
 * AppStaticData (stuallpage, stuoffset, StuALlTab), so any other code that changes those fields
 * affects this screen. Tapping a phone icon opens MakeCallHelper's dialog, and either outcome of
 * that dialog resets the icon.
 */
package com.evrirex.counseloroa.student.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.evrirex.counseloroa.student.adapter.StuListAdapter;
import com.evrirex.counseloroa.student.business.StuListBll;
import com.evrirex.counseloroa.student.entity.StuEntity;
import com.evrirex.counseloroa.student.helper.MakeCallHelper;
import com.evrirex.counseloroa.student.impl.OnCallStuListener;
import com.evrirex.counseloroa.student.impl.StuAlltoStuActivityImpl;
import com.evrirex.counseloroa.student.impl.StuAlltoStuFragmentImpl;
import com.evrirex.counseloroa.student.impl.StuCategoryImpl;
import com.evrirex.counseloroa.student.widget.EmptyRecyclerView;

import java.util.ArrayList;

public class StuAllFragment extends CRMFragment {

    private EmptyRecyclerView recyclerView;

    private View contentView;

    private static final String TAG = "StuAllFragment";

    private StuListAdapter adapter;

    /**
     * Rows shown by the adapter; filterData replaces this reference with a fresh list from the
     * store, and the scroll listener compares its size with AppStaticData.StuALlTab to decide
     * whether more pages remain.
     */
    private ArrayList<StuEntity> datas = new ArrayList<>();

    private StuListBll stuListBll;

    private LoadingDialog dialog;

    /**
     * Id and name of the student whose phone icon was tapped last, handed to MakeCallHelper's
     * dialog.
     */
    private int stuId;

    private MakeCallHelper makeCallHelper;

    private String stuName = "";

    //筛选条件
    private String filter = "";

    private TextView emptyView;

    /**
     * Set at the end of onCreateView so lazyLoad does nothing until the views and helpers exist.
     */
    private boolean isCreate;

    private Context mContext;

    /**
     * Stops the scroll listener from starting a second page request while one is pending; every
     * requestAllstu outcome clears it.
     */
    private boolean isLoadingMore;

    /**
     * Read each time a request is sent and each time the store is filtered, so setSelectType only
     * takes effect on the next such call.
     */
    private int selectType = 0;//选择类型

    private StuAlltoStuActivityImpl stuAlltoStuActivity;

    private StuAlltoStuFragmentImpl stuAlltoStuFragment;

    /**
     * When true, the next requestAllstu shows the loading dialog; each response clears it, so a
     * caller must set it again for every request.
     */
    private boolean isSwipeShow;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept when the fragment's view is recreated, so later onCreateView
        // calls reuse it and only rebind.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_allstulsit_head, null);
        }

        // Paging starts from the first page; the scroll listener raises this value later.
        AppStaticData.stuallpage = 1;
        mContext = getActivity();
        makeCallHelper = new MakeCallHelper(getActivity(), TAG);
        stuListBll = new StuListBll((CRMBaseApplication) getActivity().getApplication());
        // initView must run before dialog.show below, because it fetches the dialog from the host,
        // which must be a StuActivity.
        initView();
        selectType = AppStaticData.stuSelectType;
        filter = AppStaticData.filter;
        dialog.show();
        requestAllstu(AppStaticData.stuallpage, filter,null);
        // Fills the list from the store right away, before the page 1 reply arrives; that reply
        // triggers the same call again.
        filterData(AppStaticData.classId, selectType);
        initListeners();

        isCreate = true;
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initView() {
        adapter = new StuListAdapter(datas, getActivity());
        dialog = ((StuActivity) getActivity()).getDialog();
        recyclerView = (EmptyRecyclerView) contentView.findViewById(R.id.lv_allstulist);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        emptyView = (TextView) contentView.findViewById(R.id.tv_allstulist_emptyview_head);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        adapter.setClassId(AppStaticData.classId);
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPrefUtil sharedPrefUtil = SharedPrefUtil.getSharedPrefUtil(mContext);
        int source = sharedPrefUtil.getValue("studetailsource", 0);
        boolean modifyStuName = sharedPrefUtil.getValue("studetailmodifyname", false);
         // Source 2 together with a changed name makes this screen reload page 1; both flags are
         // then cleared, so the reload happens once per change.
         if (source == 2 && modifyStuName) {
             AppStaticData.stuallpage = 1;
             requestAllstu(AppStaticData.stuallpage, filter, null);
             sharedPrefUtil.setValue("studetailsource", 0);
             sharedPrefUtil.setValue("studetailmodifyname", false);
        }

    }

    private void initListeners() {
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppStaticData.stuallpage = 1;
                requestAllstu(AppStaticData.stuallpage, filter, null);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The next page loads only when the list is at its bottom, fewer rows are held
                // than the total, the list is not empty, the page size is nonzero (it is used as a
                // divisor below) and no load is pending.
                if (!recyclerView.canScrollVertically(1) && AppStaticData.StuALlTab > datas.size() && datas.size() != 0 && AppStaticData.stuoffset != 0 && !isLoadingMore) {
                    recyclerView.stopScroll();
                    isLoadingMore = true;
                    // Next page from the rows held: with 40 rows and a page size of 20, 40 / 20 +
                    // 1 = 3; integer division also gives 3 for 45 rows.
                    AppStaticData.stuallpage = datas.size() / AppStaticData.stuoffset + 1;
                    requestAllstu(AppStaticData.stuallpage, filter,null);
                }
            }
        });

        adapter.setStuCategoryImpl(new StuCategoryImpl() {
            @Override
            public void onPhoneCall(StuEntity entity) {
                stuId = entity.getStu_id();
                stuName = entity.getStu_name();
                makeCallHelper.showDialog(stuId, stuName);
            }
        });

        makeCallHelper.setOnCallStuListener(new OnCallStuListener() {
            @Override
            public void onCall(boolean success) {
                // Success and cancel alike put the adapter's current phone icon back to its normal
                // image on a white background; the adapter may hold no icon, hence the null check.
                if (adapter.getImageView() != null) {
                    adapter.getImageView().setImageResource(R.mipmap.class_label_phone_btn_normal);
                    adapter.getImageView().setBackgroundColor(Color.WHITE);
                }
            }

            @Override
            public void onCancel() {
                if (adapter.getImageView() != null) {
                    adapter.getImageView().setImageResource(R.mipmap.class_label_phone_btn_normal);
                    adapter.getImageView().setBackgroundColor(Color.WHITE);
                }
            }
        });
    }

    @Override
    public void lazyLoad() {
        // Reloads page 1 only once the view exists, the fragment is visible and no rows are shown
        // yet.
        if (isVisible && isCreate && (datas == null || datas.size() == 0)) {
            AppStaticData.stuallpage = 1;
            requestAllstu(AppStaticData.stuallpage, filter,null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void ScrollTop() {
        // Null before onCreateView has run.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Requests one page using the shared class id, the shared page size and the field selectType;
     * the filter argument, not the field, goes into the request. onSuccess does not read the
     * entities it receives and refreshes the list from the store instead.
     */
    public void requestAllstu(int page, String filter, final com.evrirex.counseloroa.base.widget.MSwipeRefreshLayout swipeRefreshLayout) {
        if (isSwipeShow) {
            dialog.show();
        }
        stuListBll.CRMRequestStuList(AppStaticData.classId, AppStaticData.stuoffset, page, filter, selectType, new CRMResponseCallBack<StuEntity>() {
            @Override
            public void onSuccess(ArrayList<StuEntity> entities) {
                if (stuAlltoStuFragment != null) {
                    stuAlltoStuFragment.reFresh();
                }
                // Copies the total count into the value that the scroll listener compares with the
                // row count.
                AppStaticData.StuALlTab = AppStaticData.stuallnum;

                dialog.cancel();
                filterData(AppStaticData.classId, selectType);
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // All three outcomes clear both flags and stop the swipe spinner, so after any
                // reply paging can resume and the dialog flag is reset.
                isLoadingMore = false;
                isSwipeShow = false;
            }

            @Override
            public void onError(String errorMsg) {
                dialog.cancel();
                XESToastUtils.showToast(mContext, errorMsg);
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                isLoadingMore = false;
                isSwipeShow = false;
            }

            @Override
            public void onFailed(String failMsg) {
                dialog.cancel();
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                isLoadingMore = false;
                isSwipeShow = false;
                XESToastUtils.showToast(mContext, failMsg);
            }
        });
    }

    /**
     * Fetches page 1 with a page size chosen by the caller into AppStaticData.allStuEntities, then
     * calls stuAlltoStuActivity.intentStart; this fragment's own list is left unchanged. Unlike
     * requestAllstu, it shows the dialog every time.
     */
    public void requestMsgAllstu(int offset, String filter, final MSwipeRefreshLayout swipeRefreshLayout) {
        dialog.show();
        stuListBll.CRMRequestStuList(AppStaticData.classId, offset, 1, filter, selectType, new CRMResponseCallBack<StuEntity>() {
            @Override
            public void onSuccess(ArrayList<StuEntity> entities) {
                // A new list is built on each call and stays empty when the reply has no entities.
                AppStaticData.allStuEntities = new ArrayList<StuEntity>();
                if (entities != null) {
                    AppStaticData.allStuEntities.addAll(entities);
                }
                if (stuAlltoStuActivity != null) {
                    stuAlltoStuActivity.intentStart();
                }
                dialog.cancel();
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(String errorMsg) {
                dialog.cancel();
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                XESToastUtils.showToast(mContext, errorMsg);
            }

            @Override
            public void onFailed(String failMsg) {
                dialog.cancel();
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                XESToastUtils.showToast(mContext, failMsg);
            }
        });
    }


    public void filterData(int classId, int selectType) {
        // Does nothing if called before onCreateView has created stuListBll.
        if (stuListBll == null)
            return;
        // Replaces the list reference, so the adapter receives the new list through setDatas
        // instead of keeping the one it was built with.
        datas = stuListBll.getEntitiesFromDb(classId, selectType);
        if (adapter != null)
            adapter.setDatas(datas);
    }

    public ArrayList<StuEntity> getDatas() {
        // Null until initView has built the adapter.
        if (adapter != null) {
            return adapter.getDatas();
        } else {
            return null;
        }
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public StuAlltoStuFragmentImpl getStuAlltoStuFragment() {
        return stuAlltoStuFragment;
    }

    public void setStuAlltoStuFragment(StuAlltoStuFragmentImpl stuAlltoStuFragment) {
        this.stuAlltoStuFragment = stuAlltoStuFragment;
    }

    public StuAlltoStuActivityImpl getStuAlltoStuActivity() {
        return stuAlltoStuActivity;
    }

    public void setStuAlltoStuActivity(StuAlltoStuActivityImpl stuAlltoStuActivity) {
        this.stuAlltoStuActivity = stuAlltoStuActivity;
    }

    public int getSelectType() {
        return selectType;
    }

    /**
     * Takes effect at the next request or filter; it does not trigger a reload by itself.
     */
    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    public boolean isSwipeShow() {
        return isSwipeShow;
    }

    public void setSwipeShow(boolean swipeShow) {
        isSwipeShow = swipeShow;
    }

}
