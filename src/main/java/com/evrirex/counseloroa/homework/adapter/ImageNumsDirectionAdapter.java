/*
 * Shows a strip of numbered cells labelled 1 to count, with one selected cell drawn in white on
 * its own background. There is no backing list: setCount alone sets the number of rows, and each
 * label comes from its position. The selection starts at 0, so the first cell is highlighted once
 * any cells exist. setSelectedPosition ignores values outside 0..count-1. Clicks reach the
 * listener that each holder receives at creation.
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

public class ImageNumsDirectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RecycleViewOnItemViewClick onItemViewClick;

    private int count;

    /**
     * setCount does not adjust this. If count shrinks to this value or below, no cell is
     * highlighted until a valid selection is set.
     */
    private int selectedPosition = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_generalcomment_directionitem, null);
        DirectionHolder viewHolder = new DirectionHolder(view);
        viewHolder.setOnItemViewClick(onItemViewClick);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DirectionHolder directionHolder = (DirectionHolder) holder;
        // Both text color and background are reset in each branch because reused holders keep the
        // previous cell's look.
        if (selectedPosition == position) {
            directionHolder.positionTv.setTextColor(Color.WHITE);
            directionHolder.positionTv.setBackgroundResource(R.drawable.bg_imgnumdirection_item_selected);
        } else {
            directionHolder.positionTv.setTextColor(Color.BLACK);
            directionHolder.positionTv.setBackgroundResource(R.drawable.bg_imgnumdirection_item_normal);
        }
        // The label is the position plus one, so position 0 shows "1"; the empty-string
        // concatenation turns the int into text.
        directionHolder.positionTv.setText("" + (position + 1));
    }

    @Override
    public int getItemCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
        notifyDataSetChanged();
    }

    public void setOnItemViewClick(RecycleViewOnItemViewClick onItemViewClick) {
        this.onItemViewClick = onItemViewClick;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Out-of-range values are ignored: the old selection is kept and nothing is redrawn. For
        // example, with count 4, setSelectedPosition(4) does nothing.
        if (selectedPosition < count && selectedPosition >= 0) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }

    class DirectionHolder extends MBaseRecycleHolder {
        TextView positionTv;

        public DirectionHolder(View itemView) {
            super(itemView);
            positionTv = (TextView) itemView.findViewById(R.id.tv_generalcomment_directionnum);
        }
    }
}
