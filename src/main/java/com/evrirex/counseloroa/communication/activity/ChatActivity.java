/*
 * Drives one conversation screen, chosen by the room_id intent extra. Stored messages are read
 * through ChatBll and shown in a ListView by a CommonAdapter that picks a row type per message;
 * scrolling to the top widens the window or asks for older history. Typed text, mentions, photos,
 * gallery media, files and voice recordings become ChatMessageEntity or XesCloudResult objects
 * handed to RoomBll, and EventBus events trigger list reloads. An emoji panel and a camera panel
 * share one container sized to the keyboard height. The chat service is checked on resume and
 * before sending, and restarted through requestChatConnect when it is missing or flagged.
 */
package com.evrirex.counseloroa.communication.activity;

import android.Manifest;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.czt.mp3recorder.MP3Recorder;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.ChatBaseActivity;
import com.evrirex.counseloroa.base.activity.HomeActivity;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.AppUtils;
import com.evrirex.counseloroa.base.utils.FileConfig;
import com.evrirex.counseloroa.base.utils.FileUtil;
import com.evrirex.counseloroa.base.utils.LittleUtils;
import com.evrirex.counseloroa.base.utils.MD5Utils;
import com.evrirex.counseloroa.base.utils.PermissionUtils;
import com.evrirex.counseloroa.base.utils.SizeUtils;
import com.evrirex.counseloroa.base.utils.StringUtils;
import com.evrirex.counseloroa.base.utils.UpLoadLogUtil;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.utils.audio.AudioPlayer;
import com.evrirex.counseloroa.base.utils.umsagent.SharedPrefUtil;
import com.evrirex.counseloroa.base.widget.dialoghelper.AlertDialoghelper;
import com.evrirex.counseloroa.communication.adapter.CommonAdapter;
import com.evrirex.counseloroa.communication.business.ChatContactBll;
import com.evrirex.counseloroa.communication.business.ChatEnter;
import com.evrirex.counseloroa.communication.business.RoomBll;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.ChatContactEntity;
import com.evrirex.counseloroa.communication.entity.ChatDraftEntity;
import com.evrirex.counseloroa.communication.entity.ChatMessageEntity;
import com.evrirex.counseloroa.communication.entity.RoomOtherEntity;
import com.evrirex.counseloroa.communication.event.ChatEvent;
import com.evrirex.counseloroa.communication.fragment.CamerasFragment;
import com.evrirex.counseloroa.communication.impl.AdapterItemInterface;
import com.evrirex.counseloroa.communication.impl.ChatActivityToRoomBll;
import com.evrirex.counseloroa.communication.impl.OnAlphaTouchListener;
import com.evrirex.counseloroa.communication.item.AtComeItem;
import com.evrirex.counseloroa.communication.item.AtSelfItem;
import com.evrirex.counseloroa.communication.item.GroupItem;
import com.evrirex.counseloroa.communication.item.ImgChatComeItem;
import com.evrirex.counseloroa.communication.item.ImgChatSelfItem;
import com.evrirex.counseloroa.communication.item.OtherItem;
import com.evrirex.counseloroa.communication.item.SpecialComeItem;
import com.evrirex.counseloroa.communication.item.SpecialSelfItem;
import com.evrirex.counseloroa.communication.item.TextComeItem;
import com.evrirex.counseloroa.communication.item.TextSelfItem;
import com.evrirex.counseloroa.communication.item.VideoComeItem;
import com.evrirex.counseloroa.communication.item.VideoSelfItem;
import com.evrirex.counseloroa.communication.item.VoiceComeItem;
import com.evrirex.counseloroa.communication.item.VoiceSelfItem;
import com.evrirex.counseloroa.communication.utils.IntentUtils;
import com.evrirex.counseloroa.communication.utils.ScreenTimeUtils;
import com.evrirex.counseloroa.communication.utils.UriOrPathUtil;
import com.evrirex.counseloroa.communication.view.TextCustomSpan;
import com.evrirex.counseloroa.homework.business.HomeWorkVoiceBll;
import com.evrirex.counseloroa.homework.cloud.entity.XesCloudResult;
import com.evrirex.counseloroa.student.activity.StuDetailActivity;
import com.evrirex.counseloroa.student.entity.StuDetailMyclassEntity;

import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 文件名：com.evrirex.counseloroa.communication.activity.ChatActivity
 * 描述：    聊天页面
 */

public class ChatActivity extends ChatBaseActivity implements EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, CamerasFragment.OnCamerasClickListener {

    /**
     * Request code for the capture started in doTakePhoto; onActivityResult answers it by opening
     * SendPhotoActivity, whose own result comes back under SEND_PICTURE.
     */
    private static final int TAKE_PICTURE_FROM_CAM = 1;
    private static final String TAG = "ChatActivity";
    /**
     * Request code for the file chooser opened from the panel's folder action; the picked file
     * must pass UriOrPathUtil.matchPath and a 50,000,000-byte limit before it is uploaded.
     */
    private final int FILE_SELECT_CODE = 100;
    /**
     * Used by initMessage as the load type for updateMessage after the first server fetch. Type 2
     * sets oldPosition from the current list size, which is 0 on that path, so fillData selects
     * getCount() - 0 - 1, the last row.
     */
    private final int SCROLL_POSITION = 2;
    /**
     * Static handle to the latest created instance. onDestroy clears it only while it still points
     * at the instance being destroyed, so a newer chat screen opened meanwhile keeps its handle.
     */
    public static ChatActivity instance = null;
    private Button sendBt;
    private EditText sendMsgEditText;
    private ListView lvChat;
    private RoomBll roomBll;
    private RelativeLayout emojiconsLayout;
    /**
     * Panel height in pixels, read from SizeUtils.getKeyboardHeight each time a panel opens, so
     * the emoji or camera panel takes the place the soft keyboard had.
     */
    private int emotionHeight;
    /**
     * Request code for SendPhotoActivity; its result carries the photo path that is then uploaded
     * as a type 3 resource message.
     */
    private static final int SEND_PICTURE = 0;
    private InputMethodManager mInputMethodManager;
    private View confirmView;
    private ImageView tvChatGroupNotice, emojiIv, back;
    private ProgressBar progressBar;
    private TextView intochat, intoinfo, intocancle;
    private View line;
    //访问历史消息
    private ChatBll chatBll;
    /**
     * Last batch returned by a ChatBll query. Each loader fills it, patches the rows and then
     * copies them into mListMessageData.
     */
    private List<ChatMessageEntity> chatMessageEntities = new ArrayList<>();
    //访问ROOM_ID
    private String room_id;
    private boolean isGroup;
    private String nickName, alias, remarkName, custom_name, head_img_url, show_name;
    private TextView title;
    private AlertDialoghelper dialoghelper;
    /**
     * Rows shown by the adapter, oldest first, since fillData compares each row's create_time with
     * the one before it. Every loader swaps in a new list and passes it to the adapter with
     * updateData.
     */
    private List<ChatMessageEntity> mListMessageData = new ArrayList<>();
    private CommonAdapter<ChatMessageEntity> mChatAdapter;
    private RelativeLayout emojiconsContainer;
    /**
     * Animates the panel container when the emoji or camera panel appears or disappears.
     * showEmotionView and showCamerasView set its duration to 200 ms or 0 before each use.
     */
    private final LayoutTransition transitioner = new LayoutTransition();
    private EmojiconsFragment emojiconsFragment;
    private Handler handler = new Handler();
    private TextView tvRecordTip, tvUpFlipping;
    private ImageView ivVoice, ivDialogRecord;
    private Button btnSendImg;
    /**
     * Stays null when FileConfig reports no camera directory, in which case initImgPath only shows
     * a toast.
     */
    private String mPhotoDir = null;
    private RelativeLayout rlTextRecord;

    private LinearLayout llVoiceRcdRcding, llVoiceDustbin, llShortTimePrompt;//录音显示Dialog图片

    /**
     * Latest recorder volume. The count thread writes it every 200 ms and setDialogImage reads it
     * on the main thread to pick a volume image; every stop path resets it to 0.
     */
    private static double VOICE_VALUE = 0.0D;
    //录音机
    private MP3Recorder mAudioRecorder;
    //录音Dialog
    private Dialog mRecordDialog;
    private File mVoiceDir;
    private String mVoiceName;
    /**
     * Static, so shared by every instance of this class. ACTION_DOWN starts a recorder only when
     * the state is not RECORD_ING, and the count thread keeps looping only while it is.
     */
    private static int RECODE_STATE = 0;        //录音的状态
    private static int RECORD_ING = 1;
    private static int RECODE_ED = 2;

    /**
     * Seconds recorded so far, reset to 0 when the count thread starts and advanced by 0.2 per 200
     * ms tick. Stop handlers compare it with MIN_TIME and MAX_TIME and send Math.round of it as
     * the voice length.
     */
    private static float RECORD_TIME = 0;        //录音的时间
    /**
     * Volatile so the running count thread sees a replacement at once; each loop compares this
     * field with Thread.currentThread() and stops when another thread has taken its place.
     */
    private volatile Thread mRecordCountThread;
    /**
     * True while the hold-to-talk bar replaces the text input. onTouchEvent handles recording only
     * in this mode.
     */
    private boolean mIsButtonVoice = false;
    private CamerasFragment camerasFragment;
    protected Context mContext;

    /**
     * Remaining seconds shown in the recording dialog during the last ten seconds; setCountDown
     * draws it only when it is not negative.
     */
    private static int SURPLUS_TIME = 0;
    private static int MAX_TIME = 60;    //最长录音时间
    private static int MIN_TIME = 1;        //最短录音时间(秒)
    /**
     * initMessage sets it; updateMessage and the scroll listener then flag each loaded row whose
     * msg_id is at or above this value. While no messages were ever loaded it stays 0.
     */
    private long mRobotMsgId;//显示智能回复的起始消息id
    private RoomOtherEntity roomOtherEntity;
    private LinearLayout titlePullRl;
    private RelativeLayout titleBottomPullRl;
    private LinearLayout titleTopPullRl;
    private TextView currClass, titleRenew;
    /**
     * Saved unsent input for this room. Type 0 holds plain text; type 1 also holds the mention
     * text and account that initMessage turns back into a TextCustomSpan.
     */
    private ChatDraftEntity chatDraftEntity;
    private ImageView titleBottomPullIV;
    /**
     * Mention last inserted at the start of the input. The long-press handler deletes this many
     * leading characters before inserting a new mention, and initMessage rebuilds it from a type 1
     * draft.
     */
    private SpannableString spannableString = new SpannableString("");
    /**
     * Row id to scroll to after a jump request; fillData type 3 and request code 2 in
     * onActivityResult search mListMessageData for it.
     */
    private String scrollPositionId;
    private SharedPrefUtil sharedPrefUtil;
    /**
     * Reused by initEmojis and initCameras; each call begins a fresh transaction and commits it.
     */
    private FragmentTransaction transaction;
    /**
     * Target file of the pending camera capture; onActivityResult reads its path once the camera
     * returns RESULT_OK.
     */
    private File mCurrentPhotoFile;
    /**
     * Set only in CRMOPENROOM's success callback. While it is false, sendCmdMsg sends again on
     * each input focus, emoji tap or voice-button tap.
     */
    private boolean isCmdSend;//open_chatroom指令是否发送

