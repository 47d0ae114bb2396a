/*
 * Shows an image that the current user sent. It loads the user's own avatar from AppStaticData,
 * shows a sending or failed indicator through visiableTips, and loads the thumbnail from the local
 * file when it still exists on disk. Tapping the error icon marks the message as in progress and
 * posts a resend event on the EventBus. Tapping or long-pressing the thumbnail behaves as it does
 * for received images, except that the favorite popup does not require a ".jpg" suffix. The raw
 * touch position is recorded so that the popup appears where the user pressed.
 */
package com.evrirex.counseloroa.communication.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.utils.FileUtil;
import com.evrirex.counseloroa.base.utils.SizeUtils;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.communication.activity.ChatActivity;
import com.evrirex.counseloroa.communication.activity.ChatImageBrowserActivity;
import com.evrirex.counseloroa.communication.activity.ChatPhotoGallaryActivity;
import com.evrirex.counseloroa.communication.entity.ChatMessageEntity;
import com.evrirex.counseloroa.communication.event.ChatEvent;
import com.evrirex.counseloroa.communication.view.PopWindowWrapper;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;

import org.greenrobot.eventbus.EventBus;

public class ImgChatSelfItem extends ChatItem {

    private Context context;
    private ImageView civUserHead;
    private ImageView ivSendMessageError;
    private ImageView ivSmallImg;
    private TextView tvSendTime;
    private ProgressBar probarImageLoading;
    /**
     * Screen coordinates of the last touch on the thumbnail, used to position the long-press
     * popup.
     */
    private int rawX;
    private int rawY;

    public ImgChatSelfItem(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_chat_self_img;
    }

    @Override
    public void initViews(View itemView) {
        civUserHead=(ImageView)itemView.findViewById(R.id.item_chatselfimg_civ_chat_message_user_head);
        tvSendTime=(TextView)itemView.findViewById(R.id.item_chatselfimg_tv_chat_message_sendtime);
        ivSmallImg=(ImageView)itemView.findViewById(R.id.item_chatselfimg_iv_chat_message_image);
        probarImageLoading=(ProgressBar)itemView.findViewById(R.id.item_chatselfimg_probar_chat_message_sending);
        ivSendMessageError=(ImageView)itemView.findViewById(R.id.item_chatselfimg_iv_img_error_icon);
        // Fills the inherited field with this layout's unread label.
        tvSelfShowNoReadMessage=(TextView)itemView.findViewById(R.id.item_chatselfimg_tv_chat_message_show_unread);
    }

    @Override
    public void bindListener() {

        ivSendMessageError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XESToastUtils.showToast(mContext, "正在重新发送消息");
                // Setting is_success to 1 means that the next bind shows the progress bar instead
                // of the error icon.
                mEntity.setIs_success(1);
                // The resend itself is done by an EventBus subscriber; this row only hands over
                // the entity together with the value 1.
                EventBus.getDefault().post(new ChatEvent.ReSend(mEntity,1));
            }
        });

        ivSmallImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // When msg_type is 3, the browser is started for result with request code 2
                // through a cast to ChatActivity. Other message types open the gallery with the
                // content string as the URL.
                if (mEntity.getMsg_type() == 3) {
                    intent.putExtra("id", mEntity.getId());
                    intent.putExtra("room_id", mEntity.getTalker_id());
                    intent.setClass(mContext, ChatImageBrowserActivity.class);
                    ((ChatActivity) mContext).startActivityForResult(intent, 2);
                } else {
                    intent.putExtra("imageUrl", mEntity.getContent());
                    intent.setClass(mContext, ChatPhotoGallaryActivity.class);
                    mContext.startActivity(intent);
                }
                // The custom transition applies only when the context is an Activity.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).overridePendingTransition(R.anim.anim_fade_out_shrink_from_middle, R.anim.anim_push_right);
                }
            }
        });

        // 记录触摸位置，用于弹出菜单定位
        ivSmallImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();
                // Returning false leaves the event unconsumed, so click and long click still fire
                // after the position is stored.
                return false;
            }
        });

        ivSmallImg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // This check is only that the content is non-empty and msg_type is 3; there is no
                // file-extension check here.
                if (!TextUtils.isEmpty(mEntity.getContent()) && mEntity.getMsg_type() == 3) {
                    PopWindowWrapper.getInstance(mContext)
                            .setLocationView(ivSmallImg)
                            .setItemPadding(12, 0, 12, 0)
                            .setTextSize(15f)
                            .setItemData(new String[]{"收藏"})
                            .setmItemClickListener(new PopWindowWrapper.OnItemClickListener() {
                                @Override
                                public void itemClick(int pos) {
                                    if (pos > -1) {
                                        //收藏
                                        addToFavorite(mEntity.getContent(),mEntity.getMsg_type());
                                    }
                                }
                            })
                            .show(rawX, rawY);
                }
                // Always consumed, so a long press never also opens the image.
                return true;
            }
        });

    }

    @Override
    public void updateViews(ChatMessageEntity bean, int position, Object object) {
        super.updateViews(bean,position,object);

        // The avatar always comes from the current user's stored URL, not from the message entity.
        updateUserHeadImage(civUserHead, AppStaticData.user_head_url);
        //是否显示发送中，发送失败图标
        visiableTips(probarImageLoading,ivSendMessageError);
        //消息发送时间
        setTime(tvSendTime,bean);

        int imgShowWidth = SizeUtils.Dp2Px(mContext, 115);
        if (bean.getMsg_type() == 3) {
            // A file that exists at local_url is loaded directly, so a just-sent image can show
            // without being fetched. If the path is empty or the file is gone, the code uses
            // small_img, then content.
            if (!TextUtils.isEmpty(bean.getLocal_url()) && FileUtil.isFileExit(bean.getLocal_url())) {

                GlideApp.with(context)
                        .load(bean.getLocal_url())
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .placeholder(R.drawable.ic_chat_image_default_round)
                        .error(R.drawable.ic_chat_image_default_round)
                        .override(imgShowWidth)
                        .into(ivSmallImg);

            } else {
                String imageUrl;
                String small_img = bean.getSmall_img();
                // For example, an empty small_img together with a content URL loads the content
                // URL at 115dp width.
                if (TextUtils.isEmpty(small_img)) {
                    imageUrl = bean.getContent();
                } else {
                    imageUrl = small_img;
                }

                GlideApp.with(context)
                        .load(imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .placeholder(R.drawable.ic_chat_image_default_round)
                        .error(R.drawable.ic_chat_image_default_round)
                        .override(imgShowWidth)
                        .into(ivSmallImg);
            }
        } else {
            // For other message types, the content string itself is loaded as the image source.
            GlideApp.with(context)
                    .load(bean.getContent())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .placeholder(R.drawable.ic_chat_image_default_round)
                    .error(R.drawable.ic_chat_image_default_round)
                    .override(imgShowWidth)
                    .into(ivSmallImg);
        }

    }




}
