/*
 * Lists prepared audio files by their local name, with the text cut at the last ".mp3", and
 * highlights one selected row. The list comes from the constructor or from setDatas. setDatas also
 * resets the selection to -1, which matches no row. Clicks go to the listener that each holder
 * receives when it is created, so setOnItemViewClick must come before rows are built.
 */
package com.evrirex.counseloroa.homework.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.homework.entity.PreAudioEntity;
import com.evrirex.counseloroa.homework.impl.RecycleViewOnItemViewClick;

import java.util.List;

public class PreAudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PreAudioEntity> datas;
    private RecycleViewOnItemViewClick onItemViewClick;

    public PreAudioAdapter(List<PreAudioEntity> datas) {
        this.datas = datas;
    }

    /**
     * Leaves datas null, so the list shows no rows until setDatas is called.
     */
    public PreAudioAdapter() {
    }

    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_preaudio_item, null);
        PreAudioHolder viewHolder = new PreAudioHolder(view);
        viewHolder.setOnItemViewClick(onItemViewClick);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PreAudioHolder preAudioHolder = (PreAudioHolder) holder;
        // Both branches set a color so a reused holder does not keep an earlier highlight.
        if (selectedPosition == position) {
            preAudioHolder.contetNameTv.setTextColor(Color.parseColor("#3BAFD9"));
        } else {
            preAudioHolder.contetNameTv.setTextColor(Color.parseColor("#7d7d7d"));
        }

        // The displayed text is taken from the entity's local name.
        String local_url = datas.get(position).getLocal_name();
        if (!TextUtils.isEmpty(local_url)) {
            // Only names containing ".mp3" are trimmed, and other names are shown whole. The
            // second setText overwrites the first, so the shown text is the name cut at the last ".mp3".
            // For example, "lesson.mp3" shows "lesson".
            if (local_url.lastIndexOf(".mp3") > -1) {
                preAudioHolder.contetNameTv.setText(local_url.substring(0, local_url.lastIndexOf(".mp3")));
                local_url.replace(".mp3|.wav|.wma", "");
                preAudioHolder.contetNameTv.setText(local_url.substring(0, local_url.lastIndexOf(".mp3")));
            } else {
                preAudioHolder.contetNameTv.setText(local_url);
            }
        } else {
            // Clearing the text matters because a reused holder would otherwise still show a
            // previous row's name.
            preAudioHolder.contetNameTv.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public List<PreAudioEntity> getDatas() {
        return datas;
    }

    public void setDatas(List<PreAudioEntity> datas) {
        this.datas = datas;
        // The selection is reset because an index into the old list would point at an unrelated
        // entry in the new one.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // There is no range check. Any value that matches no row clears the highlight on the next
        // redraw.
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
