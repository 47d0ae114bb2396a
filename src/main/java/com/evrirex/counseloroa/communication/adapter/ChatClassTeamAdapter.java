/*
 * Shows team members as checkable rows, each with a rounded avatar and a visible name. A tap flips
 * the checked flag stored on the member entity itself, redraws the check icon through
 * MyHolder.itemClick and reports the entity to the OnCheckListener. Because the state lives in the
 * entities, getList hands back the same objects, and the caller reads the current selection from
 * them. Rows are redrawn from that flag on every bind, so recycled views keep the right icon.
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

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evrirex.counseloroa.R;
import com.evrirex.counseloroa.communication.entity.ChatTeamMemberEntity;
import com.evrirex.counseloroa.homework.view.optionview.GlideApp;

import java.util.List;

public class ChatClassTeamAdapter extends RecyclerView.Adapter<ChatClassTeamAdapter.MyHolder> {

    private Context mContext;
    private List<ChatTeamMemberEntity> list;
    private OnCheckListener onCheckListener;

    public ChatClassTeamAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_stu_choose_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder myHolder, int position) {
        final ChatTeamMemberEntity entity = list.get(position);
        // The check icon is set on every bind, so a recycled row shows this entity's state and not
        // the previous one's.
        myHolder.itemClick(entity);
        GlideApp.with(mContext).load(entity.getHead_img_url())
                .error(R.mipmap.ic_default_head_square)
                .skipMemoryCache(false)
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(12)))
                .into(myHolder.headIV);
        myHolder.text.setText(entity.getVisiable_name());
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped on the entity first, so both the redraw and the listener see
                // the new state.
                entity.setChecked(!entity.isChecked());
                myHolder.itemClick(entity);
                if (onCheckListener != null) {
                    onCheckListener.onClick(entity);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public List<ChatTeamMemberEntity> getList() {
        return list;
    }

    /**
     * Only the reference is stored; the caller refreshes the adapter after calling this.
     */
    public void setList(List<ChatTeamMemberEntity> list) {
        this.list = list;
    }

    public void setOnCheckListener(OnCheckListener onCheckListener) {
        this.onCheckListener = onCheckListener;
    }

    class MyHolder extends RecyclerView.ViewHolder {

        ImageView checkIV, headIV;
        TextView text;

        MyHolder(@NonNull View itemView) {
            super(itemView);
            checkIV = (ImageView) itemView.findViewById(R.id.iv_stu_choose_item_check);
            headIV = (ImageView) itemView.findViewById(R.id.iv_stu_choose_item_head);
            text = (TextView) itemView.findViewById(R.id.tv_stu_choose_item);
        }

        /**
         * The icon follows the entity's checked flag only, not any state kept in the view.
         */
        private void itemClick(ChatTeamMemberEntity entity) {
            if (entity.isChecked()) {
                checkIV.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_chat_checked));
            } else {
                checkIV.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_chat_unchecked));
            }

        }
    }

    public interface OnCheckListener {
        void onClick(ChatTeamMemberEntity entity);
    }
}
