/*
 * Shows an image that someone else sent: the sender's avatar, name and time, plus a thumbnail
 * 115dp wide. Tapping the thumbnail opens either the chat image browser or a single-photo gallery,
 * depending on msg_type. A long press on the thumbnail can offer a favorite popup. The touch
 * listener records the raw finger position so that the long-press popup appears where the user
 * pressed. In group chats, updateViews looks up the sender's display name and avatar through this
 * class's own ChatBll before it sets the name text.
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
import com.evrirex.counseloroa.base.utils.SizeUtils;
import com.evrirex.counseloroa.communication.activity.ChatActivity;
import com.evrirex.counseloroa.communication.activity.ChatImageBrowserActivity;
import com.evrirex.counseloroa.communication.activity.ChatPhotoGallaryActivity;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.ChatMessageEntity;
import com.evrirex.counseloroa.communication.view.PopWindowWrapper;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;

public class ImgChatComeItem extends ChatItem {

    /**
     * A separate ChatBll created in initViews; the group-member name and avatar lookups in
     * updateViews go through this instance.
     */
    private ChatBll chatBll;
    private ImageView civUserHead;
    private ImageView ivSmallImg;
    private TextView tvUserNickName;
    private TextView tvUserLevelName;
    private TextView tvSendTime;
    private ProgressBar probarImageLoading;
    /**
     * Screen coordinates of the last touch on the thumbnail, used to position the long-press
     * popup.
     */
    private int rawX;
    private int rawY;
    private Context context;

    public ImgChatComeItem(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_chat_come_img;
    }

    @Override
    public void initViews(View itemView) {
        chatBll=new ChatBll(mContext);
        civUserHead=(ImageView)itemView.findViewById(R.id.item_chatcomeimg_civ_chat_message_user_head);
        tvUserLevelName=(TextView)itemView.findViewById(R.id.item_chatcomeimg_tv_chat_message_user_levelname);
        tvUserNickName=(TextView)itemView.findViewById(R.id.item_chatcomeimg_tv_chat_message_username);
        tvSendTime=(TextView)itemView.findViewById(R.id.item_chatcomeimg_tv_chat_message_sendtime);
        ivSmallImg=(ImageView)itemView.findViewById(R.id.item_chatcomeimg_iv_chat_message_image);
        probarImageLoading=(ProgressBar)itemView.findViewById(R.id.item_chatcomeimg_probar_chat_message_iamge_receive);
    }

    @Override
    public void bindListener() {
        ivSmallImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // When msg_type is 3, the browser gets the message id and room id. It is started
                // for result with request code 2 through a cast to ChatActivity, so this path
                // expects the item to be hosted by that activity.
                if (mEntity.getMsg_type() == 3) {
                    intent.putExtra("id", mEntity.getId());
                    intent.putExtra("room_id", mEntity.getTalker_id());
                    intent.setClass(mContext, ChatImageBrowserActivity.class);
                    ((ChatActivity) mContext).startActivityForResult(intent, 2);
                } else {
                    // Other message types pass the content string itself to the gallery as the
                    // image URL.
                    intent.putExtra("imageUrl", mEntity.getContent());
                    intent.setClass(mContext, ChatPhotoGallaryActivity.class);
                    mContext.startActivity(intent);
                }
                // The custom transition applies only when the context really is an Activity.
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
                // Returning false only records the position; it leaves the event unconsumed, so
                // the click and long-click listeners still receive it.
                return false;
            }
        });

        ivSmallImg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The popup is offered only for non-empty content that ends in ".jpg" when
                // msg_type is 3; for anything else the press is consumed with no effect.
                if (!TextUtils.isEmpty(mEntity.getContent()) && mEntity.getContent().endsWith(".jpg") && mEntity.getMsg_type() == 3) {
                    PopWindowWrapper.getInstance(mContext)
                            .setLocationView(ivSmallImg)
                            .setItemPadding(12, 0, 12, 0)
                            .setTextSize(15f)
                            .setItemData(new String[]{"收藏"})
                            .setmItemClickListener(new PopWindowWrapper.OnItemClickListener() {
                                @Override
                                public void itemClick(int pos) {
                                    // The popup has a single entry, so any valid index means that
                                    // entry was chosen.
                                    if (pos > -1) {
                                        //收藏
                                        addToFavorite(mEntity.getContent(),mEntity.getMsg_type());
                                    }
                                }
                            })
                            .show(rawX, rawY);
                }
                // Always consumed, so releasing after a long press does not also open the image.
                return true;
            }
        });
        bindUserHeadImageListener(civUserHead);
        bindUserHeadImageLongClick(civUserHead);

    }

    @Override
    public void updateViews(ChatMessageEntity bean, int position, Object object) {
        super.updateViews(bean, position, object);
        setTime(tvSendTime,bean);

        // In a group, the looked-up member name is written back into the entity's show_name. It
        // has to be stored before the nickname text is set from show_name just below.
        if (mEntity.isIs_group()) {
            mEntity.setShow_name(chatBll.findGroupUserName(mEntity.getGroup_user_name(),mEntity.getTalker_id()));
            updateUserHeadImage(civUserHead,chatBll.findGroupUserHead(mEntity.getGroup_user_name()));
        } else {
            updateUserHeadImage(civUserHead,mEntity.getHead_img_url());
        }

        tvUserNickName.setText(mEntity.getShow_name());
        //加载图片
        int imgShowWidth = SizeUtils.Dp2Px(mContext, 115);
        // When msg_type is 3, the small thumbnail URL is preferred; if small_img is empty the full
        // content URL is loaded instead.
        if (bean.getMsg_type() == 3) {
            String imageUrl;
            String small_img = bean.getSmall_img();
            if (TextUtils.isEmpty(small_img)) {
                imageUrl = bean.getContent();
            } else {
                imageUrl = small_img;
            }


            // RESOURCE caching keeps the decoded, resized image on disk, and override scales the
            // request to the 115dp display width.
            GlideApp.with(context)
                    .load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.drawable.ic_chat_image_default_round)
                    .error(R.drawable.ic_chat_image_default_round)
                    .override(imgShowWidth)
                    .into(ivSmallImg);
        } else {

            GlideApp.with(context)
                    .load(bean.getContent())
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .placeholder(R.drawable.ic_chat_image_default_round)
                    .error(R.drawable.ic_chat_image_default_round)
                    .override(imgShowWidth)
                    .into(ivSmallImg);
        }
    }
}
