package com.evrirex.counseloroa.base.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ixlatra.pushsdk.MixPush;
import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.assignment.activity.AssignmentFragment;
import com.evrirex.counseloroa.base.business.BaseBll;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.AppUtils;
import com.evrirex.counseloroa.base.utils.FileConfig;
import com.evrirex.counseloroa.base.utils.FileUtil;
import com.evrirex.counseloroa.base.utils.SizeUtils;
import com.evrirex.counseloroa.base.utils.SystemUtils;
import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.CanScrollViewPager;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.base.widget.dialoghelper.AlertDialoghelper;
import com.evrirex.counseloroa.communication.business.ChatEnter;
import com.evrirex.counseloroa.communication.business.MyMessageBll;
import com.evrirex.counseloroa.communication.business.RoomBll;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.ChatContactEntity;
import com.evrirex.counseloroa.communication.entity.MessageContentEntity;
import com.evrirex.counseloroa.communication.event.ChatEvent;
import com.evrirex.counseloroa.communication.event.ErrorMsgType;
import com.evrirex.counseloroa.communication.fragment.WechatRoomFragment;
import com.evrirex.counseloroa.communication.impl.ShowRedPointImp;
import com.evrirex.counseloroa.student.fragment.ClassesListFragment;
import com.evrirex.counseloroa.student.fragment.MineFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends PermissionBaseActivity implements View.OnClickListener {
	private static final int pagerCount = 4;
	private CanScrollViewPager viewPager;
	private RelativeLayout classesRl;
	private RelativeLayout messageRl;
	private RelativeLayout mineRl;
	private RelativeLayout assignmentRl;
	private ImageView[] icons;
	private TextView[] names;
	private WechatRoomFragment wechatRoomFragment;
	private ClassesListFragment classesListFragment;
	private MineFragment mineFragment;
	private AssignmentFragment assignmentFragment;
	private int currentIndex = 0;
	private ImageView messageRedPoint;
	private ImageView assignmentRedPoint;
	private boolean isCreate = false;
	private BaseBll baseBll;
	private static final String TAG = "HomeActivity";
	private TextView textInfo;
	private Button confirm;
	private Button cancel;
	private View confirmView;
	private String DeviceType;//设备品牌类型
	private ChatBll chatBll;
	private LoadingDialog myDialog;
	private AlertDialoghelper dialoghelper;
	private Handler handler;
	private long mLastTime = 0;
	private long mCurTime = 0;

	private boolean isClasslistSwiping;

	private MyMessageBll myMessageBll;

	private TreeMap<Integer, ArrayList<MessageContentEntity>> hashMap;
	private int flag = 0;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on the main looper, so no message is handled before onCreate returns; by then
		// myMessageBll is assigned even though the handler is registered with the application
		// first.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message message) {

				Bundle bundle = message.getData();
				String msg_type = bundle.getString("MSG_TYPE");
				bundle.getString("MSG_TITLE");
				bundle.getString("MSG_DESCRIPTION");
				String msg_payload = bundle.getString("MSG_PAYLOAD");
				if (msg_type != null) {
					// Only the "透传消息" type is processed; the title and description are read but
					// not used.
					if (msg_type.equals("透传消息")) {
						// A bad payload is logged and dropped instead of crashing the main thread.
						// The entity is saved, then acknowledged by msg_id and type, then
						// forwarded, in that order.
						try {
							MessageContentEntity messageContentEntity = JSON.parseObject(msg_payload,MessageContentEntity.class);
							if (messageContentEntity != null) {
								myMessageBll.saveTransMessageEntity(messageContentEntity);
								myMessageBll.askMessageReceived(messageContentEntity.getMsg_id(),messageContentEntity.getType());
								myMessageBll.sendMessage(messageContentEntity);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
				return false;
			}
		});
		((CRMBaseApplication) getApplication()).setmHandler(handler);
		Log.e("====homeactivity", "oncreate "+ (savedInstanceState != null));
		// A non-null state means the activity is being recreated. Any chat service binding left
		// over is torn down before the fresh connect at the end of onCreate.
		if(savedInstanceState != null){
			Log.e("====savedInstanceState",TAG+System.currentTimeMillis());
			RoomBll.getInstance(HomeActivity.this).unbindService();
			ChatEnter.destoryService(HomeActivity.this);
			Map<String, String> map = new HashMap<>();
			map.put("action", "主动杀死服务");
			map.put("businessid", "oa_all");
			map.put("description", "crmbaseActivity_homeactivity");
			map.put("submitTime", System.currentTimeMillis() + "");
			UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
		}
		setContentView(R.layout.activity_homeactivity);
		baseBll = new BaseBll((CRMBaseApplication) this.getApplication());
		chatBll = new ChatBll(this.getApplication());
		myMessageBll = MyMessageBll.getInstance(((CRMBaseApplication) getApplication()));
		EventBus.getDefault().register(this);

		// Resets the shared error flags so a stale error from an earlier instance cannot trigger
		// the onResume restart or skip the push binding.
		AppStaticData.HostError = false;
		AppStaticData.LoginErrorMessge = "";
		AppStaticData.ContactsError = false;
		AppStaticData.contactsErrorMessage = "";
		AppStaticData.isNoticeBinded = false;
		// initView must run before itemChanged(0), which indexes the icons and names arrays it
		// fills.
		initAppStaticDatas();
		initView();
		itemChanged(0);
		AppStaticData.homeActivity = true;
		int versionCode;
		try {
			versionCode = getPackageManager().
					getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionCode = 0;
		}
		// The stored code is saved before the dialog opens, so the notification prompt appears
		// once per newer version code. If the package lookup fails, versionCode is 0.
		if (application.shareDataManager.getAppVersionCode() < versionCode) {
			application.shareDataManager.saveAppVersionCode(versionCode);
			openAppDetails();

		}
		// Type 1 marks the first connect; only that type sets isCreate, which enables the onResume
		// restart.
		requestChatConnect(1);

	}

	/**
	 * Clears the compress directory, then shows the notification permission dialog built in
	 * initView.
	 */
	private void openAppDetails() {
		FileUtil.delAllFile(FileConfig.getCompressDir().getAbsolutePath());
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				intent.addCategory("android.intent.category.DEFAULT");
				intent.setData(Uri.parse("package:" + getPackageName()));
				startActivity(intent);
				// flag is set before dismiss so the dismiss listener sees it and skips the hint
				// toast.
				flag = 1;
				dialoghelper.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialoghelper.dismiss();
			}
		});
		dialoghelper.getAlertDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Any dismissal other than confirm, such as cancel or back, shows the hint to
				// enable notifications manually.
				if (flag == 0) {

					XESToastUtils.showToast(HomeActivity.this, "如果您需要通知功能，请在设置里自行打开");
				}
			}
		});

		dialoghelper.show();
	}


	private void initAppStaticDatas() {
		AppStaticData.counselorName = baseBll.shareDataManager.getCounselorName();
	}

	/**
	 * 获取矩阵平台的学生信息、老师信息，以及联系人列表信息
	 */
	private void initData(int type) {
		// The loading dialog is shown only while the activity is alive; show() failures are
		// swallowed. Only the contacts callback cancels it.
		if (!isFinishing()) {
			try {
				myDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The table is created before the requests that fill it are sent.
		chatBll.createStuBinderTable();
		chatBll.CRMCHATROOMSMEMBERS(new CRMResponseCallBack<String>() {
			@Override
			public void onSuccess(ArrayList<String> results) {

			}

			@Override
			public void onFailed(String msg) {

			}

			@Override
			public void onError(String exception) {

			}
		});
		chatBll.CRMgetallstubindinfo(new CRMResponseCallBack<String>() {
			@Override
			public void onSuccess(ArrayList<String> results) {

			}

			@Override
			public void onFailed(String msg) {
				XESToastUtils.showToastLong(HomeActivity.this, "获取学生绑定信息失败" + msg);
			}

			@Override
			public void onError(String exception) {
				XESToastUtils.showToastLong(HomeActivity.this, "获取学生绑定信息错误" + exception);
			}
		});

		chatBll.CRMgetcontacts(new CRMResponseCallBack<ChatContactEntity>() {
			@Override
			public void onSuccess(ArrayList<ChatContactEntity> results) {
				AppStaticData.ContactsError = false;
				AppStaticData.contactsErrorMessage = "";
				// On contacts success the error state is cleared, rooms are rebuilt and the room
				// list is told to refresh before the dialog closes.
				chatBll.saveRoomEntitiesByContacts(0);
				EventBus.getDefault().post(new ChatEvent.RefreshChatRoomListDataEvent());
				EventBus.getDefault().post(new ChatEvent.OnServiceConnectLoading(0, ""));
				try {
					myDialog.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String msg) {
				Log.e("====Chatcontacts", msg);
				AppStaticData.ContactsError = true;
				AppStaticData.contactsErrorMessage = "获取联系人列表失败,请点击重试!";
				EventBus.getDefault().post(new ChatEvent.OnServiceConnectLoading(2, "获取联系人列表失败,请点击重试!"));
				try {
					myDialog.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String exception) {
				Log.e("====Chatcontacts", "err " + exception);
				AppStaticData.ContactsError = true;
				AppStaticData.contactsErrorMessage = "获取联系人列表失败,请点击重试!";
				EventBus.getDefault().post(new ChatEvent.OnServiceConnectLoading(2, "获取联系人列表失败,请点击重试!"));
				try {
					myDialog.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		postREPOERACTIVE();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The restart happens only after the first connect attempt has finished and the error text
		// is exactly the disconnect message. The texts set in requestWxLogin never equal it, so
		// those failures are not retried here.
		if(isCreate && AppStaticData.HostError && AppStaticData.LoginErrorMessge.equals("服务断联，请点击重启服务!")){
			Log.e("====","homeactivity_onresume");
			RoomBll.getInstance(HomeActivity.this).unbindService();
			ChatEnter.destoryService(HomeActivity.this);
			Map<String, String> map = new HashMap<>();
			map.put("action", "服务onresume");
			map.put("businessid", "oa_all");
			map.put("description", "homeactivity_onresume");
			map.put("submitTime", System.currentTimeMillis() + "");
			UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
			// The 500 ms delay gives the service teardown time before reconnecting with type 2.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					requestChatConnect(2);
				}
			},500);

		}
		// Binding is retried on every resume while isNoticeBinded is false. onCreate clears it, so
		// the first resume always binds.
		if (!AppStaticData.isNoticeBinded) {
			MixPush.getInstance().bindUser("YOUR_PUSH_APP_ID", "YOUR_PUSH_APP_KEY", application.shareDataManager.getPsid(), application.shareDataManager.getPspwd(), "v0.1");
			Map<String, String> map = new HashMap<>();
			map.put("action", "通知");
			map.put("businessid", "oa_all");
			map.put("description", "重试绑定通知" + application.shareDataManager.getPsid());
			map.put("submitTime", System.currentTimeMillis() + "");
			UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
			Log.e("====", "绑定通知");
		}
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		Log.e("====homeactivity", "onresume");
		// Reapplies the tab from currentIndex, which onNewIntent may have changed while the
		// activity was in the background.
		itemChanged(currentIndex);
		viewPager.setCurrentItem(currentIndex);

		myMessageBll.setShowRedPointImp(new ShowRedPointImp() {
			@Override
			public void newMessage() {
				// Unread system messages count only while the message fragment is not showing.
				// Unread WeChat messages always show the point.
				if ((AppStaticData.unReadMessageNum > 0 && !AppStaticData.isMyMessageFragmentShow) || myMessageBll.getUnReadWeChatMsgCount() > 0) {
					messageRedPoint.setVisibility(View.VISIBLE);
				} else {
					messageRedPoint.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();


		EventBus.getDefault().unregister(this);
		myMessageBll.setShowRedPointImp(null);
		RoomBll.getInstance(HomeActivity.this).unbindService();

		Log.e("====destory", "解绑服务");
		Map<String, String> map = new HashMap<>();
		map.put("action", "杀死解绑服务");
		map.put("businessid", "oa_all");
		map.put("description", "杀死app");
		map.put("submitTime", System.currentTimeMillis() + "");
		UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		int currentIndex = getIntent().getIntExtra("currentIndex", -1);
		if (currentIndex != -1) {
			this.currentIndex = currentIndex;
		}
	}

	private void initView() {
		dialoghelper = new AlertDialoghelper(this);
		confirmView = LayoutInflater.from(this).inflate(R.layout.layout_correcthw_submit_confirm, null);
		textInfo = (TextView) confirmView.findViewById(R.id.tv_alertdialog_name);
		DeviceType = SystemUtils.getDeviceBrand();
		textInfo.setText("为了使矩阵系统能够快速通知到您，是否允许打开通知权限？" +
                "\n（打开通知方法：通知->开启“允许通知”）");

		confirm = (Button) confirmView.findViewById(R.id.bt_alterdialog_confirm);
		cancel = (Button) confirmView.findViewById(R.id.bt_alterdialog_cancle);
		dialoghelper.creatDialog(confirmView);

		myDialog = LoadingDialog.createDialog(this);
		myDialog.setMessage("加载数据中，请稍后...");
		myDialog.setCanceledOnTouchOutside(false);

		classesListFragment = new ClassesListFragment();
		mineFragment = new MineFragment();
		wechatRoomFragment = new WechatRoomFragment();
		assignmentFragment = new AssignmentFragment();
		viewPager = (CanScrollViewPager) findViewById(R.id.vp_homeactivity_content);
        //禁止viewPager滑动
        viewPager.setNoScroll(true);
		classesRl = (RelativeLayout) findViewById(R.id.rl_homeactivity_classtab);
		messageRl = (RelativeLayout) findViewById(R.id.rl_homeactivity_messagetab);
		mineRl = (RelativeLayout) findViewById(R.id.rl_homeactivity_minetab);
		assignmentRl = (RelativeLayout) findViewById(R.id.rl_homeactivity_assignmenttab);
		classesRl.setOnClickListener(this);
		messageRl.setOnClickListener(this);
		mineRl.setOnClickListener(this);
		assignmentRl.setOnClickListener(this);
		// Order must match the pager positions: 0 message, 1 classes, 2 assignment, 3 mine.
		// itemChanged indexes both arrays by position, and both need pagerCount entries.
		icons = new ImageView[]{
				(ImageView) findViewById(R.id.iv_homeactivity_messagetab),
				(ImageView) findViewById(R.id.iv_homeactivity_classtab),
				(ImageView) findViewById(R.id.iv_homeactivity_assignmenttab),
				(ImageView) findViewById(R.id.iv_homeactivity_minetab)
		};
		names = new TextView[]{
				(TextView) findViewById(R.id.tv_homeactivity_messagetab),
				(TextView) findViewById(R.id.tv_homeactivity_classtab),
				(TextView) findViewById(R.id.tv_homeactivity_assignmenttab),
				(TextView) findViewById(R.id.tv_homeactivity_minetab)

		};
		// The adapter returns the same four fragment instances. The offscreen limit set below to
		// pagerCount keeps all of them attached.
		viewPager.setAdapter(new MyFaggmentPagerAdapter(getSupportFragmentManager()));
		viewPager.addOnPageChangeListener(new MyOnPagerChangeListener());
		messageRedPoint = (ImageView) findViewById(R.id.iv_homeactivity_messagetab_redflag);
        assignmentRedPoint = (ImageView) findViewById(R.id.iv_homeactivity_assignmenttab_redflag);

		// The red point starts from the DB count. Unlike the resume callback, it ignores
		// isMyMessageFragmentShow here.
		AppStaticData.unReadMessageNum = myMessageBll.getUnReadMessageNumFromDB();
		getMessage();

		if ((AppStaticData.unReadMessageNum > 0 || myMessageBll.getUnReadWeChatMsgCount() > 0)) {
			messageRedPoint.setVisibility(View.VISIBLE);
		} else {
			messageRedPoint.setVisibility(View.GONE);
		}
		//设置viewpager延展界面为4
		viewPager.setOffscreenPageLimit(pagerCount);
	}

	class MyFaggmentPagerAdapter extends FragmentPagerAdapter {

		public MyFaggmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
				case 0:
					return wechatRoomFragment;
				case 1:
					return classesListFragment;
				case 2:
					return assignmentFragment;
				case 3:
					return mineFragment;
				default:
					return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return pagerCount;
		}
	}

	/**
	 * Description:切换fragment 改变底部tab的图标和字体颜色
	 */
	private void itemChanged(int position) {

		currentIndex = position;
		// Selected tab text is rgb(59,175,218), the others rgb(160,160,160).
		for (int i = 0; i < pagerCount; i++) {
			if (i == position) {
				names[i].setTextColor(Color.rgb(59, 175, 218));
			} else {
				names[i].setTextColor(Color.rgb(160, 160, 160));
			}
		}
		switch (position) {
			// 消息
			case 0:
				SizeUtils.setStatusColor(this, R.color.white);
				icons[0].setImageResource(R.mipmap.icon_homeactivity_message_blue);
				icons[1].setImageResource(R.mipmap.icon_homeactivity_class);
				icons[2].setImageResource(R.mipmap.icon_homeactivty_renwu);
				icons[3].setImageResource(R.mipmap.icon_homeactivity_me);
				break;
			// 课程
			case 1:
				SizeUtils.setStatusColor(this, R.color.light_blue);
				icons[0].setImageResource(R.mipmap.icon_homeactivity_message);
				icons[1].setImageResource(R.mipmap.icon_homeactivity_classlan);
				icons[2].setImageResource(R.mipmap.icon_homeactivty_renwu);
				icons[3].setImageResource(R.mipmap.icon_homeactivity_me);
				break;
			// 作业
			case 2:
				SizeUtils.setStatusColor(this, R.color.background);
				icons[0].setImageResource(R.mipmap.icon_homeactivity_message);
				icons[1].setImageResource(R.mipmap.icon_homeactivity_class);
				icons[2].setImageResource(R.mipmap.icon_homeactivity_renwulan);
				icons[3].setImageResource(R.mipmap.icon_homeactivity_me);
				break;
			// 我的
			case 3:
				SizeUtils.setStatusColor(this, R.color.background);
				icons[0].setImageResource(R.mipmap.icon_homeactivity_message);
				icons[1].setImageResource(R.mipmap.icon_homeactivity_class);
				icons[2].setImageResource(R.mipmap.icon_homeactivty_renwu);
				icons[3].setImageResource(R.mipmap.icon_homeactivity_melan);
				break;
		}

	}

	@Override
	public void onClick(View v) {

		// Tab taps are ignored while the class list is swiping.
		if (isClasslistSwiping) {
			return;
		}

		switch (v.getId()) {
			case R.id.rl_homeactivity_classtab:
				viewPager.setCurrentItem(1);
				break;
			case R.id.rl_homeactivity_messagetab:
				mLastTime = mCurTime;
				mCurTime = System.currentTimeMillis();
				// A second tap within 300 ms scrolls to the first unread room instead of switching
				// pages. For example, taps at 1000 and 1250 ms give 250 < 300. Both times are
				// zeroed so a third quick tap starts a new pair.
				if (mCurTime - mLastTime < 300) {
					mLastTime = mCurTime = 0;
					scrollToUnReadPosition();
					MobclickAgent.onEvent(this, "android_doubleclick_unread");
					return;
				} else {
					viewPager.setCurrentItem(0);
				}
				break;
			case R.id.rl_homeactivity_minetab:
				viewPager.setCurrentItem(3);
				break;
			case R.id.rl_homeactivity_assignmenttab:
				viewPager.setCurrentItem(2);
				break;

		}
	}

	private void scrollToUnReadPosition() {
		if (wechatRoomFragment != null) {
			wechatRoomFragment.scrollToUnReadPosition();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the home screen instead of finishing this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent home = new Intent();
			home.setAction(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
		}
		return false;
	}


	class MyOnPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			itemChanged(position);
			// Leaving the message tab clears isMyMessageFragmentShow and may show the red point;
			// this listener never hides it.
			if (position != 0) {
				AppStaticData.isMyMessageFragmentShow = false;
				if (AppStaticData.unReadMessageNum > 0 || myMessageBll.getUnReadWeChatMsgCount() > 0) {
					messageRedPoint.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

	public void getMessage() {
		myMessageBll.CRMRequestMessage(new CRMResponseCallBack<MessageContentEntity>() {
			@Override
			public void onSuccess(ArrayList<MessageContentEntity> results) {
			}

			@Override
			public void onFailed(String msg) {

			}

			@Override
			public void onError(String exception) {

			}
		});
	}

	public LoadingDialog getDialog() {
		return myDialog;
	}

	public void setCurrentPager(int i) {
		itemChanged(i);
		viewPager.setCurrentItem(i);
	}

	public void showRedPoint() {
		// Reads the unread count from the DB, not from AppStaticData.unReadMessageNum.
		if (myMessageBll.getUnReadMessageNumFromDB() <= 0&& myMessageBll.getUnReadWeChatMsgCount() <= 0) {
			messageRedPoint.setVisibility(View.GONE);
		} else {
			messageRedPoint.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * type 1 comes from onCreate, 2 from the onResume restart and 3 from a ReConnect event. A
	 * running chat service is destroyed first so the login starts from a clean service.
	 */
	public void requestChatConnect(final int type) {
		Log.e("====requestchatconnect", type + "");
		Log.e("====", "微信登录尝试连接");
		if (!AppUtils.isServiceRun(HomeActivity.this, "com.evrirex.counseloroa.communication.service.ChatService")) {
			Log.e("====", "服务关闭状态");
		} else {
			RoomBll.getInstance(HomeActivity.this).unbindService();
			ChatEnter.destoryService(HomeActivity.this);
			Map<String, String> map = new HashMap<>();
			map.put("action", "主动杀死服务");
			map.put("businessid", "oa_all");
			map.put("description", "homeactivity_回收再试");
			map.put("submitTime", System.currentTimeMillis() + "");
			UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
		}
		if (!isFinishing()) {
			try {
				myDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The WeChat login proceeds whether the token request succeeds, fails or errors; only the
		// toast differs.
		chatBll.CRMgetauthtoken(new CRMResponseCallBack<String>() {
			@Override
			public void onSuccess(ArrayList<String> results) {
				requestWxLogin(type);
				XESToastUtils.showToast(HomeActivity.this, "鉴权成功");
			}

			@Override
			public void onFailed(String msg) {

				requestWxLogin(type);
				XESToastUtils.showToast(HomeActivity.this, "token:" + msg);

			}

			@Override
			public void onError(String exception) {

				requestWxLogin(type);
				XESToastUtils.showToast(HomeActivity.this, "token:" + exception);
			}
		});

	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(ChatEvent.ReConnect reConnect) {
		// HostError tears down the service and reconnects after 500 ms. ContactsError only reloads
		// contacts and binding data.
		switch (reConnect.getType()) {
			case ErrorMsgType.HostError://揪回
				RoomBll.getInstance(HomeActivity.this).unbindService();
				ChatEnter.destoryService(HomeActivity.this);
				Map<String, String> map = new HashMap<>();
				map.put("action", "主动杀死服务");
				map.put("businessid", "oa_all");
				map.put("description", "homeactivity_reconnect");
				map.put("submitTime", System.currentTimeMillis() + "");
				UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						requestChatConnect(3);

					}
				},500);
				break;
			case ErrorMsgType.ContactsError://再试一次
				initData(2);
				break;
			default:
				break;
		}
	}

	public void postREPOERACTIVE() {
		// On success the accumulated halt time is reset to 0.
		chatBll.REPOERACTIVE(new CRMResponseCallBack<String>() {
			@Override
			public void onSuccess(ArrayList<String> results) {
				//记时清零
				application.getShareDataManager().setTotalHaltTime(0);
			}

			@Override
			public void onFailed(String msg) {

			}

			@Override
			public void onError(String exception) {

			}
		});
	}

	private void requestWxLogin(final int type) {
		chatBll.CRMgetteacherwxid(new CRMResponseCallBack<String>() {
			@Override
			public void onSuccess(ArrayList<String> results) {
				// Data loading and service start happen only when neither host nor account error
				// is set; otherwise just the loading dialog is closed.
				if (AppStaticData.HostError || AppStaticData.AccountError) {
					if (AppStaticData.HostError) {
						XESToastUtils.showToastLong(HomeActivity.this, "host为空！");
					}
					if (AppStaticData.AccountError) {
						XESToastUtils.showToastLong(HomeActivity.this, "矩阵登录出错！");
					}
					try {
						myDialog.cancel();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					initData(0);
					EventBus.getDefault().post(new ChatEvent.OnServiceConnectLoading(0, ""));
					ChatEnter.initService(HomeActivity.this);
				}
				// isCreate is set only after the first connect (type 1) completes, on every
				// outcome.
				if (type == 1) {
					isCreate = true;
				}
			}

			@Override
			public void onFailed(String msg) {
				// On failure a running service is destroyed and HostError is set. The error text
				// is posted so the UI can offer a retry.
				if (AppUtils.isServiceRun(HomeActivity.this, "com.evrirex.counseloroa.communication.service.ChatService")) {
					RoomBll.getInstance(HomeActivity.this).unbindService();
					ChatEnter.destoryService(HomeActivity.this);
					Map<String, String> map = new HashMap<>();
					map.put("action", "主动杀死服务");
					map.put("businessid", "oa_all");
					map.put("description", "homeactivity_onfailed");
					map.put("submitTime", System.currentTimeMillis() + "");
					UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
				}
				AppStaticData.HostError = true;
				AppStaticData.LoginErrorMessge = msg + ",请点击重试！";
				EventBus.getDefault().post(new ChatEvent.OnServiceConnectLoading(1, msg + ",请点击重试！"));
				if (type == 1) {
					isCreate = true;
				}
				try {
					myDialog.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String exception) {
				if (AppUtils.isServiceRun(HomeActivity.this, "com.evrirex.counseloroa.communication.service.ChatService")) {
					RoomBll.getInstance(HomeActivity.this).unbindService();
					ChatEnter.destoryService(HomeActivity.this);
					Map<String, String> map = new HashMap<>();
					map.put("action", "主动杀死服务");
					map.put("businessid", "oa_all");
					map.put("description", "homeactivity_onerror");
					map.put("submitTime", System.currentTimeMillis() + "");
					UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
				}
				XESToastUtils.showToastLong(HomeActivity.this, exception);
				AppStaticData.HostError = true;
				AppStaticData.LoginErrorMessge = "聊天服务连接失败,请点击重试！";
				EventBus.getDefault().post(new ChatEvent.OnServiceConnectLoading(1, "聊天服务连接失败,请点击重试！"));
				if (type == 1) {
					isCreate = true;
				}
				try {
					myDialog.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, baseBll.shareDataManager.getTeacherId());
	}

}
