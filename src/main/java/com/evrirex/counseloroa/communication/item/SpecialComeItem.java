/*
 * Renders an incoming file or link message row. updateViews parses the entity content into a
 * four-part detail array, fills the sender name, avatar, time and message text, and picks a
 * file-type icon. bindListener wires the message text so a tap opens detail[1] in a browser and a
 * long press shows a copy popup at the touch point. The click handlers read the detail array and
 * the last touch position as shared state, so they act on whatever updateViews bound most
 * recently.
 */
package com.evrirex.counseloroa.communication.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.communication.entity.ChatMessageEntity;
import com.evrirex.counseloroa.communication.item.contentpaser.ItemContentParse;
import com.evrirex.counseloroa.communication.utils.IntentUtils;
import com.evrirex.counseloroa.communication.view.PopWindowWrapper;

import io.github.rockerhieu.emojicon.EmojiconTextView;

public class SpecialComeItem extends ChatItem {

    private static final String TAG = "SpecialComeItem";
    private ImageView civUserHead;
    private TextView tvUserLevelName, tvSendTime;
    private EmojiconTextView tvMessageContent;
    /**
     * Parsed parts of the current message content, replaced on each updateViews. Index 0 is the
     * shown text, 1 the link opened on tap, 2 a line appended below, and 3 the extension that
     * picks the icon; it holds four nulls until the first update.
     */
    private String[] detail = new String[4];

    /**
     * Screen coordinates of the latest touch on the message text, used to place the long-press
     * popup.
     */
    private int rawX, rawY;

    public SpecialComeItem(Context context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_chat_come_special;
    }

    @Override
    public void initViews(View view) {
        civUserHead = (ImageView) view.findViewById(R.id.item_chatcomespecial_civ_chat_message_user_head);
        tvUserLevelName = (TextView) view.findViewById(R.id.item_chatcomespecial_tv_chat_message_user_levelname);
        tvSendTime = (TextView) view.findViewById(R.id.item_chatcomespecial_tv_chat_message_sendtime);
        tvMessageContent = (EmojiconTextView) view.findViewById(R.id.item_chatcomespecial_tv_chat_message_content);
    }

    @Override
    public void bindListener() {
        tvMessageContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Records the raw screen position, not the view-relative one, on every touch
                // event; returning false leaves the event unconsumed so the long-click and click
                // listeners still fire.
                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();
                return false;
            }
        });
        tvMessageContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The popup has a single copy entry, so any non-negative item index copies the
                // full displayed text, including the appended second line when present.
                PopWindowWrapper.getInstance(mContext).setLocationView(tvMessageContent)
                        .setItemPadding(12, 0, 12, 0)
                        .setTextSize(15)
                        .setItemData(new String[]{"复制"})
                        .setmItemClickListener(new PopWindowWrapper.OnItemClickListener() {

                            @Override
                            public void itemClick(int pos) {

                                if (pos > -1) {
                                    copyText(tvMessageContent.getText().toString());
                                }
                            }
                        }).show(rawX, rawY);
                // Returning true consumes the long press, so the plain click that would open the
                // browser does not also fire on release.
                return true;
            }
        });
        tvMessageContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the detail array set by the latest updateViews, so the opened link matches
                // the row as currently bound.
                IntentUtils.intoBrowser(detail[1], mContext);
            }
        });

        //用户头像
        bindUserHeadImageListener(civUserHead);
        //用户头像长按事件
        bindUserHeadImageLongClick(civUserHead);
    }

    @Override
    public void updateViews(ChatMessageEntity entity, int position, Object object) {
        super.updateViews(entity, position, object);
        mEntity = entity;
        setTime(tvSendTime, mEntity);
        // In group chats the display name and avatar are resolved through chatBll from the
        // entity's group user name, with the talker id also used for the name, and show_name on
        // the entity is overwritten; one-to-one chats use the head image URL carried on the
        // entity.
        if (mEntity.isIs_group()) {
            mEntity.setShow_name(chatBll.findGroupUserName(mEntity.getGroup_user_name(),
                    mEntity.getTalker_id()));
            updateUserHeadImage(civUserHead, chatBll.findGroupUserHead(mEntity.getGroup_user_name()));
        } else {
            updateUserHeadImage(civUserHead, mEntity.getHead_img_url());
        }
        tvUserLevelName.setText(mEntity.getShow_name());
        detail = ItemContentParse.getDetailsFromContent(entity.getContent());
        // An empty or null detail[0] clears the text. Otherwise, with detail[0]="report.pdf" and
        // detail[2]="Q3 summary", the row shows "report.pdf" and then "Q3 summary" on the next
        // line; if detail[0] already contains a newline it is shown alone and detail[2] is
        // dropped.
        if (!TextUtils.isEmpty(detail[0])) {
            //若路径带有换行符则不做处理直接显示.
            if (detail[0].contains("\n")) {
                tvMessageContent.setText(detail[0]);
            } else {//见标题进行处理
                tvMessageContent.setText(detail[0] + "\n" + detail[2]);
            }
        } else {
            tvMessageContent.setText("");
        }
        Drawable drawableRight;
        // The icon comes from an exact, case-sensitive match on the extension in detail[3]:
        // "doc"/"docx" word, "xls"/"xlsx" excel, "ppt"/"pptx" ppt, "pdf" pdf; anything else, for
        // example "PDF" or "zip", gets the generic file icon.
        if (detail[3].equals("docx") || detail[3].equals("doc")) {
            drawableRight = mContext.getResources().getDrawable(
                    R.mipmap.message_chatlist_word_icon_normal);
        } else if (detail[3].equals("xlsx") || detail[3].equals("xls")) {
            drawableRight = mContext.getResources().getDrawable(
                    R.mipmap.message_chatlist_excel_icon_normal);
        } else if (detail[3].equals("ppt") || detail[3].equals("pptx")) {
            drawableRight = mContext.getResources().getDrawable(
                    R.mipmap.message_chatlist_ppt_icon_normal);
        } else if (detail[3].equals("pdf")) {
            drawableRight = mContext.getResources().getDrawable(
                    R.mipmap.message_chatlist_pdf_icon_normal);
        } else {
            drawableRight = mContext.getResources().getDrawable(
                    R.mipmap.message_chatlist_fileother_icon_normal);
        }
        // 这一步必须要做,否则不会显示.
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
                drawableRight.getMinimumHeight());
        // Only the right-hand drawable is set; left, top and bottom are passed null, so a recycled
        // row keeps no earlier drawable there.
        tvMessageContent.setCompoundDrawables(null, null, drawableRight,
                null);
    }
}
