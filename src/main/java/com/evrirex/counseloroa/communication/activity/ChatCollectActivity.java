/*
 * Shows the user's favorited chat items in a paged, pull-to-refresh list and lets them forward one
 * of those items to the chat room passed in the launching Intent. onCreate reads the room and
 * contact details, builds the views and one reusable confirm dialog, loads page 0, then wires the
 * listeners. Each page arrives through a ChatCollectBll callback and is merged into
 * chatCollectEntities, which the adapter displays; curPage and isLoadingMore coordinate loading on
 * scroll. Tapping an item fills the shared dialog and stores the item in selectChatCollectEntity,
 * which the dialog's click handlers then read. Confirming builds a ChatMessageEntity, passes it to
 * RoomBll.sendMessage and closes the screen.
 */
package com.evrirex.counseloroa.communication.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.ChatBaseActivity;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.StringUtils;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.dialoghelper.AlertDialoghelper;
import com.evrirex.counseloroa.communication.adapter.ChatCollectAdapter;
import com.evrirex.counseloroa.communication.business.ChatCollectBll;
import com.evrirex.counseloroa.communication.business.RoomBll;
import com.evrirex.counseloroa.communication.entity.ChatCollectEntity;
import com.evrirex.counseloroa.communication.entity.ChatMessageEntity;
import com.evrirex.counseloroa.communication.utils.IntentUtils;
import com.evrirex.counseloroa.communication.utils.ScreenTimeUtils;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;
import com.evrirex.counseloroa.student.widget.EmptyRecyclerView;

import java.util.ArrayList;

/**
 * 聊天收藏列表
 */
public class ChatCollectActivity extends ChatBaseActivity {

    private Context mContext;
    private ChatCollectBll chatCollectBll;
    private RoomBll roomBll;
    private Intent intent;
    private ChatCollectAdapter chatCollectAdapter;
    private ImageView back;
    private ImageView toUserIV;
    private EmptyRecyclerView recyclerView;
    private TextView emptyView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Backing list for the adapter. A page 0 load replaces the whole object, later pages are
     * appended, and a delete removes an entry in place.
     */
    private ArrayList<ChatCollectEntity> chatCollectEntities;
    /**
     * Set only when an item is tapped, just before the dialog shows. The dialog's image, content
     * and confirm handlers read it, so they rely on that tap having happened first.
     */
    private ChatCollectEntity selectChatCollectEntity;
    /**
     * Index of the last page merged into the list. The scroll listener requests curPage + 1.
     */
    private int curPage;
    private AlertDialoghelper dialoghelper;
    private View confirmView;
    private TextView dialogName;
    private TextView dialogContent;
    private TextView confirm;
    private TextView cancle;
    private ImageView contentIV;
    /**
     * Stops the scroll listener from requesting another page while one is loading. Every getDatas
     * callback clears it, including the failure paths.
     */
    private boolean isLoadingMore;

    /**
     * Recipient details from the launching Intent. show_name and head_img_url fill the dialog
     * header, and the rest go into the forwarded message.
     */
    private String room_id;
    private String nickName;
    private String alias;
    private String remarkName;
    private String show_name;
    private String head_img_url;

    private static final String TAG = "ChatCollectActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_collect);

        // The order matters: initIntent creates chatCollectBll, which getDatas needs, and initView
        // creates the list, adapter and views that the getDatas callbacks and initListener touch.
        initIntent();

        initView();

        curPage = 0;
        getDatas(curPage);

