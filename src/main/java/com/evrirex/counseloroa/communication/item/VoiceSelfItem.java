/*
 * Binds one voice message that the current user sent into a chat row, and handles taps on it.
 * updateViews fills the row with the duration, send time, avatar, sending or failed indicator and
 * a bubble width scaled by duration, and it resets the play animation. voiceClick depends on the
 * mEntity and animationDrawable that updateViews sets. A tap hands the voice source to the shared
 * HomeWorkVoiceBll and toggles play or release. A static weak reference makes sure only the last
 * item to start playback keeps its animation running. Tapping the error icon marks the message as
 * sending and posts a ChatEvent.ReSend through EventBus.
 */
package com.evrirex.counseloroa.communication.item;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.utils.FileUtil;
import com.evrirex.counseloroa.base.utils.NetWorkHelper;
import com.evrirex.counseloroa.base.utils.SizeUtils;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.ChatMessageEntity;
import com.evrirex.counseloroa.communication.event.ChatEvent;
import com.evrirex.counseloroa.homework.business.HomeWorkVoiceBll;
import com.evrirex.counseloroa.homework.impl.PlayVoiceCallBack;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Function:语音消息，自己发的
 */
public class VoiceSelfItem extends ChatItem {

    List<ChatMessageEntity> mLstMessageData;

    String TAG = "VoiceSelfItem";

    private HomeWorkVoiceBll homeWorkVoiceBll;

    private ImageView ivVoiceAnimtor;
    private TextView tvVoiceDuration;
    private ImageView ivSendMessageError;
    private TextView tvSendTime;

    /**
     * Playback progress scaled to 0..1000, written by the currentProgress callback.
     */
    private int mCurrentProgress;

    /**
     * True only while this item has started playback. It is reset on stop and on completion.
     * Playback started from another VoiceSelfItem resets it.
     */
    private boolean flag;
    private AnimationDrawable animationDrawable;

    private View vVoiceMain;

    private ProgressBar probarSending;

    private ImageView civUserHead;

    private ChatBll chatBll;

    private String playRestTime;

    /**
     * List position of the message bound by the last updateViews call.
     */
    private int mVoicePosition;

    /**
     * Shared by every VoiceSelfItem. It holds the item that most recently started playback so that
     * the next one can stop its animation. It is a weak reference so it does not keep a discarded
     * item alive.
     */
    private static WeakReference<VoiceSelfItem> sPlayingItem;

    public VoiceSelfItem(Context context, List<ChatMessageEntity> lstMessageData, HomeWorkVoiceBll homeWorkVoiceBll) {
        super(context);
        this.mLstMessageData = lstMessageData;
        this.homeWorkVoiceBll = homeWorkVoiceBll;
        chatBll = new ChatBll(mContext);
    }

    @Override
    public void initViews(View view) {
        civUserHead = (ImageView) view.findViewById(R.id.item_chatselfvoice_civ_chat_message_user_head);
        tvSendTime = (TextView) view.findViewById(R.id.item_chatselfvoice_tv_chat_message_sendtime);
        vVoiceMain = view.findViewById(R.id.item_chatselfvoice_rl_chat_message_voice_main);
        ivVoiceAnimtor = (ImageView) view.findViewById(R.id.item_chatselfvoice_iv_chat_message_voice_anim);
        tvVoiceDuration = (TextView) view.findViewById(R.id.item_chatselfvoice_tv_chat_message_voice_duration);
        probarSending = (ProgressBar) view.findViewById(R.id.item_chatselfvoice_probar_chat_message_voice_sending);
        ivSendMessageError = (ImageView) view.findViewById(R.id.item_chatselfvoice_iv_chat_message_voice_unread_point);
        // Assigns a field inherited from ChatItem.
        tvSelfShowNoReadMessage = (TextView) view.findViewById(R.id.item_chatselfvoice_tv_chat_message_show_unread);

    }

