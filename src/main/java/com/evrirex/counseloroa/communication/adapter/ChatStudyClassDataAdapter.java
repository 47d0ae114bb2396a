/*
 * Lists study-room classes by name in a RecyclerView. A tap passes the row position and the
 * entity's course id to an optional onItemClick callback, as its class_id argument.
 */
package com.evrirex.counseloroa.communication.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.communication.entity.ChatClassEntity;

import java.util.List;

/**
 * <pre>
 *     desc   :自习室列表适配器
 * </pre>
 */
public class ChatStudyClassDataAdapter extends RecyclerView.Adapter<ChatStudyClassDataAdapter.TextHolder> {
    private Context mContext;
    private List<ChatClassEntity> mData;
    private onItemClick miOnItemClick;

    public ChatStudyClassDataAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public TextHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_chat_study_data, parent, false);
        return new TextHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final TextHolder holder, final int position) {
        // The list must already be set; getItemCount returns zero while it is null, so no bind
        // happens before then.
        holder.textView.setText(mData.get(position).getClass_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (miOnItemClick != null) {
                    // The id is looked up when the tap happens, using the position captured at
                    // bind time.
                    miOnItemClick.onclick(position, mData.get(position).getCourse_id());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The data list stays null until setmData is called. Like the other setters, it does not
        // refresh the view, so the caller notifies.
        if (mData == null) {
            return 0;
        }
        return mData.size();
    }

    public void setmData(List<ChatClassEntity> mData) {
        this.mData = mData;
    }

    public void setMiOnItemClick(onItemClick miOnItemClick) {
        this.miOnItemClick = miOnItemClick;
    }

    public class TextHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public TextHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_item_chat_study_data_class);

        }
    }

    public interface onItemClick {
        void onclick(int position, int class_id);
    }
}
