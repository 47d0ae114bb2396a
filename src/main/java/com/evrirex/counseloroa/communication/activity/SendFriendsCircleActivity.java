/*
 * Lets the user write text, pick one picture from the gallery and post both as a friends-circle
 * entry. A picture chosen in onActivityResult becomes a preview path in mData, which the adapter
 * shows and DragItemCallback can drag to delete, and an upload descriptor in
 * multiplePictureResults. Confirming the send dialog uploads that descriptor through
 * ChatUploadBusiness, and each upload success posts the text with the returned result through
 * ChatBll and then closes the page. One dialog is rewired by setDialogType either for sending or
 * for leaving with unsaved input. The text field, the emoji fragment and the soft keyboard swap
 * places through visibility, soft-input mode and the main view's height and weight, and message 0
 * on mHandler collapses both.
 */
package com.evrirex.counseloroa.communication.activity;

import android.Manifest;
import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.ChatBaseActivity;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.manager.ShareDataManager;
import com.evrirex.counseloroa.base.utils.FileUtil;
import com.evrirex.counseloroa.base.utils.MD5Utils;
import com.evrirex.counseloroa.base.utils.PermissionUtils;
import com.evrirex.counseloroa.base.utils.SizeUtils;
import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.dialoghelper.AlertDialoghelper;
import com.evrirex.counseloroa.communication.adapter.FriendsCircleAdapter;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.callback.DragItemCallback;
import com.evrirex.counseloroa.communication.upload.ChatUploadBusiness;
import com.evrirex.counseloroa.communication.upload.ChatUploadListener;
import com.evrirex.counseloroa.homework.cloud.entity.XesCloudResult;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建朋友圈活动
 */
public class SendFriendsCircleActivity extends ChatBaseActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener {
	
	/**
	 * Used as the analytics page name, started in onResume and ended in onPause.
	 */
	private static final String TAG = "SendFriendsCircleActivi";
	private RelativeLayout mMainView;
	private Button mSend;
	private ImageView mBack;
	private EmojiconEditText meEditText;
	private RecyclerView mRecyclerView;
	private FriendsCircleAdapter maAdapter;
	/**
	 * Preview paths of the chosen pictures. initData hands this same list to the adapter and to
	 * DragItemCallback, and onActivityResult changes it with clear and add rather than assigning a
	 * new list.
	 */
	private List<String> mData;
	private TextView mDeleteTextView;
	private ItemTouchHelper mItemTouchHelper;
	private ShareDataManager mShareDataManager;
	private View mDialogView;
	private Button mDialogConfirm;
	private Button mDialogCancel;
	private TextView mDialogText;
	
	
	private DragItemCallback mDragItemCallback;
	private ChatBll mChatBll;
	/**
	 * Upload descriptors built from the latest non-empty picker result. uploadAndSend does nothing
	 * while this list is empty.
	 */
	private List<XesCloudResult> multiplePictureResults = new ArrayList<>();
	/**
	 * Holds only the result of the latest upload success, which sendDetail posts.
	 */
	private List<XesCloudResult> returnLists = new ArrayList<>();
	
	
	private Animation mInAnim;
	private Animation mOutAnim;
	private ImageView mEmoji;
	private RelativeLayout mEmojiContainer;
	private RelativeLayout mEmojiLayout;
	
	private EmojiconsFragment mEmojiconsFragment;
	private FragmentTransaction mTransaction;
	private final LayoutTransition transitioner = new LayoutTransition();
	
