/*
 * Runs the settings screen for one group chat: its name, notice, member heads, a pin-to-top switch
 * and the classes bound to the group. Room id, account id and nickname come from the launching
 * intent, and the other screens it opens get them passed on. Local data (head images, member
 * count, pin state) fills the screen straight away. Two network requests then fill in the notice
 * and room owner, and the bound classes. Both callbacks rebuild the head and action row through
 * showImageList, because the owner and the class list together decide which actions appear. The
 * current class choice is kept in mCurrClassInfo and can be replaced by the result from the bind
 * screen.
 */
package com.evrirex.counseloroa.communication.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.ChatBaseActivity;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.SizeUtils;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.LoadingDialog;
import com.evrirex.counseloroa.communication.business.ChatContactBll;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.ChatClassinfoEntity;
import com.evrirex.counseloroa.communication.entity.ChatContactEntity;
import com.evrirex.counseloroa.communication.entity.ChatRoomDetailEntity;
import com.evrirex.counseloroa.communication.entity.ChatTeamMemberEntity;
import com.evrirex.counseloroa.communication.entity.RoomEntity;
import com.evrirex.counseloroa.communication.utils.ScreenTimeUtils;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;
import com.evrirex.counseloroa.student.entity.StuEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for every fixed view it registers in initView. Dynamically built
 * action views get their own listeners from getActionView.
 */
