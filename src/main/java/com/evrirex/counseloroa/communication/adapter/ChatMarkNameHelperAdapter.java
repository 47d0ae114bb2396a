/*
 * Renders selectable text chips for the ChatMarkNameHelper popup from a list of
 * ChatMarkNamePopEntity. Each chip's look follows its entity's checked flag, and taps are
 * forwarded by position to the helper's OnItemClick. The adapter never changes the flags itself,
 * so the caller updates the entities and refreshes the list.
 */
package com.evrirex.counseloroa.communication.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.communication.entity.ChatMarkNamePopEntity;
import com.evrirex.counseloroa.communication.helper.ChatMarkNameHelper;

import java.util.List;

public class ChatMarkNameHelperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Null until setEntities is called; until then the list reports zero items.
     */
    private List<ChatMarkNamePopEntity> entities;

    private ChatMarkNameHelper.OnItemClick onItemClick;

    public ChatMarkNameHelperAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_chat_mark_name_popwindow_item, null);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        MyHolder myHolder = (MyHolder) holder;
        myHolder.textview.setText(entities.get(position).getContent());
        // Checked chips get the checked background and blue text, others the unchecked background
        // and gray text. Both branches set both properties, so a recycled view never keeps the
        // previous chip's state.
        if (entities.get(position).isChecked()) {
            myHolder.textview.setBackgroundResource(R.drawable.bg_chat_mark_name_popwindow_item_checked);
            myHolder.textview.setTextColor(Color.parseColor("#1890FF"));
        } else {
            myHolder.textview.setBackgroundResource(R.drawable.bg_chat_mark_name_popwindow_item_unchecked);
            myHolder.textview.setTextColor(Color.parseColor("#666666"));
        }
        // The listener is replaced on every bind, so it always reports the position of the entity
        // currently shown.
        myHolder.textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClick != null) {
                    onItemClick.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return entities != null ? entities.size() : 0;
    }

    public void setEntities(List<ChatMarkNamePopEntity> entities) {
        // Stores the reference without notifying. Call notifyDataSetChanged afterwards to redraw
        // the chips.
        this.entities = entities;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        TextView textview;

        public MyHolder(View itemView) {
            super(itemView);
            textview = itemView.findViewById(R.id.layout_chat_mark_name_popwindow_item_checkbox);
        }
    }

    public void setOnItemClick(ChatMarkNameHelper.OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
}
