/*
 * Shows the chat room list, topped by two synthetic rows (a change-message row and a
 * system-message row) that setDatas builds from RoomBll rooms and MyMessageBll data and hands to
 * RoomAdapter. onCreateView gets the business objects, registers on EventBus and wires views,
 * dialogs, the popup menu and listeners. onResume installs an incoming-message callback, mirrors
 * the AppStaticData error flags in an error banner, rebuilds the list and fetches system messages
 * after 200 ms. A contact refresh runs as a chain: confirming the dialog sends two commands, a
 * Handler counts down once both succeed, and then three update requests must all succeed before
 * the list reloads.
 */
package com.evrirex.counseloroa.communication.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.activity.CRMFragment;
import com.evrirex.counseloroa.base.activity.HomeActivity;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.TimeUtil;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.base.widget.PopupWindowHelper;
import com.evrirex.counseloroa.base.widget.dialoghelper.AlertDialoghelper;
import com.evrirex.counseloroa.communication.activity.ChatActivity;
import com.evrirex.counseloroa.communication.activity.ChatConstactsActivity;
import com.evrirex.counseloroa.communication.activity.ChatMarkNameClassListActivity;
import com.evrirex.counseloroa.communication.activity.SendFriendsCircleActivity;
import com.evrirex.counseloroa.communication.adapter.RoomAdapter;
import com.evrirex.counseloroa.communication.business.ChatContactBll;
import com.evrirex.counseloroa.communication.business.MyMessageBll;
import com.evrirex.counseloroa.communication.business.RoomBll;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.ChatContactEntity;
import com.evrirex.counseloroa.communication.entity.MessageContentEntity;
import com.evrirex.counseloroa.communication.entity.RoomEntity;
import com.evrirex.counseloroa.communication.event.ChatEvent;
import com.evrirex.counseloroa.communication.event.ErrorMsgType;
import com.evrirex.counseloroa.communication.impl.MyMessageImp;
import com.evrirex.counseloroa.communication.utils.ScreenTimeUtils;
import com.evrirex.counseloroa.student.widget.EmptyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener only for the empty view; every other control gets its own
 * anonymous listener in setListener or initMoreOptions.
 */
public class WechatRoomFragment extends CRMFragment implements View.OnClickListener{
    /*消息*/
    private TextView emptyView;

    private EmptyRecyclerView recyclerView;

    private RoomAdapter adapter;

    private Context mContext;

    /**
     * Rebuilt by setDatas with the change-message row at index 0 and the system-message row at
     * index 1, so real rooms start at index 2; adapter positions index straight into this list.
     */
    private List<RoomEntity> roomEntities;
    private MyMessageBll myMessageBll;
    private RoomBll roomBll;
    /**
     * Replaced with a new instance on every setDatas call, unlike changeMsg, which is reused.
     */
    private RoomEntity systemMsg;

    /*网络异常*/
    private TextView errorTip;
    private LinearLayout llNetWorkErrorTip;
    /**
     * Error kind last shown in the banner; a banner tap sends it in a ReConnect event.
     */
    private int errorType;
    private ImageView searchContact;
    private ImageView mMoreOptions;
    /**
     * Time of the last accepted banner tap; further taps within 2000 ms are ignored.
     */
    private long clicktime;
    /**
     * Time of the last accepted room open; taps within 500 ms of it are ignored so one room is not
     * opened twice.
     */
    private long preTime;

    /**
     * Set only at the end of onCreateView, so lazyLoad reports screen time only once the views
     * exist.
     */
    private boolean isCreate;
    /**
     * Together with mToPosition this holds a pending second scroll step, which the scroll listener
     * runs when the list goes idle.
     */
    private boolean mShouldScroll;
    private int mToPosition;
    private PopupWindowHelper popupWindowHelper;
    private View popView;
    private TextView mFriends;
    private TextView mUpdate;
    private TextView mMarkName;

    /**
     * Counts successful command callbacks in sendCmd; the countdown starts only when both have
     * reported, whichever finishes last.
     */
    private int cmdFlag;
    /**
     * Counts successes of the three update requests in updateContact; the success path runs only
     * when it reaches 3.
     */
    private int updateFlag;
    private LoadingDialog requestDialog;
    private ChatBll mcChatBll;
    private AlertDialoghelper dialoghelper;
    private View confirmView;
    private Button confirm;
    private Button cancle;
    private TextView textInfo;
    private ChatContactBll mcChatContactBll;

