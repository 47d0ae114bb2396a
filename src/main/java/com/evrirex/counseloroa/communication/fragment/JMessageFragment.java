/*
 * Shows the message list by reading rows from a local store through MyMessageBll and refreshing
 * that store from the network. getTypeData is the only place datas is reassigned; it runs on
 * create, after each network success, when MyMessageBll passes a message to the callback
 * registered here, after marking all messages read, and when lazyLoad sees the fragment visible.
 * Every onResume starts a network request, and pull-to-refresh and taps on the empty view start
 * the same request. AppStaticData.isMyMessageFragmentShow is set while the list is both created
 * and visible and is cleared on pause or hide; the unread counter there is kept in step with read
 * marks.
 */
package com.evrirex.counseloroa.communication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.assignment.activity.AssignmentAnswerActivity;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.activity.CRMFragment;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.communication.activity.MsgStuChangeActivity;
import com.evrirex.counseloroa.communication.activity.NewStudentActivity;
import com.evrirex.counseloroa.communication.adapter.MessageAdapter;
import com.evrirex.counseloroa.communication.business.MyMessageBll;
import com.evrirex.counseloroa.communication.entity.MessageContentEntity;
import com.evrirex.counseloroa.communication.impl.MyMessageImp;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表界面
 */
public class JMessageFragment extends CRMFragment  implements View.OnClickListener {
    /**
     * 消息内容
     */
    private List<MessageContentEntity> datas = new ArrayList<>();
    /**
     *视图界面
     */
    private View view;
    /**
     * 消息列表
     */
    private ListView msgListView;
    /**
     * 消息adapter
     */
    private MessageAdapter adapter;
    /**
     * 空数据界面
     */
    private TextView emptyView;
    /**
     * 一键忽略未读
     */
    private TextView ignoreUnread;
    /**
     * 返回键
     */
    private ImageView back;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Becomes true at the end of onCreateView and is never set back to false in this class, not
     * even in onDestroyView.
     */
    private boolean isCreate;
    private MyMessageBll myMessageBll;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout_* attributes on the root view are not
        // resolved against the container.
        view = inflater.inflate(R.layout.fragment_jmessage, null);
        // MyMessageBll comes from the application, so it outlives this fragment; for that reason
        // the callback set in initListener is removed in onDestroyView.
        myMessageBll = MyMessageBll.getInstance((CRMBaseApplication) getActivity().getApplication());
        initView();
        initListener();
        // Shows whatever is already stored before any network result arrives; getTypeData needs
        // myMessageBll and adapter, which the lines above have set.
        getTypeData();
        isCreate = true;
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing the callback before super stops newly passed messages from calling getTypeData
        // on a view that is being torn down.
        myMessageBll.setMessageImp(null);
        super.onDestroyView();
    }

    private void initView(){
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_jmessage_refresh);
        msgListView = (ListView) view.findViewById(R.id.lv_jmessage_messagecontent);
        emptyView = (TextView) view.findViewById(R.id.tv_jmessage_emptyview);
        // The list shows the empty view when the adapter has no rows; the empty view is also
        // clickable and retries the network request.
        msgListView.setEmptyView(emptyView);

        adapter = new MessageAdapter(getContext());
        msgListView.setAdapter(adapter);
        ignoreUnread = (TextView) view.findViewById(R.id.tv_ignore_unread);
        ignoreUnread.setOnClickListener(this);
        back = (ImageView) view.findViewById(R.id.iv_back);
    }
    private void initListener() {
        // Each message passed in by MyMessageBll triggers a full reload from storage, not an
        // insert of that one entity.
        myMessageBll.setMessageImp(new MyMessageImp() {
            @Override
            public void transmitMessage(MessageContentEntity messageContentEntity) {
                getTypeData();
            }
        });
        emptyView.setOnClickListener(this);
        back.setOnClickListener(this);
        setListener();
    }
    private void requestDataFromNet(){
        // The spinner is shown before the call, and each of the three callbacks below turns it
        // off.
        swipeRefreshLayout.setRefreshing(true);
        myMessageBll.CRMRequestMessage(new CRMResponseCallBack<MessageContentEntity>() {

            @Override
            public void onSuccess(ArrayList<MessageContentEntity> arrayList) {
                // The returned arrayList is not used directly; the list is reread from storage
                // through getTypeData.
                getTypeData();
                swipeRefreshLayout.setRefreshing(false);
                MobclickAgent.onEvent(getActivity(),"android_chat_oa_message");
            }

            @Override
            public void onError(String msg) {
                XESToastUtils.showToast(getActivity(),msg);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailed(String errorMsg) {
                XESToastUtils.showToast(getActivity(),errorMsg);
                swipeRefreshLayout.setRefreshing(false);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The shown flag is set only when the fragment is both visible and created, but the
        // network request below runs on every resume.
        if (isVisible && isCreate){
            AppStaticData.isMyMessageFragmentShow = true;
        }
        requestDataFromNet();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared on every pause, so the flag is true only between a qualifying resume or lazyLoad
        // and the next pause or hide.
        AppStaticData.isMyMessageFragmentShow = false;
    }
    //懒加载：可见时刷新列表，不可见时停止刷新动画
    @Override
    public void lazyLoad() {
        // isCreate stays false until onCreateView has finished, so a visibility change that
        // arrives earlier touches no view. When the fragment is visible the list reloads from the
        // database; when it is hidden the refresh spinner stops and the shown flag is cleared.
        if (isVisible && isCreate){
            getTypeData();
            AppStaticData.isMyMessageFragmentShow = true;
        }else if (isCreate && !isVisible){
            swipeRefreshLayout.setRefreshing(false);
            AppStaticData.isMyMessageFragmentShow = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_ignore_unread:
                // Marks every row read in storage first, then zeroes the shared count, then
                // rereads so the list shows the new state.
                myMessageBll.updateUnReadMessageAll();
                AppStaticData.unReadMessageNum = 0;
                getTypeData();//列表页及时更新当前状态。
                break;
            case R.id.iv_back:
                // getActivity returns null while detached, and this check skips finish in that
                // case.
                if (getActivity() != null){
                    getActivity().finish();
                }
                break;
            case R.id.tv_jmessage_emptyview:
                requestDataFromNet();
                break;
        }
    }
    private void setListener(){
        msgListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Pull-to-refresh is enabled only when row 0 is visible with its top at or below the
            // list's top padding, or when the list has no children; for example, firstVisibleItem
            // 0 with a child top equal to the padding enables it, while a top 5 pixels above the
            // padding disables it.
            @Override
            public void onScroll(AbsListView views, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //列表在顶部或为空时才允许下拉刷新
                if (((msgListView != null && msgListView.getChildCount() > 0
                        && firstVisibleItem == 0
                        && msgListView.getChildAt(0).getTop() >= msgListView.getPaddingTop()))
                        || (msgListView != null && msgListView.getChildCount() == 0)) {
                    swipeRefreshLayout.setEnabled(true);
                } else {
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });
        //item的单击事件
        msgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (datas != null){
                    // position indexes datas, the list getTypeData last passed to the adapter.
                    // Before navigating, the row is marked read in memory and in storage, and the
                    // shared unread count drops by one if the row was unread.
                    MessageContentEntity messageContentEntity = datas.get(position);
                    // wasUnread is read before setReadType(1), so tapping an already read row
                    // again does not lower the count twice; any readType other than 1 counts as
                    // unread.
                    boolean wasUnread = messageContentEntity.getReadType() != 1;
                    messageContentEntity.setReadType(1);
                    // The tapped row's id is stored in shared static state before any screen
                    // opens.
                    AppStaticData.currentMsgId = messageContentEntity.getMsg_id();
                    myMessageBll.updateUnReadMessage(messageContentEntity);
                    if (wasUnread) {
                        AppStaticData.unReadMessageNum--;
                    }
                    // Redraws the rows so the read mark shows at once, without rereading storage.
                    adapter.notifyDataSetChanged();
                    //区分到具体类型进行操作
                    if (messageContentEntity.getType() == 1) {
                        // Type 1 opens NewStudentActivity, type 2 MsgStuChangeActivity and type 7
                        // AssignmentAnswerActivity, all with no extras; any other type is only
                        // marked read and opens no screen.
                        Intent intent = new Intent(getActivity(),NewStudentActivity.class);
                        startActivity(intent);
                    } else if (messageContentEntity.getType() == 2) {
                        Intent intent = new Intent(getActivity(),MsgStuChangeActivity.class);
                        startActivity(intent);
                    } else if (messageContentEntity.getType() == 7) {
                        Intent intent = new Intent(getActivity(),AssignmentAnswerActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Uses the same request as onResume and the empty-view tap.
                requestDataFromNet();
            }
        });
    }

    /**
     * 获取列表数据
     */
    public void getTypeData() {
        // Returns early when called before onCreateView has set myMessageBll.
        if (myMessageBll == null){
            return;
        }
        List<MessageContentEntity> entities = myMessageBll.getEntitiesFromDb();
        // A null result keeps the previous datas instead of clearing the list, while an empty list
        // replaces it.
        if (entities != null) {
            datas = entities;
        }
        if (adapter != null){
            // Handing datas to the adapter here is what lets onItemClick index datas by the
            // clicked position.
            adapter.setDatas(datas);
            adapter.notifyDataSetChanged();
        }
    }
}
