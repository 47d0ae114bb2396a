/*
 * Renders a received voice message with a duration label, a bubble whose width grows with the
 * duration, sender info and a playing animation, and plays the audio through the HomeWorkVoiceBll
 * given to the constructor. A tap on the bubble runs voiceClick, which loads the message's audio
 * address, starts or releases playback depending on the flag field, and registers a callback that
 * resets the animation when playback completes. The static sPlayingItem reference links all
 * instances: when one item starts playing, the previous item's animation and flag are reset.
 * updateViews must run before a tap, because it sets the animation drawable, the tag that the
 * callback checks and the entity back-reference.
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
import com.evrirex.counseloroa.base.utils.NetWorkHelper;
import com.evrirex.counseloroa.base.utils.SizeUtils;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.ChatMessageEntity;
import com.evrirex.counseloroa.communication.impl.OnAlphaTouchListener;
import com.evrirex.counseloroa.homework.business.HomeWorkVoiceBll;
import com.evrirex.counseloroa.homework.impl.PlayVoiceCallBack;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 语音 对方发送
 */

public class VoiceComeItem extends ChatItem {

    String TAG = "VoiceComeItem";
    private TextView tvUserNickName;
    private ImageView ivVoiceAnimtor;
    private View vVoiceMain;
    private TextView tvVoiceDuration;
    private HomeWorkVoiceBll homeWorkVoiceBll;
    private ImageView ivUnReadPoint;
    private ProgressBar probarReceiving;
    private TextView tvUserLevelName;
    private TextView tvSendTime;
    private ImageView civUserHead;
    //动画帧数
    private AnimationDrawable animationDrawable;
    private int mVoicePosition;
    /**
     * True while this item treats its voice as playing; voiceClick toggles it, and onComplete,
     * clear and another item's takeOverPlayback set it back to false.
     */
    private boolean flag;
    /**
     * Playback progress in thousandths, written by the callback's currentProgress.
     */
    private int mCurrentProgress;
    private boolean mIsDownload = false;
    private String playRestTime = "";

    /**
     * The item that started playback last, shared by all instances and held weakly so that a
     * discarded list item can still be garbage collected.
     */
    private static WeakReference<VoiceComeItem> sPlayingItem;

    List<ChatMessageEntity> mLstMessageData;
    private ChatBll chatBll;


    public VoiceComeItem(Context context, List<ChatMessageEntity> mLstMessageData, HomeWorkVoiceBll homeWorkVoiceBll) {
        super(context);
        this.mLstMessageData = mLstMessageData;
        this.homeWorkVoiceBll = homeWorkVoiceBll;
        chatBll = new ChatBll(mContext);
    }


    @Override
    public int getLayoutResId() {
        return R.layout.item_chat_come_voice;
    }

    @Override
    public void initViews(View view) {
        civUserHead = (ImageView) view.findViewById(R.id.item_chatcomevoice_civ_chat_message_user_head);
        tvUserLevelName = (TextView) view.findViewById(R.id.item_chatcomevoice_tv_chat_message_user_levelname);
        tvUserNickName = (TextView) view.findViewById(R.id.item_chatcomevoice_tv_chat_message_username);
        tvSendTime = (TextView) view.findViewById(R.id.item_chatcomevoice_tv_chat_message_sendtime);
        ivVoiceAnimtor = (ImageView) view.findViewById(R.id.item_chatcomevoice_iv_chat_message_voice_anim);
        vVoiceMain = view.findViewById(R.id.item_chatcomevoice_rl_chat_message_voice_main);
        tvVoiceDuration = (TextView) view.findViewById(R.id.item_chatcomevoice_tv_chat_message_voice_duration);
        ivUnReadPoint = (ImageView) view.findViewById(R.id.item_chatcomevoice_iv_chat_message_voice_unread_point);
        probarReceiving = (ProgressBar) view.findViewById(R.id.item_chatcomevoice_probar_chat_message_voice_receive);
    }


