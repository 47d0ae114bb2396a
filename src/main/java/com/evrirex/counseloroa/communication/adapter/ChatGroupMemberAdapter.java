/*
 * Shows a chat room's members in a RecyclerView under a search row that opens
 * SearchGroupMemberActivity for the same room. Adapter position 0 is always that search header,
 * and every later position p binds datas entry p - 1 with a name, a rounded avatar, a letter
 * header when the alphabet differs from the previous member, and a divider when the next member
 * shares it. Taps on members go to the ChatGroupMemberIml given through its setter. An empty or
 * null list shows no rows, not even the search header.
 */
package com.evrirex.counseloroa.communication.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.communication.activity.SearchGroupMemberActivity;
import com.evrirex.counseloroa.communication.entity.ChatContactEntity;
import com.evrirex.counseloroa.communication.impl.ChatGroupMemberIml;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ChatContactEntity> datas = new ArrayList<>();
    private Context context;
    private ChatGroupMemberIml chatGroupMemberIml;
    /**
     * TYPE_SEARCH_HEAD is returned only for position 0; every other position is a member row.
     */
    private final int TYPE_NORMAL = 1;
    private final int TYPE_SEARCH_HEAD = 0;
    /**
     * Passed to the search screen as the room_id extra.
     */
    private String room_id;

    public ChatGroupMemberAdapter(Context context, String room_id) {
        this.room_id = room_id;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than TYPE_NORMAL gets the search header layout.
        if (viewType == TYPE_NORMAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_chat_group_member_item, parent, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_group_member, parent, false);
            return new HeadHolder(view);
        }
    }

    private class HeadHolder extends RecyclerView.ViewHolder {
        TextView search;

        private HeadHolder(View itemView) {
            super(itemView);
            search = (TextView)itemView.findViewById(R.id.tv_chat_room_search);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView realNmae, titleAlphabet;
        ImageView head;
        View divider;

        public ViewHolder(View view) {
            super(view);
            realNmae = (TextView) view.findViewById(R.id.tv_chat_group_member_item_name);
            titleAlphabet = (TextView) view.findViewById(R.id.tv_chat_group_member_item_title);
            head = view.findViewById(R.id.iv_chat_group_member_item_head);
            divider = view.findViewById(R.id.divider);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the search header, matching getItemViewType.
        if(position == 0 ){
            HeadHolder headHolder = (HeadHolder) holder;
            headHolder.search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SearchGroupMemberActivity.class);
                    intent.putExtra("room_id", room_id);
                    context.startActivity(intent);
                }
            });
        }else {
            // Adapter positions are offset by the header, e.g. position 3 binds datas index 2.
            int postion = position - 1;
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.realNmae.setText(datas.get(postion).getVisiable_name() + "");
            GlideApp.with(context)
                    .load(datas.get(postion).getHead_img_url())
                    .error(R.mipmap.ic_default_head_square)
                    .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(12)))
                    .into(viewHolder.head);

            ChatContactEntity mContent = datas.get(postion);

            // The divider shows only when the next member has the same alphabet, so none appears
            // at the end of a group or of the list.
            if (datas.size() > (postion + 1)) {
                if (datas.get(postion + 1).getAlphabet().equals(mContent.getAlphabet())) {
                    viewHolder.divider.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.divider.setVisibility(View.GONE);
                }
            } else if (datas.size() == (postion + 1)) {
                viewHolder.divider.setVisibility(View.GONE);
            }


            // The first member always gets a header; later ones get it only when their alphabet
            // differs from the previous member's, e.g. for B, B, C the headers appear on the first
            // B and on C.
            if (postion == 0) {
                viewHolder.titleAlphabet.setVisibility(View.VISIBLE);
                viewHolder.titleAlphabet.setText(mContent.getAlphabet());
            } else {
                if (datas.get(postion - 1).getAlphabet().equals(mContent.getAlphabet())) {
                    viewHolder.titleAlphabet.setVisibility(View.GONE);
                } else {
                    viewHolder.titleAlphabet.setVisibility(View.VISIBLE);
                    viewHolder.titleAlphabet.setText(mContent.getAlphabet());
                }
            }
            // Passes the datas index rather than the adapter position, so the listener looks up
            // the matching member.
            click(viewHolder, postion);
        }
    }

    private void click(final ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is reported when no callback has been set or the entry is null.
                if (null != datas.get(position) && null != chatGroupMemberIml) {
                    chatGroupMemberIml.click(datas.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Adds one row for the search header, e.g. 10 members give 11 rows; with no members the
        // header is dropped too.
        if (datas != null) {
            if (datas.size() == 0) {
                return 0;
            } else {
                return datas.size() + 1;
            }
        }
        return 0;
    }

    public List<ChatContactEntity> getDatas() {
        return datas;
    }

    /**
     * Replaces the list reference without notifying the view, so a refresh must be requested
     * separately.
     */
    public void setDatas(List<ChatContactEntity> datas) {
        this.datas = datas;
    }

    public ChatGroupMemberIml getChatGroupMemberIml() {
        return chatGroupMemberIml;
    }

    public void setChatGroupMemberIml(ChatGroupMemberIml chatGroupMemberIml) {
        this.chatGroupMemberIml = chatGroupMemberIml;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_SEARCH_HEAD : TYPE_NORMAL;
    }
}
