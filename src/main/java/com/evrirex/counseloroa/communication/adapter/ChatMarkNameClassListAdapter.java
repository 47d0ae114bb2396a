/*
 * Shows a list of classes, each row labelled with its name and id. Taps are reported by position
 * through an OnClickChangeListener set by the caller. setDatas replaces the list and redraws all
 * rows.
 */
package com.evrirex.counseloroa.communication.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.communication.entity.ChatMarkNameClassListEntity;
import com.evrirex.counseloroa.communication.impl.OnClickChangeListener;

import java.util.ArrayList;

//与学习组对话--班级列表
public class ChatMarkNameClassListAdapter extends RecyclerView.Adapter<ChatMarkNameClassListAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<ChatMarkNameClassListEntity> datas = new ArrayList<>();
    private OnClickChangeListener onClickChangeListener;

    public ChatMarkNameClassListAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_chatmarknameclasslist_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChatMarkNameClassListEntity entity = datas.get(position);
        // The label is the name followed by the id in parentheses, so a class "Math" with id 12
        // shows "Math(12)".
        holder.name.setText(entity.getClass_name() + "(" + entity.getClass_id() + ")");
        click(holder, position);
    }

    private void click(ViewHolder holder, final int position) {
        // The whole row is the tap target, and the listener receives the position captured at bind
        // time. Taps made before a listener is set are ignored.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickChangeListener != null) {
                    onClickChangeListener.click(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list passed to setDatas counts as empty.
        return datas == null ? 0 : datas.size();
    }

    public void setDatas(ArrayList<ChatMarkNameClassListEntity> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setOnClickChangeListener(OnClickChangeListener onClickChangeListener) {
        this.onClickChangeListener = onClickChangeListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        /**
         * Looked up but never changed here, so its look comes from the layout alone.
         */
        ImageView toNext;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_chatmarknameclasslist_item_name);
            toNext = itemView.findViewById(R.id.iv_chatmarknameclasslist_item_to);
        }
    }
}