    @Override
    public void bindListener() {
        vVoiceMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the click listener does not also fire
                // when the finger lifts.
                return true;
            }
        });

        ivSendMessageError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XESToastUtils.showToast(mContext, "正在重新发送消息");
                mEntity.setIs_success(1);//正在发送 1 : 发送失败 2
                //发送重新发送广播
                EventBus.getDefault().post(new ChatEvent.ReSend(mEntity, 2));
            }
        });
        vVoiceMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceClick();
            }
        });
    }

    /**
     * The network check comes first and blocks playback even of a local file. Remote content is
     * preferred over local_url. If neither is usable, nothing plays, but the callback below is
     * still installed.
     */
    private void voiceClick() {
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            XESToastUtils.showToast(mContext, "无网络连接!");
            return;
        }
        if (!TextUtils.isEmpty(mEntity.getContent())) {
            // The message id, cast to int, is the key that the player and the tag checks in the
            // callback use to identify this message.
            homeWorkVoiceBll.initPlayInfo(mEntity.getContent().trim(), (int) mEntity.getMsg_id());

            Log.e("====flag", flag + "");

            if (!flag) {
                // This must run before playOrPause so that a different item that was playing stops
                // its animation and clears its flag before this one starts.
                takeOverPlayback();
                homeWorkVoiceBll.playOrPause((int) mEntity.getMsg_id());
                animationDrawable.start();
                flag = true;
            } else {
                // A second tap on the same item releases the player instead of pausing it.
                homeWorkVoiceBll.releasePlayVoice();
                animationDrawable.stop();
                flag = false;
            }

        } else if (!TextUtils.isEmpty(mEntity.getLocal_url()) && FileUtil.isFileExit(mEntity.getLocal_url())) {
            homeWorkVoiceBll.initPlayInfo(mEntity.getLocal_url(), (int) mEntity.getMsg_id());

            Log.e("====flag", flag + "");

            if (!flag) {
                takeOverPlayback();
                homeWorkVoiceBll.playOrPause((int) mEntity.getMsg_id());
                animationDrawable.start();
                flag = true;
            } else {
                homeWorkVoiceBll.releasePlayVoice();
                animationDrawable.stop();
                flag = false;
            }
        }

        // The callback is replaced on every click, so only the most recently tapped item receives
        // player events.
        homeWorkVoiceBll.setPlayVoiceCallBack(new PlayVoiceCallBack() {
            @Override
            public void onComplete() {// 播放完成
                // The tag holds the msg_id bound in updateViews. Comparing it with getIsFrom lets
                // a recycled row that now shows another message ignore the completion.
                if (null != tvVoiceDuration.getTag()) {
                    if (tvVoiceDuration.getTag().equals(homeWorkVoiceBll.getIsFrom())) {
                        Log.e("====", "onComplete");
                        homeWorkVoiceBll.stopPlayVoice();
                        // Reloading the resource gives a fresh drawable on its first frame, so the
                        // icon goes back to its idle look.
                        ivVoiceAnimtor.setImageResource(R.drawable.animation_playvoice_right);
                        animationDrawable = (AnimationDrawable) ivVoiceAnimtor.getDrawable();
                        if (animationDrawable.isRunning()) {
                            animationDrawable.stop();
                        }
                        flag = false;
                    }
                }
            }

            @Override
            public void palyStatus(boolean isPlay, boolean isOnlyPause) {
            }

            @Override
            public void onPrepared(int duration) {
                if (null != tvVoiceDuration.getTag()) {
                    if (tvVoiceDuration.getTag().equals(homeWorkVoiceBll.getIsFrom())) {
                    }
                }
            }

            @Override
            public void currentProgress(int progress, int duration) {
                // Progress is scaled to per-mille. For progress 3000 of duration 10000 the value
                // is 300. At progress 9500 only 500 remain, which is under 1000, so it snaps to
                // 1000. A zero duration gives 0 and avoids dividing by zero.
                if (duration == 0) {
                    mCurrentProgress = 0;
                } else {
                    if ((duration - progress) < 1000) {
                        mCurrentProgress = 1000;
                    } else {
                        mCurrentProgress = (progress * 1000) / duration;
                    }
                }
                if (null != tvVoiceDuration.getTag()) {
                    if (tvVoiceDuration.getTag().equals(homeWorkVoiceBll.getIsFrom())) {
                    }
                }
            }
        });
    }

    @Override
    public void updateViews(ChatMessageEntity data, int position, Object obj) {
        super.updateViews(data, position, obj);
        mEntity = data;

        // The drawable is reloaded on every bind so that a recycled view never shows an animation
        // left running from its previous message.
        ivVoiceAnimtor.setImageResource(R.drawable.animation_playvoice_right);
        animationDrawable = (AnimationDrawable) ivVoiceAnimtor.getDrawable();

        if (TextUtils.isEmpty(mEntity.getContent()) && TextUtils.isEmpty(mEntity.getLocal_url())) {
            tvVoiceDuration.setText("语音不存在！");
        } else {
            if (!TextUtils.isEmpty(mEntity.getAvtime())) {
                // A duration of "8" is shown as 8''.
                tvVoiceDuration.setText(mEntity.getAvtime() + "''");
            } else {
                tvVoiceDuration.setText("");
            }
        }

        // This tag is what the playback callback matches against the playing message.
        tvVoiceDuration.setTag((int) data.getMsg_id());


        setTime(tvSendTime, mEntity);


        updateUserHeadImage(civUserHead, AppStaticData.user_head_url);

        //处于发送中 展示ProgressBar ，发送失败 显示一个红色感叹号 发送成功 都不显示
        visiableTips(probarSending, ivSendMessageError);

        //根据时长来设置语音消息的长度
        setVoiceWidthStyle();

        this.mVoicePosition = position;
    }

    /**
     * Voices up to 5 get a 100 dp bubble, and longer ones get 100 plus the duration in dp, so "20"
     * gives 120 dp. A null or non-numeric avtime makes parseInt throw, and the catch falls back to
     * 100 dp.
     */
    private void setVoiceWidthStyle() {
        try {
            int voiceTime = Integer.parseInt(mEntity.getAvtime());
            if (voiceTime > 5) {
                ViewGroup.LayoutParams layoutParams = vVoiceMain.getLayoutParams();
                layoutParams.width = SizeUtils.Dp2Px(mContext, 100 + voiceTime);
                vVoiceMain.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = vVoiceMain.getLayoutParams();
                layoutParams.width = SizeUtils.Dp2Px(mContext, 100.0F);
                vVoiceMain.setLayoutParams(layoutParams);
            }

        } catch (Exception ex) {
            ViewGroup.LayoutParams layoutParams = vVoiceMain.getLayoutParams();
            layoutParams.width = SizeUtils.Dp2Px(mContext, 100.0F);
            vVoiceMain.setLayoutParams(layoutParams);
        }
    }

    /**
     * Only the previous item's animation and flag are touched here, and its tag is not checked.
     * The item is recorded even when it is already the current one.
     */
    private void takeOverPlayback() {
        VoiceSelfItem previous = sPlayingItem == null ? null : sPlayingItem.get();
        if (previous != null && previous != this && previous.flag) {
            previous.animationDrawable.stop();
            previous.flag = false;
        }
        sPlayingItem = new WeakReference<>(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_chat_self_voice;
    }


}