    /**
     * Measures the keyboard height half a second after the keyboard is shown. It is posted from
     * initView when no "KeyboardHeight" preference exists and from hideEmotionView, and onDestroy
     * removes it.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            SizeUtils.getKeyboardHeight(ChatActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        instance = this;
        EventBus.getDefault().register(this);
        mContext = this;
        // The business objects are created before initData, which reads the contact, draft and
        // room settings through them.
        chatBll = new ChatBll(getApplication());
        roomBll = RoomBll.getInstance(getApplication());
        chatContactBll = new ChatContactBll(this);
        // initData must run before initView: setChatTitle, called at the end of initView, depends
        // on isGroup, stuid and show_name set here. initMessage later needs the list, progress bar
        // and input from initView, and the listeners from initListener so that a restored draft
        // updates the buttons.
        initData();
        initView();
        //初始化相机路径配置
        initImgPath();
        //初始化语音路径配置
        initVociePath();
        //初始化语音输入按钮
        userTypeVoice();
        //初始化EditText类型
        initEdittext();
        //初始化添加动画 表情键盘
        initAnimal();
        //初始化表情
        initEmojis();
        //初始化监听器
        initListener();
        //初始化adapter
        initMessage();
        //初始化listview滚动监听
        setLvScrollListener();
        //更新最后一次聊天messageid
        uploadContactLastMsgId();
    }

    private void initData() {
        // Every lookup, request and send on this screen is keyed by this value.
        room_id = StringUtils.nullToString(getIntent().getStringExtra("room_id"));
        // An empty second argument is passed to the group lookup; the result supplies the names
        // and avatar used for titles and for the incoming rows of one-to-one chats.
        ChatContactEntity chatContactEntity = chatContactBll.getChatContactEntityByGroup(room_id, "");
        chatDraftEntity = chatBll.selectDraftEntity(room_id);
        roomOtherEntity = chatBll.selectRoomOtherEntity(room_id);
        // With no stored contact, show_name falls back to room_id so the title is never empty, and
        // contact details are requested from the server.
        if (chatContactEntity != null) {
            nickName = chatContactEntity.getNickname();
            alias = chatContactEntity.getAlias();
            remarkName = chatContactEntity.getRemark_name();
            head_img_url = chatContactEntity.getHead_img_url();
            custom_name = chatContactEntity.getCustom_name();
            show_name = chatContactEntity.getVisiable_name();
            //显示名仍为room_id时重新请求联系人详情
            if (show_name.equals(room_id)) {
                // The request's success handler reloads the contact, stores the visible name and
                // calls setChatTitle again.
                requestDetail(40009);
            }
        } else {
            show_name = room_id;
            requestDetail(40009);
        }
        // Group chats are recognised only by this substring of the room id.
        if (room_id.contains("@chatroom")) {
            isGroup = true;
            // When no members are stored for the group, request type 50010 asks for group details
            // and reloads the message list once they arrive.
            if (chatContactBll.getChatContactFromChatMember(room_id).size() == 0) {
                requestDetail(50010);
            }
        } else {
            isGroup = false;
            // In a one-to-one chat the bound student id decides whether the class bar and student
            // links appear; 0 is treated as unbound.
            stuid = chatContactBll.getStuIdFromBinder(room_id);
        }
        // Only logs an event when RoomBll has no chat service here; recovery happens in onResume
        // and in the callback registered below.
        if (roomBll.getmChatService() == null) {
            //聊天服务被回收日志
            Map<String, String> map = new HashMap<String, String>();
            map.put("action", "mchatservice");
            map.put("businessid", "oa_all");
            map.put("description", "应用回收检查");
            map.put("submitTime", System.currentTimeMillis() + "");
            UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
        }

        //聊天服务出错时重启服务并重新连接
        roomBll.setChatActivityToRoomBll(new ChatActivityToRoomBll() {
            @Override
            public void request() {
                // Registered with RoomBll as the recovery hook: the service is unbound and
                // destroyed at once, and after 500 ms a retry notice is shown and
                // requestChatConnect starts a new service.
                RoomBll.getInstance(ChatActivity.this).unbindService();
                ChatEnter.destoryService(ChatActivity.this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Snackbar.make(sendMsgEditText, "聊天服务错误,正在重试！", Snackbar.LENGTH_LONG).show();
                        requestChatConnect();
                    }
                }, 500);
            }
        });
    }


    //初始化布局控件
    private void initView() {
        // The three-action dialog for tapping a group member's message is built once here; the
        // ChatItemClickEvent handler rebinds its buttons on each tap.
        confirmView = LayoutInflater.from(this).inflate(R.layout.layout_chatitem_dialoghelper, null);
        dialoghelper = new AlertDialoghelper(this);
        dialoghelper.creatDialog(confirmView);
        intochat = (TextView) confirmView.findViewById(R.id.tv_chatitem_intochat);
        intoinfo = (TextView) confirmView.findViewById(R.id.tv_chatitem_intocontactsinfo);
        intocancle = (TextView) confirmView.findViewById(R.id.tv_chatitem_intocancle);
        line = confirmView.findViewById(R.id.chatitem_line);
        // The friction set on the next step is five times the platform default, so a fling travels
        // a shorter distance.
        lvChat = (ListView) findViewById(R.id.lv_chat_message_listview);
        //禁止快速滚动
        lvChat.setFriction(ViewConfiguration.getScrollFriction() * 5);
        // 对话框布局
        sendMsgEditText = (EditText) findViewById(R.id.et_chat_message_MsgText);
        sendBt = (Button) findViewById(R.id.tv_chat_message_bt);
        emojiIv = (ImageView) findViewById(R.id.iv_chat_message_emoji);
        back = (ImageView) findViewById(R.id.iv_chat_message_back);
        progressBar = (ProgressBar) findViewById(R.id.pb_chat_message);
        title = (TextView) findViewById(R.id.tv_chat_message_title);
        // A blank 30 dp TextView is added as list footer, so getCount() is one more than the
        // message count. fillData relies on this: getCount() - 2 is the last message row and
        // getCount() - 1 the footer.
        TextView view = new TextView(mContext);
        int height = SizeUtils.Dp2Px(mContext, 30);
        view.setHeight(height);
        lvChat.addFooterView(view);
        // The same voice player object is given to voice rows in fillData and released in
        // onDestroy.
        homeWorkVoiceBll = HomeWorkVoiceBll.getInStance(this);
        emojiconsLayout = (RelativeLayout) findViewById(R.id.emojicons);
        currClass = (TextView) findViewById(R.id.tv_chat_class);
        emojiconsContainer = (RelativeLayout) findViewById(R.id.rl_chat_message_parent);
        sharedPrefUtil = SharedPrefUtil.getSharedPrefUtil(this);
        // The keyboard height is measured only until a "KeyboardHeight" preference exists: the
        // keyboard is forced open and mRunnable reads the height 500 ms later.
        if (!sharedPrefUtil.isContains("KeyboardHeight")) {
            SizeUtils.showKeyBoard(sendMsgEditText, this);
            handler.postDelayed(mRunnable, 500);
        }
        ivVoice = (ImageView) findViewById(R.id.iv_chat_message_voice_send);
        btnSendImg = (Button) findViewById(R.id.btn_chat_message_send_img);
        tvRecordTip = (TextView) findViewById(R.id.tv_chat_message_record);
        rlTextRecord = (RelativeLayout) findViewById(R.id.rl_chat_message_record);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        tvChatGroupNotice = (ImageView) findViewById(R.id.tv_chat_group_notice);
        titleRenew = (TextView) findViewById(R.id.tv_chat_message_title_renew);
        titleBottomPullRl = (RelativeLayout) findViewById(R.id.rl_chat_title_pull_bottom);
        titleTopPullRl = (LinearLayout) findViewById(R.id.rl_chat_title_pull_top);
        titlePullRl = (LinearLayout) findViewById(R.id.rl_chat_title_pull);
        titleBottomPullIV = (ImageView) findViewById(R.id.im_chat_title_pull_bottom);
        // Uses isGroup and stuid from initData; for a bound student this also starts the class
        // request.
        setChatTitle(show_name);
    }

    /**
     * Handles only the types 50010 and 40009; any other value does nothing.
     */
    private void requestDetail(int type) {
        if (type == 50010) {
            // On success the message list is rebuilt through initMessage, which also applies the
            // saved draft to the input again; failures are ignored.
            chatBll.CRMGETGROUPDETAIL(type, AppStaticData.wx_id, room_id, new CRMResponseCallBack<String>() {
                @Override
                public void onSuccess(ArrayList<String> dataArray) {
                    //群详情获取成功后刷新一次聊天列表
                    initMessage();
                }

                @Override
                public void onFailed(String data) {
                }

                @Override
                public void onError(String data) {
                }
            });
        } else if (type == 40009) {
            chatBll.CRMGETCONTACTDETAIL(type, AppStaticData.wx_id, room_id, new CRMResponseCallBack<String>() {
                @Override
                public void onSuccess(ArrayList<String> dataArray) {
                    // The server response is not read directly; the contact is reloaded by
                    // room_id, so the data must have been stored before this callback runs.
                    ChatContactEntity chatContactEntity = chatContactBll.getChatContactEntityByGroup(room_id, "");
                    if (chatContactEntity != null) {
                        nickName = chatContactEntity.getNickname();
                        alias = chatContactEntity.getAlias();
                        remarkName = chatContactEntity.getRemark_name();
                        head_img_url = chatContactEntity.getHead_img_url();
                        custom_name = chatContactEntity.getCustom_name();
                        show_name = chatContactEntity.getVisiable_name();
                        // Keeps the room's visible name and avatar in step with the refreshed
                        // contact.
                        chatBll.updateRoomVisiable(room_id, show_name, head_img_url);
                    }
                    // Runs even when no contact is found, which for a bound student repeats the
                    // class request.
                    setChatTitle(show_name);
                }

                @Override
                public void onFailed(String data) {
                    Log.e("====CRMGETCONTACTfail", data);
                }

                @Override
                public void onError(String data) {
                    Log.e("====CRMGETCONTACTerror", data);
                }
            });
        }
    }

    /**
     * 上传最后一条消息msgid
     */
    private void uploadContactLastMsgId() {
        // Uses the last row, the newest message, as the read mark; it is stored locally and sent
        // to the server with empty callbacks. Called from onCreate and onPause; an empty list
        // sends nothing.
        if (mListMessageData != null && mListMessageData.size() > 0) {
            long lastMsgId = mListMessageData.get(mListMessageData.size() - 1).getMsg_id();
            chatBll.updateRoomReadMsgId(room_id, lastMsgId);
            chatBll.CONTACTSREADMSGID(room_id, lastMsgId, new CRMResponseCallBack<String>() {
                @Override
                public void onSuccess(ArrayList<String> dataArray) {

                }

                @Override
                public void onFailed(String data) {

                }

                @Override
                public void onError(String data) {

                }
            });
        }
    }

    //创建相机路径
    private void initImgPath() {
        // A null directory leaves mPhotoDir null and shows a toast; the camera flow is still
        // offered afterwards.
        File dir = FileConfig.getCamersImageDir();

        if (dir == null) {
            XESToastUtils.showToast(this, "存储卡不存在");
            return;
        }
        mPhotoDir = dir.getAbsolutePath();
    }


    //初始化输入框
    private void initEdittext() {
        //Edittext为空时显示图片按钮,否则显示发送按钮
        if (StringUtils.isSpace(sendMsgEditText.getText().toString())) {
            // At this point in onCreate the input is still empty, because initMessage restores the
            // draft later; that setText goes through the TextWatcher added in initListener, which
            // updates the buttons again.
            sendBt.setVisibility(View.INVISIBLE);
            btnSendImg.setVisibility(View.VISIBLE);
        } else {
            sendBt.setVisibility(View.VISIBLE);
            btnSendImg.setVisibility(View.INVISIBLE);
        }
    }

    private void initAnimal() {
        // Both animators capture emotionHeight as it is now. No earlier step of onCreate assigns
        // it, so it is 0 here: panels slide from screen height up to 0 and back.
        ObjectAnimator appearingAnim = ObjectAnimator.ofFloat(null, "translationY",
                new float[]{SizeUtils.getScreenHeight(this), emotionHeight}).setDuration(
                transitioner.getDuration(LayoutTransition.APPEARING));
        transitioner.setAnimator(LayoutTransition.APPEARING, appearingAnim);
        ObjectAnimator disappearingAnim = ObjectAnimator.ofFloat(null, "translationY",
                new float[]{emotionHeight, SizeUtils.getScreenHeight(this)}).setDuration(
                transitioner.getDuration(LayoutTransition.DISAPPEARING));
        transitioner.setAnimator(LayoutTransition.DISAPPEARING, disappearingAnim);
        // Set on the container, so the animators run when children such as the panel change
        // visibility.
        emojiconsContainer.setLayoutTransition(transitioner);
    }

    private void initEmojis() {
        // Emoji and camera fragments live in the same R.id.emojicons container; each is added once
        // and the two are switched with hide and show instead of replace.
        transaction = getSupportFragmentManager().beginTransaction();
        if (emojiconsFragment == null) {
            emojiconsFragment = EmojiconsFragment.newInstance(false);
            // The tag is used only when adding; the fragment is kept in the field for later shows.
            transaction.add(R.id.emojicons, emojiconsFragment, "EmotionFragemnt");
        }
        //隐藏camerasFragment 显示emojiconsFragment
        hideFragment(transaction);
        transaction.show(emojiconsFragment);
        transaction.commit();
        // Emoji mode keeps adjust-resize; showEmotionView then switches to always-hidden while the
        // panel is open.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    private void initCameras() {
        // Same pattern as initEmojis: add the camera fragment on first use, hide both, show this
        // one.
        transaction = getSupportFragmentManager().beginTransaction();
        if (camerasFragment == null) {
            camerasFragment = CamerasFragment.newInstance();
            transaction.add(R.id.emojicons, camerasFragment, "camerasFragment");
        }
        //隐藏emojiconsFragment 显示camerasFragment
        hideFragment(transaction);
        transaction.show(camerasFragment);
        transaction.commit();
    }

    /**
     * 隐藏Fragment
     *
     * @param fragmentTransaction
     */
    private void hideFragment(FragmentTransaction fragmentTransaction) {
        // Either fragment may not exist yet, so each is hidden only when created.
        if (emojiconsFragment != null) {
            fragmentTransaction.hide(emojiconsFragment);
        }
        if (camerasFragment != null) {
            fragmentTransaction.hide(camerasFragment);
        }
    }

