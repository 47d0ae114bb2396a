/*
 * Shows a paged list of learning materials for one folder or course and sends a chosen item into a
 * chat room as a message. Pages load through ChatCollectBll: the swipe refresh and empty view
 * reload page 1, and reaching the bottom of the list requests the next page. The request callback
 * and the scroll listener share curPage, isLoadingMore, the item list and the total count. Tapping
 * a folder opens a nested copy of this activity, and tapping any other item opens a confirm
 * dialog. On confirm the message goes out through RoomBll and the activity finishes with result 2,
 * which each parent passes on in turn so the whole chain of screens closes.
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
import com.evrirex.counseloroa.base.utils.FileUtil;
import com.evrirex.counseloroa.base.utils.StringUtils;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.dialoghelper.AlertDialoghelper;
import com.evrirex.counseloroa.communication.adapter.ChatLearnMaterialsAdapter;
import com.evrirex.counseloroa.communication.business.ChatCollectBll;
import com.evrirex.counseloroa.communication.business.RoomBll;
import com.evrirex.counseloroa.communication.entity.ChatLearnMaterialsEntity;
import com.evrirex.counseloroa.communication.entity.ChatMessageEntity;
import com.evrirex.counseloroa.communication.utils.IntentUtils;
import com.evrirex.counseloroa.communication.utils.ScreenTimeUtils;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;
import com.evrirex.counseloroa.student.widget.EmptyRecyclerView;

import java.util.ArrayList;

public class ChatLearnMaterialsActivity extends ChatBaseActivity{

    private EmptyRecyclerView recyclerView;
    private String room_id;
    private int courseId;
    private String className;
    private RoomBll roomBll;
    private TextView classNameTv;
    private ImageView toUserIV;
    private ImageView back;
    private ImageView contentIV;
    private ChatCollectBll chatCollectBll;
    private View confirmView;
    private Intent intent;
    private TextView emptyView;
    private ChatLearnMaterialsAdapter chatLearnMaterialsAdapter;
    private boolean isLoadingMore;
    private SwipeRefreshLayout swipeRefreshLayout1;
    private TextView confirm,cancle;
    private AlertDialoghelper dialoghelper;
    private TextView dialogName,dialogContent;
    private ArrayList<ChatLearnMaterialsEntity> chatLearnMaterialsEntities;
    private ChatLearnMaterialsEntity selectChatCollectEntity;
    private String remarkName;
    private String head_img_url;
    private String alias;
    private String nickName;
    private String show_name;
    private Context mContext;
    /**
     * Request code for nested folder screens; onActivityResult only acts when it is paired with
     * result code 2.
     */
    private static final int REQUESTCODE =  1;
    private String folderId;
    private String folderName;

    /**
     * Page of the latest request; getDatas compares each response's page with this value.
     */
    private int curPage ;
    private static final String TAG = "ChatLearnMaterialsActiv";
    /**
     * Total item count, read from the first item of any non-empty page; the scroll listener stops
     * paging once the list holds this many.
     */
    private int learn_materials_sum;

    /**
     * initIntent must run before initView, because the title choice reads folderName; initView
     * must also run before initListener, which attaches to the views it creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_learn_materials);
        initIntent();
        initView();
        // The success callback compares the requested page with 1 to decide between replace and
        // append.
        curPage=1;
        getDatas(curPage);
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);              //统计时长
        // Paired with the call in onPause, which passes true instead of false with the current
        // time.
        ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(), false);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(), true);
    }

    /**
     * Every string extra passes through StringUtils.nullToString; courseId falls back to 0 when
     * the extra is absent.
     */
    private void initIntent() {
        chatCollectBll = new ChatCollectBll(this);
        roomBll = RoomBll.getInstance(this);
        intent = getIntent();
        room_id = StringUtils.nullToString(intent.getStringExtra("room_id"));
        nickName = StringUtils.nullToString(intent.getStringExtra("nickName"));
        alias = StringUtils.nullToString(intent.getStringExtra("alias"));
        remarkName = StringUtils.nullToString(intent.getStringExtra("remarkName"));
        show_name = StringUtils.nullToString(intent.getStringExtra("show_name"));
        head_img_url = StringUtils.nullToString(intent.getStringExtra("head_img_url"));
        courseId = intent.getIntExtra("courseId",0);
        folderId = StringUtils.nullToString(intent.getStringExtra("folderId"));
        className = StringUtils.nullToString(intent.getStringExtra("className"));
        folderName = StringUtils.nullToString(intent.getStringExtra("folderName"));
    }

    /**
     * The confirm dialog's layout is inflated without a parent and handed to AlertDialoghelper, so
     * its child views are looked up on confirmView, not on the activity.
     */
    private void initView() {
        mContext = this;
        chatLearnMaterialsEntities = new ArrayList<>();
        confirmView = LayoutInflater.from(this).inflate(R.layout.layout_chat_collect_submit, null);
        dialoghelper=new AlertDialoghelper(this);
        dialoghelper.creatDialog(confirmView);
        dialogName=(TextView)confirmView.findViewById(R.id.layout_chat_collect_submit_name);
        dialogContent=(TextView) confirmView.findViewById(R.id.layout_chat_collect_submit_content);
        confirm=(TextView)confirmView.findViewById(R.id.layout_chat_collect_submit_bt_confirm);
        cancle = (TextView)confirmView.findViewById(R.id.layout_chat_collect_submit_bt_cancle);
        toUserIV = (ImageView)confirmView.findViewById(R.id.layout_chat_collect_submit_image);
        contentIV = (ImageView) confirmView.findViewById(R.id.layout_chat_collect_submit_content_image);
        classNameTv = (TextView)findViewById(R.id.activity_chat_learn_materials_tv_classname);
        chatLearnMaterialsAdapter = new ChatLearnMaterialsAdapter(this);
        swipeRefreshLayout1=(SwipeRefreshLayout)findViewById(R.id.activity_chat_learn_materials_srl);
        back =(ImageView)findViewById(R.id.activity_chat_learn_materials_iv_back);
        recyclerView = (EmptyRecyclerView)findViewById(R.id.activity_chat_learn_materials_ev_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        emptyView = (TextView)findViewById(R.id.activity_chat_learn_materials_tv_nodatatouch);
        recyclerView.setEmptyView(emptyView);
        recyclerView.setAdapter(chatLearnMaterialsAdapter);
        // Nested folder screens get folderName but no className, so they show the folder's name;
        // the top screen falls back to className when no folder name was passed.
        if(TextUtils.isEmpty(folderName)){
            classNameTv.setText(className);
        }else{
            classNameTv.setText(folderName);
        }
    }

    /**
     * Loads one page and either replaces or extends the shared list; all three outcomes stop the
     * refresh spinner and clear isLoadingMore, so a failed load-more can be retried by scrolling
     * again.
     */
    private void getDatas(final int curPage) {
        chatCollectBll.getLearnMaterials(folderId, courseId, curPage, new CRMResponseCallBack<ChatLearnMaterialsEntity>() {
            @Override
            public void onSuccess(ArrayList<ChatLearnMaterialsEntity> data) {
                // A response for another page than the one last asked for (left from before a
                // refresh) is dropped.
                if (curPage != ChatLearnMaterialsActivity.this.curPage) {
                    return;
                }
                // On a null page the list is left as it was, but the adapter is still refreshed
                // and the flags reset; an empty page keeps the earlier total.
                if(data!=null){
                    if(data.size()>0){
                        learn_materials_sum = data.get(0).getRows();
                    }

                    // This reads the page this request asked for. Page 1 replaces the list and
                    // later pages are appended.
                    if (curPage==1) {
                        // The list from the response becomes the shared list, so later pages are
                        // appended to this same object.
                        chatLearnMaterialsEntities = data;
                    } else {
                        chatLearnMaterialsEntities.addAll(data);
                    }
                }
                chatLearnMaterialsAdapter.setDatas(chatLearnMaterialsEntities);
                chatLearnMaterialsAdapter.setLearn_materials_num(learn_materials_sum);
                chatLearnMaterialsAdapter.notifyDataSetChanged();
                if (swipeRefreshLayout1 != null) {
                    swipeRefreshLayout1.setRefreshing(false);
                }
                isLoadingMore = false;
            }

            @Override
            public void onFailed(String e1) {
                if (swipeRefreshLayout1 != null) {
                    swipeRefreshLayout1.setRefreshing(false);
                }
                XESToastUtils.showToast(ChatLearnMaterialsActivity.this,e1);
                isLoadingMore = false;
            }

            @Override
            public void onError(String e1) {
                if (swipeRefreshLayout1 != null) {
                    swipeRefreshLayout1.setRefreshing(false);
                }
                XESToastUtils.showToast(ChatLearnMaterialsActivity.this,e1);
                isLoadingMore = false;
            }
        });
    }

    /**
     * If a refresh sets curPage to 1 while a load-more is pending, the pending response is
     * dropped, and isLoadingMore stays true until the page-1 response resets it.
     */
    private void initListener(){
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                curPage=1;
                getDatas(curPage);
            }
        });
        swipeRefreshLayout1.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                curPage=1;
                getDatas(curPage);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                boolean canScrollVertically = recyclerView.canScrollVertically(1);
                // Paging only starts once the list cannot scroll further down, more items exist
                // than are loaded, and at least one is loaded.
                if (!(canScrollVertically)) {
                    if(learn_materials_sum>chatLearnMaterialsEntities.size() &&chatLearnMaterialsEntities.size()!=0) {
                        if (isLoadingMore) {
                            return;
                        } else {
                            recyclerView.stopScroll();
                            isLoadingMore = true;
                            // The next page is worked out from the loaded count with 100 items per
                            // page: with a total of 250, 100 loaded asks for page 2 and 200 asks
                            // for page 3, and at 250 the size check stops paging.
                            curPage=chatLearnMaterialsEntities.size()/100+1;
                            getDatas(curPage);
                        }
                    }
                }
            }
        });

        chatLearnMaterialsAdapter.setOnItemClick(new ChatLearnMaterialsAdapter.OnItemClick() {
            @Override
            public void onClick(ChatLearnMaterialsEntity chatLearnMaterialsEntity) {
                // The dialog's name, path text, avatar and selected item are set before the folder
                // check, so they also change when a folder is tapped.
                dialogName.setText(show_name);
                selectChatCollectEntity = chatLearnMaterialsEntity;
                dialogContent.setText(chatLearnMaterialsEntity.getPath());
                GlideApp.with(ChatLearnMaterialsActivity.this).load(head_img_url).placeholder(R.mipmap.ic_default_head_square).into(toUserIV);
                // A folder opens a new instance of this activity for that folder, passing on the
                // same contact and course extras so a pick made there can be sent to the same
                // room.
                if(chatLearnMaterialsEntity.getIs_folder() ==1 ){
                    Intent intent = new Intent(mContext,ChatLearnMaterialsActivity.class);
                    intent.putExtra("folderId", chatLearnMaterialsEntity .getId());
                    intent.putExtra("folderName", chatLearnMaterialsEntity.getFolder_name());
                    intent.putExtra("room_id", room_id);
                    intent.putExtra("nickName", nickName);
                    intent.putExtra("alias", alias);
                    intent.putExtra("remarkName", remarkName);
                    intent.putExtra("show_name", show_name);
                    intent.putExtra("head_img_url", head_img_url);
                    intent.putExtra("courseId", courseId);
                    startActivityForResult(intent,REQUESTCODE);
                }else{
                    dialogContent.setVisibility(View.VISIBLE);
                    contentIV.setVisibility(View.GONE);
                    // For a non-folder item the path text set above is replaced by the title, and
                    // the image view is hidden.
                    dialogContent.setText(chatLearnMaterialsEntity.getTitle());
                    dialoghelper.show();
                }
            }
        });
        contentIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent();
                // Uses the item saved as selectChatCollectEntity at the last item tap.
                mIntent.putExtra("imageUrl", selectChatCollectEntity.getPath());
                mIntent.setClass(ChatLearnMaterialsActivity.this, ChatPhotoGallaryActivity.class);
                mContext.startActivity(mIntent);
                // mContext is set to this activity in initView, so this check passes and the
                // transition is applied.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).overridePendingTransition(R.anim.anim_fade_out_shrink_from_middle,
                            R.anim.anim_push_right);
                }
            }
        });

        dialogContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.intoBrowser(selectChatCollectEntity.getPath(), mContext);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result 2 tells a parent screen, through onActivityResult, to finish as well.
                sendCollectMsg(selectChatCollectEntity);
                dialoghelper.dismiss();
                Intent intent = new Intent();
                setResult(2,intent);
                finish();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
     * Builds a sent message for room_id from the chosen item and passes it to RoomBll.sendMessage.
     */
    private void sendCollectMsg(ChatLearnMaterialsEntity chatCollectEntity) {
        MobclickAgent.onEvent(this,"chat_send_study_data");
        ChatMessageEntity chatMessageEntity = new ChatMessageEntity();
        chatMessageEntity.setCreate_time(System.currentTimeMillis());
        // web_id joins the current time and the teacher id with an underscore.
        chatMessageEntity.setWeb_id(System.currentTimeMillis() + "_" + application.getShareDataManager().getTeacherId());
        // Reuses the msg_id of the room's last stored message, or 0 when the room has none.
        chatMessageEntity.setMsg_id(application.dbManager.getChatDao().getLastMsgIdBYGroup(room_id) != null ? application.dbManager.getChatDao().getLastMsgIdBYGroup(room_id).getMsg_id() : 0);
        // The id is the two values joined as text: msg_id 42 and create_time 1000 give "421000".
        chatMessageEntity.setId(chatMessageEntity.getMsg_id() + "" + chatMessageEntity.getCreate_time());
        chatMessageEntity.setIs_sender(1);
        chatMessageEntity.setTalker_id(room_id);
        chatMessageEntity.setNick_name(nickName);
        chatMessageEntity.setIs_success(1);
        chatMessageEntity.setIs_send(true);
        chatMessageEntity.setFrom_user(AppStaticData.wx_id);
        chatMessageEntity.setTo_user(room_id);
        chatMessageEntity.setTo_alias(alias);
        chatMessageEntity.setTo_conRemark(!TextUtils.isEmpty(remarkName) ? remarkName : nickName);
        chatMessageEntity.setContent(chatCollectEntity.getPath());
        chatMessageEntity.setMd5("");
        // The item's size and unit are turned into bytes here so they can be checked against the
        // threshold below.
        chatMessageEntity.setSize(FileUtil.memorySize2Byte(chatCollectEntity.getSize(), chatCollectEntity.getUnit()));
        if (chatCollectEntity.getDatum_type().equals("1")) {
            // files over 5 MB are sent as a text message carrying the link
            if(chatMessageEntity.getSize()>1024 * 1024 * 5){
                // Paths containing Chinese characters go through FileUtil.encodeUrl first; other
                // paths are placed after the prefix and file name unchanged.
                if(FileUtil.isContainChinese(chatMessageEntity.getContent())){
                    chatMessageEntity.setContent("下面的链接是：" + FileUtil.getNameByFileSuffix(chatMessageEntity.getContent()) + "\n" + FileUtil.encodeUrl(chatMessageEntity.getContent()));
                }
                    else
                chatMessageEntity.setContent("下面的链接是：" + FileUtil.getNameByFileSuffix(chatMessageEntity.getContent()) + "\n" + chatMessageEntity.getContent());
                    chatMessageEntity.setMsg_type(1);
            }else{
                chatMessageEntity.setMsg_type(49);
            }
        } else {
            // Items whose datum type is not "1" are always sent as type 1 with the raw path as
            // content.
            chatMessageEntity.setMsg_type(1);
        }
        roomBll.sendMessage(chatMessageEntity);
    }

    /**
     * Result 2 from a nested folder screen closes this screen with result 2 too, so a send made
     * deep in the folders returns to the screen that opened the first level.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==2&&requestCode ==REQUESTCODE){
            Intent intent = new Intent();
            setResult(2,intent);
            finish();
        }
    }


}
