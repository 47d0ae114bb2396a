/*
 * Shows the images of one chat room in a full-screen pager, starting at the message whose id
 * arrived in the launch intent. From there the user can save the shown image, request its
 * full-size version, or return that message to the caller. onCreate sets up the window before the
 * layout, loads the list and start index, then builds the views and the pager. Page changes keep
 * currentPosition and currentEntity in step for the click handlers, and clickMap hides the
 * full-image button for messages already requested.
 */
package com.evrirex.counseloroa.communication.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseActivity;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.SizeUtils;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.utils.chat.DownLoadUtils;
import com.evrirex.counseloroa.base.widget.BottomSheetDialogHelper;
import com.evrirex.counseloroa.base.widget.ViewPagerFixed;
import com.evrirex.counseloroa.communication.adapter.PictureBrowserAdapter;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.ChatMessageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatImageBrowserActivity extends CRMBaseActivity implements View.OnClickListener {

    /**
     * Also used as the page name for the MobclickAgent page start and end calls.
     */
    private static final String TAG = "ChatPictureBrowserActiv";

    private ViewPagerFixed viewPagerBrowser;
    private Context mContext;
    private PictureBrowserAdapter imageBrowserAdapter;
    private List<ChatMessageEntity> chatMessageEntities;
    private BottomSheetDialogHelper bottomSheetDialogHelper;
    private ImageView downLoadBt;
    private NumberProgressBar numberProgressBar;
    private ChatBll chatBll;
    private TextView getBigImageBt;
    /**
     * Index into chatMessageEntities of the page on screen; stays 0 when no entry matches the
     * intent id.
     */
    private int currentPosition;
    /**
     * Entity at currentPosition, read by the scroll, download and full-image handlers.
     */
    private ChatMessageEntity currentEntity;
    private String room_id;

    /**
     * Keyed by msg_svr_id; a true value means a full-image request is in flight or has succeeded,
     * so the button stays hidden for that message.
     */
    private HashMap<String, Boolean> clickMap=new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, so the window setup runs first.
        setWindowFullScreen();
        setContentView(R.layout.activity_chat_picture_browser);
        mContext = this;
        chatBll = new ChatBll(this);
        // The list and start index must exist before initViewPager hands them to the adapter.
        initIntent();
        initViews();
        initViewPager();
    }

    private void initIntent() {
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        room_id = intent.getStringExtra("room_id");
        // Without a room id the list stays empty and the pager gets no pages.
        if (TextUtils.isEmpty(room_id)){
            chatMessageEntities = new ArrayList<>();
        }else {
            chatMessageEntities = chatBll.getChatImagesByGroup(room_id);
        }


        // Linear search where the first match wins; for example an id matching the fourth entry
        // sets currentPosition to 3.
        for (int i=0;i<chatMessageEntities.size();i++){
            if(chatMessageEntities.get(i).getId().equals(id)){
                currentPosition =i;
                break;
            }
        }

    }


    private void setWindowFullScreen() {
        // Any failure in window setup is printed and ignored so the browser still opens.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);//使窗口没有标题
            Window window = getWindow();
            if(window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);//窗口全屏
            }

            //设置导航栏颜色
            if(android.os.Build.VERSION.SDK_INT >= 21 && window != null) {
                window.setNavigationBarColor(Color.parseColor("#FF000000"));
            }
            SizeUtils.setStatusColor(this, R.color.black);//窗口沉浸
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        viewPagerBrowser = (ViewPagerFixed) findViewById(R.id.activity_chat_picture_browser_viewPagerBrowser);
        numberProgressBar = ((NumberProgressBar) findViewById(R.id.activity_chat_picture_browser_number_progress_bar));
        getBigImageBt = ((TextView) findViewById(R.id.activity_chat_picture_browser_tv_getBigImage));
        downLoadBt = (ImageView) findViewById(R.id.activity_chat_picture_browser_tv_download);

        // The bottom sheet's layout supplies the scroll and cancel buttons handled in onClick.
        bottomSheetDialogHelper = BottomSheetDialogHelper.getInstance(this);
        View mView = bottomSheetDialogHelper.getmView(R.layout.bottomsheetdialog_scrollposition);
        mView.findViewById(R.id.bottomsheetdialog_scrollposition_tv_scroll).setOnClickListener(this);
        mView.findViewById(R.id.bottomsheetdialog_scrollposition_tv_cancel).setOnClickListener(this);
        downLoadBt.setOnClickListener(this);
        getBigImageBt.setOnClickListener(this);
    }


    private void initViewPager() {
        imageBrowserAdapter = new PictureBrowserAdapter(this);
        imageBrowserAdapter.setImageUrlListFromChatMessage(chatMessageEntities);
        // The adapter gets the start position before setCurrentItem selects it.
        imageBrowserAdapter.setmCurrPosition(currentPosition);
        viewPagerBrowser.setAdapter(imageBrowserAdapter);
        viewPagerBrowser.setCurrentItem(currentPosition);

        // Skips the lookups on an empty list, where get(currentPosition) would throw.
        if (!chatMessageEntities.isEmpty()) {
            setGetBigImageBtVisiable(chatMessageEntities, currentPosition);
            currentEntity = chatMessageEntities.get(currentPosition);
        }
        viewPagerBrowser.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                imageBrowserAdapter.setmCurrPosition(currentPosition);
                setGetBigImageBtVisiable(chatMessageEntities, currentPosition);
                currentEntity = chatMessageEntities.get(currentPosition);
                // Reaching the last page pulls newer images; with 10 images, selecting index 9
                // calls addImage.
                if (position == chatMessageEntities.size() - 1){
                    addImage();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Position and url are ignored; the sheet's actions use currentEntity.
        imageBrowserAdapter.setOnLongClickListener(new PictureBrowserAdapter.OnLongClickListener() {
            @Override
            public void onLongClick(View view, int position, String url) {
                bottomSheetDialogHelper.show();
            }
        });
        imageBrowserAdapter.setOnClickListener(new PictureBrowserAdapter.OnClickListener() {
            @Override
            public void onClick() {
                // A single tap closes the browser with the exit animation.
                finish();
                overridePendingTransition(0, R.anim.anim_set_photo_out);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd and onPause in onPause so the page is timed only while visible.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    private void finishBrowser() {
        try {
            // Fullscreen is cleared before finishing; if that throws, the catch still finishes
            // without the animation.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            finish();
            overridePendingTransition(0, R.anim.anim_set_photo_out);
        } catch (Exception e) {
            //全屏异常
            finish();
        }
    }

    /**
     * Asks for images after the msg_id of the last entry and appends them; an empty result leaves
     * the list and adapter untouched, so each arrival at the last page queries again.
     */
    public void addImage(){
        if (chatMessageEntities!=null && chatMessageEntities.size()>0) {
            ChatMessageEntity entity = chatMessageEntities.get(chatMessageEntities.size() - 1);
            if (entity!=null){
                List<ChatMessageEntity> chatNewImagesByGroup = chatBll.getChatNewImagesByGroup(room_id, entity.getMsg_id());
                if (chatNewImagesByGroup.size()>0){
                    chatMessageEntities.addAll(chatNewImagesByGroup);
                    imageBrowserAdapter.setImageUrlListFromChatMessage(chatMessageEntities);
                    imageBrowserAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 设置获取原图按钮可见
     */
    public void setGetBigImageBtVisiable(List<ChatMessageEntity> entities, int currPosition) {
        // If this entity lacks a big image, a message with the same msg_svr_id is looked up; when
        // that one has it, it replaces the list entry and the adapter shows its content.
        ChatMessageEntity entity = entities.get(currPosition);
        if (!chatBll.isHaveBigImage(entity)) {
            ChatMessageEntity fullImageEntity = chatBll.findMessageBySVR(entity.getMsg_svr_id());
            if (fullImageEntity != null) {
                if (chatBll.isHaveBigImage(fullImageEntity)) {
                    // After the swap, later visits to this page take the outer else branch and
                    // hide the button.
                    entities.set(currPosition, fullImageEntity);
                    imageBrowserAdapter.setFullImage(fullImageEntity.getContent(), currPosition);
                    imageBrowserAdapter.notifyDataSetChanged();
                }
            }
            // The button shows only when no big image was found, the create time is not past the
            // timeout, and the user has not already requested it.
            if (!chatBll.isHaveBigImage(fullImageEntity) && !chatBll.isBigImageTimeout(entity.getCreate_time())&&!isGetBigImageClicked(entity.getMsg_svr_id())) {
                getBigImageBt.setVisibility(View.VISIBLE);
            } else {
                getBigImageBt.setVisibility(View.GONE);
            }
        } else {
            getBigImageBt.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottomsheetdialog_scrollposition_tv_scroll:
                MobclickAgent.onEvent(ChatImageBrowserActivity.this, "chat_goto_image_position");
                Intent intent = new Intent();
                // The caller receives the message's msg_id and id with RESULT_OK.
                intent.putExtra("msg_id", currentEntity.getMsg_id());
                intent.putExtra("id",currentEntity.getId());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.bottomsheetdialog_scrollposition_tv_cancel:
                bottomSheetDialogHelper.dissmiss();
                break;

            case R.id.activity_chat_picture_browser_tv_download:
                // The bar stays visible until the callback reports failure or 100 percent.
                numberProgressBar.setVisibility(View.VISIBLE);
                DownLoadUtils.getInstance(mContext).downloadFile(currentEntity.getContent(), new DownLoadUtils.DownloadProgress() {
                    @Override
                    public void progress(int progress, int downloadCode, String filePath) {
                        // 1 表示下载失败
                        if (downloadCode == 1) {
                            XESToastUtils.showToast(mContext, "下载失败！");
                            numberProgressBar.setVisibility(View.GONE);
                        } else {
                            numberProgressBar.setProgress(progress);
                            // On completion the path is shown, the file is scanned into the
                            // gallery, and the bar is hidden.
                            if (progress == 100) {
                                XESToastUtils.showToast(mContext, filePath);
                                updatePhotoMedia(new File(filePath), mContext);
                                numberProgressBar.setVisibility(View.GONE);
                            }
                        }
                    }
                });

                break;

            case R.id.activity_chat_picture_browser_tv_getBigImage:
                // Marked before the request is sent. The failure callbacks re-show the button and
                // clear this entry, so the user can try again.
                final String msgSvrId = currentEntity.getMsg_svr_id();
                clickMap.put(msgSvrId,true);
                chatBll.CRMGetFullImage(currentEntity.getMsg_svr_id(), currentEntity.getCreate_time() + "", new CRMResponseCallBack<String>() {
                    @Override
                    public void onSuccess(ArrayList<String> chatIds) {
                        // The map entry is kept on success, so revisiting this page keeps the
                        // button hidden.
                        getBigImageBt.setVisibility(View.GONE);
                        XESToastUtils.showToast(mContext, "获取中，请稍后返回查看");
                    }

                    @Override
                    public void onFailed(String message) {
                        clickMap.remove(msgSvrId);
                        getBigImageBt.setVisibility(View.VISIBLE);
                        XESToastUtils.showToast(mContext, message);
                    }

                    @Override
                    public void onError(String message) {
                        clickMap.remove(msgSvrId);
                        getBigImageBt.setVisibility(View.VISIBLE);
                        XESToastUtils.showToast(mContext, message);
                    }
                });
                break;

        }
    }

    /**
     * 照片更新系统相册
     */
    private static void updatePhotoMedia(File file, Context context) {
        // Broadcasting a media scan of the file makes it appear in the system gallery.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    private boolean isGetBigImageClicked(String msg_svr_id){
        // A missing key counts as not clicked; the Boolean is unboxed only after the null check.
        return clickMap!=null && clickMap.get(msg_svr_id)!=null && clickMap.get(msg_svr_id);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the sheet so it is not left showing over a destroyed activity.
        if (bottomSheetDialogHelper != null) {
            bottomSheetDialogHelper.dissmiss();
        }
        super.onDestroy();
    }


}
