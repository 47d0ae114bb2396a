/*
 * Renders a text message the user sent, showing an avatar, the text, the send time and the sending
 * or failed state. initViews must run before bindListener and updateViews. updateViews stores the
 * entity that the listeners read when they fire. Long-press opens the same copy or favorite popup
 * as received messages, placed at the last touch point. Tapping the error icon marks the message
 * for resending and posts a ReSend event.
 */
package com.evrirex.counseloroa.communication.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseActivity;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.ChatMessageEntity;
import com.evrirex.counseloroa.communication.event.ChatEvent;
import com.evrirex.counseloroa.communication.view.PopWindowWrapper;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import org.greenrobot.eventbus.EventBus;

/**
 * 用于显示聊天列表中的文本消息(自己发的消息)
 */
public class TextSelfItem extends ChatItem {

    private ImageView civUserHead;
    private TextView tvSendTime;
    private EmojiconTextView tvMessageContent;
    private ProgressBar probarImageLoading;
    private ImageView ivSendMessageError;
    private ChatMessageEntity mEntity;
    private ChatBll chatBll;
    /**
     * The cast runs in a field initializer, after the super constructor returns; a context that is
     * not a CRMBaseActivity throws ClassCastException when the item is constructed.
     */
    private CRMBaseActivity crmBaseActivity = (CRMBaseActivity) mContext;

    /**
     * Raw screen coordinates of the last touch on the text; the long-press popup is shown there.
     */
    private int rawX;
    private int rawY;

    public TextSelfItem(Context activity) {
        super(activity);
    }

    /**
     * Looks up the views and creates the chat helper; the unread indicator is assigned to an
     * inherited field.
     */
    @Override
    public void initViews(View layout) {
        civUserHead = (ImageView) layout.findViewById(R.id.item_chatselftext_civ_chat_message_user_head);
        tvSendTime = (TextView) layout.findViewById(R.id.item_chatselftext_tv_chat_message_sendtime);
        tvMessageContent = (EmojiconTextView) layout.findViewById(R.id.item_chatselftext_tv_chat_textmessage_content);
        probarImageLoading = (ProgressBar) layout.findViewById(R.id.item_chatselftext_probar_chat_textmessage_sending);
        ivSendMessageError = (ImageView) layout.findViewById(R.id.item_chatselftext_tv_text_error_icon);
        tvSelfShowNoReadMessage = (TextView) layout.findViewById(R.id.item_chatselftext_tv_chat_message_show_unread);

        chatBll = new ChatBll(mContext);
    }

    @Override
    public void bindListener() {

        tvMessageContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Not consuming the event lets the long press fire afterwards with these
                // coordinates already set.
                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();
                return false;
            }
        });

        tvMessageContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                String[] mData;
                // Favorite appears only for non-empty content of msg_type 1, so position 1 in the
                // handler is reachable only then.
                if (!TextUtils.isEmpty(mEntity.getContent()) && mEntity.getMsg_type() == 1) {
                    mData = new String[]{"复制", "收藏"};
                } else {
                    mData = new String[]{"复制"};
                }

                PopWindowWrapper.getInstance(mContext).setLocationView(tvMessageContent).setItemPadding(12, 0, 12, 0)
                        .setTextSize(15).setItemData(mData)
                        .setmItemClickListener(new PopWindowWrapper.OnItemClickListener() {
                            @Override
                            public void itemClick(int position) {
                                switch (position) {
                                    case 0:
                                        copyText(tvMessageContent.getText().toString());
                                        break;
                                    case 1:
                                        addToFavorite(mEntity.getContent(), mEntity.getMsg_type());
                                        break;
                                }
                            }
                        }).show(rawX, rawY);
                return true;
            }
        });
        // is_success is set to 1 before posting, so the entity carries that state when the ReSend
        // subscriber receives it; 0 is passed as the event's second argument.
        ivSendMessageError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XESToastUtils.showToast(mContext, "正在重新发送消息");
                mEntity.setIs_success(1);
                EventBus.getDefault().post(new ChatEvent.ReSend(mEntity, 0));
            }
        });

        tvMessageContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    public void updateViews(ChatMessageEntity entity, int position, Object object) {
        super.updateViews(entity, position, object);

        this.mEntity = entity;
        this.mPosition = position;

        // The avatar comes from the app-wide AppStaticData head URL, not from the entity.
        updateUserHeadImage(civUserHead, AppStaticData.user_head_url);

        // Content is set as plain text; self messages get no leave links and no robot suggestions.
        tvMessageContent.setText(entity.getContent());

        setTime(tvSendTime, entity);

        // Hands the sending spinner and error icon to the inherited visiableTips, after the entity
        // has been stored.
        visiableTips(probarImageLoading, ivSendMessageError);
    }

    /**
     * Layout for self-sent text rows; initViews looks up its view ids.
     */
    @Override
    public int getLayoutResId() {
        return R.layout.item_chat_self_text;
    }
}
