package com.evrirex.counseloroa.communication.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.activity.CRMFragment;
import com.evrirex.counseloroa.base.activity.HomeActivity;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.communication.business.MyMessageBll;
import com.evrirex.counseloroa.communication.entity.MessageContentEntity;
import com.evrirex.counseloroa.communication.impl.MyMessageImp;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * Message list with three filters (all, unread, read) over one ExpandableListView, grouped by
 * message type.
 */
public class MessageFragment extends CRMFragment implements View.OnClickListener{
    private View view;
    private LoadingDialog dialog;
    private MyMessageBll myMessageBll;
    private TextView emptyView;
    private ExpandableListView msgListView;
    private MessageAdapter adapter;

    private ImageView allMsgLine;
    private ImageView unReadMsgLine;
    private ImageView readMsgLine;

    private TextView allMsgTv;
    private TextView unReadMsgTv;
    private TextView readMsgTv;

    private TextView readAll;

    private TextView[] selectTvs;
    private ImageView[] selectLines;

    /**
     * This is the map currently given to the adapter. typeChanged replaces it, while pushed
     * messages are inserted into it in place.
     */
    private TreeMap<Integer,ArrayList<MessageContentEntity>> hashmapdatas =new TreeMap<>();

    private SwipeRefreshLayout swipeRefreshLayout;

    private boolean isCreate ;

