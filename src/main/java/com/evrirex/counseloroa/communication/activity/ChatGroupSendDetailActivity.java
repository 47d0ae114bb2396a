/*
 * Composes one text message and mass-sends it to the contacts passed in the launching intent,
 * under the intent's wx_id. onCreate reads the extras, binds views, builds one confirm dialog that
 * setDialogType relabels and rewires before each use, shows the recipient count and joined names,
 * then attaches listeners. After each edit the send button is shown when the input has text and
 * hidden when it is empty. Sending is refused when the text contains "http" or "www"; otherwise
 * confirming calls MassMessage, which on success sets result code 10 and finishes. An emoji panel
 * sized to the keyboard height swaps with the soft keyboard by locking and unlocking the main
 * container's layout weight.
 */
package com.evrirex.counseloroa.communication.activity;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.ChatBaseActivity;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.SizeUtils;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.dialoghelper.AlertDialoghelper;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.ChatContactEntity;
import com.evrirex.counseloroa.communication.utils.ScreenTimeUtils;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupSendDetailActivity extends ChatBaseActivity implements EmojiconGridFragment.OnEmojiconClickedListener,EmojiconsFragment.OnEmojiconBackspaceClickedListener {
	
	private static final String TAG = "ChatGroupSendDetailActi";
	/**
	 * Picks the discard-edits texts and handlers in setDialogType; TYPE_SEND picks the
	 * send-confirmation ones.
	 */
	private static final int TYPE_BACK = 0;//dialog为退出时样式
	private static final int TYPE_SEND = 1;//dialog为群发时样式
	/**
	 * Built up in initData; it starts empty so that no separator goes before the first name.
	 */
	private String mPersons = "";//所有人员姓名
	private String wx_id = "";
	/**
	 * Replaced in initIntent by the "grouplist" extra, or by an empty list when that extra is
	 * absent, so it is not null afterwards.
	 */
	private List<ChatContactEntity> mData = new ArrayList<>();
	private ImageView mBack;
	private TextView mListDtail;
	private TextView mNumber;
	private EmojiconEditText mContent;
	private Button mSendContent;
	private ImageView mEmoji;
	private RelativeLayout mMainView;
	private RelativeLayout mEmojiLayout;
	private FragmentTransaction mTransaction;
	private TextView mDialogText;//dialog的文字提示语
	private Button mDialogConfirm;//dialog的确定按钮
	private Button mDialogCancel;//dialog的取消按钮
	private View mDialogView;//Dialog自定义view
	private ChatBll mChatBll;//调用群聊对象
	private EmojiconsFragment mEmojiconsFragment;
	private final LayoutTransition transitioner = new LayoutTransition();//过渡动画
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_group_send_detail);
		mChatBll = new ChatBll(this);
		// initIntent must run before initData, which reads mData, and initView must run before
		// initData, which writes to mNumber and mListDtail.
		initIntent();
		initView();
		initDialog();
		initData();
		initListener();
		
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		mBack = (ImageView) findViewById(R.id.iv_group_send_detail_back);
		mEmoji = (ImageView) findViewById(R.id.iv_chat_group_send_detail_emoji);
		mNumber = (TextView) findViewById(R.id.tv_group_send_detail_number);
		mListDtail = (TextView) findViewById(R.id.tv_group_send_detail_list);
		mContent = (EmojiconEditText) findViewById(R.id.et_chat_group_send_detail_MsgText);
		mSendContent = (Button) findViewById(R.id.tv_chat_group_send_detail);
		mEmojiLayout = (RelativeLayout) findViewById(R.id.rl_group_send_detail_emoji_container);
		mMainView = (RelativeLayout) findViewById(R.id.rl_group_send_detail_main);
	}
	/**
	 * 初始化dialog
	 */
	private void initDialog() {
		// dialoghelper comes from ChatBaseActivity; one dialog built on one inflated view serves
		// both the back and send flows.
		dialoghelper = new AlertDialoghelper(this);
        mDialogView = LayoutInflater.from(this).inflate(R.layout.layout_correcthw_submit_confirm, null);
        mDialogText = (TextView) mDialogView.findViewById(R.id.tv_alertdialog_name);
        mDialogConfirm = (Button) mDialogView.findViewById(R.id.bt_alterdialog_confirm);
        mDialogCancel = (Button) mDialogView.findViewById(R.id.bt_alterdialog_cancle);
        dialoghelper.creatDialog(mDialogView);
		
	}
	/**
	 * 初始化数据
	 */
	private void initData() {

		// For contacts named A, B and C this shows the count 3 and sets mPersons to "A，B，C"; a
		// separator is added only when mPersons is already non-empty.
		mNumber.setText("你将发送消息给"+mData.size()+"位好友");
		for (ChatContactEntity entity : mData) {
			if (!TextUtils.isEmpty(mPersons)) {
				mPersons += "，";
			}
			mPersons+=entity.getVisiable_name();
		}
		mListDtail.setText(mPersons);
	}
	/**
	 * 初始化表情
	 */
	private void initEmoji() {
		// A fresh transaction is used on every call; the fragment is created, added and hidden
		// only the first time, then shown in the same commit.
		mTransaction = getSupportFragmentManager().beginTransaction();
		if (mEmojiconsFragment == null) {
			mEmojiconsFragment = EmojiconsFragment.newInstance(false);
			mTransaction.add(R.id.rl_group_send_detail_emoji_container, mEmojiconsFragment,"EmotionFragemnt");
			mTransaction.hide(mEmojiconsFragment);
		}
		mTransaction.show(mEmojiconsFragment);
		mTransaction.commit();
		// 调整软键盘模式
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	/**
	 * 初始化监听
	 */
	private void initListener() {
		// Same rule as the back key in onKeyDown: with text present, ask before leaving; otherwise
		// finish at once.
		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//如果输入框为空直接退出否则提示退出
				if (!TextUtils.isEmpty(mContent.getText()) ) {
					setDialogType(TYPE_BACK);
					dialoghelper.show();
				}else {
					finish();
				}
			}
		});
		mContent.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			/**
			 * 根据输入框内是否存在文字设置发送按钮是否可见
			 */
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					mSendContent.setVisibility(View.VISIBLE);
				} else {
					mSendContent.setVisibility(View.GONE);
				}
			}
		});
		mContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the input closes the emoji panel, brings up the keyboard and resets the
				// toggle icon to the face image.
				hideEmotionView(true);
				mEmoji.setImageResource(R.drawable.select_chat_button_face);
			}
		});
		mSendContent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String contString = mContent.getText().toString();
				if (contString.contains("http")||contString.contains("www")) {
					XESToastUtils.showToast(ChatGroupSendDetailActivity.this, "群发内容不能包含链接");
				}else {
					setDialogType(TYPE_SEND);
					dialoghelper.show();
				}
			}
		});
		mEmoji.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			// The panel counts as open only when its layout is on screen and the fragment exists
			// and is not hidden; in every other case the toggle opens it.
			if (mEmojiLayout.isShown()&&mEmojiconsFragment!=null&&!mEmojiconsFragment.isHidden()) {
				hideEmotionView(true);
				mEmoji.setImageResource(R.drawable.select_chat_button_face);
			} else {
				showEmotionView();
				mEmoji.setImageResource(R.drawable.select_chat_button_keyboard);
			}
		}
	});
	}
	/**
	 * 群发消息
	 */
	private void MassMessage() {
		
		// Analytics event logged before the request, so it is counted whether the send succeeds or
		// not.
		MobclickAgent.onEvent(this, "chat_group_mass_message");
		
		// Sends the current input text with wx_id and the full contact list; the outcome arrives
		// through one of the three callbacks.
		mChatBll.CRMMassMessageassis(wx_id, 1, "", mData, mContent.getText().toString(), new CRMResponseCallBack<String>() {
			@Override
			public void onSuccess(ArrayList<String> data) {
					XESToastUtils.showToast(ChatGroupSendDetailActivity.this, "群发已发送");
					Intent resultIntent = new Intent();
					// Result code 10 with an empty intent tells the caller that the mass send went
					// through.
					ChatGroupSendDetailActivity.this.setResult(10, resultIntent);
					ChatGroupSendDetailActivity.this.finish();
				}
			@Override
			public void onFailed(String message) {
				// On failure or error the activity stays open with the text intact, so the user
				// can try again.
				XESToastUtils.showToast(ChatGroupSendDetailActivity.this, "群发信息失败"+ message);
			}
			@Override
			public void onError(String error) {
				XESToastUtils.showToast(ChatGroupSendDetailActivity.this, "群发信息错误"+ error);
			}
		});
		
	}
	/**
	 * 为dialog设置对应tpye的样式
	 * @param type 区别dialog的样式
	 */
	private void setDialogType(int type) {
		// Each call replaces the listeners on both buttons, so the type set last decides what they
		// do; an unknown type leaves the previous texts and listeners in place.
		switch (type) {
		case TYPE_BACK:
			mDialogText.setText("是否放弃当前编辑内容？");
			mDialogCancel.setText("放弃");
			mDialogConfirm.setText("继续编辑");
			// In back mode, the confirm button means keep editing and only closes the dialog.
			mDialogConfirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialoghelper.dismiss();
				}
			});
			//设置点击事件为关闭页面
			mDialogCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialoghelper.dismiss();
					finish();
				}
			});
			break;
		case TYPE_SEND:
			mDialogConfirm.setText("发送");
			mDialogText.setText("是否确认发送？\n群发需要一段时间，请耐心等待");
			mDialogCancel.setText("取消");
			mDialogConfirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Starts the request before closing the dialog; the request does not block,
					// since its result comes back through the callback.
					MassMessage();
					dialoghelper.dismiss();
				}
			});
			mDialogCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialoghelper.dismiss();
				}
			});
			break;
		default:
			break;
		}
		
	}
	/**
	 * 读取群发联系人列表和微信id
	 */
	private void initIntent() {
		Intent intent = getIntent();
		// getExtras() must be non-null here or this throws; the cast is unchecked.
		mData =(List<ChatContactEntity>) intent.getExtras().getSerializable("grouplist");
		if (mData==null) {
			mData=new ArrayList<>();
		}
		// Bundle.getString returns null when "wx_id" is missing, and that null is passed on to the
		// send request.
		wx_id = intent.getExtras().getString("wx_id");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); //统计页面
	    MobclickAgent.onResume(this);          //统计时长
	    // Paired with onPause: false marks the page as resumed, true as paused, each stamped with
	    // the current time.
	    ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(), false);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(), true);		
	}
	/**
	 * 显示表情面板
	 */
	private void showEmotionView() {
		initEmoji();
		transitioner.setDuration(200);// 设置过渡动画为200毫秒
		// The keyboard height is read before the keyboard is hidden, so the panel can take its
		// place.
		int keyboardHeight = SizeUtils.getKeyboardHeight(this);
		SizeUtils.hideSoftInput(mContent, this);
		// 设置表情面板高度为键盘高度
		mEmojiLayout.getLayoutParams().height = keyboardHeight;
		mEmojiLayout.setVisibility(View.VISIBLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// 锁定容器的高度
		lockContainerHeight(SizeUtils.getAppContentHeight(this));
	}
	/**
	 * 锁定容器的高度
	 */
	private void lockContainerHeight(int appHight) {
		// The cast requires mMainView's parent to be a LinearLayout; weight 0 makes the fixed
		// height take effect.
		LayoutParams layoutParams = (LinearLayout.LayoutParams) mMainView.getLayoutParams();
		layoutParams.height = appHight;
		layoutParams.weight = 0.0F;
	}

	/**解锁容器高度，使之具有弹性
	 * 
	 */
	public void unlockContainerHeightDelayed() {
		((LinearLayout.LayoutParams) mMainView.getLayoutParams()).weight = 1.0F;
	}
	/**
	 * 隐藏表情面板
	 * 
	 * @param showKeyboard
	 *            是否打开键盘
	 */
	private void hideEmotionView(boolean showKeyboard) {
		
		// Does nothing when the panel is not on screen.
		if (mEmojiLayout.isShown()) {
			if (showKeyboard) {
				// 编辑板切换为显示软件盘的状态
				LayoutParams localObject = (LayoutParams) mMainView.getLayoutParams();
				// Pins the main area to the panel's top edge so it keeps its size while the
				// keyboard rises into the panel's space; weight is restored afterwards.
				localObject.height = mEmojiLayout.getTop();
				localObject.weight = 0.0F;

				// 隐藏表情面板,显示软键盘
				SizeUtils.showKeyBoard(mContent, this);
				mEmojiLayout.setVisibility(View.GONE);
				// 恢复软键盘调整模式
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				@SuppressWarnings("unused")
				int keyboardheight = SizeUtils.getKeyboardHeight(this);
				unlockContainerHeightDelayed();
			} else {
				mEmojiLayout.setVisibility(View.GONE);
				// 恢复软键盘调整模式
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				unlockContainerHeightDelayed();
			}
		}
	}

	/**
	 * 点击表情
	 */
	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		
		// Hands the chosen emoji to the emoji library, which writes it into the input.
		EmojiconsFragment.input(mContent, emojicon);
	}

	/**
	 * 删除表情
	 */
	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(mContent);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed only when the input has text, by showing the discard dialog;
		// otherwise default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//如果输入框为空直接退出否则提示退出
			if (!TextUtils.isEmpty(mContent.getText())) {
				setDialogType(TYPE_BACK);
				dialoghelper.show();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
