/*
 * Lists the type 3 student entries for the message in AppStaticData.currentMsgId. onCreateView
 * builds the list and then fills it straight from the local database through MsgDropBll. The
 * hosting MsgStuChangeActivity can later push fresh lists through setDatas once a server fetch
 * finishes; any list set before the view exists is dropped.
 */
package com.evrirex.counseloroa.communication.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.activity.CRMFragment;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.communication.adapter.MsgStuDropAdapter;
import com.evrirex.counseloroa.communication.business.MsgDropBll;
import com.evrirex.counseloroa.communication.entity.MsgDropEntity;

import java.util.ArrayList;

public class MsgStuDropFragment extends CRMFragment {

    private View contentView;
    private ListView listView;
    private MsgStuDropAdapter adapter;
    private MsgDropBll msgDropBll;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyView;
    private boolean isCreated;




    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_msgdrop,null);
        // getActivity is non-null here because onCreateView runs only while the fragment is
        // attached.
        msgDropBll = new MsgDropBll((CRMBaseApplication) getActivity().getApplication());
        isCreated = true;
        initView();
        initListener();
        // Must follow initView, because initData uses the adapter created there.
        initData();
        return contentView;
    }

    private void initListener() {
        // initView disables the refresh layout, so this listener fires only if the layout is
        // enabled again.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initData();
                // initData is a synchronous database read, so the spinner can be cleared right
                // after it.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void lazyLoad() {

    }

    private void initView() {
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.srl_simplestu_refresh);
        refreshLayout.setEnabled(false);
        listView = (ListView) contentView.findViewById(R.id.lv_simplestu_list);
        emptyView = (TextView) contentView.findViewById(R.id.tv_simplestu_emptyview);
        // The adapter receives type 3, matching the type that initData queries.
        adapter = new MsgStuDropAdapter(getActivity(),3,true);
        // The empty TextView replaces the list whenever the adapter reports no items.
        listView.setEmptyView(emptyView);
        listView.setAdapter(adapter);
    }

    public void setDatas(ArrayList<MsgDropEntity> datas){
        // The adapter is null before onCreateView; the list is discarded here, and initData loads
        // from the database when the view is built.
        if(adapter==null)
            return;
        adapter.setDatas(datas);
        adapter.notifyDataSetChanged();
    }

    private void initData() {
        adapter.setDatas((ArrayList<MsgDropEntity>)msgDropBll.getSimpleEntitiesFromDbByMsgId(AppStaticData.currentMsgId,3));
        adapter.notifyDataSetChanged();
    }

}