public class ChatRoomSettingActivity extends ChatBaseActivity implements View.OnClickListener {
    private static final String TAG = "ChatRoomSettingActivity";
    private Intent intent;
    private String room_id;
    private String wx_id;
    private String nickName;
    private int groupContactsNum;
    private TextView roomName;
    private TextView groupNotice;
    /**
     *消息标记按钮
     */
    private TextView mPictureTag;
    private TextView mGroupSend;
    private ImageView noticeDetail;
    private ChatContactBll chatContactBll;
    /**
     * Filled from getHeadImages: each key is the member count and its value holds the head image
     * URLs. initDatas keeps only the last entry it iterates.
     */
    private HashMap<Integer, String[]> integerArrayListHashMap;
    /**
     * Six slots; an empty string marks a slot with no image, and showImageList skips it.
     */
    private String[] images = {"", "", "", "", "", ""};
    private ChatBll chatBll;
    private TextView groupContactsNumTv;
    private ViewGroup groupMemmberVg;
    private ImageView tvBack;
    private Switch maASwitch;
    /**
     * Starts empty so the owner-only actions stay hidden until request finds the room's owner.
     */
    private String room_owner = "";
    private RelativeLayout chatNoticeRl;
    private LinearLayout chatImageLl;
    private RelativeLayout mClassInfoRv;
    private TextView mClassArrowTv;
    private TextView mClassNameTv;
    /**
     * Bound classes; empty until requestClass succeeds with at least one entry. The action row,
     * the tag button and the bind screen all branch on its size.
     */
    private List<ChatClassinfoEntity> list = new ArrayList<>();
    ;
    /**
     * Class whose id and team id drive the one-click join and remove lists. It is null until the
     * first non-empty class response, and then points into list.
     */
    private ChatClassinfoEntity mCurrClassInfo;
    /**
     * Request code for the bind screen; onActivityResult only reacts to this code together with
     * result code 2.
     */
    private static final int REQUEST_CODE = 1000;
    private LoadingDialog mLoadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room_setting);
        // The intent must be read first, because the views, the local lookups and both requests
        // use room_id and wx_id. The views must exist before initDatas writes into them.
        initIntent();
        initView();
        initDatas();
        request();
        requestClass();
    }

    private void initView() {
        roomName = findViewById(R.id.tv_chat_room_name);
        groupNotice = findViewById(R.id.tv_chat_room_setting_notice_content);
        mGroupSend = findViewById(R.id.tv_room_setting_send_group);
        mGroupSend.setOnClickListener(this);
        mPictureTag = findViewById(R.id.tv_room_setting_message_tag);
        mPictureTag.setVisibility(View.GONE);
        mPictureTag.setOnClickListener(this);
        noticeDetail = findViewById(R.id.iv_chat_room_setting_notice);
        groupMemmberVg = findViewById(R.id.li_chat_room_rl_right);
        tvBack = findViewById(R.id.iv_chat_room_setting_back);
        mClassInfoRv = findViewById(R.id.rl_chat_room_bind);
        mClassInfoRv.setOnClickListener(this);
        mClassArrowTv = findViewById(R.id.tv_chat_bind_arrow);
        mClassArrowTv.setVisibility(View.GONE);
        mClassInfoRv.setEnabled(false);
        mClassNameTv = findViewById(R.id.tv_chat_room_bind_name);

        groupContactsNumTv = findViewById(R.id.tv_chat_room_right);
        chatNoticeRl = findViewById(R.id.rl_chat_room_setting_notice);
        chatImageLl = findViewById(R.id.ll_chat_room_images);
        chatNoticeRl.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        groupMemmberVg.setOnClickListener(this);
        maASwitch = findViewById(R.id.sw_group_settop);
        mLoadingDialog = new LoadingDialog(this);
    }

    private void initIntent() {
        intent = getIntent();
        room_id = intent.getStringExtra("room_id");
        wx_id = intent.getStringExtra("wx_id");
        nickName = intent.getStringExtra("room_nickname");
        chatContactBll = new ChatContactBll((this));
        chatBll = new ChatBll(this);
    }

    /**
     * Loads the local room data into the views. onResume calls it again, so it also runs after
     * onCreate and each time the screen comes back.
     */
    private void initDatas() {
        roomName.setText(nickName);

        integerArrayListHashMap = chatContactBll.getHeadImages(room_id);
        // If the map has several keys, only the last one iterated sets the count and images. If it
        // is empty, the previous count (0 at first) and images stay.
        for (int integer : integerArrayListHashMap.keySet()) {
            groupContactsNum = integer;
            images = integerArrayListHashMap.get(integer);
        }
        groupContactsNumTv.setText(groupContactsNum + "人");

        // Any is_top value other than "0" shows as pinned. If no contact is found, the switch
        // keeps its current state.
        ChatContactEntity chatContactEntity = chatContactBll.getChatContactEntityByGroup(room_id, "");
        if (chatContactEntity != null) {
            if (chatContactEntity.getIs_top().equals("0")) {
                maASwitch.setChecked(false);
            } else {
                maASwitch.setChecked(true);
            }
        }
        // The switch is set before the listener is attached here, so that first setChecked does
        // not send a pin request.
        setSwitchState();
    }

    /**
     * Rebuilds the row of member heads followed by the action buttons. It can be called from
     * either request callback, so it rebuilds from the current room_owner and list each time.
     */
    private void showImageList() {
        if (isFinishing()) {
            return;
        }
        List<ImageView> imageViewList = new ArrayList<>();

        List<TextView> actionList = new ArrayList<>();
        // The owner gets add and remove; with bound classes also one-click join (3) and remove
        // (4). Others get add, plus one-click join when classes exist. So the row holds 1, 2 or 4
        // actions.
        if (room_owner.equals(wx_id)) {
            if (list == null || list.size() == 0) {
                actionList.add(getActionView(1));
                actionList.add(getActionView(2));
            } else {
                actionList.add(getActionView(1));
                actionList.add(getActionView(2));
                actionList.add(getActionView(3));
                actionList.add(getActionView(4));
            }
        } else {
            if (list == null || list.size() == 0) {
                actionList.add(getActionView(1));
            } else {
                actionList.add(getActionView(1));
                actionList.add(getActionView(3));
            }
        }

        // Heads are decoded at 300 by 300 pixels with corners rounded at 30.
        RequestOptions requestOptions = RequestOptions
                .bitmapTransform(new RoundedCorners(30))
                .override(300, 300);
        for (int i = 0; i < images.length; i++) {
            if (!images[i].equals("")) {
                ImageView imageView = getHeadImage();
                GlideApp.with(this)
                        .load(images[i])
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .apply(requestOptions)
                        .placeholder(R.mipmap.ic_default_head_square)
                        .dontAnimate()
                        .signature(new ObjectKey(System.currentTimeMillis()))
                        .into(imageView);
                imageViewList.add(imageView);
            }
        }

        // The row holds at most seven children, and actions always fit. An owner with classes has
        // 4 actions, so 7 - 4 = 3 heads show even if six URLs exist. A non-owner without classes
        // has 1 action, so up to 6 heads show.
        int maxSize  = 7 - actionList.size();
        final int botSize = Math.min(maxSize,imageViewList.size());
        // Clearing first keeps repeated calls from both callbacks and from onResume from stacking
        // duplicate views.
        chatImageLl.removeAllViews();
        for (int i = 0; i < botSize; i++) {
            chatImageLl.addView(imageViewList.get(i));
        }

        for (int i = 0; i < actionList.size(); i++) {
            chatImageLl.addView(actionList.get(i));
        }
    }

    /**
     * Builds an empty 35dp square with an 8dp right margin; the caller loads the picture into it.
     */
    private ImageView getHeadImage() {
        int headSize = SizeUtils.Dp2Px(this, 35);
        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(headSize, headSize);
        layoutParams.rightMargin = SizeUtils.Dp2Px(this, 8);
        imageView.setLayoutParams(layoutParams);
        return imageView;
    }

    /**
     * 1 添加成员
     * 2 移除成员
     * 3 一键进群
     * 4 一键移出
     */
    private TextView getActionView(int type) {
        // Any type outside 1 to 4 leaves the drawable, text and listener null or empty, which
        // gives a blank, non-acting square.
        View.OnClickListener onClickListener = null;
        Drawable drawable = null;
        String content = "";
        switch (type) {
            case 1:
                drawable = getResources().getDrawable(R.mipmap.chat_add_member);
                content = "";
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ChatRoomSettingActivity.this, ChatPullBodyActivity.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("wx_id", wx_id);
                        intent.putExtra("room_id", room_id);
                        intent.putExtra("room_nickname", nickName);
                        startActivity(intent);
                    }
                };
                break;
            case 2:
                drawable = getResources().getDrawable(R.mipmap.chat_remove_member);
                content = "";
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ChatRoomSettingActivity.this, ChatPushBodyActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("wx_id", wx_id);
                        intent.putExtra("room_id", room_id);
                        intent.putExtra("room_nickname", nickName);
                        startActivity(intent);
                    }
                };
                break;
            case 3:
                drawable = getResources().getDrawable(R.drawable.bg_round_corner_999999);
                content = "一键进群";
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestStuList(1);
                    }
                };
                break;
            case 4:
                drawable = getResources().getDrawable(R.drawable.bg_round_corner_999999);
                content = "一键移出";
                onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestStuList(2);
                    }
                };
                break;
        }

        // Actions use the same 35dp square and 8dp margin as the heads, centred vertically, so
        // both line up in one row.
        int headSize = SizeUtils.Dp2Px(this, 35);
        TextView imageView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(headSize, headSize);
        layoutParams.rightMargin = SizeUtils.Dp2Px(this, 8);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(layoutParams);
        imageView.setBackground(drawable);
        imageView.setTextSize(12);
        imageView.setGravity(Gravity.CENTER);
        imageView.setText(content);
        imageView.setTextColor(0xff999999);
        imageView.setOnClickListener(onClickListener);
        return imageView;
    }

    /**
     * Sends each user toggle to SetTop as "1" (pin) or "0" (unpin). SetTop removes this listener
     * while its request runs and calls this method again to restore it.
     */
    private void setSwitchState() {
        maASwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (maASwitch.isChecked()) {
                    SetTop("1");
                } else {
                    SetTop("0");
                }
            }
        });
    }


    /**
     * Shows the current class and makes the bind row tappable only when there is more than one
     * class to pick from. It returns early when nothing is chosen or the list is empty.
     */
    private void changeClassInfo() {
        if (mCurrClassInfo == null) {
            return;
        }
        if (list == null || list.size() < 1) {
            return;
        }
        if (list.size() > 1) {
            mClassArrowTv.setVisibility(View.VISIBLE);
            mClassInfoRv.setEnabled(true);
        } else {
            mClassArrowTv.setVisibility(View.GONE);
            mClassInfoRv.setEnabled(false);
        }
        // A team id of 0 shows just the class, as name(id). Otherwise a study-group prefix is
        // added: team 3, class "A", id 12 gives "学习组3 - A(12)".
        if (mCurrClassInfo.getTeam_id() == 0) {
            mClassNameTv.setText(mCurrClassInfo.getClass_name() + "(" + mCurrClassInfo.getClass_id() + ")");
        } else {
            mClassNameTv.setText("学习组" + mCurrClassInfo.getTeam_id() + " - " + mCurrClassInfo.getClass_name() + "(" + mCurrClassInfo.getClass_id() + ")");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(), false);
        // Refreshes the local data and the notice and owner on every return to the screen, for
        // example after members were added elsewhere. requestClass is not repeated here.
        initDatas();
        request();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        // Paired with onResume: the same time helper gets the current time with true here and
        // false there, and the analytics page with TAG is ended here and started there.
        ScreenTimeUtils.getInstance(this).updateHaltTime(System.currentTimeMillis(), true);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_chat_room_setting_back:
                finish();
                break;
            case R.id.rl_chat_room_setting_notice:
                intent = new Intent(this, ChatGroupNoticeActivity.class);
                intent.putExtra("room_id", room_id);
                intent.putExtra("wx_id", wx_id);
                intent.putExtra("room_nickname", nickName);
                startActivity(intent);
                break;
            case R.id.li_chat_room_rl_right:
                intent = new Intent(this, ChatGroupMemberActivity.class);
                intent.putExtra("room_id", room_id);
                intent.putExtra("room_owner", room_owner);
                intent.putExtra("wx_id", wx_id);
                startActivity(intent);
                break;
            // Sends the full class list and the current index. The picked index comes back through
            // onActivityResult. The row is only enabled when changeClassInfo found more than one
            // class.
            case R.id.rl_chat_room_bind:
                intent = new Intent(this, ChatRoomBindActivity.class);
                intent.putExtra("class_list", (Serializable) list);
                intent.putExtra("position", list.indexOf(mCurrClassInfo));
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.tv_room_setting_send_group:
                Intent groupSendIntent = new Intent(this, ChatGroupSendActivity.class);
                groupSendIntent.putExtra("room_id", room_id);
                groupSendIntent.putExtra("room_nickname", nickName);
                groupSendIntent.putExtra("wx_id", wx_id);
                startActivity(groupSendIntent);
                break;
            case R.id.tv_room_setting_message_tag:
                /**
                 * 只绑定一个班级的群显示标记
                 */
                if (list.size() == 1) {
                    Intent allPictureTag = new Intent(this, ChatAllPictureTagActivity.class);
                    allPictureTag.putExtra("wx_id", wx_id);
                    allPictureTag.putExtra("room_id", room_id);
                    allPictureTag.putExtra("type",1);
                    allPictureTag.putExtra("class_list", (Serializable) list);
                    startActivity(allPictureTag);
                } else {
                    XESToastUtils.showToast(this, "绑定多个班级的群暂不支持标记");
                }

                break;
        }
    }

    private void request() {
        // The notice stays hidden unless a room in the response matches room_id. With no match,
        // room_owner also keeps its earlier value.
        groupNotice.setVisibility(View.INVISIBLE);
        chatBll.CRMCHATROOMS(wx_id, new CRMResponseCallBack<ChatRoomDetailEntity>() {
            @Override
            public void onSuccess(ArrayList<ChatRoomDetailEntity> responce) {
                for (ChatRoomDetailEntity chatRoomDetailEntity : responce) {
                    // A room matches when its chatroom name equals room_id. If several match, the
                    // last one's notice and owner are used.
                    if (chatRoomDetailEntity.getChatroom_name().equals(room_id)) {
                        groupNotice.setVisibility(View.VISIBLE);
                        groupNotice.setText(chatRoomDetailEntity.getChatroom_notice());
                        room_owner = chatRoomDetailEntity.getRoom_owner();
                    }
                }
                // The bound classes may have come first; the owner-only actions follow the owner.
                showImageList();
            }

            @Override
            public void onFailed(String msg) {
                // Clearing the owner hides the owner-only actions from later rebuilds. On failure
                // the row itself is not rebuilt here.
                room_owner = "";
                XESToastUtils.showToast(ChatRoomSettingActivity.this, msg);
            }

            @Override
            public void onError(String e) {
                room_owner = "";
                XESToastUtils.showToast(ChatRoomSettingActivity.this, e);
            }
        });
    }

    private void SetTop(final String isTop) {
        // Detached so that setChecked calls that revert the switch in the callbacks cannot start
        // another pin request. Each callback re-attaches it at the end.
        maASwitch.setOnCheckedChangeListener(null);
        chatBll.CRMSetContactTopping(room_id, isTop, new CRMResponseCallBack<String>() {
            @Override
            public void onSuccess(ArrayList<String> responce) {
                ChatContactEntity chatContactEntity = chatContactBll.getChatContactEntityByGroup(room_id, "");
                RoomEntity roomEntity = chatBll.findRoomById(room_id);
                // A room missing locally gets a new entry with this id and its latest message, so
                // saveRoomEntity below stores the pin state anyway.
                if(roomEntity == null) {
                    roomEntity = new RoomEntity();
                    roomEntity.setChatroom_id(room_id);
                    roomEntity.setLastMessageEntity(chatBll.findRecent(room_id));
                }
                // Both the contact and the room record get the same is_top value, and the switch
                // already shows it because the user set it.
                if (chatContactEntity != null) {
                    if (isTop.equals("1")) {
                        XESToastUtils.showToast(ChatRoomSettingActivity.this, "已置顶");
                        chatContactEntity.setIs_top("1");
                        chatContactBll.updateChatContactEntity(chatContactEntity);
                        roomEntity.setIs_top("1");
                        chatBll.saveRoomEntity(roomEntity);
                    } else {
                        XESToastUtils.showToast(ChatRoomSettingActivity.this, "取消置顶");
                        chatContactEntity.setIs_top("0");
                        chatContactBll.updateChatContactEntity(chatContactEntity);
                        roomEntity.setIs_top("0");
                        chatBll.saveRoomEntity(roomEntity);
                    }
                } else {
                    // With no local contact, the switch is flipped back to the opposite of what
                    // was requested. For example, asking to pin ("1") sets it unchecked again.
                    if (isTop.equals("0")) {
                        maASwitch.setChecked(true);
                    } else {
                        maASwitch.setChecked(false);
                    }
                    XESToastUtils.showToast(ChatRoomSettingActivity.this, "该群组不存在");
                }
                // Re-attaching after the revert keeps the revert itself from sending a request.
                setSwitchState();
            }

            @Override
            public void onFailed(String msg) {
                // On failure or error the switch goes back to its state before the toggle: a
                // failed unpin ("0") leaves it checked, and a failed pin leaves it unchecked.
                if (isTop.equals("0")) {
                    maASwitch.setChecked(true);
                    XESToastUtils.showToast(ChatRoomSettingActivity.this, "取消置顶失败");
                } else {
                    maASwitch.setChecked(false);
                    XESToastUtils.showToast(ChatRoomSettingActivity.this, "置顶失败");
                }
                setSwitchState();
            }

            @Override
            public void onError(String e) {
                if (isTop.equals("0")) {
                    maASwitch.setChecked(true);
                    XESToastUtils.showToast(ChatRoomSettingActivity.this, "取消置顶失败");
                } else {
                    maASwitch.setChecked(false);
                    XESToastUtils.showToast(ChatRoomSettingActivity.this, "置顶失败");
                }
                setSwitchState();
            }
        });
    }

    private void requestClass() {
        chatBll.CRMGetGroupClassInfo(room_id, new CRMResponseCallBack<ChatClassinfoEntity>() {
            @Override
            public void onSuccess(ArrayList<ChatClassinfoEntity> responce) {
                // An empty or null response leaves list, mCurrClassInfo and the tag button as they
                // were. The row is still rebuilt below.
                if (responce != null && responce.size() > 0) {
                    list = responce;
                    for (ChatClassinfoEntity chatClassinfoEntity : list) {
                        List<ChatClassinfoEntity.PlanListBean> plan_list = chatClassinfoEntity.getPlan_list();
                        if (chatClassinfoEntity.getPlan_list() != null) {
                            List<String> planNames = new ArrayList<>();
                            for (int i = 0; i < plan_list.size(); i++) {
                                ChatClassinfoEntity.PlanListBean planListBean = plan_list.get(i);
                                // Stores the position of the current plan. With plan ids 5, 7, 9
                                // and plan_now 7, plan_index becomes 1. If none matches,
                                // plan_index is not set; if several match, the last one wins.
                                if (chatClassinfoEntity.getPlan_now() == planListBean.getPlan_id()) {
                                    chatClassinfoEntity.setPlan_index(i);
                                }
                                planNames.add(planListBean.getPlan_name());
                            }
                            chatClassinfoEntity.setShow_plan_list(planNames);
                        }
                    }

                    /**
                     * 默认给第一个值
                     */
                    mCurrClassInfo = list.get(0);
                    // The tag button only appears once at least one class is bound. Tapping it
                    // still refuses when more than one class is bound.
                    mPictureTag.setVisibility(View.VISIBLE);
                    changeClassInfo();
                }
                // Runs on every success, empty or not, so the row reflects the class count
                // together with whatever owner is known by now.
                showImageList();
            }

            @Override
            public void onFailed(String msg) {
                mPictureTag.setVisibility(View.GONE);
                showImageList();
                XESToastUtils.showToast(ChatRoomSettingActivity.this, "群绑定班级获取失败");
            }

            @Override
            public void onError(String e) {
                mPictureTag.setVisibility(View.GONE);
                showImageList();
                XESToastUtils.showToast(ChatRoomSettingActivity.this, "群绑定班级获取失败");
            }
        });
    }

    private void requestStuList(final int type) {
        // Each callback below dismisses this dialog, so it closes on success, failure and error
        // alike.
        mLoadingDialog.show();
        // Only reachable from actions 3 and 4, which appear only when classes are bound, so
        // mCurrClassInfo has been set by then.
        chatContactBll.CRMGetTeamStuList(mCurrClassInfo.getClass_id(), mCurrClassInfo.getTeam_id(), new CRMResponseCallBack<StuEntity>() {
            @Override
            public void onSuccess(ArrayList<StuEntity> responce) {
                mLoadingDialog.dismiss();
                if (responce != null && responce.size() > 0) {
                    // Joins the student ids with commas and no trailing comma: ids 101, 102, 103
                    // give "101,102,103".
                    StringBuilder stuIds = new StringBuilder();
                    for (int i = 0; i < responce.size(); i++) {
                        stuIds.append(responce.get(i).getStu_id());
                        if (i < responce.size() - 1) {
                            stuIds.append(",");
                        }
                    }
                    // Type 1 (one-click join) asks for members with fromSystem true; type 2
                    // (one-click remove) asks with false.
                    boolean fromSystem = type == 1;
                    List<ChatTeamMemberEntity> chatContactEntities = chatContactBll.getTeamMembers(wx_id, room_id, stuIds.toString(), fromSystem);
                    // The team screen opens only when the local lookup finds members; an empty
                    // student list or no matching members both show the same no-students toast.
                    if (chatContactEntities != null && chatContactEntities.size() > 0) {
                        Intent intent = new Intent(ChatRoomSettingActivity.this, ChatClassTeamActivity.class);
                        intent.putExtra("type", type);
                        intent.putExtra("wx_id", wx_id);
                        intent.putExtra("room_id", room_id);
                        intent.putExtra("room_nickname", nickName);
                        intent.putExtra("class_info", mCurrClassInfo);
                        intent.putExtra("stu_info", (Serializable) chatContactEntities);
                        startActivity(intent);
                    } else {
                        XESToastUtils.showToast(ChatRoomSettingActivity.this, "无符合条件学员");
                    }
                } else {
                    XESToastUtils.showToast(ChatRoomSettingActivity.this, "无符合条件学员");
                }
            }

            @Override
            public void onFailed(String msg) {
                mLoadingDialog.dismiss();
                XESToastUtils.showToast(ChatRoomSettingActivity.this, msg);
            }

            @Override
            public void onError(String e) {
                mLoadingDialog.dismiss();
                XESToastUtils.showToast(ChatRoomSettingActivity.this, e);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 from the bind screen changes the class; other results keep the
        // current choice.
        if (requestCode == REQUEST_CODE && resultCode == 2) {
            // Defaults to the first class when no data or no position comes back.
            int position = 0;
            if (data != null) {
                position = data.getIntExtra("position", 0);
            }
            mCurrClassInfo = list.get(position);
            changeClassInfo();
        }
    }
}
