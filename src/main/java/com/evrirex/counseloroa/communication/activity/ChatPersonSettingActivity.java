/*
 * Settings screen for a one-to-one chat room. It shows the contact's nickname, lets the user pin
 * the room to the top of the chat list, shows the student bound to the room and lets the user bind
 * or unbind one, and opens a picture tag screen once the student's class info has loaded. onCreate
 * reads the intent extras, builds the views and a reusable unbind confirmation dialog, sets the
 * pin switch from the local contact record, wires the listeners, and then requests the class info.
 * Each pin toggle is sent to the server with the switch listener detached, and the switch is set
 * back if the request fails. onResume rereads the binding, so returning from the bind screen shows
 * the new state.
 */
package com.evrirex.counseloroa.communication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.ChatBaseActivity;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.base.widget.dialoghelper.AlertDialoghelper;
import com.evrirex.counseloroa.communication.business.ChatContactBll;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.ChatClassinfoEntity;
import com.evrirex.counseloroa.communication.entity.ChatContactEntity;
import com.evrirex.counseloroa.communication.entity.ChatStuBinderEntity;
import com.evrirex.counseloroa.communication.entity.RoomEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 单聊设置界面
 */
public class ChatPersonSettingActivity extends ChatBaseActivity {
    /**
     * Page name reported to analytics in onPageStart and onPageEnd.
     */
    private static final String TAG = "ChatPersonSettingActivi";
    private ImageView mBack;
    private TextView mPersonName;
    /**
     * Pin-to-top switch. Its change listener is attached by setSwitchState and removed by SetTop
     * while a request is running.
     */
    private Switch msASwitch;
    private TextView mOABindState;
    private TextView mOAName;
    private String nickName;
    private String room_id;
    private String wx_id;
    /**
     * Local store for contact and student binding records, looked up by room_id.
     */
    private ChatContactBll mcChatContactBll;
    private TextView mPictureTag;
    private TextView textInfo;
    private Button confirm;
    private Button cancel;
    private View confirmView;
    private ChatBll mChatBll;
    /**
     * Student id from the intent, or 0 when the extra is missing; used only for the class info
     * request.
     */
    private int stu_id;
    /**
     * Class info handed to the picture tag screen. It holds either this empty ArrayList or the
     * ArrayList from requestClass, so the Serializable cast when it is sent always succeeds.
     */
    private List<ChatClassinfoEntity> list = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_person_setting);
        mChatBll = new ChatBll(this);
        mcChatContactBll = new ChatContactBll(this);
        // Intent extras are read first because initData and the listeners use room_id, nickName
        // and wx_id.
        initIntent();
        initView();
        // The dialog must exist before initListener, which attaches click handlers to its confirm
        // and cancel buttons.
        initDialog();
        // initData sets the switch before initListener attaches its listener, so the starting
        // state does not send a pin request.
        initData();
        initListener();
        requestClass();
    }

    private void initDialog() {
        // dialoghelper is not declared in this class, so it comes from ChatBaseActivity. The
        // dialog is built once here and then shown or dismissed as needed.
        dialoghelper = new AlertDialoghelper(this);
        confirmView = LayoutInflater.from(this).inflate(R.layout.layout_correcthw_submit_confirm, null);
        textInfo = (TextView) confirmView.findViewById(R.id.tv_alertdialog_name);
        textInfo.setText("是否解除该好友的绑定关系？");
        confirm = (Button) confirmView.findViewById(R.id.bt_alterdialog_confirm);
        cancel = (Button) confirmView.findViewById(R.id.bt_alterdialog_cancle);
        dialoghelper.creatDialog(confirmView);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Done in onResume rather than onCreate so that coming back from ChatBindOAStuActivity
        // refreshes the bound student label.
        judgeBind();
        //友盟页面统计
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟页面统计
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }


    private void initIntent() {
        Intent intent = getIntent();
        room_id = intent.getStringExtra("room_id");
        wx_id = intent.getStringExtra("wx_id");
        nickName = intent.getStringExtra("room_nickname");
        stu_id = intent.getIntExtra("stu_id",0);
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.iv_chat_person_setting_back);
        mPersonName = (TextView) findViewById(R.id.tv_chat_person_name);
        msASwitch = (Switch) findViewById(R.id.sw_person_settop);
        mOAName = (TextView) findViewById(R.id.tv_chat_oa_name);
        mOABindState = (TextView) findViewById(R.id.tv_chat_oa_bind);
        mPictureTag = (TextView) findViewById(R.id.tv_person_setting_message_tag);
        // Hidden until requestClass succeeds with at least one class.
        mPictureTag.setVisibility(View.GONE);
    }

    private void initData() {
        mPersonName.setText(nickName);
        // If there is no local contact record, the switch keeps its state from the layout.
        ChatContactEntity chatContactEntity =  mcChatContactBll.getChatContactEntityByGroup(room_id,"");
        if(chatContactEntity!=null){
            // Only "0" means unpinned. Any other value checks the switch.
            if(chatContactEntity.getIs_top().equals("0")){
                msASwitch.setChecked(false);
            }else{
                msASwitch.setChecked(true);
            }
        }
    }

    private void judgeBind() {
        ChatStuBinderEntity  chatStuBinderEntity = mcChatContactBll.getStuBinderFromId(room_id);
        // A room counts as bound only when the record exists, has a non-empty custom name and has
        // a non-zero stu_id. For example, a record with a name but stu_id 0 still shows "无" and
        // "绑定".
        if(chatStuBinderEntity!=null &&!TextUtils.isEmpty(chatStuBinderEntity.getCustom_name()) && chatStuBinderEntity.getStu_id()!=0){
            mOAName.setText(chatStuBinderEntity.getCustom_name());
            mOABindState.setText("解除绑定");

        }else{
            mOAName.setText("无");
            mOABindState.setText("绑定");
        }
    }

    private void initListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setSwitchState();
        mOABindState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text serves as the binding state. "解除绑定" is set only when a student is
                // bound, so a click asks to confirm the unbind; any other text opens the bind
                // screen.
                if(mOABindState.getText().toString().equals("解除绑定")){
                    dialoghelper.show();
                }else{
                    Intent intent = new Intent(ChatPersonSettingActivity.this,ChatBindOAStuActivity.class);
                    intent.putExtra("room_id",room_id);
                    // Passes the global AppStaticData.wx_id, not the wx_id taken from this
                    // screen's intent.
                    intent.putExtra("wx_id", AppStaticData.wx_id);
                    startActivity(intent);
                }
            }
        });
        mPictureTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatPersonSettingActivity.this,ChatAllPictureTagActivity.class);
                intent.putExtra("room_id", room_id);
                intent.putExtra("wx_id",wx_id);
                intent.putExtra("type",2);
                intent.putExtra("class_list", (Serializable) list);
                startActivity(intent);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unBindStu();
                // The dialog closes at once. The unbind result arrives later through the unBindStu
                // callbacks.
                dialoghelper.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialoghelper.dismiss();

            }
        });


    }

    private void setSwitchState(){
        msASwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Maps the switch state to the server flag: checked sends "1", unchecked sends
                // "0".
                if (msASwitch.isChecked()) {
                    SetTop("1");
                }else{
                    SetTop("0");

                }
            }
        });
    }

    private void  SetTop(final String  is_top){
        // The listener is removed before the request, so the setChecked calls that revert the
        // switch in the callbacks do not start another request. Every callback path ends with
        // setSwitchState to attach it again.
        msASwitch.setOnCheckedChangeListener(null);
        mChatBll.CRMSetContactTopping(room_id, is_top, new CRMResponseCallBack<String>() {
            @Override
            public void onSuccess(ArrayList<String> Result) {
                // On success, the local contact and room records are both updated. If the room is
                // not stored locally, a new one is created with this room id and its most recent
                // message, then saved.
                ChatContactEntity chatContactEntity = mcChatContactBll.getChatContactEntityByGroup(room_id,"");
                RoomEntity roomEntity = mChatBll.findRoomById(room_id);
                if(roomEntity==null){
                    roomEntity = new RoomEntity();
                    roomEntity.setChatroom_id(room_id);
                    roomEntity.setLastMessageEntity(mChatBll.findRecent(room_id));
                }
                if(chatContactEntity!=null) {
                    if (is_top.equals("1")) {
                        XESToastUtils.showToast(ChatPersonSettingActivity.this,"已置顶");
                        chatContactEntity.setIs_top("1");
                        mcChatContactBll.updateChatContactEntity(chatContactEntity);
                        roomEntity.setIs_top("1");
                        mChatBll.saveRoomEntity(roomEntity);
                    } else {
                        XESToastUtils.showToast(ChatPersonSettingActivity.this,"取消置顶");
                        chatContactEntity.setIs_top("0");
                        mcChatContactBll.updateChatContactEntity(chatContactEntity);
                        roomEntity.setIs_top("0");
                        mChatBll.saveRoomEntity(roomEntity);

                    }
                }else{
                    if(is_top.equals("0")){
                        msASwitch.setChecked(true);
                    }else{
                        msASwitch.setChecked(false);
                    }
                    XESToastUtils.showToast(ChatPersonSettingActivity.this,"该联系人不存在");
                }
                setSwitchState();
            }

            @Override
            public void onFailed(String Code) {
                // Reverts the toggle the user just made. A failed unpin ("0") turns the switch
                // back on, and a failed pin turns it back off.
                if(is_top.equals("0")){
                    msASwitch.setChecked(true);
                    XESToastUtils.showToast(ChatPersonSettingActivity.this,"取消置顶失败");
                }else{
                    msASwitch.setChecked(false);
                    XESToastUtils.showToast(ChatPersonSettingActivity.this,"置顶失败");
                }
                setSwitchState();
            }

            @Override
            public void onError(String Error) {
                // Same revert as onFailed, used for a transport error instead of a server failure
                // code.
                if(is_top.equals("0")){
                    msASwitch.setChecked(true);
                    XESToastUtils.showToast(ChatPersonSettingActivity.this,"取消置顶失败");
                }else{
                    msASwitch.setChecked(false);
                    XESToastUtils.showToast(ChatPersonSettingActivity.this,"置顶失败");
                }
                setSwitchState();
            }


        });
    }


    /**
     * 解除学生绑定
     */
    private void unBindStu() {
        // On success, the labels are reset locally without rereading the binding record, and
        // isRefreshChatTitle is set so other chat screens know to refresh their title. On failure,
        // the toast includes the returned code or error text.
        mChatBll.CRMOAUnBindStu(wx_id, room_id, new CRMResponseCallBack<String>() {
            @Override
            public void onSuccess(ArrayList<String> result) {
                MobclickAgent.onEvent(ChatPersonSettingActivity.this,"chat_unbind_oa_stu");
                mOAName.setText("无");
                mOABindState.setText("绑定");
                AppStaticData.isRefreshChatTitle = true;
            }

            @Override
            public void onFailed(String code) {
                XESToastUtils.showToast(ChatPersonSettingActivity.this, "解除绑定失败" + code);
            }

            @Override
            public void onError(String error) {
                XESToastUtils.showToast(ChatPersonSettingActivity.this, "解除绑定错误" + error);
            }
        });
    }


    /**
     * 获取班级信息
     */
    private void requestClass() {
        // On a non-empty result, each class gets show_plan_list with its plan names in order, and
        // plan_index set to the position of the plan whose id equals plan_now. For example, plan
        // ids [7, 9, 12] with plan_now 9 give plan_index 1. If no plan matches, plan_index is left
        // unset; if several match, the last one wins. A null or empty result leaves list and the
        // tag unchanged.
        mChatBll.CRMGetStuClassInfo(stu_id, new CRMResponseCallBack<ChatClassinfoEntity>() {
            @Override
            public void onSuccess(ArrayList<ChatClassinfoEntity> result) {
                if(result!=null && result.size()>0){
                    list = result;
                    for(ChatClassinfoEntity entity:list){
                        List<ChatClassinfoEntity.PlanListBean> planlist =  entity.getPlan_list();
                        // Classes with a null plan list stay in list but get no show_plan_list.
                        if(entity.getPlan_list()!=null){
                            List<String> pan_show_list = new ArrayList<>();
                            for(int i=0;i<planlist.size();i++){
                                ChatClassinfoEntity.PlanListBean planListBean  = planlist.get(i);
                                if(entity.getPlan_now() == planListBean.getPlan_id()){
                                    entity.setPlan_index(i);
                                }
                                pan_show_list.add(planListBean.getPlan_name());
                            }
                            entity.setShow_plan_list(pan_show_list);
                        }

                    }
                    // The picture tag entry appears only after the plan data above has been filled
                    // in, so the screen it opens gets the prepared list.
                    mPictureTag.setVisibility(View.VISIBLE);
                }



            }

            @Override
            public void onFailed(String code) {
                // Failure hides the entry even if it had been shown earlier.
                mPictureTag.setVisibility(View.GONE);
                XESToastUtils.showToast(ChatPersonSettingActivity.this,"该学生绑定班级获取失败");
            }

            @Override
            public void onError(String error) {
                mPictureTag.setVisibility(View.GONE);
                XESToastUtils.showToast(ChatPersonSettingActivity.this,"该学生绑定班级获取失败");
            }
        });
    }







}
