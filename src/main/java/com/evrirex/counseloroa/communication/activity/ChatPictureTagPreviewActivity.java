/*
 * Shows the chat pictures from the shared static list in a full-screen pager, tracks which one is
 * current, and lets the user mark one picture or a checked set of up to 50. In the change modes it
 * alters an existing mark instead. The user can also save a picture to the device or request its
 * full-size image. Marking runs from the mark button to a bottom popup built by
 * ChatPictureTagHelper, whose done callback either asks for confirmation (more than one picture)
 * or calls addMark directly; a successful server call then updates the list in handleList and may
 * finish with result code 2. Leaving through cancel or back returns result code 1 with hasMark.
 * The "full image requested" and "saved" states are kept per picture in two maps keyed by
 * msg_svr_id, and they last only as long as this activity.
 */
package com.evrirex.counseloroa.communication.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.ChatBaseActivity;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.utils.chat.DownLoadUtils;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.base.widget.ViewPagerFixed;
import com.evrirex.counseloroa.base.widget.dialoghelper.AlertDialoghelper;
import com.evrirex.counseloroa.communication.adapter.PictureBrowserAdapter;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.ChatClassinfoEntity;
import com.evrirex.counseloroa.communication.entity.ChatMessageEntity;
import com.evrirex.counseloroa.communication.entity.ChatPictureTagEntity;
import com.evrirex.counseloroa.communication.entity.ChatPictureTagEnum;
import com.evrirex.counseloroa.communication.helper.ChatPictureTagHelper;
import com.evrirex.counseloroa.communication.helper.WindowAlphaHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChatPictureTagPreviewActivity extends ChatBaseActivity {

    /**
     * Also serves as the analytics page name passed to the page start and end calls in onResume
     * and onPause.
     */
    private static final String TAG = "ChatPictureBrowserActiv";
    private ViewPagerFixed viewPagerBrowser;
    private List<ChatClassinfoEntity> classEntityList = new ArrayList<ChatClassinfoEntity>();
    private PictureBrowserAdapter imageBrowserAdapter;
    private Button leftView;
    private Button rightView;
    private Context context;
    private ChatBll mChatBll;
    private TextView mTitle;
    private TextView mSubTitle;
    private TextView markTv;
    private ChatPictureTagHelper chatPictureTagHelper;
    private TextView numberIndicator;
    private ImageView downLoadBt;
    private PopupWindow mPopupWindow;
    private WindowAlphaHelper mWindowAlphaHelper;
    private TextView mGetFullImage; // 获取大图

    /**
     * Initial state of the checkbox, read from the "is_checked" extra.
     */
    private boolean isChecked;
    private CheckBox checkBox;
    /**
     * Running count of checked pictures, seeded from the "check_count" extra. The checkbox
     * listener keeps it at 50 or below, and it drives the mark label, e.g. 3 gives "标记(3)".
     */
    private int mCheckCount;
    /**
     * Base label chosen per mode in initViews, "标记" or "修改"; it is also reused in the success
     * toast as "已" plus this text.
     */
    private String mTagText;
    private ChatPictureTagEnum from_type;
    private AlertDialoghelper dialoghelper;
    private LoadingDialog loadingDialog;
    private TextView messageView;
    private TextView cancleTv;
    /**
     * tagMap and tagData hold the popup selection and the picture list between the done callback
     * and the confirm button of the dialog.
     */
    private ArrayMap tagMap;
    private List<ChatPictureTagEntity> tagData;
    /**
     * Index into chatPictureTagEntities of the page on screen; changeImage and removeImage keep it
     * in range.
     */
    private int currentPosition;
    /**
     * Set only after a successful addMark and returned to the caller by finishThis.
     */
    private boolean hasMark;
    private String wx_id;
    /**
     * The same list object as AppStaticData.pictureTagEntities when that is non-null, so removals
     * made here also change the shared list.
     */
    private ArrayList<ChatPictureTagEntity> chatPictureTagEntities;
    private NumberProgressBar numberProgressBar;
    /**
     * titleHeight and bottomHeight are the slide distances for hideOrShowTitle; they stay 0 until
     * the posted measurements run.
     */
    private int titleHeight;
    private int bottomHeight;
    private View titleView;
    private View bottomView;
    private View bottomViewGroup;
    /**
     * Source URL for the download button: the picture's full URL, replaced by the local big-image
     * content when ensureFullImage finds one.
     */
    private String currUrl = "";
    private ChatPictureTagEntity pictureTagEntity;
    private boolean isTitleShow = true;
    /**
     * msg_svr_id mapped to true once "get full image" is tapped; a failed request removes the
     * entry so the button can show again.
     */
    private HashMap<String, Boolean> clickMap = new HashMap<>();
    /**
     * msg_svr_id mapped to true once a download reaches 100, which hides the download button for
     * that picture.
     */
    private ArrayMap<String, Boolean> saveMap = new ArrayMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requestWindowFeature is only accepted before
        // content is set.
        setWindowFullScreen();
        setContentView(R.layout.activity_chat_picture_tag_preview);
        context = this;
        mChatBll = new ChatBll(this);
        loadingDialog = new LoadingDialog(this);
        // initIntent has to run before initViews, which reads from_type and pictureTagEntity;
        // initViews switches on from_type, so the "from_type" extra is required.
        initIntent();
        initViews();
        initDialog();
        // initData must run before initViewPager, since the adapter is handed
        // chatPictureTagEntities.
        initData();
        initViewPager();
        initListener();

    }

    /**
     * Builds the confirm dialog that the done callback uses when more than one picture is
     * selected; only the two multiple modes get a message text.
     */
    private void initDialog() {
        dialoghelper = new AlertDialoghelper(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_submit_confirm, null);
        dialoghelper.creatDialog(view);
        messageView = (TextView) view.findViewById(R.id.tv_dialog_name);
        if (from_type == ChatPictureTagEnum.MULTIPLE_MARK) {
            messageView.setText("是否标记选中的图片？");
        } else if (from_type == ChatPictureTagEnum.MULTIPLE_CHANGE) {
            messageView.setText("是否修改选中图片的标记？");
        }
        leftView = (Button) view.findViewById(R.id.bt_dialog_left);
        leftView.setText("取消");
        rightView = (Button) view.findViewById(R.id.bt_dialog_right);
        rightView.setText("确定");
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialoghelper.dismiss();
            }
        });
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming sends the selection saved by the done callback in tagMap and tagData.
                dialoghelper.dismiss();
                addMark(tagMap, tagData);
            }
        });
    }

    private void initIntent() {
        Intent intent = getIntent();
        from_type = (ChatPictureTagEnum) intent.getSerializableExtra("from_type");
        classEntityList = (List<ChatClassinfoEntity>) intent.getSerializableExtra("classes");
        isChecked = intent.getBooleanExtra("is_checked", false);
        wx_id = intent.getStringExtra("wx_id");
        mCheckCount = intent.getIntExtra("check_count", 0);
        // Defaults to the first picture when no position is passed.
        currentPosition = getIntent().getIntExtra("position", 0);
        // Takes the current picture from the shared static list; initData repeats this lookup once
        // the working list is set.
        if (AppStaticData.pictureTagEntities != null) {
            pictureTagEntity = AppStaticData.pictureTagEntities.get(currentPosition);
        } else {
            // A blank entity lets initViews read the title, date and talker id when there is no
            // shared list.
            pictureTagEntity = new ChatPictureTagEntity();
        }

    }

    private void setWindowFullScreen() {

        // Any failure while setting up the window is printed and ignored, so onCreate still
        // continues.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            // setNavigationBarColor only exists from Lollipop on, hence the version check.
            if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setNavigationBarColor(Color.parseColor("#FF000000"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        viewPagerBrowser = (ViewPagerFixed) findViewById(R.id.viewPagerPreview);
        numberIndicator = (TextView) findViewById(R.id.tv_preview_numberIndicator);
        mTitle = (TextView) findViewById(R.id.tv_chat_picture_tag_title);
        mTitle.setText(pictureTagEntity.getVisible_name());
        mSubTitle = (TextView) findViewById(R.id.tv_chat_picture_tag_subtitle);
        mSubTitle.setText(pictureTagEntity.getDate());
        markTv = (TextView) findViewById(R.id.tv_picture_preview_tag);
        checkBox = (CheckBox) findViewById(R.id.cb_chat_picture_tag);
        checkBox.setChecked(isChecked);
        cancleTv = (TextView) findViewById(R.id.tv_chat_picture_tag_cancel);
        downLoadBt = (ImageView) findViewById(R.id.tv_chatpicturetagpreview_download);
        numberProgressBar = (NumberProgressBar) findViewById(R.id.pb_number_chatpicturetagpreview);
        titleView = findViewById(R.id.v_chat_picture_pre);
        // The height is read in a posted runnable because views have no measured size until after
        // layout; before it runs the height is still 0.
        titleView.post(new Runnable() {
            @Override
            public void run() {
                titleHeight = titleView.getMeasuredHeight();
            }
        });
        bottomView = findViewById(R.id.rl_picture_preview_tag_bottom);
        bottomView.post(new Runnable() {
            @Override
            public void run() {
                bottomHeight = bottomView.getMeasuredHeight();
            }
        });
        bottomViewGroup = findViewById(R.id.rl_indicator);
        mGetFullImage = (TextView) findViewById(R.id.tv_chat_picture_preview_getbigimage);
        // Sets the checkbox and label per mode. Single modes show a plain label with no checkbox,
        // multiple modes show the checkbox and let setMultipleMarkState add the count, and any
        // other mode hides both.
        switch (from_type) {
            case SINGLE_MARK:
                checkBox.setVisibility(View.GONE);
                markTv.setVisibility(View.VISIBLE);
                mTagText = "标记";
                markTv.setText(mTagText);
                break;
            case SINGLE_CHANGE:
                checkBox.setVisibility(View.GONE);
                markTv.setVisibility(View.VISIBLE);
                mTagText = "修改";
                markTv.setText(mTagText);
                break;
            case MULTIPLE_MARK:
                checkBox.setVisibility(View.VISIBLE);
                markTv.setVisibility(View.VISIBLE);
                mTagText = "标记";
                setMultipleMarkState();
                break;
            case MULTIPLE_CHANGE:
                checkBox.setVisibility(View.VISIBLE);
                markTv.setVisibility(View.VISIBLE);
                mTagText = "修改";
                setMultipleMarkState();
                break;
            default:
                markTv.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
                mTagText = "";
                break;
        }
        // The popup's content is the helper's view, built for the current picture's talker id.
        // Being focusable and outside-touchable, the popup closes on a tap outside it, which runs
        // its dismiss listener.
        chatPictureTagHelper = new ChatPictureTagHelper(this, pictureTagEntity.getTalker_id());
        chatPictureTagHelper.setClassList(classEntityList);
        mWindowAlphaHelper = new WindowAlphaHelper(this);
        mPopupWindow = new PopupWindow(chatPictureTagHelper.getmView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopupWindow.setAnimationStyle(R.style.PopView_bottom_Animation);

    }

    private void initData() {
        // Falls back to an empty list so later code can check isEmpty instead of null.
        chatPictureTagEntities = AppStaticData.pictureTagEntities == null ? new ArrayList<ChatPictureTagEntity>() : AppStaticData.pictureTagEntities;
        if (!chatPictureTagEntities.isEmpty()) {
            pictureTagEntity = chatPictureTagEntities.get(currentPosition);
        }
    }

    /**
     * Also called again by removeImage, so each call builds a fresh adapter over the current list.
     */
    private void initViewPager() {
        imageBrowserAdapter = new PictureBrowserAdapter(this);
        // 点击图片显示或隐藏顶部和底部
        imageBrowserAdapter.setOnClickListener(new PictureBrowserAdapter.OnClickListener() {
            @Override
            public void onClick() {
                hideOrShowTitle();
            }
        });
        imageBrowserAdapter.setImageUrlListFromChatPictureTag(chatPictureTagEntities);
        viewPagerBrowser.setAdapter(imageBrowserAdapter);
        // Called directly because setCurrentItem does not fire onPageSelected when the target is
        // already the current page, e.g. position 0 on first load.
        changeImage(currentPosition);
        viewPagerBrowser.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                changeImage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPagerBrowser.setCurrentItem(currentPosition);
        // Tells the adapter which page is current, both here and on every page change.
        imageBrowserAdapter.setmCurrPosition(currentPosition);
    }

    private void changeImage(int position) {
        // With no pictures there is nothing to show, and get would fail.
        if (chatPictureTagEntities.isEmpty()) {
            return;
        }
        currentPosition = position;
        imageBrowserAdapter.setmCurrPosition(currentPosition);
        pictureTagEntity = chatPictureTagEntities.get(currentPosition);
        // Page indicator is one-based, e.g. index 2 of 5 pictures shows "3/5".
        numberIndicator.setText((currentPosition + 1) + "/" + chatPictureTagEntities.size());
        mTitle.setText(pictureTagEntity.getVisible_name());
        // Pictures that cannot be checked get "(未绑定)" after the date and lose the checkbox, and in
        // the single modes the mark button is disabled.
        if (pictureTagEntity.isCanChecked()) {
            mSubTitle.setText(pictureTagEntity.getDate());
            if (from_type == ChatPictureTagEnum.SINGLE_MARK || from_type == ChatPictureTagEnum.SINGLE_CHANGE) {
                checkBox.setVisibility(View.GONE);
                markTv.setEnabled(true);
            } else {
                checkBox.setVisibility(View.VISIBLE);
                // The checkbox shows the entity's own flag, so each page keeps its own checked
                // state.
                checkBox.setChecked(pictureTagEntity.isChecked());
            }
        } else {
            mSubTitle.setText(pictureTagEntity.getDate() + "(未绑定)");
            checkBox.setVisibility(View.GONE);
            if (from_type == ChatPictureTagEnum.SINGLE_MARK || from_type == ChatPictureTagEnum.SINGLE_CHANGE) {
                markTv.setEnabled(false);
            }
        }
        // 确定大图获取状态
        ensureFullImage();
        // Hides the download button for pictures already saved in this activity.
        if (isPictureSaved(pictureTagEntity.getMsg_svr_id())) {
            downLoadBt.setVisibility(View.GONE);
        } else {
            downLoadBt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置获取大图按钮的显示,未超时、未点击过且未得到大图时显示按钮
     */
    private void ensureFullImage() {
        // By default the picture's full URL is used.
        currUrl = pictureTagEntity.getFull();
        // When there is no full URL, or imgType is 2, the local message with the same msg_svr_id
        // is looked up. If it already has its big image, that content becomes both the download
        // source and the adapter's image at this position.
        if (pictureTagEntity.getFull().isEmpty() || pictureTagEntity.getImgType() == 2) {
            ChatMessageEntity entity = mChatBll.findMessageBySVR(pictureTagEntity.getMsg_svr_id());
            if (entity != null) {
                if (mChatBll.isHaveBigImage(entity)) {
                    currUrl = entity.getContent();
                    imageBrowserAdapter.setFullImage(entity.getContent(), currentPosition);
                    imageBrowserAdapter.notifyDataSetChanged();
                }
            }
            // 未超时、未点击过且未得到大图时显示按钮
            if (mChatBll.isHaveBigImage(entity) || mChatBll.isBigImageTimeout(pictureTagEntity.getCreate_time()) || isGetBigImageClicked(pictureTagEntity.getMsg_svr_id())) {
                mGetFullImage.setVisibility(View.GONE);
            } else {
                mGetFullImage.setVisibility(View.VISIBLE);
            }
        } else {
            mGetFullImage.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        // 点击图片显示或隐藏顶部和底部
        imageBrowserAdapter.setOnClickListener(new PictureBrowserAdapter.OnClickListener() {
            @Override
            public void onClick() {
                hideOrShowTitle();
            }
        });
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClick runs after the checkbox has toggled itself, so isChecked is the new
                // state.
                if (checkBox.isChecked()) {
                    // The limit is 50: a count of 49 may rise to 50, but at 50 the new check is
                    // undone and a toast is shown.
                    if (mCheckCount < 50) {
                        mCheckCount++;
                        markTv.setText(mTagText + "(" + mCheckCount + ")");
                        markTv.setEnabled(true);
                    } else {
                        checkBox.setChecked(false);
                        XESToastUtils.showToast(ChatPictureTagPreviewActivity.this, "你最多只能选择50张照片");
                    }
                } else {
                    // Unchecking lowers the count, and setMultipleMarkState disables the mark
                    // button once it reaches 0.
                    mCheckCount--;
                    setMultipleMarkState();
                }
                // Stored after the limit check, so a rejected check leaves the entity unchecked.
                pictureTagEntity.setChecked(checkBox.isChecked());
            }
        });
        cancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishThis();
            }
        });
        markTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the popup at the bottom of the window, using the download button as the
                // anchor, and dims the window to 0.5 over 400 ms; the dismiss listener restores
                // it.
                mPopupWindow.showAtLocation(downLoadBt, Gravity.BOTTOM, 0, 0);
                mWindowAlphaHelper.startAlphaAnim(1.0f, 0.5f, 400);
            }
        });
        downLoadBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is captured at tap time, so the finished download is recorded for the
                // tapped picture even if the user has swiped on; the button is hidden only if the
                // page on screen is that picture.
                final String downloadId = pictureTagEntity.getMsg_svr_id();
                numberProgressBar.setVisibility(View.VISIBLE);
                DownLoadUtils.getInstance(context).downloadFile(currUrl, new DownLoadUtils.DownloadProgress() {
                    @Override
                    public void progress(int progress, int DownloadState, String path) {
                        // A state of 1 counts as a failure. Otherwise progress is shown, and at
                        // 100 the path is toasted, the file is registered with the media scanner,
                        // and the picture is marked as saved.
                        if (DownloadState == 1) {
                            XESToastUtils.showToast(context, "下载失败！");
                            numberProgressBar.setVisibility(View.GONE);
                        } else {
                            numberProgressBar.setProgress(progress);
                            if (progress == 100) {
                                XESToastUtils.showToast(context, path);
                                updatePhotoMedia(new File(path), context);
                                numberProgressBar.setVisibility(View.GONE);
                                saveMap.put(downloadId, true);
                                if (isPictureSaved(pictureTagEntity.getMsg_svr_id())) {
                                    downLoadBt.setVisibility(View.GONE);
                                }
                            }
                        }

                    }
                });

            }
        });
        chatPictureTagHelper.setmOnSelectListener(new ChatPictureTagHelper.OnSelectListener() {
            @Override
            public void dismiss() {
                mPopupWindow.dismiss();

            }

            @Override
            public void done(ArrayMap map) {
                // Single modes mark only the picture on screen, while multiple modes collect every
                // checked picture in the whole list.
                List<ChatPictureTagEntity> list = new ArrayList<ChatPictureTagEntity>();
                // 如果单张 直接添加
                if (from_type == ChatPictureTagEnum.SINGLE_MARK || from_type == ChatPictureTagEnum.SINGLE_CHANGE) {
                    list.add(pictureTagEntity);
                } else {
                    for (ChatPictureTagEntity entity : chatPictureTagEntities) {
                        if (entity.isChecked()) {
                            list.add(entity);
                        }
                    }
                }
                // Only a list of more than one picture goes through the confirm dialog. One
                // picture, or an empty list when nothing is checked, goes straight to addMark.
                if (list.size() > 1) {
                    // 多张弹出确定框
                    tagMap = map;
                    tagData = list;
                    dialoghelper.show();
                } else {
                    addMark(map, list);
                }

            }
        });
        // Runs on every dismissal, including the one after a successful mark, and undoes the dim
        // and resets the helper's options.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mWindowAlphaHelper.startAlphaAnim(0.5f, 1.0f, 400);
                chatPictureTagHelper.initOptions();
            }
        });
        // 点击获取大图
        mGetFullImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded before the request so that paging away and back while it is pending
                // keeps the button hidden in ensureFullImage.
                clickMap.put(pictureTagEntity.getMsg_svr_id(), true);
                // 要显示，先要获取大图
                getBigImage();

            }
        });
    }

    /**
     * 获取大图
     */
    private void getBigImage() {
        // The id is captured so that the failure callbacks clear the right entry even if the page
        // has changed.
        final String msgSvrId = pictureTagEntity.getMsg_svr_id();
        mChatBll.CRMGetFullImage(pictureTagEntity.getMsg_svr_id(), pictureTagEntity.getCreate_time() + "", new CRMResponseCallBack<String>() {
            @Override
            public void onSuccess(ArrayList<String> list) {
                mGetFullImage.setVisibility(View.GONE);
                XESToastUtils.showToast(context, "获取中，请稍候返回查看");
            }

            @Override
            public void onFailed(String msg) {
                clickMap.remove(msgSvrId);
                XESToastUtils.showToast(context, "网络请求失败：" + msg);
                mGetFullImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String errorMsg) {
                clickMap.remove(msgSvrId);
                XESToastUtils.showToast(context, "网络请求失败：" + errorMsg);
                mGetFullImage.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onResume() {
        // Analytics page timing is started here and ended in onPause under the same TAG.
        super.onResume();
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
     * 删除指定图片
     */
    public void removeImage(ChatPictureTagEntity entity) {
        // Removes the picture from the working list, which is also the shared static list when one
        // was passed in.
        chatPictureTagEntities.remove(entity);
        // the pager is rebuilt only while a picture is left; with none, handleList closes the screen
        if (chatPictureTagEntities.size() > 0) {
            // When the removed picture was the last one, the index steps back, e.g. with 3
            // pictures at index 2 the list shrinks to 2 and the index becomes 1; the next check
            // clamps any index that is still past the end.
            if (currentPosition >= chatPictureTagEntities.size() && currentPosition >= 1) {
                currentPosition = currentPosition - 1;
            }
            if (currentPosition >= chatPictureTagEntities.size()) {
                currentPosition = chatPictureTagEntities.size() - 1;
            }
            // The pager is rebuilt with a new adapter so that the pages match the shorter list.
            initViewPager();
            imageBrowserAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Updates the mark label from the count: 0 gives the plain, disabled label, and any other
     * count gives e.g. "修改(2)", enabled.
     */
    private void setMultipleMarkState() {
        if (mCheckCount == 0) {
            markTv.setText(mTagText);
            markTv.setEnabled(false);
        } else {
            markTv.setText(mTagText + "(" + mCheckCount + ")");
            markTv.setEnabled(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sets the result through finishThis before the default back handling runs.
            finishThis();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishThis() {
        Intent intent = new Intent();
        intent.putExtra("hasMark", hasMark);
        intent.putExtra("from_type", from_type);
        // Result code 1 means the user left this screen; hasMark tells the caller whether any mark
        // succeeded here, while handleList uses code 2.
        setResult(1, intent);
        finish();
        overridePendingTransition(0, R.anim.anim_set_photo_out);
    }

    /**
     * 手机相册图片更新
     */
    private static void updatePhotoMedia(File file, Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    // 隐藏或显示顶部和底部
    private void hideOrShowTitle() {
        if (isTitleShow) {
            titleView.animate().translationY(-titleHeight).setDuration(300).start();
            bottomViewGroup.animate().translationY(bottomHeight).setDuration(300).start();
            isTitleShow = false;
        } else {
            titleView.animate().translationY(0).setDuration(300).start();
            bottomViewGroup.animate().translationY(0).setDuration(300).start();
            isTitleShow = true;
        }
    }

    /**
     * 添加照片标记
     */
    private void addMark(ArrayMap map, final List<ChatPictureTagEntity> list) {
        loadingDialog.show();
        mChatBll.CRMAddPictureTags(wx_id, map, list, new CRMResponseCallBack<String>() {
            @Override
            public void onSuccess(ArrayList<String> result) {
                MobclickAgent.onEvent(context, "chat_add_picture_tag");
                XESToastUtils.showToast(context, "已" + mTagText);
                chatPictureTagHelper.saveSets();
                mPopupWindow.dismiss();
                hasMark = true;
                handleList(list);
                loadingDialog.dismiss();
            }

            @Override
            public void onFailed(String msg) {
                loadingDialog.dismiss();
                XESToastUtils.showToast(context, "网络请求失败：" + msg);

            }

            @Override
            public void onError(String errorMsg) {
                loadingDialog.dismiss();
                XESToastUtils.showToast(context, "网络请求失败：" + errorMsg);
            }
        });

    }

    /**
     * SINGLE_MARK removes the marked picture and stays on screen unless none are left.
     * MULTIPLE_MARK removes every marked picture and finishes, and MULTIPLE_CHANGE finishes
     * without changing the list. SINGLE_CHANGE has no case, so the screen stays as it is.
     */
    private void handleList(List<ChatPictureTagEntity> list) {
        switch (from_type) {
            case SINGLE_MARK:
                removeImage(pictureTagEntity);
                if (chatPictureTagEntities.size() == 0) {
                    // Writes the emptied list back to the shared field and finishes with result
                    // code 2.
                    AppStaticData.pictureTagEntities = chatPictureTagEntities;
                    Intent intent = new Intent();
                    intent.putExtra("from_type", ChatPictureTagEnum.SINGLE_MARK);
                    setResult(2, intent);
                    finish();
                }
                break;
            case MULTIPLE_MARK:
                for (ChatPictureTagEntity entity : list) {
                    chatPictureTagEntities.remove(entity);
                }
                AppStaticData.pictureTagEntities = chatPictureTagEntities;
                Intent intent2 = new Intent();
                intent2.putExtra("from_type", ChatPictureTagEnum.MULTIPLE_MARK);
                setResult(2, intent2);
                finish();
                break;
            case MULTIPLE_CHANGE:
                Intent change = new Intent();
                change.putExtra("from_type", ChatPictureTagEnum.MULTIPLE_CHANGE);
                setResult(2, change);
                finish();
                break;
        }
    }

    /**
     * A missing key counts as false; the null check comes before the Boolean is unboxed.
     */
    private boolean isGetBigImageClicked(String msg_svr_id) {
        if (clickMap != null && clickMap.get(msg_svr_id) != null && clickMap.get(msg_svr_id)) {
            return true;
        }
        return false;
    }

    /**
     * Same lookup against saveMap: a picture counts as saved only if its entry is present and
     * true.
     */
    private boolean isPictureSaved(String msg_svr_id) {
        if (saveMap != null && saveMap.get(msg_svr_id) != null && saveMap.get(msg_svr_id)) {
            return true;
        }
        return false;
    }
}