        initListener();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, which makes the matching end calls; updateHaltTime receives false
        // here and true there.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(ChatCollectActivity.this);
        ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(),false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(ChatCollectActivity.this);
        ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(),true);
    }

    /**
     * 初始化Intent
     */
    private void initIntent() {

        chatCollectBll = new ChatCollectBll(this);
        roomBll = RoomBll.getInstance(this);

        intent = getIntent();

        // Every extra is passed through StringUtils.nullToString before it is stored.
        room_id = StringUtils.nullToString(intent.getStringExtra("room_id"));
        nickName = StringUtils.nullToString(intent.getStringExtra("nickName"));
        alias = StringUtils.nullToString(intent.getStringExtra("alias"));
        remarkName = StringUtils.nullToString(intent.getStringExtra("remarkName"));
        show_name = StringUtils.nullToString(intent.getStringExtra("show_name"));
        head_img_url = StringUtils.nullToString(intent.getStringExtra("head_img_url"));

    }

    private void initView() {

        mContext = this;
        chatCollectEntities = new ArrayList<>();

        // The dialog layout is inflated once and reused for every item tap, so its child views are
        // looked up only here.
        confirmView = LayoutInflater.from(this).inflate(R.layout.layout_chat_collect_submit, null);
        dialoghelper = new AlertDialoghelper(this);
        dialoghelper.creatDialog(confirmView);
        dialogName = (TextView) confirmView.findViewById(R.id.layout_chat_collect_submit_name);
        dialogContent = (TextView) confirmView.findViewById(R.id.layout_chat_collect_submit_content);
        confirm = (TextView) confirmView.findViewById(R.id.layout_chat_collect_submit_bt_confirm);
        cancle = (TextView) confirmView.findViewById(R.id.layout_chat_collect_submit_bt_cancle);
        toUserIV = (ImageView) confirmView.findViewById(R.id.layout_chat_collect_submit_image);
        contentIV = (ImageView) confirmView.findViewById(R.id.layout_chat_collect_submit_content_image);

        chatCollectAdapter = new ChatCollectAdapter(this);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_chat_collect_srl);
        back = (ImageView) findViewById(R.id.activity_chat_collect_back);
        recyclerView = (EmptyRecyclerView) findViewById(R.id.activity_chat_collect_rv_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        emptyView = (TextView) findViewById(R.id.activity_chat_collect_no_data_touch);
        // The no-data text view is handed to the list here, and initListener also makes it
        // tappable so the user can retry loading.
        recyclerView.setEmptyView(emptyView);

        recyclerView.setAdapter(chatCollectAdapter);

    }

    /**
     * Asks chatCollectBll for one page of favorites. The callback decides whether to replace or
     * extend the list, refreshes the adapter, stops the refresh spinner and clears isLoadingMore.
     */
    private void getDatas(final int page) {
        chatCollectBll.getFavorites(page, new CRMResponseCallBack<ChatCollectEntity>() {
            @Override
            public void onSuccess(ArrayList<ChatCollectEntity> list) {
                // A later page that does not follow the last one loaded (left from before a
                // refresh) is dropped like a null list.
                if (list != null && (page == 0 || page == curPage + 1)) {
                    // This reads the page that was requested. Page 0 replaces the whole list and
                    // any other page appends. A null list keeps the current entries but still
                    // refreshes the adapter and stops the spinner.
                    if (page == 0) {
                        chatCollectEntities = list;
                    } else {
                        chatCollectEntities.addAll(list);
                    }
                    curPage = page;
                }
                // This runs on every success, even when the page is dropped. That matters because
                // a page 0 load swaps in a new list object, and the adapter must be given the new
                // reference.
                chatCollectAdapter.setDatas(chatCollectEntities);
                chatCollectAdapter.notifyDataSetChanged();
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // It is cleared here and in both failure callbacks, so a failed load does not
                // block later loads on scroll.
                isLoadingMore = false;
            }

            @Override
            public void onFailed(String message) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // On failure the list stays as it was, and the message from the callback is shown
                // as a toast.
                XESToastUtils.showToast(ChatCollectActivity.this, message);
                isLoadingMore = false;
            }

            @Override
            public void onError(String msg) {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                XESToastUtils.showToast(ChatCollectActivity.this, msg);
                isLoadingMore = false;
            }
        });
    }

    private void initListener() {

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 0 replaces the list instead of appending; curPage follows when it arrives.
                getDatas(0);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from page 0, which replaces the current list.
                getDatas(0);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) returns false once the list is scrolled to its bottom.
                if (!recyclerView.canScrollVertically(1)) {// 手指不能向上滑动

                    // More pages load only when all of these hold: the total in
                    // AppStaticData.favorite_sum exceeds the loaded count, the list is not empty
                    // (an empty list is retried through the empty view), and no load is running.
                    // For example, with a sum of 25 and 20 entries loaded, the next page is
                    // requested; once 25 are loaded, requests stop.
                    if (AppStaticData.favorite_sum > chatCollectEntities.size() && chatCollectEntities.size() != 0 && !isLoadingMore) {
                        recyclerView.stopScroll();
                        isLoadingMore = true;
                        // Requests the page after the last one loaded. curPage advances only
                        // when that page arrives.
                        getDatas(curPage + 1);
                    }

                }
            }
        });

        chatCollectAdapter.setOnItemClick(new ChatCollectAdapter.OnItemClick() {
            @Override
            public void onClick(ChatCollectEntity entity) {

                // The dialog header always shows the recipient's name and avatar, not the sender
                // of the item.
                dialogName.setText(show_name);
                selectChatCollectEntity = entity;
                dialogContent.setText(entity.getContent());
                GlideApp.with(ChatCollectActivity.this).load(head_img_url).placeholder(R.mipmap.ic_default_head_square).into(toUserIV);


                // Type 3 treats the content as an image URL and shows it in contentIV. Other types
                // show text: types 43 and 49 show their title after a prefix, and any other type
                // shows its content.
                if (entity.getType() == 3) {
                    dialogContent.setVisibility(View.GONE);
                    contentIV.setVisibility(View.VISIBLE);
                    GlideApp.with(ChatCollectActivity.this).load(entity.getContent()).placeholder(R.drawable.ic_chat_image_default_round).into(contentIV);
                } else {
                    dialogContent.setVisibility(View.VISIBLE);
                    contentIV.setVisibility(View.GONE);

                    if (entity.getType() == 43) {
                        dialogContent.setText("[视频]" + entity.getTitle());
                    } else if (entity.getType() == 49) {
                        dialogContent.setText("[文件]" + entity.getTitle());
                    } else {
                        dialogContent.setText(entity.getContent());
                    }

                }

                dialoghelper.show();
            }

            @Override
            public void onDeleteClick(final ChatCollectEntity entity) {
                // On success the entity is removed from the local list and favorite_sum is
                // decremented, which keeps the scroll-load comparison in step. On failure or error
                // a fixed toast is shown and the list is left unchanged.
                chatCollectBll.delFavorites(entity, new CRMResponseCallBack<String>() {
                    @Override
                    public void onSuccess(ArrayList<String> list) {
                        if (entity != null) {
                            chatCollectEntities.remove(entity);
                            AppStaticData.favorite_sum--;
                            chatCollectAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        XESToastUtils.showToast(ChatCollectActivity.this,"删除失败");
                    }

                    @Override
                    public void onError(String msg) {
                        XESToastUtils.showToast(ChatCollectActivity.this,"删除出错");
                    }
                });
            }
        });

        //跳转到图片浏览界面
        contentIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // contentIV is visible only for type 3 items, so the content here is the image URL
                // loaded in the dialog.
                intent.putExtra("imageUrl", selectChatCollectEntity.getContent());
                intent.setClass(ChatCollectActivity.this, ChatPhotoGallaryActivity.class);
                mContext.startActivity(intent);
                // mContext is set to this activity in initView, so the cast succeeds and the
                // custom transition animation is applied.
                if (mContext instanceof Activity)
                    ((Activity) mContext).overridePendingTransition(R.anim.anim_fade_out_shrink_from_middle, R.anim.anim_push_right);
            }
        });

        //跳转到文字、视频或浏览器界面
        dialogContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Type 1 opens the text viewer and type 43 opens the video player. Every other
                // type reaches the browser branch with its content as the address. Type 3 never
                // gets here, because its dialogContent is hidden.
                if (selectChatCollectEntity.getType() == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("text", selectChatCollectEntity.getContent());
                    intent.setClass(ChatCollectActivity.this, ChatTextGallaryActivity.class);
                    mContext.startActivity(intent);
                    if (mContext instanceof Activity)
                        ((Activity) mContext).overridePendingTransition(R.anim.anim_fade_out_shrink_from_middle, R.anim.anim_push_right);
                } else if (selectChatCollectEntity.getType() == 43) {
                    Intent intent = new Intent();
                    intent.putExtra("videoUrl", selectChatCollectEntity.getContent());
                    intent.setClass(ChatCollectActivity.this, ChatVideoActivity.class);
                    mContext.startActivity(intent);
                    if (mContext instanceof Activity)
                        ((Activity) mContext).overridePendingTransition(R.anim.anim_fade_out_shrink_from_middle, R.anim.anim_push_right);
                } else {
                    IntentUtils.intoBrowser(selectChatCollectEntity.getContent(), mContext);
                }

            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the selected item, then closes both the dialog and this screen.
                sendCollectMsg(selectChatCollectEntity);
                dialoghelper.dismiss();
                finish();
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialoghelper.dismiss();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 转发
     */
    private void sendCollectMsg(ChatCollectEntity chatCollectEntity) {
        // Builds a message that is marked as sent by this user to room_id, then hands it to
        // roomBll.
        ChatMessageEntity sendEntity = new ChatMessageEntity();
        sendEntity.setCreate_time(System.currentTimeMillis());
        // web_id joins the current time in milliseconds and the teacher id with an underscore.
        sendEntity.setWeb_id(System.currentTimeMillis() + "_" + application.getShareDataManager().getTeacherId());
        // Reuses the last msg_id stored for this room, or 0 when getLastMsgIdBYGroup returns null.
        // The lookup runs twice: once for the check and once for the value.
        sendEntity.setMsg_id(application.dbManager.getChatDao().getLastMsgIdBYGroup(room_id) != null ? application.dbManager.getChatDao().getLastMsgIdBYGroup(room_id).getMsg_id() : 0L);
        // The id joins msg_id and create_time as strings. For example, msg_id 57 and create_time
        // 1234 give "571234".
        sendEntity.setId(sendEntity.getMsg_id() + "" + sendEntity.getCreate_time());
        sendEntity.setIs_sender(1);
        sendEntity.setTalker_id(room_id);
        sendEntity.setNick_name(nickName);
        // is_success is set to 1 and is_send to true before sendMessage is called.
        sendEntity.setIs_success(1);
        sendEntity.setIs_send(true);
        sendEntity.setFrom_user(AppStaticData.wx_id);
        sendEntity.setTo_user(room_id);
        sendEntity.setTo_alias(alias);
        // The remark name is used when it is not empty; otherwise the nickname is used.
        sendEntity.setTo_conRemark(!TextUtils.isEmpty(remarkName) ? remarkName : nickName);
        sendEntity.setContent(chatCollectEntity.getContent());
        sendEntity.setMd5(chatCollectEntity.getMd5());
        sendEntity.setSize(chatCollectEntity.getSize());
        // Types 1, 3, 43 and 49 are forwarded as they are. Any other type is sent as type 1; for
        // example, type 47 becomes msg_type 1.
        if (chatCollectEntity.getType() == 1
                || chatCollectEntity.getType() == 3
                || chatCollectEntity.getType() == 43
                || chatCollectEntity.getType() == 49) {
            sendEntity.setMsg_type(chatCollectEntity.getType());
        } else {
            sendEntity.setMsg_type(1);
        }
        roomBll.sendMessage(sendEntity);
    }
}
