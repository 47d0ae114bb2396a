/*
 * Shows pictures in one flat list that mixes date header entries and picture entries, with each
 * entity's isTitle flag choosing the row type. Picture rows load a thumbnail, mirror the entity's
 * checked flag in a checkbox and write user changes back into the entity. Check changes and row
 * taps are forwarded by position to an OnClickListener set by the caller. Entities that cannot be
 * checked are dimmed and show a notice instead of the checkbox.
 */
package com.evrirex.counseloroa.communication.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.communication.entity.ChatPictureTagEntity;
import com.evrirex.counseloroa.communication.view.SquareImageView;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;

import java.util.List;

public class ChatPictureMultipleAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ChatPictureTagEntity> data;

    private Context context;

    /**
     * Row type for picture entries; TYPE_TITLE marks date headers.
     */
    private int TYPE_NORMAL = 0;

    private int TYPE_TITLE = 1;

    public ChatPictureMultipleAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_NORMAL) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_picture_multiple_tag, parent, false);
            return new ContentHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_chat_all_picture_title, parent, false);
            return new TitleHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(
            @NonNull RecyclerView.ViewHolder holder,
            int position) {
        // Header rows only show the entity's date string.
        if (holder instanceof ContentHolder) {
            ((ContentHolder) holder).bindListener(position);
        } else {
            ((TitleHolder) holder).title.setText(data.get(position).getDate());
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only called for positions below getItemCount, so data is non-null here.
        return data.get(position).isTitle() ? TYPE_TITLE : TYPE_NORMAL;
    }

    private class TitleHolder extends RecyclerView.ViewHolder {

        private TextView title;

        private TitleHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_iv_all_picture_title);
        }
    }

    private class ContentHolder extends RecyclerView.ViewHolder {

        private SquareImageView content;

        private CheckBox checkBox;

        private TextView unBindInfo;

        private ContentHolder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.iv_picture_multiple_content);
            checkBox = itemView.findViewById(R.id.cb_picture_multiple);
            unBindInfo = itemView.findViewById(R.id.tv_picture_multiple_unbind);
        }

        public void bindListener(final int position) {
            final ChatPictureTagEntity entity = data.get(position);
            GlideApp.with(context)
                    .load(data.get(position).getThumb())
                    .centerCrop()
                    .placeholder(R.drawable.ic_chat_image_default_round)
                    .into(content);

            // The listener has to be attached before setChecked. When a recycled box changes
            // state, the new listener runs and writes the entity's own value back into that same
            // entity. An older listener would instead write it into the entity from the previous
            // binding. Such a change still triggers checkChanged for this position.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    entity.setChecked(isChecked);
                    if (onClickListener != null) {
                        onClickListener.checkChanged(position);
                    }
                }
            });
            checkBox.setChecked(entity.isChecked());
            // 0x4D000000 is black at about 30% alpha, laid over the thumbnail to dim it. The else
            // branch clears the filter with 0 so recycled rows lose the dimming.
            if (!entity.isCanChecked()) {
                content.setColorFilter(0x4D000000);
                unBindInfo.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.GONE);
            } else {
                content.setColorFilter(0);
                unBindInfo.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
            }
            // Row taps and checkbox toggles are separate callbacks, and both receive the position
            // captured at bind time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.click(position);
                    }
                }
            });
        }
    }
    public void setData(List<ChatPictureTagEntity> data) {
        // Redraws all rows; null data shows an empty list.
        this.data = data;
        notifyDataSetChanged();
    }

    public interface OnClickListener {
        void checkChanged(int position);
        void click(int position);
    }

    /**
     * Optional. With none set, taps do nothing and check changes only update the entities.
     */
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