    //初始化聊天数据
    private void initMessage() {
        // Rebuilds the list from the latest 50 stored messages, chooses the smart-reply window,
        // falls back to a server fetch when nothing is stored and restores the draft.
        Log.e("====send", "initmessage");
        mListMessageData = new ArrayList<>();
        // Limit 50 is the first page; scrolling to the top widens it in steps of 50.
        chatMessageEntities = chatBll.findAllMsgByLimit(room_id, 50);
        if (chatMessageEntities != null) {
            int size = chatMessageEntities.size();
            //最近10条消息显示智能回复
            for (int i = size - 1; i >= 0; i--) {
                // Walking back from the newest row, the loop flags up to ten rows. mRobotMsgId
                // ends at the oldest of them: with 50 rows it is the msg_id at index 40, with 3
                // rows the one at index 0.
                if (i < size - 10) {
                    break;
                }
                mRobotMsgId = chatMessageEntities.get(i).getMsg_id();
                chatMessageEntities.get(i).setShow_robotmsg(true);
            }
            for (ChatMessageEntity chatMessageEntity : chatMessageEntities) {
                // One-to-one incoming rows (is_sender 0) get the contact's display name and
                // avatar; group rows keep their own.
                if (!chatMessageEntity.isIs_group()) {
                    if (chatMessageEntity.getIs_sender() == 0) {
                        chatMessageEntity.setShow_name(show_name);
                        chatMessageEntity.setHead_img_url(head_img_url);
                    }
                }
            }
            mListMessageData.addAll(chatMessageEntities);
            // Type 0 on a new adapter selects the last row; on an existing one it follows the
            // bottom only if the last message was visible.
            fillData(0);
        }
        // Nothing stored yet: a server history request runs with bounds 0 and Integer.MAX_VALUE,
        // and on success the list is reloaded through updateMessage. The progress bar is hidden on
        // every outcome.
        if (mListMessageData.size() == 0) {
            progressBar.setVisibility(View.VISIBLE);
            chatBll.CRMgetmsgrecordNo(new CRMResponseCallBack<ChatMessageEntity>() {
                @Override
                public void onSuccess(ArrayList<ChatMessageEntity> dataArray) {
                    progressBar.setVisibility(View.GONE);
                    updateMessage(SCROLL_POSITION, 0);
                }

                @Override
                public void onFailed(String data) {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(String data) {
                    progressBar.setVisibility(View.GONE);
                }
            }, room_id, 0, Integer.MAX_VALUE);
        }
        // Type 0 restores plain text. Otherwise the draft value is inserted at position 0 and a
        // TextCustomSpan covers its first atContent-length characters, e.g. value "@X hi" with
        // atContent "@X " covers "@X ".
        if (chatDraftEntity != null) {
            if (chatDraftEntity.getType() == 0) {
                sendMsgEditText.setText(chatDraftEntity.getValue());
            } else {
                spannableString = new SpannableString(chatDraftEntity.getAtContent());
                // The span keeps the mention text and account, which the send button and saveDraft
                // read back.
                TextCustomSpan textCustomSpan = new TextCustomSpan(Color.parseColor("#ebebeb"), spannableString.toString(), chatDraftEntity.getAtAccount());
                Editable editable = sendMsgEditText.getEditableText();
                editable.insert(0, chatDraftEntity.getValue());
                editable.setSpan(textCustomSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        // Flips the class bar to the opposite of its current visibility, creating room settings on
        // first use; saveDraft stores them.
        titleBottomPullRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roomOtherEntity == null) {
                    roomOtherEntity = new RoomOtherEntity();
                    roomOtherEntity.setRoomId(room_id);
                }
                roomOtherEntity.setShowTitle(titleTopPullRl.getVisibility() != View.VISIBLE);
                showCLassTitle(roomOtherEntity);
            }
        });

        sendMsgEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the input closes an open panel and brings the keyboard back.
                hideEmotionView(true);
            }
        });
        sendMsgEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus sends the open-room request if it has not succeeded yet.
                if (hasFocus) {
                    sendCmdMsg();
                }
            }
        });
        emojiIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送指令
                sendCmdMsg();
                // A second tap on the emoji button while the emoji panel is showing swaps back to
                // the keyboard; otherwise the panel opens, animated only if the keyboard is
                // currently up.
                if (emojiconsLayout.isShown() && emojiconsFragment != null && !emojiconsFragment.isHidden()) {
                    hideEmotionView(true);
                } else {
                    showEmotionView(SizeUtils.isKeyBoardShow(ChatActivity.this));
                }
            }
        });
        //Button监听器
        sendBt.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View view) {
                // Nothing is sent while the chat service is not running or HostError is set: the
                // service is torn down, reconnected after 500 ms and the event logged. The typed
                // text stays in the input.
                if (!AppUtils.isServiceRun(ChatActivity.this, "com.evrirex.counseloroa.communication.service.ChatService") || AppStaticData.HostError) {
                    Snackbar.make(sendMsgEditText, "聊天服务错误,正在重试！", Snackbar.LENGTH_LONG).show();
                    // The error flags are shared state that onResume and requestChatConnect also
                    // read.
                    AppStaticData.HostError = true;
                    AppStaticData.LoginErrorMessge = "服务断联，请点击重启服务!";
                    RoomBll.getInstance(ChatActivity.this).unbindService();
                    ChatEnter.destoryService(ChatActivity.this);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestChatConnect();
                        }
                    }, 500);
                    Map<String, String> map = new HashMap<>();
                    map.put("action", "输入框错误");
                    map.put("businessid", "oa_all");
                    map.put("description", AppUtils.isServiceRun(ChatActivity.this, "com.evrirex.counseloroa.communication.service.ChatService") + "");
                    map.put("submitTime", System.currentTimeMillis() + "");
                    UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
                    return;
                }
                // Blank input is ignored; the send button is hidden in that state by the
                // TextWatcher, but this check still guards it.
                if (!TextUtils.isEmpty(sendMsgEditText.getText())) {
                    TextCustomSpan[] textCustomSpans = sendMsgEditText.getText().getSpans(0, sendMsgEditText.length(), TextCustomSpan.class);
                    ChatMessageEntity chatMessageEntity = new ChatMessageEntity();
                    chatMessageEntity.setCreate_time(System.currentTimeMillis());
                    // web_id joins the current millisecond time and the teacher id with "_".
                    chatMessageEntity.setWeb_id(System.currentTimeMillis() + "_" + application.getShareDataManager().getTeacherId());
                    // The row takes the msg_id of the newest stored message of this room, or 0
                    // when none exists; the lookup is made twice.
                    chatMessageEntity.setMsg_id(application.dbManager.getChatDao().getLastMsgIdBYGroup(room_id) != null ? application.dbManager.getChatDao().getLastMsgIdBYGroup(room_id).getMsg_id() : 0);
                    // id concatenates msg_id and create_time as strings: msg_id 57 and create_time
                    // 1000 give "571000".
                    chatMessageEntity.setId("" + chatMessageEntity.getMsg_id() + chatMessageEntity.getCreate_time());
                    // Marked as own and successful before sending, which puts it in the SELF row
                    // types when the list reloads.
                    chatMessageEntity.setIs_sender(1);
                    chatMessageEntity.setTalker_id(room_id);
                    chatMessageEntity.setNick_name(nickName);
                    chatMessageEntity.setIs_success(1);
                    chatMessageEntity.setIs_send(true);
                    chatMessageEntity.setFrom_user(AppStaticData.wx_id);
                    chatMessageEntity.setTo_user(room_id);
                    chatMessageEntity.setTo_alias(alias);
                    // Remark name is preferred for the receiver label, with nickname as fallback
                    // when it is empty.
                    chatMessageEntity.setTo_conRemark(!TextUtils.isEmpty(remarkName) ? remarkName : nickName);
                    chatMessageEntity.setContent(sendMsgEditText.getText().toString());
                    // Any TextCustomSpan in the input makes this a mention message of type 164;
                    // plain text is type 1.
                    if (textCustomSpans != null && textCustomSpans.length > 0) {
                        //@消息
                        chatMessageEntity.setMsg_type(164);
                        chatMessageEntity.setAt_success(0);
                        Editable editable = sendMsgEditText.getText();
                        // attach_content is the text with the first mention removed and trimmed:
                        // "@X hi" with the span over "@X " gives "hi". It is skipped when the text
                        // is shorter than the span's mlength.
                        if (!TextUtils.isEmpty(editable.toString()) && editable.toString().length() >= textCustomSpans[0].mlength) {
                            int start = editable.getSpanStart(textCustomSpans[0]);
                            int end = editable.getSpanEnd(textCustomSpans[0]);
                            StringBuilder stringBuilder = new StringBuilder(editable.toString());
                            stringBuilder.replace(start, end, "");
                            chatMessageEntity.setAttach_content(stringBuilder.toString().trim());
                        }

                        // Accounts are joined with a trailing comma each: spans for a1 and a2 give
                        // "a1,a2,".
                        String accountList = "";
                        for (int i = 0; i < textCustomSpans.length; i++) {
                            accountList += textCustomSpans[i].mAccount + ",";
                        }
                        chatMessageEntity.setUser_list(accountList);
                    } else {
                        chatMessageEntity.setMsg_type(1);
                    }
                    // RoomBll sends the message; the list updates later through EventBus events,
                    // not here.
                    roomBll.sendMessage(chatMessageEntity);
                    sendMsgEditText.setText("");
                }
            }
        });
        //ImageView监听器
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The draft is saved before leaving; the screen returns to HomeActivity and
                // finishes rather than popping the back stack.
                saveDraft();
                Intent intent = new Intent(ChatActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Only a visual press effect; the voice toggle itself is set in userTypeVoice.
        ivVoice.setOnTouchListener(new OnAlphaTouchListener());

        //相机图片添加
        btnSendImg.setOnClickListener(onSendImgClickListener);

        //EditText监听
        sendMsgEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // Blank or whitespace-only text shows the image button, anything else the send
                // button.
                if (StringUtils.isSpace(sequence.toString())) {
                    sendBt.setVisibility(View.INVISIBLE);
                    btnSendImg.setVisibility(View.VISIBLE);
                } else {
                    sendBt.setVisibility(View.VISIBLE);
                    btnSendImg.setVisibility(View.INVISIBLE);
                }

            }

            //保持@内容在开头且完整,被部分删除时整体删除
            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Keeps the mention at the start: if the first span no longer begins at 0,
                    // everything before it is deleted. Edits made here call this method again
                    // through the watcher.
                    int count = editable.length();
                    TextCustomSpan[] textCustomSpans = editable.getSpans(0, count, TextCustomSpan.class);
                    if (textCustomSpans != null) {
                        if (textCustomSpans.length > 0) {
                            int spanStart = editable.getSpanStart(textCustomSpans[0]);
                            if (spanStart > 0) {
                                editable.replace(0, spanStart, "");
                            }
                        }
                        for (int i = 0; i < textCustomSpans.length; i++) {
                            // Checks each span against its recorded mlength to detect a mention
                            // that was partly deleted or typed into.
                            int lstart = editable.getSpanStart(textCustomSpans[i]);

                            int lend = editable.getSpanEnd(textCustomSpans[i]);

                            if (lstart >= 0 && lend >= 0) {
                                // A shortened mention is removed completely, plus one following
                                // space if present: backspacing into "@X " deletes the rest of it.
                                if (lend - lstart < textCustomSpans[i].mlength) {
                                    editable.removeSpan(textCustomSpans[i]);

                                    if (editable.length() > lend && editable.charAt(lend) == ' ') {
                                        lend++;
                                        editable.delete(lstart, lend);
                                    } else {
                                        editable.delete(lstart, lend);
                                    }
                                    // setText rebuilds the input from the edited text, then the
                                    // cursor goes back to where the mention began when that
                                    // position still exists.
                                    sendMsgEditText.setText(editable);
                                    if (lstart <= sendMsgEditText.length()) {
                                        sendMsgEditText.setSelection(lstart);
                                    }
                                } else if (lend - lstart > textCustomSpans[i].mlength) {
                                    // Text typed inside a mention makes the span longer than
                                    // mlength; the range is replaced with the original mention
                                    // text.
                                    editable.replace(lstart, lend, textCustomSpans[i].mCotent);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception while editing is caught and printed, leaving the input as it
                    // is.
                    e.printStackTrace();
                }
            }
        });

        tvChatGroupNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Group settings receive the group nickname; person settings receive the visible
                // name and the bound student id.
                if (isGroup) {
                    Intent intent = new Intent(ChatActivity.this, ChatRoomSettingActivity.class);
                    intent.putExtra("room_id", room_id);
                    intent.putExtra("wx_id", AppStaticData.wx_id);
                    intent.putExtra("room_nickname", nickName);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ChatActivity.this, ChatPersonSettingActivity.class);
                    intent.putExtra("room_id", room_id);
                    intent.putExtra("wx_id", AppStaticData.wx_id);
                    intent.putExtra("room_nickname", show_name);
                    intent.putExtra("stu_id", stuid);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 发送指令
     */
    private void sendCmdMsg() {
        // Sends at most one successful open-room request per activity instance; failures leave
        // isCmdSend false so the next trigger retries.
        if (!isCmdSend) {
            ChatMessageEntity chatMessageEntity = new ChatMessageEntity();
            //生成WEB_ID
            chatMessageEntity.setWeb_id(System.currentTimeMillis() + "_" + application.getShareDataManager().getTeacherId());
            chatMessageEntity.setFrom_user(AppStaticData.wx_id);
            chatMessageEntity.setTo_user(room_id);
            chatMessageEntity.setTo_alias(alias);
            chatMessageEntity.setTo_conRemark(!TextUtils.isEmpty(remarkName) ? remarkName : nickName);
            // The type 20002 request carries only web_id, sender, receiver, alias and remark; the
            // message list is not touched.
            chatBll.CRMOPENROOM(chatMessageEntity, 20002, new CRMResponseCallBack<String>() {
                @Override
                public void onSuccess(ArrayList<String> dataArray) {
                    isCmdSend = true;
                }

                @Override
                public void onFailed(String data) {
                }

                @Override
                public void onError(String data) {
                }
            });
        }
    }

    private void doPickPhotoAction() {
        // 判断存储卡是否可以用，可用进行存储
        String state = Environment.getExternalStorageState();
        // Capture is allowed only when external storage is mounted; otherwise only a toast is
        // shown.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            doTakePhoto();// 用户点击了从照相机获取
        } else {
            XESToastUtils.showToast(this, "没有可用的存储卡");
        }
    }

    /**
     * 拍照获取图片
     */
    protected void doTakePhoto() {
        try {
            // 启动相机拍照
            String mFileName = System.currentTimeMillis() + ".jpg";
            // The photo is named by the current millisecond time inside mPhotoDir.
            mCurrentPhotoFile = new File(mPhotoDir, mFileName);

            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(ChatActivity.this, "com.evrirex.counseloroa.fileprovider", mCurrentPhotoFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, TAKE_PICTURE_FROM_CAM);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
                startActivityForResult(intent, TAKE_PICTURE_FROM_CAM);
            }
        } catch (Exception e) {
            // Any exception while preparing or starting the capture, such as no app handling
            // ACTION_IMAGE_CAPTURE, becomes a toast.
            XESToastUtils.showToast(this, "未找到系统相机程序");
        }

    }

    /**
     * Row count before a load of older messages; fillData type 2 uses it to keep the previously
     * first message in view.
     */
    private int oldPosition = 0;

    /**
     * 重新请求数据源
     */
    private void updateMessage(int type, long msg_id) {
        Log.e("====send", "updatemessage" + type);
        //初始化下拉页数
        if (mListMessageData != null && type == 2) {
            // Only type 2 keeps the old size; other types reset oldPosition to 0.
            oldPosition = mListMessageData.size();
        } else {
            oldPosition = 0;
        }
        mListMessageData = new ArrayList<>();
        // Messages are queried by room, a msg_id bound and the load type; the events pass the
        // first displayed msg_id so earlier loaded history stays in the reload.
        chatMessageEntities = chatBll.findAllMsg(room_id, msg_id, type);
        if (chatMessageEntities != null) {
            for (ChatMessageEntity chatMessageEntity : chatMessageEntities) {
                if (!chatMessageEntity.isIs_group()) {
                    if (chatMessageEntity.getIs_sender() == 0) {
                        chatMessageEntity.setShow_name(show_name);
                        chatMessageEntity.setHead_img_url(head_img_url);
                    }
                }
                // Rows in the smart-reply window keep their flag across reloads because it is
                // derived from mRobotMsgId.
                if (chatMessageEntity.getMsg_id() >= mRobotMsgId) {
                    chatMessageEntity.setShow_robotmsg(true);
                }
            }
            mListMessageData.addAll(chatMessageEntities);
            // Types 0 to 3 pick the scroll behaviour in fillData.
            fillData(type);
        }
    }

    /**
     * 填充数据
     */
    private void fillData(int type) {

        //与上一条消息间隔超过5分钟时显示时间
        for (int i = 0; i < mListMessageData.size() - 1; i++) {
            // The first row shows its time only when the list has at least two rows, because the
            // loop runs to size - 2. A later row shows time when it is more than 300000 ms (5
            // minutes) after the one before it: 0 and 300001 show, 0 and 300000 do not.
            if (i == 0) {
                mListMessageData.get(i).setShow_time(true);
            }
            if (mListMessageData.get(i + 1).getCreate_time() > (mListMessageData.get(i).getCreate_time() + 300000L)) {
                mListMessageData.get(i + 1).setShow_time(true);
            } else {
                mListMessageData.get(i + 1).setShow_time(false);
            }
        }
        if (mChatAdapter == null) {
            // The adapter is created once, on the first fill; later fills only pass the new list
            // through updateData.
            mChatAdapter = new CommonAdapter<ChatMessageEntity>(mListMessageData, 20) {
                @Override
                public AdapterItemInterface<ChatMessageEntity> getItemView(Object type) {
                    // Maps each view type from getItemViewType to a row class; any unmatched type,
                    // including the fallback values, gets OtherItem.
                    if (type.equals(ChatMessageEntity.MessageViewType.GROUP)) {
                        return new GroupItem(mContext);
                    } else if (type.equals(ChatMessageEntity.MessageViewType.COME_TEXT)) {
                        return new TextComeItem(mContext);
                    } else if (type.equals(ChatMessageEntity.MessageViewType.SELF_TEXT)) {
                        return new TextSelfItem(mContext);
                    } else if (type.equals(ChatMessageEntity.MessageViewType.COME_IMG)) {
                        return new ImgChatComeItem(mContext);
                    } else if (type.equals(ChatMessageEntity.MessageViewType.SELF_IMG)) {
                        return new ImgChatSelfItem(mContext);
                    } else if (type.equals(ChatMessageEntity.MessageViewType.COME_VOICE)) {
                        // Voice rows receive the list and the shared voice player.
                        return new VoiceComeItem(mContext, mListMessageData, homeWorkVoiceBll);
                    } else if (type.equals(ChatMessageEntity.MessageViewType.SELF_VOICE)) {
                        return new VoiceSelfItem(mContext, mListMessageData, homeWorkVoiceBll);
                    } else if (type.equals(ChatMessageEntity.MessageViewType.SELF_VIDEO)) {
                        return new VideoSelfItem(mContext);
                    } else if (type.equals(ChatMessageEntity.MessageViewType.COME_VIDEO)) {
                        return new VideoComeItem(mContext);
                    } else if (type.equals(ChatMessageEntity.MessageViewType.SELF_AT)) {
                        return new AtSelfItem(mContext);
                    } else if (type.equals(ChatMessageEntity.MessageViewType.COME_AT)) {
                        return new AtComeItem(mContext);
                    } else if (type.equals(ChatMessageEntity.MessageViewType.MESSAGE_COMESPEC)) {
                        return new SpecialComeItem(mContext);
                    } else if (type.equals(ChatMessageEntity.MessageViewType.MESSAGE_SELFSPEC)) {
                        return new SpecialSelfItem(mContext);
                    }
                    return new OtherItem(mContext);
                }

                @Override
                public Object getItemViewType(ChatMessageEntity bean) {
                    int itemViewType = 0;
                    // Msg types 10000 and 570425393 are shown as GROUP notice rows, checked first.
                    if (bean.getMsg_type() == 10000 || bean.getMsg_type() == 570425393) {//消息通知
                        itemViewType = ChatMessageEntity.MessageViewType.GROUP;
                    } else if ((bean.getMsg_type() & 0xFF) == 49) {
                        itemViewType = bean.getIs_sender() == 1 ? ChatMessageEntity.MessageViewType.MESSAGE_SELFSPEC : ChatMessageEntity.MessageViewType.MESSAGE_COMESPEC;
                    } else if ((bean.getMsg_type() == 3 && (bean.getMsg_type() + bean.getIs_sender()) == 3)) {//image不是自己
                        itemViewType = ChatMessageEntity.MessageViewType.COME_IMG;
                    } else if ((bean.getMsg_type() == 3 && (bean.getMsg_type() + bean.getIs_sender()) == 4)) {//image是自己
                        itemViewType = ChatMessageEntity.MessageViewType.SELF_IMG;
                    } else if ((bean.getMsg_type() == 47 && (bean.getMsg_type() + bean.getIs_sender()) == 47)) {//type 47不是自己
                        itemViewType = ChatMessageEntity.MessageViewType.COME_IMG;
                    } else if ((bean.getMsg_type() == 47 && (bean.getMsg_type() + bean.getIs_sender()) == 48)) {//type 47是自己
                        itemViewType = ChatMessageEntity.MessageViewType.SELF_IMG;
                    } else if ((bean.getMsg_type() == 34 && (bean.getMsg_type() + bean.getIs_sender()) == 34)) {//voice不是自己
                        itemViewType = ChatMessageEntity.MessageViewType.COME_VOICE;
                    } else if ((bean.getMsg_type() == 34 && (bean.getMsg_type() + bean.getIs_sender()) == 35)) {//voice是自己
                        itemViewType = ChatMessageEntity.MessageViewType.SELF_VOICE;
                    } else if ((bean.getMsg_type() == 43 && (bean.getMsg_type() + bean.getIs_sender()) == 43)) {//video不是自己
                        itemViewType = ChatMessageEntity.MessageViewType.COME_VIDEO;
                    } else if ((bean.getMsg_type() == 43 && (bean.getMsg_type() + bean.getIs_sender()) == 44)) {//video是自己
                        itemViewType = ChatMessageEntity.MessageViewType.SELF_VIDEO;
                    } else if ((bean.getMsg_type() == 164 && (bean.getMsg_type() + bean.getIs_sender()) == 164)) {//@消息不是自己
                        itemViewType = ChatMessageEntity.MessageViewType.COME_AT;
                    } else if ((bean.getMsg_type() == 164 && (bean.getMsg_type() + bean.getIs_sender()) == 165)) {//@消息是自己
                        itemViewType = ChatMessageEntity.MessageViewType.SELF_AT;
                    } else {
                        // Unknown types fall back to 1 + is_sender.
                        itemViewType = 1 + bean.getIs_sender();
                    }
                    return itemViewType;
                }
            };
            // After the adapter is set, the list jumps to its last row, the footer.
            lvChat.setAdapter(mChatAdapter);
            mChatAdapter.notifyDataSetChanged();
            lvChat.setSelection(lvChat.getCount() - 1);
        } else {
            // Later fills reuse the adapter with the new list; the branch below then chooses where
            // to scroll.
            mChatAdapter.updateData(mListMessageData);
            Log.e("====getcount", lvChat.getCount() + "");
            //当接受消息的时候滚动到底部
            if (type == 1) {
                // Type 1, a new message, always scrolls to the bottom.
                lvChat.setSelection(lvChat.getCount() - 1);
                //下拉加载数据时 修改Position
            } else if (type == 2) {
                if (lvChat.getCount() >= oldPosition) {
                    // Keeps the old first message in place: 100 messages plus the footer give a
                    // count of 101; with oldPosition 50, selection 101 - 50 - 1 = 50 is where the
                    // old first row now sits. If the count is smaller, the top row is selected.
                    lvChat.setSelection(lvChat.getCount() - oldPosition - 1);
                } else {
                    lvChat.setSelection(0);
                }
            } else if (type == 3) {
                //滚动到指定消息
                int scrollposition = mListMessageData.size();
                // When the id is not found, scrollposition stays at the row count, which is the
                // footer row.
                for (int i = 0; i < mListMessageData.size(); i++) {
                    if (scrollPositionId.equals(mListMessageData.get(i).getId())) {
                        scrollposition = i;
                        break;
                    }
                }
                final int finalPosition = scrollposition;
                // The selection runs 100 ms later instead of at once, after the list has taken the
                // new data.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lvChat.setSelection(finalPosition);
                    }
                }, 100);
            } else {
                //当最后一条消息可见的时候且不变的时候滚动到底部
                if (lvChat.getLastVisiblePosition() == lvChat.getCount() - 2) {
                    // Type 0 moves to the bottom only when the last visible position is getCount()
                    // - 2, the last message row before the footer, so a user reading older rows is
                    // not moved.
                    lvChat.setSelection(lvChat.getCount() - 1);
                }
            }
        }
    }

    /**
     * 初始化Listview滚动监听
     */
    private void setLvScrollListener() {
        //避免Nullpointer
        if (mChatAdapter != null) {
            // The listener is attached only when an adapter exists at this point in onCreate.
            lvChat.setOnScrollListener(new PointChatScrollListener());
        }
    }

    /**
     * 聊天界面Listview滚动状态监听器
     */
    public class PointChatScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 滚动到顶部停止时加载更早的消息
            boolean enable = view.getFirstVisiblePosition() == 0;
            // Loading starts when scrolling stops with the first row visible.
            if (enable && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0) {
                progressBar.setVisibility(View.VISIBLE);
                long msgId = 0;
                if (mListMessageData.size() > 0) {
                    // Server requests ask for messages before the first shown one, hence msg_id -
                    // 1; an empty list sends 0.
                    msgId = mListMessageData.get(0).getMsg_id() - 1;
                }
                Log.e("====endMsgid", msgId + "");
                // All stored messages for the room are read to decide whether the next page can
                // come from storage.
                List<ChatMessageEntity> allMessages = chatBll.findAllMsgByLimit(room_id, Integer.MAX_VALUE);
                // Stored messages beyond those shown are used first; only when storage has nothing
                // more does the server request run.
                if (allMessages != null && allMessages.size() > 0 && allMessages.size() > mListMessageData.size()) {
                    int limitCount = 0;
                    // The window grows by up to 50 rows: 50 shown of 80 stored gives 80, 50 shown
                    // of 200 stored gives 100.
                    if (mListMessageData.size() + 50 > allMessages.size()) {
                        limitCount = allMessages.size();
                    } else {
                        limitCount = mListMessageData.size() + 50;
                    }
                    //初始化下拉页数
                    if (mListMessageData != null) {
                        // Saves the size before the reload so fillData(2) keeps the old first row
                        // in view.
                        oldPosition = mListMessageData.size();
                    } else {
                        oldPosition = 0;
                    }
                    mListMessageData = new ArrayList<>();
                    // Takes the newest limitCount rows, e.g. indexes 100 to 199 of 200.
                    chatMessageEntities = allMessages.subList(allMessages.size() - limitCount, allMessages.size());
                    for (ChatMessageEntity chatMessageEntity : chatMessageEntities) {
                        if (!chatMessageEntity.isIs_group()) {
                            if (chatMessageEntity.getIs_sender() == 0) {
                                chatMessageEntity.setShow_name(show_name);
                                chatMessageEntity.setHead_img_url(head_img_url);
                            }
                        }
                        if (chatMessageEntity.getMsg_id() >= mRobotMsgId) {
                            chatMessageEntity.setShow_robotmsg(true);
                        }
                    }
                    mListMessageData.addAll(chatMessageEntities);
                    // Type 2 scrolls so that the old first message stays where the user was
                    // reading.
                    fillData(2);
                    progressBar.setVisibility(View.GONE);
                } else {
                    // After server history arrives the list is reloaded through updateMessage(2,
                    // 0); every outcome hides the progress bar.
                    chatBll.CRMgetmsgrecord(new CRMResponseCallBack<ChatMessageEntity>() {
                        @Override
                        public void onSuccess(ArrayList<ChatMessageEntity> dataArray) {
                            progressBar.setVisibility(View.GONE);
                            updateMessage(2, 0);
                        }

                        @Override
                        public void onFailed(String data) {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(String data) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }, room_id, 0, msgId);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    /**
     * 表情点击输入
     *
     * @param emojicon
     */
    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Emoji input and backspace are delegated to the emoji library against the message input.
        EmojiconsFragment.input(sendMsgEditText, emojicon);
    }

    //删除操作
    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(sendMsgEditText);
    }

    /**
     * 相册监听
     */
    @Override
    public void onPWAlbumViewClick() {
        // 检查是否获取该权限
        if (PermissionUtils.selfPermissionGranted(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            //打开相册
            hideEmotionView(false);
            // Opens the gallery for 1 to 20 items of any media type, with compression on; results
            // come back under PictureConfig.CHOOSE_REQUEST.
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofAll())
                    .maxSelectNum(20).minSelectNum(1).imageSpanCount(4)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .previewImage(true)// 是否可预览图片
                    .previewVideo(false)// 是否可预览视频
                    .enablePreviewAudio(false) // 是否可播放音频
                    .compress(true)// 是否压缩
                    .isCamera(false)// 是否显示拍照按钮
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .sizeMultiplier(0.7f)
                    .setOutputCameraPath("/CustomPath")// 自定义拍照保存路径
                    .enableCrop(false)// 是否裁剪
                    .compress(true)// 是否压缩
                    .previewEggs(true)
                    .cropCompressQuality(70)// 裁剪压缩质量
                    .glideOverride(400, 400)// glide 加载宽高
                    .hideBottomControls(true)// 是否隐藏uCrop工具栏
                    .isGif(true)// 是否显示gif图片
                    .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                    .circleDimmedLayer(false)// 是否圆形裁剪
                    .showCropFrame(false)// 是否显示裁剪矩形边框
                    .showCropGrid(false)// 是否显示裁剪矩形网格
                    .openClickSound(false)// 是否开启点击声音
                    .rotateEnabled(false) // 裁剪是否可旋转图片
                    .scaleEnabled(false)// 裁剪是否可放大缩小图片
                    .forResult((PictureConfig.CHOOSE_REQUEST));//结果回调onActivityResult code
        } else {
            // 跳转到设置界面
            new Handler().postDelayed(new Runnable() {
                // Without storage read permission, the app's settings screen opens 500 ms later
                // with an explanatory message.
                @Override
                public void run() {
                    PermissionUtils.getAppDetailSettingIntent(ChatActivity.this, "请授予内存读取权限，否则无法打开相册！");
                }
            }, 500);
        }
    }

    @Override
    public void onPWShotViewClick() {
        // 检查是否获取该权限
        if (PermissionUtils.selfPermissionGranted(this, Manifest.permission.CAMERA)) {
            // With camera permission the capture starts and the panel closes without bringing the
            // keyboard back; without it the settings screen opens after 500 ms.
            doPickPhotoAction();
            hideEmotionView(false);
        } else {
            // 跳转到设置界面
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PermissionUtils.getAppDetailSettingIntent(ChatActivity.this, "请授予相机权限，否则无法继续工作！");
                }
            }, 500);
        }
    }

    /**
     * 收藏
     */
    @Override
    public void onCollectDetailClick() {
        //友盟统计
        MobclickAgent.onEvent(this, "chat_into_collect");
        hideEmotionView(false);
        // The favourites screen gets the room id and the contact's names and avatar.
        Intent intent = new Intent(this, ChatCollectActivity.class);
        intent.putExtra("room_id", room_id);
        intent.putExtra("nickName", nickName);
        intent.putExtra("alias", alias);
        intent.putExtra("remarkName", remarkName);
        intent.putExtra("custom_name", custom_name);
        intent.putExtra("show_name", show_name);
        intent.putExtra("head_img_url", head_img_url);
        startActivity(intent);
    }

    /**
     * 文件
     */
    @Override
    public void onFolderClick() {
        //友盟统计
        MobclickAgent.onEvent(this, "chat_into_file_chooser");
        hideEmotionView(false);
        // The panel closes before the chooser opens; the result arrives under FILE_SELECT_CODE.
        IntentUtils.intoFileChooser(this, FILE_SELECT_CODE, "");
    }

    /**
     * 详情
     */
    @Override
    public void onDataBaseClick() {
        //友盟统计
        MobclickAgent.onEvent(this, "chat_into_study_data");
        hideEmotionView(false);
        // The study data screen gets the student id, the room id as wx_id, the group flag and the
        // contact's names.
        Intent intent = new Intent(this, ChatStudyDataActivity.class);
        intent.putExtra("stu_id", stuid);
        intent.putExtra("wx_id", room_id);
        intent.putExtra("is_group", isGroup);
        intent.putExtra("nickName", nickName);
        intent.putExtra("alias", alias);
        intent.putExtra("remarkName", remarkName);
        intent.putExtra("head_img_url", head_img_url);
        intent.putExtra("custom_name", custom_name);
        intent.putExtra("show_name", show_name);
        startActivity(intent);
    }

    /**
     * Bound student for a one-to-one chat, 0 when none; set in initData and passed to settings and
     * study screens.
     */
    private int stuid;
    private HomeWorkVoiceBll homeWorkVoiceBll;

    /**
     * 设置标题
     *
     * @param contactName
     */
    public void setChatTitle(String contactName) {
        // Groups get the group icon, no class bar and end ellipsis; one-to-one chats show the
        // class bar only for a bound student.
        title.setText(contactName);
        if (isGroup) {
            tvChatGroupNotice.setImageResource(R.mipmap.message_title_groupchat_btn_normal);
            titlePullRl.setVisibility(View.GONE);
            title.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        } else {
            tvChatGroupNotice.setImageResource(R.mipmap.message_title_personage_btn_normal);
            if (stuid == 0) {
                title.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                titlePullRl.setVisibility(View.GONE);
            } else {
                // The saved expand state is applied first, then the student's classes are
                // requested to fill the bar.
                showCLassTitle(roomOtherEntity);
                chatBll.CRMgetClass(stuid, new CRMResponseCallBack<StuDetailMyclassEntity>() {
                    @Override
                    public void onSuccess(ArrayList<StuDetailMyclassEntity> dataArray) {
                        // Takes the first class with status 1; if none matches, the empty entity's
                        // class name decides, and an empty name hides the bar.
                        StuDetailMyclassEntity maxClassEntity = new StuDetailMyclassEntity();
                        for (int i = 0; i < dataArray.size(); i++) {
                            if (dataArray.get(i).getStatus() == 1) {
                                maxClassEntity = dataArray
                                        .get(i);
                                break;
                            }
                        }
                        if (!TextUtils.isEmpty(maxClassEntity
                                .getClass_name())) {
                            titlePullRl.setVisibility(View.VISIBLE);
                            currClass
                                    .setText(maxClassEntity
                                            .getClass_name());
                            // The renewal text is cleared when empty so a previous value does not
                            // remain.
                            if (!TextUtils.isEmpty(maxClassEntity
                                    .getRenew_1_ans())) {
                                titleRenew
                                        .setText(maxClassEntity
                                                .getRenew_1_ans());
                            } else {
                                titleRenew.setText("");
                            }
                        } else {
                            titlePullRl.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailed(String data) {
                        // Failure and error messages are shown to the user as a toast.
                        XESToastUtils.showToast(ChatActivity.this, data);
                    }

                    @Override
                    public void onError(String data) {
                        XESToastUtils.showToast(ChatActivity.this, data);
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if no newer instance replaced it.
        if (instance == this) {
            instance = null;
        }
        EventBus.getDefault().unregister(this);
        // Recorded voice playback is released and the keyboard measuring runnable is removed
        // before the screen goes away.
        homeWorkVoiceBll.releasePlayVoice();
        if (handler != null) {
            handler.removeCallbacks(mRunnable);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Screen time records a halt on pause and a resume on resume, with flags true and false.
        ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(), true);

        //友盟统计
        MobclickAgent.onPageEnd("ChatActivity");
        MobclickAgent.onPause(this);
        //更新最后一次聊天messageid
        uploadContactLastMsgId();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(), false);
        //友盟统计
        MobclickAgent.onPageStart("ChatActivity");
        MobclickAgent.onResume(this);
        // On each resume, a stopped service, a null service in RoomBll or HostError logs the
        // state, tears the service down and reconnects after 500 ms.
        if (!AppUtils.isServiceRun(this, "com.evrirex.counseloroa.communication.service.ChatService") || roomBll.getmChatService() == null || AppStaticData.HostError) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("action", "服务onresume");
            map.put("businessid", "oa_all");
            map.put("description", "chatactivity_onresume");
            map.put("service", AppUtils.isServiceRun(this, "com.evrirex.counseloroa.communication.service.ChatService") + "");
            map.put("roomBll.getmChatService()", (roomBll.getmChatService() == null) + "");
            map.put("AppStaticData.HostError", AppStaticData.HostError + "");
            map.put("submitTime", System.currentTimeMillis() + "");
            UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
            RoomBll.getInstance(this).unbindService();
            ChatEnter.destoryService(this);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestChatConnect();
                }
            }, 500);
        }
        // A one-shot flag set elsewhere: the title text is reread from the stored contact and the
        // flag cleared; the class bar is not recomputed.
        if (AppStaticData.isRefreshChatTitle) {
            ChatContactEntity chatContactEntity = chatContactBll.getChatContactEntityByGroup(room_id, "");
            if (chatContactEntity != null) {
                show_name = chatContactEntity.getVisiable_name();
            } else {
                show_name = room_id;
            }
            // Only the title text changes here; icons and the class bar keep their state.
            title.setText(show_name);
            AppStaticData.isRefreshChatTitle = false;
        }
    }

    /**
     * 显示相机面板
     */
    private void showCamerasView(boolean showAnimation) {
        // Same sequence as showEmotionView with the camera fragment: panel as tall as the
        // keyboard, keyboard hidden and the container height locked.
        initCameras();
        if (showAnimation) {
            // The 200 ms animation is used only when the keyboard was up, so opening from a closed
            // keyboard is instant.
            transitioner.setDuration(200);
        } else {
            transitioner.setDuration(0);
        }

        // The status bar height result is not stored.
        SizeUtils.getStatusBarHeight(this);
        emotionHeight = SizeUtils.getKeyboardHeight(this);
        SizeUtils.hideSoftInput(sendMsgEditText, this);
        // The panel takes the measured keyboard height, so swapping keyboard and panel keeps the
        // input bar at the same place.
        emojiconsLayout.getLayoutParams().height = emotionHeight;
        emojiconsLayout.setVisibility(View.VISIBLE);

        // Always-hidden keeps the keyboard from reopening while the panel is visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The message area is pinned to the current content height with weight 0 so it does not
        // resize while the keyboard closes.
        lockContainerHeight(SizeUtils.getAppContentHeight(this));
    }

    /**
     * 隐藏表情布局
     */
    private void hideEmotionView(boolean showSoftInput) {
        // Does nothing when no panel is showing.
        if (emojiconsLayout.isShown()) {
            if (showSoftInput) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emojiconsContainer
                        .getLayoutParams();
                // The container is fixed at the panel's top edge, its current height, so the list
                // stays put while the keyboard opens in place of the panel.
                int appHeight = emojiconsLayout.getTop();
                params.height = appHeight;
                params.weight = 0.0f;
                emojiconsLayout.setVisibility(View.GONE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                SizeUtils.showKeyBoard(sendMsgEditText, this);
                // The keyboard height is measured again 500 ms later, and the container gets its
                // weight back after 200 ms, once the keyboard has taken the space.
                handler.postDelayed(mRunnable, 500);
                sendMsgEditText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        unlockContainerHeightDelayed();
                    }
                }, 200L);
            } else {
                // Without the keyboard the container is released at once and fills the space the
                // panel left.
                emojiconsLayout.setVisibility(View.GONE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                unlockContainerHeightDelayed();
            }
        }
    }

    /**
     * 显示表情布局
     */
    private void showEmotionView(boolean showAnimation) {
        // Identical to showCamerasView except for the fragment shown.
        initEmojis();
        if (showAnimation) {
            transitioner.setDuration(200);
        } else {
            transitioner.setDuration(0);
        }

        SizeUtils.getStatusBarHeight(this);
        emotionHeight = SizeUtils.getKeyboardHeight(this);
        SizeUtils.hideSoftInput(sendMsgEditText, this);
        emojiconsLayout.getLayoutParams().height = emotionHeight;
        emojiconsLayout.setVisibility(View.VISIBLE);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        lockContainerHeight(SizeUtils.getAppContentHeight(this));
    }

    private void lockContainerHeight(int paramInt) {
        // Weight 0 with a fixed height pins the container; unlockContainerHeightDelayed gives it
        // weight 1 again.
        LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) emojiconsContainer
                .getLayoutParams();
        localLayoutParams.height = paramInt;
        localLayoutParams.weight = 0.0F;
    }

    /**
     * Only resets the weight to 1; the height set by lockContainerHeight or hideEmotionView stays
     * in the layout params.
     */
    public void unlockContainerHeightDelayed() {
        ((LinearLayout.LayoutParams) emojiconsContainer.getLayoutParams()).weight = 1.0F;
    }

    /**
     * 回调返回操作
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case TAKE_PICTURE_FROM_CAM:
                // A finished capture is shown in SendPhotoActivity first; that screen returns the
                // path under SEND_PICTURE.
                if (mCurrentPhotoFile != null) {
                    String photoPath = mCurrentPhotoFile.getPath();
                    Intent intent = new Intent(ChatActivity.this, SendPhotoActivity.class);
                    intent.putExtra("photoPath", photoPath);
                    startActivityForResult(intent, SEND_PICTURE);
                }
                break;
            case SEND_PICTURE:
                String photoPath = data.getStringExtra("photoPath");
                data.getIntExtra("srcWidth", 0);
                data.getIntExtra("srcHeight", 0);
                List<XesCloudResult> list = new ArrayList<>();
                XesCloudResult xesCloudResult = new XesCloudResult();
                // Each upload record gets a file id from MD5Utils.disgestFile, the cloud directory
                // "oa/android/chat", a cloud file name from FileUtil, the local path, file type 4
                // and the byte size.
                xesCloudResult.setFileId(MD5Utils.disgestFile(photoPath));
                xesCloudResult.setCloudDir("oa/android/chat");
                xesCloudResult.setCloudFilePath(FileUtil.setCloudFileName(this, photoPath, xesCloudResult.getCloudDir(), 0));
                xesCloudResult.setUploadFilePath(photoPath);
                xesCloudResult.setFileType(4);
                xesCloudResult.setSize(new File(photoPath).length());
                list.add(xesCloudResult);
                // The confirmed photo is sent as resource type 3.
                roomBll.sendMessageForResources(list, room_id, remarkName, alias, nickName, 3);
                break;
            case PictureConfig.CHOOSE_REQUEST:
                // 图片选择结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // Each chosen item becomes one upload record with a 1-based task id in selection
                // order.
                List<XesCloudResult> xesCloudResults = new ArrayList<>();
                if (selectList != null && selectList.size() > 0) {
                    for (int i = 0; i < selectList.size(); i++) {
                        LocalMedia localMedia = selectList.get(i);
                        XesCloudResult xesCloudResult2 = new XesCloudResult();
                        xesCloudResult2.setSize(new File(localMedia.getPath()).length());
                        xesCloudResult2.setCloudDir("oa/android/chat");
                        xesCloudResult2.setFileType(4);
                        xesCloudResult2.setTaskId(i + 1);
                        String path = localMedia.getPath();
                        // The GIF check runs only for image types with a non-empty path.
                        boolean isGIF = false;
                        if (!TextUtils.isEmpty(path) && localMedia.getPictureType().contains("image/")) {
                            isGIF = FileUtil.isGif(path);
                        }
                        //非gif的大图上传压缩后的文件
                        if (localMedia.getPictureType().contains("image/") && xesCloudResult2.getSize() > 4 * 1000 * 1000 && !TextUtils.isEmpty(localMedia.getCompressPath()) && !isGIF) {
                            // Taken for a non-GIF image over 4,000,000 bytes that has a compressed
                            // copy: a 5,000,000-byte JPEG uploads its compressed file, while a
                            // 5,000,000-byte GIF uploads the original.
                            xesCloudResult2.setFileId(MD5Utils.disgestFile(localMedia.getCompressPath()));
                            xesCloudResult2.setCloudFilePath(FileUtil.setCloudFileName(this, localMedia.getCompressPath(), xesCloudResult2.getCloudDir(), i + 1));
                            xesCloudResult2.setUploadFilePath(localMedia.getCompressPath());
                        } else {
                            xesCloudResult2.setFileId(MD5Utils.disgestFile(localMedia.getPath()));
                            xesCloudResult2.setCloudFilePath(FileUtil.setCloudFileName(this, localMedia.getPath(), xesCloudResult2.getCloudDir(), i + 1));
                            xesCloudResult2.setUploadFilePath(localMedia.getPath());
                        }
                        xesCloudResults.add(xesCloudResult2);
                    }
                    // A single video is sent as type 43 only below 50,000,000 bytes, otherwise a
                    // toast refuses it; any other selection, including several items with videos,
                    // goes out as type 3.
                    if (selectList.size() == 1 && selectList.get(0).getPictureType().contains("video/")) {
                        if (xesCloudResults.size() == 1 && xesCloudResults.get(0).getSize() < 50 * 1000 * 1000) {
                            roomBll.sendMessageForResources(xesCloudResults, room_id, remarkName, alias, nickName, 43);
                        } else {
                            XESToastUtils.showToast(this, "视频大于50兆不允许发送！");
                        }
                    } else {
                        roomBll.sendMessageForResources(xesCloudResults, room_id, remarkName, alias, nickName, 3);
                    }
                }
                break;
            case FILE_SELECT_CODE:
                // The URI is turned into a path and matched against the supported file types
                // before any size check.
                String filePath = UriOrPathUtil.getPath(this, data.getData());
                if (!TextUtils.isEmpty(filePath) && UriOrPathUtil.matchPath(filePath)) {
                    long fileSize = new File(filePath).length();
                    Log.e(TAG, "onActivityResult: " + fileSize);
                    // The limit is 50,000,000 bytes, inclusive.
                    if (fileSize <= 50 * 1000 * 1000) {
                        List<XesCloudResult> listResource = new ArrayList<>();
                        XesCloudResult xesCloudResult2 = new XesCloudResult();
                        xesCloudResult2.setFileId(MD5Utils.disgestFile(filePath));
                        xesCloudResult2.setCloudDir("oa/android/chat");
                        // Files over 5242880 bytes (5 MiB) get a generated cloud name; smaller
                        // ones keep their own name: 6,000,000 bytes is renamed, 1,000,000 is not.
                        if (fileSize > 5242880L) {
                            xesCloudResult2.setCloudFilePath(FileUtil.setCloudFileName(this, filePath, xesCloudResult2.getCloudDir(), 0));
                        } else {
                            xesCloudResult2.setCloudFilePath(FileUtil.setCloudFileNoReName(filePath, xesCloudResult2.getCloudDir(), 0));
                        }
                        xesCloudResult2.setUploadFilePath(filePath);
                        xesCloudResult2.setFileType(4);
                        xesCloudResult2.setSize(fileSize);
                        listResource.add(xesCloudResult2);
                        // Files go through the file send path, not the resource path used for
                        // media.
                        roomBll.sendMessageForFile(listResource, room_id, remarkName, alias, nickName);
                    } else {
                        Toast.makeText(this, "文件不可大于50兆！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "文件类型不支持发送！", Toast.LENGTH_SHORT).show();
                }
                break;
            // Request code 2 carries a message to jump to; msg_id defaults to the first displayed
            // message's id.
            case 2:
                long msg_id = 0;
                if (mListMessageData != null && mListMessageData.size() > 0) {
                    msg_id = mListMessageData.get(0).getMsg_id();
                }
                long intentMsgid = data.getLongExtra("msg_id", msg_id);
                scrollPositionId = StringUtils.nullToString(data.getStringExtra("id"));
                // A target older than the first loaded row needs a reload from that msg_id with
                // type 3, which scrolls after the data changes; otherwise the current list is
                // searched.
                if (intentMsgid < msg_id) {
                    updateMessage(3, intentMsgid);
                } else {
                    // When the id is not found, selection goes to the row count, which is the
                    // footer.
                    int scrollposition = mListMessageData.size();
                    for (int i = 0; i < mListMessageData.size(); i++) {
                        if (mListMessageData.get(i).getId().equals(scrollPositionId)) {
                            scrollposition = i;
                            break;
                        }
                    }
                    lvChat.setSelection(scrollposition);
                }
                break;
        }
    }

    /**
     * 初始化语音文件夹路径
     */
    private void initVociePath() {
        // A missing directory only shows a toast; touch handling asks FileConfig again before
        // recording or sending.
        mVoiceDir = FileConfig.getChatVoiceDir();
        if (mVoiceDir == null) {
            XESToastUtils.showToast(this, "存储卡不存在");
        }
    }

    /**
     * 语音输入处理
     * 按钮跟Edittext切换
     */
    private void userTypeVoice() {
        // The button toggles between text input and the hold-to-talk bar, each tap also sending
        // the open-room request if needed.
        ivVoice.setEnabled(true);
        ivVoice.setVisibility(View.VISIBLE);
        ivVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //发送指令
                sendCmdMsg();
                // Leaving voice mode brings back the text saved when entering it.
                if (mIsButtonVoice) {
                    rlTextRecord.setVisibility(View.GONE);
                    sendMsgEditText.setVisibility(View.VISIBLE);
                    if (unSendMsg != null) {
                        sendMsgEditText.setText(unSendMsg);
                    }
                    ivVoice.setImageResource(R.drawable.select_chat_button_voice);
                    mIsButtonVoice = false;
                } else {
                    rlTextRecord.setVisibility(View.VISIBLE);
                    sendMsgEditText.setVisibility(View.INVISIBLE);
                    // Saves the current Editable and clears the input before showing the record
                    // bar, so the TextWatcher sets the buttons for empty text.
                    unSendMsg = sendMsgEditText.getText();
                    sendMsgEditText.setText("");
                    //更改按钮资源
                    ivVoice.setImageResource(R.drawable.select_chat_button_keyboard);
                    // Entering voice mode hides the keyboard and closes any panel.
                    mInputMethodManager.hideSoftInputFromWindow(sendMsgEditText.getWindowToken(), 0);
                    showExpressionView(false);//隐藏表情包
                    mIsButtonVoice = true;
                }
            }
        });
    }

    /**
     * 为false时隐藏表情布局
     *
     * @param mShowInputMethod
     */
    private void showExpressionView(boolean mShowInputMethod) {
        // A true argument does nothing; false closes the panel without bringing the keyboard back.
        if (!mShowInputMethod) {
            hideEmotionView(false);
        }
    }

    /**
     * Input content stashed when switching to voice mode; null until the first switch.
     */
    private Editable unSendMsg = null;

    /**
     * 长按录音处理
     * <p>
     * 1.小于1秒不发送
     * 2.限制语音时间为60s
     * 3.记录时间
     * 4.松开时向上滑出控件则取消发送并删除声音文件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Receives touches that no view on the screen consumed. In voice mode with microphone
        // permission it drives recording; without permission it opens settings after 500 ms.
        boolean hasPermission = PermissionUtils.selfPermissionGranted(this, Manifest.permission.RECORD_AUDIO);
        if (mIsButtonVoice) {
            if (hasPermission) {
                int[] location = new int[2];
                rlTextRecord.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
                // The cancel line is one bar-height above the record bar's top: with top 1700 and
                // height 100, releasing at y below 1600 discards the recording.
                int btn_rc_Y = location[1] - rlTextRecord.getHeight();

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //停止播放
                    AudioPlayer.releaseAudioPlayer(mContext);
                    rlTextRecord.setBackgroundResource(R.drawable.shape_chat_message_voice_selected);
                    tvRecordTip.setText("松开结束");
                    // A second ACTION_DOWN during a recording starts nothing new.
                    if (RECODE_STATE != RECORD_ING) {
                        mVoiceName = System.currentTimeMillis() + ".mp3";
                        File dir = FileConfig.getChatVoiceDir();
                        if (dir == null) {
                            XESToastUtils.showToast(mContext, "存储卡不存在");
                            return super.onTouchEvent(event);
                        }
                        // 开始录音
                        File file = new File(dir.getAbsolutePath(), mVoiceName);
                        // The file is named by the current millisecond time with ".mp3" in the
                        // chat voice directory; the state flips to RECORD_ING and the dialog
                        // appears before start.
                        mAudioRecorder = new MP3Recorder(file);
                        RECODE_STATE = RECORD_ING;
                        showVoiceDialog();
                        try {
                            // A failed start closes the dialog, tells the user and skips the
                            // counter.
                            mAudioRecorder.start();
                        } catch (Exception e) {
                            e.printStackTrace();
                            RECODE_STATE = RECODE_ED;
                            mRecordDialog.dismiss();
                            XESToastUtils.showToast(mContext, "录音启动失败，请重试！");
                            return super.onTouchEvent(event);
                        }
                        // The count thread starts only after a successful start.
                        recordCountThread();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    rlTextRecord.setBackgroundResource(R.drawable.shape_chat_message_voice_normal);
                    tvRecordTip.setText("按住说话");
                    // Stop runs only if a recording is in progress; a stop exception is printed
                    // and handling continues.
                    if (RECODE_STATE == RECORD_ING) {
                        RECODE_STATE = RECODE_ED;
                        try {
                            mAudioRecorder.stop();
                            VOICE_VALUE = 0.0D;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Below MIN_TIME (1 second) the file is deleted and the too-short prompt
                        // shows for 800 ms before the dialog closes.
                        if (RECORD_TIME < MIN_TIME) {
                            // 删除文件
                            deleteRecordFile();
                            //短时间提示
                            llShortTimePrompt.setVisibility(View.VISIBLE);
                            llVoiceRcdRcding.setVisibility(View.GONE);
                            llVoiceDustbin.setVisibility(View.GONE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mRecordDialog.dismiss();
                                }
                            }, 800);
                            return super.onTouchEvent(event);
                        }
                        llShortTimePrompt.setVisibility(View.GONE);
                        // The dialog closes before deciding between discard and send.
                        mRecordDialog.dismiss();
                        //松开取消
                        if (event.getY() < btn_rc_Y) {
                            //删除文件
                            deleteRecordFile();
                        } else {
                            // Existence is checked in mVoiceDir, while the upload path is built
                            // from a fresh FileConfig lookup.
                            File file = new File(mVoiceDir, mVoiceName);
                            if (file.exists()) {
                                //发送文件
                                File dir = FileConfig.getChatVoiceDir();
                                if (dir == null) {
                                    XESToastUtils.showToast(mContext, "存储卡不存在");
                                    return super.onTouchEvent(event);
                                }
                                // Voice uploads use the "chat/message" directory, file type 5 and
                                // an MP3 cloud name.
                                String voiceFilePath = dir.getAbsolutePath() + File.separator + mVoiceName;
                                List<XesCloudResult> xesCloudResultList = new ArrayList<>();
                                XesCloudResult xesCloudResult = new XesCloudResult();
                                xesCloudResult.setFileId(MD5Utils.disgestFile(voiceFilePath));
                                xesCloudResult.setCloudDir("chat/message");
                                xesCloudResult.setCloudFilePath(FileUtil.setMp3CloudFileName(this, voiceFilePath, xesCloudResult.getCloudDir(), 0));
                                xesCloudResult.setUploadFilePath(voiceFilePath);
                                xesCloudResult.setFileType(5);
                                xesCloudResult.setSize(new File(voiceFilePath).length());
                                xesCloudResultList.add(xesCloudResult);
                                if (xesCloudResult.getSize() == 0) {
                                    XESToastUtils.showToastLong(this, "语音不存在！");
                                } else {
                                    // The length is rounded to whole seconds: 3.4 becomes 3 and
                                    // 3.6 becomes 4.
                                    roomBll.sendMessageForVoice(xesCloudResultList, room_id, remarkName, alias, nickName, Math.round(RECORD_TIME));
                                }
                            }
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // A cancelled gesture stops and keeps any recording of at least 1 second,
                    // without sending it.
                    XESToastUtils.showToastLong(this, "录音被取消，请重试！");
                    rlTextRecord.setBackgroundResource(R.drawable.shape_chat_message_voice_normal);
                    tvRecordTip.setText("按住说话");
                    if (RECODE_STATE == RECORD_ING) {
                        RECODE_STATE = RECODE_ED;
                        try {
                            mAudioRecorder.stop();
                            VOICE_VALUE = 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A short recording here is deleted without the too-short prompt.
                        if (RECORD_TIME < MIN_TIME) {
                            // 删除文件
                            deleteRecordFile();
                            llVoiceRcdRcding.setVisibility(View.GONE);
                            llVoiceDustbin.setVisibility(View.GONE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mRecordDialog.dismiss();
                                }
                            }, 800);

                            return super.onTouchEvent(event);
                        }
                        llShortTimePrompt.setVisibility(View.GONE);
                        mRecordDialog.dismiss();
                    }
                }
                // On every event, including moves, the dialog shows the bin above the cancel line
                // and the microphone below it; the views exist only after a dialog has been
                // created.
                if (llVoiceDustbin != null && llVoiceRcdRcding != null) {
                    //上滑时显示取消录音提示
                    if (event.getY() < btn_rc_Y) {
                        llVoiceRcdRcding.setVisibility(View.GONE);
                        if (llVoiceRcdRcding.getVisibility() == View.GONE) {
                            llVoiceDustbin.setVisibility(View.VISIBLE);
                        }
                    } else {
                        llVoiceRcdRcding.setVisibility(View.VISIBLE);
                        if (llVoiceRcdRcding.getVisibility() == View.VISIBLE) {
                            llVoiceDustbin.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // 跳转到设置界面
                new Handler().postDelayed(new Runnable() {
                    // Without microphone permission each touch in voice mode schedules the
                    // settings screen 500 ms later.
                    @Override
                    public void run() {
                        PermissionUtils.getAppDetailSettingIntent(ChatActivity.this, "请授予录音权限，否则无法继续工作！");
                    }
                }, 500);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 显示录音Dialog
     */
    private void showVoiceDialog() {
        // A new dialog is built for every recording; the fields bound here are used by the touch
        // handler and the count handler.
        mRecordDialog = new Dialog(this, R.style.DialogStyle);
        mRecordDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mRecordDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mRecordDialog.setContentView(R.layout.include_chat_voice_record_window);
        //获取对应控件
        ivDialogRecord = (ImageView) mRecordDialog.findViewById(R.id.iv_chat_voice_volume);
        tvUpFlipping = (TextView) mRecordDialog.findViewById(R.id.tv_chat_voice_up_flipping);
        llVoiceRcdRcding = (LinearLayout) mRecordDialog.findViewById(R.id.ll_chat_voice_rcd_rcding);
        llVoiceDustbin = (LinearLayout) mRecordDialog.findViewById(R.id.ll_chat_voice_dustbin);
        llShortTimePrompt = (LinearLayout) mRecordDialog.findViewById(R.id.ll_chat_voice_short_time_prompt);
        mRecordDialog.show();
    }

    /**
     * 删除语音文件
     */
    private void deleteRecordFile() {
        // Uses mVoiceDir and the current mVoiceName, so only the latest recording is deleted.
        File file = new File(mVoiceDir, mVoiceName);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 设置Dialog图片
     */
    private void setDialogImage() {
        // Maps volume to seven images: 1000 shows level 2 and 25000 level 7. A value exactly on a
        // boundary, such as 800.0, matches no branch and leaves the current image.
        if (VOICE_VALUE < 800.0D) {
            ivDialogRecord.setImageResource(R.drawable.ic_voice_amp1);
        } else if ((VOICE_VALUE > 800.0D) && (VOICE_VALUE < 2400.0D)) {
            ivDialogRecord.setImageResource(R.drawable.ic_voice_amp2);
        } else if ((VOICE_VALUE > 2400.0D) && (VOICE_VALUE < 4000.0D)) {
            ivDialogRecord.setImageResource(R.drawable.ic_voice_amp3);
        } else if ((VOICE_VALUE > 4000.0D) && (VOICE_VALUE < 8000.0D)) {
            ivDialogRecord.setImageResource(R.drawable.ic_voice_amp4);
        } else if ((VOICE_VALUE > 8000.0D) && (VOICE_VALUE < 14000.0D)) {
            ivDialogRecord.setImageResource(R.drawable.ic_voice_amp5);
        } else if ((VOICE_VALUE > 14000.0D) && (VOICE_VALUE < 20000.0D)) {
            ivDialogRecord.setImageResource(R.drawable.ic_voice_amp6);
        } else if ((VOICE_VALUE > 20000.0D)) {
            ivDialogRecord.setImageResource(R.drawable.ic_voice_amp7);
        }
    }

    /**
     * 刷新录音倒计时
     */
    private void setCountDown() {
        // Shows "还能说" followed by SURPLUS_TIME and "秒".
        if (SURPLUS_TIME >= 0) {
            tvUpFlipping.setText("还能说" + SURPLUS_TIME + "秒");
        }
    }

    /**
     * 计时器
     */
    private void recordCountThread() {
        // Each recording gets a new thread; the volatile field tells a previous loop to stop.
        mRecordCountThread = new Thread(recordThread);
        mRecordCountThread.start();
    }

    private final View.OnClickListener onSendImgClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A second tap while the camera panel shows returns to the keyboard; otherwise the
            // camera panel opens, animated only if the keyboard is up.
            if (emojiconsLayout.isShown() && camerasFragment != null && !camerasFragment.isHidden()) {
                hideEmotionView(true);
            } else {
                showCamerasView(SizeUtils.isKeyBoardShow(ChatActivity.this));
            }
        }
    };

    private Runnable recordThread = new Runnable() {
        @SuppressLint("HandlerLeak")
        Handler imgHandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        setDialogImage();
                        break;
                    case 2:
                        setCountDown();
                        break;
                    case 0://录音超时停止录音
                        // The timeout acts only while still recording, so repeated 0 messages from
                        // the count thread are handled once.
                        if (RECODE_STATE == RECORD_ING) {
                            RECODE_STATE = RECODE_ED;
                            if (mRecordDialog.isShowing()) {
                                mRecordDialog.dismiss();
                            }
                            try {
                                mAudioRecorder.stop();
                                VOICE_VALUE = 0.0D;
                                //语音大于60S情况上传
                                if (RECORD_TIME > MAX_TIME) {
                                    // Past MAX_TIME the recording is uploaded just as a normal
                                    // release would send it.
                                    File dir = FileConfig.getChatVoiceDir();
                                    if (dir == null) {
                                        XESToastUtils.showToast(mContext, "存储卡不存在");
                                        return;
                                    }
                                    String voiceFilePath = dir.getAbsolutePath() + File.separator + mVoiceName;
                                    List<XesCloudResult> xesCloudResultList = new ArrayList<>();
                                    XesCloudResult xesCloudResult = new XesCloudResult();
                                    xesCloudResult.setFileId(MD5Utils.disgestFile(voiceFilePath));
                                    xesCloudResult.setCloudDir("chat/message");
                                    xesCloudResult.setCloudFilePath(FileUtil.setMp3CloudFileName(ChatActivity.this, voiceFilePath,
                                            xesCloudResult.getCloudDir(), 0));
                                    xesCloudResult.setUploadFilePath(voiceFilePath);
                                    xesCloudResult.setFileType(5);
                                    xesCloudResult.setSize(new File(voiceFilePath).length());
                                    xesCloudResultList.add(xesCloudResult);
                                    if (xesCloudResult.getSize() == 0) {
                                        XESToastUtils.showToastLong(ChatActivity.this, "语音不存在！");
                                    } else {
                                        roomBll.sendMessageForVoice(xesCloudResultList, room_id, remarkName, alias, nickName, Math.round(RECORD_TIME));
                                    }
                                }
                                // Reset after a timeout so the next recording starts its countdown
                                // from scratch.
                                SURPLUS_TIME = 0;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                }
            }
        };

        public void run() {
            // Every recording counts from 0; a thread replaced by a newer one leaves the loop at
            // the next check.
            RECORD_TIME = 0;
            while (RECODE_STATE == RECORD_ING && mRecordCountThread == Thread.currentThread()) {
                // After RECORD_TIME passes 60 the loop stops sleeping and sends message 0 until
                // the main thread changes the state.
                if ((RECORD_TIME > MAX_TIME) && (MAX_TIME != 0)) {
                    imgHandle.sendEmptyMessage(0);
                } else {
                    try {
                        Thread.sleep(200);
                        // A thread replaced while sleeping exits without adding time.
                        if (mRecordCountThread != Thread.currentThread()) {
                            break;
                        }
                        RECORD_TIME += 0.2;
                        if (RECODE_STATE == RECORD_ING) {
                            // Volume is sampled only while the state is still RECORD_ING.
                            VOICE_VALUE = mAudioRecorder.getRealVolume();
                            imgHandle.sendEmptyMessage(1);
                        }
                        // The countdown runs from 50 to 60 seconds; at 55.2 SURPLUS_TIME is (int)
                        // (60 - 55.2 + 1) = 5.
                        if (RECORD_TIME <= MAX_TIME && RECORD_TIME >= 50) {
                            //录音时间=50s时震动300ms
                            if (RECORD_TIME < 50.1 && RECORD_TIME > 49.9) {
                                // With 0.2 s steps, only the tick near 50 s falls inside 49.9 to
                                // 50.1, so the 300 ms vibration happens once.
                                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                                vibrator.vibrate(300);
                            }
                            SURPLUS_TIME = (int) (MAX_TIME - RECORD_TIME + 1);
                            imgHandle.sendEmptyMessage(2);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    };

    /**
     * Main-thread delivery for each handler below; this one only logs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatEvent.NoticeHostFailedEvent event) {
        Log.e("=====", "host变动");
    }

    //刷新聊天列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatEvent.RefreshChatListDataEvent event) {
        Log.e("=====", "chatreceive");
        // Reloads from the first displayed msg_id so loaded history stays; type 0 follows the
        // bottom only if the user is already there.
        long msg_id = 0;
        if (mListMessageData != null && mListMessageData.size() > 0) {
            msg_id = mListMessageData.get(0).getMsg_id();
        }
        updateMessage(0, msg_id);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatEvent.SendNewMsgEvent event) {
        Log.e("=====", "chatreceivenew");
        long msg_id = 0;
        if (mListMessageData != null && mListMessageData.size() > 0) {
            msg_id = mListMessageData.get(0).getMsg_id();
        }
        // Type 1 reload scrolls to the bottom after a new message.
        updateMessage(1, msg_id);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatEvent.RefreshSendMsgItem event) {
        Log.e("====send", "refreshsendmsgreceive");
        long msg_id = 0;
        if (mListMessageData != null && mListMessageData.size() > 0) {
            msg_id = mListMessageData.get(0).getMsg_id();
        }
        // Same reload as the list refresh event, used when a sent row's state changes.
        updateMessage(0, msg_id);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatEvent.ReSend event) {
        Log.e("=====", "chatresendreceive");
        ChatMessageEntity chatMessageEntity = event.getChatMessageEntity();
        if (chatMessageEntity != null) {
            Log.e("====send", "re");
            // The failed message gets a new create_time before RoomBll sends it again; the input
            // is cleared as well.
            chatMessageEntity.setCreate_time(System.currentTimeMillis());
            roomBll.sendReMessage(chatMessageEntity);
            sendMsgEditText.setText("");
        }
    }

    /**
     * Created in onCreate before initData, which reads contacts and members through it.
     */
    private ChatContactBll chatContactBll;

    /**
     * 聊天界面消息点击，查看联系人信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatEvent.ChatItemClickEvent event) {
        Log.e("=====", "chatitemclick");
        final ChatMessageEntity mEntity = event.getChatMessageEntity();
        // Events whose group flag differs from this chat are ignored.
        if (mEntity.isIs_group() != isGroup) {
            return;
        }
        int stu_id;
        if (mEntity.isIs_group()) {
            // Group rows are looked up by group_user_name, one-to-one rows by talker_id; 0 means
            // not bound.
            stu_id = chatContactBll.getStuIdFromBinder(mEntity.getGroup_user_name());
        } else {
            stu_id = chatContactBll.getStuIdFromBinder(mEntity.getTalker_id());
        }

        // The info action and its divider line appear only for bound members.
        if (stu_id == 0) {
            if (intoinfo != null) {
                intoinfo.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
        } else {
            if (intoinfo != null) {
                intoinfo.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            }
        }
        // One-to-one taps go straight to student detail or a toast; group taps show the
        // three-action dialog.
        if (!mEntity.isIs_group()) {
            if (stu_id != 0) {
                Intent intent = new Intent(mContext, StuDetailActivity.class);
                intent.putExtra("stuId", stu_id);
                intent.putExtra("stuName", mEntity.getShow_name());
                mContext.startActivity(intent);
            } else {
                XESToastUtils.showToastLong(mContext, "该联系人没有绑定，不能查看信息！");
            }
        } else {
            dialoghelper.show();
        }
        // Buttons are rebound on each tap so they act on this event's message.
        intochat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialoghelper.dismiss();
                if (mEntity != null && mEntity.isIs_group()) {
                    ChatContactEntity contactEntity = chatBll.findContactById(mEntity.getGroup_user_name());
                    boolean showFriend = false;
                    if (contactEntity != null) {
                        // A non-numeric contact_type counts as 0; any type whose low byte is not 4
                        // allows opening a private chat.
                        int temp_type = LittleUtils.isNumeric(contactEntity.getContact_type()) ? Integer.valueOf(contactEntity.getContact_type()) : 0;
                        showFriend = (temp_type & 0xFF) != 4 ? true : false;
                    }
                    if (showFriend) {
                        Intent intent = new Intent(mContext, ChatActivity.class);
                        // The new screen's initData reads room_id from these extras; this screen
                        // then finishes.
                        intent.putExtra("room_id", contactEntity.getUsername());
                        intent.putExtra("name", contactEntity.getNickname());
                        intent.putExtra("alias", contactEntity.getAlias());
                        intent.putExtra("remarkName", contactEntity.getRemark_name());
                        intent.putExtra("head_img_url", contactEntity.getHead_img_url());
                        intent.putExtra("custom_name", contactEntity.getCustom_name());
                        intent.putExtra("visiable_name", contactEntity.getVisiable_name());
                        mContext.startActivity(intent);
                        ChatActivity.this.finish();
                    } else {
                        XESToastUtils.showToastLong(mContext, "对方不是你的好友，请在网页上添加好友!");
                    }
                }
            }
        });
        // Recomputes the student id when tapped rather than reusing the value found above.
        intoinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialoghelper.dismiss();
                if (mEntity != null) {
                    int stu_id;
                    if (mEntity.isIs_group()) {
                        stu_id = chatContactBll.getStuIdFromBinder(mEntity.getGroup_user_name());
                    } else {
                        stu_id = chatContactBll.getStuIdFromBinder(mEntity.getTalker_id());
                    }

                    if (stu_id != 0) {
                        Intent intent = new Intent(mContext, StuDetailActivity.class);
                        intent.putExtra("stuId", stu_id);
                        intent.putExtra("stuName", mEntity.getShow_name());
                        mContext.startActivity(intent);
                    } else {
                        XESToastUtils.showToastLong(mContext, "该联系人没有绑定，不能查看信息！");
                    }
                }
            }
        });
        intocancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialoghelper.dismiss();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatEvent.ChatItemLongClickEvent event) {
        Log.e("=====", "chatitemlongclick");
        final ChatMessageEntity mEntity = event.getChatMessageEntity();

        // Only another member's message in a group can be mentioned by long press.
        if (isGroup && mEntity.getIs_sender() != 1) {
            SizeUtils.showKeyBoard(sendMsgEditText, this);
            //长按@发送者
            Editable editable = sendMsgEditText.getEditableText();
            TextCustomSpan[] textCustomSpans = editable.getSpans(0, editable.length(), TextCustomSpan.class);
            // An existing mention is removed by deleting as many leading characters as the last
            // inserted mention.
            if (textCustomSpans.length > 0) {
                editable.delete(0, spannableString.length());
            }
            if (sendMsgEditText.getVisibility() == View.VISIBLE) {
                // The mention is added only when the text input is visible, not in voice mode.
                ChatContactEntity entity = chatBll.findContactBinderGroupById(mEntity.getGroup_user_name(), mEntity.getTalker_id());
                if (entity != null) {
                    String account = entity.getUsername();
                    // A member shown as "X" gives "@X " of length 3, inserted at the start and
                    // fully covered by a span holding the member's username.
                    spannableString = new SpannableString("@" + entity.getVisiable_name() + " ");
                    TextCustomSpan customSpan = new TextCustomSpan(Color.parseColor("#ebebeb"), spannableString.toString(), account);
                    editable.insert(0, spannableString);
                    editable.setSpan(customSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * 点击智能回复
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatEvent.ChatItemRobotMsg event) {
        ChatMessageEntity chatMessageEntity = event.getChatMessageEntity();
        String robot_msg = sendMsgEditText.getText().toString();
        // The suggestion is appended to whatever is already typed, and the input gets focus and
        // the keyboard.
        sendMsgEditText.setText(robot_msg + chatMessageEntity.getCurr_robot_msg());
        sendMsgEditText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) sendMsgEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(sendMsgEditText, 0);
        //点击智能回复日志统计
        Map<String, String> map = new HashMap<String, String>();
        // The log records the original content, the chosen suggestion and the message ids.
        map.put("action", "引用智能回复");
        map.put("businessid", "oa_all");
        map.put("eventId", "chatSmartReplyMessage");
        map.put("content", chatMessageEntity.getContent());
        map.put("smartReply", chatMessageEntity.getCurr_robot_msg());
        map.put("submitTime", System.currentTimeMillis() + "");
        map.put("msg_id", "" + chatMessageEntity.getMsg_id());
        map.put("msg_svr_id", chatMessageEntity.getMsg_svr_id());
        UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
    }

    /**
     * 服务断联后请求host重新建立连接
     */
    private void requestChatConnect() {
        // A running service is torn down and the teardown logged; a stopped one is only logged.
        if (!AppUtils.isServiceRun(this, "com.evrirex.counseloroa.communication.service.ChatService")) {
            Log.e("====", "服务关闭状态");
        } else {
            //主动杀死服务日志
            RoomBll.getInstance(this).unbindService();
            ChatEnter.destoryService(this);
            Map<String, String> map = new HashMap<String, String>();
            map.put("action", "主动杀死服务");
            map.put("businessid", "oa_all");
            map.put("description", "chatactivity_回收再试");
            map.put("submitTime", System.currentTimeMillis() + "");
            UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
        }
        // The teacher id is sent to fetch the wx id before any new service starts.
        chatBll.CRMgetteacherwxid(new CRMResponseCallBack<String>() {
            @Override
            public void onSuccess(ArrayList<String> dataArray) {
                //Host与账号正常时重新启动服务
                if (!AppStaticData.HostError && !AppStaticData.AccountError) {
                    // A new service starts only if neither HostError nor AccountError is set when
                    // the response arrives.
                    ChatEnter.initService(ChatActivity.this);
                    XESToastUtils.showToastLong(ChatActivity.this, "连接成功,请发送！");
                } else {
                    XESToastUtils.showToastLong(ChatActivity.this, "host为空！");
                }
            }

            @Override
            public void onFailed(String data) {
                //主动杀死服务日志
                if (AppUtils.isServiceRun(ChatActivity.this, "com.evrirex.counseloroa.communication.service.ChatService")) {
                    RoomBll.getInstance(ChatActivity.this).unbindService();
                    ChatEnter.destoryService(ChatActivity.this);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("action", "主动杀死服务");
                    map.put("businessid", "oa_all");
                    map.put("description", "chatactivity_onfailed");
                    map.put("submitTime", System.currentTimeMillis() + "");
                    UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
                }
                // Failure or error tears down any running service, sets HostError and the login
                // error message, and asks the user to go back to the conversation list.
                AppStaticData.HostError = true;
                AppStaticData.LoginErrorMessge = data + ",请点击重试！";
                Snackbar.make(sendMsgEditText, "聊天服务错误,请退到会话列表重试！", Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onError(String data) {
                //主动杀死服务日志
                if (AppUtils.isServiceRun(ChatActivity.this, "com.evrirex.counseloroa.communication.service.ChatService")) {
                    RoomBll.getInstance(ChatActivity.this).unbindService();
                    ChatEnter.destoryService(ChatActivity.this);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("action", "主动杀死服务");
                    map.put("businessid", "oa_all");
                    map.put("description", "chatactivity_onerror");
                    map.put("submitTime", System.currentTimeMillis() + "");
                    UpLoadLogUtil.upLoadEventLog(UpLoadLogUtil.LogType.INTERATIONLOG, map);
                }
                AppStaticData.HostError = true;
                AppStaticData.LoginErrorMessge = "聊天服务连接失败,请点击重试！";
                Snackbar.make(sendMsgEditText, "聊天服务错误,请退到会话列表重试！", Snackbar.LENGTH_LONG).show();
            }
        }, roomBll.shareDataManager.getTeacherId());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按回退键回到首页
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back saves the draft and returns to HostActivity's home screen like the back icon;
            // false is returned for all keys and super is not called.
            saveDraft();
            startActivity(new Intent(ChatActivity.this, HomeActivity.class));
            finish();
        }
        return false;
    }

    /**
     * 保存草稿到落库
     */
    private void saveDraft() {
        // Non-empty input is stored as a draft of type 1 with the first mention's text and
        // account, or type 0 otherwise; empty input deletes any draft.
        if (!TextUtils.isEmpty(sendMsgEditText.getText().toString())) {
            Editable editable = sendMsgEditText.getEditableText();
            TextCustomSpan textCustomSpans[] = editable.getSpans(0, editable.length(), TextCustomSpan.class);
            if (chatDraftEntity == null) {
                chatDraftEntity = new ChatDraftEntity();
            }
            chatDraftEntity.setRoomId(room_id);
            chatDraftEntity.setValue(editable.toString());
            if (textCustomSpans.length > 0) {
                chatDraftEntity.setAtContent(textCustomSpans[0].mCotent);
                chatDraftEntity.setAtAccount(textCustomSpans[0].mAccount);
                chatDraftEntity.setType(1);
            } else {
                chatDraftEntity.setType(0);
            }
            chatBll.saveDraftEntity(chatDraftEntity);
        } else {
            if (chatDraftEntity != null) {
                chatBll.deleteDraft(chatDraftEntity);
            }
        }
        // Room settings such as the class bar state are saved whether or not a draft exists.
        if (roomOtherEntity != null) {
            chatBll.saveRoomOtherEntity(roomOtherEntity);
        }
    }

    /**
     * 班级信息
     *
     * @param entity
     */
    private void showCLassTitle(RoomOtherEntity entity) {
        // Returns early when views or settings are missing.
        if (titleTopPullRl == null || entity == null || titleBottomPullIV == null) {
            return;
        }
        // Showing the bar logs an analytics event and switches the arrow image; hiding it switches
        // the image back.
        if (entity.isShowTitle()) {
            MobclickAgent.onEvent(this, "chat_classtitle_show");
            titleTopPullRl.setVisibility(View.VISIBLE);
            titleBottomPullIV.setImageResource(R.mipmap.message_title_pull_btn_normal);
        } else {
            titleTopPullRl.setVisibility(View.GONE);
            titleBottomPullIV.setImageResource(R.mipmap.chat_message_title_pull_down);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
