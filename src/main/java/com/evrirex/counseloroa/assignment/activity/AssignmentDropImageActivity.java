/*
 * Lets the user pick one image from the album, preview it in a draggable grid, and send it
 * together with the entity passed in by the caller. The add tile opens a bottom popup, and the
 * album result fills both the upload descriptors and the preview path list. The send button opens
 * a confirm dialog, which runs uploadAndSend; a successful upload hands its http path to
 * sendDetail, and the page finishes when that request succeeds. The preview list is one instance
 * shared with the adapter and the drag callback, so changes to it must be followed by a notify.
 * Leaving with an image present asks for confirmation first.
 */
package com.evrirex.counseloroa.assignment.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.assignment.adapter.AssignmentDropImageAdapter;
import com.evrirex.counseloroa.assignment.business.AssignmentBll;
import com.evrirex.counseloroa.assignment.entity.AssignmentDropEntity;
import com.evrirex.counseloroa.base.activity.CRMBaseActivity;
import com.evrirex.counseloroa.base.activity.CRMBaseApplication;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.FileUtil;
import com.evrirex.counseloroa.base.utils.MD5Utils;
import com.evrirex.counseloroa.base.utils.PermissionUtils;
import com.evrirex.counseloroa.base.utils.SizeUtils;
import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.dialoghelper.AlertDialoghelper;
import com.evrirex.counseloroa.communication.callback.DragItemCallback;
import com.evrirex.counseloroa.communication.helper.WindowAlphaHelper;
import com.evrirex.counseloroa.communication.upload.ChatUploadBusiness;
import com.evrirex.counseloroa.communication.upload.ChatUploadListener;
import com.evrirex.counseloroa.homework.cloud.entity.XesCloudResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 退费截图上传页面
 */
public class AssignmentDropImageActivity extends CRMBaseActivity{


