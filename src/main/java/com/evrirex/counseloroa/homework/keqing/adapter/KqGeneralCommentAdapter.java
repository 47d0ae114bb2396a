/*
 * Lists comment templates as text rows and highlights one chosen row. The caller supplies the list
 * through setDatas, marks a row through setSelectedPosition and provides a click listener that is
 * handed to each holder when it is created. The adapter itself never changes the selection on a
 * click. A row with no comment name is labelled by its one-based position.
 */
package com.evrirex.counseloroa.homework.keqing.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.homework.adapter.MBaseRecycleHolder;
import com.evrirex.counseloroa.homework.impl.RecycleViewOnItemViewClick;
import com.evrirex.counseloroa.homework.keqing.entity.KqPreTotalEntity;

import java.util.List;

public class KqGeneralCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<KqPreTotalEntity> datas;
    /**
     * -1 matches no position, so no row is highlighted.
     */
    private int selectedPosition = -1;

    private RecycleViewOnItemViewClick onItemViewClick;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_preaudio_item, null);
        PreAudioHolder holder = new PreAudioHolder(view);
        // The listener is read only when a holder is created, so setOnItemViewClick must be called
        // before rows are first drawn; holders made earlier keep the old listener.
        holder.setOnItemViewClick(onItemViewClick);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        PreAudioHolder preAudioHolder = (PreAudioHolder) holder;
        Log.e("======",""+selectedPosition);
        if (selectedPosition == position) {
            preAudioHolder.contetNameTv.setTextColor(Color.parseColor("#3BAFD9"));
        } else {
            preAudioHolder.contetNameTv.setTextColor(Color.parseColor("#7d7d7d"));
        }
        // Fallback label: the third row (position 2) with an empty name shows "模板3".
        if (TextUtils.isEmpty(datas.get(position).getComment_name())){
            preAudioHolder.contetNameTv.setText("模板"+(position+1));
        }else{
            preAudioHolder.contetNameTv.setText(datas.get(position).getComment_name());
        }
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public List<KqPreTotalEntity> getDatas() {
        return datas;
    }

    public void setDatas(List<KqPreTotalEntity> datas) {
        this.datas = datas;
        // A new list clears the highlight so that an old index does not mark a row in the new
        // data.
        this.selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void setOnItemViewClick(RecycleViewOnItemViewClick onItemViewClick) {
        this.onItemViewClick = onItemViewClick;
    }

    class PreAudioHolder extends MBaseRecycleHolder {
        TextView contetNameTv;

        public PreAudioHolder(View itemView) {
            super(itemView);
            contetNameTv = (TextView) itemView.findViewById(R.id.tv_prepareaudio_name);
        }
    }
}
