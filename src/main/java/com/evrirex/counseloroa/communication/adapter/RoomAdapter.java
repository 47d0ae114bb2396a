/*
 * Shows a list of chat rooms in a RecyclerView, with a fixed search row at adapter position 0 and
 * one row per RoomEntity after it, so the data index is always the adapter position minus one.
 * Rows whose system-message value is "变动消息" or "系统消息" become fixed entries that open their own
 * activities and cannot be deleted. All other rows show a top marker, avatar, time, name and
 * unread badge. Their preview line comes from a saved draft (tag coloured) or the room's last
 * content, cut to 50 characters. Clicks and deletes go to an OnItemSelectListener as data indexes.
 * The caller supplies the list through setmEntities and must refresh the adapter itself.
 */
package com.evrirex.counseloroa.communication.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.umeng.analytics.MobclickAgent;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.base.data.AppStaticData;
import com.evrirex.counseloroa.base.utils.TimeUtil;
import com.evrirex.counseloroa.communication.activity.SearchContactsActivity;
import com.evrirex.counseloroa.communication.activity.SystemMessageActivity;
import com.evrirex.counseloroa.communication.activity.WxSystemMessageActivity;
import com.evrirex.counseloroa.communication.business.connect.ChatBll;
import com.evrirex.counseloroa.communication.entity.ChatDraftEntity;
import com.evrirex.counseloroa.communication.entity.RoomEntity;
import com.evrirex.counseloroa.communication.view.SwipeMenuLayout;
import com.evrirex.counseloroa.communication.view.badgeview.Badge;
import com.evrirex.counseloroa.communication.view.badgeview.QBadgeView;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;

