/*
 * Lists prepared audio files by name and highlights one chosen row. The list comes from the
 * constructor or from setDatas, which also clears the highlight. setSelectedPosition moves the
 * highlight and redraws every row. The click listener is given to each holder when it is created,
 * so it has to be set before rows are first drawn.
 */
package com.evrirex.counseloroa.homework.keqing.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.homework.adapter.MBaseRecycleHolder;
import com.evrirex.counseloroa.homework.impl.RecycleViewOnItemViewClick;
import com.evrirex.counseloroa.homework.keqing.entity.KqPreResourceEntity;

import java.util.List;

public class KqPreAudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<KqPreResourceEntity> datas;
    /**
     * -1 matches no position, so no row is highlighted.
     */
    private int selectedPosition = -1;

    private RecycleViewOnItemViewClick onItemViewClick;

    public KqPreAudioAdapter() {
    }

    public KqPreAudioAdapter(List<KqPreResourceEntity> datas) {
        this.datas = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout parameters on the XML root are not applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_preaudio_item, null);
        PreAudioHolder holder = new PreAudioHolder(view);
        holder.setOnItemViewClick(onItemViewClick);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PreAudioHolder preAudioHolder = (PreAudioHolder) holder;
        // The blue goes to the selected row and the grey to all other rows. The colour is set on
        // every bind because holders are reused and would otherwise keep an earlier row's colour.
        if (selectedPosition == position) {
            preAudioHolder.contetNameTv.setTextColor(Color.parseColor("#3BAFD9"));
        } else {
            preAudioHolder.contetNameTv.setTextColor(Color.parseColor("#7d7d7d"));
        }
        // An empty or null name shows blank text. A name without ".mp3" is shown whole, so
        // "intro.wav" stays "intro.wav".
        String local_name = datas.get(position).getLocal_name();
        if (TextUtils.isEmpty(local_name)) {
            preAudioHolder.contetNameTv.setText("");
        } else if (local_name.lastIndexOf(".mp3") > -1) {
            preAudioHolder.contetNameTv.setText(local_name.substring(0, local_name.lastIndexOf(".mp3")));
            local_name.replace(".mp3|.wav|.wma", "");
            // This is the text that shows: the name cut at the last ".mp3", so "lesson.mp3" gives
            // "lesson".
            preAudioHolder.contetNameTv.setText(local_name.substring(0, local_name.lastIndexOf(".mp3")));
        } else {
            preAudioHolder.contetNameTv.setText(local_name);
        }
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public List<KqPreResourceEntity> getDatas() {
        return datas;
    }

    public void setDatas(List<KqPreResourceEntity> datas) {
        this.datas = datas;
        // Resetting the selection keeps an old index from highlighting a row in the new list.
        this.selectedPosition = -1;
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

    class PreAudioHolder extends MBaseRecycleHolder {
        TextView contetNameTv;

        public PreAudioHolder(View itemView) {
            super(itemView);
            contetNameTv = (TextView) itemView.findViewById(R.id.tv_prepareaudio_name);
        }
    }
}
