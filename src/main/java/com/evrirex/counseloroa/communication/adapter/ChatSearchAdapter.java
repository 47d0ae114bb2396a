/*
 * Renders mixed search results in a ListView and reuses inflated rows through a tag-stored holder.
 * Entities whose type is 3 get a text avatar made from the last two characters of their display
 * name, plus a combined name, id and class label. Other types load a head image and prefer the
 * display name over the nickname. An optional title header and an optional bottom link are shown
 * per entity, and taps on the main area or the bottom link go to two separate callbacks.
 */
package com.evrirex.counseloroa.communication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.communication.entity.ChatSearchContactEntity;
import com.evrirex.counseloroa.communication.view.CircleTextImageView;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class ChatSearchAdapter extends BaseAdapter {
    private Context context;
    private List<ChatSearchContactEntity> datas;
    private LayoutInflater inflater;
    private OnItemClick onItemClick;
    private OnItemBottomClick onItemBottomClick;

    public ChatSearchAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * Returns null while no list has been set. Otherwise the index must lie inside the list.
     */
    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its holder as a tag, so findViewById runs only for newly
        // inflated rows.
        StuViewHolder viewHolder = null;
        View view = null;
        if (convertView == null) {
            viewHolder = new StuViewHolder();
            view = inflater.inflate(R.layout.layout_chatsearch_adapter_item, null);
            viewHolder.realNmae = view.findViewById(R.id.layout_chatsearch_adapter_item_tv_name);
            viewHolder.title = view.findViewById(R.id.layout_chatsearch_adapter_item_tv_title);
            viewHolder.head = view.findViewById(R.id.layout_chatsearch_adapter_item_iv_head);
            viewHolder.divider = view.findViewById(R.id.divider);
            viewHolder.bottom = view.findViewById(R.id.layout_chatsearch_adapter_item_tv_bottom);
            viewHolder.main = view.findViewById(R.id.layout_chatsearch_adapter_item_ll_main);

            view.setTag(viewHolder);
        } else {
            viewHolder = (StuViewHolder) convertView.getTag();
            view = convertView;
        }

        if (datas.get(position).getType() != 3) {
            // Clearing the avatar text first stops initials left over from a type 3 row from
            // appearing over the loaded image.
            viewHolder.head.setTextAndColor("", CircleTextImageView.COLORS[0]);
            GlideApp.with(context).load(datas.get(position).getHead_img_url()).placeholder(R.mipmap.ic_default_head_square).skipMemoryCache(false).into(viewHolder.head);

            if (!TextUtils.isEmpty(datas.get(position).getDisplay_name())) {
                viewHolder.realNmae.setText(datas.get(position).getDisplay_name());
            } else {
                // Falls back to the nickname when the display name is null or empty.
                viewHolder.realNmae.setText(datas.get(position).getNickname());
            }

        } else {
            String name = datas.get(position).getDisplay_name();
            // Only the last two characters are kept for the avatar text; a four-character name
            // ABCD becomes CD, while names of two or fewer characters are used whole.
            if (name.length() > 2) {
                name = name.substring(name.length() - 2);
            }
            viewHolder.head.setTextAndColor(name, CircleTextImageView.COLORS[0]);
            // Produces a label shaped like name(stuId)-className.
            viewHolder.realNmae.setText(datas.get(position).getDisplay_name() + "(" + datas.get(position).getStu_id() + ")-" + datas.get(position).getClass_name());
        }

        // A non-empty title turns the row into the first row of a section, and every other row
        // hides the header.
        if (!TextUtils.isEmpty(datas.get(position).getTitle())) {
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.title.setText(datas.get(position).getTitle());
        } else {
            viewHolder.title.setVisibility(View.GONE);
        }

        // The bottom link is toggled on each bind because a recycled row may have shown it before.
        if (datas.get(position).isBottom()) {
            viewHolder.bottom.setVisibility(View.VISIBLE);
        } else {
            viewHolder.bottom.setVisibility(View.GONE);
        }

        // New listeners are set on each bind so the captured position always matches the row
        // currently displayed.
        viewHolder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemClick) {
                    onItemClick.onClick(datas.get(position));
                }
            }
        });

        viewHolder.bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onItemBottomClick) {
                    onItemBottomClick.onBottomClick(datas.get(position));
                }
            }
        });

        return view;
    }

    class StuViewHolder {
        TextView realNmae;
        TextView title;
        CircleTextImageView head;
        View divider;
        TextView bottom;
        LinearLayout main;
    }

    public ArrayList<ChatSearchContactEntity> getDatas() {
        // The cast succeeds only if setDatas was given an ArrayList or null.
        return (ArrayList<ChatSearchContactEntity>) datas;
    }

    public void setDatas(List<ChatSearchContactEntity> datas) {
        this.datas = datas;
    }

    public interface OnItemClick {
        void onClick(ChatSearchContactEntity entity);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface OnItemBottomClick {
        void onBottomClick(ChatSearchContactEntity entity);
    }

    public void setOnItemBottomClick(OnItemBottomClick onItemBottomClick) {
        this.onItemBottomClick = onItemBottomClick;
    }
}