public class RoomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private static final String TAG = "RoomAdapter";

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Starts as an empty list, so getItemCount returns 1 and only the search row shows until
     * setmEntities is called.
     */
    private ArrayList<RoomEntity> mEntities = new ArrayList<>();
    Handler mHandler = new Handler(Looper.getMainLooper());
    private OnItemSelectListener onItemSelectListener;
    /**
     * View type codes: getItemViewType returns 0 for the search header and 1 for room rows, and
     * onCreateViewHolder branches on them.
     */
    private int TYPE_SEARCH_HEAD = 0;
    private int TYPE_NORMAL = 1;

    private ChatBll chatBll;

    public RoomAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);

        // One ChatBll per adapter, queried on every room-row bind to look up that room's draft.
        chatBll = new ChatBll(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Any type other than TYPE_NORMAL, which here can only be TYPE_SEARCH_HEAD, gets the
        // search header layout.
        if(i == TYPE_NORMAL){
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_communication_room, viewGroup, false);
            return new ViewHolder(view);
        }else{
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search_contact, viewGroup, false);
            return new SearchViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {

        if(viewHolder instanceof SearchViewHolder){
            //查询好友
            ((SearchViewHolder) viewHolder).searchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //搜索好友页面
                    Intent intent = new Intent(context, SearchContactsActivity.class);
                    //加入自己的微信号
                    intent.putExtra("wx_id", AppStaticData.wx_id);
                    context.startActivity(intent);
                }
            });
        }else{
            //这里由于有搜索类型的
            final ViewHolder holder = ((ViewHolder) viewHolder);
            // Holders are recycled, so a swipe menu left open on a previous row would otherwise
            // appear open on this one.
            holder.swipeItem.quickClose();
            //系统消息
            if(mEntities.get(position - 1).getSystemMessage().equals("变动消息")){
                //需要添加系统消息布局

                holder.delete.setVisibility(View.GONE);

                holder.time.setText(TimeUtil.getPointListItemTime(mEntities.get(position - 1).getTime()));
                holder.name.setText("变动消息");
                holder.notice.setVisibility(View.GONE);
                // The top marker is forced visible so this fixed entry reads as pinned.
                holder.topping.setVisibility(View.VISIBLE);
                GlideApp.with(context).load(R.mipmap.ic_system_message)
                        .dontAnimate()
                        .skipMemoryCache(false)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(12)))
                        .into(holder.head);
                holder.badge.setBadgeNumber(mEntities.get(position - 1).getUnReadMessageCount());
                holder.chatItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //系统消息
                        Intent intent = new Intent(context, SystemMessageActivity.class);
                        context.startActivity(intent);
                    }
                });
                holder.divider.setVisibility(View.VISIBLE);

            }else if(mEntities.get(position - 1).getSystemMessage().equals("系统消息")){

                holder.delete.setVisibility(View.GONE);

                // The "系统消息" entry shows no time and no unread count. Badge 0 is set explicitly so
                // a recycled holder drops a count left over from another row.
                holder.time.setText("");
                holder.name.setText("系统消息");
                holder.notice.setVisibility(View.GONE);
                holder.topping.setVisibility(View.VISIBLE);
                GlideApp.with(context).load(R.mipmap.ic_chat_wxsystem_msg)
                        .dontAnimate()
                        .skipMemoryCache(false)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(12)))
                        .into(holder.head);
                holder.badge.setBadgeNumber(0);
                holder.chatItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //系统消息
                        MobclickAgent.onEvent(context, "android_chat_wechat_message");
                        Intent intent = new Intent(context, WxSystemMessageActivity.class);
                        context.startActivity(intent);
                    }
                });
                holder.divider.setVisibility(View.VISIBLE);
            }else{

                //置顶group
                if (mEntities.get(position - 1).getIs_top().equals("1")) {
                    holder.topping.setVisibility(View.VISIBLE);
                } else {
                    holder.topping.setVisibility(View.GONE);
                }

                holder.delete.setVisibility(View.VISIBLE);

                // The last data item sits at adapter position mEntities.size(). With 5 entities,
                // position 5 binds index 4 and gets no divider; positions 1 to 4 show one.
                if (mEntities.size() == position) {
                    holder.divider.setVisibility(View.GONE);
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                }

                // Both listeners capture the position of this bind and report position - 1, the
                // index into the list given to setmEntities.
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //关闭滑动
                        holder.swipeItem.quickClose();
                        if (onItemSelectListener != null) {
                            onItemSelectListener.onDelete(position - 1);
                        }
                    }
                });

                holder.chatItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onItemSelectListener != null) {
                            onItemSelectListener.onClick(position - 1);
                        }
                    }
                });

                GlideApp.with(context).load(mEntities.get(position - 1).getHead_imag_url())
                        .placeholder(R.mipmap.ic_default_head_square)
                        .dontAnimate()
                        .skipMemoryCache(false)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(12)))
                        .into(holder.head);
                // A time of 0 is treated as "no time" and shows empty text instead of a formatted
                // value.
                if (mEntities.get(position - 1).getTime() != 0) {
                    holder.time.setText(TimeUtil.getPointListItemTime(mEntities.get(position - 1).getTime()));
                } else {
                    holder.time.setText("");
                }
                holder.name.setText(mEntities.get(position - 1).getVisiable_name());
                holder.badge.setBadgeNumber(mEntities.get(position - 1).getUnReadMessageCount());

                // The draft is looked up by chatroom id on every bind, so the preview reflects the
                // latest saved draft whenever the row is rebound.
                ChatDraftEntity chatDraftEntity = chatBll.selectDraftEntity(mEntities.get(position - 1).getChatroom_id());

                //草稿内容高亮显示
                holder.notice.setVisibility(View.VISIBLE);
                if (chatDraftEntity != null) {
                    //有草稿
                    if (!TextUtils.isEmpty(chatDraftEntity.getValue())) {
                        // The prefix "[草稿] " is 5 characters. The span 0 to 4 colours only the
                        // bracketed tag "[草稿]", not the space or the draft text.
                        SpannableString spannableString = new SpannableString("[草稿] " + chatDraftEntity.getValue());
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F0AE43")), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        CharSequence charSequence;
                        // The 50-character limit includes the prefix. A 60-character draft gives
                        // 65 characters, trimmed to the first 50, which keeps 45 draft characters.
                        // subSequence keeps the colour span.
                        if (spannableString.length() > 50) {
                            charSequence = spannableString.subSequence(0, 50);
                        } else {
                            charSequence = spannableString;
                        }
                        holder.notice.setText(charSequence);
                    } else {
                        // A draft record whose value is empty falls back to the room's last
                        // content, the same as having no draft.
                        String noticeString = mEntities.get(position - 1).getContent();
                        holder.notice.setText(noticeString.length() > 50 ? noticeString.substring(0, 50) : noticeString);
                    }
                } else {
                    //无草稿内容
                    String noticeString = mEntities.get(position - 1).getContent();
                    // getContent must be non-null here. Content longer than 50 characters is cut
                    // to its first 50.
                    holder.notice.setText(noticeString.length() > 50 ? noticeString.substring(0, 50) : noticeString);
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // Adds one for the search row. A null list, only possible through setmEntities, gives 0,
        // so even the search row disappears.
        return mEntities != null ? mEntities.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        //由于有搜索类型的viewholder
        if(position == 0){
            return TYPE_SEARCH_HEAD;
        }else{
            return TYPE_NORMAL;
        }
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged, so the caller must refresh
     * the adapter after setting data.
     */
    public void setmEntities(ArrayList<RoomEntity> mEntities) {
        this.mEntities = mEntities;
    }


    /**
     * Caches the room row's views once at creation. The badge is created here and only its number
     * is updated on each bind.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        ImageView head;
        TextView name, time, delete;
        EmojiconTextView notice;
        Badge badge;
        SwipeMenuLayout swipeItem;
        RelativeLayout chatItem;
        View divider;
        View topping;

        public ViewHolder(View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.iv_room_head);
            name = itemView.findViewById(R.id.tv_room_name);
            notice = itemView.findViewById(R.id.tv_room_notice);
            time = itemView.findViewById(R.id.tv_room_time);
            delete = itemView.findViewById(R.id.tv_delete);
            swipeItem = itemView.findViewById(R.id.sl_swipe_chat_room_item);
            chatItem = itemView.findViewById(R.id.rl_chat_room_item);
            divider = itemView.findViewById(R.id.divider);
            topping = itemView.findViewById(R.id.topping);

            // QBadgeView is attached to the placeholder view v_bind_view, with text size 10,
            // padding 3, no shadow and background colour #EC5156.
            badge = new QBadgeView(context)
                    .bindTarget(itemView.findViewById(R.id.v_bind_view))
                    .setBadgeTextSize(10, true)
                    .setShowShadow(false)
                    .setBadgePadding(3, true)
                    .setGravityOffset(0, true)
                    .setBadgeBackgroundColor(Color.parseColor("#EC5156"));
        }
    }

    /**
     * Optional: when no listener is set, clicks and deletes on room rows are ignored because both
     * handlers check for null.
     */
    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    /**
     * Both callbacks receive indexes into the entity list, already offset past the search row, not
     * adapter positions.
     */
    public interface OnItemSelectListener {
        void onClick(int position);

        void onDelete(int position);
    }

    /**
     * Holds only the search entry text view, which opens SearchContactsActivity when tapped.
     */
    private class SearchViewHolder extends RecyclerView.ViewHolder{

        TextView searchView;

        public SearchViewHolder(View itemView) {
            super(itemView);
            searchView = itemView.findViewById(R.id.tv_chat_room_search);
        }
    }
}
