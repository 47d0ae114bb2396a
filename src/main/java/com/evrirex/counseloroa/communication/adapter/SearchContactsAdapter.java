/*
 * Backs a ListView of contact search results and reuses row views through a holder stored in each
 * view's tag. Each row shows the contact's name and a rounded avatar, or a default image if
 * loading fails. A section title appears where a run of "群组" entries begins after other entries,
 * and dividers are dropped around that boundary. A row click passes the whole entity to
 * OnItemClick. Data comes in through setDatas, and the caller handles refreshing.
 */
package com.evrirex.counseloroa.communication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.communication.entity.ChatContactEntity;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class SearchContactsAdapter extends BaseAdapter {

    private OnItemClick onItemClick;
    private LayoutInflater inflater;
    private List<ChatContactEntity> datas;
    private Context context;

    public SearchContactsAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows before setDatas.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        // The row id is just the position.
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        StuViewHolder holder;
        // Views are looked up only when a row is first inflated. Later binds read the cached
        // holder from the tag.
        if (convertView == null) {
            holder = new StuViewHolder();
            convertView = inflater.inflate(R.layout.layout_search_contacts_item, null);
            holder.realNmae = convertView.findViewById(R.id.tv_search_contacts_item_name);
            holder.titleAlphabet = convertView.findViewById(R.id.tv_search_contacts_item_title);
            holder.head = convertView.findViewById(R.id.iv_search_contacts_item_head);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (StuViewHolder) convertView.getTag();
        }
        holder.realNmae.setText(datas.get(position).getVisiable_name());

        GlideApp.with(context).load(datas.get(position).getHead_img_url())
                .error(R.mipmap.ic_default_head_square)
                .dontAnimate()
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(12)))
                .skipMemoryCache(false)
                .into(holder.head);

        //是不是有字母
        if(datas.get(position).getAlphabet().equals("群组") &&
                position > 0 &&
                !datas.get(position-1).getAlphabet().equals("群组")){
            holder.titleAlphabet.setVisibility(View.VISIBLE);
        }else{
            holder.titleAlphabet.setVisibility(View.GONE);
        }
        // With a next row, the divider is hidden only when this entry is not "群组" and the next one
        // is, which is the row just above the title. The last row never has one. For [A, B, 群组],
        // index 0 shows it and indexes 1 and 2 hide it.
        if(datas.size() > position + 1 ) {
            if (datas.get(position).getAlphabet().equals("群组") || !datas.get(position + 1).getAlphabet().equals("群组")) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
        } else if (datas.size() == position + 1) {
            holder.divider.setVisibility(View.GONE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onItemClick is called without a null check, so setOnItemClick must run before
                // rows can be clicked.
                onItemClick.onClick(datas.get(position));
            }
        });

        return convertView;
    }

    public ArrayList<ChatContactEntity> getDatas() {
        // Casts the stored list, so the list passed to setDatas must be an ArrayList or this call
        // throws ClassCastException.
        return (ArrayList<ChatContactEntity>) datas;
    }

    public void setDatas(List<ChatContactEntity> datas) {
        this.datas = datas;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    class StuViewHolder {
        TextView realNmae, titleAlphabet;
        ImageView head;
        View divider;
    }

    public interface OnItemClick{
        void onClick(ChatContactEntity chatContactEntity);
    }
}