    @Override
    public void bindListener() {

        // The long press is consumed without any action, so it neither opens a menu nor goes on to
        // the click that starts playback.
        vVoiceMain.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        vVoiceMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceClick();
            }
        });

        vVoiceMain.setOnTouchListener(new OnAlphaTouchListener());

        bindUserHeadImageListener(civUserHead);
        bindUserHeadImageLongClick(civUserHead);
    }


    private void voiceClick() {

        // Without a network the method returns before it touches the player or registers the
        // callback.
        if (!NetWorkHelper.isNetworkAvailable(mContext)) {
            XESToastUtils.showToast(mContext, "无网络连接!");
            return;
        }

        // An empty content means there is no audio address, so nothing starts; the callback below
        // is still registered.
        if (!TextUtils.isEmpty(mEntity.getContent())) {
            // The trimmed content is the audio source, and the message id cast from long to int
            // identifies it; updateViews stores the same int as the duration label's tag.
            homeWorkVoiceBll.initPlayInfo(mEntity.getContent().trim(), (int) mEntity.getMsg_id());
            Log.e("====flag", flag + "");
            if (!flag) {
                // takeOverPlayback runs before playback starts so the previous item's animation
                // stops and its flag clears; without it two bubbles could animate, and the
                // previous one would need two taps to play again.
                takeOverPlayback();
                homeWorkVoiceBll.playOrPause((int) mEntity.getMsg_id());
                animationDrawable.start();
                flag = true;
            } else {
                // A second tap on the same item releases the player and stops the animation.
                homeWorkVoiceBll.releasePlayVoice();
                animationDrawable.stop();
                flag = false;
            }
        }

        // A new callback is passed to the player on every tap that gets past the network check.
        homeWorkVoiceBll.setPlayVoiceCallBack(new PlayVoiceCallBack() {
            @Override
            public void palyStatus(boolean isPlaying, boolean isLoading) {

            }

            @Override
            public void onPrepared(int duration) {
                if (tvVoiceDuration.getTag() != null) {
                    if (tvVoiceDuration.getTag().equals(homeWorkVoiceBll.getIsFrom())) {

                    }
                }
            }

            @Override
            public void onComplete() {
                if (tvVoiceDuration.getTag() != null) {
                    // Completion is handled only when this item's tag, its message id, equals
                    // homeWorkVoiceBll.getIsFrom(), so a callback for another message does not
                    // reset this bubble.
                    if (tvVoiceDuration.getTag().equals(homeWorkVoiceBll.getIsFrom())) {
                        Log.e("====", "onComplete");
                        // 停止播放
                        homeWorkVoiceBll.stopPlayVoice();
                        ivVoiceAnimtor.setImageResource(R.drawable.chat_animation_voice_left);
                        // The field is read again from the view after the image is reset, so the
                        // stop below acts on the drawable that is now shown.
                        animationDrawable = (AnimationDrawable) ivVoiceAnimtor.getDrawable();
                        if (animationDrawable.isRunning()) {
                            animationDrawable.stop();
                        }
                        flag = false;

                    }
                }
            }

            @Override
            public void currentProgress(int currentPosition, int duration) {
                // Progress is scaled to 0..1000: a zero duration gives 0 and avoids dividing by
                // zero, the last second rounds up to 1000, and otherwise 3000 ms of 10000 ms gives
                // 300.
                if (duration == 0) {
                    mCurrentProgress = 0;
                } else {
                    if (duration - currentPosition < 1000) {
                        mCurrentProgress = 1000;
                    } else {
                        mCurrentProgress = (currentPosition * 1000) / duration;
                    }
                }
            }
        });
    }

    @Override
    public void updateViews(ChatMessageEntity mEntity, int mVoicePosition, Object mObj) {
        super.updateViews(mEntity, mVoicePosition, mObj);
        this.mEntity = mEntity;
        // The entity keeps a reference to the item bound to it, so code that holds the entity can
        // reach this view.
        this.mEntity.voiceComeItem = this;
        // Setting the image again on each bind restores the voice animation image on a reused
        // view; the cast requires chat_animation_voice_left to be an AnimationDrawable.
        ivVoiceAnimtor.setImageResource(R.drawable.chat_animation_voice_left);
        animationDrawable = (AnimationDrawable) ivVoiceAnimtor.getDrawable();
        if (!TextUtils.isEmpty(this.mEntity.getContent())) {
            // Only whole seconds are shown: "12.6" becomes 12'' and "8" becomes 8'', while an
            // empty avtime clears the label.
            if (this.mEntity.getAvtime().contains(".")) {
                // 时间显示  ”1级格式
                tvVoiceDuration.setText(this.mEntity.getAvtime().substring(0, this.mEntity.getAvtime().indexOf(".")) + "''");
            } else {
                if (TextUtils.isEmpty(this.mEntity.getAvtime())) {
                    tvVoiceDuration.setText("");
                } else {
                    tvVoiceDuration.setText(this.mEntity.getAvtime() + "''");
                }
            }
        } else {
            // Without content there is no audio to play, so the label shows a not-found message in
            // place of a duration.
            tvVoiceDuration.setText("语音不存在！");
        }
        // The tag is the message id boxed as an Integer, compared in onComplete with
        // homeWorkVoiceBll.getIsFrom().
        tvVoiceDuration.setTag((int)mEntity.getMsg_id());
        setVoiceWidthStyle();

        setTime(tvSendTime, mEntity);
        // Group messages get their display name and avatar from chatBll lookups, and the name is
        // written into the entity before the nickname label reads it.
        if (this.mEntity.isIs_group()) {
            this.mEntity.setShow_name(chatBll.findGroupUserName(this.mEntity.getGroup_user_name(), this.mEntity.getTalker_id()));
            updateUserHeadImage(civUserHead, chatBll.findGroupUserHead(this.mEntity.getGroup_user_name()));
        } else {
            updateUserHeadImage(civUserHead, this.mEntity.getHead_img_url());
        }
        tvUserNickName.setText(this.mEntity.getShow_name());
        this.mVoicePosition = mVoicePosition;
    }

    /**
     * 变长
     */
    private void setVoiceWidthStyle() {

        // The width is 100dp up to 5 seconds, then 100 plus the seconds in dp, e.g. "12.6" gives
        // 112dp. Without a "." the whole value is read as seconds, e.g. "12" gives 112dp. Any parse
        // failure also falls back to 100dp.
        try {
            int duration = 0;
            if (mEntity.getAvtime().contains(".")) {
                duration = Integer.parseInt(mEntity.getAvtime().substring(0, mEntity.getAvtime().indexOf(".")));
            } else {
                duration = Integer.parseInt(mEntity.getAvtime());
            }
            if (duration > 5) {
                ViewGroup.LayoutParams voiceMainLayoutParams = vVoiceMain.getLayoutParams();
                voiceMainLayoutParams.width = SizeUtils.Dp2Px(mContext, 100 + duration);
                vVoiceMain.setLayoutParams(voiceMainLayoutParams);
            } else {
                ViewGroup.LayoutParams voiceMainLayoutParams = vVoiceMain.getLayoutParams();
                voiceMainLayoutParams.width = SizeUtils.Dp2Px(mContext, 100);
                vVoiceMain.setLayoutParams(voiceMainLayoutParams);
            }
        } catch (Exception ex) {
            ViewGroup.LayoutParams voiceMainLayoutParams = vVoiceMain.getLayoutParams();
            voiceMainLayoutParams.width = SizeUtils.Dp2Px(mContext, 100);
            vVoiceMain.setLayoutParams(voiceMainLayoutParams);
        }

    }

    /**
     * Resets the bubble to idle: it clears the label, releases the player, restores the animation
     * image and clears flag.
     */
    public void clear() {
        tvVoiceDuration.setText("");
        homeWorkVoiceBll.releasePlayVoice();
        ivVoiceAnimtor.setImageResource(R.drawable.chat_animation_voice_left);
        animationDrawable.stop();
        flag = false;
    }

    /**
     * The previous item is reset only if it still exists, is a different item and is flagged as
     * playing; only its animation and flag change, not the player. The reference then points to
     * this item.
     */
    private void takeOverPlayback() {
        VoiceComeItem previous = sPlayingItem == null ? null : sPlayingItem.get();
        if (previous != null && previous != this && previous.flag) {
            previous.animationDrawable.stop();
            previous.flag = false;
        }
        sPlayingItem = new WeakReference<>(this);
    }

}
