/*
 * Lists contacts in a ListView with a letter header above the first contact of each alphabet
 * group, a divider between contacts of the same group, a rounded avatar and a tap callback.
 * getView asks getSectionForPosition for a row's letter code and getPositionForSection for the
 * first row with that code, so headers and dividers assume contacts sharing an alphabet value sit
 * next to each other.
 */
package com.evrirex.counseloroa.communication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.communication.entity.ChatContactEntity;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class ChatConstactsAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    private LayoutInflater inflater;
    private String wx_id;
    private int mposition;

    public ChatConstactsAdapter(Context context, String wx_id) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.wx_id = wx_id;
    }

    /**
     * Null until setDatas; getCount and getItem treat null as an empty list.
     */
    private List<ChatContactEntity> datas;

    @Override
    public int getCount() {
        return (datas == null) ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return (datas == null) ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class StuViewHolder {
        TextView realNmae, titleAlphabet;
        ImageView head;
        View divider;
    }

    /**
     * Reuses convertView through the holder kept in its tag, so every bind must set each view's
     * text and visibility again.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        StuViewHolder viewHolder = null;
        View view = convertView;
        if (convertView == null) {
            viewHolder = new StuViewHolder();
            view = inflater.inflate(R.layout.layout_chat_contacts_item, null);

            viewHolder.realNmae = (TextView) view.findViewById(R.id.tv_chat_constacts_item_name);
            viewHolder.titleAlphabet = (TextView) view.findViewById(R.id.tv_chat_constacts_item_title_alphabet);
            viewHolder.head = view.findViewById(R.id.iv_chat_constacts_item_head);
            viewHolder.divider = view.findViewById(R.id.divider);
            view.setTag(viewHolder);
        } else {
            viewHolder = (StuViewHolder) convertView.getTag();
        }
        // Concatenating with an empty string turns the name into a String for setText.
        viewHolder.realNmae.setText(datas.get(position).getVisiable_name() + "");

        // The avatar is centre-cropped with 12px rounded corners and falls back to the default
        // head image when loading fails.
        GlideApp.with(context)
                .load(datas.get(position).getHead_img_url())
                .error(R.mipmap.ic_default_head_square)
                .dontAnimate()
                .skipMemoryCache(false)
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(12)))
                .into(viewHolder.head);

        ChatContactEntity mContent = datas.get(position);

        // A divider shows only when the next contact has the same alphabet, and the last row never
        // has one; for A, A, B the first row shows it and the other two hide it.
        if (datas.size() > (position + 1)) {
            if (datas.get(position + 1).getAlphabet().equals(mContent.getAlphabet())) {
                viewHolder.divider.setVisibility(View.VISIBLE);
            } else {
                viewHolder.divider.setVisibility(View.GONE);
            }
        } else if (datas.size() == (position + 1)) {
            viewHolder.divider.setVisibility(View.GONE);
        }

        // The header shows only on the first row with this letter; for A, A, B row 1 gets code 65,
        // the first match is row 0, so its header stays hidden.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            viewHolder.titleAlphabet.setVisibility(View.VISIBLE);
            viewHolder.titleAlphabet.setText(datas.get(position).getAlphabet());
        } else {
            viewHolder.titleAlphabet.setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick.onClick(datas.get(position));
            }
        });

        return view;
    }

    public interface OnItemClick {
        void onClick(ChatContactEntity entity);
    }

    private ChatConstactsAdapter.OnItemClick onItemClick;

    /**
     * Casts the stored list, so it throws ClassCastException unless setDatas was given an
     * ArrayList.
     */
    public ArrayList<ChatContactEntity> getDatas() {
        return (ArrayList<ChatContactEntity>) datas;
    }

    //获取字母索引的位置
    public int getSectionForPosition(int position) {
        // Returns the character code of the alphabet's first character, or 0 when the alphabet is
        // empty.
        if (datas != null && TextUtils.isEmpty(datas.get(position).getAlphabet()) == false) {
            return datas.get(position).getAlphabet().charAt(0);
        }
        return 0;
    }

    public void setDatas(List<ChatContactEntity> datas) {
        this.datas = datas;
    }

    /**
     * 获取ListView对应首字母的位置
     */
    public int getPositionForSection(int section) {
        // Scans rows in order and returns the first whose uppercased alphabet starts with the
        // section code, or -1 if none does; each row scanned needs a non-empty alphabet.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = datas.get(i).getAlphabet().toUpperCase();
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取首字母
     */
    private String getAlpha(String str) {
        // Takes the first non-blank character in upper case and keeps it only if it is A to Z,
        // otherwise groups it under #; e.g. " bob" gives B and "7up" gives #.
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    public void setOnItemClick(ChatConstactsAdapter.OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
}