    /**
     * Used as the page name for the MobclickAgent page start and end calls in onResume and
     * onPause.
     */
    private static final String TAG = "AssignmentDropImageActi";
    private TextView mSelectAlbumTV;
    private TextView mCancelSelectTV;
    private RecyclerView mRecyclerView;
    private Button mSend;
    private ImageView mBack;
    private AssignmentDropImageAdapter maAdapter;
    /**
     * Holds the preview file paths, and is the same list instance handed to the adapter and the
     * drag callback in initData, so it is cleared and refilled in place rather than reassigned.
     */
    private List<String> mData;
    private TextView mDeleteTV;
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Stays 0 until the posted measurement in initView runs, and is then the distance the delete
     * bar slides during a drag.
     */
    private int mDeleteHeight;
    private PopupWindow mpPopupWindow;
    private View mpView;
    private WindowAlphaHelper windowAlphaHelper;
    private  View mDialogView;
    private TextView mDialogTV;
    private Button mDialogConfirm;
    private Button mDialogCancel;
    private static final int OPEN_ALBUM = 188;//打开相册请求码
    private static final int OPEN_LARGE_PICTURE = 1000;//打开大图请求码
    /**
     * Upload descriptors built from the last album pick, kept apart from the preview list;
     * onActivityResult replaces the whole list on each pick.
     */
    private List<XesCloudResult> multiplePictureResults = new ArrayList<>();
    private DragItemCallback mDragItemCallback;
    private AssignmentDropEntity mCurEntity;
    /**
     * TYPE_SEND and TYPE_CANCEL choose the wording and button actions that setDialogType puts on
     * the one shared dialog.
     */
    private int TYPE_SEND = 0;
    private int TYPE_CANCEL = 1;
    private AssignmentBll mAssignmentBll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_drop_image);
        mAssignmentBll = new AssignmentBll(CRMBaseApplication.getApplication());
        // Order matters: initView creates the adapter that initData wires up, initDialog creates
        // the views that setDialogType fills in, and initListener needs the drag callback made in
        // initData.
        initIntent();
        initView();
        initData();
        initDialog();
        initListener();
    }

    private void initIntent(){
        // The entity is not read here, only passed unchanged to CRMAssDropUpload in sendDetail; it
        // is null if the caller gave no "entity" extra.
        mCurEntity = (AssignmentDropEntity) getIntent().getSerializableExtra("entity");
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_drop_image_back);
        mSend = (Button) findViewById(R.id.btn_drop_image_send);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_drop_image);
        maAdapter = new AssignmentDropImageAdapter(this);
        mRecyclerView.setAdapter(maAdapter);
        mDeleteTV = (TextView) findViewById(R.id.tv_drop_image_delete_image);
        // Posting defers the read until after layout, because the measured height of a view not
        // yet laid out is 0.
        mDeleteTV.post(new Runnable() {
            @Override
            public void run() {
                mDeleteHeight = mDeleteTV.getMeasuredHeight();
            }
        });
        //popupWindow
        mpView = LayoutInflater.from(this).inflate(R.layout.pop_friends_circle_select_picture, null);
        mSelectAlbumTV = (TextView) mpView.findViewById(R.id.tv_friends_circle_picture_album);
        mCancelSelectTV = (TextView) mpView.findViewById(R.id.tv_friends_circle_picture_cancel);
        // A full-width sheet sized to its content; being focusable and outside-touchable with a
        // background set lets a tap outside close it, which fires the dismiss listener that
        // restores the window alpha.
        mpPopupWindow = new PopupWindow(mpView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mpPopupWindow.setFocusable(true);// 取得焦点
        mpPopupWindow.setOutsideTouchable(true);
        mpPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mpPopupWindow.setAnimationStyle(R.style.PopView_bottom_Animation);
        windowAlphaHelper = new WindowAlphaHelper(this);
    }

    private void initData() {

        mData = new ArrayList<>();
        maAdapter.setData(mData);
        // The callback gets the same list and adapter, so drag moves and removals change the
        // preview list directly; 60 dp is converted to pixels for the delete zone height.
        mDragItemCallback = new DragItemCallback(mData,maAdapter);
        mDragItemCallback.setDeleteViewHeight(SizeUtils.Dp2Px(this,60));
        mItemTouchHelper = new ItemTouchHelper(mDragItemCallback);
        mItemTouchHelper .attachToRecyclerView(mRecyclerView);
    }

    private void initDialog(){
        // One dialog view is inflated once and reused for both modes; setDialogType rewrites its
        // text and listeners before each show.
        dialoghelper = new AlertDialoghelper(this);
        mDialogView = LayoutInflater.from(this).inflate(R.layout.layout_correcthw_submit_confirm, null);
        mDialogTV = (TextView) mDialogView.findViewById(R.id.tv_alertdialog_name);
        mDialogConfirm = (Button) mDialogView.findViewById(R.id.bt_alterdialog_confirm);
        mDialogCancel = (Button) mDialogView.findViewById(R.id.bt_alterdialog_cancle);
        setDialogType(TYPE_SEND);
        dialoghelper.creatDialog(mDialogView);
    }

    /**
     * Each call replaces the previous listeners, so the last mode set decides what the buttons do;
     * in both modes cancel only dismisses.
     */
    private void setDialogType(int type){
        if(type == TYPE_SEND){
            mDialogTV.setText("是否确定上传图片?");
            mDialogConfirm.setText("确认");
            mDialogConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The upload is started first and the dialog closed right after; progress is
                    // reported by toast, not in the dialog.
                    uploadAndSend();
                    dialoghelper.dismiss();
                }
            });
            mDialogCancel.setText("取消");
            mDialogCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialoghelper.dismiss();
                }
            });
        }else {
            mDialogTV.setText("确定要放弃这次上传吗?");
            mDialogConfirm.setText("确定");
            mDialogConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing the activity also ends the dialog, so no dismiss is called here.
                    finish();
                }
            });
            mDialogCancel.setText("取消");
            mDialogCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialoghelper.dismiss();
                }
            });
        }
    }

    private void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no image chosen there is nothing to lose, so the page closes without
                // asking.
                if(mData != null && mData.size()>0){
                    setDialogType(TYPE_CANCEL);
                    dialoghelper.show();
                }else {
                    finish();
                }
            }
        });
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is reset on every tap because the back button may have switched the
                // dialog to cancel mode.
                setDialogType(TYPE_SEND);
                dialoghelper.show();
            }
        });

        mSelectAlbumTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpPopupWindow.dismiss();
                openAlbum();
            }
        });
        mCancelSelectTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpPopupWindow.dismiss();
            }
        });
        maAdapter.setmOnAddImageListener(new AssignmentDropImageAdapter.OnAddImageListener() {
            @Override
            public void addImage(View view) {
                // Shows the picker sheet at the bottom and dims the window from 1.0 to 0.5 over
                // 300 ms; onDismiss below runs the reverse.
                mpPopupWindow.showAtLocation(view, Gravity.BOTTOM,0,0);
                windowAlphaHelper.startAlphaAnim(1.0f,0.5f,300);
            }
        });
        maAdapter.setmOpenLargePicture(new AssignmentDropImageAdapter.OnOpenLargePicture() {
            @Override
            public void openUrl(String url) {
                Intent intent = new Intent();
                intent.putExtra("imageUrl", url);
                intent.setClass(AssignmentDropImageActivity.this, AssignmentPhotoActivity.class);
                // The photo page's result code comes back under OPEN_LARGE_PICTURE, where code 1
                // clears the preview.
                startActivityForResult(intent, OPEN_LARGE_PICTURE);
            }
        });
        mDragItemCallback.setOnDragListener(new DragItemCallback.OnDragListener() {

            @Override
            public void ondrag(boolean isInDeleteArea) {
                // Slides the delete bar by its measured height over 500 ms: up by that amount
                // while the drag is in the delete area, down by it otherwise.
                if(isInDeleteArea){
                    mDeleteTV.animate().translationY(-mDeleteHeight).setDuration(500).start();
                }else {
                    mDeleteTV.animate().translationY(mDeleteHeight).setDuration(500).start();
                }
            }

            @Override
            public void onRemove(int position) {
                // A drag deletion can empty the preview list, so the send button is checked again
                // here.
                mSend.setEnabled(mData!= null && mData.size()>0);
            }

            @Override
            public void onDelete(boolean isReady) {
                Drawable drawable;
                // isReady switches the bar between its release-to-delete and drag-here text, icon
                // and background.
                if(isReady){
                    mDeleteTV.setText("松手即可删除");
                    mDeleteTV.setBackgroundColor(Color.parseColor("#99FF0000"));
                    drawable = getResources().getDrawable(R.mipmap.put_in_garbage);
                }else {
                    mDeleteTV.setText("拖动到此处删除");
                    drawable = getResources().getDrawable(R.mipmap.put_to_garbage);
                    mDeleteTV.setBackgroundColor(Color.parseColor("#A6FF0000"));
                }
                // setCompoundDrawables draws nothing without bounds, so the icon is given its
                // minimum size first.
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                mDeleteTV.setCompoundDrawables(null,drawable,null,null);
            }
        });

        mpPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                windowAlphaHelper.startAlphaAnim(0.5f,1.0f,300);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd and onPause so the analytics time this page.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);

        MobclickAgent.onPause(this);
    }




    /**
     * The analytics event is recorded before the empty check, so it counts taps even when nothing
     * is uploaded; with no descriptors the method returns without a toast.
     */
    private void uploadAndSend() {
        MobclickAgent.onEvent(this, "chat_friends_circle_message");
        if(multiplePictureResults.size()<=0){
            return;
        }
        XESToastUtils.showToast(this,"发送中...");
        new ChatUploadBusiness(this, multiplePictureResults, new ChatUploadListener() {
            @Override
            public void onSuccess(XesCloudResult xesCloudResult) {
                // The uploaded file's http path is what sendDetail submits with the entity.
                sendDetail(xesCloudResult.getHttpPath());
            }
            @Override
            public void onError(XesCloudResult result) {
                // On failure the user is told and a log event is sent, with the upload's error
                // message as its description.
                XESToastUtils.showToastLong(AssignmentDropImageActivity.this,
                        "退费上传图片异常");
                // 上报退费上传异常
                Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put("action","退费上传图片异常");
                paramsMap.put("businessid","oa_all");
                paramsMap.put("description",result.getErrorMsg());
                // Submission time as epoch milliseconds in string form.
                paramsMap.put("submitTime",System.currentTimeMillis()+"");
                UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG,paramsMap);
            }
        });
    }

    /**
     * The page closes only on success; failure and error show the message and keep the page open
     * so sending can be tried again.
     */
    private void sendDetail(String path) {
        mAssignmentBll.CRMAssDropUpload(mCurEntity, path, new CRMResponseCallBack<String>() {
            @Override
            public void onSuccess(ArrayList<String> list) {
                XESToastUtils.showToast(AssignmentDropImageActivity.this,
                        "退费截图发送成功");
                finish();
            }

            @Override
            public void onFailed(String message) {
                XESToastUtils.showToast(AssignmentDropImageActivity.this,
                        "退费截图发送失败："+message);
            }

            @Override
            public void onError(String message) {
                XESToastUtils.showToast(AssignmentDropImageActivity.this,
                        "退费截图发送错误："+message);
            }
        });
    }



    //打开相册
    private void openAlbum() {
        // Only checks the storage read permission; when it is missing no request is made, and the
        // user is pointed to the app settings instead.
        if (PermissionUtils.selfPermissionGranted(this,"android.permission.READ_EXTERNAL_STORAGE")) {
            // Exactly one image can be picked (min and max are 1), with no camera and no crop;
            // compression is on, so the result may carry a compressed path used below.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .maxSelectNum(1)// 最大图片选择数量 int
                    .minSelectNum(1)// 最小选择数量 int
                    .imageSpanCount(4)// 每行显示个数 int
                    .selectionMode(1)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                    .previewImage(true)// 是否可预览图片 true or false
                    .previewVideo(false)// 是否可预览视频 true or false
                    .enablePreviewAudio(false) // 是否可播放音频 true or false
                    .compress(true)// 是否压缩 true or false
                    .isCamera(false)// 是否显示拍照按钮 true or false
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .sizeMultiplier(0.7f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                    .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径可不填
                    .enableCrop(false)// 是否裁剪 true or false
                    .compress(true)// 是否压缩 true or false
                    .glideOverride(400, 400)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                    .hideBottomControls(true)// 是否隐藏uCrop工具栏 true or false
                    .isGif(true)// 是否显示gif图片 true or false
                    .freeStyleCropEnabled(false)// 裁剪框是否可拖拽 true or false
                    .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                    .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                    .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                    .openClickSound(false)// 是否开启点击声音 true or false
                    .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                    .cropCompressQuality(70)// 裁剪压缩质量
                    .rotateEnabled(false) // 裁剪是否可旋转图片 true or false
                    .scaleEnabled(false)// 裁剪是否可放大缩小图片 true or false
                    .forResult(OPEN_ALBUM);
        }else {
            // The settings prompt comes 500 ms later, after the popup has closed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PermissionUtils.getAppDetailSettingIntent(AssignmentDropImageActivity.this,"请授予内存读写权限，否则无法打开相册！");
                }
            },500);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode,data);
        switch (requestCode){
            case OPEN_ALBUM:
                List<LocalMedia> pictureMedia = PictureSelector.obtainMultipleResult(data);
                // Each album result with pictures replaces the upload list, so uploadAndSend only
                // sends the latest pick. Backing out of the album keeps the earlier pick.
                if (pictureMedia != null && pictureMedia.size() > 0) {
                    // A new list, not a cleared one, so no earlier descriptors stay in the upload.
                    multiplePictureResults = new ArrayList<>();
                    XesCloudResult result;
                    LocalMedia localMedia;
                    for (int i = 0; i < pictureMedia.size(); i++) {
                        localMedia = pictureMedia.get(i);
                        result = new XesCloudResult();
                        // The size is the file length on disk, which File.length reports as 0 for
                        // a missing file.
                        result.setSize(new File(localMedia.getPath()).length());
                        result.setCloudDir("oa/android/chat");
                        result.setFileType(4);
                        // Task ids and cloud file names use a 1-based index: the first picture
                        // gets 1.
                        result.setTaskId(i + 1);
                        String path = localMedia.getPath();
                        // A GIF needs a non-empty path, an image mime type and a positive
                        // FileUtil.isGif check.
                        boolean isGif = !TextUtils.isEmpty(path) && localMedia.getPictureType().contains("image/")  && FileUtil.isGif(path);
                        //判断是否是图片并且图片文件大于4M
                        if (localMedia.getPictureType().contains("image/") && result.getSize() > 4000000L && !TextUtils.isEmpty(localMedia.getCompressPath()) && !isGif) {
                            result.setFileId(MD5Utils.disgestFile(localMedia.getCompressPath()));
                            result.setCloudFilePath(FileUtil.setCloudFileName(this, localMedia.getCompressPath(), result.getCloudDir(), i + 1));
                            result.setUploadFilePath(localMedia.getCompressPath());
                        } else {
                            result.setFileId(MD5Utils.disgestFile(localMedia.getPath()));
                            result.setCloudFilePath(FileUtil.setCloudFileName(this, localMedia.getPath(), result.getCloudDir(), i + 1));
                            result.setUploadFilePath(localMedia.getPath());
                        }
                        multiplePictureResults.add(result);
                        // The preview list is cleared on every pass, so only the last picture's
                        // path stays; with the one-image limit this is the single pick.
                        mData.clear();
                        mData.add(result.getUploadFilePath());
                    }
                    // Send is enabled only once a path is showing.
                    mSend.setEnabled(mData!= null && mData.size()>0);
                    maAdapter.notifyDataSetChanged();
                }
                break;
            case OPEN_LARGE_PICTURE:
                // A result code of 1 from the large-picture page clears the shown image, and with
                // it nothing is left to send.
                if(resultCode == 1){
                    mData.clear();
                    mSend.setEnabled(false);
                    maAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                if(mData != null && mData.size()>0){
                    setDialogType(TYPE_CANCEL);
                    dialoghelper.show();
                }else {
                    finish();
                }
                // 返回键已处理，避免默认行为直接关闭页面
                return true;
        }
        // Keys other than back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }
}
