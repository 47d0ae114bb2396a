/*
 * Shows one student's purchase records in a list with pull-to-refresh and load-more, fetching each
 * page through StuDetailBll. The student id and name come from the fragment arguments. The current
 * page is kept in the shared AppStaticData.lazypage, which lazyLoad, the empty view,
 * pull-to-refresh and load-more each set before calling requestDatas. Page 1 replaces the rows and
 * later pages append to them. The host must be a StuDetailActivity, which supplies the loading
 * dialog.
 */
package com.evrirex.counseloroa.student.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMFragment;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.base.widget.MSwipeRefreshLayout;
import com.evrirex.counseloroa.student.activity.StuDetailActivity;
import com.evrirex.counseloroa.student.adapter.StuDetailBuyAdapter;
import com.evrirex.counseloroa.student.business.StuDetailBll;
import com.evrirex.counseloroa.student.entity.StuDetailBuyEntity;

import java.util.ArrayList;

public class StuDetailBuyFragment extends CRMFragment{
    private View contentView;
    private StuDetailBuyAdapter stuDetailBuyAdapter;
    private StuDetailBll stuDetailBll;
    private MSwipeRefreshLayout swipeRefreshLayout;
    private ListView listView;
    private LoadingDialog dialog;
    private Context mContext;
    private ArrayList<StuDetailBuyEntity> datas = new ArrayList<>();
    private int stuId;
    private String stuName;
    private TextView emptyView;
    private boolean isCreate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused when the fragment's view is recreated.
        if(contentView == null){
            contentView = inflater.inflate(R.layout.fragment_studetail_buy, null);
        }
        stuDetailBll = new StuDetailBll(getContext());
        mContext = getActivity();
      // Arguments are read only while the fragment is attached; otherwise the earlier values stay,
      // which are 0 and null on first creation.
      if (isAdded()) {
          stuId = getArguments().getInt("stuId");
          stuName = getArguments().getString("stuName");
      }
        initView();
        initListeners();
        AppStaticData.lazypage = 1;
        requestDatas(AppStaticData.lazypage);
        isCreate = true;
        return contentView;
    }

    private void initView() {
        swipeRefreshLayout = (MSwipeRefreshLayout) contentView.findViewById(R.id.srl_studetailbuy_refresh);
        // The layout is given AppStaticData.lazyoffset as its item count here and
        // AppStaticData.lazynum through setCountnum after each success; its load-more callback
        // then reports pageNum and hasMore.
        swipeRefreshLayout.setItemCount(AppStaticData.lazyoffset);
        stuDetailBuyAdapter = new StuDetailBuyAdapter(getActivity());
        dialog = ((StuDetailActivity)getActivity()).getDialog();
        listView = (ListView) contentView.findViewById(R.id.lv_studetailbuy);
        emptyView = (TextView) contentView.findViewById(R.id.tv_studetailbuy_emptyview);
        listView.setAdapter(stuDetailBuyAdapter);
        listView.setEmptyView(emptyView);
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
                AppStaticData.lazypage = 1;
                requestDatas(AppStaticData.lazypage);
            }
        });

        swipeRefreshLayout.setOnLoadMoreListener(new MSwipeRefreshLayout.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int pageNum, boolean hasMore) {
                // If more pages exist, show the loading footer and fetch the page the layout
                // chose; otherwise just clear the footer.
                if(hasMore){
                    swipeRefreshLayout.setLoading(true);
                    AppStaticData.lazypage = pageNum;
                    requestDatas(AppStaticData.lazypage);
                }else{
                    swipeRefreshLayout.setLoading(false);
                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        // Stops the spinner before the view goes away, since the same view is reused on the next
        // onCreateView.
        swipeRefreshLayout.setRefreshing(false);
        super.onDestroyView();
    }

    public void requestDatas(final int pageNum){
        // The top spinner appears only when no rows are shown yet; later loads rely on the refresh
        // gesture or the load-more footer for feedback.
        if(datas == null || datas.size() == 0){
          swipeRefreshLayout.setRefreshing(true);
        }
        stuDetailBll.CRMRequestStudetailBuy(stuId, pageNum, new CRMResponseCallBack<StuDetailBuyEntity>() {
            @Override
            public void onSuccess(ArrayList<StuDetailBuyEntity> entities) {
                swipeRefreshLayout.setCountnum(AppStaticData.lazynum);
                // Whether to replace or append is decided from the requested pageNum, not from
                // the shared AppStaticData.lazypage, which may have changed since the request.
                if(pageNum == 1){
                    datas.clear();
                }
                // New rows are appended after the optional clear, and the adapter is handed the
                // same list and told to redraw.
                datas.addAll(entities);
                stuDetailBuyAdapter.setDatas(datas);
                stuDetailBuyAdapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoading(false);
                // Every outcome clears both indicators and cancels the host's dialog, even though
                // this fragment never shows that dialog itself.
                dialog.cancel();
            }

            @Override
            public void onError(String errorMsg) {
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoading(false);
                dialog.cancel();
                XESToastUtils.showToast(mContext, errorMsg);
            }

            @Override
            public void onFailed(String failMsg) {
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoading(false);
                dialog.cancel();
                XESToastUtils.showToast(mContext, failMsg);
            }
        });
    }

    @Override
    public void lazyLoad() {
        // Reloads page 1 only once the view exists, the fragment is visible and no rows are held.
        if(isVisible && isCreate && (datas == null || datas.size() == 0)) {
           AppStaticData.lazypage = 1;
            requestDatas(AppStaticData.lazypage);
        }
    }
}
