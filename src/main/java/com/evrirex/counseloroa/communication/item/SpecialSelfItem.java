/*
 * Renders an outgoing file or link message row with a sending spinner and a failure icon.
 * updateViews stores the entity, shows the avatar from AppStaticData, toggles the status views,
 * then shows a file name taken from the parsed content path or the local file and picks an icon
 * from the path suffix. The handlers set up in bindListener read the stored entity, the detail
 * array and the last touch position, so they act on whatever updateViews bound most recently.
 * Tapping the failure icon requests a resend through an EventBus ReSend event.
 */
package com.evrirex.counseloroa.communication.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.activity.CRMBaseActivity;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.utils.FileUtil;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.communication.entity.ChatMessageEntity;
import com.evrirex.counseloroa.communication.event.ChatEvent;
import com.evrirex.counseloroa.communication.item.contentpaser.ItemContentParse;
import com.evrirex.counseloroa.communication.utils.IntentUtils;
import com.evrirex.counseloroa.communication.view.PopWindowWrapper;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import org.greenrobot.eventbus.EventBus;

public class SpecialSelfItem extends ChatItem {

    private ImageView civUserHead, ivSendMessageError;
    private EmojiconTextView tvMessageContent;
    private TextView tvSendTime;
    private ProgressBar probarImageLoading;
    /**
     * Entity from the latest updateViews, read by the long-press menu and the resend handler; null
     * until the first update.
     */
    private ChatMessageEntity mEntity;
    private CRMBaseActivity crmBaseActivity;
    /**
     * Parsed content parts, replaced on each updateViews: index 0 is the path or name whose suffix
     * picks the icon, and index 1 is the link opened on tap and saved to favorites.
     */
    private String[] detail = new String[4];
    private int rawX, rawY;

    public SpecialSelfItem(Context context) {
        super(context);
        // The context must be a CRMBaseActivity, otherwise this cast throws ClassCastException
        // when the item is constructed.
        crmBaseActivity = (CRMBaseActivity) mContext;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_chat_self_special;
    }

    @Override
    public void initViews(View view) {
        civUserHead = (ImageView) view.findViewById(R.id.item_chatselfspecial_civ_chat_message_user_head);
        tvSendTime = (TextView) view.findViewById(R.id.item_chatselfspecial_tv_chat_message_sendtime);
        tvMessageContent = (EmojiconTextView) view.findViewById(R.id.item_chatselfspecial_tv_chat_textmessage_content);
        probarImageLoading = (ProgressBar) view.findViewById(R.id.item_chatselfspecial_probar_chat_textmessage_sending);
        ivSendMessageError = (ImageView) view.findViewById(R.id.item_chatselfspecial_tv_text_error_icon);
        tvSelfShowNoReadMessage = (TextView) view.findViewById(R.id.item_chatselfspecial_tv_chat_message_show_unread);
    }

    @Override
    public void bindListener() {
        tvMessageContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Keeps the raw screen position for the popup; returning false lets the long-click
                // and click listeners still receive the gesture.
                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();
                return false;
            }
        });

        tvMessageContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                String[] values;
                // 49: shared link message, which can also be added to favorites
                if (TextUtils.isEmpty(detail[1]) || (mEntity.getMsg_type() & 0xff) != 49) {
                    values = new String[]{"复制"};
                } else {
                    values = new String[]{"复制", "收藏"};
                }
                PopWindowWrapper.getInstance(mContext).setLocationView(tvMessageContent)
                        .setItemPadding(12, 0, 12, 0)
                        .setTextSize(15)
                        .setItemData(values)
                        .setmItemClickListener(new PopWindowWrapper.OnItemClickListener() {

                            @Override
                            public void itemClick(int pos) {

                                // Index 0 copies the displayed text, which is the file name and
                                // not the link. Index 1 exists only in the two-entry menu and
                                // saves detail[1] with the masked type; any other index does
                                // nothing.
                                switch (pos) {
                                    case 0:
                                        copyText(tvMessageContent.getText().toString());
                                        break;
                                    case 1:
                                        addToFavorite(detail[1], SpecialSelfItem.this.mEntity.getMsg_type() & 0xff);
                                        break;
                                }
                            }
                        }).show(rawX, rawY);
                // Consuming the long press keeps the browser-opening click from also firing.
                return true;
            }
        });
        tvMessageContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.intoBrowser(detail[1], mContext);
            }
        });
        ivSendMessageError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets is_success to 1 on the stored entity itself, then posts ReSend with that
                // entity and 0 to the default EventBus, where a subscriber elsewhere handles the
                // resend.
                XESToastUtils.showToast(mContext, "正在重新发送消息");
                mEntity.setIs_success(1);
                EventBus.getDefault().post(new ChatEvent.ReSend(mEntity, 0));
            }
        });
    }

    @Override
    public void updateViews(ChatMessageEntity mEntity, int mPosition, Object object) {
        super.updateViews(mEntity, mPosition, object);
        // The parameters share the field names, so this. is needed to store them for the
        // listeners.
        this.mEntity = mEntity;
        this.mPosition = mPosition;
        // Outgoing rows always use the avatar URL held in AppStaticData.user_head_url, never a URL
        // on the entity.
        updateUserHeadImage(civUserHead, AppStaticData.user_head_url);
        setTime(tvSendTime, mEntity);
        //设置加载和失败控件
        visiableTips(probarImageLoading, ivSendMessageError);

        detail = ItemContentParse.getDetailsFromContent(mEntity.getContent());
        if (!TextUtils.isEmpty(detail[0])) {
            // Only the part after the last "/" is shown, so "/sdcard/docs/plan.docx" gives
            // "plan.docx"; with no "/", lastIndexOf returns -1 and the whole string is kept. When
            // detail[0] is empty, FileUtil derives the name from the local file path.
            tvMessageContent.setText(detail[0].substring(detail[0].lastIndexOf("/") + 1));
        } else if (!TextUtils.isEmpty(this.mEntity.getLocal_url())) {
            tvMessageContent.setText(FileUtil.getNameByFileSuffix(this.mEntity.getLocal_url()));
        } else {
            tvMessageContent.setText("");
        }

        Drawable drawableRight;
        // Unlike incoming rows, the icon comes from the case-sensitive suffix of detail[0] itself,
        // so "plan.docx" gets the word icon. An empty detail[0], as when the name came from the
        // local path, gets the generic icon.
        if (detail[0].endsWith(".docx") || detail[0].endsWith(".doc")) {
            drawableRight = mContext.getResources().getDrawable(
                    R.mipmap.message_chatlist_word_icon_normal);
        } else if (detail[0].endsWith(".xlsx") || detail[0].endsWith(".xls")) {
            drawableRight = mContext.getResources().getDrawable(
                    R.mipmap.message_chatlist_excel_icon_normal);
        } else if (detail[0].endsWith(".ppt") || detail[0].endsWith(".pptx")) {
            drawableRight = mContext.getResources().getDrawable(
                    R.mipmap.message_chatlist_ppt_icon_normal);
        } else if (detail[0].endsWith(".pdf")) {
            drawableRight = mContext.getResources().getDrawable(
                    R.mipmap.message_chatlist_pdf_icon_normal);
        } else {
            drawableRight = mContext.getResources().getDrawable(
                    R.mipmap.message_chatlist_fileother_icon_normal);
        }
        // 这一步必须要做,否则不会显示.
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
                drawableRight.getMinimumHeight());
        tvMessageContent.setCompoundDrawables(null, null, drawableRight,
                null);
    }

}
