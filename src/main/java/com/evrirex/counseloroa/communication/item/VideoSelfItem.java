/*
 * Renders a video message sent by the current user, with their own avatar, send time, a sending
 * progress bar, an error icon and a thumbnail. As in the received-video item, initViews finds the
 * views, bindListener wires them, and updateViews fills them for each ChatMessageEntity. A tap
 * plays the video in ChatVideoActivity, and a long press on a video that can be saved as a
 * favorite shows a popup at the touch point recorded in rawX and rawY. A tap on the error icon
 * asks for the message to be sent again by posting a ChatEvent.ReSend on EventBus. The thumbnail
 * comes from the local file while that file exists, and from the small_img address otherwise.
 */
package com.evrirex.counseloroa.communication.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.utils.FileUtil;
import com.evrirex.counseloroa.base.utils.SizeUtils;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.communication.activity.ChatVideoActivity;
import com.evrirex.counseloroa.communication.entity.ChatMessageEntity;
import com.evrirex.counseloroa.communication.event.ChatEvent;
import com.evrirex.counseloroa.communication.view.PopWindowWrapper;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频 自己发送
 */

public class VideoSelfItem extends ChatItem {

    private ImageView civUserHead;
    private TextView tvSendTime;
    private ImageView ivSmallImg;
    private ViewGroup viewGroup;
    private ProgressBar probarImageLoading;
    private ImageView ivSendMessageError;
    private Context context;
    /**
     * Latest touch position on screen, shared between the touch listener that writes it and the
     * long-press popup that reads it.
     */
    private int rawX;
    private int rawY;

    public VideoSelfItem(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_chat_self_video;
    }

    @Override
    public void initViews(View view) {
        viewGroup = (ViewGroup) view.findViewById(R.id.item_chatselfvideo_ll_chat_message_main);
        civUserHead = (ImageView) view.findViewById(R.id.item_chatselfvideo_civ_chat_message_user_head);
        tvSendTime = (TextView) view.findViewById(R.id.item_chatselfvideo_tv_chat_message_sendtime);
        ivSmallImg = (ImageView) view.findViewById(R.id.item_chatselfvideo_iv_chat_message_image);
        probarImageLoading = (ProgressBar) view.findViewById(R.id.item_chatselfvideo_probar_chat_message_sending);
        ivSendMessageError = (ImageView) view.findViewById(R.id.item_chatselfvideo_iv_img_error_icon);
        // tvSelfShowNoReadMessage is not declared in this class, so the unread indicator view is
        // stored in a field inherited from ChatItem.
        tvSelfShowNoReadMessage = (TextView) view.findViewById(R.id.item_chatselfvideo_tv_chat_message_show_unread);
    }


    @Override
    public void bindListener() {
        ivSendMessageError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XESToastUtils.showToast(mContext, "正在重新发送消息");
                // is_success is set on the entity before the event is posted, so the subscriber
                // that handles ReSend receives the entity with that value already in place.
                mEntity.setIs_success(1);
                // 重发
                EventBus.getDefault().post(new ChatEvent.ReSend(mEntity, 1));
            }
        });

        viewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-empty video_url is played first; otherwise content is used only when it
                // contains ".mp4", and with neither the user is told the video is still loading.
                if (!TextUtils.isEmpty(mEntity.getVideo_url())) {
                    Intent intent = new Intent(context, ChatVideoActivity.class);
                    intent.putExtra("videoImgUrl", mEntity.getSmall_img());
                    intent.putExtra("videoUrl", mEntity.getVideo_url());
                    context.startActivity(intent);

                    // overridePendingTransition exists only on Activity, so another kind of
                    // Context keeps the default animation.
                    if (mContext instanceof Activity) {
                        ((Activity) mContext).overridePendingTransition(R.anim.anim_fade_out_shrink_from_middle, R.anim.anim_push_right);
                    }
                } else {
                    if (!TextUtils.isEmpty(mEntity.getContent()) && mEntity.getContent().contains(".mp4")) {
                        Intent intent = new Intent(context, ChatVideoActivity.class);
                        intent.putExtra("videoImgUrl", mEntity.getSmall_img());
                        intent.putExtra("videoUrl", mEntity.getContent());
                        context.startActivity(intent);

                        if (mContext instanceof Activity) {
                            ((Activity) mContext).overridePendingTransition(R.anim.anim_fade_out_shrink_from_middle, R.anim.anim_push_right);
                        }
                    } else {
                        XESToastUtils.showToastLong(context, "视频正在加载中，请稍后...");
                    }
                }
            }
        });

        viewGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();
                // The event is not consumed, so click and long-click detection still run after the
                // position is recorded.
                return false;
            }

        });

        viewGroup.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The popup appears only for type 43 messages that have a video_url, and choosing
                // its one entry saves that url and type through addToFavorite.
                if (!TextUtils.isEmpty(mEntity.getVideo_url()) && mEntity.getMsg_type() == 43) {
                    PopWindowWrapper pw = PopWindowWrapper.getInstance(mContext);
                    pw.setLocationView(viewGroup).setItemPadding(12, 0, 12, 0).setTextSize(15)
                            .setItemData(new String[]{"收藏"})
                            .setmItemClickListener(new PopWindowWrapper.OnItemClickListener() {
                                @Override
                                public void itemClick(int position) {
                                    if (position == 0) {
                                        addToFavorite(mEntity.getVideo_url(), mEntity.getMsg_type());
                                    }
                                }
                            })
                            .show(rawX, rawY);
                }
                // Consuming the long press even when no popup is shown stops the click listener
                // from also opening the video.
                return true;
            }
        });
    }

    @Override
    public void updateViews(ChatMessageEntity mEntity, int mVoicePosition, Object mObj) {
        super.updateViews(mEntity, mVoicePosition, mObj);

        // The avatar always comes from AppStaticData.user_head_url rather than from the entity,
        // because this item shows the current user's own messages.
        updateUserHeadImage(civUserHead, AppStaticData.user_head_url);
        // The progress bar and the error icon are passed to visiableTips; the error icon is the
        // view that carries the resend listener.
        visiableTips(probarImageLoading, ivSendMessageError);

        setTime(tvSendTime, mEntity);

        int size = SizeUtils.Dp2Px(mContext, 115.0f);
        // Both checks matter: an empty local_url skips the file lookup, and a stored path whose
        // file no longer exists falls back to the network thumbnail in small_img. Both branches
        // request a 115dp square with AUTOMATIC disk caching.
        if (!TextUtils.isEmpty(mEntity.getLocal_url()) && FileUtil.isFileExit(mEntity.getLocal_url())) {
            GlideApp.with(context).load(mEntity.getLocal_url())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.ic_chat_image_default_round)
                    .error(R.drawable.ic_chat_image_default_round)
                    .override(size)
                    .into(ivSmallImg);
        } else {
            //加载网络小图
            GlideApp.with(context).load(mEntity.getSmall_img())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.ic_chat_image_default_round)
                    .error(R.drawable.ic_chat_image_default_round)
                    .override(size)
                    .into(ivSmallImg);
        }

    }
}
