/*
 * Row holder base that listens for taps on the whole item view and reports the tapped adapter
 * position to one optional callback.
 */
package com.evrirex.counseloroa.homework.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evrirex.counseloroa.homework.impl.RecycleViewOnItemViewClick;

/**
 * RecyclerView 的 holder 基类：点击整行时把所在位置交给 setOnItemViewClick 设置的监听。
 */
public class MBaseRecycleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Null until set; taps before then are ignored.
     */
    private RecycleViewOnItemViewClick onItemViewClick;

    public MBaseRecycleHolder(View itemView) {
        super(itemView);
        // Set once here, so a subclass that sets its own click listener on itemView replaces this
        // forwarding.
        itemView.setOnClickListener(this);
    }

    public void setOnItemViewClick(RecycleViewOnItemViewClick onItemViewClick) {
        this.onItemViewClick = onItemViewClick;
    }

    @Override
    public void onClick(View v) {
        // 行已被移除时 getAdapterPosition 为 NO_POSITION，不回调
        int position = getAdapterPosition();
        if (onItemViewClick != null && position != RecyclerView.NO_POSITION) {
            onItemViewClick.onItemClick(position);
        }
    }
}
