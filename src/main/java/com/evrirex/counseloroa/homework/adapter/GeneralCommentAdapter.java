/*
 * Lists comment templates by name and highlights one selected row in a different text color. The
 * selection starts at -1, which matches no row, and setDatas puts it back to -1 because a new list
 * has different rows. Clicks go to the listener from setOnItemViewClick. Each holder receives that
 * listener only when it is created, so the listener must be set before the RecyclerView creates
 * its rows.
 */
package com.evrirex.counseloroa.homework.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.homework.entity.PreTotalEntity;
import com.evrirex.counseloroa.homework.impl.RecycleViewOnItemViewClick;

import java.util.List;

public class GeneralCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PreTotalEntity> datas;
    private RecycleViewOnItemViewClick onItemViewClick;

    /**
     * -1 marks no selection; no position is negative, so no row is highlighted.
     */
    private int selectedPosition=-1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so layout params on the row's root in the XML are not
        // applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_preaudio_item, null);
        PreAudioHolder viewHolder = new PreAudioHolder(view);
        // The listener is handed over only here. Changing it later reaches only holders created
        // after the change.
        viewHolder.setOnItemViewClick(onItemViewClick);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PreAudioHolder preAudioHolder = (PreAudioHolder) holder;
        Log.e("======",""+selectedPosition);
        // Both branches set a color because holders are reused and would otherwise keep a previous
        // row's highlight.
        if (selectedPosition== position){
            preAudioHolder.contetNameTv.setTextColor(Color.parseColor("#3BAFD9"));
        }else {
            preAudioHolder.contetNameTv.setTextColor(Color.parseColor("#7d7d7d"));
        }
        // A null or empty name falls back to a label built from the position counted from one. For
        // example, the row at position 2 shows "模板3".
        if (TextUtils.isEmpty(datas.get(position).getComment_name())) {
            preAudioHolder.contetNameTv.setText("模板"+(position+1));
        } else {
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
            // There is no range check. A value outside the list simply highlights nothing.
            this.selectedPosition = selectedPosition;
            // Every row is redrawn, so the old highlight is cleared as well as the new one drawn.
            notifyDataSetChanged();
    }

    public List<PreTotalEntity> getDatas() {
        return datas;
    }

    public void setDatas(List<PreTotalEntity> datas) {
        this.datas = datas;
         selectedPosition=-1;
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