    private CollapsingToolbarLayout collapsingToolbarLayout;
    private TextView textView;
    /**
     * Starts at 0, which is neither COLLAPSED nor INTERNEDIATE, so the first offset callback
     * always takes one of the two branches.
     */
    private int state;
    private int COLLAPSED = 1;
    private int INTERNEDIATE = 2;
    /**
     * Fade-in and fade-out for the collapsed title text; both get a 200 ms duration in initTitle.
     */
    private AlphaAnimation showAnimation = new AlphaAnimation(0, 1);
    private AlphaAnimation dismissAnimation = new AlphaAnimation(1, 0);
    private int unReadPosition;
    private AppBarLayout app_bar;
    private View view;
    /**
     * One instance reused across setDatas calls, so its time keeps the last value whenever the
     * message table has no entries.
     */
    private RoomEntity changeMsg = new RoomEntity();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent; the views found below all come from this root.
        view = inflater.inflate(R.layout.fragment_wechatroom, null);
        myMessageBll = MyMessageBll.getInstance((CRMBaseApplication) getActivity().getApplication());
        roomBll = RoomBll.getInstance(getActivity());
        mcChatBll = new ChatBll(getActivity());
        mcChatContactBll = new ChatContactBll(getActivity());
        // Paired with the unregister in onDestroyView so no events reach the fragment after its
        // views are gone.
        EventBus.getDefault().register(this);
        mContext = getContext();
        // initView must run before initListener, because initListener uses emptyView,
        // requestDialog and the adapter created there.
        initTitle();
        initView();
        initDialog();
        initMoreOptions();
        initListener();
        isCreate = true;
        return view;
    }

    private void initTitle() {
        collapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.tl_message);
        textView = (TextView) view.findViewById(R.id.tv_collapse);
        // The built-in collapsed title is made transparent so the separate tv_collapse text view
        // acts as the collapsed title and can be faded in and out.
        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.TRANSPARENT);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.text_29_medium_black);
        collapsingToolbarLayout.setExpandedTitleTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        showAnimation.setDuration(200);
        dismissAnimation.setDuration(200);
        app_bar = (AppBarLayout) view.findViewById(R.id.ab_message);
        app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Collapsed means the offset has used the whole scroll range; with a range of 300,
                // an offset of -300 counts as collapsed and -299 as intermediate.
                if(Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()){
                    // The state guard keeps the fade from restarting on every offset callback
                    // while the bar stays collapsed.
                    if(state != COLLAPSED){
                        textView.setVisibility(View.VISIBLE);
                        textView.startAnimation(showAnimation);
                        state = COLLAPSED;
                    }
                }else {
                    if(state != INTERNEDIATE){
                        // The text is faded out only when leaving the collapsed state; from the
                        // initial state 0 the state just becomes INTERNEDIATE with no animation.
                        if(state == COLLAPSED){
                            textView.startAnimation(dismissAnimation);
                            dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The view is hidden only once the fade-out ends, so the text
                                    // stays visible while it fades.
                                    textView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                        state = INTERNEDIATE;
                    }
                }
            }
        });
    }

    private void initDialog() {
        dialoghelper = new AlertDialoghelper(getActivity());
        confirmView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_correcthw_submit_confirm, null);
        textInfo = (TextView) confirmView.findViewById(R.id.tv_alertdialog_name);
        // The dialog warns that confirming interrupts every running action before it updates the
        // contacts.
        textInfo.setText("点击确认后会打断所有执行的动作，是否更新联系人？");
        confirm = (Button) confirmView.findViewById(R.id.bt_alterdialog_confirm);
        cancle = (Button) confirmView.findViewById(R.id.bt_alterdialog_cancle);
        dialoghelper.creatDialog(confirmView);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming closes the question dialog, shows the loading dialog that the
                // countdown later writes into, and starts the command step.
                dialoghelper.dismiss();
                requestDialog.setMessage("请稍等...");
                requestDialog.show();
                sendCmd();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialoghelper.dismiss();
            }
        });
    }

    private void sendCmd() {
        // Reset before both commands go out, so an earlier run cannot push the count to 2 early.
        cmdFlag = 0;
        // The two commands are sent one after the other without waiting; each success adds one to
        // cmdFlag.
        mcChatBll.CRMALLGETCONTACT(40008, new CRMResponseCallBack<String>() {
            @Override
            public void onSuccess(ArrayList<String> list) {
                cmdFlag ++;
                if(cmdFlag == 2){
                    Message message = new Message();
                    message.what = 0;
                    // The countdown starts at 30 and its first tick comes after 1000 ms.
                    message.arg1 = 30;
                    mHandler.sendMessageDelayed(message, 1000);
                }
            }

            @Override
            public void onFailed(String reason) {
                // cancel also dismisses the loading dialog, so the dismiss listener clears any
                // countdown already queued.
                requestDialog.cancel();
                XESToastUtils.showToast(getActivity(),"发送指令失败" + reason);
            }

            @Override
            public void onError(String reason) {
                requestDialog.cancel();
                XESToastUtils.showToast(getActivity(),"发送指令异常" + reason);
            }
        });
        // Second command, handled the same way; whichever success callback makes cmdFlag 2 starts
        // the countdown.
        mcChatBll.CRMALLGETCONTACT(50014, new CRMResponseCallBack<String>() {
            @Override
            public void onSuccess(ArrayList<String> list) {
                cmdFlag ++;
                if(cmdFlag == 2){
                    Message message = new Message();
                    message.what = 0;
                    message.arg1 = 30;
                    mHandler.sendMessageDelayed(message, 1000);
                }
            }

            @Override
            public void onFailed(String reason) {
                requestDialog.cancel();
                XESToastUtils.showToast(getActivity(),"发送指令失败" + reason);
            }

            @Override
            public void onError(String reason) {
                requestDialog.cancel();
                XESToastUtils.showToast(getActivity(),"发送指令异常" + reason);
            }
        });
    }


    /**
     * 倒计时
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        // Counts down one second per message: each tick shows arg1 - 1 and reposts with that
        // value. Starting at 30, messages arrive at 1 s (shows 29) through 30 s (shows 0), and the
        // message with arg1 0 at 31 s calls updateContact. All these messages use what 0, which
        // the loading dialog's dismiss listener removes.
        @Override
        public boolean handleMessage(Message msg) {
            // At zero the contact update starts and an analytics event is logged; no further
            // message is posted, so the chain ends here.
            if(msg.arg1 == 0){
                updateContact();
                MobclickAgent.onEvent(getActivity(),"chat_update_contact_info");
                return true;
            }else {
                requestDialog.setMessage("请稍等 ("+(msg.arg1-1)+") ...");
                Message message = new Message();
                message.what = msg.what;
                message.arg1 = msg.arg1-1;
                mHandler.sendMessageDelayed(message, 1000);
                return false;
            }
        }
    });

    private void updateContact() {
        // Reset before the three requests so only this round's successes count toward 3.
        updateFlag = 0;
        mcChatBll.CRMgetcontacts(new CRMResponseCallBack<ChatContactEntity>() {
            @Override
            public void onSuccess(ArrayList<ChatContactEntity> list) {
                updateFlag ++;
                // Only the third success dismisses the loading dialog, reloads the list and shows
                // the success toast. If any request fails, the count stays below 3, so this path
                // does not run for that round.
                if(updateFlag == 3){
                    requestDialog.dismiss();
                    setDatas(3);
                    XESToastUtils.showToast(getActivity(),"更新联系人成功");
                }
            }

            @Override
            public void onFailed(String reason) {
                requestDialog.cancel();
                XESToastUtils.showToast(getActivity(),"更新联系人失败" + reason);
            }

            @Override
            public void onError(String reason) {
                requestDialog.cancel();
                XESToastUtils.showToast(getActivity(),"更新联系人异常" + reason);
            }
        });
        // Second of the three parallel requests; its success path matches the first one.
        mcChatBll.CRMgetallstubindinfo(new CRMResponseCallBack<String>() {
            @Override
            public void onSuccess(ArrayList<String> list) {
                updateFlag ++;
                if(updateFlag == 3){
                    requestDialog.dismiss();
                    setDatas(3);
                    XESToastUtils.showToast(getActivity(),"更新联系人成功");
                }
            }

            @Override
            public void onFailed(String reason) {
                requestDialog.cancel();
                XESToastUtils.showToast(getActivity(),"更新绑定信息失败" + reason);
            }

            @Override
            public void onError(String reason) {
                requestDialog.cancel();
                XESToastUtils.showToast(getActivity(),"更新绑定信息异常" + reason);
            }
        });
        // Third request; whichever success comes last finishes the refresh.
        mcChatBll.CRMCHATROOMSMEMBERS(new CRMResponseCallBack<String>() {
            @Override
            public void onSuccess(ArrayList<String> list) {
                updateFlag ++;
                if(updateFlag == 3){
                    requestDialog.dismiss();
                    setDatas(3);
                    XESToastUtils.showToast(getActivity(),"更新联系人成功");
                }
            }

            @Override
            public void onFailed(String reason) {
                requestDialog.cancel();
                XESToastUtils.showToast(getActivity(),"更新群成员失败" + reason);
            }

            @Override
            public void onError(String reason) {
                requestDialog.cancel();
                XESToastUtils.showToast(getActivity(),"更新群成员异常" + reason);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super so no EventBus delivery reaches a fragment whose views are
        // being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new message callback is installed on every resume. It updates only the change-message
        // row in place instead of rebuilding the list.
        myMessageBll.setMessageImp(new MyMessageImp() {
            @Override
            public void transmitMessage(MessageContentEntity messageContentEntity) {
                // Messages can arrive after the fragment has been detached; with no activity there
                // is nothing to update or cast.
                if (getActivity() == null) {
                    return;
                }
                // Relies on setDatas having placed the change-message row at index 0. The unread
                // count is read again from the database, and the time comes from the incoming
                // message.
                if( roomEntities != null && roomEntities.size() > 0 &&
                        roomEntities.get(0).getSystemMessage().equals("变动消息")){
                    RoomEntity room = roomEntities.get(0);
                    room.setUnReadMessageCount(myMessageBll.getUnReadMessageNumFromDB());
                    room.setTime(TimeUtil.getTimeStamp(messageContentEntity.getSend_time()));
                    adapter.notifyDataSetChanged();
                    ((HomeActivity)getActivity()).showRedPoint();
                }
            }
        });
        Log.e("====","roomonresume");
        // Error priority is account, then host, then contacts. Only the first flag that is set is
        // shown, and the more-options button is hidden while any error is shown.
        if(AppStaticData.AccountError){
            errorType = ErrorMsgType.AccountError;
            errorTip.setText(AppStaticData.accountErrorMessage);
            llNetWorkErrorTip.setVisibility(View.VISIBLE);
            mMoreOptions.setVisibility(View.GONE);
        }else if(AppStaticData.HostError){
            errorType = ErrorMsgType.HostError;
            errorTip.setText(AppStaticData.LoginErrorMessge);
            llNetWorkErrorTip.setVisibility(View.VISIBLE);
            mMoreOptions.setVisibility(View.GONE);
        }else if(AppStaticData.ContactsError){
            errorType = ErrorMsgType.ContactsError;
            errorTip.setText(AppStaticData.contactsErrorMessage);
            llNetWorkErrorTip.setVisibility(View.VISIBLE);
            mMoreOptions.setVisibility(View.GONE);
        }else {
            llNetWorkErrorTip.setVisibility(View.GONE);
            mMoreOptions.setVisibility(View.VISIBLE);
        }
        // The system-message request is delayed 200 ms on a main-thread Handler; its success calls
        // setDatas(0) again to show the fetched data.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reuqestSystemMsg();
            }
        },200);
        // Shows the local data at once, before the delayed request returns.
        setDatas(0);
        // Pairs with the call in onPause that passes true, so each visible span is reported to
        // ScreenTimeUtils.
        ScreenTimeUtils.getInstance(mContext).updateHaltTime(System.currentTimeMillis(),false);
    }

    @Override
    public void onPause() {
        super.onPause();
        ScreenTimeUtils.getInstance(mContext).updateHaltTime(System.currentTimeMillis(),true);
    }

    private void initView() {
        // Single loading dialog shared by the whole contact-refresh chain. Outside touches do not
        // close it, so a stray tap does not stop the countdown through the dismiss listener.
        requestDialog = new LoadingDialog(getActivity());
        requestDialog.setCanceledOnTouchOutside(false);
        recyclerView = (EmptyRecyclerView) view.findViewById(R.id.lv_wechatroom_content);
        emptyView = (TextView) view.findViewById(R.id.tv_wechatroom_emptyview);
        // EmptyRecyclerView receives the text view as its empty view; a tap on it reloads the list
        // through onClick.
        recyclerView.setEmptyView(emptyView);
        adapter = new RoomAdapter(getContext());
        recyclerView.setAdapter(adapter);
        llNetWorkErrorTip = (LinearLayout) view.findViewById(R.id.ll_chat_communication_error_tip);
        errorTip = (TextView) view.findViewById(R.id.tv_chat_communication_error_tip);
        searchContact = (ImageView) view.findViewById(R.id.iv_search_contact);
        mMoreOptions = (ImageView) view.findViewById(R.id.iv_wechat_more_options);
    }

    private void initListener(){
        emptyView.setOnClickListener(this);
        setListener();
        // Any dismiss or cancel of the loading dialog, whether after success, failure or by the
        // user, removes the queued countdown messages. This stops the chain before updateContact
        // runs.
        requestDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(mHandler.hasMessages(0)){
                    mHandler.removeMessages(0);
                }
            }
        });
    }

    @Override
    public void lazyLoad() {
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
        if(isVisible && isCreate){
            ScreenTimeUtils.getInstance(mContext).updateHaltTime(System.currentTimeMillis(),false);
        }else if(isCreate && !isVisible){
            ScreenTimeUtils.getInstance(mContext).updateHaltTime(System.currentTimeMillis(),true);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the empty view uses this listener, so this is its only case.
        switch (view.getId()) {
            case R.id.tv_wechatroom_emptyview:
                setDatas(1);
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setListener() {
        llNetWorkErrorTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reconnect requests are limited to one per 2000 ms; errorType tells the receiver
                // which error was on screen.
                if(System.currentTimeMillis() - clicktime > 2000){
                    EventBus.getDefault().post(new ChatEvent.ReConnect(errorType));
                    clicktime = System.currentTimeMillis();
                }

            }
        });
        adapter.setOnItemSelectListener(new RoomAdapter.OnItemSelectListener() {
            @Override
            public void onClick(final int pos) {
                // Guards against a position beyond the current list, which can change between
                // binding and the tap.
                if(roomEntities.size() > pos){
                    if(System.currentTimeMillis() -preTime >500){
                        preTime = System.currentTimeMillis();
                        Intent intent = null;
                        // The room's unread state is updated before ChatActivity opens, and the
                        // chat room id is passed as "room_id".
                        roomBll.updateRoomUnreadType(roomEntities.get(pos).getChatroom_id());
                        // 开启聊天界面
                        intent = new Intent(getActivity(), ChatActivity.class);
                        intent.putExtra("room_id", roomEntities.get(pos).getChatroom_id());
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onDelete(int pos) {
                // The room is deleted locally first. If it was pinned ("1"), it is also unpinned
                // on the server with "0", and the local contact entity is updated only if that
                // call succeeds. Failures are ignored.
                final RoomEntity roomEntity = roomEntities.get(pos);
                roomBll.deleteRoom(roomEntity);
                if(roomEntity.getIs_top().equals("1")){
                    mcChatBll.CRMSetContactTopping(roomEntity.getChatroom_id(), "0", new CRMResponseCallBack<String>() {
                        @Override
                        public void onSuccess(ArrayList<String> list) {
                            ChatContactEntity chatContactEntityByGroup = mcChatContactBll.getChatContactEntityByGroup(roomEntity.getChatroom_id(), "");
                            if(chatContactEntityByGroup != null ){
                                chatContactEntityByGroup.setIs_top("0");
                                mcChatContactBll.updateChatContactEntity(chatContactEntityByGroup);
                            }
                        }

                        @Override
                        public void onFailed(String reason) {

                        }

                        @Override
                        public void onError(String reason) {

                        }
                    });
                }
                // Reloads at once without waiting for the unpin call, so the deleted room
                // disappears right away.
                setDatas(0);
            }
        });
        searchContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),ChatConstactsActivity.class);
                // The account id comes from the shared AppStaticData, not from this fragment.
                intent.putExtra("wx_id", AppStaticData.wx_id);
                startActivity(intent);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mShouldScroll) {
                        mShouldScroll = false;
                        smoothMoveToPosition(WechatRoomFragment.this.recyclerView, mToPosition);
                    }
                }
            }
        });
        mMoreOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //背景变暗
                WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
                attributes.alpha = 0.5f;
                getActivity().getWindow().setAttributes(attributes);
                popupWindowHelper.showPopupWindow(mMoreOptions, popView, PopupWindowHelper.DOWNPARENT, 1, 1);
            }
        });
    }

    private void initMoreOptions() {
        popupWindowHelper = new PopupWindowHelper();
        popView = LayoutInflater.from(getContext()).inflate(R.layout.item_more_option, null);
        mFriends = (TextView) popView.findViewById(R.id.tv_wechat_friends_circle);
        mUpdate = (TextView) popView.findViewById(R.id.tv_wechat_update_friends);
        mMarkName = (TextView) popView.findViewById(R.id.tv_wechat_mark_name);
        // The tag icon is tinted with a fixed ARGB color using SRC_ATOP before it is set as the
        // left drawable of the mark-name item.
        Drawable drawable = getResources().getDrawable(R.drawable.icon_tag_list_normal);
        drawable.setColorFilter(0xff4a82f7, PorterDuff.Mode.SRC_ATOP);
        mMarkName.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
        mFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),SendFriendsCircleActivity.class);
                startActivity(intent);
                popupWindowHelper.dismiss();
            }
        });
        mUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only shows the confirmation dialog; the refresh chain starts when its
                // confirm button is pressed.
                dialoghelper.show();
                popupWindowHelper.dismiss();
            }
        });
        mMarkName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,ChatMarkNameClassListActivity.class);
                startActivity(intent);
                popupWindowHelper.dismiss();
            }
        });
        popupWindowHelper.setPopupWindowDismiss(new PopupWindowHelper.PopupWindowDismiss() {
            @Override
            public void onDimiss() {
                // Restores full window opacity whenever the popup closes, whichever item or
                // outside tap closed it.
                WindowManager.LayoutParams attributes = getActivity().getWindow().getAttributes();
                attributes.alpha = 1f;
                getActivity().getWindow().setAttributes(attributes);
            }
        });
    }

    public void setDatas(int type){
        // The adapter is null until onCreateView runs, so events or callbacks that arrive earlier
        // are ignored here.
        if(adapter != null){
            roomEntities =  roomBll.getRoomEntities();
            if(roomEntities == null){
                roomEntities = new ArrayList<>();
            }
            systemMsg = new RoomEntity();
            systemMsg.setSystemMessage("系统消息");
            systemMsg.setTime(0L);
            // The system row is inserted at 0 and then the change row at 0, which pushes the
            // system row to index 1. For rooms [A, B] the list becomes [change, system, A, B].
            roomEntities.add(0, systemMsg);
            List<MessageContentEntity> entitiesFromDb = myMessageBll.getEntitiesFromDb();
            changeMsg.setSystemMessage("变动消息");
            // The unread count is taken from the database on every rebuild. The time comes from
            // the first stored message's send time, and it is left unchanged when there are no
            // stored messages.
            changeMsg.setUnReadMessageCount(myMessageBll.getUnReadMessageNumFromDB());
            if(entitiesFromDb != null && entitiesFromDb.size() >0){
                changeMsg.setTime(TimeUtil.getTimeStamp(entitiesFromDb.get(0).getSend_time()));
            }
            roomEntities.add(0,changeMsg);
            // The cast needs the list to be an ArrayList; the new ArrayList created above for the
            // null case meets that.
            adapter.setmEntities((ArrayList<RoomEntity>) roomEntities);
            adapter.notifyDataSetChanged();
            ((HomeActivity)getActivity()).showRedPoint();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatEvent.OnNetWorkConnectStatus event) {
        // Only a lost connection gives feedback, as a long toast; a restored connection shows
        // nothing.
        if (!event.isNetConnect()) {
            XESToastUtils.showToastLong(getActivity(),"连接失败，请检查网络!");
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatEvent.OnServiceConnectLoading event) {
        // Checks only the host and contacts flags, in that order; the account flag is not
        // considered for this event.
        if(AppStaticData.HostError){
            errorType = ErrorMsgType.HostError;
            errorTip.setText(AppStaticData.LoginErrorMessge);
            llNetWorkErrorTip.setVisibility(View.VISIBLE);
            mMoreOptions.setVisibility(View.GONE);
        }else if(AppStaticData.ContactsError){
            errorType = ErrorMsgType.ContactsError;
            errorTip.setText(AppStaticData.contactsErrorMessage);
            llNetWorkErrorTip.setVisibility(View.VISIBLE);
            mMoreOptions.setVisibility(View.GONE);
        }else {
            llNetWorkErrorTip.setVisibility(View.GONE);
            mMoreOptions.setVisibility(View.VISIBLE);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatEvent.RefreshChatRoomListDataEvent event) {
        Log.e("=====","roomreceive");
        // Any refresh event rebuilds the whole list from the local data.
        setDatas(2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatEvent.NoticeHostFailedEvent event) {
        Log.e("=====","host变动"+AppStaticData.HostError + " " + AppStaticData.AccountError);
        // Checks the account flag, then the host flag; the contacts flag is not considered for
        // this event.
        if(AppStaticData.AccountError){
            errorType = ErrorMsgType.AccountError;
            errorTip.setText(AppStaticData.accountErrorMessage);
            llNetWorkErrorTip.setVisibility(View.VISIBLE);
            mMoreOptions.setVisibility(View.GONE);
        }else if(AppStaticData.HostError){
            errorType = ErrorMsgType.HostError;
            errorTip.setText(AppStaticData.LoginErrorMessge);
            llNetWorkErrorTip.setVisibility(View.VISIBLE);
            mMoreOptions.setVisibility(View.GONE);
        }else {
            llNetWorkErrorTip.setVisibility(View.GONE);
            mMoreOptions.setVisibility(View.VISIBLE);
        }
    }

    private void reuqestSystemMsg(){
        // On success the list is rebuilt so the change row picks up the new data. Failures and
        // errors leave the current list as it is.
        myMessageBll.CRMRequestMessage(new CRMResponseCallBack<MessageContentEntity>() {
            @Override
            public void onSuccess(ArrayList<MessageContentEntity> data) {
                setDatas(0);
            }

            @Override
            public void onFailed(String reason) {

            }

            @Override
            public void onError(String reason) {

            }
        });
    }

    public void scrollToUnReadPosition(){
        if(recyclerView != null){
            // The app bar is collapsed first so the list gets the full height before it scrolls.
            app_bar.setExpanded(false);
            unReadPosition = getUnReadPosition();
            // Scrolls one row past the index found. A result of -1 (at the bottom) gives target 0,
            // back to the top; a row found at 4 gives target 5; no unread row found returns 0,
            // giving target 1.
            smoothMoveToPosition(recyclerView,unReadPosition+1);
        }
    }

    private int  getUnReadPosition(){
        // The first and last visible adapter positions are read from the first and last child
        // views attached to the RecyclerView.
        int firstPosition= recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastPosition= recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount()-1));
        Log.e("WechatRoomFragment", "getUnReadPosition: "+recyclerView.canScrollVertically(1));
        // Returns -1 when the last visible position equals the list size and the list cannot
        // scroll further down.
        if (lastPosition == roomEntities.size() && !recyclerView.canScrollVertically(1)) {
            return -1;
        }
        // Scans from the first visible row for the first entry with unread messages; the synthetic
        // rows are included in this scan.
        for(int i = firstPosition;i< roomEntities.size();i++){
            if(i< roomEntities.size() && roomEntities.get(i).getUnReadMessageCount() > 0){
                return i;
            }
        }
        return 0;
    }

    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // Works in three cases, based on whether the target is above, inside or below the visible
        // range.
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() -1 ));
        Log.e("WechatRoomFragment","smoothMoveToPosition: 位置"+firstItem+" "+lastItem);
        // A target above the visible range is brought into view with a single smooth scroll.
        if (position < firstItem) {
            mRecyclerView.smoothScrollToPosition(position);
            Log.e("WechatRoomFragment", "smoothMoveToPosition:第一 "+position );
        }  else if ( position <= lastItem ){
            // A visible target is aligned to the top by scrolling by its child's top. With first =
            // 3 and position = 5, child index 2 is used, and a top of 240 scrolls the list by 240
            // px.
            int movePosition = position - firstItem;
            if ( movePosition >= 0 && movePosition < mRecyclerView.getChildCount()){
                int top = mRecyclerView.getChildAt (movePosition).getTop ();
                Log.e("WechatRoomFragment", "smoothMoveToPosition:第二 "+movePosition+" "+top );
                mRecyclerView.smoothScrollBy (0 , top);
            }
        } else {
            // A target below the visible range only reaches the bottom edge with
            // smoothScrollToPosition. The target and flag are stored so that the idle scroll
            // listener calls this method again, which then aligns it to the top.
            Log.e("WechatRoomFragment", "smoothMoveToPosition:第三 "+position);
            mRecyclerView.smoothScrollToPosition(position);
            mToPosition = position;
            mShouldScroll = true;
        }
    }

}
