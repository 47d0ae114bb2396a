/*
 * Renders a received video message in the chat list as a thumbnail with the sender's name, avatar
 * and send time, and reacts to presses on the thumbnail. initViews looks up the views,
 * bindListener wires them, and updateViews fills them for each bound ChatMessageEntity. A tap
 * opens ChatVideoActivity with the video address, and a long press on a video that can be saved as
 * a favorite shows a one-entry popup. The touch listener and the long-click listener share rawX
 * and rawY, so the popup appears where the finger touched down.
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
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.utils.SizeUtils;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.communication.activity.ChatVideoActivity;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.ChatMessageEntity;
import com.evrirex.counseloroa.communication.view.PopWindowWrapper;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;

/**
 * 视频 对方发送
 */

public class VideoComeItem extends ChatItem {

    private TextView tvUserNickName;
    private ImageView ivSmallImg;
    private ViewGroup viewGroup;
    private Context context;
    private TextView tvUserLevelName;
    private TextView tvSendTime;
    private ImageView civUserHead;
    private ChatBll chatBll;
    /**
     * Screen coordinates of the latest touch on the thumbnail, written by the touch listener and
     * read when the long-press popup is placed.
     */
    private int rawX;
    private int rawY;


    public VideoComeItem(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public int getLayoutResId() {
        return R.layout.item_chat_come_video;
    }

    @Override
    public void initViews(View view) {
        // Used in updateViews to look up group member names and avatars.
        chatBll = new ChatBll(mContext);
        viewGroup = view.findViewById(R.id.item_chatcomevideo_img_container);
        civUserHead = (ImageView) view.findViewById(R.id.item_chatcomevideo_civ_chat_message_user_head);
        tvUserLevelName = (TextView) view.findViewById(R.id.item_chatcomevideo_tv_chat_message_user_levelname);
        tvUserNickName = (TextView) view.findViewById(R.id.item_chatcomevideo_tv_chat_message_username);
        tvSendTime = (TextView) view.findViewById(R.id.item_chatcomevideo_tv_chat_message_sendtime);
        ivSmallImg = (ImageView) view.findViewById(R.id.item_chatcomevideo_iv_chat_message_image);
    }


    @Override
    public void bindListener() {

        viewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // video_url takes precedence; when it is empty, content is used only if it
                // contains ".mp4", and otherwise the video counts as not ready and a toast asks
                // the user to wait.
                if (!TextUtils.isEmpty(mEntity.getVideo_url())) {
                    Intent intent = new Intent(context, ChatVideoActivity.class);
                    intent.putExtra("videoImgUrl", mEntity.getSmall_img());
                    intent.putExtra("videoUrl", mEntity.getVideo_url());
                    context.startActivity(intent);

                    // Only an Activity can override its transition, so with any other Context the
                    // default animation plays.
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
                // Returning false leaves the event unconsumed, so the click and long-click
                // listeners still fire; this listener only records where the finger is.
                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();
                return false;
            }

        });

        viewGroup.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only messages of type 43 with a video_url offer the favorite menu; its single
                // entry at position 0 passes that url and type to addToFavorite.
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
                // Returning true even when no popup is shown consumes the long press, so lifting
                // the finger does not also fire the click that opens the video.
                return true;
            }
        });

        bindUserHeadImageListener(civUserHead);
        bindUserHeadImageLongClick(civUserHead);
    }

    @Override
    public void updateViews(ChatMessageEntity mEntity, int mVoicePosition, Object mObj) {
        super.updateViews(mEntity, mVoicePosition, mObj);

        setTime(tvSendTime, mEntity);
        // In a group chat the display name is looked up from the group user name and talker id and
        // written back into the entity before the nickname text is set, and the avatar comes from
        // the group lookup instead of head_img_url.
        if (this.mEntity.isIs_group()) {
            this.mEntity.setShow_name(chatBll.findGroupUserName(this.mEntity.getGroup_user_name(), this.mEntity.getTalker_id()));
            updateUserHeadImage(civUserHead, chatBll.findGroupUserHead(this.mEntity.getGroup_user_name()));
        } else {
            updateUserHeadImage(civUserHead, this.mEntity.getHead_img_url());
        }
        tvUserNickName.setText(this.mEntity.getShow_name());

        // A single value passed to override requests a 115dp by 115dp thumbnail, and RESOURCE
        // caching keeps that decoded, resized image on disk.
        int size = SizeUtils.Dp2Px(mContext,115.0f);
        GlideApp.with(context).load(mEntity.getSmall_img())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.drawable.ic_chat_image_default_round)
                .error(R.drawable.ic_chat_image_default_round)
                .override(size)
                .into(ivSmallImg);
    }

}
