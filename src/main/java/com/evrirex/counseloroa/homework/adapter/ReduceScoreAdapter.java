/*
 * Shows a fixed set of score deductions as round buttons, with one highlighted in white on its own
 * background. The values default to six strings. A selection can be set by position or, through
 * setScore, by score value, which scoreToPosition maps to the matching index. Clicks reach the
 * listener each holder receives when created.
 */
package com.evrirex.counseloroa.homework.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.homework.impl.RecycleViewOnItemViewClick;

public class ReduceScoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RecycleViewOnItemViewClick onItemViewClick;

    /**
     * scoreToPosition returns indices into this order. setScore(5) highlights index 3, which holds
     * "5" only while the array keeps this order.
     */
    private String[] datas = {"1", "2", "3", "5", "7", "10"};

    /**
     * -1 means nothing is highlighted.
     */
    private int selectedPosition = -1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_smalltest_item, null);
        PreAudioHolder viewHolder = new PreAudioHolder(view);
        viewHolder.setOnItemViewClick(onItemViewClick);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PreAudioHolder smallTestHolder = (PreAudioHolder) holder;
        if (selectedPosition == position) {
            smallTestHolder.contetNameTv.setTextColor(Color.WHITE);
            smallTestHolder.contetNameTv.setBackgroundResource(R.drawable.bg_correct_circle_reducescoreselected);
        } else {
            smallTestHolder.contetNameTv.setTextColor(Color.DKGRAY);
            smallTestHolder.contetNameTv.setBackgroundResource(R.drawable.bg_correct_circle);
        }
        // The label text is the array entry itself, so the array length must be at least
        // getItemCount().
        smallTestHolder.contetNameTv.setText(datas[position]);
    }

    @Override
    public int getItemCount() {
        // A null array counts as zero rows.
        return datas == null ? 0 : datas.length;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setScore(int score) {
        // A score not in the table maps to -1, which clears the highlight. For example,
        // setScore(4) leaves no button selected.
        this.selectedPosition = scoreToPosition(score);
        notifyDataSetChanged();
    }

    public String[] getDatas() {
        return datas;
    }

    public void setDatas(String[] datas) {
        // The selection is not reset, so the same index stays highlighted in the new array.
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemViewClick(RecycleViewOnItemViewClick onItemViewClick) {
        this.onItemViewClick = onItemViewClick;
    }


    class PreAudioHolder extends MBaseRecycleHolder {
        TextView contetNameTv;

        public PreAudioHolder(View itemView) {
            super(itemView);
            contetNameTv = (TextView) itemView.findViewById(R.id.tv_smalltest_num);
        }
    }

    /**
     * 把分数转换成selectedPostion
     */
    private int scoreToPosition(int score) {
        // Each listed score maps to its index in the default array. For example, score 7 gives 4,
        // and datas[4] is "7".
        switch (score) {
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 5:
                return 3;
            case 7:
                return 4;
            case 10:
                return 5;
        }
        return -1;
    }
}
