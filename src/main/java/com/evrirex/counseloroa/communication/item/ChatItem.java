/*
 * Provides the shared base for chat message rows: it keeps the bound message and position, and
 * gives subclasses helpers for avatars, timestamps, send-state icons, copying text and adding to
 * favorites. Subclasses supply the layout, find their views and attach listeners, then call
 * updateViews here first so that mEntity is set before any helper reads it. Listeners read mEntity
 * when they fire, not when they are attached, so they always act on the message currently bound to
 * the row. The static regex helpers pull tag contents and CDATA text out of XML-like message
 * content, and the invite-message parser is built from them.
 */
package com.evrirex.counseloroa.communication.item;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.impl.CRMResponseCallBack;
import com.evrirex.counseloroa.base.utils.SizeUtils;
import com.evrirex.counseloroa.base.utils.TimeUtil;
import com.evrirex.counseloroa.base.utils.XESToastUtils;
import com.evrirex.counseloroa.communication.business.ChatCollectBll;
import com.evrirex.counseloroa.communication.business.ChatContactBll;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.ChatMessageEntity;
import com.evrirex.counseloroa.communication.event.ChatEvent;
import com.evrirex.counseloroa.communication.impl.AdapterItemInterface;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public abstract class ChatItem implements AdapterItemInterface<ChatMessageEntity> {

    protected Context mContext;
    protected ChatBll chatBll;
    private ChatContactBll chatContactBll;
    /**
     * Replaced on every updateViews call; the click, long-click, send-state and favorite code all
     * read it at the moment they run.
     */
    protected ChatMessageEntity mEntity;
    protected int mPosition;
    protected TextView tvSelfShowNoReadMessage;
    private ChatCollectBll chatCollectBll;

    public ChatItem(Context context) {
        this.mContext = context;
        chatBll=new ChatBll(context);
        chatContactBll=new ChatContactBll(context);
        chatCollectBll=new ChatCollectBll(context);
    }

    @Override
    public void updateViews(ChatMessageEntity bean, int position, Object object) {
        // Must run before the subclass touches its views, because setTime, visiableTips and the
        // listeners depend on these fields.
        mEntity = bean;
        mPosition = position;
    }

    /**
     * gilde加载用户头像
     * @param imageView
     * @param url
     */
    protected void updateUserHeadImage(ImageView imageView, String url) {
        // A null or empty URL loads the bundled default avatar; either branch rounds the corners
        // by 4dp, converted to pixels for the current screen.
        if(TextUtils.isEmpty(url)){
            GlideApp.with(mContext)
                    .load(R.mipmap.ic_default_head_square)
                    .error(R.mipmap.ic_default_head_square)
                    .transform(new RoundedCorners(SizeUtils.Dp2Px(mContext,4)))
                    .into(imageView);
        }else {
            // Only the non-empty URL path checks the context before calling Glide.
            if (mContext != null) {
                GlideApp.with(mContext)
                        .load(url)
                        .error(R.mipmap.ic_default_head_square)
                        .transform(new RoundedCorners(SizeUtils.Dp2Px(mContext,4)))
                        .into(imageView);
            }
        }
    }

    protected void bindUserHeadImageListener(ImageView imageView){
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is not handled here; the row only posts the bound message on the
                // default EventBus for whichever subscriber is registered.
                EventBus.getDefault().post(new ChatEvent.ChatItemClickEvent(mEntity));
            }
        });
    }

    public void bindUserHeadImageLongClick(ImageView imageView){
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventBus.getDefault().post(new ChatEvent.ChatItemLongClickEvent(mEntity));
                // Returning true consumes the long press, so no ordinary click is delivered after
                // it.
                return true;
            }
        });
    }


    /**
     * 复制文字
     * @param mess
     */
    protected void copyText(String mess) {
        // Any exception is caught, including a null clipboard service failing on setPrimaryClip,
        // so the user sees the failure toast instead of a crash.
        try {
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("text", mess);
            cm.setPrimaryClip(clipData);
            XESToastUtils.showToast(mContext, "文本已经复制至剪贴板");
        } catch (Exception e) {
            XESToastUtils.showToast(mContext, "文本复制至剪贴板失败，请稍后重试");
            e.printStackTrace();
        }
    }

    /**
     * 设置时间
     * @param tvTime
     * @param bean
     */
    protected void setTime(TextView tvTime,ChatMessageEntity bean){
        // Whether the time shows is decided per message by its show_time flag; hidden rows use
        // GONE so they take up no space.
        if(bean.isShow_time()){
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(TimeUtil.getChatDetailItemTime(bean.getCreate_time()));
        }else {
            tvTime.setVisibility(View.GONE);
        }
    }

    /**
     * 正则表达式提取文本中的特定信息
     *firstLeng true 提取第一个 false 提取全部
     *
     * @return
     */
    public static String regex(String str, String tag, boolean firstLeng) {
        // Returns "" when nothing matches. With firstLeng false, every match is appended with a
        // trailing space, so two matches "a" and "b" give "a b ".
        String retu = "";
        // The capture is non-greedy, so for "<title>x</title><title>y</title>" the matches are "x"
        // and then "y", not one span covering both.
        String rex = "<" + tag + ">(.*?)</" + tag + ">";
        Pattern pt = Pattern.compile(rex);
        Matcher mc = pt.matcher(str);
        List<String> strings = new ArrayList<>();
        while (mc.find()) {
            strings.add(mc.group(1));
        }
        if (firstLeng) {
            if (strings.size() > 0) {
                // Each match goes through regexString, so "<title>[CDATA[Hi]]</title>" with tag
                // "title" yields "Hi".
                retu = regexString(strings.get(0));
            }
        } else {
            for (int i = 0; i < strings.size(); i++) {
                retu = retu + regexString(strings.get(i)) + " ";
            }
        }
        return retu;
    }

    /**
     * 使用正则表达式获取中括号中的数据
     */
    public static String regexString(String str) {
        String string = "";
        // The non-greedy group stops at the first "]", so "[CDATA[Hi]]" gives "Hi".
        Pattern pt = Pattern.compile("\\[CDATA\\[(.*?)\\]");
        Matcher mc = pt.matcher(str);
        List<String> strings = new ArrayList<>();
        while (mc.find()) {
            strings.add(mc.group(1));
        }

        if (strings.size() > 0) {
            string = strings.get(0);
        }
        // If there is no CDATA section, or it is empty, the input comes back unchanged, so plain
        // text passes straight through.
        if (!TextUtils.isEmpty(string)) {
            str = string;
        }

        return str;
    }

    /**
     * 正则表达式从全部的XML数据中获取name的内容
     */
    public static String regexLink(String str, String tag) {
        String string = "";
        // The tag is quoted, so regex characters in it are matched literally. The group takes
        // everything from just after the name to the first "</link>", across line breaks, and only
        // the first such block is returned ("" if none).
        Pattern pt = Pattern.compile("<link name= " + Pattern.quote(tag) + "([\\s\\S]*?)</link>");
        Matcher mc = pt.matcher(str);
        List<String> strings = new ArrayList<>();
        while (mc.find()) {
            strings.add(mc.group(1));
        }

        if (strings.size() > 0) {
            return strings.get(0);
        }
        return string;
    }

    /**
     * 邀请入群 提取$共有内容
     */
    public static String regexString22000031(String str) {
        // Takes the first template tag, removes its CDATA wrapper and splits it on "$". For a
        // template "$a$ invited $b$ to join", the pieces are "", "a", " invited ", "b" and " to
        // join".
        String template = regex(str,"template",true).trim();
        String retu = "";
        String[] split = regexString(template).trim().split("\\$");

        ArrayList<String> name = new ArrayList<>();
        ArrayList<String> users = new ArrayList<>();

        for (int i = 0; i < split.length; i++) {
            // A piece that names a link element is treated as a user slot and gets that link's
            // nicknames, joined with spaces. Any other non-empty piece is treated as literal text.
            if (!TextUtils.isEmpty(split[i])) {
                String llink = regexLink(str, split[i]);
                if (TextUtils.isEmpty(llink)) {
                    name.add(split[i]);
                } else {
                    users.add(regex(llink,"nickname",false));
                }
            }
        }

        // A sentence is built only when there are exactly two text pieces and at least two user
        // slots: first users, first text, the remaining users, then the second text. For the
        // example this gives "A " + " invited " + "B C " + " to join".
        if(name.size()==2&&users.size()>1){
            String string2 = users.get(0) + name.get(0);
            for(int i=1;i<users.size();i++){
                string2=string2+users.get(i);
            }
            retu=string2+name.get(1);

        }
        // If that shape does not fit, the result falls back to the first CDATA text in the whole
        // content, or to the raw content if there is none.
        if (TextUtils.isEmpty(retu)) {
            retu = regexString(str);
        }
        return retu;
    }

    /**
     * 提取标题和来源名称
     * @return
     */
    public static String regexString49(String str) {
        // A missing tag gives "", so content with only a title yields the title followed by a
        // newline.
        String title = regex(str,"title",true);
        String sourcedisplayname = regex(str,"sourcedisplayname",true);
        return title+"\n"+sourcedisplayname;
    }

    /**
     *  正在发送和发送失败
     * @param chat_image_loading
     * @param iv_img_send_error_icon
     */
    public void  visiableTips(ProgressBar chat_image_loading,ImageView iv_img_send_error_icon){
        //正在发送
        chat_image_loading.setVisibility(View.GONE);
        //发送失败
        iv_img_send_error_icon.setVisibility(View.GONE);

        // Both indicators are hidden first, so a row re-bound to another message never keeps an
        // old indicator. Values 1 and 2 show the progress bar, 3 shows the error icon, and any
        // other value shows neither.
        switch (mEntity.getIs_success()){
            case 1:
                chat_image_loading.setVisibility(View.VISIBLE);
                break;
            case 2:
                chat_image_loading.setVisibility(View.VISIBLE);
                break;
            case 3:
                iv_img_send_error_icon.setVisibility(View.VISIBLE);
                break;
            default:
                break;

        }
    }

    public void addToFavorite(@NonNull String content, int msgType) {
        // Favorites are filed under AppStaticData.wx_id. Failure and error both lead to the same
        // toast, so the user cannot tell them apart.
        chatCollectBll.addToFavorites(AppStaticData.wx_id, content,msgType, new CRMResponseCallBack<String>() {
            @Override
            public void onSuccess(ArrayList<String> result) {
                XESToastUtils.showToast(mContext, "已收藏");
            }

            @Override
            public void onFailed(String message) {
                XESToastUtils.showToast(mContext, "收藏失败");
            }

            @Override
            public void onError(String message) {
                XESToastUtils.showToast(mContext, "收藏失败");
            }
        });

    }
}
