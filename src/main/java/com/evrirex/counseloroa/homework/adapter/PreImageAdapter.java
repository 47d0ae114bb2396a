/*
 * Lists prepared pictures, each row showing a thumbnail loaded with Glide from the local url and a
 * name with image extensions stripped. One selected row is highlighted in a different color, and
 * the selection resets to -1 whenever setDatas replaces the list. Each constructor fills only one
 * field: the Context version leaves the list null, and the list version leaves the context null.
 * Binding falls back to the row view's own context for Glide when no context was given. Clicks go
 * to the listener each holder receives at creation.
 */
package com.evrirex.counseloroa.homework.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.homework.entity.PreImageEntity;
import com.evrirex.counseloroa.homework.impl.RecycleViewOnItemViewClick;

import java.util.List;

public class PreImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PreImageEntity> datas;
    private Context context;
    private RecycleViewOnItemViewClick onItemViewClick;

    /**
     * The list stays null here, so no rows appear until setDatas.
     */
    public PreImageAdapter(Context context) {
        this.context = context;
    }

    /**
     * The context stays null; onBindViewHolder then loads with the item view's context instead.
     */
    public PreImageAdapter(List<PreImageEntity> datas) {
        this.datas = datas;
    }

    private int selectedPosition = -1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_preimage_item, null);
        PreImageHolder viewHolder = new PreImageHolder(view);
        viewHolder.setOnItemViewClick(onItemViewClick);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PreImageHolder preImageHolder = (PreImageHolder) holder;
        // Color is set in both branches because holders are reused across positions.
        if (selectedPosition == position) {
            preImageHolder.contetNameTv.setTextColor(Color.parseColor("#3BAFD9"));
        } else {
            preImageHolder.contetNameTv.setTextColor(Color.parseColor("#7d7d7d"));
        }
        String preImageName = datas.get(position).getLocal_name();
        if (!TextUtils.isEmpty(preImageName)) {
            // The dots are escaped so they match a literal dot, and every occurrence is removed.
            // For example, "a.jpg" becomes "a" and "x.png.jpg" becomes "x". The match is
            // case-sensitive, so ".PNG" stays.
            preImageHolder.contetNameTv.setText(preImageName.replaceAll("\\.png|\\.jpeg|\\.jpg", ""));
        } else {
            preImageHolder.contetNameTv.setText("");
        }
        Glide.with(context != null ? context : preImageHolder.itemView.getContext())
                .load(datas.get(position).getLocal_url())
                .into(preImageHolder.preImage);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public List<PreImageEntity> getDatas() {
        return datas;
    }

    public void setDatas(List<PreImageEntity> datas) {
        this.datas = datas;
        // The selection resets because the old index has no meaning in the new list.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setOnItemViewClick(RecycleViewOnItemViewClick onItemViewClick) {
        this.onItemViewClick = onItemViewClick;
    }

    class PreImageHolder extends MBaseRecycleHolder {
        ImageView preImage;
        TextView contetNameTv;

        public PreImageHolder(View itemView) {
            super(itemView);
            preImage = (ImageView) itemView.findViewById(R.id.iv_preimage);
            contetNameTv = (TextView) itemView.findViewById(R.id.tv_contentname);
        }
    }
}