	private View mMask;
	/**
	 * Message 0 collapses the input area. Clearing focus hides the emoji button row through the
	 * focus listener, then either the emoji panel is hidden without bringing up the keyboard or,
	 * if the panel is not showing, the soft keyboard is hidden. Returning false lets the default
	 * Handler.handleMessage run as well.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(final Message msg) {
			switch (msg.what) {
				case 0:
					meEditText.clearFocus();
					mEmoji.setImageResource(R.drawable.select_chat_button_face);
					// Goes through hideEmotionView only when the panel is on screen and the
					// fragment exists; otherwise only the keyboard is closed.
					if (mEmojiLayout.isShown() && mEmojiconsFragment != null) {
						hideEmotionView(false);
					} else {
						SizeUtils.hideSoftInput(meEditText, SendFriendsCircleActivity.this);
					}
					break;
			}
			return false;
		}
	});
	private TextView mSelectAlbumTextview;
	private TextView mCancelSelectTextview;
	private PopupWindow mpPopupWindow;
	private View mpView;
	
	/**
	 * The two modes of setDialogType. Any value other than TYPE_SEND selects the leave-page mode.
	 */
	private int TYPE_SEND = 0;
	private int TYPE_CANCEL = 1;
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_friends_circle);
		MobclickAgent.onEvent(this, "chat_into_friends_circle");
		mChatBll = new ChatBll(this);
		mShareDataManager = new ShareDataManager(this);
		initView();
		initData();
		initAnim();
		initDialog();
		initEmoji();
		initListener();
	}
	
	@Override
	public void onResume() {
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
	
	private void initView() {
		mBack = findViewById(R.id.iv_chat_friends_circle_back);
		mSend = findViewById(R.id.btn_friends_circle_send);
		meEditText = findViewById(R.id.et_friends_circle_content);
		mRecyclerView = findViewById(R.id.rv_friends_circle_image);
		maAdapter = new FriendsCircleAdapter(this);
		mRecyclerView.setAdapter(maAdapter);
		
		mEmojiContainer = findViewById(R.id.rl_send_friends_circle_emoji_container);
		mEmoji = findViewById(R.id.iv_send_friends_circle_emoji);
		mEmojiLayout = findViewById(R.id.iv_send_friends_circle_emojicon);
		mMainView = findViewById(R.id.rl_send_friends_circle_main);
		mMask = findViewById(R.id.v_send_friends_circle_mask);
		
		mDeleteTextView = findViewById(R.id.tv_friends_circle_delete_image);
		// The album picker popup is inflated without a parent and sized full width by content
		// height. Being focusable and outside-touchable, it closes on a tap outside, and that
		// triggers the dismiss listener which restores the window alpha.
		mpView = LayoutInflater.from(this).inflate(R.layout.pop_friends_circle_select_picture, null);
		mSelectAlbumTextview = mpView.findViewById(R.id.tv_friends_circle_picture_album);
		mCancelSelectTextview = mpView.findViewById(R.id.tv_friends_circle_picture_cancel);
		
		
		mpPopupWindow = new PopupWindow(mpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mpPopupWindow.setFocusable(true);
		mpPopupWindow.setOutsideTouchable(true);
		mpPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mpPopupWindow.setAnimationStyle(R.style.PopView_bottom_Animation);
	}
	
	private void initData() {
		mData = new ArrayList<>();
		maAdapter.setData(mData);
		mDragItemCallback = new DragItemCallback(mData, maAdapter);
		// The delete bar is 60dp high. mOutAnim ends by pushing it down by the same 60dp, which
		// hides it below the bottom edge.
		mDragItemCallback.setDeleteViewHeight(SizeUtils.Dp2Px(this, 60));
		mItemTouchHelper = new ItemTouchHelper(mDragItemCallback);
		mItemTouchHelper.attachToRecyclerView(mRecyclerView);
	}
	
	private void initAnim() {
		mInAnim = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_in);
		mInAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(final Animation animation) {
				// The bar is moved back to a zero bottom margin before the slide-in plays, so it
				// slides into view. The out-animation puts the margin back only after it ends.
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDeleteTextView.getLayoutParams();
				layoutParams.setMargins(0, 0, 0, 0);
				mDeleteTextView.setLayoutParams(layoutParams);
			}
			
			@Override
			public void onAnimationEnd(final Animation animation) {
			
			}
			
			@Override
			public void onAnimationRepeat(final Animation animation) {
			
			}
		});
		
		mOutAnim = AnimationUtils.loadAnimation(this, R.anim.anim_bottom_out);
		mOutAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(final Animation animation) {
			
			}
			
			@Override
			public void onAnimationEnd(final Animation animation) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDeleteTextView.getLayoutParams();
				// On a screen where Dp2Px gives 3 px per dp, this margin is -180 px, exactly the
				// bar's height, so the bar sits fully off screen until the next drag.
				layoutParams.setMargins(0, 0, 0, - SizeUtils.Dp2Px(SendFriendsCircleActivity.this, 60));
				mDeleteTextView.setLayoutParams(layoutParams);
			}
			
			@Override
			public void onAnimationRepeat(final Animation animation) {
			
			}
		});
	}
	
	/**
	 * 发送朋友圈的 dialog
	 */
	private void initDialog() {
		// The dialog view is built once. Later setDialogType calls change its text and button
		// listeners in place, so one dialog serves both the send and the leave prompts.
		dialoghelper = new AlertDialoghelper(this);
		mDialogView = LayoutInflater.from(this).inflate(R.layout.layout_correcthw_submit_confirm, null);
		mDialogText = mDialogView.findViewById(R.id.tv_alertdialog_name);
		mDialogConfirm = mDialogView.findViewById(R.id.bt_alterdialog_confirm);
		mDialogCancel = mDialogView.findViewById(R.id.bt_alterdialog_cancle);
		//默认走发送模式
		setDialogType(TYPE_SEND);
		dialoghelper.creatDialog(mDialogView);
	}
	
	/**
	 * 设置Dialog的显示类型
	 * @param TYPE TYPE_SEND 或 TYPE_CANCEL
	 */
	private void setDialogType(int TYPE) {
		// Each call replaces both buttons' listeners, so calling this right before
		// dialoghelper.show decides what the buttons do.
		if (TYPE == TYPE_SEND) {
			mDialogText.setText("发送后不可撤回，是否确认发送？");
			mDialogConfirm.setText("确认");
			mDialogConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// The dialog is dismissed after uploadAndSend returns, whether or not there
					// was a picture to upload.
					uploadAndSend();
					dialoghelper.dismiss();
				}
			});
			mDialogCancel.setText("取消");
			mDialogCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					//取消则关闭对话框
					dialoghelper.dismiss();
				}
			});
		} else {
			mDialogText.setText("保留此次编辑？");
			mDialogConfirm.setText("保留");
			mDialogConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					//保留则关闭对话框
					dialoghelper.dismiss();
				}
			});
			mDialogCancel.setText("不保留");
			mDialogCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					//不保留数据则关闭页面
					SendFriendsCircleActivity.this.finish();
				}
			});
		}
		
	}
	
	/**
	 * Runs from onCreate and again on every showEmotionView, each time in a new committed
	 * transaction. Only the first call adds the fragment into the emoji container; later calls
	 * just show it. The soft-input mode goes back to ADJUST_RESIZE so the window shrinks for the
	 * keyboard.
	 */
	private void initEmoji() {
		mTransaction = getSupportFragmentManager().beginTransaction();
		if (mEmojiconsFragment == null) {
			mEmojiconsFragment = EmojiconsFragment.newInstance(false);
			mTransaction.add(R.id.iv_send_friends_circle_emojicon, mEmojiconsFragment, "EmotionFragemnt");
			mTransaction.hide(mEmojiconsFragment);
		}
		mTransaction.show(mEmojiconsFragment);
		mTransaction.commit();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
	}
	
	
	@SuppressLint ("ClickableViewAccessibility")
	private void initListener() {
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Leaves at once only when the text is empty and no picture is chosen; otherwise
				// it asks whether to keep the edit. onKeyDown applies the same rule to the
				// hardware back key.
				if (meEditText.getText().toString().length() == 0 && (mData == null || mData.size() <= 0)) {
					finish();
				} else {
					setDialogType(TYPE_CANCEL);
					dialoghelper.show();
				}
				
			}
		});
		mSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				setDialogType(TYPE_SEND);
				dialoghelper.show();
			}
		});
		
		//打开相册   弹出界面
		mSelectAlbumTextview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				mpPopupWindow.dismiss();
				openAlbum();
			}
		});
		
		//退出相册弹出界面
		mCancelSelectTextview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				mpPopupWindow.dismiss();
			}
		});
		
		
		maAdapter.setmOnAddImageListener(new FriendsCircleAdapter.OnAddImageListener() {
			@Override
			public void addImage(final View view) {
				// Collapses the keyboard or emoji panel first, so the popup opens over the plain
				// page.
				mHandler.sendEmptyMessage(0);
				mpPopupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
				WindowManager.LayoutParams attribute = getWindow().getAttributes();
				// Dims the whole window while the popup is open. The popup's dismiss listener sets
				// alpha back to 1.0.
				attribute.alpha = 0.5f;
				getWindow().setAttributes(attribute);
			}
		});
		
		// DragItemCallback reports three things: drag start and end, which slide the delete bar in
		// and out; whether the dragged item is over the bar, which switches its text and icon; and
		// removals, which update the send button.
		mDragItemCallback.setOnDragListener(new DragItemCallback.OnDragListener() {
			@Override
			public void ondrag(final boolean isDrag) {
				if (isDrag) {
					mDeleteTextView.startAnimation(mInAnim);
				} else {
					mDeleteTextView.startAnimation(mOutAnim);
				}
			}
			
			@Override
			public void onDelete(final boolean onDelete) {
				Drawable drawable;
				if (onDelete) {
					mDeleteTextView.setText("松手即可删除");
					mDeleteTextView.setBackgroundColor(Color.parseColor("#99FF0000"));
					drawable = getResources().getDrawable(R.mipmap.put_in_garbage);
				} else {
					mDeleteTextView.setText("拖动到此处删除");
					drawable = getResources().getDrawable(R.mipmap.put_to_garbage);
					mDeleteTextView.setBackgroundColor(Color.parseColor("#A6FF0000"));
				}
				// setCompoundDrawables draws with the drawable's own bounds, so they are set from
				// its minimum size first, or the icon would not show.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				mDeleteTextView.setCompoundDrawables(null, drawable, null, null);
			}
			
			@Override
			public void onRemove(final int position) {
				// Send is enabled only while a picture remains; dragging away the only picture
				// disables it.
				mSend.setEnabled(mData != null && mData.size() > 0);
			}
		});
		
		mpPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams attribute = getWindow().getAttributes();
				attribute.alpha = 1.0f;
				getWindow().setAttributes(attribute);
			}
		});
		
		// The emoji button row is visible only while the text field has focus.
		meEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(final View v, final boolean hasFocus) {
				if (hasFocus) {
					mEmojiContainer.setVisibility(View.VISIBLE);
				} else {
					mEmojiContainer.setVisibility(View.GONE);
					
				}
			}
		});
		
		meEditText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				// A touch on the text field cancels a collapse still pending from a mask touch, so
				// tapping into the field keeps the keyboard. Returning false leaves normal touch
				// handling to the field.
				if (mHandler.hasMessages(0)) {
					mHandler.removeMessages(0);
				}
				return false;
			}
		});
		
		meEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Tapping the field swaps the emoji panel back for the keyboard if the panel is
				// showing; hideEmotionView does nothing otherwise.
				hideEmotionView(true);
				mEmoji.setImageResource(R.drawable.select_chat_button_face);
				
			}
		});
		
		mEmoji.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				// Toggles between the panel and the keyboard. The icon then shows the mode that
				// the next tap will switch to.
				if (mEmojiLayout.isShown() && mEmojiconsFragment != null && ! mEmojiconsFragment.isHidden()) {
					hideEmotionView(true);
					mEmoji.setImageResource(R.drawable.select_chat_button_face);
				} else {
					showEmotionView();
					mEmoji.setImageResource(R.drawable.select_chat_button_keyboard);
				}
				
			}
		});
		//点击任意处  收起表情键盘
		mMask.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View v, final MotionEvent event) {
				// Schedules the collapse 100 ms later and returns false so the touch still passes
				// on. A text-field touch in that window removes the message.
				mHandler.sendEmptyMessageDelayed(0, 100);
				return false;
			}
		});
		
	}
	
	/**
	 * 上传并发送朋友圈
	 */
	private void uploadAndSend() {
		// The event is logged even when there is no picture. In that case the method returns
		// before any toast or upload, so a post is only sent with at least one picture.
		MobclickAgent.onEvent(this, "chat_friends_circle_message");
		if (multiplePictureResults.size() <= 0) {
			return;
		}
		// Shown as soon as the upload starts, before any result comes back.
		XESToastUtils.showToast(this, "已发送");
		new ChatUploadBusiness(this, multiplePictureResults, new ChatUploadListener() {
			@Override
			public void onSuccess(final XesCloudResult xesCloudResult) {
				// Each upload success replaces the list with that single result and posts right
				// away; with one chosen picture this makes exactly one post.
				returnLists.clear();
				returnLists.add(xesCloudResult);
				sendDetail();
			}
			
			@Override
			public void onError(final XesCloudResult xesCloudResult) {
				// On upload failure nothing is posted and the page stays open, so the user can
				// send again. The error text and a millisecond timestamp go to the event log.
				XESToastUtils.showToastLong(SendFriendsCircleActivity.this, "朋友圈上传图片异常");
				Map<String, String> stringMap = new HashMap<>();
				stringMap.put("action", "朋友圈上传图片异常");
				stringMap.put("businessid", "oa_all");
				stringMap.put("description", xesCloudResult.getErrorMsg());
				stringMap.put("submitTime", System.currentTimeMillis() + "");
				UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, stringMap);
			}
		});
	}
	
	/**
	 * 发送朋友圈
	 */
	private void sendDetail() {
		// Posts the teacher id, the constant 1, the current text and the uploaded results. Success
		// closes the page; failure or error only shows a toast with the message appended and keeps
		// the edit.
		mChatBll.CRMSendFriendsCircle(mShareDataManager.getTeacherId(), 1, meEditText.getText().toString(), returnLists, new CRMResponseCallBack<String>() {
			@Override
			public void onSuccess(final ArrayList<String> data) {
				XESToastUtils.showToast(SendFriendsCircleActivity.this, "朋友圈发送成功");
				finish();
			}
			
			@Override
			public void onFailed(final String message) {
				XESToastUtils.showToast(SendFriendsCircleActivity.this, "朋友圈发送失败" + message);
			}
			
			@Override
			public void onError(final String error) {
				XESToastUtils.showToast(SendFriendsCircleActivity.this, "朋友圈发送错误" + error);
			}
		});
	}
	
	
	/**
	 * 打开相册
	 */
	private void openAlbum() {
		// Permission is checked each time the album is opened. The picker allows exactly one
		// image, compression is on, and request code 188 is matched in onActivityResult.
		if (PermissionUtils.selfPermissionGranted(SendFriendsCircleActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
			PictureSelector.create(SendFriendsCircleActivity.this)
					.openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
					.maxSelectNum(1)// 最大图片选择数量
					.minSelectNum(1)// 最小选择数量
					.imageSpanCount(4)// 每行显示个数
					.selectionMode(PictureConfig.SINGLE)// 多选 or 单选
					.previewImage(true)// 是否可预览图片
					.previewVideo(false)// 是否可预览视频
					.enablePreviewAudio(false) // 是否可播放音频
					.compress(true)// 是否压缩
					.isCamera(false)// 是否显示拍照按钮
					.isZoomAnim(true)// 图片列表点击 缩放效果
					.sizeMultiplier(0.7f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
					.setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
					.enableCrop(false)// 是否裁剪
					.compress(true)// 是否压缩
					.glideOverride(400, 400)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
					.hideBottomControls(true)// 是否隐藏uCrop工具栏
					.isGif(true)// 是否显示gif图片
					.freeStyleCropEnabled(false)// 裁剪框是否可拖拽
					.circleDimmedLayer(false)// 是否圆形裁剪
					.showCropFrame(false)// 是否显示裁剪矩形边框
					.showCropGrid(false)// 是否显示裁剪矩形网格
					.openClickSound(false)// 是否开启点击声音
					.previewEggs(true)// 预览图片时 是否增强左右滑动图片体验
					.cropCompressQuality(70)// 裁剪压缩质量
					.rotateEnabled(false) // 裁剪是否可旋转图片
					.scaleEnabled(false)// 裁剪是否可放大缩小图片
					.forResult(188);//结果回调onActivityResult code
		} else {
			// Without read permission, PermissionUtils.getAppDetailSettingIntent is called 500 ms
			// later with a message asking for storage permission; the picker is not opened.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					PermissionUtils.getAppDetailSettingIntent(SendFriendsCircleActivity.this, "请授予内存读写权限，否则无法打开相册！");
				}
			}, 500);
		}
		
	}
	
	/**
	 * Reads the keyboard height before hiding the keyboard and gives the panel that height, so the
	 * panel fills the space the keyboard had. The main view is then fixed at the app content
	 * height with weight 0, which keeps it from stretching while the soft-input mode is
	 * ALWAYS_HIDDEN.
	 */
	private void showEmotionView() {
		initEmoji();
		transitioner.setDuration(200);
		int softInputHeight = SizeUtils.getKeyboardHeight(this);
		SizeUtils.hideSoftInput(meEditText, this);
		mEmojiLayout.getLayoutParams().height = softInputHeight;
		mEmojiLayout.setVisibility(View.VISIBLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		lockContainerHeight(SizeUtils.getAppContentHeight(SendFriendsCircleActivity.this));
	}
	
	/**
	 * Changes the layout params object in place without setLayoutParams, so the change applies at
	 * the next layout pass. The main view's parent must be a LinearLayout, or the cast throws.
	 */
	private void lockContainerHeight(int paramInt) {
		LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) mMainView.getLayoutParams();
		localLayoutParams.height = paramInt;
		localLayoutParams.weight = 0.0F;
	}
	
	/**
	 * Weight 1 lets the main view share out the spare space again after a fixed height was set.
	 */
	public void unlockContainerHeightDelayed() {
		((LinearLayout.LayoutParams) mMainView.getLayoutParams()).weight = 1.0F;
		
	}
	
	/**
	 * Does nothing unless the panel is on screen. With showSoftInput the main view is first pinned
	 * to the panel's top edge, then the keyboard is shown and the panel hidden. Without it the
	 * panel is hidden and the keyboard stays closed. Both paths restore ADJUST_RESIZE and unlock
	 * the height.
	 */
	private void hideEmotionView(boolean showSoftInput) {
		if (mEmojiLayout.isShown()) {
			if (showSoftInput) {
				LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) mMainView.getLayoutParams();
				localLayoutParams.height = mEmojiLayout.getTop();
				localLayoutParams.weight = 0.0F;
				SizeUtils.showKeyBoard(meEditText, this);
				mEmojiLayout.setVisibility(View.GONE);
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				SizeUtils.getKeyboardHeight(this);
				unlockContainerHeightDelayed();
			} else {
				mEmojiLayout.setVisibility(View.GONE);
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				unlockContainerHeightDelayed();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 188:
				// 图片选择结果回调
				List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
				// Replaced on every result with pictures, so an earlier pick does not carry over
				// into the upload. A cancelled picker keeps the earlier pick.
				if (selectList != null && selectList.size() > 0) {
					multiplePictureResults = new ArrayList<>();
					for (int i = 0; i < selectList.size(); i++) {
						LocalMedia localMedia = selectList.get(i);
						XesCloudResult xesCloudResult = new XesCloudResult();
						// Size in bytes of the original file, which is 0 if the path names no
						// file.
						xesCloudResult.setSize(new File(localMedia.getPath()).length());
						xesCloudResult.setCloudDir("oa/android/chat");
						xesCloudResult.setFileType(4);
						// One-based position in the result list, also passed to
						// FileUtil.setCloudFileName.
						xesCloudResult.setTaskId(i + 1);
						String path = localMedia.getPath();
						// Counts as a GIF only with a non-empty path, an image MIME type and a
						// positive FileUtil.isGif check.
						boolean isGif = ! TextUtils.isEmpty(path) && localMedia.getPictureType().contains("image/") && FileUtil.isGif(path);
						
						// 超过大小的非gif图片上传压缩后的文件
						if (localMedia.getPictureType().contains("image/") && xesCloudResult.getSize() > 4000000 && ! TextUtils.isEmpty(localMedia.getCompressPath()) && ! isGif) {
							// For a 5,000,000-byte JPEG that has a compressed copy, the compressed
							// file is hashed, named and uploaded. A 3,000,000-byte JPEG, or a GIF
							// of any size, goes up from the original path.
							xesCloudResult.setFileId(MD5Utils.disgestFile(localMedia.getCompressPath()));
							xesCloudResult.setCloudFilePath(FileUtil.setCloudFileName(this, localMedia.getCompressPath(), xesCloudResult.getCloudDir(), i + 1));
							xesCloudResult.setUploadFilePath(localMedia.getCompressPath());
						} else {
							xesCloudResult.setFileId(MD5Utils.disgestFile(localMedia.getPath()));
							xesCloudResult.setCloudFilePath(FileUtil.setCloudFileName(this, localMedia.getPath(), xesCloudResult.getCloudDir(), i + 1));
							xesCloudResult.setUploadFilePath(localMedia.getPath());
						}
						multiplePictureResults.add(xesCloudResult);
						// Cleared inside the loop, so mData keeps only the last item's path; with
						// the single-select picker that is the one picture.
						mData.clear();
						mData.add(xesCloudResult.getUploadFilePath());
					}
					// Enables send now that a picture exists, and refreshes the preview grid.
					mSend.setEnabled(mData != null && mData.size() > 0);
					maAdapter.notifyDataSetChanged();
				}
				break;
		}
	}
	
	@Override
	public void onEmojiconClicked(final Emojicon emojicon) {
		// The library helper inserts the chosen emoji into the text field.
		EmojiconsFragment.input(meEditText, emojicon);
	}
	
	@Override
	public void onEmojiconBackspaceClicked(final View view) {
		// The library helper deletes from the text field as a backspace would.
		EmojiconsFragment.backspace(meEditText);
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// With nothing entered, finish runs and the key still goes on to the default back
		// handling. Otherwise the leave dialog opens and returning true consumes the key so the
		// page stays.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (meEditText.getText().toString().length() == 0 && (mData == null || mData.size() <= 0)) {
				finish();
			} else {
				setDialogType(TYPE_CANCEL);
				dialoghelper.show();
				return true;
			}
			
		}
		return super.onKeyDown(keyCode, event);
	}
}