    public MessageFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view =inflater.inflate(R.layout.fragment_mymessage,null);
        myMessageBll =MyMessageBll.getInstance((CRMBaseApplication)(getActivity().getApplication()));
        initView();
        initListener();
        // The push listener is registered before isCreate is set, so pushes can update the list as
        // soon as the view exists.
        updataMsg();
        // lazyLoad checks this flag so it never touches views before onCreateView has built them.
        isCreate =true;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map is rebuilt with the stored filter on every resume, so changes made elsewhere
        // appear when returning.
        typeChanged(AppStaticData.msgShownType);
        adapter.setHashmapdatas(hashmapdatas);
        adapter.notifyDataSetChanged();
        ((HomeActivity)(getActivity())).showRedPoint();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dialog belongs to HomeActivity. It is cancelled here so it does not stay up after
        // leaving.
        dialog.cancel();
    }

    private void initView(){
        swipeRefreshLayout =(SwipeRefreshLayout) view.findViewById(R.id.srl_message_refresh);
        dialog =((HomeActivity)getActivity()).getDialog();
        msgListView =(ExpandableListView) view.findViewById(R.id.lv_message_messagecontent);
        emptyView =(TextView) view.findViewById(R.id.tv_message_emptyview);
        allMsgTv =(TextView) view.findViewById(R.id.tv_message_allmsg);
        unReadMsgTv =(TextView) view.findViewById(R.id.tv_message_unreadmsg);
        readMsgTv =(TextView) view.findViewById(R.id.tv_message_readmsg);
        selectTvs =new TextView[]{allMsgTv,unReadMsgTv,readMsgTv};
        allMsgLine =(ImageView)view.findViewById(R.id.iv_message_select1);
        unReadMsgLine =(ImageView)view.findViewById(R.id.iv_message_select2);
        readMsgLine =(ImageView)view.findViewById(R.id.iv_message_select3);
        selectLines =new ImageView[]{allMsgLine,unReadMsgLine,readMsgLine};
        msgListView.setEmptyView(emptyView);
        adapter =new MessageAdapter(getContext());
        msgListView.setAdapter(adapter);
        readAll =(TextView)view.findViewById(R.id.tv_message_readall);
    }

    private void initListener(){
        emptyView.setOnClickListener(this);
        allMsgTv.setOnClickListener(this);
        unReadMsgTv.setOnClickListener(this);
        readMsgTv.setOnClickListener(this);
        readAll.setOnClickListener(this);
        setListener();
    }

    // 0: all messages, 1: unread, 2: read
    private void typeChanged(int i){
        // Highlights tab i and greys the other two. A value outside 0..2 highlights none and keeps
        // the previous map.
        for(int j =0;j<3;j++){
            if(j==i){
                selectTvs[i].setTextColor(Color.rgb(59, 175, 218));
                selectLines[i].setBackgroundResource(R.color.select_line);
            }else{
                selectTvs[j].setTextColor(Color.rgb(0, 0, 0));
                selectLines[j].setBackgroundResource(R.color.cutting_line_gray);
            }
        }
        if(i==0){
            hashmapdatas =getTypeData();
        }else if(i==1){
            hashmapdatas =getTypeDataUnread();
        }else if(i==2){
            hashmapdatas =getTypeDataRead();
        }
        adapter.setHashmapdatas(hashmapdatas);
        adapter.notifyDataSetChanged();
    }

    private void requestDataFromNet(){
        // The blocking dialog appears only when nothing is on screen. Otherwise the swipe
        // indicator alone shows progress.
        if((hashmapdatas==null || hashmapdatas.size() ==0)) dialog.show();
        swipeRefreshLayout.setRefreshing(true);
        myMessageBll.CRMRequestMessage(new CRMResponseCallBack<MessageContentEntity>() {
            @Override
            public void onSuccess(ArrayList<MessageContentEntity> messageContentEntities) {
                dialog.cancel();
                // The list passed to onSuccess is not used. The map is rebuilt per type through
                // myMessageBll with the current filter.
                typeChanged(AppStaticData.msgShownType);
                adapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(String s) {
                dialog.cancel();
                XESToastUtils.showToast(getActivity(),s);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailed(String s) {
                dialog.cancel();
                XESToastUtils.showToast(getActivity(),s);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void updataMsg(){
        myMessageBll.setMessageImp(new MyMessageImp() {
            @Override
            public void transmitMessage(MessageContentEntity messageContentEntity) {
                if(getActivity() == null){
                    return;
                }
                // Pushed messages are not inserted while the read filter (2) is shown.
                if(AppStaticData.msgShownType == 2){
                    return;
                }
                if(messageContentEntity!=null){
                    ArrayList<MessageContentEntity> entities = hashmapdatas.get(messageContentEntity.getType());
                    if(entities==null){
                        // The first message of a type creates its group. Because the map is a
                        // TreeMap, the new group lands in type order.
                        ArrayList<MessageContentEntity>  typeEntities=new ArrayList<MessageContentEntity>();
                        typeEntities.add(messageContentEntity);
                        hashmapdatas.put(messageContentEntity.getType(),typeEntities);
                    }else{
                        // Later messages go to the front, so the newest appears first in the
                        // group.
                        entities.add(0,messageContentEntity);
                        hashmapdatas.put(messageContentEntity.getType(),entities);
                    }
                }
                // The adapter and red point are refreshed even when the pushed entity is null.
                adapter.setHashmapdatas(hashmapdatas);
                adapter.notifyDataSetChanged();
                ((HomeActivity)(getActivity())).showRedPoint();
            }
        });
    }

    @Override
    public void lazyLoad() {
        if(isVisible && isCreate){
            // Becoming visible always resets the view to the unread filter.
            AppStaticData.msgShownType =1;
            typeChanged(AppStaticData.msgShownType);
            AppStaticData.isMyMessageFragmentShow =true;
        }else if(isCreate && !isVisible){
            // Hiding the fragment stops any running refresh indicator.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.tv_message_unreadmsg:
                AppStaticData.msgShownType =1;
                typeChanged(AppStaticData.msgShownType);
                break;
            case R.id.tv_message_allmsg:
                AppStaticData.msgShownType =0;
                typeChanged(AppStaticData.msgShownType);
                break;
            case R.id.tv_message_readmsg:
                AppStaticData.msgShownType =2;
                typeChanged(AppStaticData.msgShownType);
                break;
            case R.id.tv_message_emptyview:
                requestDataFromNet();
                break;
            case R.id.tv_message_readall:
                myMessageBll.updateUnReadMessageAll();
                // The counter is zeroed locally. typeChanged then reloads, so the unread filter
                // empties.
                AppStaticData.unReadMessageNum =0;
                ((HomeActivity)(getActivity())).showRedPoint();
                typeChanged(AppStaticData.msgShownType);
                break;
            default:
                break;
        }
    }
    private void setListener() {
        // Pull-to-refresh is enabled only while the list sits at its very top. Anywhere else, a
        // downward drag scrolls the list instead.
        msgListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean enable = false;
                if (msgListView != null && msgListView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = firstVisibleItem == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = msgListView.getChildAt(0).getTop() >= msgListView.getPaddingTop();
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                if(enable){
                    swipeRefreshLayout.setEnabled(true);
                }else{
                    swipeRefreshLayout.setEnabled(false);
                }
            }
        });

        msgListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                if(adapter.getHashmapdatas()!=null) {
                    // Positions are resolved against the adapter's map, which is the one on
                    // screen.
                    MessageContentEntity msgContent= adapter.getHashmapdatas().get(adapter.getHashmapdatas().keySet().toArray()[i]).get(i1);
                    boolean wasUnread = msgContent.getReadType() != 1;
                    msgContent.setReadType(1);
                    AppStaticData.currentMsgId = msgContent.getMsg_id();
                    myMessageBll.updateUnReadMessage(msgContent);
                    if(wasUnread) AppStaticData.unReadMessageNum--;

                    adapter.notifyDataSetChanged();
                    myMessageBll.askMessageReceived(msgContent.getMsg_id(),msgContent.getType());
                    // Types 1 and 2 open their own activities. Types 3, 4 and 7 switch
                    // HomeActivity to page 2, and type 5 to page 1. Type 6 stays on this page.
                    if(msgContent.getType() == 1){
                        Intent intent =new Intent(getActivity(), NewStudentActivity.class);
                        startActivity(intent);
                    }else if(msgContent.getType()==2){
                        myMessageBll.askMessageReceived(msgContent.getMsg_id(),msgContent.getType());
                        Intent intent =new Intent(getActivity(), MsgStuChangeActivity.class);
                        startActivity(intent);
                    }else if(msgContent.getType()==3){
                        ((HomeActivity)getActivity()).setCurrentPager(2);
                    }else if(msgContent.getType()==4){
                        ((HomeActivity)getActivity()).setCurrentPager(2);
                    }else if(msgContent.getType()==5){
                        ((HomeActivity)getActivity()).setCurrentPager(1);
                    }else if(msgContent.getType()==7){
                        ((HomeActivity)getActivity()).setCurrentPager(2);
                    }
                    if(AppStaticData.msgShownType ==0){
                        adapter.setHashmapdatas(hashmapdatas);
                        adapter.notifyDataSetChanged();
                    }
                }
                // Reloading with the current filter removes the clicked message from the unread
                // view.
                typeChanged(AppStaticData.msgShownType);
                ((HomeActivity)(getActivity())).showRedPoint();
                return true;
            }
        });
       swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
           @Override
           public void onRefresh() {
               requestDataFromNet();
           }
       });
    }

    /**
     * Only the adapter receives these entries, not the hashmapdatas field, so the next typeChanged
     * replaces them. Calls made before initView are ignored.
     */
    public void setDatas(TreeMap<Integer,ArrayList<MessageContentEntity>> contentEntities){
        if(adapter!=null){
            adapter.setHashmapdatas(contentEntities);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Collects types 1..7 and skips empty lists, so no empty group is shown. Returns null when
     * myMessageBll is unset, which the adapter treats as zero groups.
     */
    public TreeMap<Integer,ArrayList<MessageContentEntity>> getTypeData(){
        TreeMap<Integer,ArrayList<MessageContentEntity>> hash = new TreeMap<>();
        for(int i=1;i<8;i++){
            if(myMessageBll ==null) return null;
            ArrayList<MessageContentEntity> entities = (ArrayList<MessageContentEntity>) myMessageBll.getEntitiesFromDbandType(i);
            if(entities!=null && entities.size()!=0) hash.put(i,entities);
        }
        return hash;
    }

    /**
     * Same grouping as getTypeData, limited to unread messages.
     */
    public TreeMap<Integer,ArrayList<MessageContentEntity>> getTypeDataUnread(){
        TreeMap<Integer,ArrayList<MessageContentEntity>> hash = new TreeMap<>();
        for(int i=1;i<8;i++){
            if(myMessageBll ==null) return null;
            ArrayList<MessageContentEntity> entities = (ArrayList<MessageContentEntity>) myMessageBll.getUnreadMsgFromDbandType(i);
            if(entities!=null && entities.size()!=0) hash.put(i,entities);
        }
        return hash;
    }

    /**
     * Same grouping as getTypeData, limited to read messages.
     */
    public TreeMap<Integer,ArrayList<MessageContentEntity>> getTypeDataRead(){
        TreeMap<Integer,ArrayList<MessageContentEntity>> hash = new TreeMap<>();
        for(int i=1;i<8;i++){
            if(myMessageBll ==null) return null;
            ArrayList<MessageContentEntity> entities = (ArrayList<MessageContentEntity>) myMessageBll.getReadMsgFromDbandType(i);
            if(entities!=null && entities.size()!=0) hash.put(i,entities);
        }
        return hash;
    }
}
